// Stand-in for XXPermissions (com.hjq.permissions, not served here): written from this app's calls.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission helper: {@link #isGranted(Context, String[])} checks with ContextCompat;
 * {@code XXPermissions.with(context).permission(perms).request(callback)} asks for the missing
 * ones through a headless {@link PermissionFragment} on the context's FragmentActivity and reports
 * the outcome. Already granted permissions are reported at once without a request; a context with
 * no FragmentActivity behind it cannot ask and gets the missing permissions reported as denied.
 */
public final class XXPermissions {

    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public static boolean isGranted(Context context, String[] permissions) {
        if (permissions == null) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public XXPermissions permission(String[] permissions) {
        if (permissions != null) {
            for (String permission : permissions) {
                if (permission != null && !this.permissions.contains(permission)) {
                    this.permissions.add(permission);
                }
            }
        }
        return this;
    }

    public void request(OnPermissionCallback callback) {
        if (permissions.isEmpty()) {
            throw new IllegalArgumentException("no permission to request");
        }
        List<String> granted = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.onGranted(granted, true);
            }
            return;
        }
        FragmentActivity activity = findActivity(context);
        if (activity == null || activity.isFinishing()) {
            if (callback != null) {
                if (!granted.isEmpty()) {
                    callback.onGranted(granted, false);
                }
                callback.onDenied(missing, false);
            }
            return;
        }
        PermissionFragment.request(activity, new ArrayList<>(permissions), callback);
    }

    static FragmentActivity findActivity(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof FragmentActivity) {
                return (FragmentActivity) c;
            }
            if (c instanceof Activity) {
                return null;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }
}
