/*
 * Applies each PageState to a fragment's loading layout, acting as the observer that its LiveData
 * calls. Loading brings the overlay and indicator to the front and shows both, and Complete hides
 * both. Error either relaunches the main launcher activity, or keeps the overlay over the content
 * with the indicator hidden and shows a dialog.
 */
package com.zalrolix.screens

import android.view.View
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.android.AppUtil
import com.alnoro.wrenda.commonlibrary.tools.network.HttpHelper
import com.zalrolix.utils.BackendException
import com.zalrolix.utils.MissingCrucialDataException

class PageStateHandler(private val fragment: MDBaseStateFragment) : (PageState) -> Unit {
    override fun invoke(state: PageState) {
        when (state) {
            PageState.Loading -> {
                fragment.loadingBinding.overlay.bringToFront()
                fragment.loadingBinding.loading.bringToFront()
                fragment.loadingBinding.loading.visibility = View.VISIBLE
                fragment.loadingBinding.overlay.visibility = View.VISIBLE
            }
            PageState.Complete -> {
                fragment.loadingBinding.loading.visibility = View.GONE
                fragment.loadingBinding.overlay.visibility = View.GONE
            }
            is PageState.Error -> {
                // A MissingCrucialDataException skips the overlay and the dialog and only
                // relaunches the main launcher activity.
                when (state.throwable) {
                    is MissingCrucialDataException -> {
                        // restart from the main launcher activity
                        AppUtil.launchMainLauncherActivity(fragment.activity)
                    }

                    else -> {
                        // The overlay stays visible, so the content behind it is covered while the
                        // error dialog shows.
                        fragment.loadingBinding.overlay.bringToFront()
                        fragment.loadingBinding.loading.visibility = View.GONE
                        fragment.loadingBinding.overlay.visibility = View.VISIBLE
                        try {
                            // A BackendException shows its own message; any other error shows the
                            // message field of the JSON from HttpHelper.handleJsonException.
                            if (state.throwable is BackendException) {
                                fragment.showAlertDialog(state.throwable.message, null)
                            } else {
                                fragment.showAlertDialog(
                                    HttpHelper.handleJsonException().optString("message"), null,
                                )
                            }
                        } catch (e: Exception) {
                            LoggerUtil.logException("exception:", e)
                        }
                    }
                }
            }
        }
    }
}
