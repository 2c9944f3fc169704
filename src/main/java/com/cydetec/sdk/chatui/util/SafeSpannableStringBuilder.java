/*
 * A SpannableStringBuilder that accepts null text in its constructor and in append, and drops
 * spans that the superclass rejects instead of letting them crash the caller.
 */
package com.cydetec.sdk.chatui.util;

import android.text.SpannableStringBuilder;

import com.cydetec.common.log.Logg;

/**
 * 不因空内容出错的SpannableStringBuilder：null当作空串，append(null)不追加，
 * 设置不成立的span(如空串上的SPAN_EXCLUSIVE_EXCLUSIVE)时忽略该span
 */
public class SafeSpannableStringBuilder extends SpannableStringBuilder {
    private static final String TAG = "SafeSpannableStringBuilder";

    public SafeSpannableStringBuilder(CharSequence text) {
        // The superclass never receives null here, so the builder always starts from a real,
        // possibly empty, sequence.
        super(text == null ? "" : text);
    }

    @Override
    public SafeSpannableStringBuilder append(CharSequence text) {
        if (text != null) {
            super.append(text);
        }
        return this;
    }

    @Override
    public void setSpan(Object what, int start, int end, int flags) {
        try {
            // Any RuntimeException from the superclass, such as indices outside the text, is
            // logged and the span is lost, so callers cannot assume a span they set is present.
            super.setSpan(what, start, end, flags);
        } catch (RuntimeException e) {
            Logg.w(TAG, "setSpan ignored: " + e.getMessage());
        }
    }
}
