/*
 * Cart summary screen for the mask product, built on WrapperShoppingCartActivity. It adds the
 * selected item's size to the item row and builds editable Quantity and Size rows for the current
 * CartManager cart. It also retitles the product section, records a finalize-order tracking event,
 * and sets weight 10 on five summary labels. Each row's label, content and edit listener are
 * chosen by matching the localized group title. The selected item is read again from the current
 * cart each time it is needed.
 */
package com.alnoro.jallator.workflow.pages.upsell.mask.mc;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cb.QuantityEditListener;

import com.alnoro.jallator.workflow.pages.upsell.WrapperShoppingCartActivity;
import com.zalrolix.fpie.R;

import gb.SizeEditListener;

import ii.CartProduct;

import yj.PriceFormatter;

import zj.CartManager;

import vi.McTracker;

import z9.LocaleHelper;

public class McMaskShoppingCartActivity extends WrapperShoppingCartActivity {

    public static final int DEFAULT_INDEX = 0;
    /**
     * Assigned in adjustLayoutWeights from the orderconfirm_txtUpgrade view.
     */
    public TextView upgradeText;

    @Override
    public final void addItemView(LinearLayout rootView, int index, String productImageUrl, String itemTitle,
                               String weight, String backgroundColor, String itemDescription) {
        // The parent builds the row first, so the size and price views looked up below already
        // exist in rootView.
        super.addItemView(rootView, index, productImageUrl, itemTitle, weight, backgroundColor, itemDescription);

        TextView mSize = rootView.findViewById(R.id.lblCommonSize);
        CartProduct.CartItemInfo item = CartManager.getInstance().getCurrentCart().getSelectedItem();
        // The size text comes from the item selected in the current cart, not from the parameters
        // passed in.
        mSize.setText(PriceFormatter.getInstance().getSizeText(item));
        TextView mPrice = rootView.findViewById(R.id.lblCommonPrice);
        mPrice.setGravity(Gravity.RIGHT);
    }

