/*
 * Turns a dialog button press into one app action, chosen by kind and fed by the target and data
 * fixed at construction. The actions include unlocking a debug menu from a typed phrase, filling
 * in an email and creating an account, storing a chosen size key and closing a photo gallery.
 * Others choose a calendar book, change a caption font, pass on a number picker's value or open
 * the app's system settings page. Kinds 2 and 9 require a non-null DialogInterface, kind 7 accepts
 * null, and the remaining kinds never touch it.
 */
package app.dialogs

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alnoro.jallator.info.Price
import com.alnoro.jallator.tools.SecretLabHelper
import com.alnoro.jallator.workflow.pages.account.SignupFragment
import com.alnoro.jallator.workflow.pages.edit.EditorActivity
import com.alnoro.jallator.workflow.pages.selectphoto.FPGallerysFragment
import com.alnoro.wrenda.commonlibrary.tools.CryptoTools
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.calendar.mode.CALFontManagerForPage
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.mode.CALPhotoBookManager
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CaptionMenu.CALCaptionMenuManager
import com.zalrolix.calendar.workflow.pages.calendarsize.CALAddHolidayDialog
import com.zalrolix.calendar.workflow.pages.calendarsize.CALCalendarSizeActivity
import com.zalrolix.calendar.workflow.pages.calendarsize.CALCalendarSizeActivityV2
import com.zalrolix.calendar.workflow.pages.calendarsize.CALEventsDatePicker
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDesignPhotoBookActivity
import com.zalrolix.calendar.workflow.pages.designphotobook.CALStartOverEventManager
import com.zalrolix.calendar.workflow.pages.designphotobook.ICALStartOverEventListener
import com.zalrolix.fplib.workflow.edit.PhotoEditFragment
import com.zalrolix.fplib.workflow.selectphoto.InternalSelectPhotoUpdater
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont
import com.zalrolix.views.CustomNumberPicker
import org.json.JSONObject
import unnamed.AICardDialog

/**
 * One click listener shared by many dialogs. kind selects the branch and fixes what target and
 * data must be, and a mismatch throws ClassCastException on click. Kinds that no caller builds and
 * whose bodies stand in the libraries (card scanner) or name classes of another version are left
 * out.
 */
class DialogClickHandler(
    val kind: Int,
    val target: Any?,
    val data: Any?,
) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, which: Int) {
        when (kind) {
            2 -> {
                val helper = target as SecretLabHelper
                val text = data as EditText
                // The keyboard is hidden and the dialog dismissed before the phrase is checked, so
                // both happen even when the phrase does not match.
                DeviceUtil.hideSoftKeyboard(helper.activity)
                di!!.dismiss()
                // Input made only of spaces passes the length check but trims to empty and is
                // never hashed. When Price.reservedString is empty, nothing is compared at all.
                if (text.text.length > 0 && !TextUtils.isEmpty(Price.reservedString)) {
                    val s = text.text.toString().trim()
                    // The trimmed input is hashed with CryptoTools.getSHA256 and must equal
                    // Price.reservedString exactly, so the stored value must use the same encoding
                    // as that hash.
                    if (if (!TextUtils.isEmpty(s)) CryptoTools.getSHA256(s) == Price.reservedString else false) {
                        helper.showDebugMenu()
                    }
                }
            }

            3 -> {
                val fragment = target as SignupFragment
                val email = data as String
                val view: TextView = fragment.editEmail
                // createAccount follows as soon as the field is filled, and nothing here checks
                // the email, so even an empty string is written as it is.
                view.setText(email)
                fragment.createAccount()
            }

            4 -> {
                val activity = target as EditorActivity
                val sizeKeys = data as Array<String>
                // which is the chosen item's position and must lie within sizeKeys, or the lookup
                // throws.
                activity.pendingSizeKey = sizeKeys[which]
            }

            5 -> {
                val fragment = target as FPGallerysFragment
                val updater = data as InternalSelectPhotoUpdater
                // With no attached activity the run block is skipped, so neither dismissed nor
                // finish happens. Otherwise the updater is told before the activity finishes.
                fragment.activity?.run {
                    updater.dismissed(this)
                    finish()
                }
            }

            7 -> {
                val response = target as JSONObject
                val callback = data as Function0<Unit>
                di?.dismiss()
                // optInt returns 0 when error is missing or not a number, so only a response
                // carrying exactly 30002 runs callback. The dialog is dismissed either way.
                val error = response.optInt("error")
                if (error == 30002) {
                    callback()
                }
            }

            9 -> {
                val dialog = target as CALAddHolidayDialog
                val picker = data as CALEventsDatePicker
                di!!.dismiss()
                dialog.binding.edtEventDate.setText(picker.getCurrentDate())
            }

            10 -> {
                val activity = target as CALCalendarSizeActivity
                val book = data as CALPhotoBook
                // The book's size is selected and the book made current before either path, so
                // the designer or the size step works on this book. Saved design data (spiData)
                // opens the designer, and otherwise the book is made for the selected size.
                activity.viewModel.selectedSize.value = book.sku
                CALPhotoBookManager.getInstance().switchToBook(book.bookId)
                if (book.spiData != null) {
                    CALDesignPhotoBookActivity.start(activity, true, true)
                } else {
                    activity.viewModel.selectSizeAndProceed(activity, activity.themeListItem)
                }
            }

            11 -> {
                val activity = target as CALCalendarSizeActivityV2
                val book = data as CALPhotoBook
                activity.viewModel.selectedSize.value = book.sku
                CALPhotoBookManager.getInstance().switchToBook(book.bookId)
                if (book.spiData != null) {
                    CALDesignPhotoBookActivity.start(activity, true, true)
                } else {
                    // getThemeListItem must not return null here, or !! throws before both the
                    // size step and the start-over notice.
                    activity.viewModel.selectSizeAndProceed(activity, activity.getThemeListItem()!!)
                }
                Log.i("CALStartOverEventManager", "onContinueClick")
                // After the size step, a registered listener is told that the start-over was
                // cancelled. With no listener, only the log line remains.
                val listener: ICALStartOverEventListener? = CALStartOverEventManager.listener
                if (listener != null) {
                    listener.onStartOverCancelled()
                }
            }

            12 -> {
                val manager = target as CALCaptionMenuManager
                val font = data as WDFont
                // The default font from CALFontManagerForPage is passed first and the chosen
                // WDFont second.
                manager.onFontChanged(
                    CALFontManagerForPage.getInstance().getDefaultFont(),
                    font
                )
            }

            13 -> {
                val fragment = target as PhotoEditFragment
                val context = data as FragmentActivity
                val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                // Uri.fromParts builds a package: URI naming the data activity's package, and the
                // fragment starts the settings screen for it.
                intent.data = Uri.fromParts("package", context.packageName, null as String?)
                fragment.startActivity(intent)
            }

            15 -> {
                val callback = target as Function1<Int, Unit>
                val picker = data as CustomNumberPicker
                // The callback receives the value the picker holds at the moment of the click.
                callback(picker.value)
            }

            else -> {
                // Every kind not matched above, such as 1, 6 or 14, runs this branch. It opens the
                // same settings screen as kind 13 but starts it from an AICardDialog.
                val fragment = target as AICardDialog
                val context = data as FragmentActivity
                val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                intent.data = Uri.fromParts("package", context.packageName, null as String?)
                fragment.startActivity(intent)

            }
        }
    }
}
