// Stand-in code in stubs/, not part of the library: it replaces the ledger node and the central service, which cannot be had here.
package com.belrito.stubs;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the central charge service, not the service itself: three POST endpoints under
 * /api/ on loopback. The currencies come from stubs/currencies.json; charges are kept in memory.
 */
public class CentralStub extends StubServer {

    private final List<Map<String, Object>> charges = new ArrayList<>();

    /**
     * Starts on 127.0.0.1; port 0 takes a free one.
     */
    public CentralStub(int port) throws IOException {
        super(port, "/api/");
    }

    @Override
    protected Object answer(HttpExchange exchange, JsonObject body) {
        switch (exchange.getRequestURI().getPath()) {
            case "/api/charge/getChargeCurrency":
                return reply(GSON.fromJson(readData("currencies.json"), JsonObject.class).get("currencies"));
            case "/api/charge/saveCharge":
                Map<String, Object> record = new LinkedHashMap<>();
                record.put("id", String.valueOf(charges.size() + 1));
                record.put("createDate", System.currentTimeMillis());
                for (String name : new String[] {"useCurrency", "userPayAddress", "currency", "chargeAddress", "receivedAddress", "phone"}) {
                    record.put(name, body.has(name) ? body.get(name).getAsString() : null);
                }
                record.put("chargeValue", new BigDecimal(body.get("chargeValue").getAsString()));
                record.put("value", Long.parseLong(body.get("value").getAsString()));
                record.put("status", Integer.parseInt(body.get("status").getAsString()));
                charges.add(record);
                return reply(null);
            case "/api/charge/getListByPage":
                return reply(page(body.get("chargeAddress").getAsString(), Integer.parseInt(body.get("currentPage").getAsString()),
                        Integer.parseInt(body.get("pageSize").getAsString())));
            default:
                throw new IllegalArgumentException("Unknown path: " + exchange.getRequestURI().getPath());
        }
    }

    private static Map<String, Object> reply(Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", 1);
        reply.put("data", data);
        return reply;
    }

    /**
     * Page currentPage, counted from 1, of the address's records, and the number of pages.
     */
    private Map<String, Object> page(String chargeAddress, int currentPage, int pageSize) {
        if (currentPage < 1 || pageSize < 1) {
            throw new IllegalArgumentException("Pages count from 1 and hold at least one record");
        }
        List<Map<String, Object>> own = new ArrayList<>();
        for (Map<String, Object> charge : charges) {
            if (chargeAddress.equals(charge.get("chargeAddress"))) {
                own.add(charge);
            }
        }
        int from = (int) Math.min((long) (currentPage - 1) * pageSize, own.size());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("chargeList", own.subList(from, Math.min(from + pageSize, own.size())));
        data.put("totalPage", (own.size() + pageSize - 1) / pageSize);
        return data;
    }
}
