/*
 * One click listener whose mode picks the action on the personalize fragment. Mode 0 warns about a
 * low-resolution photo. Mode 1 opens the picker for an empty photo slot. Modes 2 and 3 move focus
 * between fields. Mode 4 hides the keyboard, scrolls to the title and saves changed text. Mode 5
 * replaces the popup with the preview dialog. Mode 6 reveals the next group. Mode 7 and any other
 * value close the preview dialog.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.tools.ViewUtil;
import com.zalrolix.gallerylib.bean.EnterSelectMode;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.DismissDialogListener;

public final class PersonalizeClickListener implements View.OnClickListener {
    public final int mode;
    public final PersonalizeProductFragment fragment;

    public PersonalizeClickListener(PersonalizeProductFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                // A dialog shown on a finishing or detached activity fails with a window token
                // error, so it is only built when the activity is live.
                if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(fragment.getActivity(), R.style.AlertDialogTheme);
                    alertDialogBuilder.setTitle(R.string.DLG_TITLE_WARNING_SMALL_PHOTO);
                    alertDialogBuilder.setMessage(R.string.low_resolution_message);
                    alertDialogBuilder.setPositiveButton(R.string.TXT_OK, new DismissDialogListener(21));
                    // The replace-photo button hands off to ReplacePhotoDialogListener, which
                    // reopens the picker on the low-resolution slot.
                    alertDialogBuilder.setNeutralButton(R.string.replace_photo, new ReplacePhotoDialogListener(fragment));
                    alertDialogBuilder.setCancelable(true);
                    AlertDialog alert = alertDialogBuilder.create();
                    alert.show();
                }
                break;
            case 1:
                if (fragment.getActivity() != null && fragment.getActivity().getCurrentFocus() != null) {
                    DeviceUtil.hideSoftKeyboard(fragment.getContext(), fragment.getActivity().getCurrentFocus());
                }

                // The clicked view must be a LinearLayoutCompat photo slot that carries the
                // photo-id tag.
                LinearLayoutCompat layout = (LinearLayoutCompat) view;
                layout.getId();
                // Only open the picker for slots that have no photo yet
                if (TextUtils.isEmpty((String) layout.getTag(R.id.ADD_PHOTO_PERSONALIZATION_PHOTO_ID))) {
                    // The picker view is built on first use only and reused after that.
                    if (fragment.photoSelectView == null) {
                        fragment.setupPhotoPicker();
                    }

                    // The mode is set before the picker opens, so the chosen photo is added to the
                    // slot rather than replacing one.
                    fragment.enterSelectMode = EnterSelectMode.ADD;
                    fragment.showPhotoPicker(view);
                }
                break;
            case 2:
                // Cases 2 and 3 differ only in the direction flag passed to focusAdjacentField.
                fragment.focusAdjacentField(false);
                break;
            case 3:
                fragment.focusAdjacentField(true);
                break;
            case 4:
                if (fragment.getActivity() != null) {
                    DeviceUtil.hideSoftKeyboard(fragment.getContext(), fragment.getActivity().getCurrentFocus());
                    ViewUtil.scrollToView(fragment.scrollView, fragment.titleView);
                    // The save runs only when the preview text differs from the last saved value,
                    // which avoids a redundant save.
                    if (!TextUtils.equals(fragment.lastTextValue, fragment.buildPreviewText())) {
                        fragment.savePersonalizationItems();
                    }
                }
                break;
            case 5:
                fragment.dismissPopup();
                fragment.showPreviewDialog(false);
                break;
            case 6:
                fragment.revealNextGroup();
                break;
            case 7:
                fragment.closePreviewDialog(view);
                break;
            // Any mode not listed above behaves like mode 7.
            default:
                fragment.closePreviewDialog(view);
        }

    }
}
