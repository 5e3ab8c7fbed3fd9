/*
 * Parses the command line and sends it to one of two DataStagerService calls: ITAR staging by
 * camera ids into a path, or non-ITAR staging by platform, environment, cat ids and path. init
 * must run first, since it stores the arguments and registers the options that parse reads. Help,
 * an unknown combination and a parse error all print usage and end the process.
 */
package com.seldevik.hydrate.stager;

import com.seldevik.hydrate.java.parent.dependencies.annotation.HydrateLog;
import com.seldevik.hydrate.logging.logger.HydrateLogger;
import com.seldevik.hydrate.stager.service.DataStagerService;

import java.util.Arrays;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/***
 * A Command line application that supports two functions:
 * <p>
 * -itar (-stageITARFiles): stages the ITAR files of the given camera ids into the given path
 * <p>
 * -nItar: stages the non ITAR files of the given cat ids for a platform and environment into the
 * given path
 *
 */
@Component
public class Cli {

    @HydrateLog(Cli.class)
    private HydrateLogger logger;

    @Autowired(required = true)
    private DataStagerService service;

    /**
     * Set by init and read by parse, so it stays null until init runs.
     */
    private String[] args = null;
    private Options options = new Options();

    public void init(String[] args) {
        this.args = args;

        options.addOption("h", false, "show help");

        options.addOption("nItar", false, "stage from file service look up");

        options.addOption("platform", true, "set platform to work with");

        options.addOption("env", true, "set environment to work with");

        Option optionCatId =
                new Option("catId", true, "set the cat ids which are going to be used to find the URI");
        // Lets -catId take up to 100 values, for example "-catId 1 2 3".
        optionCatId.setArgs(100);
        options.addOption(optionCatId);

        options.addOption("path", true, "set the path where files will be staged");

        options.addOption("itar", "stageITARFiles", false, "Stage ITAR Files");

        options.addOption("p", "path", true, "Path to store Camera Ids");

        Option option = new Option("c", "cameraId", true, "Camera ID");
        // Up to ten camera ids may follow -c.
        option.setArgs(10);

        options.addOption(option);
    }

    public void parse() {
        CommandLineParser parser = new BasicParser();
        CommandLine cmd = null;

        try {
            cmd = parser.parse(options, args);

            // Help exits at once, so no staging runs even when other options are given too.
            if (cmd.hasOption("h")) {
                help();
                System.exit(0);
            }

            // ITAR takes precedence: when both -itar and -nItar are given, only the ITAR branch
            // runs.
            if (cmd.hasOption("itar")) {
                // Only the camera ids are checked; the path value may be absent and is then passed
                // on as null.
                if (hasRequiredArgs(cmd, "itar")) {
                    logger.info("Calling stage ITAR Files");
                    logger.info("Camera id: " + Arrays.toString(cmd.getOptionValues("c")));
                    logger.info("Path: " + cmd.getOptionValue("p"));
                    service.stageITARFiles(cmd.getOptionValue("p"), cmd.getOptionValues("c"));
                    System.exit(0);
                } else {
                    logger.error("missing arguments: required arguments (-cameraId)");
                }

            } else if (cmd.hasOption("nItar")) {
                // All four of platform, env, catId and path must be present; unlike the ITAR call,
                // this one returns to the caller without exiting.
                if (hasRequiredArgs(cmd, "nItar")) {
                    logger.info("staging Non Itar Files in path = {}", cmd.getOptionValues("path"));
                    service.stageNonITARFiles(cmd.getOptionValue("platform"), cmd.getOptionValue("env"),
                            cmd.getOptionValue("path"), cmd.getOptionValues("catId"));
                } else {
                    logger.error(
                            "missing arguments: required arguments (-platform, -env, -catId, -path");
                }
            } else {
                logger.error("no required arguments...");
                help();
            }
        } catch (ParseException ex) {
            // A parse failure, such as an unknown option, logs an error and prints usage; help
            // then ends the process with status 0.
            logger.error("PARSE ERROR: Something goes wrong");
            help();
        }

    }

    // Print help
    private void help() {
        HelpFormatter formater = new HelpFormatter();
        formater.printHelp("Main", options);
        // Every call to help ends the JVM, so nothing after it in parse runs.
        System.exit(0);
    }

    // Check for required arguemtns
    private boolean hasRequiredArgs(CommandLine cmd, String type) {

        if (type.equals("nItar")) {
            return cmd.hasOption("platform") && cmd.hasOption("env") && cmd.hasOption("catId")
                    && cmd.hasOption("path");
        } else {
            // hasOption accepts the long name, so this is true when either -c or -cameraId is
            // given.
            return cmd.hasOption("cameraId");
        }
    }

}