    @Override
    public final void addItems(ViewGroup parent) {
        // A null parent adds no rows and also skips the title changes and the tracking call at the
        // end.
        if (parent == null) {
            return;
        }
        // Two group titles in this order; the last-row check below uses index 1, which depends on
        // this length.
        String itemNames[] = {LocaleHelper.getString(R.string
                .TXT_CUSHION_OPTIONS_DIALOG_TITLE_QUANTITY),
                LocaleHelper.getString(R.string.TXT_CUSHION_OPTIONS_DIALOG_TITLE_SIZE)};
        for (int i = 0; i < itemNames.length; i++) {
            // Each row is inflated without a parent and is added to parent at the end of the loop
            // body.
            LayoutInflater mInflater = LayoutInflater.from(this);
            View root = mInflater.inflate(R.layout
                    .layout_item_in_shopping_card, null);
            TextView name = (TextView) root.findViewById(R.id.TextView_item_name);
            TextView content = (TextView) root.findViewById(R.id.TextView_item_content);

            // The localized dialog-title strings act as keys; the visible labels are swapped for
            // the Quantity and Size strings.
            if (TextUtils.equals(itemNames[i], LocaleHelper.getString(R.string.TXT_CUSHION_OPTIONS_DIALOG_TITLE_QUANTITY))) {
                name.setText(LocaleHelper.getString(R.string.TXT_QUANTITY));
            } else if (TextUtils.equals(itemNames[i], LocaleHelper.getString(R.string.TXT_CUSHION_OPTIONS_DIALOG_TITLE_SIZE))) {
                name.setText(LocaleHelper.getString(R.string.strSize));
            }

            String mNameText = itemNames[i];
            String mContentText = "";
            // Both quantity and size are computed for every row, but only one is shown; for
            // example, the size row shows the size text.
            CartProduct.CartItemInfo item = CartManager.getInstance().getCurrentCart().getSelectedItem();
            // Get quantity from the cart
            int quantity = CartManager.getInstance().getCurrentCart().getQuantity(item.id);
            // Determine size
            String size = PriceFormatter.getInstance().getSizeText(item);
            // If the title matches neither group, the content stays an empty string.
            if (TextUtils.equals(mNameText, LocaleHelper.getString(R.string.TXT_CUSHION_OPTIONS_DIALOG_TITLE_QUANTITY))) {
                mContentText = String.valueOf(quantity);
            } else if (TextUtils.equals(mNameText, LocaleHelper.getString(R.string.TXT_CUSHION_OPTIONS_DIALOG_TITLE_SIZE))) {
                mContentText = size;
            }
            content.setText(mContentText);

            String groupName = itemNames[i];
            TextView edit = (TextView) root.findViewById(R.id.TextView_edit);
            // This looks up the same content view and passes it to the edit listener together with
            // this activity.
            TextView contentView = (TextView) root.findViewById(R.id.TextView_item_content);

            if (TextUtils.equals(LocaleHelper.getString(R.string.TXT_CUSHION_OPTIONS_DIALOG_TITLE_QUANTITY), groupName)) {
                // Both listeners get 1 as their first argument; only the quantity listener also
                // gets the group title.
                edit.setOnClickListener(new QuantityEditListener(1, this, contentView, groupName));
            } else if (TextUtils.equals(LocaleHelper.getString(R.string.TXT_CUSHION_OPTIONS_DIALOG_TITLE_SIZE), groupName)) {
                edit.setOnClickListener(new SizeEditListener(1, this, contentView));
            }

            // for last item, hide the gray line
            if (i == 1) {
                View line = root.findViewById(R.id.View_line_gray);
                line.setVisibility(View.GONE);
            }
            parent.addView(root);
        }

        // Runs after all rows are added: it hides the depth title and sets the product title text.
        findViewById(R.id.TextView_Title_Depth).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.TextView_product_title)).setText(LocaleHelper.getString(R.string.TXT_BLANKET_ITEM));

        // Fires once for every addItems call with a non-null parent.
        McTracker.trackMcMenuFinalizeOrder("mcmask_finalize_order");
    }

    @Override
    public final void adjustLayoutWeights() {
        // Get the text views.
        TextView txtTotalTitle =  findViewById(R.id.textView);
        // Each label's layout params are cast to LinearLayout.LayoutParams, so every label must
        // sit directly inside a LinearLayout.
        TextView txtShippingTitle =  findViewById(R.id.lblshippinghandle);
        TextView txtTaxTitle =  findViewById(R.id.TextView_scale_tax);
        TextView txtSummaryTotalTitle =  findViewById(R.id.TextView_total);
        // The upgrade label is both stored in the field and given the same weight.
        upgradeText = findViewById(R.id.orderconfirm_txtUpgrade);

        // Update their layout weights.
        LinearLayout.LayoutParams buttonLayoutParams = (LinearLayout.LayoutParams) txtTotalTitle.getLayoutParams();
        // In a LinearLayout, a view's share of spare space is its weight over the sum of its
        // siblings' weights; for example, 10 alongside one sibling of weight 10 gets half.
        buttonLayoutParams.weight = 10f;
        // setLayoutParams is needed for the changed weight to take effect in the next layout pass.
        txtTotalTitle.setLayoutParams(buttonLayoutParams);

        buttonLayoutParams = (LinearLayout.LayoutParams) txtShippingTitle.getLayoutParams();
        buttonLayoutParams.weight = 10f;
        txtShippingTitle.setLayoutParams(buttonLayoutParams);

        buttonLayoutParams = (LinearLayout.LayoutParams) txtTaxTitle.getLayoutParams();
        buttonLayoutParams.weight = 10f;
        txtTaxTitle.setLayoutParams(buttonLayoutParams);

        buttonLayoutParams = (LinearLayout.LayoutParams) txtSummaryTotalTitle.getLayoutParams();
        buttonLayoutParams.weight = 10f;
        txtSummaryTotalTitle.setLayoutParams(buttonLayoutParams);

        buttonLayoutParams = (LinearLayout.LayoutParams) upgradeText.getLayoutParams();
        buttonLayoutParams.weight = 10f;
        upgradeText.setLayoutParams(buttonLayoutParams);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.layout_mc_blanket_cart_item;
    }
}
