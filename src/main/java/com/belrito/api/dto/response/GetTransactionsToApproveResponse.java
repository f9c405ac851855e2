/*
 * Response carrying two strings, trunk and branch, each read through its own getter; both stay
 * null unless deserialization sets them.
 */
package com.belrito.api.dto.response;

public class GetTransactionsToApproveResponse {

    private String trunkTransaction;
    private String branchTransaction;

    public String getTrunkTransaction() {
        return trunkTransaction;
    }

    public String getBranchTransaction() {
        return branchTransaction;
    }
}
