/*
 * Does the wallet and charge work behind BelritoApi, using two Retrofit clients: one for the node
 * URL and one for a central URL read from a system property. Addresses are derived locally from
 * the seed. The highest index that appears in any node transaction is found by scanning batches of
 * addresses and is cached per seed in seedMap. The address list, balance and transfer methods all
 * build on that cached index. A transfer builds output and input entries, converts them to trytes,
 * fetches two transactions from the node, attaches and broadcasts. Node calls turn I/O failures
 * into IllegalStateException, while central calls execute directly and let checked exceptions
 * through.
 */
package com.belrito.api;

import com.belrito.api.dto.request.AttachToTangleRequest;
import com.belrito.api.dto.request.BroadcastTransactionsRequest;
import com.belrito.api.dto.request.ChargeRequest;
import com.belrito.api.dto.request.ExchangeRateRequest;
import com.belrito.api.dto.request.ExchangeRateResponse;
import com.belrito.api.dto.request.GetBalancesRequest;
import com.belrito.api.dto.request.GetChargeListRequest;
import com.belrito.api.dto.request.GetBelritoTransactionsRequest;
import com.belrito.api.dto.request.GetTransactionByAddressesAndHashRequest;
import com.belrito.api.dto.request.GetTransactionsToApproveRequest;
import com.belrito.api.dto.response.AttachToTangleResponse;
import com.belrito.api.dto.response.BaseStatusResponse;
import com.belrito.api.dto.response.GetBalancesResponse;
import com.belrito.api.dto.response.GetBelritoTransactionsResponse;
import com.belrito.api.dto.response.GetTransactionByAddressesAndHashResponse;
import com.belrito.api.dto.response.GetTransactionsToApproveResponse;
import jota.error.ArgumentException;
import com.belrito.api.error.NoSuchRecordException;
import com.belrito.api.model.ChargeCurrency;
import com.belrito.api.model.ChargeListData;
import com.belrito.api.model.BelritoTransaction;
import com.belrito.api.model.BelritoTransactionTrack;
import com.belrito.api.model.BelritoTransfer;
import com.belrito.api.model.QueryTransaction;
import com.belrito.api.utils.APIUtils;
import jota.utils.Checksum;
import jota.utils.InputValidator;
import com.belrito.api.utils.http.HeaderInterceptor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

class InternalBelritoApi {
    /**
     * Passed as the security level to every address generation and to toTrytes. A transfer also
     * adds this many entries per input address.
     */
    private final static int SECURITY = 2;
    /**
     * Batch size of the used-index scan. It is also the stop threshold: a new round runs only when
     * the scan's highest index moves up by a full batch.
     */
    private int addressRequestCount = 100;
    /**
     * Passed unchanged to attachToTangle.
     */
    private final static int MIN_WEIGHT_MAGNITUDE = 14;

    /**
     * Passed unchanged to getTransactionsToApprove.
     */
    private final static int DEPTH = 9;

    /**
     * Maps a seed to the highest address index seen in the node's transactions, with -1 for none.
     * A later scan starts after the cached value, so it never decreases.
     */
    private Map<String, Integer> seedMap;

    private BelritoService belritoService;
    private CentralService centralService;

    InternalBelritoApi(String url) {
        init(url);
    }

    void setAddressRequestCount(int addressRequestCount) {
        this.addressRequestCount = addressRequestCount;
    }

    private void init(String nodeUrl) {
        seedMap = new HashMap<>();
        belritoService = createService(nodeUrl, BelritoService.class, false);
        // The central URL is read once, when the instance is built. Changing the property later
        // has no effect on existing instances.
        centralService = createService(System.getProperty("belrito.central.url", "https://test.central-api.example/api/"), CentralService.class, true);
    }

