/*
 * Declares the Retrofit calls sent to the node given to BelritoApi. Each one posts a JSON body to
 * the base URL itself, so the node tells operations apart only by the request object.
 * InternalBelritoApi builds the implementation and runs every call synchronously through
 * checkedException.
 */
package com.belrito.api;

import com.belrito.api.dto.AbstractResponse;
import com.belrito.api.dto.request.AttachToTangleRequest;
import com.belrito.api.dto.request.BroadcastTransactionsRequest;
import com.belrito.api.dto.request.ExchangeRateRequest;
import com.belrito.api.dto.request.ExchangeRateResponse;
import com.belrito.api.dto.request.GetBalancesRequest;
import com.belrito.api.dto.request.GetBelritoTransactionsRequest;
import com.belrito.api.dto.request.GetTransactionByAddressesAndHashRequest;
import com.belrito.api.dto.request.GetTransactionsToApproveRequest;
import com.belrito.api.dto.response.AttachToTangleResponse;
import com.belrito.api.dto.response.GetBalancesResponse;
import com.belrito.api.dto.response.GetBelritoTransactionsResponse;
import com.belrito.api.dto.response.GetTransactionByAddressesAndHashResponse;
import com.belrito.api.dto.response.GetTransactionsToApproveResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface BelritoService {
    /**
     * "./" resolves to the base URL itself. Retrofit requires that base URL to end with a slash.
     */
    @POST("./")
    Call<GetBelritoTransactionsResponse> getBelritoTransactions(@Body GetBelritoTransactionsRequest request);

    @POST("./")
    Call<GetBalancesResponse> getBalances(@Body GetBalancesRequest request);

    @POST("./")
    Call<GetTransactionsToApproveResponse> getTransactionsToApprove(@Body GetTransactionsToApproveRequest request);

    /**
     * The trytes in this reply are what gets broadcast next and what the returned transaction hash
     * is cut from.
     */
    @POST("./")
    Call<AttachToTangleResponse> attachToTangle(@Body AttachToTangleRequest request);

    /**
     * The reply is read only for its HTTP success flag, so its body fields are never inspected.
     */
    @POST("./")
    Call<AbstractResponse> broadcastTransactions(@Body BroadcastTransactionsRequest request);

    @POST("./")
    Call<GetTransactionByAddressesAndHashResponse> getTransactionByAddressesAndHash(@Body GetTransactionByAddressesAndHashRequest request);

    @POST("./")
    Call<ExchangeRateResponse> exchangeRate(@Body ExchangeRateRequest request);
}
