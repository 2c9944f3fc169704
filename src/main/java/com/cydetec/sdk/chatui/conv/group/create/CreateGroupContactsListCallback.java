/*
 * Lets picker rows read the host's current user, choice mode and selection, and report changes
 * through the inherited listener method.
 */
package com.cydetec.sdk.chatui.conv.group.create;

/**
 * 选人列表向所在页面查询选择状态，并把选择告诉它
 */
public interface CreateGroupContactsListCallback extends OnSelectionStatusChangeListener {

    String getMyUserId();

    boolean isSingleChoose();

    boolean isUserSelected(String userId);

    /**
     * 保留的用户（如已在群里）不能取消
     */
    boolean isUserReserved(String userId);
}
