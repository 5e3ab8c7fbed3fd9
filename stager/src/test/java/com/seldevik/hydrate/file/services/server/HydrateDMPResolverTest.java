package com.seldevik.hydrate.file.services.server;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.seldevik.hydrate.file.services.server.model.HydrateDataNames;
import com.seldevik.hydrate.logging.factory.HydrateLoggerFactory;
import com.seldevik.hydrate.logging.logger.HydrateLogger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class HydrateDMPResolverTest {

    private final AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
    private final Resolver resolver;

    public HydrateDMPResolverTest() {
        context.registerBean("logger", HydrateLogger.class, () -> HydrateLoggerFactory.getDefaultHydrateLogger(HydrateDMPResolver.class));
        context.registerBean(HydrateDMPResolver.class);
        context.refresh();
        resolver = context.getBean(Resolver.class);
    }

    @AfterEach
    public void close() {
        context.close();
    }

    private static String[] names(HydrateDataNames names) {
        return new String[] { names.getDataPrimary(), names.getDataType(), names.getDataUUID() };
    }

    @Test
    public void pathFromNamesCollapsesTheMissingOnes() {
        assertEquals("catId-7/tif/u-1", resolver.getPathFrom("catId-7", "tif", "u-1"));
        assertEquals("catId-7/", resolver.getPathFrom("catId-7", null, " "));
        assertEquals("catId-7/u-1", resolver.getPathFrom("catId-7", "", "u-1"));
    }

    @Test
    public void namesFromPathKeepTheRestInTheLastOne() {
        assertArrayEquals(new String[] { "catId-7", "tif", "a.tif" }, names(resolver.getNamesFrom("catId-7/tif/a.tif")));
        assertArrayEquals(new String[] { "catId-7", "tif", "a/b.tif" }, names(resolver.getNamesFrom("catId-7/tif/a/b.tif")));
        assertArrayEquals(new String[] { null, null, null }, names(resolver.getNamesFrom("catId-7/readme")));
    }
}
