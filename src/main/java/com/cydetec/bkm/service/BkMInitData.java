/*
 * Serializable holder for token, ucid and appid, sent in a Bundle to BkMService; the fields start
 * as placeholder strings.
 */
package com.cydetec.bkm.service;

import java.io.Serializable;

public class BkMInitData implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mToken = "mToken";
    public String mUcid = "mUcid";
    public String mAppid = "mAppid";
}
