/*
 * Main page of the Google Photos picker. When its view is created, it either shows cached media or
 * resumes or creates a picker session. It then reacts to each value from the view model's
 * sessionFlow. A session whose media items are set shows the photo list and stops polling. A
 * session with a picker URI and a positive polling timeout opens the picker URL once and starts
 * polling. Anything else shows the plain list. Every outcome replaces the child container with a
 * fresh PickerPhotoListPage.
 */
package com.zalrolix.gallerylib.googlephoto.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.databinding.GFragmentGooglePhotoPickerBinding
import com.zalrolix.gallerylib.fragment.BaseBindingFragment
import com.zalrolix.gallerylib.googlephoto.repository.GooglePhotoPickerRepository
import com.zalrolix.gallerylib.googlephoto.viewmodel.GoogleViewModel
import com.zalrolix.gallerylib.tracking.GalleryTrackHelper
import com.zalrolix.utils.IntentUtils
import kotlinx.coroutines.launch

class GooglePhotoPickerMainPage : BaseBindingFragment<GFragmentGooglePhotoPickerBinding>() {

    private val viewmodel: GoogleViewModel by activityViewModels()

    /**
     * Ids of sessions whose picker URL has already been opened. It lives only as long as this
     * fragment instance.
     */
    private val jumpedSessionIds = LinkedHashSet<String>()

    final override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): GFragmentGooglePhotoPickerBinding {
        return GFragmentGooglePhotoPickerBinding.inflate(inflater, container, false)
    }

    final override fun init() {

    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Collection starts in onCreate on the fragment's lifecycleScope, so it can outlive the
        // view. That is why viewBinding is accessed with safe calls.
        lifecycleScope.launch {
            viewmodel.sessionFlow.collect {
                if (it != null) {
                    viewBinding?.loadingView?.visibility = View.GONE

                    when {

                        it.mediaItemsSet -> {
                            GalleryTrackHelper.trackEvent(
                                "gpp_session_media_items_set",
                                hashMapOf("sessionId" to it.id)
                            )
                            showPhotoList(it.id, true)
                            viewmodel.stopPolling()
                        }

                        // Both pickerUri and pollingConfig must be present and the timeout above
                        // zero. A session with timeout 0 falls through to the plain list.
                        it.pickerUri != null && it.pollingConfig != null && it.pollingConfig.getPollingTimeout() > 0 -> {
                            // Open the picker web app only once per session
                            if (!jumpedSessionIds.contains(it.id)) {
                                GalleryTrackHelper.trackEvent(
                                    "gpp_jump_web",
                                    hashMapOf("sessionId" to it.id)
                                )
                                IntentUtils.openUrl(requireContext(), it.pickerUri)
                                viewmodel.startPolling(
                                    it.pollingConfig.getPollingInterval(),
                                    it.pollingConfig.getPollingTimeout(),
                                    it.id
                                )
                                // Recorded after polling starts, so later emissions of the same
                                // session during polling don't reopen the browser or restart
                                // polling.
                                jumpedSessionIds.add(it.id)
                            }
                        }

                        else -> {
                            showPhotoList()
                        }
                    }
                } else {
                    showPhotoList()
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lifecycleScope.launch {
            // The loading view stays visible until the cache check succeeds or a session emission
            // hides it.
            viewBinding?.loadingView?.visibility = View.VISIBLE
            val hasCachedMediaItems = GooglePhotoPickerRepository.hasCachedMediaItems()
            val lastSession = GooglePhotoPickerRepository.getLastSession()
            // Cached items take priority over any session. The id passed may be null when no last
            // session is stored.
            if (hasCachedMediaItems) {
                viewBinding?.loadingView?.visibility = View.GONE
                showPhotoList(lastSession?.id)
            } else {
                if (lastSession != null) {
                    // The refreshed or newly created session is not returned here; it arrives
                    // later through sessionFlow.
                    viewmodel.getSession(lastSession.id)
                } else {
                    viewmodel.createSession("auto")
                }
            }

            // Runs after whichever branch above was taken.
            viewmodel.getUserInfo()
        }
    }

    /**
     * Each call builds a new PickerPhotoListPage carrying the session id and the media-items-set
     * flag. It replaces whatever is in fragment_container_view.
     */
    fun showPhotoList(sessionId: String? = null, fromMediaItemsSet: Boolean = false) {
        val transaction = childFragmentManager.beginTransaction()
        val fragment = PickerPhotoListPage()
        val bundle = Bundle()
        bundle.putString("sessionId", sessionId)
        bundle.putBoolean("fromMediaItemsSet", fromMediaItemsSet)
        fragment.arguments = bundle
        transaction.replace(
            R.id.fragment_container_view,
            fragment, null
        )
        // Allows the commit even after state has been saved, because calls can come from the flow
        // collector at any lifecycle point.
        transaction.commitAllowingStateLoss()
    }
}
