/*
 * Phrase entry with an id, its text and a selection flag that starts false in both constructors.
 */
package com.cydetec.link.bean;

public class UsefulExpressionInfo {
    public String id;
    public String phrase;
    public boolean isSelected;

    public UsefulExpressionInfo() {

    }

    public UsefulExpressionInfo(String id, String phrase) {
        this.id = id;
        this.phrase = phrase;
    }
}
