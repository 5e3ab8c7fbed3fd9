package com.seldevik.hydrate.security.module.model;

/**
 * The raw bytes of one secure object.
 */
public class SecureData {

    private byte[] rawData;

    public SecureData(byte[] rawData) {
        this.rawData = rawData;
    }

    public byte[] getRawData() {
        return rawData;
    }

}
