package forgotpassword;

import android.view.View;

import com.alnoro.jallator.workflow.pages.account.FBYForgetPasswordViewController;

/** The reset button requests the password reset for the entered email. */
public final class ResetButtonClickListener implements View.OnClickListener {
    private final FBYForgetPasswordViewController activity;

    public ResetButtonClickListener(FBYForgetPasswordViewController activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FBYForgetPasswordViewController.submitResetPassword(activity);
    }
}
