/*
 * Callbacks the card-management screen provides. The presenter reports query results, saved cards
 * and cards to send through them. The page fragments reach them through their host activity to
 * switch pages or show toasts.
 */
package com.cydetec.sdk.chatui.component.usercard;

import com.cydetec.sdk.chatui.component.usercard.bean.UserCard;
import com.cydetec.sdk.im.bean.UniversalCardBean;

/**
 * 名片管理页的契约
 */
public interface IUserCardDetail {

    interface IView {
        /**
         * @param userCard     查询失败时为null
         * @param isMyUserCard 是否已有自己的名片，否则userCard是待创建的名片
         */
        void initUserCardDetail(UserCard userCard, boolean isMyUserCard);

        /**
         * Each changeTo method receives the card that the next page should display.
         */
        void changeToCreateUserCardFragment(UserCard userCard);

        void changeToEditUserCardFragment(UserCard userCard);

        void changeToMyUserCardFragment(UserCard userCard);

        void sendUserCardToChat(UniversalCardBean card);

        void onUserCardExtInfoChanged();

        void onUserCardIntroduceChanged();

        void toast(int resId);

        void toast(String message);
    }
}
