package com.belrito.api.dto.response;

/**
 * Reply of the central service: a status, 1 on success, and the data of the call.
 */
public class BaseStatusResponse<T> {

    private int status;
    private T data;

    public int getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }
}
