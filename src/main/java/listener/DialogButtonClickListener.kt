package listener

import android.app.Dialog
import android.view.View
import com.zalrolix.mydeaslib.databinding.DialogRsvpBinding
import com.zalrolix.ucd.model.SuiteValue

/**
 * The suite dialog's buttons (kind 16 personalize, 17 order by itself; the kind only records the
 * call site): the dialog closes and the action gets the suite value of the selected tab.
 */
class DialogButtonClickListener(
    private val dialog: Dialog,
    val kind: Int,
    private val binding: DialogRsvpBinding,
    private val action: (SuiteValue?) -> Unit
) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        val tabs = binding.rsvpTableLayout
        action(tabs.getTabAt(tabs.selectedTabPosition)?.tag as? SuiteValue)
    }
}
