/*
 * Forwards the held photo list to the view model's repository through addCalendarPhotos whenever
 * the routine is invoked.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.repository.addCalendarPhotos
internal class AddCalendarPagePhotosRoutine(private val model: UCDDesignViewModel, private val photos: List<PhotoObjectFromRemote>) {
    suspend operator fun invoke() {
        model.repository.addCalendarPhotos(photos)
    }
}
