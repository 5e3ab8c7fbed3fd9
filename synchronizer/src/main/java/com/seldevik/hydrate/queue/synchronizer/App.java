/*
 * Starts a Spring context from the synchronizer and DynamoDB configurations, takes the
 * synchronizer bean from it, and asks it to lock one message built in code. A refused or failed
 * lock is reported on standard error, and the context is closed in either case.
 */
package com.seldevik.hydrate.queue.synchronizer;

import com.seldevik.hydrate.dynamodb.client.parent.configuration.HydrateDynamoDBConfiguration;
import com.seldevik.hydrate.queue.synchronizer.configuration.HydrateQueueSynchronizerConfiguration;
import com.seldevik.hydrate.queue.synchronizer.model.HydrateQueueMessage;
import com.seldevik.hydrate.queue.synchronizer.service.HydrateQueueSynchronizer;

import java.util.UUID;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Main program for hydrate-queue-synchronizer
 *
 */
public class App implements Runnable
{

	public static void main(String[] args ){
		App app = new App();
		app.run();
	}
	
    /**
     * Runner
     */
    public void run() {
    	AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext(
    			HydrateQueueSynchronizerConfiguration.class, HydrateDynamoDBConfiguration.class);	
    	
    	HydrateQueueSynchronizer synchronizer = ctx.getBean(HydrateQueueSynchronizer.class);
    	
    	HydrateQueueMessage item = getQueueMessage();
    	
    	
    	// lockMessage returns false both when the job is already active and when it catches an
    	// exception, so this message does not tell the two apart.
    	if (!synchronizer.lockMessage(item)){
    		System.err.println("Cannot lock message!");
    	}
        // Wrap up stuff
    	ctx.close();
    }
    
    private HydrateQueueMessage getQueueMessage(){
    	HydrateQueueMessage item = new HydrateQueueMessage();
    	String hydrateUUID = "AAA333";
    	// The random suffix gives each run a different receipt handle. The visibility timeout is
    	// left at its default of 0, so the lock's valid-by time is computed from zero seconds.
    	String messageReceiptHandle = "AAA333"+UUID.randomUUID().toString();
    	String messageId = "AAA333RECEIPT";
    	
    	item.setHydrateUUID(hydrateUUID);
    	item.setMessageId(messageId);
    	item.setMessageReceiptHandle(messageReceiptHandle);
    	
    	return item;
    }
    
}
