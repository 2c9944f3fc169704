/*
 * Serializable city record with a code, name, abbreviation and web field; since starts at a fixed
 * default unless overwritten.
 */
package com.cydetec.link.bean;

import java.io.Serializable;

public class CityCodeInfo implements Serializable {
    private static final long serialVersionUID = -891946579940934948L;
    public String code;
    public String name;
    public String abbr;
    public long since = 1456761600L;
    public String mWeb;
}
