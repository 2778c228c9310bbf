/*
 * Handles a dialog button press for a JournalFragment, with the behavior chosen by the action code
 * given at construction.
 */
package com.zalrolix.screens.mydeals.upsell.product.journal.page;

import android.content.DialogInterface;

import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;

public final class JournalDialogClickListener implements DialogInterface.OnClickListener {

    public final int action;
    public final JournalFragment fragment;

    public JournalDialogClickListener(
      JournalFragment fragment,
      int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            // Action 0 shows the custom print message for the page currently shown in the
            // fragment's viewPager; the fragment's activity must be an MDUpsellTemplateActivity,
            // or the cast throws.
            case 0: {
                MDUpsellTemplateActivity activity = (MDUpsellTemplateActivity) fragment.getActivity();
                activity.showCustomPrintMessage(fragment.viewPager.getCurrentItem(),
                        fragment.templateId);
                dialog.dismiss();
            } break;
            // Any other action code dismisses the dialog first, then saves the journal to the
            // cart.
            default: {
                dialog.dismiss();

                fragment.saveJournalToCart();
            } break;
        }
    }
}
