package com.google.android.play.core.aipacks;

/** Type that represents an AI asset's required location data. */
public abstract class AiAssetLocation {

  /** Path of the file that holds the asset. */
  public abstract String path();

  /**
   * Offset and size together locate the asset's bytes inside the file at path().
   */
  public AiAssetLocation() {}

  /** Offset of the asset's binary data within the file. */
  public abstract long offset();

  /** Byte size of the asset. */
  public abstract long size();
}
