/*
 * Serializable pair of a user id and a schema string for one official account.
 */
package com.cydetec.link.bean;

import java.io.Serializable;

public class OfficialAccount implements Serializable {
    public String ucId;
    public String schema;
}
