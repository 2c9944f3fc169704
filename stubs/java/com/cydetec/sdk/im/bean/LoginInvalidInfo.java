package com.cydetec.sdk.im.bean;

/**
 * Stand-in for the IM SDK (not here): posted on EventBus when the server says the login is no
 * longer valid.
 */
public class LoginInvalidInfo {
    public int errno;
    public String error;

    public LoginInvalidInfo(int errno, String error) {
        this.errno = errno;
        this.error = error;
    }
}
