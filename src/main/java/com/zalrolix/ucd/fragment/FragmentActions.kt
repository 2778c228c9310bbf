/*
 * Runs one of six actions, chosen by caseIndex, after casting the untyped owner and argument to
 * the types that case needs. A mismatched pair throws ClassCastException when invoked. Cases 0 to
 * 4 drive design fragments through their view models: restoring downloaded data, showing upload
 * progress, resetting a photo object, or opening an asset. Case 5 builds and shows the price table
 * dialog. Any other index passes a product attribute's info to a PdpUpdateHandler.
 */
package com.zalrolix.ucd.fragment

import android.app.AlertDialog
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.camera.core.processing.FourArgDispatchingRunnable
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.FragmentActivity
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.android.GestureUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.databinding.DialogPdpPriceListBinding
import com.zalrolix.ucd.model.AssetsObject
import com.zalrolix.ucd.model.MorePriceTable
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.repository.UCDUndoRedoManager
import com.zalrolix.ucd.utils.ObserverForDialog
import com.zalrolix.ucd.utils.ObserverRemovingClickListener
import com.zalrolix.ucd.utils.PriceListResetRunnable
import com.zalrolix.ucd.utils.PriceTabClickListener
import com.pelvobex.lib.network.responses.product.ProductAttribute
import kotlin.jvm.internal.Ref

