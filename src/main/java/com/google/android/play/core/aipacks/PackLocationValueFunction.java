/*
 * Value mapper for a stream of pack-name to AssetPackLocation entries. It converts each entry's
 * location with toAiPackLocation, which yields null for a null location.
 */
package com.google.android.play.core.aipacks;

import com.google.android.play.core.assetpacks.AssetPackLocation;

import java.util.Map;
import java.util.function.Function;

public final class PackLocationValueFunction
    implements Function<Map.Entry<String, AssetPackLocation>, AiPackLocation> {

  @Override
  public AiPackLocation apply(Map.Entry<String, AssetPackLocation> entry) {
    return AiPackConverters.toAiPackLocation(entry.getValue());
  }
}
