// Stand-in code in stubs/, not part of the library: it replaces the ledger node and the central service, which cannot be had here.
package com.belrito.stubs;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jota.error.ArgumentException;
import jota.model.Bundle;
import jota.model.Transaction;
import jota.utils.BundleValidator;

/**
 * Stand-in for the ledger node, not the node itself: one POST endpoint on loopback whose JSON
 * body's "command" picks the work. The ledger is the transactions held in memory. Funded
 * addresses become confirmed one-track bundles; a broadcast bundle is confirmed (validity 1) when
 * jota's BundleValidator accepts it and its inputs hold the balance they spend, else it stays
 * pending (validity 0). attachToTangle chains and stamps a bundle but searches no nonce.
 */
public class NodeStub extends StubServer {

    private static final String NINES = "999999999999999999999999999999999999999999999999999999999999999999999999999999999";
    /**
     * The largest timestamp 27 trits hold, (3^27 - 1) / 2.
     */
    private static final long MAX_TIMESTAMP = 3812798742493L;

    /**
     * The transactions of each bundle hash, in the order the bundles came.
     */
    private final Map<String, List<Transaction>> bundles = new LinkedHashMap<>();
    private final Map<String, Integer> validity = new HashMap<>();
    private final Map<String, Transaction> transactions = new LinkedHashMap<>();

    /**
     * Starts on 127.0.0.1 (port 0 takes a free one) with the funded addresses, with or without
     * checksum, each as a confirmed bundle of one transaction.
     */
    public NodeStub(int port, Map<String, Long> funded) throws IOException {
        super(port, "/");
        for (Map.Entry<String, Long> fund : funded.entrySet()) {
            Bundle bundle = new Bundle();
            bundle.addEntry(1, fund.getKey().substring(0, 81), fund.getValue(), NINES.substring(0, 27), System.currentTimeMillis() / 1000);
            bundle.finalize(null);
            bundle.addTrytes(Collections.<String>emptyList());
            Transaction transaction = new Transaction(bundle.getTransactions().get(0).toTrytes());
            store(transaction);
            validity.put(transaction.getBundle(), 1);
        }
    }

    @Override
    protected Object answer(HttpExchange exchange, JsonObject body) {
        if (exchange.getRequestHeaders().getFirst("X-IOTA-API-Version") == null) {
            throw new IllegalArgumentException("X-IOTA-API-Version header missing");
        }
        String command = body.has("command") ? body.get("command").getAsString() : "";
        switch (command) {
            case "getTransactionsByAddresses":
                return Collections.singletonMap("transactions", transactionsByAddresses(strings(body, "addressList")));
            case "getBalances":
                List<Long> balances = new ArrayList<>();
                for (String address : strings(body, "addresses")) {
                    balances.add(balance(address));
                }
                return Collections.singletonMap("balances", balances);
            case "getTransactionsToApprove":
                // A real IOTA node picks these two tips by a weighted random walk; this stub gives
                // the newest stored transaction as trunk and the oldest as branch, or all nines
                // when nothing is stored.
                return tips();
            case "attachToTangle":
                return Collections.singletonMap("trytes", attach(body.get("trunkTransaction").getAsString(),
                        body.get("branchTransaction").getAsString(), strings(body, "trytes")));
            case "broadcastTransactions":
                broadcast(strings(body, "trytes"));
                return new HashMap<>();
            case "getTransactionByAddressesAndHash":
                return Collections.singletonMap("list", query(body.get("hash").getAsString()));
            case "exchangeRate":
                return Collections.singletonMap("map", GSON.fromJson(readData("rates.json"), JsonObject.class).get("rates"));
            default:
                throw new IllegalArgumentException("Unknown command: " + command);
        }
    }

    private static List<String> strings(JsonObject body, String name) {
        return GSON.fromJson(body.get(name), new TypeToken<List<String>>() { }.getType());
    }

    private void store(Transaction transaction) {
        transactions.put(transaction.getHash(), transaction);
        List<Transaction> bundle = bundles.computeIfAbsent(transaction.getBundle(), hash -> new ArrayList<>());
        bundle.add(transaction);
        bundle.sort(Comparator.comparingLong(Transaction::getCurrentIndex));
    }

    private static Transaction parse(String trytes) {
        Transaction transaction = trytes.length() == 2673 ? new Transaction(trytes) : null;
        if (transaction == null || transaction.getHash() == null) {
            throw new IllegalArgumentException("Not transaction trytes");
        }
        return transaction;
    }

