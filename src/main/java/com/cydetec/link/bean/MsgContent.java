/*
 * Plain holder of a business id and two strings named original and thumbnail.
 */
package com.cydetec.link.bean;

public class MsgContent {
    public String bizId;
    public String original;
    public String thumbnail;
}
