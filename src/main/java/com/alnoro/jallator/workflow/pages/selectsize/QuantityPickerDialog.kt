/*
 * Builds a quantity picker dialog for one print size, where each picker row shows a count next to
 * its price, free or struck-through label. The arguments bundle supplies "max", "size", "quantity"
 * and the optional "discountRatio", "forcePaid" and "isAlertShown". "quantity" is rewritten on
 * every picker change, and the confirm listener later reads it back from there. Confirming either
 * opens a multiple-copies warning first or reports the count to the hosting activity through
 * IQuantityUpdate. Wallet sizes step by 4 prints per row, so row indexes and print counts differ
 * for them.
 */
package com.alnoro.jallator.workflow.pages.selectsize

import com.zalrolix.views.CustomNumberPicker
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.StrikethroughSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.amplitude.ampli.SelectSizesQuantityAdd
import com.amplitude.ampli.ampli
import com.alnoro.jallator.SizeTypesHelper
import com.alnoro.jallator.ada.ADAManager
import com.alnoro.jallator.helper.AmplitudeValueHelper
import com.alnoro.jallator.helper.SelectSizeHelper
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.info.Price
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.math.MathUtil
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper
import com.zalrolix.wrenda.tools.isADAMode
import com.zalrolix.wrenda.tools.sendCustomEvent

import kotlin.math.min

import unnamed.DialogClickListener

class QuantityPickerDialog : DialogFragment() {
    /**
     * One label per picker row, indexed by row; filled in onCreateDialog and read again in
     * accessibility mode to speak the price.
     */
    var quantityLabels = emptyArray<SpannableString?>()
    @JvmField var sizeName: String? = null
    /**
     * Highest print count from the "max" argument; for wallet sizes the picker has max / 4 + 1
     * rows.
     */
    var maxQuantity = 0
    /**
     * Quantity the dialog opened with, used to tell a lowered quantity ("change") from a raised
     * one.
     */
    var initialQuantity = 0
    var alertDialog: AlertDialog? = null
    lateinit var picker: CustomNumberPicker
    var positiveListener: DialogInterface.OnClickListener? = null
    var cancelListener: DialogInterface.OnClickListener? = null
    /**
     * Price multiplier; any value below 1 turns on the rebate display, and the default 1 means no
     * rebate.
     */
    var discountRatio = 1f

    /**
     * Stores the row in arguments even before the dialog is shown, when the positive button may
     * still be null and only the label update is skipped. The label becomes remove at 0, change
     * below initialQuantity, and add otherwise; e.g. with initialQuantity 5, row 3 gives change
     * and row 7 gives add.
     */
    fun updateConfirmButtonText(quantity: Int) {
        arguments!!.putInt("quantity", quantity)
        if (alertDialog != null && alertDialog!!.getButton(
                DialogInterface.BUTTON_POSITIVE
            ) != null
        ) {
            val button = alertDialog!!.getButton(DialogInterface.BUTTON_POSITIVE)
            var text = Localize.getString(R.string.TXT_PAYMENT_METHOD_ADD)
            text = if (arguments!!.getInt("quantity") == 0) Localize.getString(
                R.string.str_remove
            ) else if (arguments!!.getInt("quantity") < initialQuantity) Localize.getString(
                R.string.change
            ) else text
            button.text = text
        }
    }

    /** The print count a picker row stands for: wallet rows step by 4. */
    private fun countForRow(row: Int) = if (BaseSizeTypesHelper.isWalletType(sizeName)) row * 4 else row

