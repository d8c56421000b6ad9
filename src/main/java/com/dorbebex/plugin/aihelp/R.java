package com.dorbebex.plugin.aihelp;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int ai_help_unread_message_tip = 2131493100;
    }
}
