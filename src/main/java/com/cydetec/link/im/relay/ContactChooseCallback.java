package com.cydetec.link.im.relay;

public interface ContactChooseCallback {
    boolean isContactSingleChoose();
    /**
     * The object is a convId for conversations or a ucid for users.
     */
    boolean isContactSelected(Object object);
    //单选选中 或者 多选传入 selected 返回 true
    void onContactSelectionStatusChanged(SelectedContactInfo selectedContactInfo, boolean selected);
}
