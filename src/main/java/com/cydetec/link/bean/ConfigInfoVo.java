/*
 * Maps the JSON key "switch", a Java keyword, onto a list of strings.
 */
package com.cydetec.link.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConfigInfoVo {

    @SerializedName("switch")
    public List<String> switchVoList;
}
