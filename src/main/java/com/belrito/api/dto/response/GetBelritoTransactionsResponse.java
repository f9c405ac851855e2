/*
 * Response wrapper for a list of BelritoTransaction records. The getter returns the stored list
 * itself, so changes to that list affect this object.
 */
package com.belrito.api.dto.response;

import com.belrito.api.model.BelritoTransaction;

import java.util.List;

public class GetBelritoTransactionsResponse {

    private List<BelritoTransaction> transactions;

    public List<BelritoTransaction> getTransactions() {
        return transactions;
    }
}
