/*
 * Runs BelritoApi's node calls against a NodeStub started for each test with chosen funded
 * addresses, using an API that scans addresses in windows of 3. The helper address derives
 * addresses with security 2 and no checksum, so they match what the stub stores; the assertions
 * assume the API derives the same ones. The tests cover the address scan, balances and
 * transactions limited to one seed, a transfer from signing to confirmation, refused transfers, an
 * unknown hash and exchange-rate rounding.
 */
package com.belrito.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belrito.api.dto.DataWithStatus;
import com.belrito.api.model.BelritoTransaction;
import com.belrito.api.model.BelritoTransactionTrack;
import com.belrito.api.model.QueryTransaction;
import com.belrito.api.utils.APIUtils;
import com.belrito.stubs.NodeStub;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.junit.After;
import org.junit.Test;

import jota.utils.Checksum;

/**
 * The node jobs through BelritoApi against the node stand-in, scanning windows of 3 addresses.
 */
public class NodeJobsTest {

    private static final String SEED = StringUtils.repeat('S', 81);
    private static final String OTHER_SEED = StringUtils.repeat('T', 81);

    private NodeStub node;
    private BelritoApi api;

    private void start(Map<String, Long> funded) throws Exception {
        start(new NodeStub(0, funded));
    }

    /**
     * The stub is built first, since the API's node URL needs the port it actually took when asked
     * for port 0.
     */
    private void start(NodeStub stub) {
        node = stub;
        api = new BelritoApi.Builder("http://127.0.0.1:" + node.getPort() + "/").setAddressCreateCount(3).build();
    }

    @After
    public void stop() {
        node.stop();
    }

    private static String address(String seed, int index) throws Exception {
        return APIUtils.generateAddress(seed, 2, index, false);
    }

    /**
     * Takes address and value pairs; the Number cast lets int literals stand for values.
     */
    private static Map<String, Long> funds(Object... addressesAndValues) {
        Map<String, Long> funded = new LinkedHashMap<>();
        for (int i = 0; i < addressesAndValues.length; i += 2) {
            funded.put((String) addressesAndValues[i], ((Number) addressesAndValues[i + 1]).longValue());
        }
        return funded;
    }

    @Test
    public void scanGoesOnIntoTheNextWindowWhenItsLastAddressWasUsed() throws Exception {
        // Window 0-2 ends on used index 2, so the scan moves on to window 3-5. The test expects
        // the list to run from index 0 to index 5, six entries, and expects the newest address to
        // be index 4, the last used one; a seed with nothing used gets index 0.
        start(funds(address(SEED, 2), 5, address(SEED, 4), 5));

        List<String> addresses = api.getAddressList(SEED).getData();
        assertEquals(6, addresses.size());
        assertEquals(Checksum.addChecksum(address(SEED, 5)), addresses.get(5));
        assertEquals(Checksum.addChecksum(address(SEED, 4)), api.getNewestAddress(SEED).getData());
        assertEquals(Checksum.addChecksum(address(OTHER_SEED, 0)), api.getNewestAddress(OTHER_SEED).getData());
    }

    @Test
    public void transactionsAndBalanceCoverOnlyTheSeedsAddresses() throws Exception {
        // OTHER_SEED's 1000 is left out: two bundles and 50 + 40 = 90.
        start(funds(address(SEED, 0), 50, address(SEED, 1), 40, address(OTHER_SEED, 0), 1000));

        assertEquals(2, api.getBelritoTransactions(SEED).getData().size());
        assertEquals(Long.valueOf(90), api.getTotalBalance(SEED).getData());
    }

