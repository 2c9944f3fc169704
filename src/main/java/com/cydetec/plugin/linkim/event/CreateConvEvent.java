/*
 * Carries a conversation type and a member id list, both stored as given without copying or
 * checks.
 */
package com.cydetec.plugin.linkim.event;

import java.util.List;

public class CreateConvEvent {

    public int convType;
    public List<String> memberIds;

    public CreateConvEvent(int convType, List<String> memberIds) {
        this.convType = convType;
        this.memberIds = memberIds;
    }

}
