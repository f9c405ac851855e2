/*
 * Read-only charge record matching the fields of ChargeRequest, with an id and createDate added
 * and amounts kept as numbers. Its SerializedName annotations use the same JSON keys as
 * ChargeRequest, so payCurrency reads useCurrency and payValue reads chargeValue.
 */
package com.belrito.api.model;

import com.google.gson.annotations.SerializedName;

public class ChargeRecord {

    private String id;
    private long createDate;
    @SerializedName("useCurrency")
    private String payCurrency; //付款币种
    @SerializedName("chargeValue")
    private Double payValue; //付款金额
    private String userPayAddress; //付款地址

    @SerializedName("currency")
    private String chargeCurrency;
    @SerializedName("value")
    private Long chargeValue;  //被充值数量
    private String chargeAddress;
    private String receivedAddress;


    private String phone;
    private Integer status;


    public String getId() {
        return id;
    }

    public long getCreateDate() {
        return createDate;
    }

    public String getPayCurrency() {
        return payCurrency;
    }

    public Double getPayValue() {
        return payValue;
    }

    public String getUserPayAddress() {
        return userPayAddress;
    }

    public String getChargeCurrency() {
        return chargeCurrency;
    }

    public Long getChargeValue() {
        return chargeValue;
    }

    public String getChargeAddress() {
        return chargeAddress;
    }

    public String getReceivedAddress() {
        return receivedAddress;
    }

    public String getPhone() {
        return phone;
    }

    public Integer getStatus() {
        return status;
    }
}
