/*
 * Value mapper for pack-name to AssetPackState entries, converting each state into an AiPackState
 * through toAiPackState.
 */
package com.google.android.play.core.aipacks;

import com.google.android.play.core.assetpacks.AssetPackState;

import java.util.Map;
import java.util.function.Function;

public final class StateValueFunction
    implements Function<Map.Entry<String, AssetPackState>, AiPackState> {

  @Override
  public AiPackState apply(Map.Entry<String, AssetPackState> entry) {
    return AiPackConverters.toAiPackState(entry.getValue());
  }
}
