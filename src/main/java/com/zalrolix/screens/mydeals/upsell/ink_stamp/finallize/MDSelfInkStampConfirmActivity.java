/*
 * Abstract order-confirmation screen for a self-inking stamp purchase. onCreate leaves upsell mode
 * and clears product lists, then calls the subclass setupViews, which must fill summary; without
 * it the activity finishes and opens the main launcher. With a summary, onCreate styles labels and
 * inflates one line-item row. onResume fills subtotal, shipping, tax, grand total, gift-card
 * discount, shipping caption and the region title image. Back and up navigation only act once
 * stepCount is above zero, and the next menu item goes to the subclass's onNextPressed.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp.finallize;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.android.AppUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.MDActivity;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampOrderInfo;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampSummary;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampSummaryItem;

import java.util.ArrayList;

public abstract class MDSelfInkStampConfirmActivity extends MDActivity {

    /**
     * Expected to be set by setupViews; null at that point makes onCreate close the screen.
     */
    public MDSelfInkStampSummary summary;
    public TextView shippingTitle;
    public TextView shippingInfo;
    public LinearLayout taxLayout;
    public TextView taxText;
    /**
     * Gate for back navigation; it stays 0 unless a subclass raises it, so back and up presses do
     * nothing by default.
     */
    public int stepCount = 0;

    public abstract void inflateMenu(Menu menu);
    public abstract void setupViews();
    /**
     * Called when the navigate_next menu item is chosen.
     */
    public abstract void onNextPressed();

    @Override
    public final void onBackPressedV2() {

        // At stepCount 0 the press is ignored; any positive count defers to the superclass.
        if (stepCount > 0) {
            super.onBackPressedV2();
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            // Portrait is re-requested on each configuration change; an exception from either call
            // is logged and the change otherwise ignored.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
            LoggerUtil.logException("exception", e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.md_activity_holidaycard_orderconfirm);

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // Start inset of 16 dp converted to pixels, end inset zero.
        this.getmToolbar().setContentInsetsRelative(DeviceUtil.dipToPixels(AppInfo.getApplication(), 16), 0);

        MDUpsellManager upsellManager = MDUpsellManager.getInstance();
        upsellManager.leaveUpsellMode(true);

        getIntent().getExtras();

        // Product lists are cleared before setupViews, so the subclass runs against an emptied
        // upsell manager.
        MDUpsellManager manager = MDUpsellManager.getInstance();
        manager.leaveUpsellMode(true);
        manager.clearProductLists();

        setupViews();

        // Closing here and returning skips every later step that dereferences summary.
        if (summary == null) {
            finish();
            AppUtil.launchMainLauncherActivity(this);
            return;
        }

        shippingTitle = (TextView) findViewById(R.id.orderconfirm_shipping_title);
        shippingInfo = (TextView) findViewById(R.id.order_summary_shippinginfo);

        // getFont may return null, so each typeface assignment below is guarded and the label
        // keeps its layout font in that case.
        Typeface mediumTypeFace = ResourcesCompat.getFont(this, R.font.roboto_medium);

        TextView lblOrderID = (TextView) findViewById(R.id.lblOrderID);
        if (null != lblOrderID) {
            if (null != mediumTypeFace) {
                lblOrderID.setTypeface(mediumTypeFace);
            }
            // The order ID is inserted into the localized format string; the date label below only
            // gets the font, its text is not set here.
            lblOrderID.setText(String.format(Localize.getString(R.string.strOrderSummaryFmt), summary.orderId));
        }

        TextView lblOrderDate = (TextView) findViewById(R.id.lblOrderDate);
        if (null != lblOrderDate) {
            if (null != mediumTypeFace) {
                lblOrderDate.setTypeface(mediumTypeFace);
            }
        }

        TextView order_confirme_thankyou = (TextView) findViewById(R.id.order_confirme_thankyou);
        if (null != order_confirme_thankyou) {
            if (null != mediumTypeFace) {
                order_confirme_thankyou.setTypeface(mediumTypeFace);
            }
        }

        TextView orderconfirm_grandtotal_title = (TextView) findViewById(R.id.orderconfirm_grandtotal_title);
        if (null != orderconfirm_grandtotal_title) {
            if (null != mediumTypeFace) {
                orderconfirm_grandtotal_title.setTypeface(mediumTypeFace);
            }
        }


        TextView orderconfirm_lblGrandtotal = (TextView) findViewById(R.id.orderconfirm_lblGrandtotal);
        if (null != orderconfirm_lblGrandtotal) {
            if (null != mediumTypeFace) {
                orderconfirm_lblGrandtotal.setTypeface(mediumTypeFace);
            }
        }


        taxLayout = (LinearLayout) findViewById(R.id.lblTaxLinearLayout);
        // The tax row starts hidden; onResume shows it only for US with a non-zero tax.
        taxLayout.setVisibility(View.GONE);
        taxText = (TextView) findViewById(R.id.orderconfirm_lblTax);


        MDSelfInkStampSummaryItem item = summary.item;
        float amount = item.subtotal;
        // Amounts below 0.001 count as zero and show the FREE string: a subtotal of 0.0 gives
        // FREE, 4.99 gives the region-formatted price.
        String price = amount < 0.001F ? getResources().getString(R.string.strFREE) : Localize.getRegionPrice(amount);

        float quoteStr = item.amount;
        String quote = quoteStr < 0.001F ? getResources().getString(R.string.strFREE) : Localize.getRegionPrice(quoteStr);

        int qty = item.qty;
        String title = item.description;
        LinearLayout list_order_datail_lists = (LinearLayout) findViewById(R.id.orderconfirm_datail_list);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent and then added, so addView supplies default LinearLayout
        // params, which the cast and the changes below rely on.
        LinearLayout itemLayout = (LinearLayout) layoutInflater.inflate(R.layout.md_common_holidaycard_item_linearlayout, null);
        list_order_datail_lists.addView(itemLayout);

        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) itemLayout.getLayoutParams();
        param.width = LinearLayout.LayoutParams.MATCH_PARENT;
        param.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        // 15 dp per side converted through the display density and truncated; at density 2.0 that
        // is 30 px.
        param.leftMargin = (int) (15 * getResources().getDisplayMetrics().density);
        param.rightMargin = (int) (15 * getResources().getDisplayMetrics().density);
        itemLayout.setLayoutParams(param);

        TextView lbCommonCount = (TextView) itemLayout.findViewById(R.id.lbCommonCount);
        if (null != lbCommonCount) lbCommonCount.setText(String.valueOf(qty));
        TextView lblCommonSizeTitle = (TextView) itemLayout.findViewById(R.id.lblCommonSizeTitle);
        if (null != lblCommonSizeTitle) lblCommonSizeTitle.setText(title);

        TextView lblCommonPrice = (TextView) itemLayout.findViewById(R.id.lblCommonPrice);
        if (null != lblCommonPrice) {
            lblCommonPrice.setText(price);
            // The shown text is compared rather than the amount, so the price turns red exactly
            // when it was replaced by the FREE string.
            if (price.compareToIgnoreCase(getResources().getString(R.string.strFREE)) == 0) {
                lblCommonPrice.setTextColor(getResources().getColor(R.color.clrRed));
            }
        }

        TextView lblCommonAmount = (TextView) itemLayout.findViewById(R.id.lblCommonAmount);
        if (null != lblCommonAmount) {
            lblCommonAmount.setText(quote);
            // ARGB value: black with alpha 0x8A.
            lblCommonAmount.setTextColor(0x8A000000);
            // The red check uses the price string from the subtotal, not the quote, so a free
            // subtotal turns the amount red even when the amount is non-zero.
            if (price.compareToIgnoreCase(getResources().getString(R.string.strFREE)) == 0) {
                lblCommonAmount.setTextColor(getResources().getColor(R.color.clrRed));
            }
        }
    }


    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // The subclass adds its items first, and the superclass result is returned.
        this.inflateMenu(menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemID = item.getItemId();
        // navigate_next is consumed here. home reaches onBackPressedV2 only with a positive
        // stepCount, and every other item, home included, is still passed to the superclass.
        if (itemID == R.id.navigate_next) {
            this.onNextPressed();
            return true;
        } else if (itemID == android.R.id.home) {
            if (stepCount > 0) {
                this.onBackPressedV2();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        try {
            // One try covers the whole body, so any failure, such as a missing view or a null
            // summary, is logged and skips the remaining fields, while super.onResume still runs
            // after the catch.
            String orderconfirm_txtShipping = this.summary.captionEstBusinessDays;

            TextView txtUpgrade = ((TextView) this.findViewById(R.id.orderconfirm_txtUpgrade));
            txtUpgrade.setText(orderconfirm_txtShipping);

            this.shippingInfo.setText(this.summary.thankYou);

            String lblSubtotal = Localize.getRegionPrice(this.summary.subtotal);
            TextView orderconfirm_lblSubtotal = ((TextView) this.findViewById(R.id.orderconfirm_lblSubtotal));
            orderconfirm_lblSubtotal.setText(lblSubtotal);

            float shippingBase = this.summary.shipping;

            String lblShipping;
            // Shipping below 0.001 shows the R.string.free text in red, not strFREE; otherwise it
            // shows the regional price in the primary text colour.
            if (shippingBase < 0.001F) {
                lblShipping = this.getResources().getString(R.string.free);
                ((TextView) this.findViewById(R.id.orderconfirm_lblShipping)).setText(lblShipping);
                ((TextView) this.findViewById(R.id.orderconfirm_lblShipping)).setTextColor(ContextCompat.getColor(this, R.color.shopping_cart_red_text));
            } else {
                lblShipping = Localize.getRegionPrice(shippingBase);
                ((TextView) this.findViewById(R.id.orderconfirm_lblShipping)).setText(lblShipping);
                ((TextView) this.findViewById(R.id.orderconfirm_lblShipping)).setTextColor(ContextCompat.getColor(this, R.color.clr_order_primary_text));

            }
            // Tax is only touched for US; elsewhere the row stays hidden as onCreate left it. An
            // exact zero hides it, and any other value, even 0.0001, shows it.
            if (Localize.isUS()) {
                float taxF = this.summary.tax;
                if (Float.compare(taxF, 0.0F) == 0) {
                    this.taxLayout.setVisibility(View.GONE);
                } else {
                    this.taxLayout.setVisibility(View.VISIBLE);
                    this.taxText.setText(Localize.getRegionPrice(this.summary.tax));
                }
            }
            String grandTotalStr;
            float grandTotal = this.summary.total;
            if (grandTotal < 0.001F) {
                grandTotalStr = this.getResources().getString(R.string.strFREE);
            } else {
                grandTotalStr = Localize.getRegionPrice(grandTotal);
            }
            ((TextView) this.findViewById(R.id.orderconfirm_lblGrandtotal)).setText(grandTotalStr);

            // Red is chosen by comparing the shown text with the FREE string, ignoring case.
            if (grandTotalStr.compareToIgnoreCase(this.getResources().getString(R.string.strFREE)) == 0) {
                ((TextView) this.findViewById(R.id.orderconfirm_lblGrandtotal)).setTextColor(this.getResources().getColor(R.color.shopping_cart_red_text));
            } else {
                ((TextView) this.findViewById(R.id.orderconfirm_lblGrandtotal)).setTextColor(this.getResources().getColor(R.color.clr_order_primary_text));
            }
            String shippingTitle = this.summary.captionShipping;
            // A null or empty caption leaves the title view's existing text unchanged.
            if (shippingTitle != null && !shippingTitle.isEmpty()) {
                // UK and IE use a local title; the shown title always ends with a colon
                String shippingTitleStr = (Localize.isUK() || Localize.isIE())
                        ? this.getResources().getString(R.string.strUKShingping) : this.summary.captionShipping;
                if (!TextUtils.isEmpty(shippingTitleStr)) {
                    // For example, "Shipping" becomes "Shipping:" while "Shipping:" is kept as is.
                    if (!shippingTitleStr.endsWith(":")) {
                        shippingTitleStr = TextUtils.concat(shippingTitleStr, ":").toString();
                    }
                }
                shippingTitle = shippingTitleStr;

                // The local string shadows the shippingTitle field, so the view is reached through
                // this.
                this.shippingTitle.setText(shippingTitle);
            }


            MDSelfInkStampOrderInfo.PromoInfoEntity promoGC = null;
            ArrayList<MDSelfInkStampOrderInfo.PromoInfoEntity> infoList = this.summary.promoInfos;
            // The first promo whose type is exactly GC wins; entries with a null type are skipped
            // and later GC entries ignored.
            if (null != infoList && infoList.size() > 0) {

                for (int i = 0; i < infoList.size(); i++) {
                    if (infoList.get(i).type != null && infoList.get(i).type.equals("GC")) {
                        promoGC = infoList.get(i);
                        break;
                    }
                }
            }

            if (promoGC != null) {
                // The discount is narrowed to float. A magnitude below 0.001 hides the gift-card
                // row; otherwise a discount of 5 shows as a minus sign followed by the regional
                // price of 5.
                float gcBase = (float) promoGC.discount;
                if (Math.abs(gcBase) < 0.001F) {
                    this.findViewById(R.id.lblGCLinearLayout).setVisibility(View.GONE);
                } else {
                    this.findViewById(R.id.lblGCLinearLayout).setVisibility(View.VISIBLE);
                    String lblGC = Localize.getRegionPrice(gcBase);
                    ((TextView) this.findViewById(R.id.lblGC)).setText("-" + lblGC);
                }
            } else {
                this.findViewById(R.id.lblGCLinearLayout).setVisibility(View.GONE);
            }

            // title image
            ImageView titleIV = (ImageView) this.findViewById(R.id.shoppingCartTitleImage);

            // UK and IE share one logo; US gets its own and also hides the View_line divider;
            // every other region uses the common logo.
            if (Localize.isUK() || Localize.isIE()) {
                titleIV.setImageResource(R.drawable.pa_logo_account_holidaycard_uk_ie);
            } else if (Localize.isUS()) {
                this.findViewById(R.id.View_line).setVisibility(View.GONE);
                titleIV.setImageResource(R.drawable.pa_logo_account_holidaycard_us);
            } else {
                titleIV.setImageResource(R.drawable.pa_logo_account_holidaycard_common);
            }

        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);

        }
        super.onResume();
    }
}