    /**
     * Reads the arguments, precomputes one price label per row, wires the picker, plus/minus
     * buttons and dialog buttons, and builds the title.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val params = arguments!!
        maxQuantity = params.getInt("max")
        sizeName = params.getString("size")
        if (params.containsKey("discountRatio")) discountRatio =
            params.getFloat("discountRatio", 1f)
        val activity1: Activity = this.activity!!
        alertDialog = AlertDialog.Builder(activity1).create()
        val view = activity1.layoutInflater.inflate(R.layout.selectsize_quantity, null)
        initialQuantity = params.getInt("quantity")
        // Row count: a non-wallet size with max 10 gets rows 0..10 (11 rows); a wallet size with
        // max 10 gets 10 / 4 + 1 = 3 rows, standing for 0, 4 and 8 prints.
        var size = maxQuantity + 1
        if (BaseSizeTypesHelper.isWalletType(sizeName)) {
            size = maxQuantity / 4 + 1
        }
        quantityLabels = arrayOfNulls(size)
        val resources = resources
        val freeTxt = resources.getString(R.string.TXT_FREE)
        val borderlessCenter = SelectSizeHelper.isFreePrintSize(sizeName)
        // Free-print sizes use the price overloads with the extra 10001 argument; other sizes use
        // the single-argument unit price and the origin price with 10.
        val unitPice = if (borderlessCenter) Price.getSinglePrice(
            sizeName!!,
            10001
        ) else Price.getSinglePrice(sizeName!!)
        val unitOriginPrice = if (borderlessCenter) Price.getSingleOriginPrice(
            sizeName!!,
            10001
        ) else Price.getSingleOriginPrice(
            sizeName!!,
            10
        )
        val freeCountComingFromAccount = Price.getFreeNumbers(
            sizeName!!, 10
        )
        val freeCount = Account.getFreeCount()
        val selectedSizeName = SizeTypesHelper.sharedController()
            .findSelectedDescription()
        // Simplifies to: at least one free print on the account, and either this size equals the
        // selected size's name (an empty name when none is selected) or it is a free-print size.
        val hasFree =
            !((!(sizeName == (if (selectedSizeName != null) selectedSizeName.name else "") || borderlessCenter) || freeCount < 1))
        val needRebate = discountRatio < 1.0f
        val needDiscount = borderlessCenter && (unitOriginPrice > unitPice)
        // A wider gap is used when only one price is shown per row, a narrower one when two prices
        // share the row.
        val separtor = if (!needRebate && !needDiscount) "        " else "    "
        val forcedNoFree = params.getBoolean("forcePaid", false)
        // Free prints applied to every row are capped by both the per-size and the account free
        // counts.
        val freeBenefit = min(freeCountComingFromAccount, freeCount)
        for (i in quantityLabels.indices) {
            val count = countForRow(i)
            val label = SpannableStringBuilder(
                count.toString() + if (count < 10) "  " else ""
            )
            var price = 0.0f
            var originPrice = 0.0f
            // With free prints, only prints beyond freeBenefit are charged: freeBenefit 3, unit
            // price 0.5 and count 5 give (5 - 3) * 0.5 = 1.0, while count 2 leaves both prices at
            // 0 and falls to the free label. With needDiscount, the struck-through origin price
            // covers all prints, not just the charged ones.
            if (hasFree && !forcedNoFree) {
                if (count > freeBenefit) {
                    // Note: needDiscount means need show a transient discount price
                    if (needDiscount) price =
                        (count - freeBenefit) * unitPice else originPrice =
                        (count - freeBenefit) * unitPice
                }
                if (needDiscount) originPrice = count * unitOriginPrice
            } else if (needDiscount) {
                price = count * unitPice
                originPrice = count * unitOriginPrice
            } else {
                originPrice = count * unitPice
            }

            // Zero-priced rows: row 0 shows just "0", a discount row whose charged price is 0
            // shows the struck origin price followed by the free text, and any other row shows
            // only the free text.
            if (originPrice <= 0 || (needDiscount && (price <= 0))) {
                if (count == 0) {
                    label.clear()
                    label.append("0")
                } else if (needDiscount && (price <= 0)) {
                    val originPriceStr = Localize.getRegionPrice(originPrice)
                    label.append(separtor).append(originPriceStr).append(separtor)
                    label.append(freeTxt).append(separtor)
                    // The strikethrough span covers the first place the origin price text appears
                    // in the label.
                    val start = label.toString().indexOf(originPriceStr)
                    label.setSpan(
                        StrikethroughSpan(),
                        start,
                        start + originPriceStr.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                } else {
                    label.append("        ").append(freeTxt)
                }
            } else {
                // Paid rows show the origin price and, when rebated or discounted, a second price:
                // the discount price, or origin price times discountRatio rounded to 2 places,
                // e.g. 2.00 * 0.8 = 1.60 with 2.00 struck through.
                val originPriceStr = Localize.getRegionPrice(originPrice)
                label.append(separtor).append(originPriceStr).append(separtor)
                if (needRebate || needDiscount) {
                    val price1 =
                        if (needDiscount) price else MathUtil.mathRound2Scale(
                            discountRatio
                                    * originPrice, 2
                        )
                    label.append(Localize.getRegionPrice(price1)).append(separtor)
                }
                if (needRebate || needDiscount) {
                    val start = label.toString().indexOf(originPriceStr)
                    label.setSpan(
                        StrikethroughSpan(),
                        start,
                        start + originPriceStr.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
            }
            quantityLabels[i] = SpannableString.valueOf(label)
        }
        val plusButton = view.findViewById<View>(R.id.increment) as ImageButton
        val minusButton = view.findViewById<View>(R.id.decrement) as ImageButton
        picker = view.findViewById<View>(R.id.picker_price) as CustomNumberPicker
        // Blocks focus on the picker's children so its inner text field cannot take input focus.
        picker.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        picker.minValue = 0
        // The maximum matches the last row index, so the value range has exactly one displayed
        // label per row.
        if (BaseSizeTypesHelper.isWalletType(sizeName)) picker.maxValue =
            maxQuantity / 4
        else picker.maxValue = maxQuantity
        picker.isLongClickable = false
        picker.setDisplayedValues(quantityLabels.map { it.toString() }.toTypedArray())
        // newVal is a row index, not a print count, and that row is what gets stored as
        // "quantity"; the confirm listener converts wallet rows to prints.
        picker.setOnValueChangedListener { picker, oldVal, newVal ->
            picker.requestFocus()
            updateConfirmButtonText(newVal)
            // In accessibility mode, the price text is the row label with its leading count
            // removed and trimmed, so row 0 ("0") yields an empty price. The announcement prefix
            // label differs for increasing and decreasing values, and the same count and price
            // text goes into the confirm button's content description.
            if (isADAMode(picker)) {
                if (newVal < 0 || newVal >= quantityLabels.size) return@setOnValueChangedListener
                val labelSized = quantityLabels[newVal] ?: return@setOnValueChangedListener
                val count = countForRow(newVal)
                val priceStr = labelSized.toString().removePrefix(count.toString()).trim()
                ADAManager.getInstance()
                sendCustomEvent(picker,
                    ADAManager.getLabel(if (newVal > oldVal) 50006
                    else 50007
                    ) + count + Localize.getString(
                        R.string.TXT_WILL_COST
                    ) + priceStr
                )
                val b = alertDialog!!.getButton(DialogInterface.BUTTON_POSITIVE)
                b.contentDescription = (count.toString()
                        + Localize.getString(
                    R.string.TXT_WILL_COST
                ) + priceStr + Localize.getString(R.string.TXT_DOUBLE_TAP_CONFIRM))
            }
        }
        picker.isLongClickable = false
        val qty = params.getInt("quantity")
        // An opening quantity of 0 stores 1 as "quantity" and sets the button label for 1, before
        // the picker itself is set to 0.
        if (qty == 0) {
            updateConfirmButtonText(1)
        }
        picker.value = params.getInt("quantity")
        // Both buttons step the picker one row through invokeChangeValueByOne.
        plusButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                invokeChangeValueByOne(picker, true)
            }
        })
        minusButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                invokeChangeValueByOne(picker, false)
            }
        })
        // Reads the stored row, turning wallet rows into prints; both thresholds equal 10 rows,
        // e.g. wallet row 10 is 40 prints and triggers the warning. While the warning is pending,
        // this returns before dismiss, leaving the picker open. A ClassCastException from an
        // activity that does not implement IQuantityUpdate, or any other exception, is logged and
        // the dialog is still dismissed.
        positiveListener = object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, which: Int) {
                try {
                    var quantity = arguments!!.getInt("quantity")
                    var minToWarning = 10
                    if (BaseSizeTypesHelper.isWalletType(sizeName)) {
                        minToWarning = 40
                        quantity *= 4
                    }

                    AmplitudeValueHelper.printCustomizationQuantityAddClicked(
                        sizeName,
                        quantity
                    )
                    val alertShown = arguments!!.getBoolean("isAlertShown", false)
                    // The event is tracked only when the session-times check for its event type
                    // passes.
                    if (AmplitudeEventHelper.sessionTimesCheckPass(SelectSizesQuantityAdd().eventType)) {
                        ampli.track(SelectSizesQuantityAdd())
                    }

                    val callback = activity as IQuantityUpdate?
                    if ((quantity >= minToWarning) && !alertShown) {
                        showMultipleCopiesDialog(
                            this@QuantityPickerDialog,
                            quantity,
                            callback
                        )
                        return
                    } else if (callback != null) {
                        callback.onQuantityUpdated(
                            quantity,
                            sizeName,
                            SizeTypesHelper.sharedController().getFinishBySize(sizeName!!)
                        )
                    }
                } catch (e: Exception) {
                    LoggerUtil.logException("exception", e)
                }
                di.dismiss()
            }
        }
        // Buttons get their listeners here; the show listener is a DialogButtonColorizer built
        // with this fragment and the activity.
        cancelListener = DialogClickListener(14)
        alertDialog!!.setButton(DialogInterface.BUTTON_POSITIVE, Localize.getString(R.string.TXT_PAYMENT_METHOD_ADD), positiveListener)
        alertDialog!!.setButton(DialogInterface.BUTTON_NEGATIVE, Localize.getString(R.string.TXT_CANCEL), cancelListener)
        alertDialog!!.setOnShowListener(DialogButtonColorizer(6, this, activity1))

        val sizeDescription = SizeTypesHelper.sharedController()
            .findSizeType(sizeName)
        val customTitleView =
            activity1.layoutInflater.inflate(
                R.layout.selectsize_quantity_cutomtitle,
                null
            )
        val textView = customTitleView.findViewById<View>(R.id.view_text_title) as TextView?
        val helpOpenListener = HelpOpenListener(this, sizeDescription)
        if (textView != null) {
            // The title shows the size dimensions, with retro sizes adding their label in
            // parentheses; tapping the title opens the same help listener as the info button.
            var dimens = sizeDescription.dimensions
            if (BaseSizeTypesHelper.isRetroType(sizeName)) dimens = dimens + " (" + sizeDescription.label + ")"
            textView.text =
                String.format(
                    Localize.getString(R.string.TXT_QUANTITY_PICKER_TITLE),
                    dimens
                )
            textView.setOnClickListener(helpOpenListener)
        }
        val button = customTitleView.findViewById<View>(R.id.button_info) as ImageButton?
        if (button != null) {
            // The info button is shown only for easel and wallet sizes.
            if (BaseSizeTypesHelper.isEaselType(sizeDescription.name) || BaseSizeTypesHelper.isWalletType(
                    sizeDescription.name
                )
            ) button.visibility =
                View.VISIBLE
            else button.visibility = View.GONE
            button.setOnClickListener(helpOpenListener)
        }
        alertDialog!!.setCustomTitle(customTitleView)
        alertDialog!!.setView(view)
        return alertDialog!!
    }

    companion object {
        @JvmStatic
        fun invokeChangeValueByOne(picker: Any, increment: Boolean) {
            try {
                val method =
                    picker.javaClass.getDeclaredMethod(
                        "changeValueByOne",
                        *arrayOf<Class<*>>(
                            java.lang.Boolean.TYPE
                        )
                    )
                method.isAccessible = true
                method.invoke(picker, increment)
            } catch (throwable: Throwable) {
                LoggerUtil.logException(throwable)
            }
        }

        @JvmStatic
        fun showMultipleCopiesDialog(
            d: QuantityPickerDialog,
            multipleCopies: Int,
            callback: IQuantityUpdate?
        ) {
            val builder = AlertDialog.Builder(d.requireActivity())
            builder.setTitle(d.getString(R.string.DLG_TITLE_MULTIPLE_COPIES))
            builder.setMessage(
                String.format(
                    d.getString(R.string.DLG_TEXT_MULTIPLE_COPIES),
                    multipleCopies
                )
            )
            builder.setPositiveButton(
                R.string.TXT_YES,
                QuantityConfirmListener(d, callback)
            )
            builder.setNegativeButton(R.string.TXT_NO, DialogClickListener(15))
            val dlg = builder.create()
            dlg.show()
        }
    }
}
