/*
 * A page of ChargeRecord entries together with totalPage; both are exposed read-only through
 * getters.
 */
package com.belrito.api.model;

import java.util.List;

public class ChargeListData {

    private List<ChargeRecord> chargeList;
    private int totalPage;

    public List<ChargeRecord> getChargeList() {
        return chargeList;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
