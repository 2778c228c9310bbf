package com.google.android.play.core.aipacks;

import java.util.Map;

/** Type that represents download state information for any requested AI packs. */
public abstract class AiPackStates {

  /** Total size of the AI packs in bytes. */
  public abstract long totalBytes();

  /** Statuses for all requested AI packs. */
  public abstract Map<String, AiPackState> packStates();

  /**
   * The map is keyed by pack name, taken from the asset pack states' entries.
   */
  public AiPackStates() {}
}
