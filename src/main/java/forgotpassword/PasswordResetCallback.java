/*
 * Handles the server's reply to a reset request. Both outcomes first close the activity's progress
 * dialog through dismissProgress. Success toasts the JSON "message" and leaves the screen. Failure
 * opens an ErrorDialogFragment built from the server's "title" and "message".
 */
package forgotpassword;

import android.text.TextUtils;
import android.widget.Toast;

import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.workflow.pages.account.ErrorDialogFragment;
import com.alnoro.jallator.workflow.pages.account.FBYForgetPasswordViewController;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.view.SafeToast;
import com.zalrolix.fpie.R;

import org.json.JSONObject;

/**
 * The answer to the reset request of FBYForgetPasswordViewController: the progress dialog closes;
 * success shows the server's message and leaves the screen, failure shows the server's error.
 */
public final class PasswordResetCallback implements Account.AccountAPICallback {
    private final FBYForgetPasswordViewController activity;

    public PasswordResetCallback(FBYForgetPasswordViewController activity) {
        this.activity = activity;
    }

    private void dismissProgress() {
        // The dialog is dismissed only while the activity is alive and the dialog is showing.
        // Nulling the field afterwards makes a second call do nothing.
        if (!activity.isFinishing() && !activity.isDestroyed()
                && activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
    }

    @Override
    public void onSuccess(JSONObject json) {
        // Any exception from the toast or from leaving the screen is logged rather than thrown
        // back to the caller.
        try {
            dismissProgress();
            SafeToast.makeText(activity, json.optString("message"), Toast.LENGTH_LONG).show();
            activity.onBackPressed();
            activity.finish();
        } catch (Exception e) {
            LoggerUtil.logException(e);
        }
    }

    @Override
    public void onFailure2(JSONObject json) {
        dismissProgress();
        // A null json gives a null title and message, so the method returns after closing the
        // dialog and shows nothing. The same happens when "message" is absent, since optString
        // then returns an empty string.
        String title = json == null ? null : json.optString("title");
        String msg = json == null ? null : json.optString("message");
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        ErrorDialogFragment dialogFragment = ErrorDialogFragment.newInstance(
                TextUtils.isEmpty(title) ? activity.getString(R.string.TXT_EMAIL_NOT_FOUND) : title, msg);
        dialogFragment.show(activity.getSupportFragmentManager(), "ErrorDialogFragment");
    }
}
