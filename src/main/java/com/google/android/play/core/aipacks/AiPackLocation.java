package com.google.android.play.core.aipacks;

import androidx.annotation.Nullable;

import com.google.android.play.core.aipacks.model.AiPackStorageMethod;

/** Type that represents an AI pack's required location data. */
public abstract class AiPackLocation {

  /** A package is stored by AiPackManager as files in the file system. */
  public static final int STORAGE_FILES = 0;

  // Storage method 1: the pack is stored as an APK, so it has no paths.
  private static final AiPackLocation apkLocation =
      new AiPackLocationImpl(1, null, null);

  /**
   * Every APK-stored pack gets this one shared instance, with storage method 1 and both paths
   * null, so check packStorageMethod() before reading the paths.
   */
  public static AiPackLocation getApkLocation() {
    return apkLocation;
  }

  public AiPackLocation() {}

  /**
   * The base directory storing the AI pack.
   *
   * <p>Null if the pack is stored as an APK.
   */
  @Nullable
  public abstract String path();

  /**
   * The directory where the AI pack's asset files can be found.
   *
   * <p>Null if the pack is stored as an APK.
   */
  @Nullable
  public abstract String assetsPath();

  /**
   * The storage method (local files or APK) being used to store the assets for the pack.
   *
   * @see com.google.android.play.core.aipacks.model.AiPackStorageMethod
   */
  @AiPackStorageMethod
  public abstract int packStorageMethod();

}
