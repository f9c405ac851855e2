/*
 * Request body for the getTransactionsByAddresses command; the address list is stored by
 * reference, not copied.
 */
package com.belrito.api.dto.request;

import com.belrito.api.dto.AbsCommandRequest;

import java.util.List;

public class GetBelritoTransactionsRequest extends AbsCommandRequest {

    private List<String> addressList;

    public GetBelritoTransactionsRequest(List<String> addressList) {
        super("getTransactionsByAddresses");
        this.addressList = addressList;
    }

}
