/*
 * Keeps a personalization text field in step with focus changes. When the field gains focus, the
 * arrow states are refreshed and the target view is scrolled into sight. If the preview text has
 * changed since the last save, the items are saved, unless every field shows an error. When the
 * field loses focus, any pending delayed task on the fragment's main handler is cancelled.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.zalrolix.fplib.tools.ViewUtil;

import java.util.ArrayList;

public final class EditTextFocusListener implements View.OnFocusChangeListener {
    public final PersonalizeProductFragment fragment;
    public final TextView targetView;

    public EditTextFocusListener(PersonalizeProductFragment fragment, TextView targetView) {
        this.fragment = fragment;
        this.targetView = targetView;
    }

    @Override
    public final void onFocusChange(View view, final boolean hasFocus) {
        PersonalizeProductFragment personalizeFragment = fragment;
        ArrayList bundles = personalizeFragment.editTextBundles;
        // True when the preview text built now still matches the value stored at the last save, so
        // nothing is saved.
        boolean unchanged = TextUtils.equals(personalizeFragment.lastTextValue, personalizeFragment.buildPreviewText());
        if (hasFocus) {
            personalizeFragment.updateArrowStates();
            if (!unchanged) {
                int errorCount = 0;
                for (PersonalizeProductFragment.EditTextBundle bundle : (ArrayList<PersonalizeProductFragment.EditTextBundle>) bundles) {
                    TextInputLayout inputLayout = bundle.inputLayout;
                    if (inputLayout != null && !TextUtils.isEmpty(inputLayout.getError())) {
                        ++errorCount;
                    }
                }

                // A save is skipped only when every bundle has an error. With 3 bundles and 3
                // errors nothing is saved; with 2 errors it saves. An empty list also skips, since
                // 0 equals 0.
                if (errorCount != bundles.size()) {
                    personalizeFragment.savePersonalizationItems();
                }
            }

            ViewUtil.scrollToView(personalizeFragment.scrollView, targetView);
        } else {
            // A null handler or task means nothing was posted, so there is nothing to cancel.
            Handler handler = personalizeFragment.mainHandler;
            if (handler != null) {
                RefreshTask task = personalizeFragment.delayedFocusTask;
                if (task != null) {
                    handler.removeCallbacks(task);
                }
            }
        }
    }
}
