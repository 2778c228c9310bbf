/*
 * Factory that gives a ViewModelProvider a SmartAlbumViewModel built from the activity's
 * application.
 */
package com.zalrolix.gallerylib.local.fragment

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zalrolix.gallerylib.smartalbum.ui.SmartAlbumViewModel

/**
 * 手动创建 ViewModel 的工厂类
 */
class InitViewModelFactory(private val activity: FragmentActivity) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Whatever modelClass is requested, a SmartAlbumViewModel is created and cast to T.
        return SmartAlbumViewModel(activity.application) as T
    }
}
