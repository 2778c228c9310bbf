/*
 * Handles clicks on a wall frame page. Mode 0 opens the shared picker dialog in size style to
 * choose a colour. Mode 1 opens it to choose a quantity. Any other mode handles the no-thanks
 * button. Each picker reports back through a WallFrameSizeCountListener built with a matching
 * mode: 1 maps a colour name back to a SKU, and 2 writes the count.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.os.Bundle;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.base.IBaseUpsell;
import com.zalrolix.views.SizeAndCountPickerDialog;

public final class WallFrameClickListener implements View.OnClickListener {
    public final WallFrameFragment fragment;
    public final  int mode;

    public WallFrameClickListener(WallFrameFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
            {
                WallFrameFragment caller = fragment;
                int firstIndex = WallFrameFragment.DEFAULT_INDEX;
                SizeAndCountPickerDialog pickerDialog = new SizeAndCountPickerDialog();
                // With mode 1, the result listener sets the colour label, selects the SKU whose
                // button text equals the picked name, and refreshes the photo.
                pickerDialog.resultListener = new WallFrameSizeCountListener(caller, 1);

                Bundle bundle = new Bundle();
                // Preselects the current SKU's button text, so skuInfo must be non-null.
                bundle.putString("size", caller.skuInfo.getButton());
                // The choices shown are the fragment's colorNames list.
                bundle.putStringArrayList("size_list", caller.colorNames);
                bundle.putString("type", "size");
                pickerDialog.setArguments(bundle);
                // Takes the title from Localize, where the quantity branch uses getString.
                pickerDialog.title = Localize.getString(R.string.TITLE_SELECT_COLOR);
                pickerDialog.show(caller.getFragmentManager(), "SizeAndCountPickerDialog");
                break;
            }
            case 1:
            {
                WallFrameFragment caller = fragment;
                int firstIndex = WallFrameFragment.DEFAULT_INDEX;
                SizeAndCountPickerDialog pickerDialog = new SizeAndCountPickerDialog();
                // Mode 2 falls into the result listener's default branch, which writes the count
                // into chooseQuantity.
                pickerDialog.resultListener = new WallFrameSizeCountListener(caller, 2);

                Bundle bundle = new Bundle();
                // Integer.parseInt throws NumberFormatException unless chooseQuantity holds a
                // plain integer.
                bundle.putInt("count", Integer.parseInt(caller.chooseQuantity.getText().toString()));
                bundle.putString("type", "count");
                pickerDialog.setArguments(bundle);
                pickerDialog.title = caller.getString(R.string.TXT_UPSELL_QUANTITY);
                pickerDialog.show(caller.getFragmentManager(), "SizeAndCountPickerDialog");
                break;
            }
            default:
            {
                WallFrameFragment caller = fragment;
                int firstIndex = WallFrameFragment.DEFAULT_INDEX;
                // If the text equals TXT_NO_THANKS, a selected item completes payment and no item
                // shows an error, only for an IBaseUpsell activity. Any other text resets the
                // selection.
                if (caller.getString(R.string.TXT_NO_THANKS).equals(caller.noThanksText.getText().toString())) {
                    if (caller.currentItem != null) {
                        if (caller.getActivity() instanceof IBaseUpsell) {
                            ((IBaseUpsell) caller.getActivity()).onPaymentComplete();
                        }
                    } else if (caller.getActivity() instanceof IBaseUpsell) {
                        ((IBaseUpsell) caller.getActivity()).showError();
                    }
                } else {
                    caller.resetSelection();
                }
                break;
            }
        }
    }
}
