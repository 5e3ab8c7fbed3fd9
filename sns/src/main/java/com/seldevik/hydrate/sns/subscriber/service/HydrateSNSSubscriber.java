package com.seldevik.hydrate.sns.subscriber.service;

import com.seldevik.hydrate.java.parent.dependencies.annotation.HydrateLog;
import com.seldevik.hydrate.logging.logger.HydrateLogger;
import com.seldevik.hydrate.sns.parent.model.HydrateSNSMessageObject;
import com.seldevik.hydrate.sns.parent.service.HydrateSNSService;
import com.seldevik.hydrate.sns.subscriber.handler.IncomingMessageHandler;
import com.seldevik.hydrate.sns.subscriber.handler.SNSHttpHandler;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.jetty.server.Server;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Listens to an AWS SNS topic by subscribing to it to listen for messages.
 *
 */
@Service
public class HydrateSNSSubscriber implements Runnable, Closeable {

	@Autowired
	private HydrateSNSService snsService;
	@HydrateLog(HydrateSNSSubscriber.class)
	private HydrateLogger logger;

	// Subscriber Data
	private int localServerPort;
	private String topicArn;
	private Server server;
	private String subscriptionArn;
	private AtomicBoolean lock;
	private ConcurrentLinkedQueue<IncomingMessageHandler> handlers;

	/**
	 * 
	 * @param pTopicArn
	 *            - The arn of the topic to subscribe to
	 * @param port
	 *            - The local port for the server sns will invoke
	 */
	public HydrateSNSSubscriber(String pTopicArn, int port) {
		this.topicArn = pTopicArn;
		this.localServerPort = port;
		lock = new AtomicBoolean(false); // no locks yet
	}

	public String getTopicArn() {
		return topicArn;
	}

	public void publishMessage(HydrateSNSMessageObject message) {
		snsService.publishToTopic(message, topicArn);
	}

	/**
	 * Add a handler accepting the incoming message via Hydrate's SNS Subscriber.
	 * This must be added before the run method is invoked or else it will fail the
	 * compareAndSet condition.
	 * 
	 * @param userHandler
	 */
	public void subscribe(IncomingMessageHandler userHandler) {
		// if the lock is not locked, add, else complain
		if (!lock.get()) {
			if (handlers == null) {
				handlers = new ConcurrentLinkedQueue<IncomingMessageHandler>();
			}
			handlers.add(userHandler);
		} else {
			throw new RuntimeException("Cannot subscribe while Runnable has been invoked!");
		}
	}

	@Override
	public void run() {
		try {
			if (lock.compareAndSet(false, true)) {
				// Create handler and bind to server
				logger.info("Start server on port [{}]", localServerPort + "");
				server = new Server(localServerPort);
				server.setHandler(new SNSHttpHandler(m -> process(m), logger));
				server.start();

				// Now subscribe with the local server as the http endpoint.
				subscriptionArn = snsService.subscribeToTopic("http://" + getLocalhostIp() + ":" + localServerPort, "http",
						topicArn);
			} else {
				Exception ex = new RuntimeException("Cannot run because the lock is active.");
				logger.error(ex, "Lock is active");
			}
		} catch (Exception e) {
			logger.error(e, "Error in run()");
		}
	}

	private String getLocalhostIp() {
		try {
			return InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			logger.error(e, "Error while trying to figure localhost ip");
		}
		return "localhost";
	}

	/**
	 * Confirms a pending subscription, or passes the incoming message to every registered handler.
	 * 
	 * @param map
	 */
	private void process(Map<String, String> map) {
		logger.info("Process map [{}]", Arrays.toString(map.entrySet().toArray()));
		String token = map.get("Token");
		if (token != null) {
			// Confirm the subscription and get a subscription ARN.
			logger.info("Confirm subscription");
			subscriptionArn = snsService.confirmSubscription(topicArn, token);
		} else if (handlers != null) {
			// Run user code
			logger.info("Get message");
			String rawData = map.get("Message");
			handlers.forEach(i -> i.accept(rawData));
		}
	}

	/**
	 * Halts the server and un-subscribes from SNS
	 */
	public synchronized void stopSubscribe() {
		try {
			logger.debug("Stopping server");
			server.stop();
		} catch (Exception e) {
			logger.error(e, "Error in stopSubscribe()");
		}
		try {
			logger.info("Stop subscription [{}] on topic arn [{}]", subscriptionArn, topicArn);
			if (subscriptionArn.equals("pending confirmation")) {
				logger.warn("Pending confirmation, cannot unsubscribe.");
			} else {
				snsService.stopSubscribe(subscriptionArn);
			}
		} catch (Exception e) {
			logger.error(e, "Error in stopSubscribe()");
		}
	}

	@Override
	public void close() throws IOException {
		this.stopSubscribe();
		this.server = null;
	}
}
