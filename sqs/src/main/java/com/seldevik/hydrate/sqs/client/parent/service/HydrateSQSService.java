package com.seldevik.hydrate.sqs.client.parent.service;

import com.amazonaws.services.sqs.AmazonSQS;
import com.amazonaws.services.sqs.model.DeleteMessageRequest;
import com.amazonaws.services.sqs.model.GetQueueAttributesRequest;
import com.amazonaws.services.sqs.model.GetQueueAttributesResult;
import com.amazonaws.services.sqs.model.Message;
import com.amazonaws.services.sqs.model.MessageAttributeValue;
import com.amazonaws.services.sqs.model.ReceiveMessageRequest;
import com.amazonaws.services.sqs.model.SendMessageRequest;
import com.seldevik.hydrate.domain.model.HydrateSQSMessage;
import com.seldevik.hydrate.dynamodb.client.parent.model.HydrateDynamoDBItem;
import com.seldevik.hydrate.java.parent.dependencies.annotation.HydrateLog;
import com.seldevik.hydrate.logging.logger.HydrateLogger;
import com.seldevik.hydrate.queue.synchronizer.model.HydrateQueueJobItem;
import com.seldevik.hydrate.queue.synchronizer.model.HydrateQueueMessage;
import com.seldevik.hydrate.queue.synchronizer.service.HydrateQueueSynchronizer;
import com.seldevik.hydrate.sqs.client.parent.util.JsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * AWS SQS service client to upload/retrieve a message 
 * into/from AWS SQS Service. 
 * <p>
 * <b>Notes</b> AWS SQS General configuration is controlled 
 * <ol>
 * <li>{@value com.seldevik.hydrate.sqs.client.parent.configuration.SQSClientParentConfiguration#HYDRATE_SQS_URL_PROPERTY_NAME} which needs to be configured 
 * with hydrate SQS url.</li>
 * </ol>
 * </p>
 * TODO Service doesn't handle purging of the queue. Need to 
 * address this.
 */
@Service
public class HydrateSQSService {

    /**
     * Collaborators are field-injected. The constructor receives only the queue URL, so none of
     * these fields can be used until Spring has wired the bean.
     */
    @Autowired(required = true)
    private HydrateQueueSynchronizer synchronizer;

    @Autowired(required = true)
    private JsonUtil jsonUtil;

    @Autowired(required = true)
    private AmazonSQS sqsClient;

    @HydrateLog(HydrateSQSService.class)
    private HydrateLogger logger;

    private String queueUrl;

    public HydrateSQSService(String queueUrl) {
        this.queueUrl = queueUrl;
    }

    public String getQueueUrl() {
        return queueUrl;
    }

    /**
     * Every later send, receive, delete and attribute call uses the current value.
     */
    public void setQueueUrl(String queueUrl) {
        this.queueUrl = queueUrl;
    }

    /**
     * Upload object to message consumer queue.
     * <p>
     * <b>Note</b> Currently for testing metadata a message attribute will be add with key active which value of 
     * true.
     * </p>
     * 
     * @param object HydrateSQSMessage object to be uploaded to AWS SQS.
     */
    public void uploadMessage(HydrateSQSMessage object) {

        Map<String, MessageAttributeValue> messageAttributes = new HashMap<String, MessageAttributeValue>();
        messageAttributes.put("active", new MessageAttributeValue().withDataType("String").withStringValue("true"));

        // The whole object is sent as the JSON body, so getMessages can parse it back into a
        // HydrateSQSMessage.
        final SendMessageRequest sendMessageRequest = new SendMessageRequest(queueUrl, jsonUtil.createJsonMessage(object)).withMessageAttributes(messageAttributes);
        sqsClient.sendMessage(sendMessageRequest);
    }

    /**
     * Retrieves 1 message from AWS SQS Service.
     * <p>
     * <b>Notes</b>
     * <ol>
     * <li>If no messages found, then null is return.  It's up the client to properly decide on timeout and thread management
     * can make use of this method.</li>
     * </ol>
     * </p>
     * 
     * @return HydrateSQSMessage if a message successfully claims itself then return.
     */
    public HydrateSQSMessage getMessage() {
        HydrateSQSMessage hydrateSQSMessageObject = null;
        // Asks SQS for at most one message. When nothing is received or locked, this method
        // returns null.
        List<HydrateSQSMessage> list = getMessages(1);
        if (list != null && !list.isEmpty()) {
            // This is only checked when assertions are enabled with -ea.
            assert (list.size() == 1);
            hydrateSQSMessageObject = list.get(0);
        }
        return hydrateSQSMessageObject;
    }

    /**
     * Return AWS SQS Queue/Topic messages using the default receive request settings.
     * 
     * @return List of HydrateSQSMessage Objects. 
     */
    public List<HydrateSQSMessage> getMessages() {
        ReceiveMessageRequest receiveMessageRequest = new ReceiveMessageRequest(queueUrl);
        return getMessages(receiveMessageRequest);
    }

    /**
     * Return AWS SQS Queue/Topic messages. 
     * 
     * @param maxNumberMessages - Non zero positive integer.
     * 
     * @return List of HydrateSQSMessage Objects. 
     */
    public List<HydrateSQSMessage> getMessages(int maxNumberMessages) {
        // SQS accepts values from 1 to 10. Other values are rejected by the service call.
        ReceiveMessageRequest receiveMessageRequest = new ReceiveMessageRequest(queueUrl).withMaxNumberOfMessages(maxNumberMessages);
        return getMessages(receiveMessageRequest);
    }

    /**
     * Return AWS SQS Queue/Topic messages that could be locked through the Hydrate Queue Synchronizer. 
     * 
     * @param receiveMessageRequest AWS Object controlling the type of SQS message.  For simplicity, look at 
     * {@link #getMessages()} and {@link #getMessages(int)}
     * 
     * @return List of HydrateSQSMessage Objects. 
     */
    private List<HydrateSQSMessage> getMessages(ReceiveMessageRequest receiveMessageRequest) {
        List<HydrateSQSMessage> result = new ArrayList<>();
        // Every received message becomes invisible for the visibility timeout, including ones
        // dropped below. A dropped message is not deleted and reappears after that timeout.
        List<Message> messages = sqsClient.receiveMessage(receiveMessageRequest).getMessages();
        for (Message message : messages) {
            // The receipt handle, message id and MD5 come from the SQS envelope and replace any
            // values parsed from the body.
            HydrateSQSMessage bodyObject = jsonUtil.parseJsonIntoObject(message.getBody(), HydrateSQSMessage.class);
            bodyObject.setMessageReceiptHandle(message.getReceiptHandle());
            bodyObject.setMessageId(message.getMessageId());
            bodyObject.setMd5OfBody(message.getMD5OfBody());

            // Only messages this consumer manages to lock are returned. Messages already locked
            // elsewhere are logged and skipped.
            if (isMessageValid(bodyObject)) {
                result.add(bodyObject);
                logger.info(String.format("Adding Hydrate UUID [%s]", bodyObject.getHydrateUUID()));

            } else {
                logger.info(String.format("Hydrate UUID [%s] is not valid", bodyObject.getHydrateUUID()));
            }
        }

        return result;
    }

    /**
     * Depending how you handled the hydrate queue synchronizer, you may have to refresh the message data.  Until
     * then, the message data can be old and your original message id of the original message.  So the latest
     * message data is fetched from the synchronizer and its receipt handle is used for the delete.
     *
     * @param message HydrateSQSMessage you are wanting to delete.
     */
    public void deleteMessage(HydrateSQSMessage message) {
        // A receipt handle changes on every receive, so the one held in message may be outdated.
        // The synchronizer's latest copy supplies the handle used for the delete.
        HydrateQueueMessage latestMessage = synchronizer.getLatestMessageData(createHydrateQueueMessage(message));
        String messageReceiptHandle = latestMessage.getMessageReceiptHandle();
        logger.info(String.format("Deleting a message of receipt handle id [%s]", latestMessage.getMessageReceiptHandle()));
        sqsClient.deleteMessage(new DeleteMessageRequest(queueUrl, messageReceiptHandle));
    }

    private boolean isMessageValid(HydrateSQSMessage message) {
        HydrateQueueMessage item = createHydrateQueueMessage(message);
        return synchronizer.lockMessage(item);
    }

    /**
     * Deletes the SQS message whose receipt handle the queue synchronizer holds for the given hydrateUUID.
     * 
     * @param hydrateUUID Unique message id done as part of hydrate architecture. Needs to match an
     * entry into DynamoDB table.
     */
    public void deleteMessage(final String hydrateUUID) {
        HydrateDynamoDBItem<HydrateQueueJobItem> message = synchronizer.getMessage(hydrateUUID);
        // The receipt handle is the one the synchronizer stored for this UUID, not one held by the
        // caller.
        String messageReceiptHandle = message.getItemData().getHydrateReceiptHandle();
        logger.info(String.format("Deleting a message of receipt handle id [%s]", message.getItemData().getHydrateReceiptHandle()));
        sqsClient.deleteMessage(new DeleteMessageRequest(queueUrl, messageReceiptHandle));
    }
    
    /**
     * Helper method to convert a queue message with more interesting internal api data that we need for hydrate SQS Service.
     * 
     * @param message - message that the client wants to consume.
     * 
     * @return Hydrate internal queue object.
     */
    private HydrateQueueMessage createHydrateQueueMessage(HydrateSQSMessage message) {
        HydrateQueueMessage item = new HydrateQueueMessage();
        item.setHydrateUUID(message.getHydrateUUID());
        item.setMessageId(message.getMessageId());
        item.setMessageReceiptHandle(message.getMessageReceiptHandle());
        // Each conversion makes a GetQueueAttributes call to SQS.
        item.setVisibilityTimeoutInSeconds(getQueueVisibilityTimeoutInSeconds());
        return item;
    }

    /**
     * Get the visibility timeout associated with this queue.  Can return a default 
     * visibility but always try to get real time if you can.
     * 
     * @return Visibility timeout in seconds.
     */
    public long getQueueVisibilityTimeoutInSeconds() {
        // 61 is used when the call throws and also when the attribute is missing from the result.
        long timeOut = 61; // default when the queue attribute can't be read
        try {
            GetQueueAttributesRequest request = new GetQueueAttributesRequest(queueUrl);
            request.setAttributeNames(Arrays.asList("VisibilityTimeout"));
            GetQueueAttributesResult result = sqsClient.getQueueAttributes(request);
            // A non-numeric value makes Long.valueOf throw. The exception is caught below, so
            // timeOut keeps 61.
            timeOut = Long.valueOf(result.getAttributes().getOrDefault("VisibilityTimeout", "61"));
        } catch (Exception ex) {
            logger.error(ex, "Error when trying to figure out queue visibility timeout.");
        }

        return timeOut;
    }
}
