/*
 * Converts a completed AssetPackStates task into AiPackStates. Because getResult rethrows a failed
 * task's exception, the continued task fails as well.
 */
package com.google.android.play.core.aipacks;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.assetpacks.AssetPackStates;

final class StatesContinuation implements Continuation<AssetPackStates, AiPackStates> {

  @Override
  public AiPackStates then(Task<AssetPackStates> task) throws Exception {
    return AiPackConverters.toAiPackStates(task.getResult());
  }
}
