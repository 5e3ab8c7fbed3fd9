/*
 * Immutable audit record: the constructor fixes all five values and the getters only read them
 * back. The field names are the JSON keys the audit tests read from a received body (action,
 * userType, name, metadata).
 */
package com.seldevik.hydrate.audit.api.sdk.model;

/**
 * AuditRequest.java
 * 
 * AuditRequest is the audit record sent to the audit API as the JSON body
 */
public class AuditRequest
{
    private final String hydrateUUID;
    private final String action;
    private final String userType;
    private final String name;
    /**
     * Typed as Object so any metadata shape can be sent; the validator test rejects a record whose
     * metadata is null.
     */
    private final Object metadata;

    public AuditRequest(final String hydrateUUID, final String action, final String userType, final String name,
                        final Object metadata)
    {
        this.hydrateUUID = hydrateUUID;
        this.action = action;
        this.userType = userType;
        this.name = name;
        this.metadata = metadata;
    }

    public String getHydrateUUID()
    {
        return hydrateUUID;
    }

    public String getAction()
    {
        return action;
    }

    public String getUserType()
    {
        return userType;
    }

    public String getName()
    {
        return name;
    }

    public Object getMetadata()
    {
        return metadata;
    }
}