class FragmentActions(private val caseIndex: Int,
                      private val owner: Any?,
                      private val argument: Any?) : () -> Unit {
    override fun invoke() {
        when (caseIndex) {
            0 -> {
                // These bare casts smart-cast owner and argument for the rest of the branch. The
                // List<String> cast checks only that the argument is a List, not the type of its
                // elements.
                owner as UCDBaseDesignFragment
                argument as FragmentActivity
                owner.savePending = true
                // Replaces the view model's full data with UCDUndoRedoManager.downloadedFullData
                // before resetting undo/redo, which reports to a BackPressHandler for the
                // activity.
                owner.viewModel.updateFullData(UCDUndoRedoManager.downloadedFullData)
                owner.viewModel.resetUndoRedo(BackPressHandler(argument, 1))
            }
            1 -> {
                owner as UCDBaseDesignFragment
                argument as List<String>
                owner.hideProgress()

                // Uses the fragment's context and falls back to the last known activity; the !!
                // throws NullPointerException if both are null.
                owner.viewModel.showUploadProgress((owner.context ?: BaseActivity.getLastPossibleActivity())!!, owner.parentFragmentManager, argument)
            }
            2 -> {
                owner as UCDDesignFragment
                argument as PhotoObject
                owner.pendingFlag = owner.isCardOrUniversalProduct()
                owner.updateDesignScale()
                owner.designView?.reset()
                // The configurations are null while fullDataFlow holds no value; true is passed
                // through unchanged.
                owner.updateEditDesignLayout(owner.viewModel.fullDataFlow.value?.ucdConfigurations, true)
                // The reset answers through UCDDesignFragmentAction kind 7, and the undo
                // checkpoint is cleared as soon as the reset has been requested.
                owner.viewModel.resetPhotoObject(argument, UCDDesignFragmentAction(owner, 7))
                owner.viewModel.clearUndoCheckpoint()
                owner.updateTitle(owner.viewModel.currentSubTemplate()?.id, null)
            }
            3 -> {
                owner as UCDUniversalDesignFragment
                argument as AssetsObject
                owner.hideProgress()
                owner.onAssetClick(argument)
            }
            4 -> {
                owner as UCDUniversalDesignFragment
                argument as PhotoObject
                owner.pendingFlag = owner.isCardOrUniversalProduct()
                owner.updateDesignScale()
                owner.resetEditState()
                // Unlike case 2, this clears edit state via resetEditState instead of resetting a
                // designView, and answers through UniversalDesignActionHandler kind 7.
                owner.viewModel.resetPhotoObject(argument, UniversalDesignActionHandler(owner, 7))
                owner.viewModel.clearUndoCheckpoint()
                // update design fragment title
                owner.updateTitle(owner.viewModel.currentSubTemplate()?.id, null)
            }
            5 -> {
                owner as UcdPdpFragment
                argument as MorePriceTable

                // If GestureUtil reports a fast repeat click for a 600 interval, the case returns
                // before any dialog is built.
                if (GestureUtil.isFastDoubleClick(600)) {
                    return
                }
                val activity = owner.requireActivity()

                val priceList = owner.ucdViewModel.getMorePriceTableValues(argument)

                // One typeface loaded from the app's assets is shared by the dialog observer, the
                // title, every tab listener and the posted runnables.
                val FOracle =
                    Typeface.createFromAsset(
                        AppInfo.getApplication().assets,
                        "fonts/SourceSansPro-Regular.otf"
                    )

                val binding = DialogPdpPriceListBinding.inflate(activity.layoutInflater)

                val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                // show() makes the dialog visible first, so the height, tabs and runnable below
                // are applied to a dialog already on screen.
                val dialog = builder.setView(binding.root)
                    .show()
                // The same IntRef object goes to the observer, every tab listener and the
                // single-entry runnable, so a selection written by one of them is seen by the
                // others.
                val selectIndex = Ref.IntRef()
                val observerForDialog =
                    ObserverForDialog(
                        FOracle,
                        activity,
                        binding,
                        priceList,
                        selectIndex
                    )

                // The observer stays registered on the activity lifecycle only until the dialog is
                // dismissed. Touching outside also dismisses it, because of
                // setCanceledOnTouchOutside(true).
                activity.lifecycle.addObserver(observerForDialog)

                dialog.setCanceledOnTouchOutside(true)
                dialog.setOnDismissListener {
                    activity.lifecycle.removeObserver(observerForDialog)
                }
                // Both buttons use ObserverRemovingClickListener, told apart by the last argument:
                // 0 for close and 1 for OK.
                binding.btClose.setOnClickListener(
                    ObserverRemovingClickListener(
                        activity,
                        observerForDialog,
                        dialog,
                        0
                    )
                )
                binding.btOk.setOnClickListener(
                    ObserverRemovingClickListener(
                        activity,
                        observerForDialog,
                        dialog,
                        1
                    )
                )
                // With an empty price list the dialog stays shown but gets no styled title, height
                // cap, tabs or runnable.
                if (priceList.isNotEmpty()) {

                    // Height example: on a 2000 px tall screen the cap is 1600 px, and it stands
                    // whenever dp2px(1000F) is larger.
                    binding.paperTypeDetailsTitle.setTypeface(FOracle)

                    // at most 80% of the screen height, capped at 1000dp
                    binding.root.layoutParams.height =
                        DeviceUtil.getScreenHeight(activity).times(0.8F).toInt().coerceAtMost(
                            DeviceUtil.dp2px(1000F)
                        )
                    // Each entry becomes one tab in titleContainer. Only the first (i == 0) starts
                    // with the white background and bold text.
                    priceList.forEachIndexed { i, it ->
                        val defSelect = i == 0
                        val moreTableTitle = it.title

                        val child = AppCompatTextView(activity, null)
                        child.maxLines = 1

                        // Auto-size from 8 to 16 dp in steps of 1. An invalid
                        // configuration throws IllegalArgumentException, which is swallowed and
                        // leaves the text at a fixed size.
                        try {
                            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                                child, 8, 16, 1, TypedValue.COMPLEX_UNIT_DIP
                            )
                        } catch (e: IllegalArgumentException) {

                        }
                        child.gravity = Gravity.CENTER
                        child.text = moreTableTitle
                        if (defSelect) {
                            child.setBackgroundResource(R.drawable.rect_bg_white_solid);
                            child.setTypeface(null, Typeface.BOLD);
                        }
                        child.setTextColor(Color.BLACK)
                        child.textSize = 16F
                        // Width 0 with weight 1 splits the container evenly, so three tabs each
                        // get a third, minus the 2 px margins on each side.
                        val params = LinearLayout.LayoutParams(
                            0,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )

                        params.weight = 1F
                        params.leftMargin = 2
                        params.rightMargin = 2
                        params.topMargin = 2
                        params.bottomMargin = 2
                        child.layoutParams = params


                        // The listener gets this tab's index and view together with the shared
                        // selectIndex and the whole list.
                        child.setOnClickListener(
                            PriceTabClickListener(
                                binding, selectIndex, i, activity, FOracle, priceList, child
                            )
                        )
                        binding.titleContainer.addView(child)
                    }
                    // A single entry posts PriceListResetRunnable; more entries post FourArgDispatchingRunnable instead.
                    // Either runs later on the UI thread, after the tabs above are added.
                    if (priceList.size == 1) {
                        binding.root.post(
                            PriceListResetRunnable(
                                FOracle,
                                activity,
                                binding,
                                priceList,
                                selectIndex
                            )
                        )
                    } else {
                        binding.root.post(FourArgDispatchingRunnable(activity, FOracle, binding, priceList, 19))
                    }
                }
            }
            else -> {
                owner as PdpUpdateHandler
                argument as ProductAttribute
                // The !! throws NullPointerException when the attribute has no attributeInfo.
                owner.invoke(argument.attributeInfo!!)
            }
        }
    }
}
