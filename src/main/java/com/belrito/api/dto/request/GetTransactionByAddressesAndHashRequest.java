/*
 * Request body for the getTransactionByAddressesAndHash command, built from a single hash.
 */
package com.belrito.api.dto.request;

import com.belrito.api.dto.AbsCommandRequest;

public class GetTransactionByAddressesAndHashRequest extends AbsCommandRequest {

    private String hash;
    private String contractAddress;

    public GetTransactionByAddressesAndHashRequest(String hash) {
        super("getTransactionByAddressesAndHash");
        this.hash = hash;
        // contractAddress is always this fixed run of '9' characters, whatever hash is passed.
        this.contractAddress = "999999999999999999999999999999999999999999999999999999999999999999999999999999999";
    }

}
