package com.cydetec.link.im.usercard.bean;

/**
 * 名片
 */
public class UserCard {
}
