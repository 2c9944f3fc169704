/*
 * Groups a RetDataStatueVo, a MarkInfo and a blocked flag into one result.
 */
package com.cydetec.link.bean;

public class IsVocationAndBlockedData {
    public RetDataStatueVo vocationNotifyVo;
    public MarkInfo markInfo;
    public boolean blocked;

}
