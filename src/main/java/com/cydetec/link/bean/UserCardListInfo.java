/*
 * Data holder pairing a has-card flag with the user's list of cards.
 */
package com.cydetec.link.bean;

import com.cydetec.sdk.chatui.component.usercard.bean.UserCard;

import java.util.List;

public class UserCardListInfo {

    public boolean has_card;      //是否有名片
    public List<UserCard> list;   //名片列表

}
