// Stand-in for Firebase Instance ID's result: the push token of this install.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
