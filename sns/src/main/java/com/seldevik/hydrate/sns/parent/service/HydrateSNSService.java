/*
 * Wraps one shared SNS client with a method per topic operation: create, list, publish, subscribe,
 * confirm, unsubscribe and delete. Each method builds the SDK request from its arguments, makes a
 * single call on the client and returns the ARN or message id from the result, and most of them
 * log the outcome. SDK exceptions are not caught here, so callers such as the console decide how
 * to report them.
 */
package com.seldevik.hydrate.sns.parent.service;

import com.amazonaws.services.sns.AmazonSNSClient;
import com.amazonaws.services.sns.model.ConfirmSubscriptionRequest;
import com.amazonaws.services.sns.model.ConfirmSubscriptionResult;
import com.amazonaws.services.sns.model.CreateTopicRequest;
import com.amazonaws.services.sns.model.CreateTopicResult;
import com.amazonaws.services.sns.model.DeleteTopicRequest;
import com.amazonaws.services.sns.model.ListTopicsResult;
import com.amazonaws.services.sns.model.PublishRequest;
import com.amazonaws.services.sns.model.PublishResult;
import com.amazonaws.services.sns.model.SubscribeRequest;
import com.amazonaws.services.sns.model.SubscribeResult;
import com.amazonaws.services.sns.model.UnsubscribeRequest;
import com.seldevik.hydrate.java.parent.dependencies.annotation.HydrateLog;
import com.seldevik.hydrate.logging.logger.HydrateLogger;
import com.seldevik.hydrate.sns.parent.model.HydrateSNSMessageObject;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class HydrateSNSService {
/**
 * This class never assigns the logger itself; the annotation names the class it logs for.
 */
@HydrateLog(HydrateSNSService.class)
private HydrateLogger logger;

/**
 * Because the client is required, the Spring context fails to start if it has no AmazonSNSClient
 * bean.
 */
@Autowired(required=true)
private AmazonSNSClient snsClient;  

public String createTopic(String topicName){
	CreateTopicRequest createTopicRequest = new CreateTopicRequest(topicName);
	CreateTopicResult createTopicResult = snsClient.createTopic(createTopicRequest);
	logger.info("topic created, topicArn = {}",createTopicResult.getTopicArn());
	 return createTopicResult.getTopicArn();
}

public String subscribeToTopic(String endpoint, String protocol, String topicArn){
	// The SDK constructor takes topic ARN, protocol and endpoint in that order, which is the
	// reverse of this method's parameters.
	SubscribeRequest subscribeRequest = new SubscribeRequest(topicArn, protocol, endpoint);
	SubscribeResult subscribeResult = snsClient.subscribe(subscribeRequest);
	logger.info("subscription requested, request Arn = {}", subscribeResult.getSubscriptionArn());
	return subscribeResult.getSubscriptionArn();
}

public String publishToTopic(HydrateSNSMessageObject snsObject, String topicArn){
	Gson gson = new Gson();
	// The message body is the Gson JSON of the whole object, while the log line below records only
	// its raw body.
	PublishRequest publishRequest = new PublishRequest(topicArn,gson.toJson(snsObject,HydrateSNSMessageObject.class));
	PublishResult publishResult = snsClient.publish(publishRequest);
	logger.info("publishing to Topic = {} message = {}", topicArn, snsObject.getRawBody());
	return publishResult.getMessageId();
}

public void deleteTopic(String topicArn) {
	DeleteTopicRequest deleteTopicRequest = new DeleteTopicRequest(topicArn);
	snsClient.deleteTopic(deleteTopicRequest);
	logger.info("Delete topic = {}", topicArn);
}

@SuppressWarnings("deprecation")
public List<String> getTopics() {
	// The deprecation warning is suppressed for this no-argument overload, and the method returns
	// the ARN of each topic in this one result, in the order given.
	ListTopicsResult listTopicResult = snsClient.listTopics();
	List<String> topics = new ArrayList<String>();
	listTopicResult.getTopics().forEach(x -> topics.add(x.getTopicArn()));
	return topics;
}


/**
 * The token is the one SNS sends to the endpoint after a subscribe request, and the method returns
 * the ARN of the confirmed subscription.
 */
public String confirmSubscription(String topicArn, String confirmationToken) {
	ConfirmSubscriptionRequest request = new ConfirmSubscriptionRequest(topicArn, confirmationToken);
	ConfirmSubscriptionResult result = snsClient.confirmSubscription(request);
	logger.info("Confirmed subscription to topic = {}",topicArn);
	return result.getSubscriptionArn();
}

/**
 * Takes a subscription ARN, such as one returned by subscribeToTopic or confirmSubscription, not a
 * topic ARN, and logs nothing.
 */
public void stopSubscribe(String subscriptionArn){
	UnsubscribeRequest unsubscribeRequest = new UnsubscribeRequest(subscriptionArn);
	snsClient.unsubscribe(unsubscribeRequest);
}
}
