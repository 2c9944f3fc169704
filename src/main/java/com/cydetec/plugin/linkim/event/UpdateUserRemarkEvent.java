/*
 * Pairs a user id with its new remark text, both stored unchanged.
 */
package com.cydetec.plugin.linkim.event;

public class UpdateUserRemarkEvent {

    public String userId;
    public String remark;

    public UpdateUserRemarkEvent(String userId, String remark) {
        this.userId = userId;
        this.remark = remark;
    }
}
