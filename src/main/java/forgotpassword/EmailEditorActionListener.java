/*
 * Lets the keyboard's Send action on the email field submit the reset through the same static
 * submitResetPassword call that the reset button uses.
 */
package forgotpassword;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.alnoro.jallator.workflow.pages.account.FBYForgetPasswordViewController;

/** The keyboard's Send action on the email field requests the reset. */
public final class EmailEditorActionListener implements TextView.OnEditorActionListener {
    private final FBYForgetPasswordViewController activity;

    public EmailEditorActionListener(FBYForgetPasswordViewController activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            FBYForgetPasswordViewController.submitResetPassword(activity);
            // Returning true consumes Send; any other action returns false so the field keeps its
            // default handling.
            return true;
        }
        return false;
    }
}
