// Stand-in for the Facebook SDK's app-events logger: no analytics are sent, the call is accepted.
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {
    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
    }
}
