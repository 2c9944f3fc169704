/*
 * Makes the slot-1 page report BkMService1 as its service class, pairing the two.
 */
package com.cydetec.bkm.activity;

import com.cydetec.bkm.service.BkMService1;

/**
 * 第二个小程序进程 (slot 1) 的页面, 与 BkMService1 同进程
 */
public class BkMActivity1 extends BkMActivity {

    @Override
    public Class getServiceClass() {
        return BkMService1.class;
    }
}
