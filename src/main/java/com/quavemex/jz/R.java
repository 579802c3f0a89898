package com.quavemex.jz;

public final class R {
    public static final class style {
        public static final int HWDialogStyle = 0x7f080000;
        public static final int hw_Transparent = 0x7f080001;
    }

    public static final class string {
        public static final int KS_APP_ID = 0x7f070000;
        public static final int KS_APP_NAME = 0x7f070001;
        public static final int YD_AID = 0x7f070002;
        public static final int YD_RY_KEY = 0x7f070003;
        public static final int appKey = 0x7f070004;
        public static final int app_name = 0x7f070005;
        public static final int appid = 0x7f070006;
        public static final int hours_ago = 0x7f070007;
        public static final int just_now = 0x7f070008;
        public static final int minutes_ago = 0x7f070009;
        public static final int sign_key = 0x7f07000a;
        public static final int zy_app_name = 0x7f07000b;
        public static final int zy_app_orientation = 0x7f07000c;
        public static final int zy_app_url = 0x7f07000d;
    }

    public static final class mipmap {
        public static final int bf = 0x7f060000;
        public static final int bj = 0x7f060001;
        public static final int ck = 0x7f060002;
        public static final int cksp = 0x7f060003;
        public static final int ckt = 0x7f060004;
        public static final int ic_launcher = 0x7f060005;
        public static final int ic_launcher_round = 0x7f060006;
        public static final int sh = 0x7f060007;
        public static final int sh2 = 0x7f060008;
        public static final int shqy = 0x7f060009;
        public static final int sp = 0x7f06000a;
        public static final int spck = 0x7f06000b;
    }

    public static final class layout {
        public static final int activity_simulate = 0x7f050000;
        public static final int com_sdk_wechat_pay_web = 0x7f050001;
        public static final int demo_layout = 0x7f050002;
        public static final int dialog_initmate = 0x7f050003;
        public static final int hw_dialog_activity = 0x7f050004;
        public static final int hwrecharge_web_land = 0x7f050005;
        public static final int my_activity_main = 0x7f050006;
        public static final int privacy_content = 0x7f050007;
    }

    public static final class id {
        public static final int btn_exit = 0x7f040000;
        public static final int button_exit = 0x7f040001;
        public static final int button_login = 0x7f040002;
        public static final int button_logout = 0x7f040003;
        public static final int button_pay = 0x7f040004;
        public static final int button_share = 0x7f040005;
        public static final int button_submit = 0x7f040006;
        public static final int button_switch = 0x7f040007;
        public static final int button_verify = 0x7f040008;
        public static final int gameBg = 0x7f040009;
        public static final int mainActivity = 0x7f04000a;
        public static final int root_web_view = 0x7f04000b;
        public static final int text = 0x7f04000c;
        public static final int text_tip = 0x7f04000d;
        public static final int text_view = 0x7f04000e;
        public static final int tv_agree = 0x7f04000f;
        public static final int tv_cancel = 0x7f040010;
        public static final int tv_content = 0x7f040011;
        public static final int tv_title = 0x7f040012;
        public static final int view_1 = 0x7f040013;
        public static final int view_2 = 0x7f040014;
        public static final int web_backbtn = 0x7f040015;
        public static final int webview = 0x7f040016;
        public static final int webview_progress = 0x7f040017;
        public static final int wechat_pay_webview = 0x7f040018;
    }

    public static final class drawable {
        public static final int game_close_big = 0x7f030001;
        public static final int hw_back = 0x7f030002;
        public static final int hw_dialog_background = 0x7f030003;
        public static final int ic_launcher_background = 0x7f030004;
        public static final int ic_launcher_foreground = 0x7f030005;
    }

    public static final class dimen {
        public static final int mohist_utility_large_pad_min_height = 0x7f020000;
        public static final int mohist_utility_large_pad_min_width = 0x7f020001;
    }

    public static final class color {
        public static final int background_light_dark = 0x7f010000;
        public static final int black = 0x7f010001;
        public static final int colorAccent = 0x7f010002;
        public static final int colorControlActivated = 0x7f010003;
        public static final int colorPrimary = 0x7f010004;
        public static final int colorPrimaryDark = 0x7f010005;
        public static final int colorSplashBackground = 0x7f010006;
        public static final int colorToolbarText = 0x7f010007;
        public static final int colorTransparent = 0x7f010008;
        public static final int defaultDivisionLine = 0x7f010009;
        public static final int defaultHintText = 0x7f01000a;
        public static final int defaultLinkText = 0x7f01000b;
        public static final int defaultMainText = 0x7f01000c;
        public static final int switch_blue = 0x7f01000d;
        public static final int w1 = 0x7f01000e;
        public static final int w2 = 0x7f01000f;
        public static final int w3 = 0x7f010010;
        public static final int w4 = 0x7f010011;
        public static final int w5 = 0x7f010012;
        public static final int white = 0x7f010013;
    }
}
