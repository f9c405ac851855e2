/*
 * Request body for the getBalances command, carrying the given list of addresses.
 */
package com.belrito.api.dto.request;

import com.belrito.api.dto.AbsCommandRequest;

import java.util.List;

public class GetBalancesRequest extends AbsCommandRequest {

    private List<String> addresses;

    private int threshold;

    public GetBalancesRequest(List<String> addresses) {
        super("getBalances");

        this.addresses = addresses;
        // Threshold is always 1, and callers have no way to change it.
        this.threshold = 1;
    }

}
