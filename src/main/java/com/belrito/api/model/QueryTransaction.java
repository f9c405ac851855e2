/*
 * Read-only transaction result whose hash, status, time, value and from and to addresses are
 * exposed through getters.
 */
package com.belrito.api.model;

public class QueryTransaction {

    private String hash;
    /**
     * status, time and value are primitives, so each reads 0 when the payload omits it.
     */
    private int status;
    private String code;
    private long time;
    private long value;
    private int decimals;
    private String fromAddress;
    private String toAddress;

    public String getHash() {
        return hash;
    }

    public int getStatus() {
        return status;
    }

    public long getValue() {
        return value;
    }

    public long getTime() {
        return time;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public String getToAddress() {
        return toAddress;
    }
}
