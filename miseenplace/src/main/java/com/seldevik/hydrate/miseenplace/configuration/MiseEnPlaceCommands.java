/*
 * Holds the whitelist entries bound from properties under the mise.en.place prefix, one per named
 * command.
 */
package com.seldevik.hydrate.miseenplace.configuration;

import java.util.ArrayList;
import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix="mise.en.place")
public class MiseEnPlaceCommands {
    /**
     * Starts empty, so the getter returns an empty list rather than null when no entries are
     * configured.
     */
    private List<MiseEnPlaceWhitelist> commands = new ArrayList<>();

    public List<MiseEnPlaceWhitelist> getCommands() {
        return commands;
    }
}
