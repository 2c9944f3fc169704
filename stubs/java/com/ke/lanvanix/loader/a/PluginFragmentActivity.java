package com.ke.lanvanix.loader.a;

import androidx.fragment.app.FragmentActivity;

/**
 * Stand-in for the plugin framework's activity base (the host program, not here): a plain
 * androidx FragmentActivity, as the plugin's activities run in this application.
 */
public class PluginFragmentActivity extends FragmentActivity {
}
