/*
 * Logs the tracker's JSON response at debug level under the trackEvent tag, identically on success
 * and failure.
 */
package com.alnoro.jallator.workflow.pages.home.drawer

import analytics.AnalyticsTracker

import org.json.JSONObject

import logging.AppLogger

internal class SweepstakesTrackListener : AnalyticsTracker.Callback() {
    override fun onSuccess(data: JSONObject) {
        AppLogger.d("trackEvent", " drawer_sweepstakes$data")
    }

    override fun onFailure(data: JSONObject) {
        AppLogger.d("trackEvent", " drawer_sweepstakes$data")
    }
}
