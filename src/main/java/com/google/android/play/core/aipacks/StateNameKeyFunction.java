/*
 * Key mapper for pack-name to AssetPackState entries; it returns each key unchanged, so converted
 * state maps keep their pack names.
 */
package com.google.android.play.core.aipacks;

import com.google.android.play.core.assetpacks.AssetPackState;

import java.util.Map;
import java.util.function.Function;

public final class StateNameKeyFunction
    implements Function<Map.Entry<String, AssetPackState>, String> {

  @Override
  public String apply(Map.Entry<String, AssetPackState> entry) {
    return entry.getKey();
  }
}
