/*
 * Serves two roles chosen by which constructor built it: a quantity result listener for a
 * JournalFragment and its JournalItem, and an image-tap listener for a JournalFragment$4 and its
 * JournalView. owner and target are stored as Object and cast back in each callback. A callback
 * therefore works only on an instance built by the matching constructor; on the other, the cast
 * throws ClassCastException.
 */
package com.zalrolix.screens.mydeals.upsell.product.journal.page;

import android.view.ViewGroup;

import com.zalrolix.fpie.R;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalItem;
import com.zalrolix.screens.mydeals.upsell.product.journal.view.JournalView;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.SizeAndCountPickerDialog;

public final class JournalImageClickListener implements
    ImageTouchView.ImageOnClickListener,
    SizeAndCountPickerDialog.ResultListener {

    public final Object owner;
    public final Object target;

    public JournalImageClickListener(
      JournalFragment fragment,
      JournalItem journalItem) {
        owner = fragment;
        target = journalItem;
    }

    public JournalImageClickListener(
      JournalFragment$4 imageTouchListener,
      @SuppressWarnings("unused") ViewGroup dataGroup,
      JournalView journalView) {
        owner = imageTouchListener;
        target = journalView;
    }

    @Override
    public void onResultSelected(int p, String s) {
        //noinspection ConstantConditions
        JournalFragment fragment =
            (JournalFragment) owner;
        //noinspection ConstantConditions
        JournalItem journalItem = (JournalItem) target;

        // The picked count p is shown as text, and the label switches to plural for p above 1 and
        // to singular otherwise, so 0 and 1 both give singular. The item's quantity is then set to
        // p.
        fragment.chooseQuantity.setText(String.valueOf(p));
        if (p > 1) {
            fragment.chooseQuantityLabel.setText(R.string.TXT_JOURNALS);
        } else {
            fragment.chooseQuantityLabel.setText(R.string.TXT_JOURNAL);
        }

        journalItem.quantity = p;
    }

    @Override
    public void onClick() {
        JournalFragment$4 fragmentEx =
            (JournalFragment$4) owner;
        //noinspection ConstantConditions
        JournalView journalView = (JournalView) target;

        // Opens the no-duplicate single-choice picker for this view, reaching the fragment, its
        // template id and its loading listener through the JournalFragment$4 owner.
        fragmentEx.fragment.showPhotoPicker(
                fragmentEx.fragment.getActivity(),
                SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE_NODUPLICATE,
                journalView, fragmentEx.fragment.templateId, "", fragmentEx.fragment.photoLoadingListener);
    }
}
