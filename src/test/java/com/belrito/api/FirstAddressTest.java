/*
 * Checks that getFirstAddress works without a node and gives 81 trytes plus a 9-tryte checksum, 90
 * in all, with a valid checksum, the same result for the same seed and a different one for another
 * seed.
 */
package com.belrito.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.belrito.api.dto.DataWithStatus;

import org.apache.commons.lang3.StringUtils;
import org.junit.Test;

import jota.utils.Checksum;

public class FirstAddressTest {

    @Test
    public void firstAddressIsDerivedFromTheSeedAlone() throws Exception {
        // No node listens here: the first address needs none.
        BelritoApi api = new BelritoApi.Builder("http://127.0.0.1:9/").build();
        DataWithStatus<String> first = api.getFirstAddress(StringUtils.repeat('A', 81));

        assertEquals(1, first.getStatus());
        assertEquals(90, first.getData().length());
        assertTrue(Checksum.isValidChecksum(first.getData()));
        assertEquals(first.getData(), api.getFirstAddress(StringUtils.repeat('A', 81)).getData());
        assertNotEquals(first.getData(), api.getFirstAddress(StringUtils.repeat('B', 81)).getData());
    }
}
