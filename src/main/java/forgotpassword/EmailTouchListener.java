package forgotpassword;

import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.alnoro.jallator.workflow.pages.account.FBYForgetPasswordViewController;

/**
 * Touch on the email field of FBYForgetPasswordViewController: turns text input on, and a tap on
 * the clear icon (the right drawable) empties the field.
 */
public final class EmailTouchListener implements View.OnTouchListener {
    private final FBYForgetPasswordViewController activity;

    public EmailTouchListener(FBYForgetPasswordViewController activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        EditText field = activity.emailField;
        field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_FILTER);
        // index 2 of compoundDrawables is the right drawable
        if (field.getCompoundDrawables()[2] != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() > field.getWidth() - field.getPaddingRight() - field.getCompoundDrawables()[2].getIntrinsicWidth()) {
            field.setText("");
            field.setCompoundDrawables(null, null, null, null);
        }
        return false;
    }
}
