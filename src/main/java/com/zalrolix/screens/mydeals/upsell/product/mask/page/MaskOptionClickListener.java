/*
 * Handles taps on the mask editor's options, chosen by type. Type 0 applies a tapped color swatch
 * to the item and redraws the preview, while type 1 and every other type open the quantity picker
 * seeded with the fragment's current faceCount. The picker reports back through
 * MaskCountResultListener, which writes the chosen count into the fragment, so the next picker
 * opens with that value.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.page;

import android.os.Bundle;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItem;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskColorBg;
import com.zalrolix.screens.mydeals.upsell.product.mask.view.WDCircleColorButton;
import com.zalrolix.views.SizeAndCountPickerDialog;

import java.util.ArrayList;

/**
 * All of the click event objects related to selectors
 */
public final class MaskOptionClickListener implements View.OnClickListener {

    public final int type;
    public final MaskFragment fragment;
    public final MaskItem item;

    public MaskOptionClickListener(MaskFragment fragment, MaskItem item, int type) {
        this.type = type;
        this.fragment = fragment;
        this.item = item;
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        switch (type) {
            case 0: {
                ArrayList<WDCircleColorButton> colorButtons = fragment.colorButtons;
                try {
                    // A view that is not a color button throws here, before anything changes. A
                    // missing or wrong tag fails only after the selection has already moved, and
                    // the catch just logs it.
                    WDCircleColorButton sender = (WDCircleColorButton) v;
                    sender.setSelected(true);
                    for (WDCircleColorButton button : colorButtons) {
                        if (v != button) {
                            button.setSelected(false);
                        }
                    }

                    MaskColorBg colorbg = (MaskColorBg) v.getTag();
                    // The first swatch counts as the untouched state and clears dirty. Any other
                    // index, including -1 when the sender is not in colorButtons, marks the item
                    // dirty.
                    int colorIndex = colorButtons.indexOf(sender);
                    if (colorIndex == 0) {
                        item.dirty = false;
                    } else {
                        item.dirty = true;
                    }
                    item.colorName = colorbg.color;
                    item.colorBg = colorbg;

                    // Rebinding with the view's own mask type and template redraws the preview
                    // with the new color.
                    fragment.mcMaskView.bindTemplate(fragment.mcMaskView.getMaskType(), item, fragment.mcMaskView.getMaskTemplate());
                } catch (Exception e) {
                    LoggerUtil.logException("exception:", e);
                }

                break;
            }
            case 1: {
                SizeAndCountPickerDialog dialog = new SizeAndCountPickerDialog();
                // Type 0 tells the result listener to store the count and refresh the label for
                // this item.
                dialog.resultListener = new MaskCountResultListener(fragment, item, 0);
                Bundle args = new Bundle();
                args.putInt("count", fragment.faceCount);
                args.putString("type", "count");
                dialog.setArguments(args);
                // The title comes from the application resources here and from the fragment's
                // resources in the default branch.
                dialog.title = AppInfo.getApplication().getString(R.string.TXT_UPSELL_QUANTITY);
                dialog.show(fragment.getFragmentManager(), "SizeAndCountPickerDialog");
                break;
            }
            default: {
                SizeAndCountPickerDialog dialog = new SizeAndCountPickerDialog();
                dialog.resultListener = new MaskCountResultListener(fragment, item, 1);
                Bundle args = new Bundle();
                args.putInt("count", fragment.faceCount);
                args.putString("type", "count");
                dialog.setArguments(args);
                dialog.title = fragment.getResources().getString(R.string.TXT_UPSELL_QUANTITY);
                dialog.show(fragment.getFragmentManager(), "SizeAndCountPickerDialog");
                break;
            }
        }
    }
}
