package com.privinia.external_appsflyer;

public final class R {
    public static final class string {
        public static final int app_name = 0x7f06009c;
        public static final int common_google_play_services_unknown_issue = 0x7f06002b;
    }

    public static final class integer {
        public static final int google_play_services_version = 0x7f0c0003;
    }
}
