package com.seldevik.hydrate.audit.api.sdk.model;

/**
 * AuditResponse.java
 * 
 * AuditResponse is what the audit API answers to an audit request
 */
public class AuditResponse
{

}
