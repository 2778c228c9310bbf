/*
 * Adapter behind SpinnerDatePicker that renders each entry as an EditText from its layout. Every
 * getView call reads the picker's compact, textSize, hint and arrowDrawable fields, and a touch
 * listener routes taps back to the picker's performClick.
 */
package com.zalrolix.pay.ui

import android.content.Context
import android.text.InputType
import android.text.TextUtils
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.zalrolix.fpie.R

class SpinnerDatePickerAdapter(ss: Array<String>, val picker: SpinnerDatePicker, context: Context) :
        ArrayAdapter<String>(context, R.layout.pay_item_edit_text_date_picker, ss) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The layout's root view must be an EditText, or this cast throws.
        val view = super.getView(position, convertView, parent) as EditText
        if (picker.compact) {
            view.setBackground(null)
        }
        view.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
        if (picker.textSize > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, picker.textSize)
        }

        // The hint entry is shown in grey, a chosen date in the primary text color
        view.setTextColor(ContextCompat.getColor(
                context,
                if (position == 0 && TextUtils.equals(getItem(0), picker.hint)) R.color.text_hint_color_grey
                else R.color.text_colors_primary_black))

        // Touching the text field opens the date dialog of the picker
        view.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                picker.performClick()
            }
            // Returning true consumes every touch, so the field's own touch handling never runs;
            // only ACTION_UP reaches the picker.
            true
        }
        // Draws the arrow at the end of the field, using the bounds the picker already set on it.
        view.setCompoundDrawables(null, null, picker.arrowDrawable, null)
        return view
    }

    companion object {
        const val show18Month = 0
    }
}
