/*
 * Wraps the domain validator for audit requests. A request passes only when it is non-null, its
 * action, user type, name and metadata are non-null, and the domain validator accepts its Hydrate
 * UUID.
 */
package com.seldevik.hydrate.audit.sdk.util;

import com.seldevik.hydrate.audit.api.sdk.model.AuditRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Validator.java
 * 
 * Validator.class is used to validate the audit request
 */
@Component("audit-validator")
public class Validator
{
    @Autowired
    com.seldevik.hydrate.domain.util.Validator validator;

    public boolean isValid(final AuditRequest auditRequest)
    {
        // Short-circuit evaluation runs the UUID check last and skips it after any earlier null.
        return auditRequest != null && auditRequest.getAction() != null && auditRequest.getUserType() != null
                && auditRequest.getName() != null && auditRequest.getMetadata() != null
                && validator.validateHydrateUUID(auditRequest.getHydrateUUID());
    }
}
