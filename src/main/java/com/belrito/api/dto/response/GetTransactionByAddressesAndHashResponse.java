/*
 * Response wrapper holding QueryTransaction results under the key list, which getList returns
 * unchanged.
 */
package com.belrito.api.dto.response;

import com.belrito.api.model.QueryTransaction;

import java.util.List;

public class GetTransactionByAddressesAndHashResponse {

    private List<QueryTransaction> list;

    public List<QueryTransaction> getList() {
        return list;
    }
}
