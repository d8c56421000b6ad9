package com.dorbebex.platform.plugin.obbplugin;

public final class R {
    private R(){}

	public static final class layout {
        private layout(){};
		public static final int status_bar_ongoing_event_progress_bar = 2131361874;
        public static final int dialog_invitation = 2131361841;
	}
	public static final class id {
        private id(){};
		public static final int progress_bar_frame = 2131230985;
		public static final int progress_bar = 2131230984;
		public static final int progress_text = 2131230988;
		public static final int description = 2131230852;
		public static final int appIcon = 2131230809;
		public static final int time_remaining = 2131231050;
		public static final int notificationLayout = 2131230975;
        public static final int title = 2131231051;
        public static final int invitation_input = 2131230928;
        public static final int invitation_submit = 2131230929;
	}
	public static final class drawable {
        private drawable(){};
		public static final int notify_panel_notification_icon_bg = 2131165387;
        public static final int honor_platform_button_border = 2131165342;
        public static final int honor_platform_text_cursor = 2131165343;
        public static final int honor_platform_white_background_border = 2131165344;
	}
	public static final class string {
        private string(){};
		public static final int state_completed = 2131493061;
		public static final int state_connecting = 2131493062;
		public static final int state_downloading = 2131493063;
		public static final int state_paused_wifi_unavailable = 2131493077;
		public static final int state_idle = 2131493070;
		public static final int state_fetching_url = 2131493069;
		public static final int state_paused_roaming = 2131493074;
		public static final int state_paused_sdcard_unavailable = 2131493075;
		public static final int state_failed = 2131493064;
		public static final int state_failed_cancelled = 2131493065;
		public static final int state_failed_fetching_url = 2131493066;
		public static final int state_paused_by_request = 2131493071;
		public static final int state_unknown = 2131493078;
		public static final int state_paused_wifi_disabled = 2131493076;
		public static final int notification_download_complete = 2131493045;
		public static final int kilobytes_per_second = 2131493035;
		public static final int state_failed_unlicensed = 2131493068;
		public static final int state_paused_network_setup_failure = 2131493072;
		public static final int time_remaining = 2131493081;
		public static final int state_paused_network_unavailable = 2131493073;
		public static final int notification_download_failed = 2131493046;
		public static final int state_failed_sdcard_full = 2131493067;
		public static final int time_remaining_notification = 2131493082;
        public static final int title_invitation = 2131493083;
        public static final int invitation_empty = 2131493032;
        public static final int invitation_error = 2131493033;
        public static final int sure = 2131493080;
        public static final int invitation_exist = 2131493034;
	}
	public static final class dimen {
        private dimen(){};
        public static final int honor_platform_font_12 = 2131099755;
        public static final int honor_platform_font_16 = 2131099756;
        public static final int honor_platform_font_20 = 2131099757;
	}

	public static final class color {
        private color(){};
		public static final int honor_platform_white_color = 2131034194;
        public static final int honor_platform_black_color = 2131034189;
        public static final int honor_platform_background_color = 2131034187;
        public static final int honor_platform_button_color = 2131034190;
        public static final int honor_platform_background_color1 = 2131034188;
        public static final int honor_platform_gray_color = 2131034191;
        public static final int honor_platform_red_color = 2131034192;
        public static final int honor_platform_transparent = 2131034193;
	}

	public static final class style {
        private style(){};
        public static final int HonorPlatformTheme = 2131558569;
        public static final int NotificationText = 2131558572;
        public static final int NotificationTextSecondary = 2131558573;
        public static final int NotificationTextShadow = 2131558574;
        public static final int NotificationTitle = 2131558575;
        public static final int ButtonBackground = 2131558565;
	}

}
