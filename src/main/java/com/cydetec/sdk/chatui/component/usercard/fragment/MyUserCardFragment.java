/*
 * Read-only page for my saved card, with back, edit and send buttons. The base class calls
 * showUserCard once the view exists; it fills each row from mUserCard and hides empty rows. Edit
 * asks the host activity to open the form with the same card. Send passes the card to the
 * presenter, which turns it into a chat card.
 */
package com.cydetec.sdk.chatui.component.usercard.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;

/**
 * 我的名片：可编辑，可发送到会话
 */
public class MyUserCardFragment extends UserCardFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chatui_fragment_my_user_card, container, false);
        view.findViewById(R.id.iv_user_card_back).setOnClickListener(this);
        view.findViewById(R.id.btn_user_card_edit).setOnClickListener(this);
        view.findViewById(R.id.btn_user_card_send).setOnClickListener(this);
        return view;
    }

    @Override
    protected void showUserCard(View view) {
        // There is nothing to draw before setInitInfo has given a card, or when no view exists
        // (getView() is null before onCreateView and after the view is destroyed).
        if (view == null || mUserCard == null) {
            return;
        }
        ConvUiHelper.loadAvatar(getContext(), mUserCard.avatar, (ImageView) view.findViewById(R.id.iv_user_card_avatar),
                R.dimen.chatui_chat_avatar_size, R.dimen.chatui_chat_avatar_size, false);
        setText(view, R.id.tv_user_card_name, mUserCard.name);
        // Joins company and position with one space and drops either one when it is empty, the
        // same rule as the presenter's join.
        setText(view, R.id.tv_user_card_position, TextUtils.isEmpty(mUserCard.company) ? mUserCard.position
                : TextUtils.isEmpty(mUserCard.position) ? mUserCard.company : mUserCard.company + " " + mUserCard.position);
        setText(view, R.id.tv_user_card_phone, mUserCard.phone);
        setText(view, R.id.tv_user_card_introduce, mUserCard.introduce);
        setText(view, R.id.tv_user_card_ext_info, mUserCard.ext_info);
    }

    /**
     * 没有内容的项不显示
     */
    private static void setText(View view, int id, String text) {
        // The text is set even when empty, so a redrawn row clears its old text before it is
        // hidden.
        TextView textView = view.findViewById(id);
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackClick() {
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        // When the analytics bridge returns 1, the click stops here and no button action runs.
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
        if (v.getId() == R.id.iv_user_card_back) {
            onBackClick();
        } else if (v.getId() == R.id.btn_user_card_edit) {
            // The card is passed unchanged, so the edit form starts from these values.
            getUserCardView().changeToEditUserCardFragment(mUserCard);
        } else if (v.getId() == R.id.btn_user_card_send) {
            mPresenter.sendUserCard(getContext(), mUserCard);
        }
    }
}
