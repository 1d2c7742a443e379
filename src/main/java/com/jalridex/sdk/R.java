package com.jalridex.sdk;

public final class R {
    private R() {}

    public static final class string {
        private string() {}

        public static final int app_name = com.jalridex.hitofm.R.string.app_name;
    }
}
