/*
 * Request body for the exchangeRate command; it adds no fields beyond the inherited command name.
 */
package com.belrito.api.dto.request;

import com.belrito.api.dto.AbsCommandRequest;

public class ExchangeRateRequest extends AbsCommandRequest {

    public ExchangeRateRequest() {
        super("exchangeRate");
    }

}
