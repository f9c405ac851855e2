package com.belrito.api.dto.request;

import com.belrito.api.dto.AbsCommandRequest;

import java.util.List;

/**
 * Asks the node to chain the signed transactions onto the trunk and branch it chose.
 */
public class AttachToTangleRequest extends AbsCommandRequest {

    private String trunkTransaction;
    private String branchTransaction;
    private int minWeightMagnitude;
    private List<String> trytes;

    public AttachToTangleRequest(String trunkTransaction, String branchTransaction, int minWeightMagnitude, List<String> trytes) {
        super("attachToTangle");
        this.trunkTransaction = trunkTransaction;
        this.branchTransaction = branchTransaction;
        this.minWeightMagnitude = minWeightMagnitude;
        this.trytes = trytes;
    }

}
