/*
 * Carries the parameters of a chooseImage request from H5: how many images, the allowed source and
 * size types, and the callback name and request id used to route the answer back.
 */
package com.cydetec.bkm.chooseimage;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 根据H5传给我们的数据生成的 chooseImage 请求实体类
 */
public class ChooseImageRequestInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public int count;
    public ArrayList<String> sourceType;
    public ArrayList<String> sizeType;
    public String callbackName;
    public String requestId;

    @Override
    public String toString() {
        return "ChooseImageRequestInfo{" +
                "count=" + count +
                ", sourceType=" + sourceType +
                ", sizeType=" + sizeType +
                ", callbackName='" + callbackName + '\'' +
                ", requestId='" + requestId + '\'' +
                '}';
    }
}
