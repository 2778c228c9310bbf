package com.google.android.play.core.aipacks;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;

/** Factory to create a AiPackManager instance. */
public final class AiPackManagerFactory {

  private AiPackManagerFactory() {}

  /**
   * Obtains an AiPackManager instance.
   *
   * @param context application context
   */
  @NonNull
  public static synchronized AiPackManager getInstance(@NonNull Context context) {
    // Each call builds a fresh wrapper with its own listener map, so a listener registered through
    // one instance can't be unregistered or cleared through another.
    AssetPackManager apm = AssetPackManagerFactory.getInstance(context);
    return new AiPackManagerWrapper(apm);
  }
}
