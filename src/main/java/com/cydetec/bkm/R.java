package com.cydetec.bkm;

public final class R {
    public static final class anim {
        public static final int activity_close = 0x7f010000;
        public static final int activity_open = 0x7f010001;
    }
    public static final class attr {
        public static final int failed_content = 0x7f030076;
        public static final int loading_layout = 0x7f0300ab;
        public static final int network_error_content = 0x7f0300ac;
        public static final int no_content_content = 0x7f0300ad;
    }
    public static final class color {
        public static final int colorAccent = 0x7f0400b4;
        public static final int colorPrimary = 0x7f0400b5;
        public static final int colorPrimaryDark = 0x7f0400b6;
        public static final int color_999999 = 0x7f0400c9;
        public static final int main_background = 0x7f040102;
        public static final int main_divider = 0x7f040103;
        public static final int main_text = 0x7f040104;
        public static final int main_text_sub = 0x7f040105;
        public static final int white = 0x7f04012a;
        public static final int white_50 = 0x7f04012f;
    }
    public static final class drawable {
        public static final int bkm_btn_back_normal = 0x7f060007;
        public static final int bkm_close = 0x7f060008;
        public static final int bkm_pull_icon = 0x7f060009;
        public static final int img_no_data = 0x7f060186;
        public static final int img_no_net = 0x7f060187;
        public static final int lib_bg_loading_dialog = 0x7f0601a6;
    }
    public static final class id {
        public static final int activity_content = 0x7f07000e;
        public static final int base_title_action_back_imageview = 0x7f07001a;
        public static final int base_title_action_bar = 0x7f07001b;
        public static final int base_title_center_title = 0x7f070020;
        public static final int base_title_right_image_btn1 = 0x7f070028;
        public static final int bkm_item_icon = 0x7f07002c;
        public static final int bkm_item_layout = 0x7f07002d;
        public static final int bkm_item_name = 0x7f07002e;
        public static final int bottom = 0x7f070033;
        public static final int end = 0x7f07015a;
        public static final int glide_custom_view_target_tag = 0x7f07017f;
        public static final int iv_no_data = 0x7f0701e1;
        public static final int iv_no_net = 0x7f0701e2;
        public static final int left = 0x7f0701f9;
        public static final int line1 = 0x7f0701fd;
        public static final int ll_loading = 0x7f07021d;
        public static final int loading = 0x7f070234;
        public static final int none = 0x7f07025a;
        public static final int progress_layout = 0x7f070275;
        public static final int pull_enter_bg_recycler = 0x7f07027c;
        public static final int pull_enter_bg_title = 0x7f07027d;
        public static final int right = 0x7f070284;
        public static final int start = 0x7f0702cb;
        public static final int top = 0x7f0702e6;
        public static final int tv_content = 0x7f07031f;
        public static final int tv_no_data = 0x7f07035c;
        public static final int tv_no_data_tips = 0x7f07035e;
        public static final int tv_no_net = 0x7f07035f;
        public static final int wv_base = 0x7f0703b0;
    }
    public static final class layout {
        public static final int activity_bkm = 0x7f080000;
        public static final int base_title_bar_with_back = 0x7f080008;
        public static final int enter_bg_list_item = 0x7f080133;
        public static final int progresslayout_load_failed = 0x7f08013a;
        public static final int progresslayout_loading = 0x7f08013b;
        public static final int progresslayout_no_data = 0x7f08013c;
        public static final int progresslayout_no_net = 0x7f08013e;
        public static final int pull_enter_bg_view = 0x7f08013f;
        public static final int pull_header = 0x7f080140;
    }
    public static final class string {
        public static final int data_empty = 0x7f0a0278;
        public static final int dialog_loading_data = 0x7f0a027e;
        public static final int error_load_data_failed = 0x7f0a0287;
        public static final int network_error = 0x7f0a02a3;
    }
    public static final class style {
        public static final int Theme = 0x7f0b0002;
    }
    public static final class styleable {
        public static final int[] ProgressLayout = { 0x7f030076, 0x7f0300ab, 0x7f0300ac, 0x7f0300ad };
        public static final int ProgressLayout_failed_content = 0;
        public static final int ProgressLayout_loading_layout = 1;
        public static final int ProgressLayout_network_error_content = 2;
        public static final int ProgressLayout_no_content_content = 3;
    }
    private R() {}
}
