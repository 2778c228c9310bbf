/*
 * Base for the gallery fragments: it gives each fragment a main-thread coroutine scope and an
 * RxJava CompositeDisposable, both torn down in onDestroy, and forwards fold-state changes to
 * onFoldStateChanged. The content view is created once and reused on later onCreateView calls, and
 * init runs only on the first onViewCreated of the instance.
 */
package com.zalrolix.gallerylib.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.alnoro.wrenda.commonlibrary.tools.device.FoldableDeviceHelper
import com.alnoro.wrenda.commonlibrary.tools.device.FoldableState
import com.zalrolix.fpie.R
import io.reactivex.rxjava3.disposables.CompositeDisposable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

abstract class BaseFragment : Fragment, CoroutineScope {

    // The gallery container layout is always used, whatever layout is passed
    constructor(widthLayout: Int) : super(R.layout.g_fragment_gallery_container)

    constructor() : super()

    val TAG: String = javaClass.simpleName

    var alreadyResumed = false

    private var contentView: View? = null

    private var job: CompletableJob = Job()
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    private var initialized: Boolean = false

    var compositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observed with the fragment as lifecycle owner, so changes arrive only while it is
        // started and the observer is removed when it is destroyed.
        FoldableDeviceHelper.getFoldableLiveData().observe(this) {
            onFoldStateChanged(it)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (contentView == null) {
            contentView = super.onCreateView(inflater, container, savedInstanceState)
        }
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!initialized) {
            initialized = true
            init()
        }
    }

    open fun onFoldStateChanged(newState: FoldableState) {}

    abstract fun init()

    override fun onPause() {
        super.onPause()
        // Set on the first pause and never cleared here.
        alreadyResumed = true
    }

    override fun onDestroy() {
        // Afterwards the job is cancelled, so coroutines launched later in this scope are
        // cancelled at once, and disposables added later are disposed immediately.
        compositeDisposable.dispose()
        cancel()
        super.onDestroy()
    }
}
