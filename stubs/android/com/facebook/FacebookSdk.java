// Stand-in for the Facebook SDK's entry point: there is no real service to set up, so
// initialising accepts the call and does nothing.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static void sdkInitialize(Context applicationContext) {
    }
}
