/*
 * Adapts a TemplateDownloadCallback to a LiveData Observer of DownloadStatus, forwarding each
 * change to the callback.
 */
package com.zalrolix.calendar.template.download

import androidx.lifecycle.Observer

internal class TemplateDownloadObserver(private val function: TemplateDownloadCallback): Observer<DownloadStatus> {
    override fun onChanged(value: DownloadStatus) {
        function(value)
    }

    // Observers wrapping the same callback are treated as equal
    override fun equals(other: Any?): Boolean {
        // The callback class does not override equals, so this compares callback identity: two
        // wrappers around one callback instance are equal.
        return other is TemplateDownloadObserver && function == other.function
    }

    /**
     * Kept consistent with equals so equal wrappers hash alike.
     */
    override fun hashCode(): Int {
        return function.hashCode()
    }
}
