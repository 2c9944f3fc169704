/*
 * Form page for a card not yet saved. Back finishes the whole activity without saving, because
 * there is no stored card page to return to.
 */
package com.cydetec.sdk.chatui.component.usercard.fragment;

import com.cydetec.sdk.chatui.R;

/**
 * 创建名片：表单预填我的信息，返回即离开
 */
public class CreateUserCardFragment extends UserCardFormFragment {

    @Override
    protected int titleResId() {
        return R.string.chatui_user_card_create;
    }

    @Override
    public void onBackClick() {
        getActivity().finish();
    }
}
