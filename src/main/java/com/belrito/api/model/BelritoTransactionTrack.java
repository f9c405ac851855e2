/*
 * Read-only view of one transaction entry: address, value, hash, bundle and its position given by
 * currentIndex and lastIndex. With no setters or constructor, its fields get values only by
 * reflection, as during deserialization.
 */
package com.belrito.api.model;

public class BelritoTransactionTrack {

    private String address;
    private long value;
    private String hash;
    private String bundle;
    /**
     * Both indexes are primitive ints, so they read 0 when not provided.
     */
    private int currentIndex;
    private int lastIndex;

    public String getAddress() {
        return address;
    }

    public long getValue() {
        return value;
    }

    public String getHash() {
        return hash;
    }

    public String getBundle() {
        return bundle;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getLastIndex() {
        return lastIndex;
    }
}
