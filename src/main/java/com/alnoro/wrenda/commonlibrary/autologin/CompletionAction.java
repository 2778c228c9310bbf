/*
 * An RxJava Action whose run dispatches on a fixed step code to one of two completion handlers.
 */
package com.alnoro.wrenda.commonlibrary.autologin;

import com.alnoro.wrenda.commonlibrary.tools.Log;

import io.reactivex.rxjava3.functions.Action;

public final class CompletionAction implements Action {
  // Selects which completion callback this action runs.
  public final int step;

  public CompletionAction(int step) {
    this.step = step;
  }

  @Override
  public final void run () {
    // Step 0 notifies AutoLoginInfo and step 1 only logs; any other value does nothing.
    switch (step) {
      case 0:
        AutoLoginInfo.onComplete();
        break;

      case 1:
        Log.i("MDActivity", "onComplete ");
        break;

      default:
        break;
    }
  }

}
