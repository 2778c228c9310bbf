/*
 * Mirrors the save-XML request state onto the holiday menu view while the fragment's view is at
 * least STARTED. A Loading state opens a blocking progress dialog and sets the view's inTransition
 * flag. The Failed, Success, Init, null and NoChange states close that dialog, and for most of
 * them the flag decides whether there is one to close. Failure shows an alert, success runs the
 * view's save callback, and NoChange hides the view.
 */
package com.zalrolix.ucd.fragment

import android.app.Activity
import android.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.fpie.R
import com.zalrolix.ucd.model.UCDSaveXmlApiState
import com.zalrolix.utils.LoadingHandler

class SaveXmlStateWatcher(private val fragment: UCDCalendarDesignFragment) {
    /**
     * Must be called from a coroutine. repeatOnLifecycle suspends until the view lifecycle is
     * destroyed, cancels collection when the view drops below STARTED and starts a fresh collect
     * when it returns.
     */
    suspend fun run() {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            fragment.viewModel.saveXmlStateFlow.collect {
                // Emissions that arrive while no holiday menu view exists are dropped without any
                // dialog work.
                val view = fragment.holidaysMenuView ?: return@collect
                Log.d(
                    "UCDSelectCalendarHolidaysMenuView",
                    "saveXmlApiState = $it"
                )
                when (it) {
                    is UCDSaveXmlApiState.Failed -> {
                        // Only a save that this watcher saw in Loading has a progress dialog to
                        // dismiss; otherwise the alert is shown straight away.
                        if (view.inTransition) {
                            view.inTransition = false
                            val activity = view.context as? Activity  // 只有activity才有效
                            LoadingHandler.dismissProgress(
                                activity ?: BaseActivity.getLastPossibleActivity()
                            )
                        }
                        if (it.response != null) {
                            // need to show api get message
                            AlertDialog.Builder(view.context).setMessage(it.response?.msg)
                                .setPositiveButton(
                                    R.string.cal_TXT_OK,
                                    DialogDismissListener(11)
                                )
                                .create().show()
                        } else {
                            AlertDialog.Builder(view.context)
                                .setMessage(R.string.ucd_save_holiday_failed)
                                .setPositiveButton(
                                    R.string.cal_TXT_OK,
                                    DialogDismissListener(12)
                                )
                                .create().show()
                        }
                    }

                    is UCDSaveXmlApiState.Loading -> {
                        // The flag records that a progress dialog is now open, so later states
                        // know to dismiss it.
                        view.inTransition = true
                        LoadingHandler.showLoadingDialog(
                            null,
                            Localize.getString(R.string.TXT_LOADING),
                            false,
                            view.context as? Activity ?: BaseActivity.getLastPossibleActivity(),
                        )
                    }

                    is UCDSaveXmlApiState.Success -> {
                        // Success dismisses the progress dialog and runs the callback whether or
                        // not Loading was seen first.
                        view.inTransition = false
                        LoadingHandler.dismissProgress(
                            view.context as? Activity ?: BaseActivity.getLastPossibleActivity()
                        )
                        view.saveHolidayCallback?.invoke()
                    }

                    is UCDSaveXmlApiState.Init, null -> {
                        if (view.inTransition) {
                            view.inTransition = false
                            LoadingHandler.dismissProgress(
                                view.context as? Activity ?: BaseActivity.getLastPossibleActivity()
                            )
                        }
                    }

                    is UCDSaveXmlApiState.NoChange -> {
                        // Hiding depends on the flag, so a NoChange that arrives without a
                        // preceding Loading leaves the menu view visible.
                        if (view.inTransition) {
                            view.inTransition = false
                            LoadingHandler.dismissProgress(
                                view.context as? Activity ?: BaseActivity.getLastPossibleActivity()
                            )
                            view.hide()
                        }
                    }
                }
            }
        }
    }}
