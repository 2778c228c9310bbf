/*
 * Callbacks for a start-over prompt being confirmed, cancelled or dismissed.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook

interface ICALStartOverEventListener {

    fun onStartOverConfirmed()

    fun onStartOverCancelled()

    fun onStartOverDismissed()
}
