// Stand-in for the Vitamio player library: its set-up check. Playback is done by the platform's
// android.media.MediaPlayer, which needs no native libraries to be unpacked first.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

    private Vitamio() {
    }

    /** The platform player is always ready; there is only nothing to play in without a context. */
    public static boolean isInitialized(Context context) {
        return context != null;
    }
}
