package com.cydetec.sdk.im.exception;

/**
 * Stand-in for the IM SDK (not here): a failed IM call.
 */
public class IMException extends Exception {

    public IMException(String message) {
        super(message);
    }

    public IMException(Throwable cause) {
        super(cause);
    }
}
