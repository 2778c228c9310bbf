/*
 * Shows the shopping cart with its upsell choices and drives checkout from it. refreshUpsellViews
 * rebuilds the cells from the cart summary: grouped cells become radio buttons, and non-grouped
 * ones go through the inherited addUpsellCell. saveUpsellSelection then writes the checked keys
 * and a shipping type into the Cart singleton. A radio change saves again and, unless the cell
 * opts out, locks the controls and recalculates the order. validateAndSubmit requires a checked
 * shipping radio when one exists, then either shows the upsell dialog for split orders or calls
 * submitOrder, which picks a normal order, an upsell payment or a 3DS step from the pending upsell
 * state. The radioButtons map and the inherited upsellViews map are the state that saving, locking
 * and validation all read.
 */
package com.alnoro.jallator.workflow.pages.upsell;

import order.OrderType;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummary;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.mc.McActivityModel;

import threeds.ThreeDsHelper;

import dialog.DialogShowListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import viewutil.ViewUtils;

import account.AccountHelper;

import org.json.JSONObject;

import locale.LocaleHelper;

import device.DeviceTypes;

import mcdeals.McTracker;

import mcdeals.McDealsManager;

import tracking.CanvasTracker;

import payment.PaymentMethod;

import exitflow.ExitManager;

import orderflow.OrderFlowManager;

import upsellstate.UpsellStateMapper;

import color.ColorUtils;

import parse.ParseUtils;

import productconfig.ProductConfigManager;

public class McRibUpsellShoppingCartActivity extends WrapperShoppingCartActivity  {
    public static final int DEFAULT_GROUP_INDEX = 0;
    /**
     * Maps each grouped cell's key to its radio button, whose tag holds that cell; it is cleared
     * and refilled on every refresh.
     */
    public HashMap<String, RadioButton> radioButtons = new HashMap<>();
    public TextView titleText;
    public TextView totalPriceText;
    public LinearLayout upsellGroupLayout;
    public TextView rushProcessText;
    public TextView rushAmountText;

    /**
     * super.onCreate runs the wrapper's setup, including configureOptionsContainer, before the two
     * tracking events are sent.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        McTracker.trackMcMenuFinalizeOrder("deluxe_canvas_finalize_order");
        CanvasTracker.mcCanvasConfirmView();
    }

    @Override
    public final int getCartItemLayoutId() {
        return R.layout.mcrib_upsell_cart_item_linearlayout_1;
    }

    @Override
    public final int getContentLayoutId() {
        return R.layout.activity_mcrib_upsell_shoppingcard;
    }



    /**
     * Left empty, so the wrapper's resume hook does nothing extra on this page.
     */
    @Override
    public final void onCartResumed() {
    }

    @Override
    public final void initUI() {
        /** Hide the depth header. */
        TextView tvDepth = (TextView) findViewById(R.id.TextView_Depth_column);
        tvDepth.setVisibility(View.GONE);

        // These fields are assigned before super.initUI(), so they are already set if the
        // superclass calls back into overrides here, such as applyFrLayoutWeights, during that
        // call.
        titleText = (TextView) findViewById(R.id.textView);
        totalPriceText = (TextView) findViewById(R.id.TextView_price_total);
        upsellGroupLayout = (LinearLayout) findViewById(R.id.group_upselling_layout);
        rushProcessText = (TextView) findViewById(R.id.tv_rush_process);
        rushAmountText = (TextView) findViewById(R.id.tv_rush_amount);

        super.initUI();
    }

    @Override
    public final void applyFrLayoutWeights() {
        // For the French locale, gives weight 11 to each of up to five views that exists and skips
        // those that are null; the casts assume each view's layout params are LinearLayout params.
        if (LocaleHelper.isFR()) {
            if (firstView != null) {
                LinearLayout.LayoutParams cartItemsLayoutParams =
                        (LinearLayout.LayoutParams) firstView.getLayoutParams();
                cartItemsLayoutParams.weight = 11;
                firstView.setLayoutParams(cartItemsLayoutParams);
            }

            if (secondView != null) {
                LinearLayout.LayoutParams reviewOptionsLayoutParams =
                        (LinearLayout.LayoutParams) secondView.getLayoutParams();
                reviewOptionsLayoutParams.weight = 11;
                secondView.setLayoutParams(reviewOptionsLayoutParams);
            }

            if (titleText != null) {
                LinearLayout.LayoutParams titleTextLayoutParams =
                        (LinearLayout.LayoutParams) titleText.getLayoutParams();
                titleTextLayoutParams.weight = 11;
                titleText.setLayoutParams(titleTextLayoutParams);
            }

            if (totalPriceText != null) {
                LinearLayout.LayoutParams totalPriceTextLayoutParams =
                        (LinearLayout.LayoutParams) totalPriceText.getLayoutParams();
                totalPriceTextLayoutParams.weight = 11;
                totalPriceText.setLayoutParams(totalPriceTextLayoutParams);
            }

            if (rushProcessText != null) {
                LinearLayout.LayoutParams rushProcessTextLayoutParams =
                        (LinearLayout.LayoutParams) rushProcessText.getLayoutParams();
                rushProcessTextLayoutParams.weight = 11;
                rushProcessText.setLayoutParams(rushProcessTextLayoutParams);
            }
        }
    }

