package com.belrito.api.error;

/**
 * Base of the library's own checked exceptions.
 */
public class BaseException extends Exception {

    public BaseException(String msg) {
        super(msg);
    }
}
