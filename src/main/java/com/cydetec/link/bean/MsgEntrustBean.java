/*
 * Gson target for one entrust message. Each field reads the JSON key written in its annotation, so
 * a Java field can be renamed safely as long as its annotation is left unchanged. The fields cover
 * the message itself, the operator, the owner, the house and its prices. Unlike the String fields,
 * which stay null, the long and int fields default to 0 when their key is absent.
 */
package com.cydetec.link.bean;

import com.google.gson.annotations.SerializedName;

public class MsgEntrustBean {
    @SerializedName("msg_title")
    public String msg_title;
    @SerializedName("send_time")
    public long send_time;
    @SerializedName("news_id")
    public String news_id;
    @SerializedName("type")
    public String type;
    @SerializedName("title")
    public String title;
    @SerializedName("content")
    public String content;
    @SerializedName("desc")
    public String desc;
    @SerializedName("reason")
    public String reason;
    @SerializedName("brief_content")
    public String brief_content;
    @SerializedName("status")
    public String status;
    @SerializedName("op_name")
    public String op_name;
    @SerializedName("op_mobile")
    public String op_mobile;
    @SerializedName("op_ucid")
    public String op_ucid;
    @SerializedName("owner_name")
    public String owner_name;
    @SerializedName("owner_mobile")
    public String owner_mobile;
    @SerializedName("owner_ucid")
    public String owner_ucid;
    @SerializedName("house_code")
    public String house_code;
    @SerializedName("house_url")
    public String house_url;
    @SerializedName("house_status")
    public String house_status;
    @SerializedName("house_type")
    public String house_type;
    /**
     * Read as a long, so Gson fails on a non-numeric JSON value here; expect_price_new is read
     * separately as a String and is not derived from this field.
     */
    @SerializedName("expect_price")
    public long expect_price;
    @SerializedName("expect_price_new")
    public String expect_price_new;
    @SerializedName("delegate_time")
    public String delegate_time;
    @SerializedName("expect_month")
    public int expect_month;
    @SerializedName("current_price")
    public long current_price;
    @SerializedName("current_price_new")
    public String current_price_new;
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("delegation_id")
    public String delegation_id;
    @SerializedName("community_name")
    public String community_name;
    @SerializedName("building_name")
    public String building_name;
}
