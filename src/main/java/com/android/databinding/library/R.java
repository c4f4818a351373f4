package com.android.databinding.library;

public final class R {
    private R() {}

    public static final class attr {
        public static final int font = 2130903314;
        public static final int fontProviderAuthority = 2130903316;
        public static final int fontProviderCerts = 2130903317;
        public static final int fontProviderFetchStrategy = 2130903318;
        public static final int fontProviderFetchTimeout = 2130903319;
        public static final int fontProviderPackage = 2130903320;
        public static final int fontProviderQuery = 2130903321;
        public static final int fontStyle = 2130903322;
        public static final int fontWeight = 2130903324;

        private attr() {}
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130968576;

        private bool() {}
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131034273;
        public static final int notification_icon_bg_color = 2131034274;
        public static final int ripple_material_light = 2131034288;
        public static final int secondary_text_default_material_light = 2131034290;

        private color() {}
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131099748;
        public static final int compat_button_inset_vertical_material = 2131099749;
        public static final int compat_button_padding_horizontal_material = 2131099750;
        public static final int compat_button_padding_vertical_material = 2131099751;
        public static final int compat_control_corner_material = 2131099752;
        public static final int notification_action_icon_size = 2131100303;
        public static final int notification_action_text_size = 2131100304;
        public static final int notification_big_circle_margin = 2131100305;
        public static final int notification_content_margin_start = 2131100306;
        public static final int notification_large_icon_height = 2131100307;
        public static final int notification_large_icon_width = 2131100308;
        public static final int notification_main_column_padding_top = 2131100309;
        public static final int notification_media_narrow_margin = 2131100310;
        public static final int notification_right_icon_size = 2131100311;
        public static final int notification_right_side_padding_top = 2131100312;
        public static final int notification_small_icon_background_padding = 2131100313;
        public static final int notification_small_icon_size_as_large = 2131100314;
        public static final int notification_subtext_size = 2131100315;
        public static final int notification_top_pad = 2131100316;
        public static final int notification_top_pad_large_text = 2131100317;

        private dimen() {}
    }

    public static final class drawable {
        public static final int notification_action_background = 2131165424;
        public static final int notification_bg = 2131165425;
        public static final int notification_bg_low = 2131165426;
        public static final int notification_bg_low_normal = 2131165427;
        public static final int notification_bg_low_pressed = 2131165428;
        public static final int notification_bg_normal = 2131165429;
        public static final int notification_bg_normal_pressed = 2131165430;
        public static final int notification_icon_background = 2131165431;
        public static final int notification_template_icon_bg = 2131165432;
        public static final int notification_template_icon_low_bg = 2131165433;
        public static final int notification_tile_bg = 2131165434;
        public static final int notify_panel_notification_icon_bg = 2131165435;

        private drawable() {}
    }

    public static final class id {
        public static final int action_container = 2131230748;
        public static final int action_divider = 2131230750;
        public static final int action_image = 2131230751;
        public static final int action_text = 2131230758;
        public static final int actions = 2131230759;
        public static final int async = 2131230795;
        public static final int blocking = 2131230801;
        public static final int chronometer = 2131230836;
        public static final int dataBinding = 2131230860;
        public static final int forever = 2131230948;
        public static final int icon = 2131230970;
        public static final int icon_group = 2131230971;
        public static final int info = 2131230983;
        public static final int italic = 2131230992;
        public static final int line1 = 2131231045;
        public static final int line3 = 2131231046;
        public static final int normal = 2131231092;
        public static final int notification_background = 2131231093;
        public static final int notification_main_column = 2131231094;
        public static final int notification_main_column_container = 2131231095;
        public static final int right_icon = 2131231138;
        public static final int right_side = 2131231139;
        public static final int text = 2131231229;
        public static final int text2 = 2131231231;
        public static final int time = 2131231246;
        public static final int title = 2131231247;

        private id() {}
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131296271;

        private integer() {}
    }

    public static final class layout {
        public static final int notification_action = 2131427443;
        public static final int notification_action_tombstone = 2131427444;
        public static final int notification_template_custom_big = 2131427451;
        public static final int notification_template_icon_group = 2131427452;
        public static final int notification_template_part_chronometer = 2131427456;
        public static final int notification_template_part_time = 2131427457;

        private layout() {}
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131689699;

        private string() {}
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131755304;
        public static final int TextAppearance_Compat_Notification_Info = 2131755305;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755307;
        public static final int TextAppearance_Compat_Notification_Time = 2131755310;
        public static final int TextAppearance_Compat_Notification_Title = 2131755312;
        public static final int Widget_Compat_NotificationActionContainer = 2131755482;
        public static final int Widget_Compat_NotificationActionText = 2131755483;

        private style() {}
    }

    public static final class styleable {
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamily = new int[] {2130903316, 2130903317, 2130903318, 2130903319, 2130903320, 2130903321};
        public static final int[] FontFamilyFont = new int[] {16844082, 16844083, 16844095, 16844143, 16844144, 2130903314, 2130903322, 2130903323, 2130903324, 2130903765};

        private styleable() {}
    }
}
