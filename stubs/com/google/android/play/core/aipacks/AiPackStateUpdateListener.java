// Stand-in for Play AI delivery (a Play Store service, not served here): told when an AI pack's state changes.
package com.google.android.play.core.aipacks;

public interface AiPackStateUpdateListener {
    void onStateUpdate(AiPackState state);
}
