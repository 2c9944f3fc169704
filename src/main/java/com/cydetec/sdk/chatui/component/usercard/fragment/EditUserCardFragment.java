/*
 * Form page for an existing card. Back returns to the card page with mUserCard, which readForm
 * never modifies, so any typed changes are discarded.
 */
package com.cydetec.sdk.chatui.component.usercard.fragment;

import com.cydetec.sdk.chatui.R;

/**
 * 编辑名片：返回时不保存，回到我的名片
 */
public class EditUserCardFragment extends UserCardFormFragment {

    @Override
    protected int titleResId() {
        return R.string.chatui_user_card_edit;
    }

    @Override
    public void onBackClick() {
        getUserCardView().changeToMyUserCardFragment(mUserCard);
    }
}
