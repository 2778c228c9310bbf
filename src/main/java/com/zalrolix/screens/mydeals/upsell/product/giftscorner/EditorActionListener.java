/*
 * Handles the keyboard Done and Next actions for one personalization field. Both actions reset the
 * field's background tint and its label colour to grey. Done also checks that the text fields are
 * complete and shows the sign-up-required dialog if they are not.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner;

import android.content.res.ColorStateList;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.helper.ResHelper;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.view.KeyboardEditText;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final PersonalizeProductFragment fragment;
    public final KeyboardEditText editText;
    public final TextView textView;

    public EditorActionListener(PersonalizeProductFragment fragment, KeyboardEditText editText, TextView textView) {
        this.fragment = fragment;
        this.editText = editText;
        this.textView = textView;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId,
                                        KeyEvent keyEvent) {
        boolean isDone = actionId == EditorInfo.IME_ACTION_DONE;
        if (isDone || actionId == EditorInfo.IME_ACTION_NEXT) {
            ColorStateList backgroundTint = ColorStateList.valueOf(ResHelper.getColor(R.color.clrGreyDD));
            editText.setBackgroundTintList(backgroundTint);
            ColorStateList textColor = ColorStateList.valueOf(ResHelper.getColor(R.color.grey));
            textView.setTextColor(textColor);
            // Returning true consumes the Done action, so the system's default handling does not
            // follow the dialog. Every other path returns false and lets the default run.
            if (isDone && !fragment.areTextFieldsComplete()) {
                fragment.showSignUpRequiredDialog();
                return true;
            }
        }

        return false;
    }
}
