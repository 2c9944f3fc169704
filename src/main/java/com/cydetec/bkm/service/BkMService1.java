/*
 * Overrides getActivityClass so the slot-1 service pairs with BkMActivity1, mirroring
 * BkMActivity1's getServiceClass.
 */
package com.cydetec.bkm.service;

import com.cydetec.bkm.activity.BkMActivity1;

/**
 * 第二个小程序进程 (slot 1) 的服务, 打开同进程的 BkMActivity1
 */
public class BkMService1 extends BkMService {

    @Override
    public Class getActivityClass() {
        return BkMActivity1.class;
    }
}
