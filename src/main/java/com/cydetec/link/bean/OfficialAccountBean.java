/*
 * Groups OfficialAccount entries into three separate lists: system, subscribe and notice accounts.
 */
package com.cydetec.link.bean;

import java.io.Serializable;
import java.util.List;

public class OfficialAccountBean implements Serializable {
    public List<OfficialAccount> systemAccount;
    public List<OfficialAccount> subscribeAccount;
    public List<OfficialAccount> noticeAccount;
}
