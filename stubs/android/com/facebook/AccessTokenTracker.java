// Stand-in for the Facebook SDK's access-token tracker: an instance starts tracking when it is
// made and hears of every change of AccessToken's current token until stopTracking(). Trackers
// are held weakly, so one is also dropped together with its owner.
package com.facebook;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class AccessTokenTracker {
    static final Set<AccessTokenTracker> trackers =
            Collections.newSetFromMap(new WeakHashMap<AccessTokenTracker, Boolean>());

    public AccessTokenTracker() {
        trackers.add(this);
    }

    public void stopTracking() {
        trackers.remove(this);
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken,
                                                        AccessToken newAccessToken);
}
