package com.cydetec.sdk.chatui.conv.group.create;

import com.cydetec.sdk.im.net.response.ShortUserInfo;

/**
 * 选中或取消选中一个联系人
 */
public interface OnSelectionStatusChangeListener {

    /**
     * @param source 选择来源：1 联系人列表，3 搜索列表
     */
    void onSelectionStatusChanged(ShortUserInfo userInfo, boolean selected, int source);
}
