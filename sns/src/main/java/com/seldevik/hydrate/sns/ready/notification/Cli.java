/*
 * Parses the program arguments with Apache Commons CLI and runs one action on the notification
 * service: help, publish or subscribe. init stores the arguments and registers the options, so it
 * must be called before parse. Help ends the process with status 0, and any error prints the help
 * and ends it with status 100.
 */
package com.seldevik.hydrate.sns.ready.notification;

import com.seldevik.hydrate.java.parent.dependencies.annotation.HydrateLog;
import com.seldevik.hydrate.logging.logger.HydrateLogger;
import com.seldevik.hydrate.sns.ready.notification.service.SNSReadyNotificationService;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * General cli class for the application
 *
 */
@Component
public class Cli {

	@HydrateLog(Cli.class)
	private HydrateLogger logger;

	@Autowired
	private SNSReadyNotificationService snsReadyNotificationService;

	private String[] args = null;
	/**
	 * Filled only by init; if parse runs before init, no option is known and every flag is
	 * rejected.
	 */
	private Options options = new Options();

	/**
	 * Saving command line args and activating options for parsing
	 */
	public void init(String[] args) {
		this.args = args;

		options.addOption("h", "help", false, "Show help.");
		options.addOption("p", "publishMessage", false, "Publish a message SNS topic.");
		options.addOption("s", "subscribe", false, "Subscribe to topic.");
		// Only the options declared with true take a value; -i and -m are read only under -p, and
		// -c only under -s.
		options.addOption("i", "uuid", true, "Hydrate's UUID.");
		options.addOption("m", "message", true, "Message for SNS, ussually result bucket.");
		options.addOption("c", "callback", true, "Callback to subscribe.");
	}

	/**
	 * Parse the command line arguments.
	 */
	public void parse() throws Exception {

		CommandLineParser parser = new BasicParser();
		CommandLine cmd = null;

		try {
			cmd = parser.parse(options, args);

			// Only the first matching flag runs, checked in the order help, publish, subscribe, so
			// with none of them parse returns without doing anything.
			if (cmd.hasOption("h")) {
				help();

			} else if (cmd.hasOption("p")) {
				logger.debug("Using cli argument -p");
				// A missing -i or -m gives null from getOptionValue, and that null is passed on to
				// publish unchanged.
				logger.debug("UUID, message: " + cmd.getOptionValue("i") + " - " + cmd.getOptionValue("m"));
				// The order is listen, publish, then close, and the callback prints each message
				// it is handed.
				snsReadyNotificationService.startListening(m -> System.out.println(String.format("Getting message [%s]", m)));
				snsReadyNotificationService.publish(cmd.getOptionValue("i"), cmd.getOptionValue("i"), cmd.getOptionValue("m"));
				snsReadyNotificationService.close();
				logger.info("Successful");

			}else if (cmd.hasOption("s")) {
				logger.debug("Using cli argument -s");
				logger.debug("Callback: " + cmd.getOptionValue("c"));
				// A missing -c gives null, which is passed to the service unchanged.
				snsReadyNotificationService.subscribeToTopic(cmd.getOptionValue("c"));
			}

		} catch (Exception e) {
			// This catch also covers failures from the service calls, not only parsing, so a
			// failed publish or subscribe also exits with 100.
			logger.debug("Failed to parse comand line properties or execute");
			logger.error(e, "Failed to run .");
			System.out.println(e.getMessage());
			// Any failure, including an unknown option, prints its message and then the help, and
			// exits with 100 so that callers see the failure.
			new HelpFormatter().printHelp("Main", options);
			System.exit(100);
		}

	}

	/**
	 * Reached only through -h, and it ends the process, so parse never returns after help.
	 */
	private void help() {

		// This prints out some help
		HelpFormatter formater = new HelpFormatter();

		formater.printHelp("Main", options);
		// Exits with status 0.
		System.exit(0);
	}

}
