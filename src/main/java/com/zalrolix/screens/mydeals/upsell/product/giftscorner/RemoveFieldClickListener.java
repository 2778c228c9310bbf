/*
 * Removes a personalization field when clicked. The constructor used sets the mode: the
 * KeyboardEditText one gives mode 0 for a text field, and the LinearLayoutCompat one gives mode 1
 * for a photo slot. Both modes decrement the sort counter, clear the current group id, and remove
 * the group's views and option data. They then upload the preview when the form is complete,
 * update the submit button, and save again for required options. Each mode also drops the field
 * from its own per-type map, and text mode moves focus to the last remaining field.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home.PersonalizedOption;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.view.KeyboardEditText;

import java.util.ArrayList;

import unnamed.ComposeHelpersKt;

public final class RemoveFieldClickListener implements View.OnClickListener {
    public final int mode;

    public final PersonalizeProductFragment fragment;
    public final PersonalizedOption option;
    public final String value;
    public final View view;

    public RemoveFieldClickListener(
            PersonalizeProductFragment personalizeProductFragment,
            PersonalizedOption personalizedOption,
            String id, LinearLayoutCompat layoutCompat) {
        // Mode 1 means the view is the photo slot layout, which the default branch handles.
        this.mode = 1;
        this.fragment = personalizeProductFragment;
        this.option = personalizedOption;
        this.value = id;
        this.view = layoutCompat;
    }

    public RemoveFieldClickListener(
            PersonalizeProductFragment personalizeProductFragment,
            KeyboardEditText keyboardEditText,
            PersonalizedOption personalizedOption,
            String id) {
        // Mode 0 means the view is the text field, handled by case 0.
        this.mode = 0;
        this.fragment = personalizeProductFragment;
        this.view = keyboardEditText;
        this.option = personalizedOption;
        this.value = id;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                View editText = (KeyboardEditText) view;
                PersonalizeProductFragment personalizeFragment = fragment;
                --personalizeFragment.sortCounter;
                personalizeFragment.currentGroupId = "";
                editText.requestFocus();

                PersonalizedOption personalizedOption = this.option;
                String groupValue = value;
                personalizeFragment.removeGroupViews(personalizedOption, groupValue);
                personalizeFragment.removeOptionGroup(groupValue);
                // The edit text view is the key into the required map. Removing it keeps the
                // deleted field out of later completeness checks.
                personalizeFragment.requiredMap.remove(editText);
                personalizeFragment.updateRemoveButtonVisibility();
                ArrayList bundles = personalizeFragment.editTextBundles;
                // If no fields remain after the removal, the focus and keyboard handling is
                // skipped.
                if (!bundles.isEmpty()) {
                    // Keyboard visibility is read before the keyboard is hidden, so it can be
                    // shown again on the new last field afterwards.
                    boolean keyboardVisible = personalizeFragment.keyboardVisible;
                    // The last remaining field becomes the one that finishes input
                    ((PersonalizeProductFragment.EditTextBundle) ComposeHelpersKt.getFromEnd(1, bundles)).editText.setImeOptions(6);
                    ((PersonalizeProductFragment.EditTextBundle) bundles.get(bundles.size() - 1)).editText.requestFocus();
                    // The keyboard is hidden and the popup dismissed first. The keyboard comes
                    // back only if it was open, now attached to the last field. Ime option 6 is
                    // EditorInfo.IME_ACTION_DONE, which routes that field through
                    // EditorActionListener's Done branch.
                    DeviceUtil.hideSoftKeyboard(personalizeFragment.getActivity());
                    personalizeFragment.dismissPopup();
                    if (keyboardVisible) {
                        DeviceUtil.showSoftKeyboard(personalizeFragment.getActivity(),
                                ((PersonalizeProductFragment.EditTextBundle) ComposeHelpersKt.getFromEnd(1, bundles)).editText);
                    }
                }

                // Unlike mode 1, text mode saves only when the preview text differs from the last
                // saved value.
                if (personalizeFragment.isFormComplete()) {
                    personalizeFragment.uploadPreviewPhoto(personalizeFragment.thumbnailUrl);
                } else if (!TextUtils.equals(personalizeFragment.lastTextValue, personalizeFragment.buildPreviewText())) {
                    personalizeFragment.savePersonalizationItems();
                }

                personalizeFragment.updateArrowStates();
                // Completeness is checked again after the arrow states update, so the submit
                // button matches the state after removal.
                personalizeFragment.setSubmitEnabled(personalizeFragment.isFormComplete());
                if (personalizedOption.isRequired()) {
                    personalizeFragment.savePersonalizationItems();
                }
                break;
            }
            default: {
                View layout = (LinearLayoutCompat) view;
                PersonalizeProductFragment personalizeFragment = fragment;
                --personalizeFragment.sortCounter;
                personalizeFragment.currentGroupId = "";
                PersonalizedOption personalizedOption = option;
                String groupValue = value;
                personalizeFragment.removeGroupViews(personalizedOption, groupValue);
                personalizeFragment.removeOptionGroup(groupValue);
                // The slot is dropped by its view id, so a later PhotoUploadConsumer finds no view
                // to tag for it.
                personalizeFragment.itemViewsById.remove(Integer.valueOf(layout.getId()));
                personalizeFragment.updateRemoveButtonVisibility();
                if (personalizeFragment.isFormComplete()) {
                    personalizeFragment.uploadPreviewPhoto(personalizeFragment.thumbnailUrl);
                } else {
                    personalizeFragment.savePersonalizationItems();
                }
                personalizeFragment.setSubmitEnabled(personalizeFragment.isFormComplete());
                if (personalizedOption.isRequired()) {
                    personalizeFragment.savePersonalizationItems();
                }
            }
        }


    }
}
