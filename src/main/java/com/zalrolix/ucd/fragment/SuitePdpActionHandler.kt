/*
 * Handles suite choices on the product detail screen. Action 0 shows a dialog for the tapped suite
 * value. The dialog has one tab per suite value, a thumbnail, a description and close, personalize
 * and order-by-itself buttons. Action 1 starts the personalize design for the suite. The
 * personalize button builds a fresh action-1 handler, so the two actions run in order: the dialog
 * first and the design after it. Tab changes inside the dialog go to a listener built on the same
 * binding.
 */
package com.zalrolix.ucd.fragment

import android.app.AlertDialog
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.databinding.DialogRsvpBinding
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.helper.ResHelper
import com.zalrolix.tracklib.TrackEventManager
import com.zalrolix.tracklib.UCDPDPOptionClickedEvent
import com.zalrolix.ucd.model.Suite
import com.zalrolix.ucd.model.SuiteValue
import com.zalrolix.ucd.utils.DialogDismissClickListener
import com.zalrolix.ucd.utils.SuiteTabSelectedListener
import com.zalrolix.ucd.utils.UcdDialogFactory
import java.util.Locale
import listener.DialogButtonClickListener

/**
 * The constructor chosen sets the action: (fragment, suite) gives 1 and (suite, fragment) gives 0.
 * The two differ only in argument order, so swapping the arguments changes the behaviour.
 */
class SuitePdpActionHandler : Function1<SuiteValue?, Unit> {
    // 0: show the suite option dialog, 1: open the personalize design
    val actionId: Int
    val pdpFragment: UcdPdpFragment
    val suite: Suite

    constructor(pdpFragment: UcdPdpFragment, suite: Suite) {
        actionId = 1
        this.pdpFragment = pdpFragment
        this.suite = suite
    }

    constructor(suite: Suite, pdpFragment: UcdPdpFragment) {
        actionId = 0
        this.suite = suite
        this.pdpFragment = pdpFragment
    }

    override fun invoke(suiteValue: SuiteValue?) {
        when (actionId) {
            0 -> {
                // Action 0 requires a non-null suite value, and this cast throws on null.
                val selected = suiteValue as SuiteValue
                suite.title
                selected.designId
                // The tracking event is sent before the attachment check, so it is dispatched even
                // when no dialog is shown.
                TrackEventManager.dispatch(
                    UCDPDPOptionClickedEvent()
                )
                val suiteTitle = selected.title
                // Returning here keeps requireActivity from being called on a fragment that is not
                // attached, where it would throw.
                if (!pdpFragment.isAdded) {
                    return
                }
                val activity = pdpFragment.requireActivity()
                val orderAction = UcdPdpFragmentCallback(pdpFragment, 4)
                val binding = DialogRsvpBinding.inflate(activity.getLayoutInflater())
                val dialog = AlertDialog.Builder(activity, R.style.RSVPDialogTheme)
                    .setView(binding.getRoot())
                    .show()
                val thumbnailView = binding.rsvpThumbnail
                val tabLayout = binding.rsvpTableLayout
                // The width is 85% of the screen width, capped at 500 dp. For example, a 1080 px
                // screen gives 918 px. A 2000 px screen at density 2 gives 1700 px, which is
                // capped to 1000 px.
                val dialogWidth = (DeviceUtil.getScreenWidth(activity) * 0.85f).toInt()
                    .coerceAtMost(DeviceUtil.dp2px(500.0f))
                binding.root.layoutParams.width = dialogWidth
                val layoutParams = binding.root.layoutParams as? FrameLayout.LayoutParams
                layoutParams?.gravity = Gravity.CENTER
                thumbnailView.overlayLeftRightTopCorner = DeviceUtil.dp2px(20.0f).toFloat()
                // One tab is added per value and tagged with it for the selection listener. Only a
                // tab whose title equals the tapped value's title gets the thumbnail, the
                // description, the button visibility, the highlight color and the selection. If no
                // title matches, the dialog opens without these filled in.
                suite.value?.let { values ->
                    values.forEach { v ->
                        val tab = tabLayout.newTab()
                        tabLayout.addTab(tab)
                        val tabTextView = TextView(activity)
                        tabTextView.setText(v?.title?.uppercase(Locale.ROOT) ?: "")
                        tabTextView.setTextSize(15.0f)
                        tabTextView.setGravity(Gravity.CENTER)
                        tab.setCustomView(tabTextView)
                        tab.setTag(v)
                        if (v?.title == suiteTitle) {
                            thumbnailView.inflate(v)
                            binding.rsvpDes.setText(v?.description)
                            UcdDialogFactory.refreshRsvpButtonVisibility(binding, v)
                            tabTextView.setTextColor(ResHelper.getColor(R.color.ucd_bt_border_text_color))
                            tab.select()
                        }
                    }
                    // The listener is attached only after the loop, so the tab.select() calls
                    // above do not reach it.
                    tabLayout.addOnTabSelectedListener(SuiteTabSelectedListener(binding))
                }
                // The dialog is closed only through its buttons, because touches outside it are
                // ignored.
                dialog.setCanceledOnTouchOutside(false)
                binding.btClose.setOnClickListener(
                    DialogDismissClickListener(dialog, 12)
                )
                binding.btPersonalize.setOnClickListener(
                    DialogButtonClickListener(
                        dialog,
                        16,
                        binding,
                        SuitePdpActionHandler(pdpFragment, suite)
                    )
                )
                binding.btOrderByItself.setOnClickListener(
                    DialogButtonClickListener(
                        dialog,
                        17,
                        binding,
                        orderAction
                    )
                )
            }

            else -> {
                // Action 1 and any other id take this branch.
                pdpFragment.startPersonalizeDesign(suite.personalizeDesignId)
            }
        }
    }
}
