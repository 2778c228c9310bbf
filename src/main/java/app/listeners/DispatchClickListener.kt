/*
 * Lets one View.OnClickListener class serve many screens by pairing a target object with an
 * integer action given at construction. On each click, onClick switches on the action, casts the
 * target to the type that branch expects and runs one step on it. That step may close a dialog,
 * open a screen, toggle a popup or drawer, forward the click to another listener, or check and
 * submit an email. Each instance holds only its two constructor values, so nothing is shared
 * between listeners.
 */
package app.listeners

import android.app.Dialog
import android.view.View
import android.widget.EditText
import com.alnoro.jallator.utilities.networking.JallaTorAPI
import com.alnoro.jallator.workflow.pages.home.HomeBaseFragment
import com.alnoro.jallator.workflow.pages.home.combine.HomeCombineFragment
import com.alnoro.jallator.workflow.pages.home.view.FreeCollectionsDialog
import com.alnoro.jallator.workflow.pages.incentive.IncentiveAppsActivity
import com.alnoro.jallator.workflow.pages.upsell.mydeals.MyDealsHelper
import com.alnoro.wrenda.commonlibrary.dialog.AbsOverlayDialog
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.account.EMailUtil
import com.alnoro.wrenda.commonlibrary.view.CustomPopListView
import com.alnoro.wrenda.commonlibrary.view.payment.AnimationButton
import com.zalrolix.MyDealStatusManager
import com.zalrolix.account.EmailAppPickerDialogFragment
import com.zalrolix.calendar.CALDrawerBaseActivity
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALColorWheelButton
import com.zalrolix.calendar.workflow.pages.edit.CALEditorActivity
import com.zalrolix.cancelorder.dialog.CancelDialog
import com.zalrolix.cancelorder.dialog.ShippingLabelDialogFragment
import com.zalrolix.fpa.common.FPABaseActivity
import com.zalrolix.fpa.common.FPABaseFragment
import com.zalrolix.fpa.pages.activity.ShoppingCartActivity
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.fragment.BaseSignInFragment
import com.zalrolix.utils.SimpleAlertDialogUtil
import com.zalrolix.views.dialog.BaseImagePO

/**
 * Shared click listener: [action] selects the handler that is run for [target].
 */
class DispatchClickListener(val target: Any, val action: Int) :
    View.OnClickListener {

    /**
     * The branch is chosen by action alone, so target must be the exact type cast in that branch
     * or the click throws ClassCastException. Any action outside 0 to 28 falls to the last branch
     * and treats target as a BaseSignInFragment. Actions that no caller builds and whose bodies
     * stand in the libraries (ML Kit demo screens) or in their own screens are left out.
     */
    override fun onClick(v: View?) {
        when (action) {
            // Opens the shopping cart screen from the fragment's host activity; requireActivity
            // throws if the fragment is not attached at click time.
            1 -> {
                (target as FPABaseFragment).also {
                    FPABaseActivity.start(it.requireActivity(), ShoppingCartActivity::class.java)
                }
            }
            2 -> {
                (target as BaseImagePO).also {
                    it.dismiss()
                }
            }
            6 -> {
                (target as Dialog).also {
                    // The continue tap is logged as an analytics event before the dialog is
                    // closed.
                    AmplitudeEventHelper.addressScreenPrisonAddressContinueTapped()
                    it.dismiss()
                }
            }
            9 -> {
                (target as HomeCombineFragment).apply {
                    // Starts photo selection from the fragment's host activity, then records a
                    // screen event with the event name and screen name and two null arguments.
                    HomeBaseFragment.startSelectPhoto(requireActivity())
                    JallaTorAPI.getsInstance()
                    JallaTorAPI.trackScreenEvent("click_getstart_of_home", "mc_home_view", null, null)
                }
            }
            10 -> {
                (target as FreeCollectionsDialog).also {
                    it.dismiss()
                }
            }
            11 -> {
                (target as IncentiveAppsActivity).apply {
                    // Leaves the upsell flow through MyDealsHelper, passing this activity, the PCU
                    // go-back type and false.
                    MyDealsHelper.getInstance().goBackFromUpsell(
                        this,
                        MyDealStatusManager.GoBackUpSellType.PCU,
                        false
                    )
                }
            }
            12 -> {
                (target as AbsOverlayDialog).also {
                    it.dismiss()
                    // onPrepared is called after dismiss, so it runs with the overlay already
                    // dismissed.
                    it.onPrepared()
                }
            }
            13 -> {
                (target as CustomPopListView).also {
                    Log.d("CustomPopListView", "arrow onclick")
                    // Toggles the popup; a null popupWindow compares unequal to true, so it takes
                    // the show path rather than the dismiss path.
                    if (it.popupWindow?.isShowing == true) {
                        it.dismissPopup()
                    } else {
                        // Before showing, filteredItems is reset to null and the adapter redraws,
                        // so the popup opens without the earlier filter state; a null adapter
                        // skips this and only shows the popup.
                        it.adapter?.also { adapter ->
                            adapter.filteredItems = null
                            adapter.notifyDataSetChanged()
                        }

                        it.showPopupWindow()
                    }
                }
            }
            14 -> {
                (target as AnimationButton).apply {
                    // Hands the click to the button's own listener; with no listener set, the
                    // click does nothing.
                    listener?.onButtonClick()
                }
            }
            17 -> {
                (target as EmailAppPickerDialogFragment).also {
                    it.dismiss()
                }
            }
            19 -> {
                (target as CALDrawerBaseActivity).apply {
                    // Each time the drawer opens, its menu is scrolled back to the top, so a new
                    // opening never keeps the old scroll offset.
                    if (drawerLayout.isDrawerOpen(navView)) drawerLayout.closeDrawers()
                    else {
                        drawerLayout.openDrawer(navView)
                        drawerMenu.scrollTo(0, 0)
                    }
                }
            }
            20 -> {
                (target as CALColorWheelButton).apply {
                    // The button itself is passed to its clickListener, not the clicked view v.
                    clickListener?.onClick(this)
                }
            }
            21 -> {
                (target as CALEditorActivity).apply {
                    onBackPressedV2()
                }
            }
            23 -> {
                (target as CancelDialog).also {
                    it.dismiss()
                }
            }
            24 -> {
                (target as ShippingLabelDialogFragment).also {
                    // Reads the first EditText among inputViews; the email is null when inputViews
                    // is null, holds no EditText, or the text is null.
                    val email: String? =
                        it.inputViews?.firstOrNull { v -> v is EditText }?.let {
                            (it as EditText).text?.toString()
                        }

                    // A null email does nothing. A valid address is submitted. An invalid one
                    // shows an alert built from string resources, and nothing here dismisses the
                    // dialog.
                    if (email != null) {
                        if (EMailUtil.isValidEmail(email)) {
                            it.submit(email)
                        } else {
                            SimpleAlertDialogUtil.showAlertRes(
                                it.requireContext(),
                                R.string.DLG_TITLE_UNABLE_SIGN_UP,
                                R.string.DLG_TEXT_UNABLE_SIGN_IN_EMAIL
                            )
                        }
                    }
                }
            }
            else -> {
                (target as BaseSignInFragment).onSignInClicked()
            }
        }
    }
}
