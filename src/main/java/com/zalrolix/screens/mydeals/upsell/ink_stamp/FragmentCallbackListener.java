/*
 * Handles two callbacks for the ink stamp screens through one stored fragment: a picked quantity
 * updates a cart item and its label, and a tapped template opens personalization. Each callback
 * casts the stored fragment to a different subclass, so an instance must be built with the
 * fragment type that matches the callback it is registered for.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart;
import com.zalrolix.views.ItemClickSupport;
import com.zalrolix.views.SizeAndCountPickerDialog;

public final class FragmentCallbackListener implements ItemClickSupport.OnItemClickListener, SizeAndCountPickerDialog.ResultListener
{
    public final MDSelfInkBaseFragment fragment;

    public FragmentCallbackListener(MDSelfInkBaseFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onResultSelected(int quantity, String type)
    {
        MDSelfInkPersonalizeFragment fragment = (MDSelfInkPersonalizeFragment) this.fragment;

        // update the quantity of the current stamp and its label
        MDSelfInkStampCart.CardItem cardItem = MDSelfInkStampCart.getInstance().findItemByTemplateId(fragment.stampText);
        // With no cart item for the fragment's stampText, neither the quantity nor the label
        // changes.
        if (cardItem != null) {
            cardItem.setQuantity(quantity);

            // A quantity above 1 selects the plural string, so 3 gives TXT_STAMP_S formatted with
            // 3 and 1 gives TXT_STAMP formatted with 1.
            fragment.quantityText.setText(String.format(Localize.getString(quantity > 1 ? R.string.TXT_STAMP_S : R.string.TXT_STAMP), quantity));
        }
    }

    @Override
    public void onItemClicked(RecyclerView recyclerView, int position, View view)
    {
        MDSelfInkChooseTemplateFragment fragment = (MDSelfInkChooseTemplateFragment) this.fragment;

        // The next line reads selectedIndex only after selectPage has run with the adapter's
        // wrapPosition of the tapped position.
        fragment.selectPage(fragment.pagerAdapter.wrapPosition(position));
        ((MDSelfInkStampActivity) fragment.getActivity()).openPersonalize(fragment.templateIds.get(fragment.selectedIndex));
    }
}
