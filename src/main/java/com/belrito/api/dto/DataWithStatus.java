package com.belrito.api.dto;

/**
 * What every BelritoApi call returns: a status (1 success, -1 failure, -2 unknown hash) and the
 * data, which is null on failure unless the call says otherwise.
 */
public class DataWithStatus<T> {

    private int status;
    private T data;

    public DataWithStatus(int status, T data) {
        this.status = status;
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }
}
