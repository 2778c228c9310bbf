/*
 * Shows a card expiration month and year as a spinner with a single item, either a hint or a
 * formatted date, and opens a YearMonthPickerDialog instead of the usual dropdown. performClick
 * reads the last year and month from PersistData and passes them to the dialog. This also runs for
 * touches that SpinnerDatePickerAdapter forwards. The dialog's Set button calls setExpirationDate,
 * which displays the date, writes it to the same preference keys and notifies onDatePickerUpdate.
 * Each content change rebuilds the adapter from items and reselects its last entry.
 */
package com.zalrolix.pay.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.AttributeSet
import android.widget.Spinner
import androidx.appcompat.widget.AppCompatSpinner
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.data.PersistData
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.fpie.R
import java.util.Calendar

@SuppressLint("DefaultLocale")
class SpinnerDatePicker @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int = 0) :
        AppCompatSpinner(context, attrs, defStyleAttr, Spinner.MODE_DROPDOWN), IYearMonthUpdate {

    /**
     * Text size in pixels for the adapter's views; the adapter applies it only when positive, so
     * -1 keeps the layout's size.
     */
    internal var textSize: Float = -1.toFloat()
    /**
     * Text shown when no date is set; the adapter greys the first item when it equals this string.
     */
    internal var hint: String = ""
    /**
     * The displayed date, such as "05/2027", or whatever setSpinnerDate was given; null after
     * clearExpirationDate.
     */
    var expirationDate: String? = null
        private set
    /**
     * Read from the first attribute of the SpinnerDatePicker styleable; selects the numeric hint
     * and a field without background.
     */
    internal var compact: Boolean = false
    internal var arrowDrawable: Drawable? = null
    private var adapter: SpinnerDatePickerAdapter? = null
    private var expirationYear: Int = -1
    /**
     * Backing list that holds exactly one entry after init and after each of the setters.
     */
    private val items = ArrayList<String>()
    var onDatePickerUpdate: ISpinnerDatePickerUpdate? = null

    init {
        hint = ""
        attrs?.let {
            val a = context.obtainStyledAttributes(it, R.styleable.SpinnerDatePicker)
            compact = a.getBoolean(0, false)
            a.recycle()
        }

        hint = if (compact) "00 / 0000" else Localize.getString(com.zalrolix.fpie.R.string.TXT_EXPIRATION_DATE)
        items.add(hint)
        updateAdapter(items.toTypedArray())
        setAdapter(adapter)
        setSelection(adapter?.count?.minus(1) ?: 0)
        val arrowDrawable = ResourcesCompat.getDrawable(context.resources, com.zalrolix.fpie.R.drawable.pb_arrow_down, null)
        if (arrowDrawable != null) {
            // setCompoundDrawables draws using the drawable's bounds, so they are set to its
            // intrinsic size before the field stores the drawable.
            arrowDrawable.setBounds(0, 0, arrowDrawable.intrinsicWidth, arrowDrawable.intrinsicHeight)
            this.arrowDrawable = arrowDrawable
        }
    }

    /**
     * Puts the hint back and stores -1 under both keys, which performClick later treats as no
     * saved date.
     */
    fun clearExpirationDate() {
        items.clear()
        items.add(hint)
        this.updateAdapter(items.toTypedArray())
        setAdapter(adapter)
        setSelection(adapter?.count?.minus(1) ?: 0)
        expirationDate = null

        var prefData = PersistData.instance()
        prefData.putInt(-1, "credit_expiration_year")
        prefData.putInt(-1, "credit_expiration_month")
    }

    /**
     * Only replaces the field; each caller then passes the new adapter to setAdapter itself.
     */
    private fun updateAdapter(ss: Array<String>) {
        adapter = SpinnerDatePickerAdapter(ss, this, this.context)

    }

    fun setExpirationDate(year: Int, month: Int) {
        // Pads single-digit months, so (2027, 5) gives "05/2027" and (2027, 11) gives "11/2027";
        // the year is never shortened.
        var shortYear = if (month < 10) {
            String.format("0%d/%d", month, year)
        } else {
            String.format("%d/%d", month, year)
        }

        expirationYear = year

        items.clear()
        items.add(shortYear)
        this.updateAdapter(items.toTypedArray())
        setAdapter(adapter)
        setSelection(adapter?.count?.minus(1) ?: 0)
        expirationDate = shortYear

        var prefData = PersistData.instance()
        prefData.putInt(year, "credit_expiration_year")
        prefData.putInt(month, "credit_expiration_month")

        onDatePickerUpdate?.let {
            it.onYearMonthChanged(year, month)
        }
    }

    /**
     * Opens the dialog in place of the spinner's dropdown; it returns false without calling the
     * base method, so no list opens.
     */
    override fun performClick(): Boolean {
        try {
            val calendar = Calendar.getInstance()
            val baseYear = calendar.get(Calendar.YEAR)
            val baseMonth = calendar.get(Calendar.MONTH)

            expirationYear = PersistData.instance().prefs.getInt("credit_expiration_year", -1)
            var expirationMonth = PersistData.instance().prefs.getInt("credit_expiration_month", -1)

            // Calendar.MONTH is zero-based, so a negative or too-large saved month becomes the
            // current month in 1..12, for example 3 in March.
            if (expirationMonth < 0 || expirationMonth > 12) {
                expirationMonth = baseMonth + 1
            }

            // A cleared (-1) or past year is raised to the current year; the dialog then clamps it
            // to its own range.
            val initialYear = if (expirationYear < baseYear) baseYear else expirationYear

            val fragment = YearMonthPickerDialog()

            fragment.spinner = this
            val bundle = Bundle()
            bundle.putInt("year", initialYear)
            bundle.putInt("month", expirationMonth)
            fragment.arguments = bundle
            // Needs a FragmentActivity context; any exception, including a failed cast, is
            // logged and no dialog opens.
            fragment.show((context as FragmentActivity).supportFragmentManager, null)
        } catch (e: Exception) {
            LoggerUtil.logException("SpinnerDatePicker: year and month picker", e)
        }

        return false
    }

    /**
     * Shows any string without persisting it or notifying the listener; null shows as an empty
     * entry while expirationDate stays null.
     */
    fun setSpinnerDate(date: String?) {
        items.clear()
        items.add(date ?: "")
        this.updateAdapter(items.toTypedArray())
        setAdapter(adapter)
        setSelection(adapter?.count?.minus(1) ?: 0)
        expirationDate = date
    }

    /**
     * Stores the size and asks the current adapter to redraw, so getView applies it.
     */
    fun setTextSize(textSize: Float) {
        this.textSize = textSize
        adapter?.notifyDataSetChanged()
    }
}
