/*
 * Wraps each wallet and charge operation of InternalBelritoApi in a DataWithStatus result instead
 * of letting exceptions escape. Each public method calls the matching underscore method of the
 * superclass. A result accepted as valid is returned with status 1. An exception has its stack
 * trace printed and gives status -1 with null data, or zero for the exchange rate. The one extra
 * code is -2, which getTransactionByHash returns when the node has no record. The seed address
 * scan cached in the superclass is shared, so address, balance and transfer calls made on one
 * instance reuse each other's work.
 */
package com.belrito.api;

import com.belrito.api.dto.DataWithStatus;
import com.belrito.api.dto.response.BaseStatusResponse;
import com.belrito.api.error.NoSuchRecordException;
import com.belrito.api.model.ChargeCurrency;
import com.belrito.api.model.ChargeListData;
import com.belrito.api.model.BelritoTransaction;
import com.belrito.api.model.QueryTransaction;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Map;

public class BelritoApi extends InternalBelritoApi {
    /**
     * Also compared with the status field of central service replies in getChargeCurrencyList, so
     * a central status of 1 is the only one passed through as success.
     */
    private static int STATUS_SUCCESS = 1;
    private static int STATUS_COMMON_ERROR = -1;

    /**
     * Collects the node URL and scan batch size, then builds the client. The default batch of 100
     * matches the superclass default.
     */
    public static class Builder {
        private String url;
        /**
         * Ends up as the number of addresses generated and queried per round when finding a seed's
         * highest used address index.
         */
        private int addressCreateCount = 100;

        public Builder(String url) {
            this.url = url;
        }

        public Builder setAddressCreateCount(int count) {
            this.addressCreateCount = count;
            return this;
        }

        public BelritoApi build() {
            BelritoApi api = new BelritoApi(url);
            // Applied after the constructor has set up both HTTP clients. No address scan has run
            // yet, so the first scan already uses this batch size.
            api.setAddressRequestCount(addressCreateCount);
            return api;
        }
    }

    public BelritoApi(String url) {
        super(url);
    }

