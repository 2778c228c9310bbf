/*
 * Loads smart albums for the UI: it republishes the last kept result, then reads all local photos,
 * converts them and collects albums from SmartAlbumRepository. Only albums with at least 15 photos
 * are published, as Success, Empty or Error on uiStateFlow, and emissions with statistics send
 * tracking events. The kept result lives in the companion object, so it is shared by every
 * instance in the process and outlives ViewModel recreation, but not the process.
 */
package com.zalrolix.gallerylib.smartalbum.ui

import android.app.Application
import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.gallerylib.local.bean.LocalBean
import com.zalrolix.gallerylib.local.repository.LocalRepositoryV2
import com.zalrolix.gallerylib.smartalbum.SmartAlbum
import com.zalrolix.gallerylib.smartalbum.SmartAlbumRepository
import com.zalrolix.gallerylib.smartalbum.SmartAlbumResult
import com.zalrolix.gallerylib.smartalbum.toSmartAlbumPhoto
import com.zalrolix.gallerylib.tracking.GalleryAmplitudeHelper
import com.zalrolix.gallerylib.tracking.GalleryTrackHelper

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * ViewModel for managing Smart Album data loading
 */
class SmartAlbumViewModel(application: Application) : AndroidViewModel(application) {
    
    companion object {
        // Persist state across ViewModel recreations (in-memory only)
        var cachedAlbum: SmartAlbum? = null
        /**
         * Holds only a result with at least one qualifying album; it is set to null whenever the
         * photos or a statistics-bearing result come out empty.
         */
        private var lastResult: SmartAlbumResult? = null
    }
    private val repository = SmartAlbumRepository(application)
    
    // UI state
    sealed class SmartAlbumUiState {
        object Loading : SmartAlbumUiState()
        data class Success(
            val albums: List<SmartAlbum>, 
            val homeAddress: com.zalrolix.gallerylib.smartalbum.AddressInfo?,
            val isFromCache: Boolean = false
        ) : SmartAlbumUiState()
        data class Error(val message: String) : SmartAlbumUiState()
        object Empty : SmartAlbumUiState()
    }
    
    /**
     * Starts as Empty, so collectors see Empty until loadSmartAlbums publishes something else.
     */
    private val uiState = MutableStateFlow<SmartAlbumUiState>(SmartAlbumUiState.Empty)
    val uiStateFlow: StateFlow<SmartAlbumUiState> = uiState.asStateFlow()
    
    // Albums state
    val albumsState = MutableStateFlow<List<String>>(emptyList())
    val albumsFlow: StateFlow<List<String>> = albumsState.asStateFlow()
    
    /**
     * Load smart albums from local photos
     */
    fun loadSmartAlbums() {
        // Each call starts a new coroutine; calls are not deduplicated, so overlapping loads write
        // to the same state.
        viewModelScope.launch {
            try {
                // 1. Show cached data if available
                lastResult?.let { result ->
                    uiState.value = SmartAlbumUiState.Success(result.albums.filter { it.photoCount >= 15 }, result.homeAddress, isFromCache = true)
                } ?: run {
                    // Loading is shown only without a kept result; otherwise the kept albums stay
                    // on screen, marked isFromCache, while fresh data loads.
                    uiState.value = SmartAlbumUiState.Loading
                }
                
                // 2. Load local photos
                val localRepository = LocalRepositoryV2.instance
                val searchResponse = localRepository.searchAllPhotos()
                // Entries that are not LocalBean are dropped before conversion.
                val photos = searchResponse.data
                    .filterIsInstance<LocalBean>()
                    .map { it.toSmartAlbumPhoto() }
                
                // With no photos the kept result is cleared and Empty is published without calling
                // the repository.
                if (photos.isEmpty()) {
                    lastResult = null
                    uiState.value = SmartAlbumUiState.Empty
                    return@launch
                }
                
                // 3. Load fresh data
                repository.getSmartAlbums(photos).collect { result ->
                    val albums = result.albums
                    // An album with 14 photos is dropped; one with 15 is kept.
                    val filteredAlbums = albums.filter { it.photoCount >= 15 }
                    
                    // An emission without a qualifying album leaves the current state, whether
                    // kept data or Loading, unchanged unless it carries statistics.
                    if (filteredAlbums.isNotEmpty()) {
                        lastResult = result
                        uiState.value = SmartAlbumUiState.Success(filteredAlbums, result.homeAddress, isFromCache = false)
                    }
                    
                    result.statistics?.let {
                        // An emission that has statistics but no qualifying album turns the state
                        // to Empty and clears the kept result.
                        if (filteredAlbums.isEmpty()) {
                            lastResult = null
                            uiState.value = SmartAlbumUiState.Empty
                        }
                        
                        Log.d("SmartAlbumViewModel", "loadSmartAlbums Statistics: $it")

                        // Amplitude:
                        try {
                            // Failures in this tracking call are logged and swallowed, so they
                            // never reach the Error state.
                            GalleryAmplitudeHelper.sendAmplitudeEvent(
                                "PhotoSelection.Memories.AlbumsGenerated",
                                it.toTrackingJSON(false)
                            )
                        } catch (e: Exception) {
                            LoggerUtil.logException("GalleryAmplitudeHelper", e)
                        }

                        // This second tracking call sits outside the inner try, so an exception
                        // from it reaches the outer catch and replaces the state with Error.
                        val jsonStr = it.toTrackingJSON(true).toString()
                        GalleryTrackHelper.trackEventForScreen(
                            "PhotoSelection.Memories.AlbumsGenerated",
                            "LocalMainPage",
                            jsonStr
                        )
                    }
                }
                
            } catch (e: Exception) {
                LoggerUtil.logException("SmartAlbumViewModel", e)
                // Any exception from loading, collecting or tracking ends the load with Error,
                // using a fixed text when the exception has no message.
                uiState.value = SmartAlbumUiState.Error(e.message ?: "Unknown error occurred")
            }
        }
    }
}
