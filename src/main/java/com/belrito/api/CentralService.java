package com.belrito.api;

import com.belrito.api.dto.request.ChargeRequest;
import com.belrito.api.dto.request.GetChargeListRequest;
import com.belrito.api.dto.response.BaseStatusResponse;
import com.belrito.api.model.ChargeCurrency;
import com.belrito.api.model.ChargeListData;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Calls to the central service. Each reply is wrapped in BaseStatusResponse, and BelritoApi treats
 * status 1 as success.
 */
public interface CentralService {
    @POST("charge/getChargeCurrency")
    Call<BaseStatusResponse<List<ChargeCurrency>>> getChargeCurrencyList();

    @POST("charge/saveCharge")
    Call<BaseStatusResponse<Object>> charge(@Body ChargeRequest chargeRequest);

    @POST("charge/getListByPage")
    Call<BaseStatusResponse<ChargeListData>> getChargeList(@Body GetChargeListRequest getChargeListRequest);

}
