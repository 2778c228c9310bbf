/*
 * Sets the text colour of a dialog's buttons once it is shown, with an integer type choosing the
 * owning screen and which buttons change. The listener keeps a type, a target and a host from
 * construction. onShow switches on the type, casts host and target to the classes that branch
 * expects, and reads the colour through the host. The dialog handed to onShow is never read, so
 * the listener must be built with the same dialog it is attached to.
 */
package app.dialogs

import android.content.DialogInterface
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.alnoro.jallator.workflow.pages.upsell.UpsellShoppingCartActivity
import com.zalrolix.calendar.workflow.pages.calendarsize.CALCalendarSizeActivity
import com.zalrolix.calendar.workflow.pages.calendarsize.CALCalendarSizeActivityV2
import com.zalrolix.fpie.R
import com.zalrolix.pay.ui.YearMonthPickerDialog
import com.zalrolix.screens.mydeals.upsell.product.mask.page.MaskTextEditFragment
import com.zalrolix.screens.mydeals.upsell.product.mask.page.MaskViewPagerFragment
import com.zalrolix.screens.mydeals.upsell.product.photobundle.page.PhotoBundleFragment
import com.zalrolix.screens.mydeals.upsell.product.popsocket.page.PopSocketFragment

/**
 * Colours the buttons of a shown dialog for the screen that owns it.
 * Types 0 to 7 expect [target] to be the appcompat dialog and [host] its owner;
 * any other type calls [target] as a callback with the platform dialog in [host].
 */
class DialogShowListener : DialogInterface.OnShowListener {
    /**
     * Chooses the branch in onShow: 0 to 7 name a specific owner class, and any other value takes
     * the callback path.
     */
    @JvmField
    val type: Int

    /**
     * Holds either the appcompat AlertDialog (types 0 to 7) or a function taking a platform
     * AlertDialog (other types).
     */
    @JvmField
    val target: Any?

    @JvmField
    val host: View.OnCreateContextMenuListener?

    constructor(target: Any?, host: View.OnCreateContextMenuListener?, type: Int) : super() {
        // The target-first order suits the callback path, where host carries the platform dialog.
        this.type = type
        this.target = target
        this.host = host
    }

    /**
     * Overload resolution picks this form when the second argument is an appcompat AlertDialog;
     * the owner comes first here but still lands in host.
     */
    constructor(host: Any?, dialog: AlertDialog?, type: Int) : super() {
        this.type = type
        // Activities and fragments both implement OnCreateContextMenuListener, so an owner screen
        // passes this cast.
        this.host = host as View.OnCreateContextMenuListener?
        this.target = dialog
    }

    /**
     * getButton only finds buttons after the dialog is shown, so colouring is done here rather
     * than at build time.
     */
    override fun onShow(dialogInterface: DialogInterface?) {
        when (type) {
            0 -> {
                val dialog = target as AlertDialog
                val pickerDialog = host as YearMonthPickerDialog
                // The safe call skips a button the dialog lacks, so a picker without a negative
                // button still shows.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(
                    ContextCompat.getColor(
                        pickerDialog.requireActivity(),
                        R.color.pay_spinner_focus
                    )
                )
                // The colour comes from the picker's activity, which requireActivity throws on if
                // the picker is detached.
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE)?.setTextColor(
                    ContextCompat.getColor(
                        pickerDialog.requireActivity(),
                        R.color.pay_spinner_focus
                    )
                )
            }
            1 -> {
                val mShoppingCartActivity = host as UpsellShoppingCartActivity
                val dialog = target as AlertDialog
                // Context.getColor resolves the colour against the activity's theme.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mShoppingCartActivity.getColor(R.color.colorPrimary))
            }
            2 -> {
                val mainActivity = host as CALCalendarSizeActivity
                val dialog = target as AlertDialog
                // Resources.getColor without a theme argument returns the plain resource value.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(mainActivity.resources.getColor(R.color.colorPrimary))
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                    .setTextColor(mainActivity.resources.getColor(R.color.colorPrimary))
            }
            3 -> {
                val calendarActivity = host as CALCalendarSizeActivityV2
                val dialog = target as AlertDialog
                dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(calendarActivity.resources.getColor(R.color.colorPrimary))
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                    .setTextColor(calendarActivity.resources.getColor(R.color.colorPrimary))
            }
            4 -> {
                val textEditFragment = host as MaskTextEditFragment
                val dialog = target as AlertDialog
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(textEditFragment.resources.getColor(R.color.colorPrimary))
            }

            // Mask pager dialogs have positive, negative and neutral buttons, and all three get
            // the primary colour.
            5 -> {
                val maskViewPagerFragment = host as MaskViewPagerFragment
                val dialog = target as AlertDialog
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(maskViewPagerFragment.resources.getColor(R.color.colorPrimary))
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(maskViewPagerFragment.resources.getColor(R.color.colorPrimary))
                dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(maskViewPagerFragment.resources.getColor(R.color.colorPrimary))
            }

            6 -> {
                val photoBundleFragment = host as PhotoBundleFragment
                val dialog = target as AlertDialog
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(photoBundleFragment.resources.getColor(R.color.colorPrimary))
            }
            7 -> {
                val popSocketFragment = host as PopSocketFragment
                val dialog = target as AlertDialog
                // Passing a null theme means the colour resource is not resolved against any
                // theme.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(popSocketFragment.resources.getColor(R.color.colorPrimary, null))
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(popSocketFragment.resources.getColor(R.color.colorPrimary, null))
                dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(popSocketFragment.resources.getColor(R.color.colorPrimary, null))
            }
            else -> {
                // The cast cannot be checked at runtime because of erasure; a wrong function type
                // only fails when invoked.
                @Suppress("UNCHECKED_CAST")
                val callback = target as ((android.app.AlertDialog) -> Any?)?
                val dialog = host as android.app.AlertDialog?
                if (callback != null) {
                    // A non-null callback requires a non-null host, since host is forced to a
                    // platform dialog here; a null callback makes onShow do nothing.
                    callback.invoke(dialog!!)
                }
            }
        }
    }
}
