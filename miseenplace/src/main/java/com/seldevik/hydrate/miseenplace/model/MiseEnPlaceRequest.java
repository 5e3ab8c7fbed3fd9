package com.seldevik.hydrate.miseenplace.model;

import java.util.List;

/**
 * Body of a run request: a command and its parameters, one argument each.
 */
public class MiseEnPlaceRequest {

    private String command;

    private List<String> parameters;

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public List<String> getParameters() {
        return parameters;
    }

    public void setParameters(List<String> parameters) {
        this.parameters = parameters;
    }
}
