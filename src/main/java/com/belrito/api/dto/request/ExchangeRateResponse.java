/*
 * Response wrapper exposing one map of string keys to BigDecimal values, which is null unless
 * deserialization sets it.
 */
package com.belrito.api.dto.request;

import java.math.BigDecimal;
import java.util.Map;

public class ExchangeRateResponse {

    private Map<String, BigDecimal> map;

    public Map<String, BigDecimal> getMap() {
        return map;
    }
}