    @Test
    public void transferSpendsInputsInIndexOrderAndSendsTheChangeToTheFreshAddress() throws Exception {
        start(funds(address(SEED, 0), 50, address(SEED, 1), 40, address(SEED, 2), 30));
        // Indexes 0, 1 and 2 are used, so the list is expected to end at unused index 3.
        assertEquals(4, api.getAddressList(SEED).getData().size());
        String target = api.getFirstAddress(OTHER_SEED).getData();

        // Spending in index order, 50 from index 0 and 40 from index 1 cover 70 and leave 20 in
        // change, which goes to index 3. That leaves 30 on index 2 plus 20 on index 3, 50 in all,
        // and index 3 now counts as used, so the list grows to 5.
        DataWithStatus<String> transfer = api.transfer(SEED, target, 70);

        assertEquals(1, transfer.getStatus());
        assertEquals(Long.valueOf(50), api.getTotalBalance(SEED).getData());
        assertEquals(Long.valueOf(70), api.getTotalBalance(OTHER_SEED).getData());
        assertEquals(5, api.getAddressList(SEED).getData().size());
        assertEquals(Checksum.addChecksum(address(SEED, 3)), api.getNewestAddress(SEED).getData());

        // The transfer's data is its bundle hash, which is also what the tracks are matched on
        // below.
        QueryTransaction sent = api.getTransactionByHash(transfer.getData()).getData();
        assertEquals(1, sent.getStatus());
        assertEquals(70, sent.getValue());
        assertEquals(Checksum.removeChecksum(target), sent.getToAddress());
        assertEquals(address(SEED, 0), sent.getFromAddress());

        // With security 2, each input's signature fills two tracks, so values are summed per
        // address before they are compared.
        Map<String, Long> moved = new LinkedHashMap<>();
        for (BelritoTransaction transaction : api.getBelritoTransactions(SEED).getData()) {
            for (BelritoTransactionTrack track : transaction.getList()) {
                if (track.getBundle().equals(transfer.getData())) {
                    moved.merge(track.getAddress(), track.getValue(), Long::sum);
                }
            }
        }
        // Map equality ignores order, so only the per-address sums matter.
        assertEquals(funds(Checksum.removeChecksum(target), 70, address(SEED, 0), -50, address(SEED, 1), -40, address(SEED, 3), 20), moved);
    }

    @Test
    public void transferIsRefusedForABadAddressOrAShortBalance() throws Exception {
        start(funds(address(SEED, 0), 50));

        DataWithStatus<String> badAddress = api.transfer(SEED, "NOT9AN9ADDRESS", 10);
        assertEquals(-1, badAddress.getStatus());
        assertNull(badAddress.getData());
        // 51 is more than the 50 funded; the balance check after it shows the refused transfers
        // spent nothing.
        assertEquals(-1, api.transfer(SEED, api.getFirstAddress(OTHER_SEED).getData(), 51).getStatus());
        assertEquals(Long.valueOf(50), api.getTotalBalance(SEED).getData());
    }

    @Test
    public void transferFailsWhenTheNodeRefusesTheBroadcast() throws Exception {
        // Only the broadcast is made to fail; every other command still reaches the normal stub,
        // so the transfer gets through signing and attaching first.
        start(new NodeStub(0, funds(address(SEED, 0), 50)) {
            @Override
            protected Object answer(HttpExchange exchange, JsonObject body) {
                if ("broadcastTransactions".equals(body.get("command").getAsString())) {
                    throw new IllegalStateException("Node refuses the broadcast");
                }
                return super.answer(exchange, body);
            }
        });

        DataWithStatus<String> transfer = api.transfer(SEED, api.getFirstAddress(OTHER_SEED).getData(), 10);
        assertEquals(-1, transfer.getStatus());
        assertNull(transfer.getData());
    }

    @Test
    public void unknownHashAnswersMinusTwo() throws Exception {
        start(funds());

        // No bundle or transaction has this hash, so the stub gives an empty list.
        DataWithStatus<QueryTransaction> result = api.getTransactionByHash(StringUtils.repeat('A', 81));
        assertEquals(-2, result.getStatus());
        assertNull(result.getData());
    }

    @Test
    public void exchangeRatesRoundHalfUpAndTakeGitAsGim() throws Exception {
        start(funds());

        // The stand-in's rates are GIM 1 and USD 1.234565: half-even would give 1.23456.
        assertEquals(new BigDecimal("1.23457"), api.getExchangeRate("GIM", "USD").getData());
        // Lower-case git is read as GIM.
        assertEquals(new BigDecimal("1.23457"), api.getExchangeRate("git", "USD").getData());
        // 1 / 1.234565 is about 0.8100019, kept at five decimals.
        assertEquals(new BigDecimal("0.81000"), api.getExchangeRate("USD", "Git").getData());

        // Unlike other failures, an unknown currency gives a zero amount, not null.
        DataWithStatus<BigDecimal> unknown = api.getExchangeRate("XYZ", "GIM");
        assertEquals(-1, unknown.getStatus());
        assertEquals(0, unknown.getData().signum());
    }
}
