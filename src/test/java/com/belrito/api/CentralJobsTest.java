/*
 * Runs BelritoApi's charge calls against a CentralStub started on a free port for each test, with
 * belrito.central.url pointed at it before the API is built. Stopping the stub and clearing the
 * property after each test keeps saved charges and the URL from carrying into the next test. The
 * tests check that the currency list comes back and that charges are saved and paged under the
 * first address of the seed that made them.
 */
package com.belrito.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrito.api.dto.DataWithStatus;
import com.belrito.api.model.ChargeCurrency;
import com.belrito.api.model.ChargeListData;
import com.belrito.api.model.ChargeRecord;
import com.belrito.stubs.CentralStub;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import jota.utils.Checksum;

/**
 * The central jobs through BelritoApi against the central stand-in, found by belrito.central.url.
 */
public class CentralJobsTest {

    private static final String SEED = StringUtils.repeat('C', 81);
    private static final String OTHER_SEED = StringUtils.repeat('D', 81);

    private CentralStub central;
    private BelritoApi api;

    @Before
    public void start() throws Exception {
        central = new CentralStub(0);
        System.setProperty("belrito.central.url", "http://127.0.0.1:" + central.getPort() + "/api/");
        api = new BelritoApi("http://127.0.0.1:9/");
    }

    @After
    public void stop() {
        central.stop();
        System.clearProperty("belrito.central.url");
    }

    @Test
    public void chargeCurrenciesAreListed() {
        DataWithStatus<List<ChargeCurrency>> currencies = api.getChargeCurrencyList();

        assertEquals(1, currencies.getStatus());
        assertTrue(currencies.getData().size() >= 2);
        assertEquals("BTC", currencies.getData().get(0).getSymbol());
    }

    @Test
    public void chargesAreListedByPageUnderTheSeedsFirstAddress() throws Exception {
        for (int i = 1; i <= 3; i++) {
            // Three BTC charges of 0.00001, 0.00002 and 0.00003 for 100, 200 and 300; the page
            // checks below rely on the records keeping this order.
            assertEquals(1, api.charge(SEED, "BTC", 0.00001 * i, "PAYER", 100 * i, "RECEIVER", "5550100").getStatus());
        }
        // This charge goes under the other seed's first address, so it must show up in neither of
        // SEED's pages.
        api.charge(OTHER_SEED, "ETH", 2.5, "OTHER9PAYER", 7, "OTHER9RECEIVER", "5550199");

        ChargeListData first = api.getChargeList(SEED, 1, 2).getData();
        assertEquals(2, first.getChargeList().size());
        // Three records at two per page give (3 + 2 - 1) / 2 = 2 pages.
        assertEquals(2, first.getTotalPage());
        ChargeRecord saved = first.getChargeList().get(0);
        // The record is filed under SEED's first address without checksum, not under the RECEIVER
        // argument.
        assertEquals(Checksum.removeChecksum(api.getFirstAddress(SEED).getData()), saved.getChargeAddress());
        assertEquals("BTC", saved.getPayCurrency());
        assertEquals(0.00001, saved.getPayValue(), 0);
        assertEquals(Long.valueOf(100), saved.getChargeValue());
        // No call passes GIT, yet the saved record holds it as the charge currency.
        assertEquals("GIT", saved.getChargeCurrency());

        DataWithStatus<ChargeListData> second = api.getChargeList(SEED, 2, 2);
        assertEquals(1, second.getStatus());
        // Page 2 starts at record (2 - 1) * 2 = 2, the third charge, so it holds that one alone.
        assertEquals(Long.valueOf(300), second.getData().getChargeList().get(0).getChargeValue());
        assertEquals(1, second.getData().getChargeList().size());

        List<ChargeRecord> others = api.getChargeList(OTHER_SEED, 1, 10).getData().getChargeList();
        assertEquals(1, others.size());
        assertEquals("ETH", others.get(0).getPayCurrency());
    }
}
