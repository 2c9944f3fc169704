/*
 * Serializable folded group with a key, name and avatar, holding a list of
 * OfficialAccountConfigVo.AccountItem entries.
 */
package com.cydetec.link.bean;

import java.io.Serializable;
import java.util.List;

public class FoldItem implements Serializable {
    public String key;
    public String name;
    public String avatar;
    public List<OfficialAccountConfigVo.AccountItem> list;
}
