/*
 * Handles the universal design screen's clicks, with classId choosing among six actions: closing
 * the alert dialog and logging the cancel, the Next button, two back buttons with identical
 * layered behaviour, and swiping to the previous or next page. The Next handler has two paths. For
 * a repeat-text product with the repeat option checked, it only closes the keyboard and relabels
 * the Next button. Otherwise it runs the logo check and then the preview action. The listener
 * keeps no state beyond classId and the fragment, reading everything else from the fragment and
 * its view models.
 */
package com.zalrolix.ucd.fragment;

import android.view.View;

import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.FragmentActivity;

import com.alnoro.wrenda.commonlibrary.base.IBackPressable;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.swbusiness.utils.ResHelper;
import com.zalrolix.ucd.model.UCDSubTemplate;
import com.zalrolix.ucd.repository.UCDTemplateRepository;
import com.zalrolix.ucd.utils.UCDUtilsKt;
import com.zalrolix.ucd.view.UCDDesignView;
import com.zalrolix.ucd.view.UCDEditDesignView;
import com.zalrolix.ucd.view.UcdPreviewLambda;

import kotlin.Unit;
import kotlin.text.StringsKt;

public final class UCDUniversalClickListener implements View.OnClickListener {
    public final int classId;
    public final UCDUniversalDesignFragment fragment;

    public UCDUniversalClickListener(UCDUniversalDesignFragment fragment, int classId) {
        this.classId = classId;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        UCDUniversalDesignFragment fragment = this.fragment;
        switch (this.classId) {
            case 0:
                AppCompatDialog alertDialog = fragment.alertDialog;
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                // The analytics event is sent even when no alert dialog was showing.
                AmplitudeEventHelper.aIStickerSelectCartoonCancelClicked();
                return;
            case 1:
                // Both the checked flag and isRepeatText must hold; if either fails, the click
                // falls through to the logo check below.
                if (fragment.repeatTextChecked) {
                    UCDSubTemplate currentSubTemplate = fragment.getViewModel().getCurrentSubTemplate();
                    fragment.getViewModel().getRepository().getClass();
                    if (UCDUtilsKt.isRepeatText(currentSubTemplate, UCDTemplateRepository.getCurrentProduct())) {
                        DeviceUtil.hideSoftKeyboard(fragment.requireActivity());
                        // The button is first restyled as add-to-cart with the ucd_btn background
                        // and white text; only the label is then replaced when a later page
                        // remains or when a universal product was opened from the cart.
                        fragment.getBinding().tvNext.setText(fragment.getResources().getString(R.string.ucd_add_to_cart));
                        fragment.getBinding().tvNext.setBackground(ResHelper.getDrawable(R.drawable.ucd_btn));
                        fragment.getBinding().tvNext.setTextColor(ResHelper.getColor(R.color.white));
                        // With several pages and the user not on the last one, the label becomes
                        // next_item; on a single page or the last page, the check below decides.
                        if (fragment.getPcDifferentDesignViewModel().hasMultiplePages() && !fragment.getPcDifferentDesignViewModel().isOnLastPage()) {
                            fragment.getBinding().tvNext.setText(fragment.getResources().getString(R.string.next_item));
                        } else {
                            fragment.getViewModel().getRepository().getClass();
                            // from is compared with "cart" ignoring case, so "Cart" also matches;
                            // any other source keeps the add-to-cart label.
                            if (UCDUtilsKt.isUniversalProduct(UCDTemplateRepository.getCurrentProduct()) && StringsKt.equals(fragment.from, "cart", true)) {
                                fragment.getBinding().tvNext.setText(fragment.getResources().getString(R.string.done_legal));
                                return;
                            }
                            return;
                        }
                        // Each exit of the repeat-text path returns before the logo check, so this
                        // click only prepares the button.
                        return;
                    }
                }
                UCDEditDesignView editDesignView = fragment.getBinding().editDesign;
                UCDDesignView designView = fragment.getUcdDesignView();
                // The preview lambda is built with variant 4 and bound to the edit view and
                // designView.
                UcdPreviewLambda proceed = new UcdPreviewLambda(4, editDesignView, designView);
                // The check before going on: a design without the customer's logo asks first.
                editDesignView.checkLogoBeforeProceed(ok -> {
                    // The logo check's result is passed unchanged to the preview lambda.
                    proceed.invoke(ok);
                    return Unit.INSTANCE;
                });
                return;
            case 2:
                // Each press closes one layer: the edit panel first, then the options panel, and
                // only then the activity's back handling.
                if (fragment.getBinding().editPhoto.getVisibility() == View.VISIBLE) {
                    fragment.getBinding().editPhoto.hide();
                    return;
                }
                if (fragment.getBinding().colorPanel.getVisibility() == View.VISIBLE) {
                    fragment.getBinding().colorPanel.setVisibility(View.GONE);
                    return;
                }
                FragmentActivity activity = fragment.getActivity();
                IBackPressable iBackPressable = activity instanceof IBackPressable ? (IBackPressable) activity : null;
                if (iBackPressable != null) {
                    iBackPressable.onBackPressedV2();
                    return;
                }
                return;
            case 3:
                // Same layered back handling as case 2, under a second id.
                if (fragment.getBinding().editPhoto.getVisibility() == View.VISIBLE) {
                    fragment.getBinding().editPhoto.hide();
                    return;
                }
                if (fragment.getBinding().colorPanel.getVisibility() == View.VISIBLE) {
                    fragment.getBinding().colorPanel.setVisibility(View.GONE);
                    return;
                }
                FragmentActivity activity2 = fragment.getActivity();
                IBackPressable iBackPressable2 = activity2 instanceof IBackPressable ? (IBackPressable) activity2 : null;
                if (iBackPressable2 != null) {
                    iBackPressable2.onBackPressedV2();
                    return;
                }
                return;
            case 4:
                // Page movement is left entirely to the fragment's swipe methods.
                fragment.swipeToPrevious();
                return;
            default:
                fragment.swipeToNext();
                return;
        }
    }
}
