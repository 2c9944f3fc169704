/*
 * Holds the id list as passed, by reference, so later changes to it show through.
 */
package com.cydetec.plugin.linkim.event;

import java.util.List;

/**
 * 查询好友关注状态
 */
public class QueryFollowStatusEvent {
    public List<String> ucIds;

    public QueryFollowStatusEvent(List<String> list) {
        ucIds = list;
    }
}
