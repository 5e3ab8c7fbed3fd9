/*
 * Runs an interactive demo of the SQS service. It takes a queue URL and a message body from the
 * command line and puts the URL in a system property for the Spring configuration. It then starts
 * the context and builds a message with a random UUID and the local hostname as metadata. Next it
 * uploads the message, receives three times and deletes the message from the first receive,
 * pausing for input before each step.
 */
package com.seldevik.hydrate.sqs.client.parent;

import com.seldevik.hydrate.domain.model.HydrateSQSMessage;
import com.seldevik.hydrate.sqs.client.parent.configuration.SQSClientParentConfiguration;
import com.seldevik.hydrate.sqs.client.parent.service.HydrateSQSService;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Simple Spring main app that goes through a main sequence like : 
 * 
 * upload a message to the AWS SQS queue -> retrieve it -> try to 
 * retrieve it twice more -> delete the first retrieved message, 
 * waiting for a key press before each step.
 */
public class App implements Runnable {
    
    private String[] args;
    
    public App(String[] arguments) {
        args = arguments;
    }

    @Override
    public void run() {
        try {
            String myQueueUrl = args[0];
            final String myQueueMessage = args[1];
            
            // The configuration reads the queue URL from this property through its @Value
            // placeholder, so the property is set before the context is created.
            System.setProperty(SQSClientParentConfiguration.HYDRATE_SQS_URL_PROPERTY_NAME, myQueueUrl);

            final AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext(
                    SQSClientParentConfiguration.class);

            final HydrateSQSService hydrateSQSService = ctx.getBean(HydrateSQSService.class);

            HydrateSQSMessage object = App.createHydrateSQSMessageObject(UUID.randomUUID().toString(),myQueueMessage);
            System.out.println( "Upload message (hit any key to continue)");
            // Reads a single byte and blocks until input arrives, so any extra bytes typed on the
            // same line are used up by the following prompts.
            System.in.read();
            hydrateSQSService.uploadMessage(object);
            
            System.out.println( "Get [1] message (hit any key to continue)");
            System.in.read();
            // Returns null when nothing was received or the received message could not be locked
            // through the queue synchronizer.
            HydrateSQSMessage object1 = hydrateSQSService.getMessage();
            
            
            System.out.println( "Get [2] message (hit any key to continue)");
            System.in.read();
            HydrateSQSMessage object2 = hydrateSQSService.getMessage();
            
            // Appending an empty string turns a null result into the text null, so a missing
            // message prints instead of failing.
            System.out.println(String.format("Second retrieve should be null ==>[%s]%s%s", object2+"",System.lineSeparator(),System.lineSeparator()));

            System.out.println( "Get [3] time message (hit any key to continue)");
            System.in.read();
            HydrateSQSMessage object3 = hydrateSQSService.getMessage();
            
            System.out.println(String.format("Second retrieve should be null ==>[%s]%s%s", object3+"",System.lineSeparator(),System.lineSeparator()));
            
            System.out.println( "delete message (hit any key to continue)");
            System.in.read();
            // Passes only the first result, and deleteMessage asks the synchronizer for that
            // message's latest receipt handle before deleting.
            hydrateSQSService.deleteMessage(object1);

            ctx.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
            
    }
    public static void main(String[] args) {
        // Exactly two arguments are needed: the queue URL, then the message body. Any other count
        // exits with status 100.
        if(args.length == 2){
            App app = new App(args);
            app.run();
        } else {
            System.err.println( "Need to provide URL of sqs queue and then message body  ");
            
            System.exit(100);
        }
    }

    private static HydrateSQSMessage createHydrateSQSMessageObject(String hydrateUUID,String message){
        HydrateSQSMessage result = new HydrateSQSMessage();
        result.setHydrateUUID(hydrateUUID);
        result.setRawBody(message);
        
        Map<String,String> metadata = new HashMap<>();
        metadata.put("upload-hostname",App.getLocalHostname());
        result.setMetadata(metadata);
        return result;
    }
    
    /**
     * Falls back to the text unknown when the local host name cannot be resolved.
     */
    private static String getLocalHostname(){
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
        }
        
        return "unknown";
    }
}
