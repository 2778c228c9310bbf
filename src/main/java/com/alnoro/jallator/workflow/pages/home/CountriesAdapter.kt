/*
 * Adapts a list of country entries to a spinner. The closed spinner shows the selected entry in an
 * EditText row with a right arrow, and the drop-down shows plain text rows. An entry whose id is
 * 999 serves as the hint: getView shows its name as hint text only when it is the last item, and
 * getDropDownView replaces it with a zero-height view wherever it appears. Touches on the closed
 * row are passed to the host's countries spinner, so the row opens the list only once host is
 * assigned.
 */
package com.alnoro.jallator.workflow.pages.home

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import com.alnoro.jallator.PurpleRainApp
import com.alnoro.jallator.ada.ADAManager
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.fpie.R

/**
 * Rows render inside an EditText layout. A trailing entry with id 999 acts as the hint: it is
 * shown as the closed spinner's hint and hidden in the drop-down.
 */
internal class CountriesAdapter(activity: FragmentActivity, countries: MutableList<CountryEntry>) : ArrayAdapter<CountryEntry>(
    activity,
    R.layout.sp_item_edit_text, countries
) {
    /**
     * Loaded once per adapter from the application resources; the !! calls throw if the app
     * instance or the drawable is missing.
     */
    @JvmField
    val arrowDrawable: Drawable = ResourcesCompat.getDrawable(
        PurpleRainApp.lastInstance!!.resources,
        R.drawable.right_arrow, null
    )!!
    @JvmField
    var host: SettingsClickListener2? = null

    init {
        this.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        // setCompoundDrawables draws with the drawable's existing bounds, so without these bounds
        // the arrow would have zero size.
        arrowDrawable.setBounds(
            0, 0, arrowDrawable.intrinsicWidth,
            arrowDrawable.intrinsicHeight
        )
    }

    override fun getDropDownView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View? {
        // don't display last item. It is used to hint for spinner
        if (getItem(position)!!.id.toInt() == 999) {
            // Zero height hides the hint row in the list while still returning a view for that
            // position.
            return View(context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
            }
        }
        if (position >= count) {
            return convertView
        }
        // Only a TextView is reused, so the plain zero-height hint view is never recycled into a
        // text row.
        val view = super.getDropDownView(position, if (convertView is TextView) convertView else null, parent)
        val tv = view.findViewById<TextView>(android.R.id.text1)
        if (tv != null) {
            // Shows the entry's name instead of the text ArrayAdapter derives from the item's
            // toString().
            tv.text = super.getItem(position)!!.name
        }
        return view
    }

    override fun getItem(position: Int): CountryEntry? {
        return super.getItem(position)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        val textView = super.getView(position, convertView, parent) as EditText
        textView.contentDescription = ADAManager.getLabel(500001)
        // A new listener is set on every bind, replacing any listener left on a recycled view.
        textView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                Log.d("test", "onTouch: " + event.action)
                if (event.action == MotionEvent.ACTION_UP) {
                    if (host != null) {
                        // A touch that ends opens the spinner through the host.
                        // Returning false still lets the EditText handle the event.
                        host!!.fragment.countriesSpinner?.performClick()
                    }
                }

                return false
            }
        })
        // last item is displayed as a hint
        if (position == count - 1 && getItem(count - 1)!!.id.toInt() == 999) {
            textView.setText("")
            textView.hint = getItem(count - 1)!!.name
        } else {
            textView.setText(getItem(position)!!.name)
        }
        textView.setCompoundDrawables(null, null, this.arrowDrawable, null)
        return textView
    }

    internal interface OnClickListener
}
