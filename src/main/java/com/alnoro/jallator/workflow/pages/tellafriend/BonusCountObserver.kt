/*
 * Shows an invite-success dialog for a positive bonus count once the given lifecycle owner is
 * resumed. It first hides the keyboard and sets the activity's soft input to stay hidden. After a
 * short delay, the shared InviteAndEarnUtil.dialogShown flag decides whether a dialog may open,
 * and dismissing the dialog clears that flag again.
 */
package com.alnoro.jallator.workflow.pages.tellafriend

import android.content.Context
import android.content.DialogInterface
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.zalrolix.fpie.R
import kotlinx.coroutines.delay

class BonusCountObserver(
    val bonusCount: Int,
    val fragment: Fragment
) : (LifecycleOwner?) -> Unit {
    override fun invoke(it: LifecycleOwner?) {
        // launchWhenResumed suspends the block whenever the owner is below RESUMED, so the dialog
        // is only built while the owner is resumed.
        it!!.lifecycleScope.launchWhenResumed {
            if (bonusCount > 0){
                val hostActivity = fragment.activity
                if (hostActivity != null) {
                    val imm =
                        hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                    val view = hostActivity.currentFocus
                    if (view != null) {
                        val windowToken = view.windowToken
                        if (windowToken != null && imm != null) {
                            imm.hideSoftInputFromWindow(windowToken, 0)
                        }
                    }

                    // NOTE: set-up the working mode for the activity.
                    // SOFT_INPUT_STATE_ALWAYS_HIDDEN: Always hide any soft input area when the user selects the window.
                    hostActivity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
                }

                delay(100)

                // The activity is checked again because the fragment can detach during the delay.
                // The shared flag stops a second dialog while one is still open.
                if (fragment.activity == null || InviteAndEarnUtil.dialogShown){
                    return@launchWhenResumed
                }

                InviteAndEarnUtil.dialogShown = true

                val template = Localize.getString(R.string.DLG_TEXT_INVITE_SUCCESS)

                // The bonus count fills the format argument of the localized template.
                val bodyMsg = template.format(bonusCount)

                val builder = AlertDialog.Builder(fragment.requireActivity())
                builder.setMessage(bodyMsg)
                // Back presses and outside taps do not close the dialog. The OK button dismisses
                // it, which fires the dismiss listener below that clears the flag.
                builder.setCancelable(false)
                val btnListener: DialogInterface.OnClickListener = DialogInterface.OnClickListener { _, _ -> }
                builder.setPositiveButton(R.string.ok, btnListener).setOnDismissListener {
                    InviteAndEarnUtil.dialogShown = false
                }.create().show()
            }
        }

    }
}