    // Deal with upsell cell.
    @Override
    public final void refreshUpsellViews() {
        // Any exception in the refresh is logged and swallowed, so the page keeps whatever views
        // were built so far.
        try {
            // A null cell list clears every upsell view in the else branch, while a non-null list,
            // even an empty one, rebuilds them.
            if (summary.upsellingsArray != null) {
                // remove stale upsell views
                ArrayList<String> lastStaleViews =
                        new ArrayList<String>(staleViews.keySet());
                // Iterates over a copy of the keys because entries are removed from staleViews
                // inside the loop; each key has its own try, so one failure does not stop the
                // rest.
                for (String key : lastStaleViews) {
                    try {
                        if (staleViews.containsKey(key)) {
                            View cellView = staleViews.get(key);
                            if ((cellView != null) && (cellView.getParent() != null)) {
                                ((ViewGroup) cellView.getParent()).removeView(cellView);
                            }
                            staleViews.remove(key);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // clean previous added upsell views
                ArrayList<String> lastUpsells = new ArrayList<>(upsellViews.keySet());

                // Grouped views are always rebuilt from scratch, unlike non-grouped views, which
                // are diffed by key.
                radioButtons.clear();
                upsellGroupLayout.removeAllViews();
                upsellGroupLayout.setVisibility(View.VISIBLE);

                LayoutInflater inflater = LayoutInflater.from(this);
                // Holds one group block per group value for this refresh only, so cells that share
                // a group share one block.
                HashMap<String, LinearLayout> groupView = new HashMap<String, LinearLayout>();
                for (int index = 0; index < summary.upsellingsArray.size(); index++) {
                    CartSummary.UpSellingCell upsellingCell = summary.upsellingsArray.get(index);
                    // A cell that is not selectable gets no view and keeps its key in lastUpsells,
                    // so any old view for it is removed below.
                    if (!upsellingCell.selectable) continue;
                    if (upsellingCell.showInGroup) {
                        addGroupedUpsellCell(inflater, upsellingCell, groupView);
                    } else {
                        addUpsellCell(upsellingCell);
                    }
                    lastUpsells.remove(upsellingCell.key);
                }


                /** Clean up old non-grouped views. */
                for (String cellKey : lastUpsells) {
                    try {
                        if (upsellViews.containsKey(cellKey)) {
                            View cellView = upsellViews.get(cellKey);
                            if ((cellView != null) && (cellView.getParent() != null)) {
                                ((ViewGroup) cellView.getParent()).removeView(cellView);
                            }
                            upsellViews.remove(cellKey);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                radioButtons.clear();
                upsellGroupLayout.removeAllViews();
                upsellViews.clear();
                upsellContainer.removeAllViews();
            }

            // Runs on both branches so the Cart matches what is on screen; after the else branch
            // both maps are empty, so no upsells are kept and the shipping type becomes stdship.
            saveUpsellSelection();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public final void configureOptionsContainer(ViewGroup container) {
        LinearLayout optionsContainer = (LinearLayout) container;
        // When a product config is loaded, the quantity rows, a border and the options container
        // are hidden.
        if (ProductConfigManager.getInstance().productConfig != null) {
            /** Hide the quantity and option views. */
            findViewById(R.id.view_qty_bottom).setVisibility(View.GONE);
            findViewById(R.id.view_qty_top).setVisibility(View.GONE);
            findViewById(R.id.border_1).setVisibility(View.GONE);
            findViewById(R.id.LinearLayout_options_container).setVisibility(View.GONE);
        }
    }

    @Override
    public final void saveUpsellSelection() {
        // The Cart's upsell list is reset and rebuilt from the checked controls on every call, so
        // repeated calls with the same screen state give the same result.
        Cart.getInstance().resetUpsells();
        try {
            /** Check if still have some required upsell lines checked. */
            boolean hasRequiredUpsell = false;

            /** Save upsell grouped items */
            if (radioButtons != null) {
                Set<String> keySet = radioButtons.keySet();
                for (String key : keySet) {
                    RadioButton radioItem = radioButtons.get(key);
                    if (radioItem != null) {
                        if (radioItem.isChecked()) {
                            Cart.getInstance().addUpsell(key);
                        }
                        Object item = radioItem.getTag();
                        // The required check uses the cell stored in the button's tag, and it
                        // counts only when that button is checked.
                        if (item != null && item instanceof CartSummary.UpSellingCell) {
                            CartSummary.UpSellingCell upsellingCell = (CartSummary.UpSellingCell) item;
                            if (isRequiredUpsell(upsellingCell) && radioItem.isChecked()) {
                                hasRequiredUpsell = true;
                            }
                        }
                    }
                }
            }

            /** Save non-grouped upsell items. */
            if (upsellViews != null) {
                Set<String> keySet = upsellViews.keySet();
                for (String key : keySet) {
                    View upsellItem = upsellViews.get(key);
                    if (upsellItem != null) {
                        // Each non-grouped view is expected to contain a chkUpsell toggle, and its
                        // cell is looked up again from the summary by key.
                        CompoundButton checkbox = (CompoundButton) upsellItem.findViewById(R.id.chkUpsell);
                        boolean isChecked = checkbox.isChecked();
                        if(isChecked) {
                            Cart.getInstance().addUpsell(key);
                        }
                        CartSummary.UpSellingCell cell = summary.getUpsellItem(key);
                        if (isRequiredUpsell(cell) && isChecked) {
                            hasRequiredUpsell = true;
                        }
                    }
                }
            }

            /** A checked required upsell item selects expedited shipping. */
            if (hasRequiredUpsell) {
                Cart.getInstance().setShippingType("expship");
            } else {
                Cart.getInstance().setShippingType("stdship");
            }

            //  save upsell checked status
            HashSet<String> keySet = new HashSet<>();
            keySet.addAll(radioButtons.keySet());
            keySet.addAll(upsellViews.keySet());
            Cart.getInstance().saveUpsellKeys(keySet);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Deal with upsell cell.
    private void addGroupedUpsellCell(LayoutInflater inflater, CartSummary.UpSellingCell upsellingCell, HashMap<String, LinearLayout> groupView) {
        // Builds one radio button and one description row for a grouped cell and adds both to the
        // block for the cell's group, creating that block when the group is first seen.
        LinearLayout itemView = null;
        // get proper view
        if (groupView.containsKey(upsellingCell.group)) {
            itemView = groupView.get(upsellingCell.group);
        }
        if (itemView == null) {
            // The block is inflated without a parent and appended to upsellGroupLayout in the
            // order groups first appear; the group title is shown only when groupName is
            // non-empty.
            itemView = (LinearLayout) inflater.inflate(R.layout.upsell_group_layout_view,
                    null);
            upsellGroupLayout.addView(itemView);
            if (!TextUtils.isEmpty(upsellingCell.groupName)) {
                TextView groupNameTextView = (TextView) itemView.findViewById(R.id.tv_group);
                groupNameTextView.setVisibility(View.VISIBLE);
                groupNameTextView.setText(upsellingCell.groupName);
            }
            groupView.put(upsellingCell.group, itemView);
        }
        ViewGroup groupButtonContainer =
                (ViewGroup) itemView.findViewById(R.id.group_button_container);
        ViewGroup groupDescContainer =
                (ViewGroup) itemView.findViewById(R.id.group_desc_container);

        // add button
        RadioButton radioItem = new RadioButton(this);
        radioItem.setPadding(0, 0, DeviceTypes.dp2px(10.0f), 0);
        radioItem.setText(upsellingCell.discount);
        radioItem.setTag(upsellingCell);
        // The listener is cleared before setChecked, so restoring the selected state neither saves
        // nor recalculates; the real listener is attached after the button is added.
        radioItem.setOnCheckedChangeListener(null);
        radioItem.setChecked(upsellingCell.selected);
        radioItem.setClickable(upsellingCell.enabled);
        // A later cell with the same key replaces this map entry, while this button stays on
        // screen.
        radioButtons.put(upsellingCell.key, radioItem);
        RadioGroup.LayoutParams btnParams = new RadioGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, DeviceTypes.dp2px(32.0f));
        btnParams.leftMargin = DeviceTypes.dp2px(10.0f);
        btnParams.topMargin = DeviceTypes.dp2px(2.0f);
        btnParams.bottomMargin = DeviceTypes.dp2px(2.0f);
        btnParams.gravity = Gravity.CENTER_VERTICAL;
        groupButtonContainer.addView(radioItem, btnParams);

        // add listener
        radioItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CartSummary.UpSellingCell upsellingCell =
                        (CartSummary.UpSellingCell) buttonView.getTag();
                Cart.getInstance().setUpsellSelected(upsellingCell.key, isChecked);
                // For the "shipping" group, checking picks expship and refreshes the shipping
                // display, and unchecking picks stdship; saveUpsellSelection below then sets the
                // type again from the required cells.
                if ("shipping".equals(upsellingCell.group)) {
                    // shipping
                    if (isChecked) {
                        Cart.getInstance().setShippingType("expship");
                        refreshShippingType(summary.cartType);
                    } else {
                        Cart.getInstance().setShippingType("stdship");
                    }
                }
                // Only a check, not an uncheck, clears the rest of the group, and only when the
                // cell has a group value.
                if (!TextUtils.isEmpty(upsellingCell.group) && isChecked) {
                    // is checked one radio button - uncheck others
                    List<CartSummary.UpSellingCell> groupedCells =
                            summary.getGroupedUpsellItems(upsellingCell.group);
                    for (CartSummary.UpSellingCell anoCell : groupedCells) {
                        if (anoCell.key.equals(upsellingCell.key)) {
                            /** Don't uncheck self if is checked.. */
                            continue;
                        }
                        if (radioButtons.containsKey(anoCell.key)) {
                            RadioButton anoRadioItem = (RadioButton) radioButtons.get(anoCell.key);
                            if (anoRadioItem != null) {
                                // The sibling's listener is detached while it is unchecked, so it
                                // does not save or recalculate once per sibling; reattaching this
                                // same listener works for any button because it reads the cell
                                // from the button's tag.
                                anoRadioItem.setOnCheckedChangeListener(null);
                                anoRadioItem.setChecked(false);
                                anoRadioItem.setOnCheckedChangeListener(this);
                                Cart.getInstance().setUpsellSelected(anoCell.key, false);
                            }
                        }
                    }
                }

                // A cell flagged noNeedRecalculate is only saved; the page is neither locked nor
                // recalculated.
                saveUpsellSelection();
                /** Lock the upsell controls while the order is recalculated. */
                if (!upsellingCell.noNeedRecalculate) {
                    lockUpsellControls();
                    recalculateOrder();
                }
            }
        });

        // add desc
        View itemDescView = inflater.inflate(R.layout.upsell_radio_item_view, null);
        groupDescContainer.addView(itemDescView, new RadioGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DeviceTypes.dp2px(36.0f)));
        itemDescView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                radioItem.requestFocus();
                radioItem.setChecked(true);
            }
        });
        itemDescView.setClickable(upsellingCell.enabled);
        TextView txtUpsellDesc = (TextView) itemDescView.findViewById(R.id.txtUpsellDesc);
        txtUpsellDesc.setText(upsellingCell.title);
        if (!TextUtils.isEmpty(upsellingCell.descriptionColor)) {
            // If ColorUtils throws, the exception is logged and the text keeps its current color.
            try {
                txtUpsellDesc.setTextColor(ColorUtils.colorWithHexString(upsellingCell.descriptionColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        TextView txtPrice = (TextView) itemDescView.findViewById(R.id.txtUpsellPrice);
        // Price precedence when showPrice is true: amountTxt wins, then a NaN or infinite price
        // hides the text, then a price under 0.001 shows the free string. Otherwise the formatted
        // price, with its first ".00" removed, is prefixed by priceDescription or put into the
        // only or add template depending on isRequiredUpsell. Example: 5.00 becomes 5, while 5.50
        // is kept.
        if (!upsellingCell.showPrice) {
            txtPrice.setVisibility(View.GONE);
        } else {
            // This first text remains only in the NaN or infinite case, where the view is
            // invisible anyway.
            txtPrice.setText(upsellingCell.priceDescription);
            if (!TextUtils.isEmpty(upsellingCell.amountTxt)) {
                txtPrice.setText(upsellingCell.amountTxt);
            } else if (Float.isNaN(upsellingCell.price) || Float.isInfinite(upsellingCell.price)) {
                txtPrice.setVisibility(View.INVISIBLE);
            } else if (upsellingCell.price < 0.001f) {
                txtPrice.setText(getString(R.string.free));
            } else if (!TextUtils.isEmpty(upsellingCell.priceDescription)) {
                txtPrice.setText(upsellingCell.priceDescription +
                        LocaleHelper.getRegionPrice(upsellingCell.price).replaceFirst("\\.00", ""));
            } else {
                if (isRequiredUpsell(upsellingCell)) {
                    txtPrice.setText(String.format(getString(R.string.price_only),
                            LocaleHelper.getRegionPrice(upsellingCell.price).replaceFirst("\\.00", "")));
                } else {
                    txtPrice.setText(String.format(getString(R.string.price_add),
                            LocaleHelper.getRegionPrice(upsellingCell.price).replaceFirst("\\.00", "")));
                }
            }
            if (!TextUtils.isEmpty(upsellingCell.priceColor)) {
                try {
                    txtPrice.setTextColor(ColorUtils.colorWithHexString(upsellingCell.priceColor));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void lockUpsellControls() {
        // Disables navigation, every grouped radio and checkout while the order is recalculated;
        // the non-grouped checkboxes are not touched here.
        continueButton.setEnabled(false);
        backButton.setEnabled(false);
        skipButton.setEnabled(false);
        if (radioButtons != null && radioButtons.size() > 0) {
            Collection<RadioButton> allRadioButton = radioButtons.values();
            for (RadioButton radioButton : allRadioButton) {
                radioButton.setEnabled(false);
            }
        }
        setCheckoutEnabled(false);
    }

    @Override
    public final void showUpsellDialog() {
        UpsellManager.getInstance().showUpsell(this);
    }

    @Override
    public final void showManufactureInfo(JSONObject upsellingsGroups) {
        super.showManufactureInfo(upsellingsGroups);

        // The rush row is shown only when manufactureName is non-empty, and a colon is appended
        // unless one is already there, so "Rush" shows as "Rush:".
        if (!TextUtils.isEmpty(summary.manufactureName)) {
            ((View) rushProcessText.getParent()).setVisibility(View.VISIBLE);
            if (summary.manufactureName != null && summary.manufactureName.endsWith(":")) {
                rushProcessText.setText(summary.manufactureName);
            } else {
                rushProcessText.setText(summary.manufactureName + ":");
            }
            if (!TextUtils.isEmpty(summary.manufacturePrice)) {
                // Example: "12.5" parses above 0.001 and is formatted; "0.00" parses to zero but
                // is not "0", so it is shown as written; exactly "0" is formatted as a zero price.
                float value = ParseUtils.stringToFloat(summary.manufacturePrice);
                if (value > 0.001) {
                    rushAmountText.setText(LocaleHelper.getRegionPrice(value));
                } else {
                    if (!summary.manufacturePrice.equals("0")) {
                        rushAmountText.setText(summary.manufacturePrice);
                    } else {
                        rushAmountText.setText(LocaleHelper.getRegionPrice(value));
                    }
                }
            } else {
                rushAmountText.setText(summary.manufacturePrice);
            }
        } else {
            ((View) rushProcessText.getParent()).setVisibility(View.GONE);
        }
    }

    @Override
    public final void bindSizeRow(LinearLayout sizeRow, int index, String size, String tempSize,
            String width, String depth, String qty) {
        super.bindSizeRow(sizeRow, index, size, tempSize, width, depth, qty);
        // The size label shows the width, and the depth label is hidden to match the depth header
        // hidden in initUI.
        TextView lblCommonSize = (TextView) sizeRow.findViewById(R.id.lblCommonSize);
        lblCommonSize.setText(width);

        TextView lblCommonDepth = (TextView) sizeRow.findViewById(R.id.lblCommonDepth);
        lblCommonDepth.setVisibility(View.GONE);

        TextView lblCommonPrice = (TextView) sizeRow.findViewById(R.id.lblCommonPrice);
        if (lblCommonPrice != null && LocaleHelper.isFR()) {
            lblCommonPrice.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        }
    }

    @Override
    public final void onBackPressed() {
        // With an active order, either the exit prompt is shown and the method returns without
        // clearing anything, or exitApp() is called and the order is then cleared as well.
        boolean flag = OrderFlowManager.isOrderActive();
        if (flag) {
            boolean shouldSay = false;
            if (AccountHelper.isSignedIn()) {

                // When signed in, the prompt also requires the deals model's loop flag, which
                // defaults to true when no model is returned.
                McActivityModel activityModel = McDealsManager.getInstance().getModel(null);
                boolean deleteLoop = true;
                if (activityModel != null) {
                    deleteLoop = activityModel.getShowMyDealBCLoop();
                }

                shouldSay = android.support.v4.media.b_2.r() && deleteLoop;

            } else {
                shouldSay = android.support.v4.media.b_2.r();
            }

            if (shouldSay) {
                //save exit flow flag
                ExitManager.getInstance().exitRequested = true;
                ExitManager.getInstance().showExitPrompt(this, false);
                return;
            } else {
                ExitManager.getInstance().exitApp();
            }
        }

        // Reached when no order is active or after exitApp(); the order is cleared before the
        // default back handling.
        OrderFlowManager.getInstance().clearOrder();

        super.onBackPressed();
    }

    @Override
    public final void validateAndSubmit() {

        // Repeated taps in quick succession are ignored.
        if (ViewUtils.isFastDoubleClick()) {
            return;
        }

        /** Check if any of the shipping radio button is checked. */
        boolean radioChecked = false;
        // Validation passes when any shipping-group radio is checked or when there is no shipping
        // radio at all. Example: two shipping radios with neither checked set hasShippingRadio and
        // leave radioChecked false, so the dialog is shown; if one is checked, the loop stops
        // early and the check passes.
        if (radioButtons != null && radioButtons.size() > 0) {
            // validate
            boolean hasShippingRadio = false;
            Collection<RadioButton> allRadioButton = radioButtons.values();
            loop:
            for (RadioButton radioButton : allRadioButton) {
                Object tag = radioButton.getTag();
                if (tag instanceof CartSummary.UpSellingCell) {
                    if ("shipping".equals(((CartSummary.UpSellingCell) tag).group)) {
                        if (radioButton.isChecked()) {
                            radioChecked = true;
                            break loop;
                        }
                        hasShippingRadio = true;
                    }
                }
            }
            // No shipping choice to make
            if (!hasShippingRadio) {
                radioChecked = true;
            }
        } else {
            radioChecked = true;
        }
        if (!radioChecked) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setMessage(R.string.TXT_SELECT_SERVICE)
                        .setPositiveButton(R.string.TXT_OK, null);
                AlertDialog alertDialog = builder.create();
                alertDialog.setOnShowListener(new DialogShowListener(this, alertDialog, 0));
                alertDialog.show();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A split order sets splitOrderRequested and goes through the upsell dialog instead of
            // being submitted directly.
            if (summary.split_order) {
                splitOrderRequested = true;
                showUpsellDialog();
            } else {
                submitOrder();
            }
        }
    }

    @Override
    public final void submitOrder() {
        // With no cart items and a_2.l() false, the upsell dialog is shown instead of submitting.
        if (getCartItemCount() > 0 || com.dropbox.core.v2.auth.a_2.l()) {
            // state of the pending upsell: 0 and 1 start the order, 2 handles the upsell
            int state = UpsellStateMapper.toState(UpsellManager.getPendingUpsell());
            switch (state) {
                case 0:
                case 1:
                    orderKind = OrderType.Kind.NORMAL;
                    UpsellManager.getInstance().upsellConfirmed = true;
                    startOrder();
                    break;

                // Once the upsell is confirmed, only checkout is enabled. Otherwise the order
                // becomes an upsell order, and for credit cards payment is submitted directly in
                // the US or when 3DS does not apply, else the 3DS page opens with the given URL.
                // Other payment methods set the pending flag and kind and stop here.
                case 2:
                    if (UpsellManager.getInstance().upsellConfirmed) {
                        setCheckoutEnabled(true);
                    } else {
                        upsellPending = true;
                        OrderType.Kind newKind = OrderType.Kind.UPSELL;
                        orderKind = newKind;
                        if (paymentMethod == PaymentMethod.CREDIT_CARD) {
                            pendingOrderKind = newKind;
                            // 3DS is needed when enabled and a URL is given
                            final boolean shouldCallback =
                                    (ThreeDsHelper.is3DSEnabled() &&
                                            !TextUtils.isEmpty(UpsellManager.getInstance().threeDsUrl));

                            if (LocaleHelper.isUS() || !shouldCallback) {
                                submitPayment(false, true);
                            } else {
                                startThreeDs(UpsellManager.getInstance().threeDsUrl);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        } else {
            showUpsellDialog();
        }
    }


}
