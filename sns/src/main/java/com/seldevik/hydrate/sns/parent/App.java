/*
 * Runs an interactive console for managing SNS topics. It starts a Spring context from the SNS
 * client configuration, takes the service bean from it, and reads standard input one line at a
 * time. The first word of each line picks the command, and the rest of the line is scanned for
 * flags, where each flag takes the token right after it. Each command calls one service method and
 * prints either its result or a fixed error text, so a failed call never ends the loop.
 */
package com.seldevik.hydrate.sns.parent;

import com.seldevik.hydrate.sns.parent.configuration.SNSClientParentConfiguration;
import com.seldevik.hydrate.sns.parent.model.HydrateSNSMessageObject;
import com.seldevik.hydrate.sns.parent.service.HydrateSNSService;
import com.google.gson.Gson;

import java.util.List;
import java.util.Scanner;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class App {
public static final String CREATE_TOPIC = "create-topic";
public static final String LIST_TOPICS = "list-topics";
public static final String PUBLISH_TO_TOPIC = "publish-to-topic";
public static final String SUBSCRIBE_TO_TOPIC = "subscribe-to-topic";
public static final String DELETE_TOPIC = "delete-topic";
public static final String HELP = "help";
public static final String EXIT = "exit";

/**
 * Returns the text before the first space, or the whole line if it has no space. For "create-topic
 * -t orders" that is "create-topic"; an empty line gives "", which falls to the default branch.
 */
public static String getCommand(String text) {
	if (text.indexOf(' ') > -1) {
		return text.substring(0, text.indexOf(' '));
	} else {
		return text;
	}
}

public static void main(String[] args) {
	AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(SNSClientParentConfiguration.class);
	HydrateSNSService service = context.getBean(HydrateSNSService.class);

	System.out.println("application started...");
	Scanner sc = new Scanner(System.in);
	boolean exit = false;
	// hasNextLine stops the loop cleanly at the end of piped input instead of letting nextLine
	// throw.
	while (!exit && sc.hasNextLine()) {
		String line = sc.nextLine();
		switch (getCommand(line)) {
		case CREATE_TOPIC:
			String currentArg ="";
			String topic=null;
			// Each token is checked against the token before it, so the value of "-t" is the token
			// that follows it. With several "-t" flags the last one wins, and a trailing "-t"
			// leaves topic null.
			for (String token : line.split(" ")) {
				if (currentArg.equals("-t")){
					topic=token;
				}
				currentArg = token;
			}
			if (topic==null){
				System.out.println("ERROR: wrong args");
				break;
			}
			try {
				String topicARN = service.createTopic(topic);
				System.out.println("TOPIC CREATED -> ARN TOPIC: " + topicARN);
			} catch (Exception e) {
				System.out.println("ERROR topic creation failed");
			}
			break;
		case LIST_TOPICS:
			try {
				List<String> topics = service.getTopics();
				System.out.println("Topic List");
				topics.forEach(item -> System.out.println("topic: " + item));
			} catch (Exception e) {
				System.out.println("ERROR couldn't get list of topics");
			}
			break;
		case PUBLISH_TO_TOPIC:
			 // These locals were declared in the create-topic case and share the switch's scope,
			 // so each case resets them before it parses.
			 currentArg ="";
			 topic=null;
			HydrateSNSMessageObject object=null;

			for (String token : line.split(" ")) {
				switch (currentArg) {
				case "-t":
					topic=token;
					break;
					case "-m":
						Gson gson = new Gson();
						try {
							// Because the line is split on spaces, the JSON message must be one
							// token with no spaces. A parse failure only prints to standard error
							// and leaves object null, which the check below reports as wrong args.
							object=gson.fromJson(token, HydrateSNSMessageObject.class);
						} catch (Exception e) {
							System.err.println("Message bad formed");
						}
						break;
				}
				currentArg = token;
			}
			if (topic==null|| object==null){
				System.out.println("ERROR: wrong args");
				break;
			}
			try {
				String messageId = service.publishToTopic(object , topic);
				System.out.println("message id ="+messageId);
			} catch (Exception e) {
				System.out.println("ERROR message was not published");
			}
			break;
		case SUBSCRIBE_TO_TOPIC:
			 currentArg="";
			 topic=null;
			 String endpoint = null;
			 String protocol = null;
			for (String token : line.split(" ")) {
				switch (currentArg) {
				case "-t":
					topic = token;
					break;
				case "-e":
					endpoint=token;

					break;
				case "-p":
					protocol=token;

					break;
				}
				currentArg = token;
			}
			if (topic==null|| endpoint==null || protocol==null){
				System.out.println("ERROR: wrong args");
				break;
			}
			try {
				// The service takes endpoint, protocol and topic in that order, whatever order the
				// flags had on the line.
				String subscriptionARN = service.subscribeToTopic(endpoint, protocol, topic );
				System.out.println("Subscription requested -> Subscription ARN = " + subscriptionARN);
			} catch (Exception e) {
				System.out.println("ERROR Subscription failed");
			}
			break;
		case DELETE_TOPIC:
			 currentArg ="";
			 topic=null;
			for (String token : line.split(" ")) {
				if (currentArg.equals("-t")){
					topic=token;
				}
				currentArg = token;
			}
			if (topic==null){
				System.out.println("ERROR: wrong args");
				break;
			}
			try {
				service.deleteTopic(topic);
				System.out.println("TOPIC DELETED -> ARN TOPIC: " + topic);
			} catch (Exception e) {
				System.out.println("ERROR topic was not deleted");
			}
			break;
		case HELP:
			System.out.println("Command list:");
			System.out.println("create-topic -t [NAME] : to create topic with specific name");
			System.out.println("list-topics : to list all topics");
			System.out.println("publish-to-topic -m [MESSAGE] -t [TOPIC] : to publish message");
			System.out.println(
					"subscribe-to-topic -e [ENDPOINT] -p [PROTOCOL] -t [TOPIC ARN] : to subscribe to specific topic");
			System.out.println("delete-topic -t [NAME] : to delete a topic");
			System.out.println("exit");

			break;
		case EXIT:
			exit = true;
			break;
		default:
			System.out.println("command not found ");
		}
		// The prompt is printed after each command, so none appears before the first line is read.
		System.out.print(">>");
	}
	// Reached through the exit command or the end of the input.
	context.close();
}
}
