package com.seldevik.hydrate.audit.sdk.model.enums;

/**
 * Action.java
 * 
 * Action class is used to declare the different kinds of actions that is present in the hydrate
 */
public enum Action
{
    /**
     * Sent via name() and parsed by the CLI's valueOf; renaming changes both.
     */
    INVOKE_API,
    RETRIEVE_CAM_MODEL,
    DECRYPT_CAM_MODEL,
    INVOKE_ORTHO_REC,
    TRANSACTION_RELEASED,
    GET_FILES,
    UUID_GENERATED,
    QUEUE_ITEM, DEQUEUE_ITEM
}
