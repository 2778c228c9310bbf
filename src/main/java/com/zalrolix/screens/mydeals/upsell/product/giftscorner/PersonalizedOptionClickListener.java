/*
 * Removes a personalized option group when its control is clicked. The sort counter goes down and
 * the current group id is cleared. The group's views and data are removed and the remove-button
 * visibility is refreshed. If the form is complete, the preview photo is uploaded; otherwise the
 * items are saved. The submit button is then set from the completeness check.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner;

import android.view.View;

import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home.PersonalizedOption;

public final class PersonalizedOptionClickListener implements View.OnClickListener {

    public final int mode;
    public final PersonalizeProductFragment fragment;
    public final PersonalizedOption option;
    public final String value;

    public PersonalizedOptionClickListener(
            PersonalizeProductFragment personalizeProductFragment,
            PersonalizedOption personalizedOption, String value, int mode) {
        this.mode = mode;
        this.fragment = personalizeProductFragment;
        this.option = personalizedOption;
        this.value = value;
    }

    @Override
    public final void onClick(View view) {
        PersonalizeProductFragment personalizeFragment = fragment;
        --personalizeFragment.sortCounter;
        personalizeFragment.currentGroupId = "";
        PersonalizedOption personalizedOption = option;
        String groupValue = value;
        personalizeFragment.removeGroupViews(personalizedOption, groupValue);
        personalizeFragment.removeOptionGroup(groupValue);
        personalizeFragment.updateRemoveButtonVisibility();
        // Completeness is checked after the removal, because removing a group can change the
        // result.
        if (personalizeFragment.isFormComplete()) {
            personalizeFragment.uploadPreviewPhoto(personalizeFragment.thumbnailUrl);
        } else {
            personalizeFragment.savePersonalizationItems();
        }

        personalizeFragment.setSubmitEnabled(personalizeFragment.isFormComplete());
        // A required option always triggers one more save, even right after the save in the branch
        // above.
        if (personalizedOption.isRequired()) {
            personalizeFragment.savePersonalizationItems();
        }
    }
}
