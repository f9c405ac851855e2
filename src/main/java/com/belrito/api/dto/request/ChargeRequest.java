/*
 * Body for submitting a charge. The constructor turns the numeric amounts into strings and fixes
 * the charged currency and the status. The SerializedName annotations give four fields JSON keys
 * that differ from their Java names.
 */
package com.belrito.api.dto.request;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class ChargeRequest {

    @SerializedName("useCurrency")
    private String payCurrency; //付款币种
    @SerializedName("chargeValue")
    private String payValue; //付款金额
    private String userPayAddress; //付款地址

    @SerializedName("currency")
    private String chargeCurrency;
    @SerializedName("value")
    private String chargeValue;  //被充值的金额
    private String chargeAddress;
    private String receivedAddress;
    private String phone;

    private String status;

    public ChargeRequest(String payCurrency, double payValue, String userPayAddress, long chargeValue, String chargeAddress, String receivedAddress, String phone) {
        this.payCurrency = payCurrency;
        // BigDecimal.valueOf followed by toPlainString avoids exponent form, so 10000000.0 becomes
        // "10000000" instead of "1.0E7".
        this.payValue = BigDecimal.valueOf(payValue).toPlainString();
        this.userPayAddress = userPayAddress;

        // The charged currency and the status are fixed here and are not taken from the arguments.
        this.chargeCurrency = "GIT";
        this.chargeValue = String.valueOf(chargeValue);
        this.chargeAddress = chargeAddress;
        this.receivedAddress = receivedAddress;
        this.phone = phone;

        this.status = "0";
    }


}
