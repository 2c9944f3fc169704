/*
 * Plain house summary nested in HouseVRInfo: price, title, image, room counts, area, community and
 * related text fields.
 */
package com.cydetec.link.bean;

public class HouseVRBean {

    public String houseId;
    public String id;
    public double totalPrice;
    public String title;
    public String img;
    public String desc;
    public int cookroomAmount;
    public int parlorAmount;
    public int toiletAmount;
    /**
     * Boxed Float, so it is null when no area is given, while the int counts default to 0.
     */
    public Float area;
    public int bedroomAmount;
    public int delType;
    public String mUrl;
    public String name;
    public String communityName;
    public String face;
}
