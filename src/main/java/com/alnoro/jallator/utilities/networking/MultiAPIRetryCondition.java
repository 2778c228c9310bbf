/*
 * Answers whether the multi data request is done, for use as a BooleanSupplier. The answer is
 * false only while register is requested, no response has arrived, the attempt is neither final
 * nor past the second, and the app has not been in the background. When the answer is false and
 * scheduling is enabled, a register-only request is posted to run 4000 ms later. A finished answer
 * for a list that includes "customer" clears the account-updating flag.
 */
package com.alnoro.jallator.utilities.networking;

import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.jallator.info.Account;
import com.alnoro.wrenda.commonlibrary.data.BaseApplication;

import io.reactivex.rxjava3.functions.BooleanSupplier;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Tells whether the multi data request is finished; schedules another request when it is not.
 */
public final class MultiAPIRetryCondition implements BooleanSupplier {
  public final MultiAPIRepository repository;
  public final boolean isFinalAttempt;
  public final ArrayList apiNames;
  public final AtomicBoolean responseReceived;
  public final AtomicInteger attemptCount;
  public final boolean scheduleRetry;

  public MultiAPIRetryCondition(MultiAPIRepository repository, boolean isFinalAttempt, ArrayList apiNames, AtomicBoolean responseReceived, AtomicInteger attemptCount, boolean scheduleRetry) {
    this.repository = repository;
    this.isFinalAttempt = isFinalAttempt;
    this.apiNames = apiNames;
    this.responseReceived = responseReceived;
    this.attemptCount = attemptCount;
    this.scheduleRetry = scheduleRetry;
  }

  @Override
  public final boolean getAsBoolean() {
    MultiAPIRepository repository = this.repository;
    boolean finalAttempt = this.isFinalAttempt;
    ArrayList names = this.apiNames;
    AtomicBoolean received = this.responseReceived;
    AtomicInteger attempts = this.attemptCount;
    boolean retry = this.scheduleRetry;
    final boolean finished;
    // Worked case: register requested, not final, no response, 2 attempts, foreground gives false.
    // With 3 attempts, or after the app was in the background, the result is true.
    if (!finalAttempt && names.contains("register") && !received.get() && attempts.get() <= 2 && !BaseApplication.wasInBackground)
      finished = false;
    else
      finished = true;

    if (!finished && retry) {
      PurpleRainApp.getLastInstance().postInMainQueryDelay(() -> {
        // Each delayed request builds a new one-item list holding only "register". It does not
        // reuse apiNames, which is shared with others.
        ArrayList<String> registerOnly = new ArrayList<>();
        registerOnly.add("register");
        repository.requestMultiData(false, false, false, false, registerOnly, null);
      }, 4000L);
    }
    if (finished && names.contains("customer"))
      Account.updatingAccountInfo = false;
    return finished;
  }
}
