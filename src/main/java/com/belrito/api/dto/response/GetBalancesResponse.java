/*
 * Response wrapper exposing a list of Long balances, which stays null unless deserialization sets
 * it.
 */
package com.belrito.api.dto.response;

import java.util.List;

public class GetBalancesResponse {

    private List<Long> balances;

    public List<Long> getBalances() {
        return balances;
    }
}
