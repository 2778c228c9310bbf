/*
 * Keeps the email field's right drawable in step with its text on every edit: clearIcon appears
 * while the field is non-empty and is removed when it empties. EmailTouchListener checks for that
 * drawable to detect a tap on it.
 */
package forgotpassword;

import android.text.Editable;
import android.text.TextWatcher;

import com.alnoro.jallator.workflow.pages.account.FBYForgetPasswordViewController;

/** Shows the clear icon on the email field while it holds text. */
public final class EmailTextWatcher implements TextWatcher {
    private final FBYForgetPasswordViewController activity;

    public EmailTextWatcher(FBYForgetPasswordViewController activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        boolean hasText = activity.emailField.getText().toString().length() > 0;
        // setCompoundDrawables draws clearIcon at whatever bounds are already set on it.
        activity.emailField.setCompoundDrawables(null, null, hasText ? activity.clearIcon : null, null);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
