/*
 * Hosts the Jallator gallery and switches between its sign-in and default pages as the session
 * changes. It counts as signed in whenever the session manager holds a non-empty session id, and
 * it opens an album's photo page on request. It hears session changes only between onStart and
 * onStop, adding and removing itself under the listeners list's lock.
 */
package com.zalrolix.gallerylib.jallator.fragment

import android.os.Bundle
import androidx.core.os.bundleOf
import com.zalrolix.gallerylib.bean.Display
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.fragment.BaseFragment
import com.zalrolix.gallerylib.fragment.BaseGalleryContainerFragment
import com.zalrolix.gallerylib.jallator.manager.JallatorSessionManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Freeprints图库容器Fragment
 * 
 * 继承自BaseGalleryContainerFragment
 */
class JallatorFragment : BaseGalleryContainerFragment(0), JallatorSessionManager.SessionChangedListener {

    override val source: SOURCE = SOURCE.GALLERY_SOURCE_JALLATOR
    override val pageClass: Class<*> = JallatorMainPage::class.java
    override val signInPageClass: Class<out BaseFragment>? = JallatorSignInPage::class.java

    override suspend fun isSignedIn() = withContext(Dispatchers.IO) {
        JallatorSessionManager.sessionId.let { !it.isNullOrEmpty() }
    }

    /**
     * 显示第二级页面（相册照片页面）
     * 
     * @param args 传递给第二级页面的参数
     * @param albumId 相册ID
     */
    override fun showSecondaryPage(albumId: String, args: Bundle?, order: Int) {
        if (!isAdded) return
        super.showSecondaryPage(albumId, args, order)
        updateDisplayState(Display.STATE_HALF)
        // 显示相册中的照片
        val fragment = JallatorSecondPage()
        // The second page gets the album id under param_page_id and copies only param_page_name
        // from the incoming args; null args give a null name.
        fragment.arguments = bundleOf("param_page_id" to albumId).apply {
            putString("param_page_name", args?.getString("param_page_name"))
        }
        addFragment(fragment, JallatorSecondPage::class.java.simpleName)
    }

    override fun onSessionChanged(sessionId: String?) {
        // The page switch is launched as a coroutine, so this listener call returns before the
        // page changes.
        launch {
            if (sessionId.isNullOrEmpty()) {
                showSignInPage()
            } else {
                showDefaultPage()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // 注册会话变化监听
        val listeners = JallatorSessionManager.listeners
        // Locking on the shared list keeps this add from interleaving with other code that also
        // synchronizes on it while adding, removing or iterating.
        synchronized(listeners) {
            listeners.add(this)
        }
    }

    override fun onStop() {
        super.onStop()
        val listeners = JallatorSessionManager.listeners
        synchronized(listeners) {
            listeners.remove(this)
        }
    }
}
