/*
 * Base DialogFragment that checks permissions through PermissionUtil and shows itself with a
 * transaction. After committing, it sets DialogFragment's private mDismissed and mShownByMe fields
 * by reflection so the fragment is treated as shown.
 */
package com.zalrolix.views.dialog

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.alnoro.wrenda.commonlibrary.tools.PermissionUtil

open class BaseDialogFragment : DialogFragment() {
    /**
     * requireContext throws if the fragment is not attached to a host.
     */
    fun hasPermissions(permissions: Array<out String?>): Boolean {
        return PermissionUtil.getInstance()
            .hasPermissions(requireContext(), permissions as Array<String>)
    }

    fun showDialog(manager: FragmentManager, mDialogFragmentTag: String?) {
        // Any exception thrown here, including one from the reflective field lookups, is swallowed
        // and the method returns silently.
        try {
            val ft = manager.beginTransaction()
            ft.add(this, mDialogFragmentTag)
            // Unlike commit, this does not throw when the host's state has already been saved.
            ft.commitAllowingStateLoss()
            // Mark the dialog as shown so DialogFragment's own state stays consistent
            val mDismissed = DialogFragment::class.java.getDeclaredField("mDismissed")
            mDismissed.isAccessible = true
            mDismissed.setBoolean(this, false)
            val mShownByMe = DialogFragment::class.java.getDeclaredField("mShownByMe")
            mShownByMe.isAccessible = true
            mShownByMe.setBoolean(this, true)
        } catch (e: Exception) {
        }
    }
}
