/*
 * Routes a dialog's dismissal to one of four handlers, picked by the action number given with an
 * untyped target. Each case casts the target to the type it expects, so the builder of the
 * listener must pair the action and target correctly, or dismissal throws a ClassCastException.
 */
package com.alnoro.jallator.helper;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import com.alnoro.jallator.workflow.pages.login.SignInActivity;
import com.alnoro.jallator.workflow.pages.login.SignupFragment;
import com.zalrolix.fpa.viewmodel.FPAStartOverViewModel;
import com.zalrolix.fplib.workflow.selectphoto.v2.BaseSelectPhotoView;

public final class DismissActionListener implements DialogInterface.OnDismissListener {
    // Selects which dismiss handling applies to the target
    public final       int action;
    public final       Object target;

    public DismissActionListener(Object target, int action) {
        this.target             = target;
        this.action             = action;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // Any action other than 0, 1 or 2 falls to the sign-up branch.
        switch (this.action) {
            case 0:
                ((SelectSizeHelper.SquareUpgradeCallBack) this.target).onComplete();
                return;
            case 1:
                ((FPAStartOverViewModel) this.target).dialogShown = false;
                return;
            case 2:
                BaseSelectPhotoView.onAiPickReplaceDialogDismiss((BaseSelectPhotoView) this.target, dialogInterface);
                return;
            default:
                // The fragment may already be detached; getActivity then returns null and nothing
                // is forwarded.
                FragmentActivity activity = ((SignupFragment) this.target).getActivity();
                if (activity != null) {
                    SignInActivity.forwardAfterLogin(activity);
                    return;
                }
        }
    }
}
