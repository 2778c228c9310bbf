// Stand-in for Play AI delivery (a Play Store service, not served here): marks how an AI pack is stored.
package com.google.android.play.core.aipacks.model;

public @interface AiPackStorageMethod {
    int STORAGE_FILES = 0;
    int APK_ASSETS = 1;
}
