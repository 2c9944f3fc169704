/*
 * Account configuration made of the grouped OfficialAccountBean, folded FoldItem groups and a top
 * list of AccountItem ids.
 */
package com.cydetec.link.bean;

import java.io.Serializable;
import java.util.List;

public class OfficialAccountConfigVo implements Serializable {
    public OfficialAccountBean officialAccount;
    public List<FoldItem> foldList;
    public List<AccountItem> topList;

    /**
     * Static nested class, so Gson can create it without an enclosing instance.
     */
    public static class AccountItem {
        public String ucId;
    }
}
