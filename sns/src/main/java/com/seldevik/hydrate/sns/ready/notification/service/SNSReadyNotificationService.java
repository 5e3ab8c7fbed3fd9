package com.seldevik.hydrate.sns.ready.notification.service;

import com.seldevik.hydrate.sns.parent.model.HydrateSNSMessageObject;
import com.seldevik.hydrate.sns.parent.service.HydrateSNSService;
import com.seldevik.hydrate.sns.subscriber.handler.IncomingMessageHandler;
import com.seldevik.hydrate.sns.subscriber.service.HydrateSNSSubscriber;

import java.io.Closeable;
import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * This is a service to handle subscribing and publishing to a standard SNS topic (hydrate-ready-notification). Listening
 * runs the subscriber on a single asynchronous thread.
 *
 */
@Service
public class SNSReadyNotificationService implements Closeable {

	@Autowired
	private HydrateSNSSubscriber hydrateSNSSubscriber;
	@Autowired
	private HydrateSNSService hydrateSNSService;
	private Thread asyncThread;

	private final String METHOD = "http";

	public void startListening(final IncomingMessageHandler callback) {
		// Call this when the server is ready to receive a message!
		hydrateSNSSubscriber.subscribe(callback);
		asyncThread = new Thread(hydrateSNSSubscriber);
		System.out.println("About to start listening to topic on SNS!");
		asyncThread.start();
	}

	public void publish(String hydrateUUID, String messageId, String message) {
		HydrateSNSMessageObject requestObject = new HydrateSNSMessageObject();
		requestObject.setHydrateUUID(hydrateUUID);
		requestObject.setMessageId(messageId);
		requestObject.setRawBody(message);

		hydrateSNSSubscriber.publishMessage(requestObject);
	}

	@Override
	public void close() throws IOException {
		// Waits until the listener thread has started the server and subscribed, so both are stopped.
		if (asyncThread != null) {
			try {
				asyncThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		if (hydrateSNSSubscriber != null) {
			hydrateSNSSubscriber.stopSubscribe();
		}
		if (asyncThread != null) {
			asyncThread.interrupt();
			asyncThread = null;
		}
	}

	public void subscribeToTopic(String callback) {
		hydrateSNSService.subscribeToTopic(callback, METHOD, hydrateSNSSubscriber.getTopicArn());
	}

}
