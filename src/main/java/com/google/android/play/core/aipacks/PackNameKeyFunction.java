/*
 * Key mapper for pack-name to AssetPackLocation entries; it returns each key unchanged, so
 * converted maps keep their pack names.
 */
package com.google.android.play.core.aipacks;

import com.google.android.play.core.assetpacks.AssetPackLocation;

import java.util.Map;
import java.util.function.Function;

public final class PackNameKeyFunction
    implements Function<Map.Entry<String, AssetPackLocation>, String> {

  @Override
  public String apply(Map.Entry<String, AssetPackLocation> entry) {
    return entry.getKey();
  }
}
