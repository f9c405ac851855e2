/*
 * BaseException subtype that passes its message unchanged to the parent constructor.
 */
package com.belrito.api.error;

public class NoSuchRecordException extends BaseException {
    public NoSuchRecordException(String msg) {
        super(msg);
    }
}
