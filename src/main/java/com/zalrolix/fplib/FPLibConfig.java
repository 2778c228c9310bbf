package com.zalrolix.fplib;

import android.os.Build;

import com.alnoro.wrenda.commonlibrary.model.APP_NAME;

/**
 * The settings the app hands to FPLib.init(): which app it runs in and the keys of the photo
 * sources (Dropbox, Google, Instagram, OneDrive). Made from a Builder.
 */
public class FPLibConfig {
    public final APP_NAME appName;
    public final String dropboxAppKey;
    public final String googleClientId;
    public final String googleRedirectUrl;
    public final String googleSecret;
    public final String instagramAppId;
    public final String instagramRedirectUrl;
    public final String oneDriveAppId;
    public final boolean isDebugMode;
    public final boolean isMlKitEnabled;
    private final boolean singleSelection;
    private final boolean fullResPreview;

    public FPLibConfig(Builder builder) {
        appName = builder.appName;
        dropboxAppKey = builder.dropboxAppKey;
        googleClientId = builder.googleClientId;
        googleRedirectUrl = builder.googleRedirectUrl;
        googleSecret = builder.googleSecret;
        instagramAppId = builder.instagramAppId;
        instagramRedirectUrl = builder.instagramRedirectUrl;
        oneDriveAppId = builder.oneDriveAppId;
        isDebugMode = builder.isDebugMode;
        isMlKitEnabled = builder.isMlKitEnabled;
        singleSelection = builder.singleSelection;
        fullResPreview = builder.fullResPreview;
    }

    /** The photo editor picks one photo at a time. */
    public boolean useSingleSelection() {
        return singleSelection;
    }

    /** Previews show the full-size photo rather than its low-resolution copy. */
    public boolean isFullResPreview() {
        return fullResPreview;
    }

    /** Photos are picked with the system photo picker, which Android has from 13 (API 33). */
    public static boolean isPhotoPickerEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    public static class Builder {
        public APP_NAME appName;
        public String dropboxAppKey;
        public String googleClientId;
        public String googleRedirectUrl;
        public String googleSecret;
        public String instagramAppId;
        public String instagramRedirectUrl;
        public String oneDriveAppId;
        public boolean isDebugMode;
        public boolean isMlKitEnabled;
        public boolean singleSelection;
        public boolean fullResPreview;
    }
}
