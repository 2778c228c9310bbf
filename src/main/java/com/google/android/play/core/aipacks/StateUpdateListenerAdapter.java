/*
 * Bridges the two listener types. AssetPackManager calls onStateUpdate with an AssetPackState,
 * which is converted to an AiPackState and passed to the wrapped AI pack listener within the same
 * call.
 */
package com.google.android.play.core.aipacks;

import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;

final class StateUpdateListenerAdapter implements AssetPackStateUpdateListener {

  private final AiPackStateUpdateListener listener;

  public StateUpdateListenerAdapter(AiPackStateUpdateListener listener) {
    this.listener = listener;
  }

  @Override
  public void onStateUpdate(AssetPackState event) {
    listener.onStateUpdate(AiPackConverters.toAiPackState(event));
  }
}
