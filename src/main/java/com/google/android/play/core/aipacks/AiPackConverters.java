/*
 * Maps AssetPack API results onto AI pack types. A location becomes an AiPackLocation, a single
 * state becomes an AiPackState, and a batch of states is rebuilt entry by entry through the state
 * key and value functions.
 */
package com.google.android.play.core.aipacks;

import androidx.annotation.Nullable;

import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStates;

import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/** Helper used to convert types of the AssetPack API to their AI pack counterparts. */
final class AiPackConverters {
  @Nullable
  public static AiPackLocation toAiPackLocation(AssetPackLocation assetPackLocation) {
    if (assetPackLocation == null) {
      // A null input gives null rather than an exception.
      return null;
    } else if (assetPackLocation.packStorageMethod() == 1) {
      // Stored as an APK.
      return AiPackLocation.getApkLocation();
    }
    // Every storage method other than 1 is wrapped as STORAGE_FILES, with both paths copied.
    String path = assetPackLocation.path();
    String assetsPath = assetPackLocation.assetsPath();
    // A null base path throws NullPointerException with this message.
    Objects.requireNonNull(path, "STORAGE_FILES location path must be non-null");
    Objects.requireNonNull(path, "STORAGE_FILES assetsPath must be non-null");
    return new AiPackLocationImpl(AiPackLocation.STORAGE_FILES, path, assetsPath);
  }

  public static AiPackState toAiPackState(AssetPackState assetPackState) {
    // Progress is scaled by 100 and rounded by Math.rint to the nearest int, with ties going to
    // the even value: 0.123 becomes 12, and 0.625 becomes 62.
    return new AiPackStateImpl(
        assetPackState.name(),
        assetPackState.status(),
        assetPackState.errorCode(),
        assetPackState.bytesDownloaded(),
        assetPackState.totalBytesToDownload(),
        (int) Math.rint(assetPackState.transferProgressPercentage() * 100.0));
  }

  /**
   * Converts a AssetPackStates object to a AiPackStates object.
   *
   * @param assetPackStates object to be converted
   */
  public static AiPackStates toAiPackStates(AssetPackStates assetPackStates) {
    // Keys are copied unchanged and each value is converted. The keys come from a map, so the
    // duplicate-key failure of toMap cannot arise.
    Map<String, AiPackState> packStates =
        assetPackStates.packStates().entrySet().stream()
            .collect(Collectors.toMap(new StateNameKeyFunction(), new StateValueFunction()));
    return new AiPackStatesImpl(assetPackStates.totalBytes(), packStates);
  }
}
