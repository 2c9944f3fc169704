/*
 * Form page shared by creating and editing a card; subclasses supply the title and the back
 * action. showUserCard copies mUserCard into the edit fields. Save builds a new card from the
 * trimmed field text plus the identity fields the form does not show, and hands it to the
 * presenter. The presenter then switches to the my-card page on success or shows a toast on
 * failure.
 */
package com.cydetec.sdk.chatui.component.usercard.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.usercard.bean.UserCard;

/**
 * 创建和编辑名片共用的表单：保存时把填写的内容交给presenter保存
 */
abstract class UserCardFormFragment extends UserCardFragment implements View.OnClickListener {

    /**
     * 表单的标题
     */
    protected abstract int titleResId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chatui_fragment_user_card_form, container, false);
        ((TextView) view.findViewById(R.id.tv_user_card_title)).setText(titleResId());
        view.findViewById(R.id.iv_user_card_back).setOnClickListener(this);
        view.findViewById(R.id.btn_user_card_save).setOnClickListener(this);
        return view;
    }

    @Override
    protected void showUserCard(View view) {
        // Calling this again, as the ext-info and introduce change hooks do, overwrites any text
        // typed into the fields with mUserCard's values.
        if (view == null || mUserCard == null) {
            return;
        }
        ((EditText) view.findViewById(R.id.et_user_card_name)).setText(mUserCard.name);
        ((EditText) view.findViewById(R.id.et_user_card_phone)).setText(mUserCard.phone);
        ((EditText) view.findViewById(R.id.et_user_card_company)).setText(mUserCard.company);
        ((EditText) view.findViewById(R.id.et_user_card_position)).setText(mUserCard.position);
        ((EditText) view.findViewById(R.id.et_user_card_introduce)).setText(mUserCard.introduce);
        ((EditText) view.findViewById(R.id.et_user_card_ext_info)).setText(mUserCard.ext_info);
    }

    @Override
    public void onClick(View v) {
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
        if (v.getId() == R.id.iv_user_card_back) {
            onBackClick();
        } else if (v.getId() == R.id.btn_user_card_save) {
            mPresenter.saveUserCard(readForm());
        }
    }

    /**
     * 名片连同填写的内容
     */
    private UserCard readForm() {
        // Needs the view and mUserCard to exist, because it reads straight from the EditTexts and
        // copies ids from the current card.
        View view = getView();
        UserCard userCard = new UserCard();
        // card_id, ucid and avatar have no form fields, so they are copied from the current card.
        // A null card_id keeps a new card's save a create.
        userCard.card_id = mUserCard.card_id;
        userCard.ucid = mUserCard.ucid;
        userCard.avatar = mUserCard.avatar;
        userCard.name = text(view, R.id.et_user_card_name);
        userCard.phone = text(view, R.id.et_user_card_phone);
        userCard.company = text(view, R.id.et_user_card_company);
        userCard.position = text(view, R.id.et_user_card_position);
        userCard.introduce = text(view, R.id.et_user_card_introduce);
        userCard.ext_info = text(view, R.id.et_user_card_ext_info);
        return userCard;
    }

    private static String text(View view, int id) {
        // Trimmed, so a field holding only spaces is saved as an empty string.
        return ((EditText) view.findViewById(id)).getText().toString().trim();
    }
}
