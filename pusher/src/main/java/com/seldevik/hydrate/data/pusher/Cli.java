/*
 * Command-line front end that maps flags to DataPusherService calls for uploading files to an S3
 * bucket and managing its lifecycle rules. init stores the arguments and registers the options,
 * and it must run before parse, which reads both. parse acts on the first action flag found in the
 * order help, uploadFile, addRule, displayRules, deleteRules, uploadMultipart. Every branch except
 * uploadMultipart ends the JVM with code 0, so any later flags are ignored. With no action flag it
 * prints help, and any exception prints help and exits with 100.
 */
package com.seldevik.hydrate.data.pusher;

import com.seldevik.hydrate.data.pusher.service.DataPusherService;
import com.seldevik.hydrate.java.parent.dependencies.annotation.HydrateLog;
import com.seldevik.hydrate.logging.logger.HydrateLogger;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Cli {

    @HydrateLog(Cli.class)
    private HydrateLogger logger;

    @Autowired
    private DataPusherService dataPusherService;

    /**
     * Null until init is called; parse hands it straight to the parser.
     */
    private String[] args = null;
    /**
     * Shared by init, parse and help, so the help text lists exactly the options that were
     * registered.
     */
    private Options options = new Options();

    public void init(String[] args) {

        this.args = args;

        // add option for help
        options.addOption("h", "help", false, "Show help.");
        // -uf
        options.addOption("uf", "uploadFile", false, "Use it to upload file smaller that 5GB to S3 bucket.");
        // -um
        options.addOption("um", "uploadMultipart", false, "Use it to upload file larger than 5GB to S3 bucket.");
        // -ar
        options.addOption("ar", "addRule", false, "Use it to upload storage lifecycle rule.");
        // -dr
        options.addOption("dr", "displayRules", false, "Use it to display rules.");
        // -de
        options.addOption("de", "deleteRules", false, "Use it to delete all rules.");

        // - b
        options.addOption("b", "bucketName", true, "Bucket name.");
        // - k
        options.addOption("k", "keyName", true, "File name to be used for the uploaded file in S3.");
        // - u
        options.addOption("u", "uploadFileName", true, "File name in the the file system.");
        // - i
        options.addOption("i", "hydrateUUID", true, "HydrateUUID");
        // - r
        options.addOption("r", "ruleId", true, "Rule Id to be used in the lifecycle for S3.");
        // - p
        options.addOption("p", "rulePrefix", true, "Rule Prefix to be used in the lifecycle for S3.");
        // - d
        options.addOption("d", "daysLimit", true, "Days limit to be used in the lifecycle for S3.");

    }

    public void parse() throws Exception {

        CommandLineParser parser = new BasicParser();

        //the parser parse method will return a CommandLine object with information about the arguments passed to the program
        CommandLine cmd = null;

        try {

            // An unrecognised flag, or a value-taking option given without its value, makes the
            // parser throw, and the catch below turns that into exit code 100.
            cmd = parser.parse(options, args);

            if (cmd.hasOption("h")) {
                // help exits the JVM, so -h wins over any other flag given with it.
                help();
            }

            if (cmd.hasOption("uf")) {
                logger.debug("Using cli argument -uf");
                logger.debug("bucketName, keyName, uploadFileName, UUID: " + cmd.getOptionValue("b") + " - " + cmd.getOptionValue("k") + " - "
                        + cmd.getOptionValue("u") + " - " + cmd.getOptionValue("i"));
                // Options that were not supplied come through as null and are passed to the
                // service unchanged.
                dataPusherService.uploadFile(cmd.getOptionValue("b"), cmd.getOptionValue("k"), cmd.getOptionValue("u"), cmd.getOptionValue("i"));
                System.exit(0);
            }

            if (cmd.hasOption("ar")) {
                logger.debug("Using cli argument -ar");
                logger.debug("bucketName, ruleId, rulePrefix, daysLimit: " + cmd.getOptionValue("b") + " - " + cmd.getOptionValue("r") + " - "
                        + cmd.getOptionValue("p") + " - " + cmd.getOptionValue("d"));
                dataPusherService
                        .addRule(cmd.getOptionValue("b"), cmd.getOptionValue("r"), cmd.getOptionValue("p"), Integer.parseInt(cmd.getOptionValue("d")));
                System.exit(0);
            }

            if (cmd.hasOption("dr")) {
                logger.debug("Using cli argument -dr");
                logger.debug("bucketName: " + cmd.getOptionValue("b"));
                dataPusherService.displayAllRules(cmd.getOptionValue("b"));
                System.exit(0);
            }

            if (cmd.hasOption("de")) {
                logger.debug("Using cli argument -de");
                logger.debug("bucketName: " + cmd.getOptionValue("b"));
                dataPusherService.deleteAllRules(cmd.getOptionValue("b"));
                System.exit(0);
            }

            // Unlike the other actions, this branch does not call System.exit, so parse returns
            // normally after the multipart upload.
            if (cmd.hasOption("um")) {
                logger.debug("Using cli argument -um");
                logger.debug("bucketName, keyName, uploadFileName, UUID: " + cmd.getOptionValue("b") + " - " + cmd.getOptionValue("k") + " - "
                        + cmd.getOptionValue("u") + " - " + cmd.getOptionValue("i"));
                dataPusherService.uploadMultipartFile(cmd.getOptionValue("b"), cmd.getOptionValue("k"), cmd.getOptionValue("u"), cmd.getOptionValue("i"));
            } else{
                logger.debug("Missing option");
                help();
            }

        } catch (Exception e) {
            logger.debug("Failed to parse comand line properties or execute");
            logger.error(e, "Failed to run .");
            // print the help without exiting so the failure exit code is kept
            new HelpFormatter().printHelp("Main", options);
            // Exit code 100 marks any parse or execution failure, distinct from the 0 used on
            // success and on help.
            System.exit(100);
        }

    }

    private void help() {
        // This prints out some help
        HelpFormatter formater = new HelpFormatter();
        formater.printHelp("Main", options);
        System.exit(0);
    }

}
