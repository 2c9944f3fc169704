/*
 * Describes one mini-program entry from the list response and derives where its package lives on
 * disk.
 */
package com.cydetec.bkm.net;

import com.cydetec.bkm.util.Md5Utils;

import java.io.Serializable;

/**
 * 小程序的数据项，包含小程序在平台上的id
 */
public class BkMItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String logo;  // 小程序的图标
    public String abbr;  // 小程序名字
    public String app_id;  // 小程序id
    public String md5;  // 做文件校验
    public String cdn_url; // 小程序的文件路径
    public int release_version;
    public String mini_sdk_version;

    // 通过 app_id + abbr + release_version 生成的 md5 串
    public String getFileName() {
        // Hashes app_id + abbr + release_version, so a new release gets a new name and never
        // reuses an old zip. Example: app_id a1, abbr x and version 2 hash the string a1x2.
        return Md5Utils.md5(app_id + abbr + release_version) + ".zip";
    }

    /**
     * The same hash without .zip names the unpack directory beside the zip.
     */
    public String getFileDir() {
        return Md5Utils.md5(app_id + abbr + release_version);
    }

    @Override
    public String toString() {
        return "BkMItem{" +
                "app_id='" + app_id + '\'' +
                ", md5='" + md5 + '\'' +
                ", release_version=" + release_version +
                ", mini_sdk_version='" + mini_sdk_version + '\'' +
                ", abbr='" + abbr + '\'' +
                ", logo='" + logo + '\'' +
                ", cdn_url='" + cdn_url + '\'' +
                '}';
    }
}
