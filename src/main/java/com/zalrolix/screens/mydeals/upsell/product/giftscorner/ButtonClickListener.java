/*
 * Click handler for the customize-product screen whose mode picks the action. Mode 0 validates the
 * option selection and writes the chosen configuration, quantity and personalizations into a
 * GiftsProduct stored in the fragment's GiftsModel and shared model. It then either sets the
 * upsell manager's gift cart item or opens the personalize step. Modes 1 and 2 step the quantity
 * down or up, and any other value shows a free-shipping dialog. All state is read from and written
 * back to public fields of the CustomizeProductFragment, so those fields must be initialized
 * before a click arrives.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner;

import android.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.DismissDialogListener;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.helper.ResHelper;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.cart.Item;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.gifts.GiftsModel;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.gifts.GiftsProduct;

import java.util.ArrayList;

import unnamed.ComposeHelpersKt;

/**
 * 定制商品页面按钮点击事件
 */
public final class ButtonClickListener implements View.OnClickListener {

    public final int mode;
    public final CustomizeProductFragment fragment;

    public ButtonClickListener(CustomizeProductFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0:
                CustomizeProductFragment customizeProductFragment = fragment;
                // Validation runs only when an option is missing or incomplete and selector views
                // exist; with a null or empty selectorViews list the click falls through and saves
                // anyway.
                if (customizeProductFragment.selectedOptionId == null || !customizeProductFragment.selectionComplete) {
                    ArrayList arrayList = customizeProductFragment.selectorViews;
                    if (arrayList != null && arrayList.size() != 0) {
                        // Marks the selector picked by getFromEnd with a red title, both as text
                        // color and as a span over the whole text; flag 17 is
                        // SPAN_INCLUSIVE_EXCLUSIVE. A null selector, or one with no mapped title,
                        // skips the recoloring but the alert is still shown.
                        RecyclerView recyclerView = (RecyclerView) ComposeHelpersKt.getFromEnd(1, customizeProductFragment.selectorViews);
                        TextView textView = customizeProductFragment.titleViews.get(recyclerView);
                        if (!(recyclerView == null || textView == null)) {
                            textView.setTextColor(ResHelper.getColor(R.color.clrRed));
                            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(textView.getText());
                            spannableStringBuilder.setSpan(new ForegroundColorSpan(ResHelper.getColor(R.color.clrRed)), 0, textView.getText().length(), 17);
                            textView.setText(spannableStringBuilder);
                        }
                        customizeProductFragment.showAlert(ResHelper.getString(R.string.select_options_title), ResHelper.getString(R.string.select_options_content), ResHelper.getString(R.string.ok), null);
                        // Returning here leaves the model untouched until the user completes the
                        // selection.
                        return;
                    }
                }
                // Created lazily so the lookups and addProductDetail below always have a model.
                if (customizeProductFragment.giftsModel == null) {
                    customizeProductFragment.giftsModel = new GiftsModel();
                }
                GiftsProduct giftsProductById;
                // There are three sources. With no product id and no cart key, a fresh
                // GiftsProduct is created and its id recorded. With a cart key, one is rebuilt
                // from the product with that key. Otherwise the existing entry is looked up by
                // giftsProductId, which may yield null and then skips everything below.
                if (customizeProductFragment.giftsProductId.isEmpty() && customizeProductFragment.cartKey.isEmpty() && customizeProductFragment.product != null) {
                    giftsProductById = new GiftsProduct(customizeProductFragment.product, true);
                    customizeProductFragment.giftsProductId = giftsProductById.getGiftsProductId();
                } else if (!customizeProductFragment.cartKey.isEmpty() && customizeProductFragment.product != null) {
                    giftsProductById = new GiftsProduct(customizeProductFragment.product, customizeProductFragment.cartKey);
                    customizeProductFragment.giftsProductId = giftsProductById.getGiftsProductId();
                } else {
                    giftsProductById = customizeProductFragment.giftsModel.getGiftsProductById(customizeProductFragment.giftsProductId);
                }
                if (giftsProductById != null) {
                    giftsProductById.setSelectedConfigurations(new ArrayList<>(customizeProductFragment.selectedConfigurations.values()));
                    // Integer.parseInt throws NumberFormatException if the quantity field does not
                    // hold a plain integer.
                    giftsProductById.setQuantity(Integer.parseInt(customizeProductFragment.quantityText.getText().toString()));
                    giftsProductById.setConfigurationId(customizeProductFragment.selectedOptionId);
                    giftsProductById.setPersonalizations(new ArrayList<>(customizeProductFragment.personalizationMap.values()));
                    giftsProductById.setSource(customizeProductFragment.source);
                    customizeProductFragment.giftsModel.addProductDetail(giftsProductById);
                    // Done after addProductDetail so the shared model receives the model already
                    // holding the updated product.
                    customizeProductFragment.sharedModel.setGiftsModel(customizeProductFragment.giftsModel);
                    // Given that the first test fails, the else-if holds exactly when cartItem is
                    // null. So a cartItem with no cart key builds an Item with the category
                    // fallback, no cartItem goes to the personalize step, and a cartItem with a
                    // cart key builds the Item without the fallback.
                    if ((customizeProductFragment.cartItem != null) && customizeProductFragment.cartKey.isEmpty()) {
                        Item item = new Item(null, customizeProductFragment.giftsModel.getGiftsProductById(giftsProductById.getGiftsProductId()).getSelectedConfigurations(), customizeProductFragment.giftsModel.getGiftsProductById(giftsProductById.getGiftsProductId()));
                        // The fragment's categoryId fills in only when the item carries none of
                        // its own.
                        if (TextUtils.isEmpty(item.getGiftingCategoryId()) && !TextUtils.isEmpty(customizeProductFragment.categoryId)) {
                            item.setGiftingCategoryId(customizeProductFragment.categoryId);
                        }
                        MDUpsellManager.getInstance().giftCartItem = item;
                    } else if (!(customizeProductFragment.cartItem != null) || customizeProductFragment.cartKey.isEmpty()) {
                        // The thumbnail passed on is the selected option's, falling back to the
                        // product's when no option is chosen; the cast requires the fragment to be
                        // hosted by MDUpsellTemplateActivity.
                        MDUpsellManager.getInstance().freeGiftProduct = customizeProductFragment.product;
                        ((MDUpsellTemplateActivity) customizeProductFragment.getActivity()).showPersonalizeProduct(customizeProductFragment.selectedOptionId, customizeProductFragment.product.getPersonalizedOptions(), customizeProductFragment.product, giftsProductById.getGiftsProductId(), customizeProductFragment.cartItem, customizeProductFragment.selectedOption == null ? customizeProductFragment.product.getThumbnailUrl() : customizeProductFragment.selectedOption.getThumbnailUrl());
                    } else {
                        MDUpsellManager.getInstance().giftCartItem = new Item(null, customizeProductFragment.giftsModel.getGiftsProductById(giftsProductById.getGiftsProductId()).getSelectedConfigurations(), customizeProductFragment.giftsModel.getGiftsProductById(giftsProductById.getGiftsProductId()));
                    }
                }
                break;

            case 1:
                CustomizeProductFragment customizeProductFragment1 = fragment;
                // Both steppers read the current text and pass it plus or minus one, for example 3
                // becomes 2 or 4; no bound is applied in this class.
                int parseInt = Integer.parseInt(customizeProductFragment1.quantityText.getText().toString());
                customizeProductFragment1.setQuantityText(customizeProductFragment1.quantityText, parseInt - 1);
                break;
            case 2:
                CustomizeProductFragment customizeProductFragment2 = fragment;
                int parseInt2 = Integer.parseInt(customizeProductFragment2.quantityText.getText().toString());
                customizeProductFragment2.setQuantityText(customizeProductFragment2.quantityText, parseInt2 + 1);
                break;
            default:
                CustomizeProductFragment customizeProductFragment3 = fragment;
                // The dialog is built only when the fragment is attached to an activity that is
                // not finishing; otherwise the click does nothing.
                if (customizeProductFragment3.getActivity() != null && !customizeProductFragment3.getActivity().isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(customizeProductFragment3.getActivity(), R.style.AlertDialogTheme);
                    builder.setTitle(R.string.free_shipping);
                    builder.setMessage(R.string.free_shipping_content);
                    builder.setPositiveButton(R.string.ok, new DismissDialogListener(19));
                    builder.setCancelable(true);
                    builder.show();
                    break;
                } else {
                    return;
                }
        }

    }
}
