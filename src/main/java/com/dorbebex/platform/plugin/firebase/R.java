package com.dorbebex.platform.plugin.firebase;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int font = 2130903177;
        public static final int fontProviderAuthority = 2130903179;
        public static final int fontProviderCerts = 2130903180;
        public static final int fontProviderFetchStrategy = 2130903181;
        public static final int fontProviderFetchTimeout = 2130903182;
        public static final int fontProviderPackage = 2130903183;
        public static final int fontProviderQuery = 2130903184;
        public static final int fontStyle = 2130903185;
        public static final int fontWeight = 2130903186;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130968576;

        private bool() {
        }
    }

    public static final class color {
        public static final int honor_platform_background_color = 2131034187;
        public static final int honor_platform_background_color1 = 2131034188;
        public static final int honor_platform_black_color = 2131034189;
        public static final int honor_platform_button_color = 2131034190;
        public static final int honor_platform_gray_color = 2131034191;
        public static final int honor_platform_red_color = 2131034192;
        public static final int honor_platform_transparent = 2131034193;
        public static final int honor_platform_white_color = 2131034194;
        public static final int notification_action_color_filter = 2131034215;
        public static final int notification_icon_bg_color = 2131034216;
        public static final int notification_material_background_media_default_color = 2131034217;
        public static final int primary_text_default_material_dark = 2131034222;
        public static final int ripple_material_light = 2131034227;
        public static final int secondary_text_default_material_dark = 2131034228;
        public static final int secondary_text_default_material_light = 2131034229;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131099741;
        public static final int compat_button_inset_vertical_material = 2131099742;
        public static final int compat_button_padding_horizontal_material = 2131099743;
        public static final int compat_button_padding_vertical_material = 2131099744;
        public static final int compat_control_corner_material = 2131099745;
        public static final int honor_platform_font_12 = 2131099755;
        public static final int honor_platform_font_16 = 2131099756;
        public static final int honor_platform_font_20 = 2131099757;
        public static final int notification_action_icon_size = 2131099761;
        public static final int notification_action_text_size = 2131099762;
        public static final int notification_big_circle_margin = 2131099763;
        public static final int notification_content_margin_start = 2131099764;
        public static final int notification_large_icon_height = 2131099765;
        public static final int notification_large_icon_width = 2131099766;
        public static final int notification_main_column_padding_top = 2131099767;
        public static final int notification_media_narrow_margin = 2131099768;
        public static final int notification_right_icon_size = 2131099769;
        public static final int notification_right_side_padding_top = 2131099770;
        public static final int notification_small_icon_background_padding = 2131099771;
        public static final int notification_small_icon_size_as_large = 2131099772;
        public static final int notification_subtext_size = 2131099773;
        public static final int notification_top_pad = 2131099774;
        public static final int notification_top_pad_large_text = 2131099775;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int honor_platform_button_border = 2131165342;
        public static final int honor_platform_text_cursor = 2131165343;
        public static final int honor_platform_white_background_border = 2131165344;
        public static final int notification_action_background = 2131165376;
        public static final int notification_bg = 2131165377;
        public static final int notification_bg_low = 2131165378;
        public static final int notification_bg_low_normal = 2131165379;
        public static final int notification_bg_low_pressed = 2131165380;
        public static final int notification_bg_normal = 2131165381;
        public static final int notification_bg_normal_pressed = 2131165382;
        public static final int notification_icon_background = 2131165383;
        public static final int notification_template_icon_bg = 2131165384;
        public static final int notification_template_icon_low_bg = 2131165385;
        public static final int notification_tile_bg = 2131165386;
        public static final int notify_panel_notification_icon_bg = 2131165387;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action0 = 2131230784;
        public static final int action_container = 2131230792;
        public static final int action_divider = 2131230794;
        public static final int action_image = 2131230795;
        public static final int action_text = 2131230801;
        public static final int actions = 2131230802;
        public static final int async = 2131230810;
        public static final int blocking = 2131230814;
        public static final int cancel_action = 2131230819;
        public static final int chronometer = 2131230823;
        public static final int end_padder = 2131230860;
        public static final int forever = 2131230867;
        public static final int icon = 2131230914;
        public static final int icon_group = 2131230915;
        public static final int info = 2131230926;
        public static final int invitation_input = 2131230928;
        public static final int invitation_submit = 2131230929;
        public static final int italic = 2131230930;
        public static final int line1 = 2131230940;
        public static final int line3 = 2131230941;
        public static final int media_actions = 2131230964;
        public static final int normal = 2131230974;
        public static final int notification_background = 2131230976;
        public static final int notification_main_column = 2131230977;
        public static final int notification_main_column_container = 2131230978;
        public static final int right_icon = 2131230992;
        public static final int right_side = 2131230993;
        public static final int status_bar_latest_event_content = 2131231037;
        public static final int text = 2131231043;
        public static final int text2 = 2131231044;
        public static final int time = 2131231049;
        public static final int title = 2131231051;

        private id() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131296258;
        public static final int google_play_services_version = 2131296260;
        public static final int status_bar_notification_info_maxnum = 2131296261;

        private integer() {
        }
    }

    public static final class layout {
        public static final int dialog_invitation = 2131361841;
        public static final int notification_action = 2131361856;
        public static final int notification_action_tombstone = 2131361857;
        public static final int notification_media_action = 2131361858;
        public static final int notification_media_cancel_action = 2131361859;
        public static final int notification_template_big_media = 2131361860;
        public static final int notification_template_big_media_custom = 2131361861;
        public static final int notification_template_big_media_narrow = 2131361862;
        public static final int notification_template_big_media_narrow_custom = 2131361863;
        public static final int notification_template_custom_big = 2131361864;
        public static final int notification_template_icon_group = 2131361865;
        public static final int notification_template_lines_media = 2131361866;
        public static final int notification_template_media = 2131361867;
        public static final int notification_template_media_custom = 2131361868;
        public static final int notification_template_part_chronometer = 2131361869;
        public static final int notification_template_part_time = 2131361870;

        private layout() {
        }
    }

    public static final class string {
        public static final int common_google_play_services_unknown_issue = 2131492941;
        public static final int default_web_client_id = 2131492951;
        public static final int firebase_database_url = 2131492954;
        public static final int gcm_defaultSenderId = 2131492956;
        public static final int google_api_key = 2131492957;
        public static final int google_app_id = 2131492958;
        public static final int google_crash_reporting_api_key = 2131492959;
        public static final int google_storage_bucket = 2131492980;
        public static final int invitation_empty = 2131493032;
        public static final int invitation_error = 2131493033;
        public static final int invitation_exist = 2131493034;
        public static final int project_id = 2131493056;
        public static final int status_bar_notification_info_overflow = 2131493079;
        public static final int sure = 2131493080;
        public static final int title_invitation = 2131493083;

        private string() {
        }
    }

    public static final class style {
        public static final int HonorPlatformTheme = 2131558569;
        public static final int TextAppearance_Compat_Notification = 2131558652;
        public static final int TextAppearance_Compat_Notification_Info = 2131558653;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131558654;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131558655;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131558656;
        public static final int TextAppearance_Compat_Notification_Media = 2131558657;
        public static final int TextAppearance_Compat_Notification_Time = 2131558658;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131558659;
        public static final int TextAppearance_Compat_Notification_Title = 2131558660;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131558661;
        public static final int Widget_Compat_NotificationActionContainer = 2131558767;
        public static final int Widget_Compat_NotificationActionText = 2131558768;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] FontFamily = {2130903179, 2130903180, 2130903181, 2130903182, 2130903183, 2130903184};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 2130903177, 2130903185, 2130903186};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;

        private styleable() {
        }
    }
}
