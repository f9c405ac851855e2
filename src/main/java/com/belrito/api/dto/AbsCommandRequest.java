/*
 * Base request body holding the command name that each subclass passes up through its constructor.
 */
package com.belrito.api.dto;

public class AbsCommandRequest {

    private String command;

    public AbsCommandRequest(String command) {
        this.command = command;
    }

}
