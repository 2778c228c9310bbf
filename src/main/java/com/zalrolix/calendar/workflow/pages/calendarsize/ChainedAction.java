/*
 * Runs two Kotlin no-argument functions, first then second, and returns Unit. For types 1 and 2 a
 * "custom_event_no_thanks" tracking event is sent before the pair runs. Every other type,
 * including unknown values, only runs the pair.
 */
package com.zalrolix.calendar.workflow.pages.calendarsize;

import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ChainedAction implements Function0 {

  public final int type;

  public final Function0 first;

  public final Function0 second;

  public ChainedAction(Function0 first, Function0 second, int type) {
    this.type = type;
    this.first = first;
    this.second = second;
  }

  @Override
  public final Object invoke() {
    switch (type) {
      case 5:
        this.first.invoke();
        this.second.invoke();
        return Unit.INSTANCE;
      case 4:
        this.first.invoke();
        this.second.invoke();
        return Unit.INSTANCE;
      case 0:
        this.first.invoke();
        this.second.invoke();
        return Unit.INSTANCE;
      case 1:
        // Tracking is sent before the two actions, so it is recorded even if one of them throws.
        TrackRepository
          .getInstance()
          .trackEventWithCallback("custom_event_no_thanks", null);
        this.first.invoke();
        this.second.invoke();
        return Unit.INSTANCE;
      case 2:
        TrackRepository
          .getInstance()
          .trackEventWithCallback("custom_event_no_thanks", null);
        this.first.invoke();
        this.second.invoke();
        return Unit.INSTANCE;

      case 3:
      default:
        this.first.invoke();
        this.second.invoke();
        return Unit.INSTANCE;
    }
  }
}
