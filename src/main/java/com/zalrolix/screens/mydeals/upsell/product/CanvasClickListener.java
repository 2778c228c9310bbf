/*
 * Handles clicks on the canvas upsell screen, with the int action passed to the constructor
 * choosing the behaviour. Action 0 swaps the photo's width and height and redraws the frame
 * template. Action 1 opens a quantity picker whose result comes back through a
 * CanvasItemSelectListener. Any other value handles the no-thanks button. All three branches read
 * and write fields of the shared CanvasFragment, so its views, sizes and item must be set up
 * before a click arrives.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper;
import com.zalrolix.screens.mydeals.upsell.base.IBaseUpsell;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.SizeAndCountPickerDialog;

public final class CanvasClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; any value other than 0 or 1 falls into the no-thanks branch.
     */
    public final int action;
    public final CanvasFragment fragment;

    public CanvasClickListener(CanvasFragment f, int a) {
        fragment = f;
        action = a;
    }

    @Override public void onClick(View v) {
        switch (action) {
            case 0: {
                // The page container is found by a fixed prefix plus the fragment's pageIndex, so
                // page 2 gives select_size_image_container2; without that container, or with no
                // current item, the click does nothing.
                ViewGroup container = (ViewGroup) fragment.viewPager.findViewWithTag("select_size_image_container"
                        + fragment.pageIndex);
                if (container == null || fragment.currentItem == null) {
                    return;
                }
                // Recalculate size
                if (fragment.photoSize == null) {
                    return;
                }
                int w = (int) fragment.photoSize.height;
                int h = (int) fragment.photoSize.width;
                BaseSizeTypesHelper.createSizeDescription("1*1", w * h, w, h, w, h, 105);
                ImageTouchView imageTouchView = (ImageTouchView) container.findViewById(R.id.select_size_tshirt_add_image);
                if (imageTouchView != null && imageTouchView.getMaskHelper() != null) {
                    // Before the swap, the mask's image meta is stored by orientation: portrait or
                    // square (width <= height) goes into imageMeta and landscape into
                    // savedImageMeta, so each orientation keeps its own crop state.
                    if (fragment.photoSize.width <= fragment.photoSize.height) {
                        fragment.imageMeta = imageTouchView.getMaskHelper().getImageMeta();
                    } else {
                        fragment.savedImageMeta = imageTouchView.getMaskHelper().getImageMeta();
                    }
                }
                // Both values are read before either is written, since writing width first would
                // lose the old width; an 8x10 size becomes 10x8.
                float height = fragment.photoSize.height;
                float width = fragment.photoSize.width;
                // Swap
                fragment.photoSize.width = height;
                fragment.photoSize.height = width;
                // Redraw the frame with the swapped size
                fragment.displayTemplate(container, PhotoFrameTemplate.createTemplate(fragment.photoSize,
                        fragment.skuInfo, null), fragment.margin, fragment.borderWidth,
                        fragment.viewPager.getCurrentItem(), null);
                break;
            }
            case 1: {
                SizeAndCountPickerDialog dlg = new SizeAndCountPickerDialog();
                dlg.resultListener = new CanvasItemSelectListener(fragment);
                // Build args bundle
                Bundle data = new Bundle();
                // The current count is parsed from the quantity text, so that text must hold a
                // plain integer or parseInt throws NumberFormatException.
                data.putInt("count", Integer.parseInt(fragment.quantityText.getText().toString
                        ()));
                data.putString("type", "count");
                dlg.setArguments(data);
                dlg.title = fragment.getString(R.string.TXT_UPSELL_QUANTITY);
                dlg.show(fragment.getFragmentManager(), "SizeAndCountPickerDialog");
                break;
            }
            default: {
                // The branch depends on the button's displayed text. If it matches the localized
                // no-thanks string, the activity is told the flow is complete when an item exists,
                // or shown an error when none does, each only if the activity implements
                // IBaseUpsell. Any other text resets the fragment's selection.
                if (fragment.getString(R.string.TXT_NO_THANKS).equals(fragment.noThanksText.getText().toString())) {
                    if (fragment.currentItem != null) {
                        if (fragment.getActivity() instanceof IBaseUpsell) {
                            ((IBaseUpsell) fragment.getActivity()).onPaymentComplete();
                        }
                    } else {
                        if (fragment.getActivity() instanceof IBaseUpsell) {
                            ((IBaseUpsell) fragment.getActivity()).showError();
                        }
                    }
                } else {
                    fragment.resetSelection();
                }
                break;
            }
        }
    }
}
