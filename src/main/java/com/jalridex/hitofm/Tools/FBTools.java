/*
 * Signs the user in with Facebook, copies their profile to the app's server, and shares links
 * through the Facebook share dialog. FBLogin logs out, registers a callback on
 * MainActivity.callbackManager, then starts a login that asks for user_birthday. On success it
 * requests the profile fields. When a uidx is stored, it sends them in an UpdateUserTask and saves
 * the name as Username before calling onLoginSuccess. PostMessage shows MainActivity.shareDialog
 * with a link, but only when that dialog can show link content.
 */
package com.jalridex.hitofm.Tools;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.jalridex.hitofm.HitFMAPI;
import com.jalridex.hitofm.MainActivity;

import java.text.DecimalFormat;
import java.util.Arrays;

import org.json.JSONObject;

import tw.com.tp6gl4cj86.java_tool.Tool.JAVATool;

public class FBTools {
    public static void FBLogin(final Activity context, final View.OnClickListener onLoginSuccess,
                               final View.OnClickListener onLoginFail){
        final SharedPreferences record = context.getSharedPreferences("record",0);
        // Logging out first drops any current Facebook session, so each call goes through a new
        // login.
        LoginManager.getInstance().logOut();
        // The callback is registered on the shared callback manager on every call, before the
        // login starts, so the result has a handler.
        LoginManager.getInstance().registerCallback(MainActivity.callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                        // The profile request completes asynchronously, so the
                                        // activity may already be finishing; nothing is sent or
                                        // saved then.
                                        if(context.isFinishing()) return;
                                        String uidx = record.getString("uidx", "-1");
                                        // With no stored server user id there is nothing to
                                        // update, so the profile is dropped and onLoginSuccess is
                                        // not called.
                                        if(object == null || "-1".equals(uidx)) return;
                                        String FBidx = object.optString("id");
                                        String FB_Username = object.optString("name");
                                        String FB_birthday = object.optString("birthday");
                                        FB_birthday = parseBirthday(FB_birthday);
                                        String FB_gender = object.optString("gender");
                                        // Any value other than "male", including an empty string,
                                        // is sent as "female".
                                        FB_gender = FB_gender.equals("male") ? "male" : "female";
                                        String FB_email = object.optString("email");
                                        new HitFMAPI.UpdateUserTask(context, uidx, FBidx, FB_Username, FB_gender, FB_birthday, FB_email)
                                                .execute();
                                        // Only the name is kept locally; the other profile fields
                                        // go only to the server task.
                                        record.edit().putString("Username", FB_Username).apply();
                                        // The success listener runs after the profile is sent and
                                        // saved, and it receives a null view.
                                        if(onLoginSuccess != null)
                                            onLoginSuccess.onClick(null);
                                    }

                                    // Converts a "MM/DD/YYYY" birthday to "YYYY-MM-DD"
                                    private String parseBirthday(String fb_birthday) {
                                        // Example: "3/7/1990" splits into ["3","7","1990"]. The
                                        // year comes first, then month and day padded to two
                                        // digits, giving "1990-03-07". An empty birthday becomes
                                        // an empty string.
                                        if(JAVATool.isStringEmpty(fb_birthday)) return "";
                                        DecimalFormat decimalFormat = new DecimalFormat("00");
                                        String result = fb_birthday.split("/")[2] + "-";
                                        result += decimalFormat.format(Integer.valueOf(fb_birthday.split("/")[0])) + "-";
                                        result += decimalFormat.format(Integer.valueOf(fb_birthday.split("/")[1]));
                                        return result;
                                    }
                                });
                        Bundle bundle = new Bundle();
                        bundle.putString(
                                "fields",
                                "id,name,link,gender,birthday,email"
                        );
                        request.setParameters(bundle);
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        // Only cancellation calls onLoginFail. onError does nothing, so errors
                        // reach neither listener.
                        if(onLoginFail != null)
                            onLoginFail.onClick(null);
                    }

                    @Override
                    public void onError(FacebookException error) {

                    }
                });
        LoginManager.getInstance().logInWithReadPermissions(context,
                Arrays.asList("user_birthday"));
    }

    public void PostMessage(Activity context,
                            String title,String pagename,
                            String message,String link,
                            String image_name){
        // Only the link is put into the share content. When link content cannot be shown, nothing
        // happens.
        if(ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(link))
                    .build();
            MainActivity.shareDialog.show(linkContent);
        }
    }
}
