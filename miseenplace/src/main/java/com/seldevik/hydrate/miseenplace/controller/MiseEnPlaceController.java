/*
 * Exposes three HTTP endpoints in front of MiseEnPlaceService. run checks a command against the
 * configured whitelist and then executes it, pull reads one message from the ready-to-execute
 * queue, and delete removes a message by UUID. Each handler sets the same status code on both the
 * response body and the servlet response, so callers can read it from either. Exceptions are
 * caught and mapped to status codes instead of propagating.
 */
package com.seldevik.hydrate.miseenplace.controller;

import com.seldevik.hydrate.domain.model.HydrateRequestItem;
import com.seldevik.hydrate.domain.model.HydrateSQSMessage;
import com.seldevik.hydrate.logging.logger.HydrateLogger;
import com.seldevik.hydrate.miseenplace.model.MiseEnPlaceRequest;
import com.seldevik.hydrate.miseenplace.model.MiseEnPlaceResponse;
import com.seldevik.hydrate.miseenplace.service.MiseEnPlaceService;
import com.seldevik.hydrate.miseenplace.util.ValidationUtil;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class MiseEnPlaceController {


    @Autowired(required = true)
    private HydrateLogger logger;

    @Autowired(required = true)
    private ValidationUtil validator;

    @Autowired(required = true)
    private MiseEnPlaceService service;

    /**
     * Interface Method to send command to MiseEnPlaceService to be executed
     *
     * @param request the command to be executed
     * @param response the http response
     * @return MiseEnPlaceResponse with status code
     */
    @RequestMapping(value = "/mise-en-place/run", method = RequestMethod.POST)
    public @ResponseBody MiseEnPlaceResponse run(@RequestBody MiseEnPlaceRequest request, HttpServletResponse response) {
        MiseEnPlaceResponse miseEnPlaceResponse = new MiseEnPlaceResponse();

        try {
            // isValid throws a RuntimeException for a command with no whitelist entry. That
            // exception reaches the last catch, so an unknown command gets 403 rather than 500.
            if(validator.isValid(request)) {
                logger.info("Command = {} Parameters = {}", request.getCommand(), String.join(" ", request.getParameters()));

                // Blocks until the started process exits, because runCommand waits on it. The 200
                // below therefore means the command finished, whatever its exit status.
                service.runCommand(request);
                response.setStatus(HttpServletResponse.SC_OK);
                miseEnPlaceResponse.setStatus(String.valueOf(HttpServletResponse.SC_OK));
            }
            else {
                // Reached when the command has regexes but a parameter contains whitespace, or the
                // space-joined parameters match none of the regexes.
                response.setStatus(HttpServletResponse.SC_FORBIDDEN);
                miseEnPlaceResponse.setStatus(String.valueOf(HttpServletResponse.SC_FORBIDDEN));
                logger.error("Parameters format being set are forbidden ==> [{}]", String.join(" ", request.getParameters()));
            }
        } catch (IOException e) {
            // Starting the process can raise IOException, for example when the executable or the
            // home directory does not exist.
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            miseEnPlaceResponse.setStatus(String.valueOf(HttpServletResponse.SC_INTERNAL_SERVER_ERROR));
            logger.error(e.getMessage());
        } catch (InterruptedException e) {
            // Raised if this request thread is interrupted while waiting for the process.
            miseEnPlaceResponse.setStatus(String.valueOf(HttpServletResponse.SC_INTERNAL_SERVER_ERROR));
            logger.error(e.getMessage());
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } catch(RuntimeException re) {
            // Handles the unknown-command exception from isValid and any other unchecked failure,
            // all reported as 403.
            logger.error(re.getMessage());
            miseEnPlaceResponse.setStatus(String.valueOf(HttpServletResponse.SC_FORBIDDEN));
            response.setStatus(HttpServletResponse.SC_FORBIDDEN);
        }

        return miseEnPlaceResponse;
    }

    /**
     * Interface method to pull and return a message from the hydrate SQS Queue
     *
     * @param response the http response
     * @return MiseEnPlaceResponse containing the body of the SQS message as a HydrateRequestItem
     */
    @RequestMapping(value = "/mise-en-place/pull", method = RequestMethod.GET)
    public @ResponseBody MiseEnPlaceResponse pullMessage(HttpServletResponse response) {
        MiseEnPlaceResponse miseEnPlaceResponse = new MiseEnPlaceResponse();
        HydrateSQSMessage sqsMessage = null;

        try {
            // A new mapper is created on each call. The raw body must be JSON that maps onto
            // HydrateRequestItem.
            ObjectMapper mapper = new ObjectMapper();
            // If this returned null, getRawBody would throw, and the generic catch would report
            // 500.
            sqsMessage = service.getSQSMessage();
            miseEnPlaceResponse.setMessage(mapper.readValue(sqsMessage.getRawBody(), HydrateRequestItem.class));
            miseEnPlaceResponse.setStatus(String.valueOf(HttpServletResponse.SC_OK));
            response.setStatus(HttpServletResponse.SC_OK);
            logger.info("transaction completed | message = {}", sqsMessage.getRawBody());
        } catch(JsonProcessingException e) {
            miseEnPlaceResponse.setStatus(String.valueOf(HttpServletResponse.SC_INTERNAL_SERVER_ERROR));
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            logger.error("Error ocurred while parsing JSON - " + e.getMessage());
        } catch(Exception e) {
            // Handles every other failure during the pull, including SQS client errors, as 500.
            miseEnPlaceResponse.setStatus(String.valueOf(HttpServletResponse.SC_INTERNAL_SERVER_ERROR));
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            logger.error("Unknown Error ocurred - " + e.getMessage());
        }

        return miseEnPlaceResponse;
    }

    /**
     * Interface Method to delete a SQS message from its queue
     *
     * @param hydrateUUID valid hydrate uuid to be deleted
     * @param response HTTP Response
     * @return MiseEnPlaceResponse with status code
     */
    @RequestMapping(value = "/mise-en-place/delete", method = RequestMethod.POST)
    public @ResponseBody MiseEnPlaceResponse deleteMessage(String hydrateUUID, HttpServletResponse response) {
        MiseEnPlaceResponse miseEnPlaceResponse = new MiseEnPlaceResponse();

        try {
            // hydrateUUID has no annotation, so Spring binds it from the request parameter of the
            // same name and leaves it null when the parameter is absent. That value goes to the
            // service unchecked.
            logger.info("HYDRATE_UUID={}", hydrateUUID);
            // Only an exception from the client turns into 500. A call that returns normally
            // reports 200.
            service.deleteMessage(hydrateUUID);


            miseEnPlaceResponse.setStatus(String.valueOf(HttpServletResponse.SC_OK));
            response.setStatus(HttpServletResponse.SC_OK);
            logger.info("transaction completed | uuid = {}", hydrateUUID);
        } catch(Exception e) {
            miseEnPlaceResponse.setStatus(String.valueOf(HttpServletResponse.SC_INTERNAL_SERVER_ERROR));
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            logger.error("Unknown Error ocurred - " + e.getMessage());
        }

        return miseEnPlaceResponse;
    }

}
