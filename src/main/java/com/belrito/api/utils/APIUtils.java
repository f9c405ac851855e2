package com.belrito.api.utils;

import com.belrito.api.model.BelritoTransfer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jota.error.ArgumentException;
import jota.pow.ICurl;
import jota.pow.SpongeFactory;
import jota.utils.Converter;
import jota.utils.IotaAPIUtils;
import jota.utils.Signing;

/**
 * Address derivation and bundle signing on Kerl.
 */
public class APIUtils {

    private final static int HASH_LENGTH = 243;
    private final static int KEY_FRAGMENT_LENGTH = 6561;
    private final static int ESSENCE_START = 2187;
    private final static int ESSENCE_END = 2349;

    public static String generateAddress(String seed, int security, int index, boolean checksum) throws ArgumentException {
        return IotaAPIUtils.newAddress(seed, security, index, checksum, SpongeFactory.create(SpongeFactory.Mode.KERL));
    }

    /**
     * Numbers the transfers as one bundle, hashes it, signs every input (value below 0) with the
     * key of its address's position in addressList, and returns the trytes of each transfer. An
     * input's signature spans its own entry and the security - 1 entries after it.
     */
    public static List<String> toTrytes(String seed, List<String> addressList, List<BelritoTransfer> transfers, int security) throws ArgumentException {
        int lastIndex = transfers.size() - 1;
        for (int i = 0; i <= lastIndex; i++) {
            transfers.get(i).setCurrentIndex(i);
            transfers.get(i).setLastIndex(lastIndex);
        }

        Signing signing = new Signing(SpongeFactory.create(SpongeFactory.Mode.KERL));
        String bundleHash = bundleHash(transfers);
        // A normalized 13 would reveal too much of the key; a new obsolete tag gives a new hash.
        while (Arrays.stream(signing.normalizedBundle(bundleHash)).anyMatch(value -> value == 13)) {
            BelritoTransfer first = transfers.get(0);
            int[] obsoleteTagTrits = Converter.trits(first.getObsoleteTag());
            Converter.increment(obsoleteTagTrits, obsoleteTagTrits.length);
            first.setObsoleteTag(Converter.trytes(obsoleteTagTrits));
            bundleHash = bundleHash(transfers);
        }
        for (BelritoTransfer transfer : transfers) {
            transfer.setBundle(bundleHash);
        }

        int[] normalizedBundle = signing.normalizedBundle(bundleHash);
        for (int i = 0; i <= lastIndex; i++) {
            BelritoTransfer input = transfers.get(i);
            if (input.getValue() >= 0) {
                continue;
            }
            int[] key = signing.key(Converter.trits(seed), addressList.indexOf(input.getAddress()), security);
            for (int j = 0; j < security; j++) {
                int[] keyFragment = Arrays.copyOfRange(key, KEY_FRAGMENT_LENGTH * j, KEY_FRAGMENT_LENGTH * (j + 1));
                int[] bundleFragment = Arrays.copyOfRange(normalizedBundle, 27 * (j % 3), 27 * (j % 3 + 1));
                transfers.get(i + j).setSignatureFragments(Converter.trytes(signing.signatureFragment(bundleFragment, keyFragment)));
            }
        }

        List<String> trytes = new ArrayList<>();
        for (BelritoTransfer transfer : transfers) {
            trytes.add(transfer.toTrytes());
        }
        return trytes;
    }

    private static String bundleHash(List<BelritoTransfer> transfers) {
        ICurl kerl = SpongeFactory.create(SpongeFactory.Mode.KERL);
        for (BelritoTransfer transfer : transfers) {
            // The essence: address, value, obsolete tag, timestamp, current and last index.
            int[] essence = Converter.trits(transfer.toTrytes().substring(ESSENCE_START, ESSENCE_END));
            kerl.absorb(essence, 0, essence.length);
        }
        int[] hash = new int[HASH_LENGTH];
        kerl.squeeze(hash, 0, HASH_LENGTH);
        return Converter.trytes(hash);
    }
}
