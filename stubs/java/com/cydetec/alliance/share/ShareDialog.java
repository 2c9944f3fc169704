package com.cydetec.alliance.share;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.alliance.share.util.ShareConstants;

import java.util.List;

/**
 * Stand-in for the maker's share library (not here), a plain share dialog: shows what is shared
 * and a button per channel; no third-party app is here, so a channel's button only closes it.
 */
public class ShareDialog extends Dialog {

    private ShareDialog(Context context, ShareToThirdAppBean bean, ShareConstants.ShareChannel[] channels) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(context);
        text.setText(bean.title + "\n" + bean.desc + "\n" + bean.webUrl);
        layout.addView(text);
        for (ShareConstants.ShareChannel channel : channels) {
            if (channel != null) {
                Button button = new Button(context);
                button.setText(channel.name);
                button.setOnClickListener(v -> dismiss());
                layout.addView(button);
            }
        }
        setContentView(layout);
    }

    public static class ShareToThirdAppBean {
        final String title;
        final String desc;
        final String webUrl;

        public ShareToThirdAppBean(String title, String desc, String webUrl, String imageUrl, List<String> shareSuccessUrl,
                                   String miniProgramKey, String miniProgramPath) {
            this.title = title;
            this.desc = desc;
            this.webUrl = webUrl;
        }
    }

    public static class Builder {
        private final Context mContext;
        private ShareToThirdAppBean mBean;
        private ShareConstants.ShareChannel[] mChannels = new ShareConstants.ShareChannel[0];

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setShareToThirdAppBean(ShareToThirdAppBean bean) {
            mBean = bean;
            return this;
        }

        public Builder setShareChannels(ShareConstants.ShareChannel[] channels) {
            mChannels = channels;
            return this;
        }

        public Builder setShareType(ShareConstants.ShareType shareType) {
            return this;
        }

        public ShareDialog build() {
            return new ShareDialog(mContext, mBean, mChannels);
        }
    }
}
