/*
 * Holds the numeric errno and the error text exactly as received, without interpreting either.
 */
package com.cydetec.plugin.linkim.event;

/**
 * 设置关注Response
 */
public class SetFollowingResponseEvent {
    public int errno;
    public String error;

    public SetFollowingResponseEvent(int errno, String error) {
        this.errno = errno;
        this.error = error;
    }
}
