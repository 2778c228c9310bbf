/*
 * Shows the add-another screen as a Compose-only fragment with its toolbar turned off. It reads
 * its configuration from bundleParams. Each lifecycle override wraps its super call in start and
 * stop trace calls. onStart records a view event every time the fragment starts.
 */
package com.zalrolix.fpa.pages.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.compose.content
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.zalrolix.fpa.common.FPABaseFragment
import com.zalrolix.fpa.pages.activity.AddAnotherPageConfig

class AddAnotherFragment : FPABaseFragment() {

    /**
     * The safe cast gives null when bundleParams is missing or is not an AddAnotherPageConfig, so
     * callers must handle null.
     */
    val pageConfig: AddAnotherPageConfig?
        get() = bundleParams as? AddAnotherPageConfig

    override fun isToolbarEnabled(): Boolean {
        return false
    }

    /**
     * Returns true in every case, whatever the screen state.
     */
    override fun onBackPressed(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace()

        super.onCreate(savedInstanceState)

        stopOnCreateTrace()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        startOnCreateViewTrace(savedInstanceState)

        val view = super.onCreateView(inflater, container, savedInstanceState)

        stopOnCreateViewTrace()

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startOnViewCreatedTrace(savedInstanceState)

        super.onViewCreated(view, savedInstanceState)

        stopOnViewCreatedTrace()
    }

    override fun onStart() {
        startOnStartTrace()

        super.onStart()

        // Sent with a null second argument, once per onStart, so it repeats on each return to the
        // screen.
        TrackRepository.trackEventWithCallback("another_poster_po_view", null)

        stopOnStartTrace()
    }

    @SuppressLint("ConflictingOnColor")
    override fun getFragmentContent(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return content {
            // Passes the fragment itself so the composable content can reach its members, such as
            // pageConfig.
            AddAnotherContentLambda(this@AddAnotherFragment, 0)()
        }
    }
}
