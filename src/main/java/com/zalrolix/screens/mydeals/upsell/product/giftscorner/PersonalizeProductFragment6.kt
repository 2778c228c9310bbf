/*
 * Watches a personalization text field and, after each edit, manages its text size, its character
 * limit and a debounced follow-up task. An empty field gets its hint fitted by the fragment, and
 * non-empty text gets the configured `textSize`. Text longer than `option.characterLimit` is cut
 * back, the counter and underline turn red, and the remaining-count text is refreshed. Unless the
 * field is the location option, the fragment's `delayedFocusTask` is restarted on `mainHandler`
 * for 2 seconds.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner

import android.content.res.ColorStateList
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.helper.ResHelper
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home.PersonalizedOption
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.view.KeyboardEditText
import java.util.concurrent.TimeUnit

class PersonalizeProductFragment6(private val fragment: PersonalizeProductFragment, private val editText: KeyboardEditText, val textSize: Int, private val option: PersonalizedOption, val counterView: TextView) :
    TextWatcher {

    /**
     * Records that the previous edit left the field empty.
     */
    private var wasEmpty = false
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {

        val length = s.length
        if (length == 0) {
            wasEmpty = true
            // text is empty, show hint
            val hint = (if (editText.hint != null && editText.hint ?.let { it.toString().length} ?: 0 > 0) editText.hint?.toString() else "") ?: ""
            fragment.fitHintText(editText, hint)
        } else {
            // Both branches set the same size; because length is at least 1 here, the inner
            // `length > 0` check always passes.
            if (wasEmpty) {
                // there is value, just do reverse
                wasEmpty = false
                editText.textSize = textSize.toFloat()
            } else {
                if (length > 0) {
                    editText.textSize = textSize.toFloat()
                }
            }
        }
        // char count
        val itemView = counterView
        // Example: limit 10 and 12 characters delete indices 10 to 12, which leaves 10 characters.
        if (s.length > option.characterLimit) {
            s.delete(option.characterLimit, s.length)
            itemView.setTextColor(ResHelper.getColor(R.color.pc_red))
            editText.backgroundTintList = ColorStateList.valueOf(ResHelper.getColor(R.color.pc_red))
        } else {
            editText.backgroundTintList = ColorStateList.valueOf(ResHelper.getColor(R.color.clrGreyDD))
            itemView.setTextColor(ColorStateList.valueOf(ResHelper.getColor(R.color.grey)))
        }
        // Remaining count is limit minus current length; for example, limit 10 and 7 characters
        // give 3.
        PersonalizeProductFragment.updateCharCountText(itemView, option.characterLimit - s.toString().length, option.characterLimit)
        // if current is location, then we do NOT restart the delayed task
        if (option.id === editText.tag && option.title.equals("location", ignoreCase = true)) {
            return
        }
        // Removing any pending run before posting means the task fires once, 2000 ms after the
        // last edit, not once per keystroke.
        val handler: Handler? = fragment.mainHandler
        if (handler != null) {
            val task = fragment.delayedFocusTask
            if (task != null) {
                handler.removeCallbacks(task)
            }
        }
        fragment.mainHandler!!.postDelayed(fragment.delayedFocusTask, TimeUnit.SECONDS.toMillis(2L)) // delay 2000ms
    }
}
