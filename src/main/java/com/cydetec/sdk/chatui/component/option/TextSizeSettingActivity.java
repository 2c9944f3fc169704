/*
 * Lets the user pick one of four text sizes on a slider, previews the choice on two sample text
 * views, and stores it only when the save button is pressed. The stored scale is read once to
 * place the slider and size the preview. Each slider move maps its index to a scale through
 * matchFontScale and resizes the preview, and save writes the last mFontScale back before closing.
 */
package com.cydetec.sdk.chatui.component.option;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.util.PhotoUtils;
import com.cydetec.sdk.chatui.view.TextSizeSettingView;

public class TextSizeSettingActivity extends ChatUiBaseActivity {


    private TextView mTvText1;
    private TextView mTvText2;
    private TextSizeSettingView mTextSizeSettingView;
    /**
     * Scale picked on the slider. It is seeded by matchDefaultPosition from the stored value, so
     * saving without moving the slider writes that value back.
     */
    private float mFontScale;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setWindowAnimations(0);
        setContentView(R.layout.chatui_activity_text_size_setting);
        initView();
        // Sizes the preview from the stored scale; initView must run first, because setTextSize
        // uses the two text views it looks up.
        setTextSize(MsgOptionsConfigSP.getInstance().getFontScale());
    }

    private void initView() {
        // 标题
        TextView textView = findView(R.id.base_title_center_title);
        textView.setText(getString(R.string.chatui_title_set_text_size));

        // 右上角保存按钮
        TextView rightTextBtn = findView(R.id.base_title_right_text_btn);
        rightTextBtn.setVisibility(View.VISIBLE);
        rightTextBtn.setText(getString(R.string.chatui_save));
        rightTextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A result of 1 from the analytics bridge ends the click here without saving.
                if (1 == AnalyticsEventsBridge.onViewClick(view, this)) return;
                // Dropping the listener means a second tap before the activity closes cannot save
                // again.
                rightTextBtn.setOnClickListener(null);
                // 保存字体大小
                MsgOptionsConfigSP.getInstance().setFontScale(mFontScale);
                finish();
            }
        });

        mTvText1 = findViewById(R.id.tv_text1);
        mTvText2 = findViewById(R.id.tv_text2);


        mTextSizeSettingView = findViewById(R.id.text_size_setting);
        mTextSizeSettingView.setOnPointResultListener(new TextSizeSettingView.OnPointResultListener() {
            @Override
            public void onPointResult(int index) {
                mFontScale = matchFontScale(index);
                setTextSize(mFontScale);
            }
        });
        // The position comes from the stored scale; matchDefaultPosition also sets mFontScale as a
        // side effect.
        mTextSizeSettingView.setDefaultPosition(matchDefaultPosition());

        TextView textView_center_title = findView(R.id.base_title_center_title);
        textView_center_title.setText(getString(R.string.chatui_title_set_text_size));


        ImageView ivLauncher1 = findView(R.id.iv_launcher1);
        ivLauncher1.setImageDrawable(PhotoUtils.getAppIcon(this, getPackageName()));

        ImageView ivLauncher2 = findView(R.id.iv_launcher2);
        ivLauncher2.setImageDrawable(PhotoUtils.getAppIcon(this, getPackageName()));


    }

    /**
     * Scales for slider positions 0 to 3, in order.
     */
    private static final float FONT_SCALE_0 = 1.0f;
    private static final float FONT_SCALE_1 = 1.2f;
    private static final float FONT_SCALE_2 = 1.4f;
    private static final float FONT_SCALE_3 = 1.6f;

    /**
     * Applies a 16dip base times the scale to both previews; for example scale 1.4 at position 2
     * gives 22.4dip.
     */
    private void setTextSize(float fontScale) {

        float orignalSize = 16;
        mTvText1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, orignalSize * fontScale);
        mTvText2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, orignalSize * fontScale);
    }

    /**
     * Compares the stored scale by exact float equality with the four constants; a value that
     * matches none of them gives position 0.
     */
    private int matchDefaultPosition() {
        int pos;
        mFontScale = MsgOptionsConfigSP.getInstance().getFontScale();
        if (mFontScale == FONT_SCALE_0) {
            pos = 0;
        } else if (mFontScale == FONT_SCALE_1) {
            pos = 1;
        } else if (mFontScale == FONT_SCALE_2) {
            pos = 2;
        } else if (mFontScale == FONT_SCALE_3) {
            pos = 3;
        } else {
            pos = 0;   // 默认
        }
        return pos;
    }

    /**
     * Maps a slider index to its scale; any index outside 0 to 3 falls through the switch and
     * keeps 1.0.
     */
    private float matchFontScale(int pos) {
        float size = FONT_SCALE_0;
        switch (pos) {
            case 0:
                size = FONT_SCALE_0;
                break;
            case 1:
                size = FONT_SCALE_1;
                break;
            case 2:
                size = FONT_SCALE_2;
                break;
            case 3:
                size = FONT_SCALE_3;
                break;
        }
        return size;
    }


}
