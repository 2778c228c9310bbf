/*
 * Base fragment that is its own coroutine scope: launched coroutines run on the main dispatcher
 * under one job that is cancelled at destroy. It also shows or dismisses a loading dialog on the
 * host activity.
 */
package com.zalrolix.swbusiness

import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.alnoro.wrenda.commonlibrary.base.BaseFragment
import com.zalrolix.utils.LoadingHandler
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

abstract class SwbBaseFragment : BaseFragment(),CoroutineScope  {
    val job: CompletableJob = Job()
    open fun hideProgress(runnable: Runnable? = null) {
        // Uses the last possible activity when the fragment is detached.
        LoadingHandler.dismissProgress(activity?:BaseActivity.getLastPossibleActivity(), runnable)
    }

    open fun showProgress(
        title: String? = null,
        message: String? = null,
        cancelable: Boolean? = null,
        runnable: Runnable? = null,
    ) {
        LoadingHandler.showLoadingDialog(
            title,
            message,
            cancelable?:true,
            activity?:BaseActivity.getLastPossibleActivity(),
            runnable
        )
    }
    final override val coroutineContext: CoroutineContext
        get() =  job + Dispatchers.Main
    /**
     * The job is never replaced, so new launches after destroy are cancelled at once.
     */
    final override fun onDestroy() {
        cancel()
        super.onDestroy()
    }
}
