/*
 * Serializable request for phrase operations; each constructor fills only its own subset of fields
 * and leaves the rest null.
 */
package com.cydetec.link.bean;

import com.cydetec.common.utils.base.StringUtil;

import java.io.Serializable;
import java.util.List;

public class UsefulExpressionRequestInfo implements Serializable {

    public UsefulExpressionRequestInfo(String uc_id, String id, String phrase) {
        this.uc_id = uc_id;
        this.id = id;
        this.phrase = phrase;
    }

    /**
     * Only ids is set, built by StringUtil.stringListToString from the list, while uc_id, id and
     * phrase stay null.
     */
    public UsefulExpressionRequestInfo(List<String> ids) {
        this.ids = StringUtil.stringListToString(ids);
    }

    public UsefulExpressionRequestInfo(String uc_id, String phrase) {
        this.uc_id = uc_id;
        this.phrase = phrase;
    }


    public String uc_id;
    public String id;
    public String phrase;
    public String ids;


    private static final long serialVersionUID = 1L;
}
