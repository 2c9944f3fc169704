/*
 * Holds the list reply's status code together with its BkMItem entries.
 */
package com.cydetec.bkm.net;

import java.util.ArrayList;

/**
 * 小程序列表接口的返回, code 为 10000 时成功
 */
public class BkMItemListResponse {
    public int code;
    public ArrayList<BkMItem> data;
}
