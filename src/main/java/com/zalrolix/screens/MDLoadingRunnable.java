/*
 * Runs one of two continuations chosen by kind. Kind 0 casts the target to the ready-check timer
 * task and launches the deals flow on its activity. Other kinds cast the target to the activity
 * and hide its progress bar, so a target of the wrong type throws ClassCastException.
 */
package com.zalrolix.screens;

import android.view.View;

import com.zalrolix.fpie.R;

// kind 0: continue after the ready check; otherwise hide the progress bar
public final class MDLoadingRunnable
  implements Runnable
{
  public final int kind;
  public final Object target;
  
  public MDLoadingRunnable(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }
  
  @Override
  public final void run() {
    switch (this.kind) {
      case 0: {
        MDLoadingActivity activity = ((MDLoadingActivity$1)this.target).activity;
        activity.launchMyDealsFlow();
        return;
      }
      default: {
        MDLoadingActivity activity = (MDLoadingActivity)this.target;
        activity.findViewById(R.id.progressBar).setVisibility(View.GONE);
        return;
      }
    }
  }
}
