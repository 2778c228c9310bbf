/*
 * Shows a one-button error alert whose title and message come from the fragment arguments, and
 * requires the hosting activity to act as its dismissal listener. newInstance fills the arguments,
 * onAttach binds the activity as listener, and onCreateDialog reads the arguments when the dialog
 * is built. A default title is used when no title was stored.
 */
package com.alnoro.jallator.workflow.pages.account

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.zalrolix.fpie.R
import com.zalrolix.views.dialog.BaseDialogFragment

class ErrorDialogFragment : BaseDialogFragment() {
    @JvmField var listener: ErrorDialogListener? = null

    interface ErrorDialogListener {
        fun onErrorDismissed(dialog: DialogFragment)
    }

    /**
     * Rethrows with a clearer message when the host activity lacks ErrorDialogListener, so a
     * missing listener fails at attach time instead of later.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Verify that the host activity implements the callback interface
        try { // Keep the host activity as the listener
            listener = activity as ErrorDialogListener
        } catch (e: ClassCastException) { // The activity doesn't implement the interface, throw exception
            throw ClassCastException(
                activity.toString()
                        + " must implement ErrorDialogFragment"
            )
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        var title: String? = getString(R.string.DLG_TITLE_CART_ERROR)
        val bundle = arguments
        // newInstance leaves out the key for a null or empty title, so the default title applies
        // in that case.
        if (bundle != null && bundle.containsKey("title")) {
            title = bundle.getString("title")
        }
        val message = if (arguments != null) arguments?.getString("message") else null
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setPositiveButton(R.string.TXT_OK, FragmentDialogClickListener(this, 1))
        return builder.create()
    }

    companion object {
        @JvmStatic
        fun newInstance(title: String?, message: String?): ErrorDialogFragment {
            val dialog = ErrorDialogFragment()
            val args = Bundle()
            if (title != null && title.isNotEmpty()) {
                args.putString("title", title)
            }
            // The message is stored even when null, so the built dialog may show no message body.
            args.putString("message", message)
            dialog.arguments = args
            return dialog
        }
    }
}
