package com.seldevik.hydrate.miseenplace.model;

import com.seldevik.hydrate.domain.model.HydrateRequestItem;

/**
 * Body of every answer: the HTTP status as a string and, for a pull, the message read.
 */
public class MiseEnPlaceResponse {

    private String status;

    private HydrateRequestItem message;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public HydrateRequestItem getMessage() {
        return message;
    }

    public void setMessage(HydrateRequestItem message) {
        this.message = message;
    }
}
