/*
 * A Runnable whose run method always throws a NullPointerException, because throw null raises one.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

class CALEditCaptionFragment$9 implements Runnable {
  @Override
  public final void run() {
    throw null;
  }
}
