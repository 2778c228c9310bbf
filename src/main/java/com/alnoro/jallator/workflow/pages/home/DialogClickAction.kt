package com.alnoro.jallator.workflow.pages.home

import android.content.DialogInterface
import com.alnoro.jallator.workflow.pages.login.SignInActivity

/**
 * StartActivity's dialog buttons, one per [kind]: 1 is the invite-and-earn dialog's Sign up, which
 * opens the sign-in screen on its sign-up page (0).
 */
class DialogClickAction(private val activity: StartActivity, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (kind == 1) {
            SignInActivity.startSignIn(0, activity)
        }
    }
}
