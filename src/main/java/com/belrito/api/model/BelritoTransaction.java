package com.belrito.api.model;

import java.util.List;

/**
 * The tracks of one bundle as the node lists them, with its validity: 1 confirmed, 0 pending.
 */
public class BelritoTransaction {

    private List<BelritoTransactionTrack> list;
    private int validity;

    public List<BelritoTransactionTrack> getList() {
        return list;
    }

    public int getValidity() {
        return validity;
    }
}
