package com.seldevik.hydrate.audit.sdk.service;

import com.seldevik.hydrate.audit.api.sdk.model.AuditRequest;
import com.seldevik.hydrate.audit.sdk.model.enums.Action;
import com.seldevik.hydrate.audit.sdk.model.enums.UserType;

/**
 * HydrateAudit.java
 * 
 * Service for sending audit information to the audit API
 * 
 */
public interface HydrateAudit
{

    /**
     * This function is used for sending the audit information to the audit API
     * 
     * @param audit
     * @throws Exception
     */
    public void performAudit(final AuditRequest audit)
            throws Exception;

    /**
     * This function is used by the hydrate sdk to perform audit
     * 
     * @param hydrateUUID
     * @param action
     * @param userType
     * @param name
     * @param metadata
     * @throws Exception
     */
    public void performAudit(final String hydrateUUID,
                             final Action action, final UserType userType, final String name,
                             final Object metadata)
            throws Exception;

}
