/*
 * Paging query for the charges at one address; it extends no command base, so it has no command
 * name.
 */
package com.belrito.api.dto.request;

public class GetChargeListRequest {

    private String chargeAddress;
    private String currentPage;  //当前页数
    private String pageSize;  //单页条数

    public GetChargeListRequest(String chargeAddress, int currentPage, int pageSize) {
        this.chargeAddress = chargeAddress;
        // Paging values are sent as strings, so page 2 with size 10 becomes "2" and "10".
        this.currentPage = String.valueOf(currentPage);
        this.pageSize = String.valueOf(pageSize);
    }

}
