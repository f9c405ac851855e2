/*
 * Declares one boxed duration field that stays null unless deserialization fills it.
 */
package com.belrito.api.dto;

public class AbstractResponse {

    private Long duration;
}
