package com.seldevik.hydrate.miseenplace.configuration;

import java.util.List;

/**
 * One mise.en.place.commands entry: a command name and the regexes its joined parameters must
 * match.
 */
public class MiseEnPlaceWhitelist {

    private String name;

    private List<String> whitelist;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getWhitelist() {
        return whitelist;
    }

    public void setWhitelist(List<String> whitelist) {
        this.whitelist = whitelist;
    }
}
