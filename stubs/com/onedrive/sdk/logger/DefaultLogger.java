// Stand-in for the OneDrive SDK (not served here): the SDK's logger, writing to the Android log.
package com.onedrive.sdk.logger;

import android.util.Log;

public class DefaultLogger {
    public void logDebug(String message) {
        Log.d("OneDriveSDK", message);
    }
}
