/*
 * Generic page of results that Gson fills from either of two key spellings for each field.
 */
package com.cydetec.link.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListVo<T> {

    @SerializedName(value = "list", alternate = "voList")
    public List<T> voList;
    @SerializedName(value = "total", alternate = "total_count")
    public int total;
    /**
     * Stays false when the JSON has neither more nor hasMore, because Gson builds the object
     * through the no-argument constructor, which runs this initializer.
     */
    @SerializedName(value = "more", alternate = "hasMore")
    public boolean more = false;

}
