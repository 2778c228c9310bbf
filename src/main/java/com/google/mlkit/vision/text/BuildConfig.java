package com.google.mlkit.vision.text;

public final class BuildConfig {
    public static final String BUILD_TYPE = "aabRelease";
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.google.mlkit.vision.text";
}
