/*
 * Base for the pages of the user-card screen. setInitInfo must run before the view is created,
 * because onViewCreated draws mUserCard right away. The change hooks redraw the current view.
 * getUserCardView reaches the host activity, which must implement IUserCardDetail.IView.
 */
package com.cydetec.sdk.chatui.component.usercard.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.cydetec.sdk.chatui.component.usercard.IUserCardDetail;
import com.cydetec.sdk.chatui.component.usercard.UserCardDetailPresenter;
import com.cydetec.sdk.chatui.component.usercard.bean.UserCard;

/**
 * 名片管理页的一页：显示setInitInfo给的名片
 */
public abstract class UserCardFragment extends Fragment {
    protected UserCard mUserCard;
    protected UserCardDetailPresenter<?> mPresenter;
    protected long mConvId;

    /**
     * 在显示前调用；再次显示时换成新的名片
     */
    public void setInitInfo(UserCard userCard, UserCardDetailPresenter<?> presenter, long convId) {
        mUserCard = userCard;
        mPresenter = presenter;
        mConvId = convId;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Draws as soon as the view exists, so the card set earlier appears without a separate
        // call.
        showUserCard(view);
    }

    /**
     * 返回键
     */
    public abstract void onBackClick();

    public void onUserCardExtInfoChange() {
        showUserCard(getView());
    }

    public void onUserCardIntroduceChange() {
        showUserCard(getView());
    }

    /**
     * 把mUserCard显示到页面上
     */
    protected abstract void showUserCard(View view);

    protected IUserCardDetail.IView getUserCardView() {
        // The cast throws ClassCastException if the host activity does not implement IView.
        return (IUserCardDetail.IView) getActivity();
    }
}
