/*
 * Carries a list of User rows by reference. The list is neither copied nor checked.
 */
package com.cydetec.plugin.linkim.event;

import com.cydetec.sdk.im.db.table.User;

import java.util.List;

public class InsertUserListEvent {
    public List<User> users;

    public InsertUserListEvent(List<User> users) {
        this.users = users;
    }
}
