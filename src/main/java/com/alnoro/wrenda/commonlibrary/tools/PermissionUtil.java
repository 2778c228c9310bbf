package com.alnoro.wrenda.commonlibrary.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks and requests, with the photo permission that fits the Android version
 * (READ_MEDIA_IMAGES from 13, the user-selected photos grant from 14, storage before), and a
 * record of which permissions were asked for already.
 */
public class PermissionUtil {
    private static final String PREFS = "permission_util";
    private static final PermissionUtil INSTANCE = new PermissionUtil();

    public static final String READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    public static final String STORAGE_PERMISSION = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static final String storagePermission = STORAGE_PERMISSION;
    /** The permission that reads all of the device's photos. */
    public static final String PHOTO_PERMISSION = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
    public static final String sMediaPermission = PHOTO_PERMISSION;
    public static final String readMediaPermission = PHOTO_PERMISSION;
    /** The grant of only the photos the user picked (Android 14). */
    public static final String selectedMediaPermission = "android.permission.READ_MEDIA_VISUAL_USER_SELECTED";
    /** The key of the one-time question before photos are edited. */
    public static final String PERMISSIONS_APPLY_EDIT = "permissions_apply_edit";

    public static PermissionUtil getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean hasPermission(Context context, String permission) {
        return context != null && permission != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasPermissions(Context context, String[] permissions) {
        if (context == null || permissions == null) {
            return false;
        }
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public boolean isPermitted(Context context, String[] permissions) {
        return hasPermissions(context, permissions);
    }

    public boolean isPermissionsGranted(Context context, String[] permissions) {
        return hasPermissions(context, permissions);
    }

    /** Whether any of permissions is still to be granted. */
    public boolean shouldRequest(Context context, String[] permissions) {
        return !hasPermissions(context, permissions);
    }

    /** Access to all of the device's photos. */
    public boolean hasPhotoPermission(Context context) {
        return hasPermission(context, PHOTO_PERMISSION);
    }

    /** Access to the device's photos, all of them or those the user picked. */
    public boolean hasPhotoReadPermission(Context context) {
        return hasPhotoPermission(context) || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && hasPermission(context, selectedMediaPermission));
    }

    public boolean hasPermissionsMainGallery(Context context) {
        return hasPhotoReadPermission(context);
    }

    public boolean hasStoragePermission(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || hasPermission(context, STORAGE_PERMISSION);
    }

    public boolean hasAllPermissions(Context context) {
        return hasPhotoReadPermission(context) && hasStoragePermission(context);
    }

    public void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        setPermissionsAsked(activity, permissions);
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public void setPermissionsAsked(Context context, String[] permissions) {
        recordRequest(context, permissions);
    }

    /** Notes that permissions were asked for. */
    public static void recordRequest(Context context, String[] permissions) {
        if (context == null || permissions == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs(context).edit();
        for (String permission : permissions) {
            editor.putBoolean(permission, true);
        }
        editor.apply();
    }

    /** Whether none of permissions was asked for before. */
    public boolean isFirstTimeAsking(Context context, String[] permissions) {
        if (context == null || permissions == null) {
            return false;
        }
        for (String permission : permissions) {
            if (prefs(context).getBoolean(permission, false)) {
                return false;
            }
        }
        return true;
    }

    /** True the first time it is called for key, false after that. */
    public boolean showAQuestion(Context context, String key) {
        if (context == null || prefs(context).getBoolean(key, false)) {
            return false;
        }
        prefs(context).edit().putBoolean(key, true).apply();
        return true;
    }

    /** From Android 13, asks through launcher for the notification permission unless it is granted. */
    public static void requestNotificationPermission(Activity activity, ActivityResultLauncher<String> launcher, Runnable onGranted) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || INSTANCE.hasPermission(activity, Manifest.permission.POST_NOTIFICATIONS)) {
            if (onGranted != null) {
                onGranted.run();
            }
            return;
        }
        if (launcher != null) {
            recordRequest(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS});
            launcher.launch(Manifest.permission.POST_NOTIFICATIONS);
        }
    }
}
