/*
 * Builds ValidationUtil by hand instead of starting the application. The mise.en.place properties
 * in application.properties are bound into MiseEnPlaceCommands with Spring Boot's Binder. That
 * object, a logger bean and ValidationUtil are registered in a fresh context, which is then
 * refreshed. The tests check which ls parameter lists the shipped whitelist accepts and that an
 * unknown command throws.
 */
package com.seldevik.hydrate.miseenplace.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seldevik.hydrate.logging.factory.HydrateLoggerFactory;
import com.seldevik.hydrate.logging.logger.HydrateLogger;
import com.seldevik.hydrate.miseenplace.configuration.MiseEnPlaceCommands;
import com.seldevik.hydrate.miseenplace.model.MiseEnPlaceRequest;

import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.context.properties.bind.Bindable;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.boot.context.properties.source.ConfigurationPropertySources;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.io.support.ResourcePropertySource;

/**
 * The whitelist shipped in application.properties, as ValidationUtil applies it.
 */
public class ValidationUtilTest {

    private final AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
    private final ValidationUtil validator;

    public ValidationUtilTest() throws IOException {
        MiseEnPlaceCommands commands = new MiseEnPlaceCommands();
        ResourcePropertySource properties = new ResourcePropertySource("classpath:application.properties");
        // Bindable.ofInstance fills this existing object, which is then handed to the context as
        // the MiseEnPlaceCommands bean.
        new Binder(ConfigurationPropertySources.from(properties)).bind("mise.en.place", Bindable.ofInstance(commands));
        context.registerBean(MiseEnPlaceCommands.class, () -> commands);
        context.registerBean("utilLogger", HydrateLogger.class, () -> HydrateLoggerFactory.getDefaultHydrateLogger(ValidationUtil.class));
        context.registerBean(ValidationUtil.class);
        // Beans are created at refresh, so every registration must come before it.
        context.refresh();
        validator = context.getBean(ValidationUtil.class);
    }

    /**
     * Each test instance builds its own context, and this closes it after the test.
     */
    @AfterEach
    public void close() {
        context.close();
    }

    private static MiseEnPlaceRequest request(String command, String... parameters) {
        MiseEnPlaceRequest request = new MiseEnPlaceRequest();
        request.setCommand(command);
        request.setParameters(List.of(parameters));
        return request;
    }

    @Test
    public void whitelistedParametersPass() {
        assertTrue(validator.isValid(request("ls", "-l", "/tmp")));
        assertTrue(validator.isValid(request("ls", "-la", "/var/log")));
        // An empty parameter list is accepted for ls.
        assertTrue(validator.isValid(request("ls")));
    }

    @Test
    public void parametersOutsideTheWhitelistOrWithWhitespaceFail() {
        assertFalse(validator.isValid(request("ls", "-R", "/tmp")));
        // A semicolon glued to the path is refused.
        assertFalse(validator.isValid(request("ls", "-l", "/tmp;rm")));
        // One argument containing a space is refused, even though it reads like "-l" and "/tmp"
        // passed separately.
        assertFalse(validator.isValid(request("ls", "-l /tmp")));
        // A second path is refused, so the whitelist fixes the number of parameters as well as
        // their form.
        assertFalse(validator.isValid(request("ls", "-l", "/tmp", "/etc")));
    }

    @Test
    public void unknownCommandIsRefused() {
        // A command with no whitelist entry throws instead of returning false.
        assertThrows(RuntimeException.class, () -> validator.isValid(request("rm", "-rf", "/tmp")));
    }
}
