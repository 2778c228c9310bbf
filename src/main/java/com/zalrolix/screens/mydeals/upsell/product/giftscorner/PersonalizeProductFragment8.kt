/*
 * Spinner selection listener that maps the chosen display title to the option's stored value and
 * records it on the spinner's tags. It calls `savePersonalizationItems` only after the first
 * selection has passed and only when the value really changed.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home.PersonalizedOption

class PersonalizeProductFragment8(private val fragment: PersonalizeProductFragment, private val option: PersonalizedOption, private val values: ArrayList<String>, private val spinner: Spinner) :
    AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        var realSelectValue = ""
        // Position 0 is the placeholder row and is stored as the literal "Select".
        if (position == 0) {
            realSelectValue = "Select"
        } else {
            val curSelectName = values.get(position)
            // `values` holds display titles; the option converts a title into the value that gets
            // saved.
            realSelectValue = option.getValueForTextTitle(curSelectName)
        }
        // The previous value is read before the tag is overwritten, so the change test below
        // compares old and new.
        val prevSelectValue = spinner.getTag(R.id.ADD_SPINNER_PERSONALIZATION_VALUE_ID) as String?
        spinner.setTag(R.id.ADD_SPINNER_PERSONALIZATION_VALUE_ID, realSelectValue)
        // go call personalization api
        val callPersonalizationApi =
            !(spinner.getTag(R.id.ADD_SPINNER_PERSONALIZATION_PERSONALIZATION_CALL_FLAG) as Boolean)
        // The call flag tag must be set before any selection, or its cast fails.
        // `prevSelectValue!!` is evaluated only when the flag is false, because `&&`
        // short-circuits. Example: going from "Red" to "Blue" with the flag false saves, while
        // re-selecting "Red" does not.
        if (callPersonalizationApi && prevSelectValue!! != realSelectValue) {
            fragment.savePersonalizationItems()
        }
        // mark that this spinner's value set has been finished, prevent future set trigger api event
        spinner.setTag(R.id.ADD_SPINNER_PERSONALIZATION_PERSONALIZATION_CALL_FLAG, false)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
