/*
 * Handles clicks on journal photo areas and on the quantity control for a JournalFragment, with
 * the behavior fixed by which of three constructors built it. Each constructor sets action and
 * stores two of its arguments as owner and target, and onClick casts them back for that action, so
 * the action and argument types always match. The ViewGroup arguments are not kept.
 */
package com.zalrolix.screens.mydeals.upsell.product.journal.page;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.zalrolix.fpie.R;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalItem;
import com.zalrolix.screens.mydeals.upsell.product.journal.view.JournalView;
import com.zalrolix.views.SizeAndCountPickerDialog;

import java.util.ArrayList;

public final class JournalPhotoClickListener implements View.OnClickListener {

    /**
     * The value is 0, 1 or 2, set only by the constructors; it decides how onClick reads owner and
     * target.
     */
    public final int action;
    public final Object owner;
    public final Object target;

    public JournalPhotoClickListener(
      JournalFragment fragment,
      JournalView journalView,
      @SuppressWarnings("unused") ViewGroup dataGroup) {
        action = 2;
        owner = fragment;
        target = journalView;
    }

    public JournalPhotoClickListener(
      JournalFragment$4 imageTouchListener,
      @SuppressWarnings("unused") ViewGroup dataGroup,
      JournalView journalView) {
        action = 0;
        owner = imageTouchListener;
        target = journalView;
    }

    public JournalPhotoClickListener(
      JournalFragment fragment,
      JournalItem journalItem) {
        action = 1;
        owner = fragment;
        target = journalItem;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            // Action 0 opens the picker in no-duplicate single-choice mode, reaching the fragment
            // through the JournalFragment$4 owner.
            case 0: {
                //noinspection ConstantConditions
                JournalFragment$4 fragmentEx =
                    (JournalFragment$4) owner;
                //noinspection ConstantConditions
                JournalView journalView = (JournalView) target;

                fragmentEx.fragment.showPhotoPicker(
                        fragmentEx.fragment.getActivity(),
                        SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE_NODUPLICATE,
                        journalView, fragmentEx.fragment.templateId, "", fragmentEx.fragment.photoLoadingListener);
            } break;
            case 1: {
                //noinspection ConstantConditions
                JournalFragment fragment = (JournalFragment) owner;
                //noinspection ConstantConditions
                JournalItem journalItem = (JournalItem) target;
                // Action 1 opens a count picker seeded with the current quantity. Its result comes
                // back through a JournalImageClickListener, which updates the label and the item's
                // quantity.
                SizeAndCountPickerDialog dialog = new SizeAndCountPickerDialog();
                dialog.resultListener = new JournalImageClickListener(fragment, journalItem);
                Bundle args = new Bundle();
                // chooseQuantity must hold a plain integer such as "3"; any other text makes
                // parseInt throw NumberFormatException, and no dialog appears.
                args.putInt("count", Integer.parseInt(fragment.chooseQuantity.getText().toString()));
                args.putString("type", "count");
                dialog.setArguments(args);
                dialog.title = fragment.getString(R.string.TXT_UPSELL_QUANTITY);
                // The result listener and title are set before show, and the dialog goes through
                // the child fragment manager under a fixed tag.
                dialog.show(fragment.getChildFragmentManager(), "SizeAndCountPickerDialog");
            } break;
            default: {
                //noinspection ConstantConditions
                JournalFragment fragment =
                    (JournalFragment) owner;
                //noinspection ConstantConditions
                JournalView journalView = (JournalView) target;

                // When there is a journal item, the print message is shown and the picker skipped
                // if the view reports no photos, and also if the item's photo list is non-empty.
                // The picker opens only when the item is null, or when the view has photos while
                // the list is null or empty.
                JournalItem journalItem = journalView.journalItem;
                if (journalItem != null) {
                    if (journalView.hasNoPhotos()) {
                        MDUpsellTemplateActivity activity = (MDUpsellTemplateActivity) fragment.getActivity();
                        activity.showCustomPrintMessage(fragment.viewPager.getCurrentItem(), fragment.templateId);
                        return;
                    }
                    ArrayList photos = journalItem.photos;
                    if (photos != null && photos.size() > 0) {
                        MDUpsellTemplateActivity activity = (MDUpsellTemplateActivity) fragment.getActivity();
                        activity.showCustomPrintMessage(fragment.viewPager.getCurrentItem(), fragment.templateId);
                        return;
                    }
                }

                fragment.showPhotoPicker(
                        fragment.getActivity(),
                        SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE,
                        journalView, fragment.templateId, "", fragment.photoLoadingListener);
            } break;
        }
    }
}
