package com.privinia.external_gcm;

public final class R {

    public static final class styleable {
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int[] LoadingImageView = {R.attr.imageAspectRatioAdjust, R.attr.imageAspectRatio, R.attr.circleCrop};
        public static final int[] SignInButton = {R.attr.buttonSize, R.attr.colorScheme, R.attr.scopeUris};
    }

    public static final class string {
        public static final int app_name = 2131099804;
        public static final int common_google_play_services_enable_button = 2131099684;
        public static final int common_google_play_services_enable_text = 2131099685;
        public static final int common_google_play_services_enable_title = 2131099686;
        public static final int common_google_play_services_install_button = 2131099687;
        public static final int common_google_play_services_install_text = 2131099688;
        public static final int common_google_play_services_install_title = 2131099689;
        public static final int common_google_play_services_notification_ticker = 2131099690;
        public static final int common_google_play_services_unknown_issue = 2131099691;
        public static final int common_google_play_services_unsupported_text = 2131099692;
        public static final int common_google_play_services_update_button = 2131099693;
        public static final int common_google_play_services_update_text = 2131099694;
        public static final int common_google_play_services_update_title = 2131099695;
        public static final int common_google_play_services_updating_text = 2131099696;
        public static final int common_google_play_services_wear_update_text = 2131099697;
        public static final int common_open_on_phone = 2131099698;
        public static final int common_signin_button_text = 2131099699;
        public static final int common_signin_button_text_long = 2131099700;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131492867;
    }

    public static final class id {
        public static final int adjust_height = 2131427358;
        public static final int adjust_width = 2131427359;
        public static final int auto = 2131427368;
        public static final int dark = 2131427369;
        public static final int icon_only = 2131427365;
        public static final int light = 2131427370;
        public static final int none = 2131427343;
        public static final int standard = 2131427366;
        public static final int wide = 2131427367;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837633;
        public static final int common_google_signin_btn_icon_dark = 2130837634;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837635;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837636;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2130837637;
        public static final int common_google_signin_btn_icon_disabled = 2130837638;
        public static final int common_google_signin_btn_icon_light = 2130837639;
        public static final int common_google_signin_btn_icon_light_focused = 2130837640;
        public static final int common_google_signin_btn_icon_light_normal = 2130837641;
        public static final int common_google_signin_btn_icon_light_normal_background = 2130837642;
        public static final int common_google_signin_btn_text_dark = 2130837643;
        public static final int common_google_signin_btn_text_dark_focused = 2130837644;
        public static final int common_google_signin_btn_text_dark_normal = 2130837645;
        public static final int common_google_signin_btn_text_dark_normal_background = 2130837646;
        public static final int common_google_signin_btn_text_disabled = 2130837647;
        public static final int common_google_signin_btn_text_light = 2130837648;
        public static final int common_google_signin_btn_text_light_focused = 2130837649;
        public static final int common_google_signin_btn_text_light_normal = 2130837650;
        public static final int common_google_signin_btn_text_light_normal_background = 2130837651;
        public static final int googleg_disabled_color_18 = 2130837661;
        public static final int googleg_standard_color_18 = 2130837662;
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131361917;
        public static final int common_google_signin_btn_text_dark_default = 2131361839;
        public static final int common_google_signin_btn_text_dark_disabled = 2131361840;
        public static final int common_google_signin_btn_text_dark_focused = 2131361841;
        public static final int common_google_signin_btn_text_dark_pressed = 2131361842;
        public static final int common_google_signin_btn_text_light = 2131361918;
        public static final int common_google_signin_btn_text_light_default = 2131361843;
        public static final int common_google_signin_btn_text_light_disabled = 2131361844;
        public static final int common_google_signin_btn_text_light_focused = 2131361845;
        public static final int common_google_signin_btn_text_light_pressed = 2131361846;
        public static final int common_google_signin_btn_tint = 2131361919;
    }

    public static final class attr {
        public static final int buttonSize = 2130772182;
        public static final int circleCrop = 2130772156;
        public static final int colorScheme = 2130772183;
        public static final int imageAspectRatio = 2130772155;
        public static final int imageAspectRatioAdjust = 2130772154;
        public static final int scopeUris = 2130772184;
    }
}
