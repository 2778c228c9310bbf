/*
 * Two-outcome callback for an invalid-caption alert: confirmed or cancelled.
 */
package com.zalrolix.calendar.workflow.pages.edit.text.callback;

public interface CALInvalidCaptionAlertCallback {
    void onAlertConfirmed();
    void onAlertCancelled();
}
