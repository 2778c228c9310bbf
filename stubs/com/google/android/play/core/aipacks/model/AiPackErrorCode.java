// Stand-in for Play AI delivery (a Play Store service, not served here): marks an AI pack's error code.
package com.google.android.play.core.aipacks.model;

public @interface AiPackErrorCode {
    int NO_ERROR = 0;
    int API_NOT_AVAILABLE = -5;
}
