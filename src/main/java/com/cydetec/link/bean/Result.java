/*
 * Generic response wrapper with an error number, an error message and a typed data payload.
 */
package com.cydetec.link.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Result<T> implements Serializable{

    /**
     * Read from either errno or errorno, and stays 0 when neither key is present.
     */
    @Expose
    @SerializedName(value = "errno",alternate = "errorno")
    public int errno;

    @Expose
    public String error;

    /**
     * Expose only has an effect when Gson is built to exclude fields that lack it.
     */
    @Expose
    public T data;


    private static final long serialVersionUID = 1L;
}
