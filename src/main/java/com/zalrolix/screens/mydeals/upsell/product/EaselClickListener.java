/*
 * Handles clicks on an easel product page, with the integer mode choosing the action. Mode 0 opens
 * a quantity picker seeded from the fragment's quantity text. Mode 1 handles the no-thanks button.
 * Any other mode swaps the design's width and height and redraws the template on the current pager
 * page. The picker reports back through EaselSelectionListener, which writes the chosen count into
 * the same quantity text. All state is read from and written to fields of the fragment itself.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.base.IBaseUpsell;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.views.SizeAndCountPickerDialog;

public final class EaselClickListener implements View.OnClickListener {
    /**
     * Fixed at construction. Values 0 and 1 have their own actions, and every other value falls
     * into the rotate-and-redraw branch.
     */
    public final int mode;
    public final EaselFragment fragment;

    public EaselClickListener(EaselFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
            {
                EaselFragment caller = fragment;
                int firstIndex = EaselFragment.ZERO_INDEX;

                SizeAndCountPickerDialog pickerDialog = new SizeAndCountPickerDialog();
                pickerDialog.resultListener = new EaselSelectionListener(caller);

                Bundle bundle = new Bundle();
                // Integer.parseInt throws NumberFormatException unless the quantity text is a
                // plain integer. For example, "3" seeds the dialog with count 3.
                bundle.putInt("count", Integer.parseInt(caller.quantityText.getText().toString()));
                // The "type" key says which argument the dialog gets: here a "count" int.
                // WallFrameClickListener instead passes "size" with a "size_list".
                bundle.putString("type", "count");
                pickerDialog.setArguments(bundle);
                pickerDialog.title = caller.getString(R.string.TXT_UPSELL_QUANTITY);
                pickerDialog.show(caller.getFragmentManager(), "SizeAndCountPickerDialog");
                break;
            }
            case 1:
            {
                EaselFragment caller = fragment;
                int firstIndex = EaselFragment.ZERO_INDEX;
                // The button text decides the outcome. If it equals the TXT_NO_THANKS string, a
                // selected item completes payment and no item shows an error. Any other text
                // finishes the add-to-cart. If the activity is not an IBaseUpsell, the no-thanks
                // path does nothing.
                if (caller.getString(R.string.TXT_NO_THANKS).equals(caller.noThanksText.getText().toString())) {
                    if (caller.currentItem != null) {
                        if (caller.getActivity() instanceof IBaseUpsell) {
                            ((IBaseUpsell) caller.getActivity()).onPaymentComplete();
                        }
                    } else if (caller.getActivity() instanceof IBaseUpsell) {
                        ((IBaseUpsell) caller.getActivity()).showError();
                    }
                } else {
                    caller.finishAddToCart();
                }
                break;
            }
            default:
            {
                EaselFragment caller = fragment;
                int firstIndex = EaselFragment.ZERO_INDEX;

                // The tag joins a fixed prefix with pageIndex, so page 2 looks up
                // "select_size_image_container2". If no view carries that tag, the click changes
                // nothing, not even the size.
                ViewGroup viewGroup = (ViewGroup) caller.viewPager.findViewWithTag("select_size_image_container" + caller.pageIndex);
                if (viewGroup != null) {
                    // The swap happens only when an item is selected, and it edits designSize in
                    // place. A 30x20 size becomes 20x30, and a second click turns it back.
                    if (caller.currentItem != null) {
                        SizeF size = caller.designSize;
                        if (size != null) {
                            float width = size.height;
                            size.height = size.width;
                            size.width = width;
                        }
                    }
                    SizeF size = caller.designSize;
                    // Only a width strictly greater than the height gives Horizontal. A square or
                    // a null size gives Vertical.
                    if (size != null && size.width > size.height) {
                        caller.layoutOrientation = MDBaseUpsellFragment.LayoutOrientation.Horizontal;
                    } else {
                        caller.layoutOrientation = MDBaseUpsellFragment.LayoutOrientation.Vertical;
                    }
                    // The redraw uses the pager's current item, not pageIndex, along with the
                    // fragment's margin and border width.
                    caller.displayTemplate(viewGroup, null, caller.margin, caller.borderWidth, caller.viewPager.getCurrentItem(), null);
                }
                break;
            }
        }
    }
}
