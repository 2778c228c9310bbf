/*
 * Implements AiPackManager by delegating each call to one AssetPackManager and converting the
 * results into AI pack types. Task results are converted after completion through
 * StatesContinuation, and location lookups are converted immediately. Removal and the confirmation
 * dialog pass straight through. Listeners are wrapped in adapters kept in listenerMap, so the same
 * adapter can later be unregistered. The three listener methods are synchronized on this instance,
 * so map changes and registration calls do not interleave.
 */
package com.google.android.play.core.aipacks;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.assetpacks.AssetLocation;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

final class AiPackManagerWrapper implements AiPackManager {

  private final AssetPackManager assetPackManager;
  // Maps each registered AI pack listener to the asset pack listener wrapping it.
  private final Map listenerMap = new HashMap();

  public AiPackManagerWrapper(AssetPackManager assetPackManager) {
    this.assetPackManager = assetPackManager;
  }

  @Override
  public AiPackStates cancel(List<String> packNames) {
    return AiPackConverters.toAiPackStates(assetPackManager.cancel(packNames));
  }

  @Override
  public synchronized void clearListeners() {
    // Every stored adapter is unregistered before the clear, since once the map is cleared the
    // adapters can no longer be found to unregister.
    Collection<AssetPackStateUpdateListener> values =
        (Collection<AssetPackStateUpdateListener>) this.listenerMap.values();
    for (AssetPackStateUpdateListener assetPackStateUpdateListener : values) {
      if (assetPackStateUpdateListener != null) {
        assetPackManager.unregisterListener(assetPackStateUpdateListener);
      }
    }
    this.listenerMap.clear();
  }

  @Override
  public Task<AiPackStates> fetch(List<String> packNames) {
    // If the fetch fails, getResult inside the continuation throws, and the returned task fails
    // with that exception.
    return assetPackManager.fetch(packNames).continueWith(new StatesContinuation());
  }

  @Override
  public AiAssetLocation getAiAssetLocation(String packName, String assetPath) {
    AssetLocation foo = assetPackManager.getAssetLocation(packName, assetPath);
    // A missing asset location yields null instead of an AiAssetLocationImpl.
    if (foo == null) {
      return null;
    }
    final String path = foo.path();
    final long offset = foo.offset();
    final long size = foo.size();
    return new AiAssetLocationImpl(path, offset, size);
  }

  @Override
  public AiPackLocation getPackLocation(String packName) {
    return AiPackConverters.toAiPackLocation(assetPackManager.getPackLocation(packName));
  }

  @Override
  public Map<String, AiPackLocation> getPackLocations() {
    // Each entry keeps its pack name, and its location is converted by toAiPackLocation.
    final Map packLocations = assetPackManager.getPackLocations();
    final Map foo = (HashMap) packLocations;
    final Stream stream = foo.entrySet().stream();
    final java.util.stream.Collector collector =
        java.util.stream.Collectors.toMap(new PackNameKeyFunction(), new PackLocationValueFunction());
    final Object bar = stream.collect(collector);
    return (Map) bar;
  }

  @Override
  public Task<AiPackStates> getPackStates(List<String> packNames) {
    return assetPackManager.getPackStates(packNames).continueWith(new StatesContinuation());
  }

  @Override
  public synchronized void registerListener(AiPackStateUpdateListener listener) {
    // AssetPackManager holds the adapter. Storing it keyed by the caller's listener lets
    // unregisterListener find it later.
    final StateUpdateListenerAdapter adapter = new StateUpdateListenerAdapter(listener);
    assetPackManager.registerListener(adapter);
    this.listenerMap.put(listener, adapter);
  }

  @Override
  public Task<Void> removePack(String packName) {
    return assetPackManager.removePack(packName);
  }

  @Override
  public boolean showConfirmationDialog(ActivityResultLauncher<IntentSenderRequest> launcher) {
    return assetPackManager.showConfirmationDialog(launcher);
  }

  @Override
  public synchronized void unregisterListener(AiPackStateUpdateListener listener) {
    // An unknown listener is ignored: the lookup finds nothing, nothing is unregistered, and the
    // map is unchanged.
    final AssetPackStateUpdateListener adapter = (AssetPackStateUpdateListener) this.listenerMap.get(listener);
    if (adapter != null) {
      assetPackManager.unregisterListener(adapter);
      this.listenerMap.remove(listener);
    }
  }
}