    private List<Map<String, Object>> transactionsByAddresses(List<String> addressList) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map.Entry<String, List<Transaction>> bundle : bundles.entrySet()) {
            List<Map<String, Object>> tracks = new ArrayList<>();
            boolean touches = false;
            for (Transaction transaction : bundle.getValue()) {
                touches |= addressList.contains(transaction.getAddress());
                Map<String, Object> track = new LinkedHashMap<>();
                track.put("address", transaction.getAddress());
                track.put("value", transaction.getValue());
                track.put("hash", transaction.getHash());
                track.put("bundle", transaction.getBundle());
                track.put("currentIndex", transaction.getCurrentIndex());
                track.put("lastIndex", transaction.getLastIndex());
                tracks.add(track);
            }
            if (touches) {
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("list", tracks);
                entry.put("validity", validity.get(bundle.getKey()));
                result.add(entry);
            }
        }
        return result;
    }

    /**
     * The sum of the values on the address in confirmed bundles.
     */
    private long balance(String address) {
        long balance = 0;
        for (Transaction transaction : transactions.values()) {
            if (transaction.getAddress().equals(address) && validity.getOrDefault(transaction.getBundle(), 0) == 1) {
                balance += transaction.getValue();
            }
        }
        return balance;
    }

    private Map<String, String> tips() {
        List<String> hashes = new ArrayList<>(transactions.keySet());
        Map<String, String> tips = new LinkedHashMap<>();
        tips.put("trunkTransaction", hashes.isEmpty() ? NINES : hashes.get(hashes.size() - 1));
        tips.put("branchTransaction", hashes.isEmpty() ? NINES : hashes.get(0));
        return tips;
    }

    /**
     * Chains the bundle from its last transaction down: the last one points at trunk and branch,
     * each other one at the next transaction and at trunk.
     */
    private List<String> attach(String trunkTransaction, String branchTransaction, List<String> trytes) {
        List<Transaction> bundle = new ArrayList<>();
        for (String transactionTrytes : trytes) {
            bundle.add(parse(transactionTrytes));
        }
        bundle.sort(Comparator.comparingLong(Transaction::getCurrentIndex));
        String[] attached = new String[bundle.size()];
        String nextHash = null;
        for (int i = bundle.size() - 1; i >= 0; i--) {
            Transaction transaction = bundle.get(i);
            transaction.setTrunkTransaction(nextHash == null ? trunkTransaction : nextHash);
            transaction.setBranchTransaction(nextHash == null ? branchTransaction : trunkTransaction);
            transaction.setAttachmentTimestamp(System.currentTimeMillis());
            transaction.setAttachmentTimestampLowerBound(0);
            transaction.setAttachmentTimestampUpperBound(MAX_TIMESTAMP);
            attached[i] = transaction.toTrytes();
            nextHash = parse(attached[i]).getHash();
        }
        return Arrays.asList(attached);
    }

    private void broadcast(List<String> trytes) {
        Set<String> received = new LinkedHashSet<>();
        for (String transactionTrytes : trytes) {
            Transaction transaction = parse(transactionTrytes);
            if (!transactions.containsKey(transaction.getHash())) {
                store(transaction);
                received.add(transaction.getBundle());
            }
        }
        for (String bundleHash : received) {
            if (validity.getOrDefault(bundleHash, 0) == 0) {
                // A real IOTA node confirms nothing at broadcast; confirmation comes later through
                // milestones. Here a bundle still at 0 is judged again each time a broadcast adds
                // new transactions to it.
                validity.put(bundleHash, isConfirmable(bundles.get(bundleHash)) ? 1 : 0);
            }
        }
    }

    /**
     * A whole bundle that jota's validator accepts and whose inputs hold what they spend.
     */
    private boolean isConfirmable(List<Transaction> bundle) {
        try {
            if (bundle.size() != bundle.get(0).getLastIndex() + 1 || !BundleValidator.isBundle(new Bundle(bundle, bundle.size()))) {
                return false;
            }
        } catch (ArgumentException e) {
            return false;
        }
        Map<String, Long> spent = new HashMap<>();
        for (Transaction transaction : bundle) {
            if (transaction.getValue() < 0) {
                spent.merge(transaction.getAddress(), -transaction.getValue(), Long::sum);
            }
        }
        for (Map.Entry<String, Long> input : spent.entrySet()) {
            if (balance(input.getKey()) < input.getValue()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The bundle of that bundle or transaction hash as one QueryTransaction, or none.
     */
    private List<Map<String, Object>> query(String hash) {
        List<Transaction> bundle = bundles.get(hash);
        if (bundle == null && transactions.containsKey(hash)) {
            bundle = bundles.get(transactions.get(hash).getBundle());
        }
        if (bundle == null) {
            return new ArrayList<>();
        }
        Transaction first = bundle.get(0);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("hash", hash);
        result.put("status", validity.get(first.getBundle()));
        result.put("code", "GIM");
        result.put("time", first.getTimestamp());
        result.put("value", first.getValue());
        result.put("decimals", 0);
        result.put("toAddress", first.getAddress());
        for (Transaction transaction : bundle) {
            if (transaction.getValue() < 0) {
                result.put("fromAddress", transaction.getAddress());
                break;
            }
        }
        return Collections.singletonList(result);
    }
}
