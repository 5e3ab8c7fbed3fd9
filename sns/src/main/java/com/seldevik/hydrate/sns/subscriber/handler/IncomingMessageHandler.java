package com.seldevik.hydrate.sns.subscriber.handler;

import java.util.function.Consumer;

/**
 * Functional Interface with generic String accept, just so users don't mess up the type parameters
 *
 */
public interface IncomingMessageHandler extends Consumer<String> {

}
