/*
 * Response wrapper exposing the returned tryte strings, which stay null unless deserialization
 * sets them.
 */
package com.belrito.api.dto.response;

import java.util.List;

public class AttachToTangleResponse {

    private List<String> trytes;

    public List<String> getTrytes() {
        return trytes;
    }
}
