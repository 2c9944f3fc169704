/*
 * Sets the chat UI's look for this app: one theme and fixed colors for every activity, a set of
 * feature switches turned on, and an empty-state view chosen by source.
 */
package com.cydetec.link.im.dependency;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.link.im.R;
import com.cydetec.sdk.chatui.init.dependency.impl.DefaultChatUiPageConfigDependency;

public class ChatUiPageConfigDependencyImpl extends DefaultChatUiPageConfigDependency {
    @Override
    public int getActivityThemeResId(Class activityClass) {
        return R.style.Theme;
    }

    @Override
    public boolean getPageSwitchConfig(String key, boolean defaultValue) {
        // The six keys listed are always on and ignore defaultValue; any other key goes to the
        // superclass. For example, "chatui.conv.list.msg_status_display" with a default of false
        // returns true.
        boolean display = true;
        switch (key) {
            case "chatui.group.capable_of_modify_group.boolean":
            case "chatui.conv.list.msg_status_display":
            case "chatui.conv.chat.back_button_unread_num_display":
            case "chatui.msg.option.blocked_list_display":
            case "chatui.conv.list.ignoring_battery_optimizations_display":
            case "chatui.conv.list.silent_volume_check_display":
                break;
            default:
                return super.getPageSwitchConfig(key, defaultValue);
        }
        return display;
    }

    @Override
    public View getNoDataView(Context context, ViewGroup parent, boolean attachToParent, int source) {
        // Source 1 gets the conversation-list empty view, source 3 gets the filtered-list empty
        // view, and every other source gets the generic layout. Views are never attached here,
        // whatever attachToParent says; parent only supplies layout params.
        switch (source) {
            case 1:
                return LayoutInflater.from(context)
                        .inflate(R.layout.conv_list_layout_no_data, parent, false);
            case 3:
                return LayoutInflater.from(context)
                        .inflate(R.layout.conv_list_layout_filter_no_data, parent, false);
            default:
                return LayoutInflater.from(context)
                        .inflate(R.layout.progresslayout_no_data, parent, false);
        }
    }

    @Override
    public int getMainColor() {
        // Returns a color resource id, not a resolved color value.
        return R.color.chatui_override_main_bg_color;
    }

    @Override
    public boolean isLightTheme(Class activityClass) {
        // Dark theme for every activity, whatever class is passed.
        return false;
    }

    @Override
    public int getStatusBarColor(Class activityClass) {
        return R.color.chatui_override_title_bar_bg;
    }
}
