// Stand-in for the Facebook SDK's login manager. No Facebook app or web page is involved: a login
// signs in the identity named by the system property "fb.id" (its profile fields come from
// fb.name, fb.gender, fb.birthday and fb.email, see GraphRequest), and is cancelled when fb.id
// is not set. Like a real login, which returns through another activity, the result reaches
// the registered callback later, posted to the main thread.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) instance = new LoginManager();
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager,
                                 FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String id = System.getProperty("fb.id");
                if (id == null || id.isEmpty()) {
                    if (callback != null) callback.onCancel();
                    return;
                }
                AccessToken token = new AccessToken(id);
                AccessToken.setCurrentAccessToken(token);
                if (callback != null) callback.onSuccess(new LoginResult(token));
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
