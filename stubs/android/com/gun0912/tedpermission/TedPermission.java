// Stand-in for the TedPermission library: a builder that checks runtime permissions. When all are
// held the listener hears so at once; otherwise TedPermissionActivity asks for them, showing the
// rationale and denied dialogs set here.
package com.gun0912.tedpermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public final class TedPermission {

    private TedPermission() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static final class Builder {

        private final Context context;
        private PermissionListener listener;
        private String[] permissions = new String[0];
        private String rationaleTitle;
        private String rationaleMessage;
        private String rationaleConfirmText;
        private String deniedTitle;
        private String deniedMessage;
        private String deniedCloseButtonText;
        private String gotoSettingButtonText;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Builder setRationaleTitle(String title) {
            rationaleTitle = title;
            return this;
        }

        public Builder setRationaleMessage(String message) {
            rationaleMessage = message;
            return this;
        }

        public Builder setRationaleConfirmText(String text) {
            rationaleConfirmText = text;
            return this;
        }

        public Builder setDeniedTitle(String title) {
            deniedTitle = title;
            return this;
        }

        public Builder setDeniedMessage(String message) {
            deniedMessage = message;
            return this;
        }

        public Builder setDeniedCloseButtonText(String text) {
            deniedCloseButtonText = text;
            return this;
        }

        public Builder setGotoSettingButtonText(String text) {
            gotoSettingButtonText = text;
            return this;
        }

        /**
         * TedPermission throws when no listener or no permissions are set, but this check lets
         * both through: with no permissions it reports a grant at once, and with no listener the
         * outcome goes unheard.
         */
        public void check() {
            boolean allGranted = true;
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            // Here the listener hears of a full grant inside check() itself, while TedPermission
            // starts its activity either way and reports from there.
            if (allGranted) {
                if (listener != null) {
                    listener.onPermissionGranted();
                }
                return;
            }
            TedPermissionActivity.listener = listener;
            Intent intent = new Intent(context, TedPermissionActivity.class)
                    .putExtra(TedPermissionActivity.EXTRA_PERMISSIONS, permissions)
                    .putExtra(TedPermissionActivity.EXTRA_RATIONALE_TITLE, rationaleTitle)
                    .putExtra(TedPermissionActivity.EXTRA_RATIONALE_MESSAGE, rationaleMessage)
                    .putExtra(TedPermissionActivity.EXTRA_RATIONALE_CONFIRM, rationaleConfirmText)
                    .putExtra(TedPermissionActivity.EXTRA_DENIED_TITLE, deniedTitle)
                    .putExtra(TedPermissionActivity.EXTRA_DENIED_MESSAGE, deniedMessage)
                    .putExtra(TedPermissionActivity.EXTRA_DENIED_CLOSE, deniedCloseButtonText)
                    .putExtra(TedPermissionActivity.EXTRA_GOTO_SETTING, gotoSettingButtonText);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
