/*
 * Feeds an ExpandableListView from a list of group items, each of which owns its children. Every
 * list callback is delegated to the item at that position, and every mutating method ends with
 * notifyDataSetChanged. Item type codes are translated into the dense view-type indices the list
 * needs, with one table for groups and one for children, so recycled views only go to items of the
 * same type.
 */
package com.cydetec.sdk.chatui.component.contacts.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.cydetec.sdk.chatui.component.contacts.ui.childlist.IContactListChildItem;
import com.cydetec.sdk.chatui.component.contacts.ui.listitem.IContactListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人列表：一级项为分组，二级项为联系人或会话，视图由各项自己创建。
 * 视图按项的getItemType复用，同一种类型的项才会拿到彼此的视图
 */
public class ContactsListAdapter extends BaseExpandableListAdapter {

    /**
     * 一级项、二级项各自最多的视图种类
     */
    private static final int TYPE_COUNT = 8;

    private final LayoutInflater mInflater;
    private final List<IContactListItem> mItems = new ArrayList<>();
    /**
     * getItemType到视图种类序号的对应，按首次出现的顺序编号
     */
    private final List<Integer> mGroupTypes = new ArrayList<>();
    /**
     * Kept apart from mGroupTypes because group and child view types are counted independently.
     * Neither table is ever cleared, so an index stays tied to its type for the adapter's
     * lifetime.
     */
    private final List<Integer> mChildTypes = new ArrayList<>();

    public ContactsListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * 替换全部分组
     */
    public void updateList(List<IContactListItem> list) {
        updateList(list, true, false);
    }

    /**
     * @param clear   是否先清空已有的分组
     * @param atFirst 加在最前面，否则加在最后
     */
    public void updateList(List<IContactListItem> list, boolean clear, boolean atFirst) {
        // clear together with atFirst replaces everything. Without clear, atFirst prepends the new
        // groups in their given order; otherwise they are appended.
        if (clear) {
            mItems.clear();
        }
        // A null list is allowed here and only refreshes the view.
        if (list != null) {
            mItems.addAll(atFirst ? 0 : mItems.size(), list);
        }
        notifyDataSetChanged();
    }

    /**
     * 从groupIndex处插入分组
     */
    public void updateList(int groupIndex, List<IContactListItem> list) {
        // An index past the end is clamped, so 10 on a 3-group list appends; a negative index or a
        // null list throws.
        mItems.addAll(Math.min(groupIndex, mItems.size()), list);
        notifyDataSetChanged();
    }

    /**
     * 去掉最前面的count个分组
     */
    public void removeHeadItems(int count) {
        // count is clamped to the size, so removing 5 from 3 groups empties the list; a negative
        // count throws.
        mItems.subList(0, Math.min(count, mItems.size())).clear();
        notifyDataSetChanged();
    }

    public void removetData(List<IContactListItem> list) {
        // Removes every group equal to one in list, wherever it sits, using equals.
        mItems.removeAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the position of itemType in the table, appending it on first sight: group types 5,
     * 2, 5 map to 0, 1, 0. Only TYPE_COUNT distinct codes fit the range the list expects.
     */
    private static int typeIndex(List<Integer> types, int itemType) {
        int index = types.indexOf(itemType);
        if (index < 0) {
            types.add(itemType);
            index = types.size() - 1;
        }
        return index;
    }

    @Override
    public int getGroupCount() {
        return mItems.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mItems.get(groupPosition).getChildrenCount();
    }

    @Override
    public IContactListItem getGroup(int groupPosition) {
        return mItems.get(groupPosition);
    }

    @Override
    public IContactListChildItem getChild(int groupPosition, int childPosition) {
        return mItems.get(groupPosition).getChild(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, which shift when groups are inserted or removed; this is why
        // hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getGroupTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getGroupType(int groupPosition) {
        return typeIndex(mGroupTypes, getGroup(groupPosition).getItemType());
    }

    @Override
    public int getChildTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        return typeIndex(mChildTypes, getChild(groupPosition, childPosition).getItemType());
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return getGroup(groupPosition).getView(mInflater, groupPosition, isExpanded, convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Children receive no conversation-info callback from this adapter.
        return getChild(groupPosition, childPosition).getView(mInflater, groupPosition, childPosition, isLastChild,
                convertView, parent, null);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child reports itself selectable, placeholders included.
        return true;
    }
}
