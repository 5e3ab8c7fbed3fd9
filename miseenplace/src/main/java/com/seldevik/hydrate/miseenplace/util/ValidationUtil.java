package com.seldevik.hydrate.miseenplace.util;

import com.seldevik.hydrate.logging.logger.HydrateLogger;
import com.seldevik.hydrate.miseenplace.configuration.MiseEnPlaceCommands;
import com.seldevik.hydrate.miseenplace.configuration.MiseEnPlaceWhitelist;
import com.seldevik.hydrate.miseenplace.model.MiseEnPlaceRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Checks a request against the per-command regex whitelists loaded from configuration.
 */
@Service
public class ValidationUtil {

    @Autowired(required = true)
    private MiseEnPlaceCommands miseEnPlaceCommands;

    @Autowired(required = true)
    private HydrateLogger utilLogger;

    private Map<String, List<String>> commands;

    private static final Pattern WHITESPACE = Pattern.compile("\\s");

    /**
     * Initialization method to set up the commands and whitelists from the properties file
     */
    @PostConstruct
    public void initCommands() {
        utilLogger.info("initializing list of valid commands");
        commands = new HashMap<>();
        for(MiseEnPlaceWhitelist whitelist : miseEnPlaceCommands.getCommands()) {
            // When a name appears twice in the configuration, only the last whitelist is kept.
            commands.put(whitelist.getName(), whitelist.getWhitelist());
        }
    }

    /**
     * Validation check of valid command and parameters for the command to be executed.
     *
     * @param request the command request to be validated
     * @return boolean for true | false for whether or not the command is valid or not
     * @throws RuntimeException a runtime exception if the command does not have at least one whitelist regex filter
     */
    public boolean isValid(MiseEnPlaceRequest request) throws RuntimeException{
        boolean result = false;
        // An unknown command gives null here and ends in the exception below.
        List<String> validationRegexes = commands.get(request.getCommand());
        if(validationRegexes != null && !validationRegexes.isEmpty()) {
            utilLogger.info(String.format("validation regexes ==> [%s]", String.join(" ", validationRegexes)));
            // Null parameters throw a NullPointerException here, which the controller answers with
            // 403.
            if(!request.getParameters().isEmpty()) {
                String parametersString = String.join(" ", request.getParameters());
                // Each parameter must be free of whitespace, so the joined string splits back into
                // exactly the arguments given. Null elements are not rejected by this check.
                boolean separateArguments = request.getParameters().stream()
                        .noneMatch(parameter -> parameter != null && WHITESPACE.matcher(parameter).find());
                // Pattern.matches needs the whole string to match. For the parameters ["-l",
                // "/tmp"], some regex must match "-l /tmp" in full.
                result = separateArguments && validationRegexes.stream().anyMatch(validationRegex -> Pattern.matches(validationRegex, parametersString ));
            }else {
                // An empty parameter list is accepted for any command that has a whitelist,
                // without consulting its regexes.
                result = true;
            }
        }
        else {
            throw new RuntimeException(String.format("Command [%s] does not have AT LEAST one whitelist filtering regex!", request.getCommand()));
        }

        return result;
    }

}