    /**
     * Addresses come with checksums and run from index 0 through one past the highest used index.
     * A null or empty list is reported as -1, the same as a failure.
     */
    public DataWithStatus<List<String>> getAddressList(String seed) {
        List<String> addressList;
        try {
            addressList = _getAddressList(seed, true);
            if (addressList != null && !addressList.isEmpty()) {
                return new DataWithStatus<>(STATUS_SUCCESS, addressList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new DataWithStatus<>(STATUS_COMMON_ERROR, null);
    }

    /**
     * Makes no network call: the index-0 address with checksum is derived from the seed alone.
     */
    public DataWithStatus<String> getFirstAddress(String seed) {
        try {
            String address = _getFirstAddress(seed, true);
            return new DataWithStatus<>(STATUS_SUCCESS, address);
        } catch (Exception e) {
            e.printStackTrace();
            return new DataWithStatus<>(STATUS_COMMON_ERROR, null);
        }
    }

    /**
     * Runs the used-index scan first, so it may query the node several times for a seed not seen
     * before.
     */
    public DataWithStatus<String> getNewestAddress(String seed) {
        try {
            String address = _getNewestAddress(seed);
            if (address != null && !address.isEmpty()) {
                return new DataWithStatus<>(STATUS_SUCCESS, address);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new DataWithStatus<>(STATUS_COMMON_ERROR, null);
    }

    /**
     * Queries with addresses without checksums, including the next unused one, and returns
     * whatever transactions the node reports for them.
     */
    public DataWithStatus<List<BelritoTransaction>> getBelritoTransactions(String seed) {
        try {
            List<String> addressList = _getAddressList(seed, false);
            List<BelritoTransaction> list = _getBelritoTransactions(addressList);
            return new DataWithStatus<>(STATUS_SUCCESS, list);
        } catch (Exception e) {
            e.printStackTrace();
            return new DataWithStatus<>(STATUS_COMMON_ERROR, null);
        }
    }

    /**
     * The total counts only positive balances, over the same address range as getAddressList.
     */
    public DataWithStatus<Long> getTotalBalance(String seed) {
        try {
            long total = _getTotalBalance(seed);
            return new DataWithStatus<>(STATUS_SUCCESS, total);
        } catch (Exception e) {
            e.printStackTrace();
            return new DataWithStatus<>(STATUS_COMMON_ERROR, null);
        }
    }

    /**
     * Any refusal inside the transfer reports -1: a malformed target, an unvalidated transaction,
     * a short balance or a refused broadcast. On success the data is the 81-character hash cut
     * from the first attached tryte string.
     */
    public DataWithStatus<String> transfer(String seed, String targetAddress, long value) {
        try {
            String hash = _transfer(seed, targetAddress, value);
            return new DataWithStatus<>(STATUS_SUCCESS, hash);
        } catch (Exception e) {
            e.printStackTrace();
            return new DataWithStatus<>(STATUS_COMMON_ERROR, null);
        }
    }

    /**
     * Status -2 lets callers tell an unknown hash apart from a network or parsing failure, which
     * stays -1. The not-found case prints no stack trace.
     */
    public DataWithStatus<QueryTransaction> getTransactionByHash(String hash) {
        try {
            QueryTransaction result = _getTransactionByHash(hash);
            return new DataWithStatus<>(STATUS_SUCCESS, result);
        } catch (NoSuchRecordException e) {
            return new DataWithStatus<>(-2, null);
        } catch (Exception e) {
            e.printStackTrace();
            return new DataWithStatus<>(STATUS_COMMON_ERROR, null);
        }
    }

    /**
     * A reply whose status is not 1 gives -1 with null data, the same as an exception.
     */
    public DataWithStatus<List<ChargeCurrency>> getChargeCurrencyList() {
        try {
            BaseStatusResponse<List<ChargeCurrency>> response = _getChargeCurrencyList();
            if (response.getStatus() == STATUS_SUCCESS) {
                return new DataWithStatus<>(STATUS_SUCCESS, response.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new DataWithStatus<>(STATUS_COMMON_ERROR, null);
    }

    /**
     * On success the data is a new plain Object rather than null. A false result from the central
     * service or any exception gives -1 with null.
     */
    public DataWithStatus<Object> charge(String seed, String payCurrency, double payValue, String userPayAddress, long chargeValue, String receivedAddress, String phone) {
        try {
            boolean success = _charge(seed, payCurrency, payValue, userPayAddress, chargeValue, receivedAddress, phone);
            if (success) {
                return new DataWithStatus<>(STATUS_SUCCESS, new Object());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new DataWithStatus<>(STATUS_COMMON_ERROR, null);
    }

    /**
     * The charge list is looked up by the seed's index-0 address. Any central reply that arrives
     * is passed on as success whatever its status.
     */
    public DataWithStatus<ChargeListData> getChargeList(String seed, int currentPage, int pageSize) {
        try {
            ChargeListData data = _getChargeList(seed, currentPage, pageSize);
            return new DataWithStatus<>(STATUS_SUCCESS, data);
        } catch (Exception e) {
            e.printStackTrace();
            return new DataWithStatus<>(STATUS_COMMON_ERROR, null);
        }
    }

    /**
     * Rates come from the node as a map keyed by currency code. The result is referCurrency's rate
     * divided by currency's rate, to 5 decimals with HALF_UP rounding. For example, rates 2 for
     * currency and 5 for referCurrency give 2.50000.
     */
    public DataWithStatus<BigDecimal> getExchangeRate(String currency, String referCurrency) {
        try {
            Map<String, BigDecimal> map = _getExchangeRateList();
            // Either argument equal to "Git" in any letter case is looked up under the key "GIM".
            // Other codes must match the map keys exactly, since HashMap-style lookup is
            // case-sensitive.
            if ("Git".equalsIgnoreCase(currency)) {
                currency = "GIM";
            }
            if ("Git".equalsIgnoreCase(referCurrency)) {
                referCurrency = "GIM";
            }
            if (!map.containsKey(currency) || !map.containsKey(referCurrency)) {
                //TODO currency not supported
                return new DataWithStatus<>(STATUS_COMMON_ERROR, BigDecimal.valueOf(0));
            }
            BigDecimal currencyRate = map.get(currency);
            BigDecimal referCurrencyRate = map.get(referCurrency);
            // A zero rate for currency makes divide throw ArithmeticException. It is caught below
            // and returned as -1 with zero.
            BigDecimal rate = referCurrencyRate.divide(currencyRate, 5, RoundingMode.HALF_UP);
            return new DataWithStatus<>(STATUS_SUCCESS, rate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new DataWithStatus<>(STATUS_COMMON_ERROR, BigDecimal.valueOf(0));
    }
}
