package com.seldevik.hydrate.sns.subscriber.handler;

import com.seldevik.hydrate.logging.logger.HydrateLogger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.function.Consumer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.handler.AbstractHandler;

/**
 * Jetty handler for the HTTP requests SNS posts to a subscribed endpoint: the JSON body's fields
 * (Type, Token, Message, ...) are handed to the consumer as a map.
 */
public class SNSHttpHandler extends AbstractHandler {

	private static final Type MAP_TYPE = new TypeToken<Map<String, String>>() {
	}.getType();

	private Consumer<Map<String, String>> consumer;
	private HydrateLogger logger;

	public SNSHttpHandler(Consumer<Map<String, String>> consumer, HydrateLogger logger) {
		this.consumer = consumer;
		this.logger = logger;
	}

	@Override
	public void handle(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response)
			throws IOException {
		Map<String, String> map = new Gson().fromJson(request.getReader(), MAP_TYPE);
		logger.debug("Request on [{}] with message type [{}]", target, map.get("Type"));
		consumer.accept(map);
		response.setStatus(HttpServletResponse.SC_OK);
		baseRequest.setHandled(true);
	}
}
