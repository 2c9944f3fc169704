/*
 * Callback for a tapped list item, passing its position, item and view.
 */
package com.cydetec.link.itf;

import android.view.View;

public interface OnItemClickListener<T> {
    void onItemClick(int position, T resultItem, View view);
}
