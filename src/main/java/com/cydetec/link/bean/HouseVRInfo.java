/*
 * Pairs a permission flag and a VR URL with the HouseVRBean it describes.
 */
package com.cydetec.link.bean;

import java.io.Serializable;

public class HouseVRInfo implements Serializable {
    public boolean permission;
    public String vrUrl;
    public HouseVRBean houseInfo;
}
