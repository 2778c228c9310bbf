/*
 * Collects smart-album state only while the owner is at least STARTED; repeatOnLifecycle cancels
 * collection on stop and relaunches a fresh observation on each restart.
 */
package com.zalrolix.gallerylib.local.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

class SmartAlbumStateLifecycleObserver(private val owner: LifecycleOwner, private val page: LocalMainPage) {
    suspend fun invoke() {
        owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            SmartAlbumStateObservation(page).invoke()
        }
    }
}
