// Stand-in for the TedPermission library: the screenless activity that asks for the permissions
// of one TedPermission check (after the rationale dialog, if one was set), offers the app's
// settings in the denied dialog, reports the outcome to the check's listener and finishes.
package com.gun0912.tedpermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class TedPermissionActivity extends Activity {

    static final String EXTRA_PERMISSIONS = "permissions";
    static final String EXTRA_RATIONALE_TITLE = "rationale_title";
    static final String EXTRA_RATIONALE_MESSAGE = "rationale_message";
    static final String EXTRA_RATIONALE_CONFIRM = "rationale_confirm";
    static final String EXTRA_DENIED_TITLE = "denied_title";
    static final String EXTRA_DENIED_MESSAGE = "denied_message";
    static final String EXTRA_DENIED_CLOSE = "denied_close";
    static final String EXTRA_GOTO_SETTING = "goto_setting";

    private static final int REQ_PERMISSIONS = 10;

    /** The listener of the check in progress; taken and cleared when the outcome is reported. */
    static PermissionListener listener;

    private String[] permissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        if (permissions == null) {
            permissions = new String[0];
        }
        if (savedInstanceState != null) {
            // Recreated while the request is open: its result still comes to this activity.
            return;
        }
        String message = getIntent().getStringExtra(EXTRA_RATIONALE_MESSAGE);
        if (TextUtils.isEmpty(message)) {
            requestPermissions();
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(getIntent().getStringExtra(EXTRA_RATIONALE_TITLE))
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(textOr(EXTRA_RATIONALE_CONFIRM, android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissions();
                            }
                        })
                .show();
    }

    private void requestPermissions() {
        // Every permission of the check is requested, even those already held, whereas
        // TedPermission's activity requests only the ones still missing.
        ActivityCompat.requestPermissions(this, permissions, REQ_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] requested, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, requested, grantResults);
        if (requestCode != REQ_PERMISSIONS) {
            return;
        }
        final List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        String message = getIntent().getStringExtra(EXTRA_DENIED_MESSAGE);
        if (denied.isEmpty() || TextUtils.isEmpty(message)) {
            report(denied);
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(getIntent().getStringExtra(EXTRA_DENIED_TITLE))
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(textOr(EXTRA_DENIED_CLOSE, android.R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                report(denied);
                            }
                        })
                .setPositiveButton(textOr(EXTRA_GOTO_SETTING, android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The settings screen is opened and the denial reported at once,
                                // without waiting for the user to come back. TedPermission's
                                // activity opens settings for a result and checks the permissions
                                // again on return.
                                startActivity(new Intent(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", getPackageName(), null)));
                                report(denied);
                            }
                        })
                .show();
    }

    private String textOr(String extra, int fallback) {
        String text = getIntent().getStringExtra(extra);
        return TextUtils.isEmpty(text) ? getString(fallback) : text;
    }

    private void report(List<String> denied) {
        PermissionListener target = listener;
        listener = null;
        if (target != null) {
            if (denied.isEmpty()) {
                target.onPermissionGranted();
            } else {
                target.onPermissionDenied(denied);
            }
        }
        finish();
    }
}
