/*
 * Handles three buttons of the stamp personalize screen, chosen by a fixed index: 0 stores the
 * typed captions, saves the matching cart item to file and asks whether to save for later, 1 hands
 * off to the fragment's validateAndSave, and any other value opens a quantity picker. The picker
 * reports back through a FragmentCallbackListener on the same fragment, which writes the chosen
 * quantity into the cart.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.repository.PreferencesRepository;
import com.zalrolix.screens.mydeals.upsell.base.holiday.MDBaseHolidayItem;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDFieldsCaptionItem;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart;
import com.zalrolix.views.SizeAndCountPickerDialog;

public final class PersonalizeClickListener implements View.OnClickListener
{
    public final int index;
    public final MDSelfInkPersonalizeFragment fragment;

    public PersonalizeClickListener(MDSelfInkPersonalizeFragment fragment, int index)
    {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        int size;
        switch (index) {
            case 0:
                // Keep the captions and ask whether to save the stamp for later
                MDSelfInkPersonalizeFragment fragment = this.fragment;

                size = fragment.captions.size();
                // Each caption's id must have an entry in captionFields, since the lookup result
                // is dereferenced; the text is trimmed, so surrounding spaces are dropped.
                for (int i = 0; i < size; i++) {
                    MDFieldsCaptionItem item = fragment.captions.get(i);
                    item.content = fragment.captionFields.get(item.id).getText().toString().trim();
                }
                // defaultItem becomes the cart item whose template id matches stampText, or null
                // if none matches, and that same value is what gets saved.
                MDSelfInkStampCart.getInstance().defaultItem = MDSelfInkStampCart.getInstance().findItemByTemplateId(fragment.stampText);

                // save cart
                MDSelfInkStampCart.getInstance().saveItemToFile(MDSelfInkStampCart.getInstance().defaultItem);

                MDSelfInkStampActivity activity = (MDSelfInkStampActivity) fragment.getActivity();
                // The save has already happened by now, so an exception while building or showing
                // the dialog is only logged and leaves the saved item in place.
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    // Exit and Continue both use listeners held by the activity, so what each
                    // choice does is decided there.
                    builder.setTitle(activity.getString(R.string.TXT_TITLE_SAVE_FOR_LATER, PreferencesRepository.getDialogTitleForStampPCU()))
                            .setMessage(activity.getString(R.string.TXT_MSG_SAVE_FOR_LATER, PreferencesRepository.getDialogMessageForStampPCU()))
                            .setNegativeButton(R.string.TXT_BUTTON_EXIT, activity.saveForLaterExitListener)
                            .setPositiveButton(R.string.TXT_BUTTON_CONTINUE, activity.saveForLaterContinueListener);
                    builder.create().show();
                } catch (Exception exception) {
                    LoggerUtil.logException("exception:", exception);
                }
                break;

            case 1:
                this.fragment.validateAndSave();
                break;

            default:
                // Picker quantity
                MDSelfInkPersonalizeFragment fragment2 = this.fragment;

                final SizeAndCountPickerDialog sizeDialog = new SizeAndCountPickerDialog();
                sizeDialog.resultListener = new FragmentCallbackListener(fragment2);

                Bundle args = new Bundle();
                MDBaseHolidayItem stampItem = MDSelfInkStampCart.getInstance().findItemByTemplateId(fragment2.stampText);

                int count = 1;
                // The picker starts at the stored quantity only when it is at least 1; a missing
                // item or a quantity of 0 starts it at 1, while a quantity of 4 starts it at 4.
                if (stampItem != null && stampItem.getQuantity() >= 1) {
                    count = stampItem.getQuantity();
                }

                args.putInt("count", count);
                args.putString("type", "count");

                sizeDialog.setArguments(args);
                sizeDialog.title = Localize.getString(R.string.TXT_UPSELL_QUANTITY);
                sizeDialog.show(fragment2.getFragmentManager(), "SizeAndCountPickerDialog");
                break;
        }
    }
}
