/*
 * Request body for the getTransactionsToApprove command; the depth argument is passed through
 * unchanged.
 */
package com.belrito.api.dto.request;

import com.belrito.api.dto.AbsCommandRequest;

public class GetTransactionsToApproveRequest extends AbsCommandRequest {

    private int depth;

    public GetTransactionsToApproveRequest(int depth) {
        super("getTransactionsToApprove");

        this.depth = depth;
    }

}
