package com.dorbebex.platform.plugin.mutong;

public final class R {

    private R(){}

    public static final class layout {
        private layout(){}

        public static final int dialog_invitation = 2131361841;
    }

    public static final class id {
        private id(){}

        public static final int invitation_input = 2131230928;
        public static final int invitation_submit = 2131230929;
    }

    public static final class drawable {
        private drawable(){}

        public static final int honor_platform_button_border = 2131165342;
        public static final int honor_platform_text_cursor = 2131165343;
        public static final int honor_platform_white_background_border = 2131165344;
    }

    public static final class dimen {
        private dimen(){}

        public static final int honor_platform_font_12 = 2131099755;
        public static final int honor_platform_font_16 = 2131099756;
        public static final int honor_platform_font_20 = 2131099757;
    }

    public static final class string {
        private string(){}

        public static final int app_name = 2131492908;
        public static final int invitation_empty = 2131493032;
        public static final int invitation_error = 2131493033;
        public static final int invitation_exist = 2131493034;
        public static final int pay_result_P001 = 2131493047;
        public static final int pay_result_ezt2019042601 = 2131493048;
        public static final int pay_result_ezt2019042803 = 2131493049;
        public static final int pay_result_ezt2019052101 = 2131493050;
        public static final int pay_result_ezt2019052102 = 2131493051;
        public static final int pay_result_ezt2019052103 = 2131493052;
        public static final int pay_result_ezt2019052201 = 2131493053;
        public static final int pay_result_ezt2019052202 = 2131493054;

        public static final int sure = 2131493080;
        public static final int title_invitation = 2131493083;
    }

    public static final class color {
        private color(){}

        public static final int honor_platform_background_color = 2131034187;
        public static final int honor_platform_background_color1 = 2131034188;
        public static final int honor_platform_black_color = 2131034189;
        public static final int honor_platform_button_color = 2131034190;
        public static final int honor_platform_gray_color = 2131034191;
        public static final int honor_platform_red_color = 2131034192;
        public static final int honor_platform_transparent = 2131034193;
        public static final int honor_platform_white_color = 2131034194;
    }

    public static final class style {
        private style(){}

        public static final int HonorPlatformTheme = 2131558569;
    }

}
