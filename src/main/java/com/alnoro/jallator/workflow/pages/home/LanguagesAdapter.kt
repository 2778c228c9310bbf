/*
 * Spinner adapter over LanguageEntry items. The selected item shows as an EditText with a chevron,
 * and a touch release on it opens the settings fragment's languagesSpinner. Entries with
 * languageId 999 become zero-height rows in the dropdown, and when such an entry is last, its name
 * is shown as a hint. The chevron drawable is loaded lazily from the app's resources, and its
 * bounds are set once in init.
 */
package com.alnoro.jallator.workflow.pages.home

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import com.alnoro.jallator.PurpleRainApp
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.fpie.R
import com.zalrolix.wrenda.tools.setCustomViewDescription

class LanguagesAdapter(
    activity: FragmentActivity,
    list: MutableList<LanguageEntry?>
) : ArrayAdapter<LanguageEntry?>(activity, R.layout.sp_item_edit_text, list) {
    interface OnClickListener

    /**
     * While null, touches on the selected view do nothing beyond logging.
     */
    var settingsHolder: SettingsClickListener2? = null

    /**
     * setCompoundDrawables draws a drawable only within bounds already set on it, which is why
     * init sets the intrinsic size once for this shared instance.
     */
    val chevronIcon by lazy {
        ResourcesCompat.getDrawable(
            PurpleRainApp.lastInstance!!.getResources(),
            R.drawable.chevron,
            null
        )
    }

    override fun getDropDownView(
        position: Int, convertView: View?, parent: ViewGroup
    ): View? {
        // entries with id 999 are not listed in the dropdown
        if (getItem(position)!!.languageId == 999) {
            // A zero-height placeholder keeps the dropdown positions aligned with the list while
            // hiding the row.
            return View(context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
            }
        }

        // it is possible that the position is incorrect
        if (position >= getCount()) return convertView

        // Only a TextView is passed on for reuse, so a recycled zero-height placeholder is never
        // handed back as a normal row.
        val dropdownView = super.getDropDownView(position, if (convertView is TextView) convertView else null, parent)

        // The text is replaced with displayName rather than left as the text ArrayAdapter fills in
        // for the item.
        val tv = dropdownView.findViewById<TextView?>(android.R.id.text1)
        if (tv != null) tv.text = getItem(position)!!.displayName
        return dropdownView
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // sp_item_edit_text must inflate an EditText root, or this cast throws ClassCastException.
        val mainView = super.getView(position, convertView, parent) as EditText

        mainView.setLabelFor(R.id.setting_country_spinner) //Accessibility

        // Returning false leaves the EditText's own touch handling in place. On ACTION_UP the
        // click is forwarded to the spinner so that it opens its list.
        mainView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                Log.d("test", "onTouch: " + event.getAction())
                when (event.getAction()) {
                    MotionEvent.ACTION_UP -> if (settingsHolder != null) settingsHolder!!.fragment.languagesSpinner?.performClick()
                    else -> {}
                }
                return false
            }
        })

        // For example, with three entries where the third has id 999, position 2 shows empty text
        // with that entry's name as the hint, while positions 0 and 1 show their names.
        if (position == getCount() - 1 && getItem(getCount() - 1)!!.languageId == 999) {
            mainView.setText("")
            mainView.hint = getItem(getCount() - 1)!!.displayName
        } else {
            val langEntry: LanguageEntry = getItem(position)!!
            mainView.setText(langEntry.displayName)
            setCustomViewDescription(mainView, "", langEntry.displayName) //Accessibility
        }
        mainView.setCompoundDrawables(null, null, chevronIcon, null)

        return mainView
    }

    init {
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        // This first access creates the lazy drawable; the !! throws if the chevron resource
        // cannot be loaded.
        chevronIcon!!.setBounds(
            0,
            0,
            chevronIcon!!.getIntrinsicWidth(),
            chevronIcon!!.getIntrinsicHeight()
        )
    }
}
