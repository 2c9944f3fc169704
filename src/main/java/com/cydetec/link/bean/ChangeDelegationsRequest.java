/*
 * Request body carrying a delegation id, an action, a house code and a reason, all set once
 * through the single constructor.
 */
package com.cydetec.link.bean;

/**
 * 取消委托上下架请求body
 */

public class ChangeDelegationsRequest {
    /**
     * Each argument is stored exactly as given, with no null or value check.
     */
    public ChangeDelegationsRequest(String delegationId, String action, String houseCode, String reason ) {
        this.delegationId = delegationId;
        this.action = action;
        this.houseCode = houseCode;
        this.reason = reason;
    }

    public String delegationId;
    public String action;
    public String houseCode;
    public String reason;
}
