// Stand-in for TedPermission 2.x (permission helper library, not rebuilt here).
package com.gun0912.tedpermission;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Checks the permissions for real: SYSTEM_ALERT_WINDOW through Settings.canDrawOverlays, the
 * others through checkSelfPermission. All granted reports onPermissionGranted at once. Otherwise a
 * dialog (the context must be an Activity) shows the rationale and lets the user open the system
 * setting, which reports nothing, or close it, which shows the denied message and reports
 * onPermissionDenied. So a denial is only ever the user's answer.
 */
public class TedPermission {

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PermissionListener listener;
        private String rationaleMessage;
        private String deniedMessage;
        private String[] permissions = new String[0];

        Builder(Context context) {
            this.context = context;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setRationaleMessage(String rationaleMessage) {
            this.rationaleMessage = rationaleMessage;
            return this;
        }

        public Builder setDeniedMessage(String deniedMessage) {
            this.deniedMessage = deniedMessage;
            return this;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public void check() {
            final ArrayList<String> denied = new ArrayList<>();
            for (String permission : permissions) {
                if (!isGranted(permission))
                    denied.add(permission);
            }
            if (denied.isEmpty()) {
                listener.onPermissionGranted();
                return;
            }

            new AlertDialog.Builder(context)
                    .setMessage(rationaleMessage)
                    .setCancelable(false)
                    .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Uri uri = Uri.parse("package:" + context.getPackageName());
                            if (denied.contains(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                                context.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri));
                            } else {
                                context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri));
                            }
                        }
                    })
                    .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (deniedMessage != null)
                                Toast.makeText(context, deniedMessage, Toast.LENGTH_LONG).show();
                            listener.onPermissionDenied(denied);
                        }
                    })
                    .show();
        }

        private boolean isGranted(String permission) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                return true;
            if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission))
                return Settings.canDrawOverlays(context);
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
    }
}
