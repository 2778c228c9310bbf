/*
 * Handles a dialog button press by running one of several unrelated actions, chosen by mode, after
 * casting the three untyped constructor arguments to the types that action needs. Modes 0, 1 and 3
 * submit a typed password through a fragment's passkeyViewModel and hide the keyboard. Mode 2
 * removes an item from the shopping cart screen, and mode 4 opens a second, final delete-account
 * confirmation and records which page it came from. Mode 5 forwards to the photo picker, and any
 * other mode removes a photo from the selected-gallery dialog. The listener keeps no state between
 * clicks, so each onClick acts only on what was passed at construction.
 */
package com.alnoro.jallator.workflow.pages.account

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.view.doOnLayout
import androidx.fragment.app.FragmentActivity
import com.alnoro.jallator.workflow.pages.selectsize.frame.SelectSizePersonalizedFrameHelper
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummaryItem
import com.alnoro.jallator.workflow.pages.shoppingcart.NewCartItemUtil
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.AmplitudePlanEventHelper
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.account.BaseLoginFragment
import com.zalrolix.account.DialogDismissListener
import com.zalrolix.fp.commonbusiness.DeleteAccountClickListener
import com.zalrolix.fp.commonbusiness.DeleteAccountManager
import com.zalrolix.fpie.R
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.fplib.workflow.selectphoto.common.UniquePhotoId
import com.zalrolix.fplib.workflow.selectphoto.v2.BaseSelectPhotoView
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.databinding.GDialogSelectedGalleryBinding
import com.zalrolix.gallerylib.fragment.SelectedGalleryDialog
import com.zalrolix.gallerylib.manager.GalleryClickManager
import com.zalrolix.gallerylib.manager.GallerySelectedManager
import com.zalrolix.gallerylib.tracking.GalleryAmplitudeHelper
import com.zalrolix.tracklib.AccountPageDeleteAccountContinueButtonTappedEvent
import com.zalrolix.tracklib.SettingsPageDeleteAccountContinueButtonTappedEvent
import com.zalrolix.tracklib.TrackEventManager
import kotlin.jvm.internal.Ref

/**
 * Dialog button handler shared by several screens; [mode] selects the action and decides
 * what [fragment], [param1] and [param2] hold.
 */

