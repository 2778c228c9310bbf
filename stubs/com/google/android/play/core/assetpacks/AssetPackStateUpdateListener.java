// Stand-in for Play asset delivery (a Play Store service, not served here): told when a pack's state changes.
package com.google.android.play.core.assetpacks;

public interface AssetPackStateUpdateListener {
    void onStateUpdate(AssetPackState state);
}
