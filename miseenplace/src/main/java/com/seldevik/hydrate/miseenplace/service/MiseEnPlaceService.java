package com.seldevik.hydrate.miseenplace.service;

import com.seldevik.hydrate.domain.model.HydrateSQSMessage;
import com.seldevik.hydrate.logging.logger.HydrateLogger;
import com.seldevik.hydrate.miseenplace.model.MiseEnPlaceRequest;
import com.seldevik.hydrate.sqs.client.parent.service.HydrateSQSService;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Runs commands as child processes in HOME_DIRECTORY and wraps the SQS client for the
 * ready-to-execute queue.
 */
@Service
public class MiseEnPlaceService {

    @Autowired(required = true)
    HydrateSQSService sqsClient;

    @Autowired(required = true)
    HydrateLogger mepLogger;

    /**
     * There is no default, so startup fails if mise.en.place.home.directory is not set.
     */
    @Value("${mise.en.place.home.directory}")
    private String HOME_DIRECTORY;

    /**
     * Method to execute an arbitrary command on the command line and wait for the process to complete before returning
     *
     * @param request a POJO containing a command and parameters
     * @throws IOException
     * @throws RuntimeException
     * @throws InterruptedException
     */
    public void runCommand(MiseEnPlaceRequest request) throws IOException, RuntimeException, InterruptedException {
        // start() throws IOException when the executable cannot be found or the directory does not
        // exist.
        Process result = createProcess(request.getCommand(), request.getParameters()).start();

        //wait for completion of process. this needs to complete before the 200 status is returned
        result.waitFor();
    }

    /**
     * Method to pull a SQS item from the Hydrate SQS Queue
     *
     * @return HydrateSQSMessage pulled from the queue
     */
    public HydrateSQSMessage getSQSMessage() throws JsonProcessingException {
        return sqsClient.getMessage();
    }

    /**
     * Method to delete a SQS message from the hydrate ready to execute queue based on the given uuid
     * @param hydrateUUID a valid hydrate UUID to be deleted
     */
    public void deleteMessage(String hydrateUUID) {
        sqsClient.deleteMessage(hydrateUUID);
    }


    /**
     * Utility method to create a Process Builder object
     *
     * @param cmd the command to execute
     * @param parameters the parameters for the command
     * @return a ProcessBuilder that can be started
     * @throws IOException
     */
    private ProcessBuilder createProcess(String cmd, List<String> parameters) throws IOException {
        // The command is always the first element and each parameter follows as its own argument,
        // so no shell parses them. For example, "ls" with ["-l", "/tmp"] becomes ["ls", "-l",
        // "/tmp"].
        List<String> allList = new ArrayList<String>(Arrays.asList(cmd));
        if(parameters != null && !parameters.isEmpty()) {

            allList.addAll(parameters);
        }
        ProcessBuilder psB = new ProcessBuilder(allList);
        for(String param : psB.command()) {
            mepLogger.info("command == {}", param);
        }
        // inheritIO sends the child's output to this service's own stdout and stderr. Nothing is
        // captured for the HTTP response, and the child never stalls on a full pipe while waitFor
        // runs.
        return psB.inheritIO().directory(new File(HOME_DIRECTORY));
    }

}
