package com.cydetec.sdk.chatui.conv.group.create;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Stand-in for the chat UI SDK's create-group form (not here): builds its arguments, the chosen
 * users as JSON under "info" (none for null).
 */
public class CreateGroupConvFragment extends Fragment {

    public static Bundle makeCreateGroupArgument(ArrayList<ShortUserInfo> users) {
        Bundle arguments = new Bundle();
        if (users != null) {
            arguments.putString("info", new Gson().toJson(users));
        }
        return arguments;
    }
}
