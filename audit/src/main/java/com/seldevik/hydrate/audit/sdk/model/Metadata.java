package com.seldevik.hydrate.audit.sdk.model;

import java.util.List;

/**
 * Metadata.java
 * 
 * Metadata holds the "Label - value" entries sent along with an audit request
 */
public class Metadata
{
    private List<String> metadata;

    public List<String> getMetadata()
    {
        return metadata;
    }

    public void setMetadata(final List<String> metadata)
    {
        this.metadata = metadata;
    }
}