class DialogClickListener(val fragment: Any?,val mode:Int,val param1 : Any?,val param2 : Any?) : DialogInterface.OnClickListener {
    /**
     * Each branch casts its arguments before any side effect, so a mode paired with arguments of
     * the wrong types throws ClassCastException without dismissing anything. The which argument is
     * used only by mode 5.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (mode) {
            0 -> {
                fragment as ChangePasswordFragment
                val password = param1 as String
                val activity = param2 as FragmentActivity
                // A detached fragment only closes the dialog, because requireActivity on it would
                // throw IllegalStateException.
                if (!fragment.isAdded) {
                    dialog.dismiss()
                    return
                }
                // The third login argument is the only difference from mode 1, which passes false.
                fragment.passkeyViewModel!!.login(fragment.requireActivity(), password, true)
                DeviceUtil.hideSoftKeyboard(activity)
                dialog.dismiss()
            }
            1 -> {
                fragment as LoginFragment
                val password = param1 as String
                val activity = param2 as FragmentActivity
                if (!fragment.isAdded) {
                    dialog.dismiss()
                    return
                }
                fragment.passkeyViewModel!!.login(fragment.requireActivity(), password, false)
                DeviceUtil.hideSoftKeyboard(activity)
                dialog.dismiss()}
            2 -> {
                val item = fragment as CartSummaryItem
                val parent = param1 as ViewGroup
                val customerItemView = param2 as View
                dialog.dismiss()
                val frameCount = SelectSizePersonalizedFrameHelper.getFrameQuantity()
                SelectSizePersonalizedFrameHelper.updateFrameQuantity(
                    frameCount,
                    item.itemKey
                )
                NewCartItemUtil.refreshCartUi()
                // The row view is detached and dropped from uucdItemViews before the shopping cart
                // is notified, so onCartChanged and refreshCart run with the row already gone.
                parent.removeView(customerItemView)
                NewCartItemUtil.uucdItemViews.remove(item.itemKey, customerItemView)
                NewCartItemUtil.shoppingCart.onCartChanged()
                NewCartItemUtil.shoppingCart.refreshCart()
                AmplitudeEventHelper.ShoppingCartRemoveButtonTapped()
            }
            3 -> {
                fragment as BaseLoginFragment
                val password = param1 as String
                val activity = param2 as FragmentActivity
                // Same as mode 1 but for any BaseLoginFragment, and without the isAdded check.
                fragment.passkeyViewModel!!.login(fragment.requireActivity(), password, false)
                DeviceUtil.hideSoftKeyboard(activity)
                dialog.dismiss()
            }
            4 -> {
                // The activity may be null; then no confirmation dialog appears, but the original
                // dialog is still dismissed and the tracking event is still sent.
                val activity = fragment as Activity?
                val callBack = param1 as DeleteAccountManager.DeleteAccountCallBack
                val from = param2 as DeleteAccountManager.From
                if (activity != null) {
                    val status = activity.getString(R.string.TXT_DELETE_ACCOUNT_PERMANENTLY)
                    val message = activity.getString(R.string.TXT_DELETE_ACCOUNT_PERMANENTLY_WARN)
                    val dialog1 = AlertDialog.Builder(activity)
                    // With cancelable false, neither back press nor an outside touch closes this
                    // dialog; only its buttons do.
                    dialog1.setCancelable(false)
                    // This listener deletes nothing itself; the positive button hands the activity
                    // and callBack on to DeleteAccountClickListener.
                    val alertDialog1 = dialog1
                        .setTitle(status)
                        .setMessage(message)
                        .setNegativeButton(R.string.TXT_CANCEL, DialogDismissListener(24))
                        .setPositiveButton(
                            R.string.TXT_DELETE_ACCOUNT,
                            DeleteAccountClickListener(1, activity, callBack)
                        )
                        .create()
                    alertDialog1.show()
                    // Buttons are styled only after show(), since AlertDialog creates its buttons
                    // when shown; getButton(-1) is the same positive button as BUTTON_POSITIVE
                    // below.
                    alertDialog1.getButton(-1)
                        .setTextColor(activity.resources.getColor(R.color.colorRed))
                    AmplitudePlanEventHelper.alertDisplayed(status, message, "Warning")
                    // Only for these two app names is the positive button also bolded and enlarged
                    // to 20sp.
                    if (AppInfo.getAppName() === APP_NAME.PhotoTitles || AppInfo.getAppName() === APP_NAME.CalendarApp) {
                        alertDialog1.getButton(DialogInterface.BUTTON_POSITIVE)
                            .setTypeface(null, Typeface.BOLD)
                        alertDialog1.getButton(DialogInterface.BUTTON_POSITIVE)
                            .setTextSize(20.0f)
                    }
                }
                dialog.dismiss()


                // Any From value other than AccountPage is reported as the settings-page event.
                val event = if (from == DeleteAccountManager.From.AccountPage)
                        AccountPageDeleteAccountContinueButtonTappedEvent()
                    else
                        SettingsPageDeleteAccountContinueButtonTappedEvent()

                TrackEventManager.dispatch(event)
            }
            5 -> {

                // The dialog and the pressed button are passed through unchanged; all handling
                // happens in BaseSelectPhotoView.
                BaseSelectPhotoView.onHalfScreenUniqueIdDialogClick(fragment as SelectPhotoPicker.PhotoWillSelectReturnType?,param1 as BaseSelectPhotoView,param2 as UniquePhotoId,dialog,which)


            }
            else -> {

                // In this branch the fragment argument holds the dialog's view binding and param2
                // the dialog that owns the adapter.
                fragment as GDialogSelectedGalleryBinding
                val dataValue = param1 as BaseGalleryBean
                val nDialog = param2 as SelectedGalleryDialog
                // The pager position is captured before the photo is deleted, in a mutable holder
                // so the layout callback below reads the clamped value.
                val beforeIndex = Ref.IntRef().apply { this.element = fragment.vpGallery.currentItem }
                // The deletion callback's three arguments are ignored; the selection is re-read
                // right after.
                GallerySelectedManager.deleteSelectedPhoto(dataValue) { _, _, _ -> }
                // Only one tracking event is sent: the plan event when tracking plans are enabled,
                // otherwise the plain named event.
                if (AmplitudeEventHelper.isTrackingPlanEnabled) {
                    AmplitudePlanEventHelper.photoSelectionEyeRemoveClicked()
                } else {
                    GalleryAmplitudeHelper.sendAmplitudeEvent("PhotoSelection.Eye.Remove.Tapped")
                }

                val gallerys = GallerySelectedManager.getSelectedGallerys().toList()

                // A position past the new end moves to the last photo: with 5 photos on item 4,
                // removing one leaves lastIndex 3, so the pager returns to 3. A position still in
                // range is kept. If no photo remains, lastIndex is -1 and the dialog is dismissed
                // below.
                if (beforeIndex.element > gallerys.lastIndex) {
                    beforeIndex.element = gallerys.lastIndex
                }

                // Restoring the position waits for the diff to be applied and then for the pager
                // to be laid out.
                nDialog.galleryAdapter.submitList(gallerys) {
                    fragment.vpGallery.doOnLayout {
                        fragment.vpGallery.setCurrentItem(beforeIndex.element, false)
                    }
                }

                // The count comes from the manager, not from the copied list, and the dialog
                // closes once no selected photo remains.
                if (GallerySelectedManager.size() == 0) {
                    nDialog.dismiss()
                }

            }
        }
    }
}
