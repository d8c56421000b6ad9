package com.fenverio.legends.resources;

public final class R {

	private R() {
	}

	public static final class string {
		private string() {
		}

		public static final int app_name = 2131492908;

		public static final int facebook_app_id = 2131492952;
		public static final int fb_login_protocol_scheme = 2131492953;
		public static final int google_server_client_id = 2131492960;
	}

	public static final class drawable {
		private drawable() {
		}

		public static final int ic_launcher = 2131165363;
	}
}
