/*
 * Request body for the broadcastTransactions command, carrying the tryte strings handed to the
 * constructor as its list.
 */
package com.belrito.api.dto.request;

import com.belrito.api.dto.AbsCommandRequest;

import java.util.List;

public class BroadcastTransactionsRequest extends AbsCommandRequest {

    private List<String> trytes;

    public BroadcastTransactionsRequest(List<String> trytes) {
        super("broadcastTransactions");
        this.trytes = trytes;
    }

}
