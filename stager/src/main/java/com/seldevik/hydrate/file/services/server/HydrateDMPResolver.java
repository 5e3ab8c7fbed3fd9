/*
 * Converts between a slash-separated object path and its three name parts. getPathFrom fills a
 * configurable format string and collapses repeated slashes. getNamesFrom splits a path back with
 * a regex compiled once after injection, so init must run before getNamesFrom is used.
 */
package com.seldevik.hydrate.file.services.server;

import com.seldevik.hydrate.file.services.server.model.HydrateDataNames;
import com.seldevik.hydrate.java.parent.dependencies.annotation.HydrateLog;
import com.seldevik.hydrate.logging.logger.HydrateLogger;

import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class HydrateDMPResolver implements Resolver {

    @Value("${hydrate.path.string.format:%s/%s/%s}")
    private String compositeStringFormat;
    @Value("${hydrate.path.resolver.pattern:(.*?)/(.*?)/(.*?)}")
    private String patternString;
    private Pattern pattern;

    @HydrateLog(HydrateDMPResolver.class)
    private HydrateLogger logger;

    @PostConstruct
    private void init() {
        pattern = Pattern.compile(patternString);
    }

    @Override
    public String getPathFrom(String dataPrimaryName, String dataTypeName, String dataUUID) {
        // Null or blank type and UUID become empty strings, so their slots drop out of the path.
        // For ("catId-7", null, null) the default format gives "catId-7//", which
        // removeExtraSlashes turns into "catId-7/".
        dataTypeName = Optional.ofNullable(dataTypeName) //
                .filter(s -> !s.trim().isEmpty()) //
                .orElse("");

        dataUUID = Optional.ofNullable(dataUUID) //
                .filter(s -> !s.trim().isEmpty()) //
                .orElse("");

        return removeExtraSlashes(String.format(compositeStringFormat, dataPrimaryName, dataTypeName, dataUUID));
    }

    private String removeExtraSlashes(String compositeString) {
        return compositeString.replaceAll("/+", "/");
    }

    @Override
    public HydrateDataNames getNamesFrom(String path) {
        HydrateDataNames names = new HydrateDataNames();

        // matches() needs the whole path to fit; with the default reluctant groups, "a/b/c/d"
        // gives "a", "b" and "c/d".
        Matcher matcher = pattern.matcher(path);
        // A path that does not fit is only logged; the caller still gets a names object whose
        // fields are all null.
        if (!matcher.matches()) {
            Exception ex = new RuntimeException(String.format("Path [%s] does not match the pattern [%s]", path, patternString));
            logger.error(ex, "Error while trying to get names from path.");
        } else {
            names.setDataPrimary(matcher.group(1));
            names.setDataType(matcher.group(2));
            names.setDataUUID(matcher.group(3));
        }
        return names;
    }

}
