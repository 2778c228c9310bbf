/*
 * Runs a Google photo-picker session for the UI and publishes results through two state flows that
 * start as null. createSession drops any running poll and saved session before storing a new one.
 * startPolling then re-fetches that session at a fixed interval until stopPolling or the timeout
 * cancels it.
 */
package com.zalrolix.gallerylib.googlephoto.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalrolix.gallerylib.googlephoto.bean.PickingSession
import com.zalrolix.gallerylib.googlephoto.repository.GooglePhotoPickerRepository
import com.zalrolix.gallerylib.googlephoto.repository.GoogleRepositoryV2
import com.zalrolix.gallerylib.tracking.GalleryTrackHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class GoogleViewModel : ViewModel() {

    private var pollingJob: Job? = null
    private var polling = false


    val sessionFlow = MutableStateFlow<PickingSession?>(null)
    val userInfoFlow = MutableStateFlow<com.zalrolix.gallerylib.googlephoto.bean.UserInfo?>(null)

    fun createSession(source: String) {
        viewModelScope.launch {
            GalleryTrackHelper.trackEvent("gpp_create_session", hashMapOf("source" to source))
            // Stops any earlier poll so it no longer writes the old session into sessionFlow.
            stopPolling()
            GooglePhotoPickerRepository.clearSavedSession()
            sessionFlow.value = GooglePhotoPickerRepository.createSession()
        }
    }

    fun getSession(sessionId: String) {
        viewModelScope.launch {
            sessionFlow.value = GooglePhotoPickerRepository.getSession(sessionId)
        }
    }

    fun getUserInfo() {
        viewModelScope.launch {
            userInfoFlow.value = GoogleRepositoryV2.instance.getUserInfo()
        }
    }

    fun startPolling(intervalMillis: Long, timeoutMillis: Long, sessionId: String) {
        if (polling) return // 防止重复启动

        polling = true
        pollingJob = viewModelScope.launch {
            // Runs until the job is cancelled, publishing each fetched session and then waiting
            // intervalMillis.
            while (true) {
                val session = GooglePhotoPickerRepository.getSession(sessionId)
                sessionFlow.value = session

                delay(intervalMillis)
            }
        }

        // 自动超时停止轮询
        val job = pollingJob
        viewModelScope.launch {
            delay(timeoutMillis)
            // If stopPolling and a new startPolling replaced pollingJob, this older timer leaves
            // the newer poll running. For example, with a timeout of 60000 ms, only the job
            // captured here is cancelled after 60 s.
            if (pollingJob === job) {
                job?.cancel()
                polling = false
            }
        }
    }

    /**
     * With no poll running, this only resets the flag.
     */
    fun stopPolling() {
        pollingJob?.cancel()
        polling = false
    }

}