    /**
     * Both clients log full request and response bodies and allow 5000-second connect and read
     * timeouts. The isCentralApi flag is handed only to HeaderInterceptor.
     */
    private <T> T createService(String baseUrl, Class<T> service, boolean isCentralApi) {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(5000, TimeUnit.SECONDS)
                .addInterceptor(loggingInterceptor)
                .addInterceptor(new HeaderInterceptor(isCentralApi))
                .connectTimeout(5000, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        return retrofit.create(service);
    }

    /**
     * Runs the call synchronously and wraps any thrown failure in an unchecked
     * IllegalStateException. A non-2xx reply is returned rather than thrown, and Retrofit gives a
     * null body() for such replies.
     */
    private <T> Response<T> checkedException(Call<T> call) {
        try {
            return call.execute();
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sends the whole address list in one request and returns the node's transaction list as
     * parsed.
     */
    List<BelritoTransaction> _getBelritoTransactions(List<String> addressList) {
        GetBelritoTransactionsRequest request = new GetBelritoTransactionsRequest(addressList);
        Call<GetBelritoTransactionsResponse> response = belritoService.getBelritoTransactions(request);
        return checkedException(response).body().getTransactions();
    }

    /**
     * Scans addresses in batches of addressRequestCount, starting after the cached index, and
     * keeps the highest index found in any transaction track. For example, with a batch of 100 and
     * no cache, indices 0 to 99 are queried. If index 5 is the highest used, 5 - (-1) = 6 is less
     * than 100, so 5 is stored. If index 99 is used, the gap equals 100 and indices 100 to 199 are
     * queried next.
     */
    private void _updateSeedAddressIndex(String seed) throws ArgumentException {
        int lastUsedIndex = -1;
        if (seedMap.containsKey(seed)) {
            lastUsedIndex = seedMap.get(seed);
        }
        while (true) {
            int updatedUsedIndex = lastUsedIndex;

            Map<String, Integer> addressMap = new LinkedHashMap<>();
            // Generates exactly addressRequestCount addresses, without checksums, so they compare
            // equal to track addresses. LinkedHashMap keeps them in index order for the request.
            for (int i = lastUsedIndex + 1; i < lastUsedIndex + addressRequestCount + 1; i++) {
                String addressOfIndex = APIUtils.generateAddress(seed, SECURITY, i, false);
                addressMap.put(addressOfIndex, i);
            }

            List<BelritoTransaction> list = _getBelritoTransactions(new ArrayList<>(addressMap.keySet()));
            for (BelritoTransaction transaction : list) {
                List<BelritoTransactionTrack> trackList = transaction.getList();
                for (BelritoTransactionTrack track : trackList) {
                    String trackAddress = track.getAddress();
                    // Track addresses outside the current batch are ignored, so the scan never
                    // jumps to an index it did not generate.
                    if (addressMap.containsKey(trackAddress)) {
                        int indexOfTrackAddress = addressMap.get(trackAddress);
                        if (indexOfTrackAddress > updatedUsedIndex) {
                            updatedUsedIndex = indexOfTrackAddress;
                        }
                    }
                }
            }

            // The gap reaches addressRequestCount only when the batch's last address is used.
            // Otherwise the scan stops with the highest index seen in this batch.
            if ((updatedUsedIndex - lastUsedIndex) < addressRequestCount) {
                //used index update finished, save and return
                lastUsedIndex = updatedUsedIndex;
                seedMap.put(seed, lastUsedIndex);
                return;
            }

            //hold the updated max index, will be lastUsedIndex in the next loop
            lastUsedIndex = updatedUsedIndex;
            //TODO the current algorithm not suit for multi-thread calling, in this case, maybe should use lock
        }
    }

    /**
     * Returns indices 0 through lastUsedIndex + 1: every used address plus the next fresh one.
     * Since the cache is at least -1, the list has at least one entry. For example, a cached 5
     * gives 7 addresses.
     */
    List<String> _getAddressList(String seed, boolean checksum) throws ArgumentException {
        List<String> list = new ArrayList<>();
        _updateSeedAddressIndex(seed);
        int lastUsedIndex = seedMap.get(seed);
        for (int i = 0; i <= lastUsedIndex + 1; i++) {
            list.add(APIUtils.generateAddress(seed, SECURITY, i, checksum));
        }
        return list;
    }

    /**
     * Makes no scan and no network call, so it works for a seed never scanned before.
     */
    String _getFirstAddress(String seed, boolean checksum) throws Exception {
        return APIUtils.generateAddress(seed, SECURITY, 0, checksum);
    }

    String _getNewestAddress(String seed) throws Exception {
        _updateSeedAddressIndex(seed);
        int lastUsedIndex = seedMap.get(seed);
        // Uses the highest used index itself, not the fresh index after it; a seed with no used
        // address (cached -1) gives its index-0 address.
        return APIUtils.generateAddress(seed, SECURITY, Math.max(lastUsedIndex, 0), true);
    }

    /**
     * Pairs balances with addresses by position, so the node's list must follow the request order.
     * A shorter list throws IndexOutOfBoundsException. Zero and negative balances are dropped, and
     * the map keeps address order for the transfer's input selection.
     */
    private Map<String, Long> _getBalances(List<String> addressList) {
        GetBalancesRequest request = new GetBalancesRequest(addressList);
        Call<GetBalancesResponse> response = belritoService.getBalances(request);
        List<Long> values = checkedException(response).body().getBalances();
        Map<String, Long> map = new LinkedHashMap<>();
        for (int i = 0; i < addressList.size(); i++) {
            long value = values.get(i);
            if (value > 0) {
                //only add value > 0
                map.put(addressList.get(i), value);
            }
        }
        return map;
    }

    /**
     * Sums the positive balances over the full scanned address range, including the fresh address
     * at the end.
     */
    long _getTotalBalance(String seed) throws ArgumentException {
        Map<String, Long> map = _getBalances(_getAddressList(seed, false));
        long totalValue = 0;
        for (long value : map.values()) {
            totalValue += value;
        }
        return totalValue;
    }

    /**
     * A transaction with validity 0 on any of the addresses makes this false. An empty transaction
     * list counts as valid.
     */
    private boolean isAllTransferValid(List<String> addressList) {
        List<BelritoTransaction> transactions = _getBelritoTransactions(addressList);
        for (BelritoTransaction transaction : transactions) {
            if (transaction.getValidity() == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * The first entry is the output to the target. Inputs are then taken in address order, each
     * spending its whole balance, until the value is covered, and any excess goes back to the
     * wallet's last, fresh address. For example, sending 150 from balances A=100 and B=80 spends A
     * in full, leaves 50, then spends B and returns 30 as change.
     */
    String _transfer(String seed, String targetAddress, long value) throws Exception {
        if (!InputValidator.isAddress(targetAddress)) {
            throw new IllegalArgumentException("Invalid address!");
        }

        // After validation the checksum is removed, so the output uses the bare address form used
        // elsewhere.
        targetAddress = Checksum.removeChecksum(targetAddress);
        //TODO refactor the way to get all addresses
        List<String> addressList = _getAddressList(seed, false);
        if (!isAllTransferValid(addressList)) {
            throw new IllegalStateException("Has transaction not validated");
        }

        List<BelritoTransfer> transfers = new ArrayList<>();
        transfers.add(new BelritoTransfer(targetAddress, value));
        // A zero-value transfer adds no inputs and skips the balance query, so its bundle holds
        // only the output entry.
        if (value != 0) {
            long transferReminderValue = value;
            Map<String, Long> balances = _getBalances(addressList);
            for (String address : balances.keySet()) {
                long valueOfAddress = balances.get(address);
                // Each input adds SECURITY entries for its address. Only the first carries the
                // negative full balance; the rest are zero.
                for (int i = 0; i < SECURITY; i++) {
                    transfers.add(new BelritoTransfer(address, i == 0 ? -valueOfAddress : 0));
                }
                if (valueOfAddress < transferReminderValue) {
                    transferReminderValue -= valueOfAddress;
                } else {
                    long valueOfAddressReminder = valueOfAddress - transferReminderValue;
                    transferReminderValue = 0;
                    if (valueOfAddressReminder > 0) {
                        // The last list entry is index lastUsedIndex + 1, the address no scanned
                        // transaction has touched yet.
                        String lastAddress = addressList.get(addressList.size() - 1);
                        transfers.add(new BelritoTransfer(lastAddress, valueOfAddressReminder));
                    }
                    break;
                }
            }

            if (transferReminderValue > 0) {
                //not enough balance
                throw new IllegalStateException("Balance not enough");
            }
        }

        // Order matters: the trytes are built, two transactions are fetched, the trytes are
        // attached to them, and the attached trytes, not the unattached ones, are broadcast.
        List<String> trytes = APIUtils.toTrytes(seed, addressList, transfers, SECURITY);
        GetTransactionsToApproveResponse txs = _getTransactionsToApprove();
        AttachToTangleResponse res = _attachToTangle(txs.getTrunkTransaction(), txs.getBranchTransaction(), trytes);
        _broadcastTransactions(res.getTrytes());
        // The returned hash is the 81 characters at positions 2349 to 2429 of the first attached
        // tryte string.
        return res.getTrytes().get(0).substring(2349, 2430);
    }

    private GetTransactionsToApproveResponse _getTransactionsToApprove() {
        GetTransactionsToApproveRequest request = new GetTransactionsToApproveRequest(DEPTH);
        return checkedException(belritoService.getTransactionsToApprove(request)).body();
    }

    private AttachToTangleResponse _attachToTangle(String trunkTransaction, String branchTransaction, List<String> trytes) {
        AttachToTangleRequest request = new AttachToTangleRequest(trunkTransaction, branchTransaction, MIN_WEIGHT_MAGNITUDE, trytes);
        return checkedException(belritoService.attachToTangle(request)).body();
    }

    private void _broadcastTransactions(List<String> trytes) {
        BroadcastTransactionsRequest request = new BroadcastTransactionsRequest(trytes);
        // Only the HTTP status is checked. A 2xx reply counts as accepted whatever its body says.
        if (!checkedException(belritoService.broadcastTransactions(request)).isSuccessful()) {
            throw new IllegalStateException("Broadcast refused");
        }
    }

    QueryTransaction _getTransactionByHash(String hash) throws NoSuchRecordException {
        GetTransactionByAddressesAndHashRequest request = new GetTransactionByAddressesAndHashRequest(hash);
        GetTransactionByAddressesAndHashResponse response = checkedException(belritoService.getTransactionByAddressesAndHash(request)).body();
        List<QueryTransaction> list = response.getList();
        // A missing or empty list becomes NoSuchRecordException, which BelritoApi maps to -2. When
        // there are several matches, only the first is returned.
        if (list == null || list.size() == 0) {
            throw new NoSuchRecordException("");
        } else {
            return list.get(0);
        }
    }

    /**
     * Executes directly, so I/O failures reach BelritoApi as checked exceptions instead of
     * IllegalStateException.
     */
    BaseStatusResponse<List<ChargeCurrency>> _getChargeCurrencyList() throws Exception {
        return centralService.getChargeCurrencyList().execute().body();
    }

    boolean _charge(String seed, String payCurrency, double payValue, String userPayAddress, long chargeValue, String receivedAddress, String phone) throws Exception {
        // The charge is recorded against the seed's index-0 address without checksum. A central
        // status of 1 is the only success.
        String chargeAddress = _getFirstAddress(seed, false);
        ChargeRequest request = new ChargeRequest(payCurrency, payValue, userPayAddress, chargeValue, chargeAddress, receivedAddress, phone);
        return centralService.charge(request).execute().body().getStatus() == 1;
    }

    /**
     * Keyed by the same index-0 address that _charge uses, so a seed sees the charges it created.
     * The data field is returned whatever the status.
     */
    ChargeListData _getChargeList(String seed, int currentPage, int pageSize) throws Exception {
        String chargeAddress = _getFirstAddress(seed, false);
        GetChargeListRequest request = new GetChargeListRequest(chargeAddress, currentPage, pageSize);
        return centralService.getChargeList(request).execute().body().getData();
    }

    /**
     * Returns the node's rate map as received. BelritoApi does the code aliasing and division.
     */
    Map<String, BigDecimal> _getExchangeRateList() {
        ExchangeRateRequest request = new ExchangeRateRequest();
        ExchangeRateResponse response = checkedException(belritoService.exchangeRate(request)).body();
        return response.getMap();
    }

}
