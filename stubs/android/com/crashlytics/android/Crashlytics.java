// Stand-in for the Crashlytics crash reporter: no reports are collected or sent; the call is
// accepted.
package com.crashlytics.android;

import android.content.Context;

public final class Crashlytics {
    private Crashlytics() {
    }

    public static void start(Context context) {
    }
}
