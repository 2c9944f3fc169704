/*
 * Carries a list of user ids, held by reference and not copied.
 */
package com.cydetec.plugin.linkim.event;

import java.util.List;

public class UpdateConvUserInfoEvent {

    public List<String> userIdList;

    public UpdateConvUserInfoEvent(List<String> userIdList) {
        this.userIdList = userIdList;
    }

}
