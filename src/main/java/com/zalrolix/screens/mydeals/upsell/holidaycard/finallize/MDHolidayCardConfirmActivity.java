/*
 * Abstract confirmation screen for a holiday-card upsell order, where subclasses supply the
 * summary through initViews, the menu through setupOptionsMenu and forward navigation through
 * goToNextStep. onCreate marks the upsell order confirmed and resets its state through
 * MDUpsellManager, then calls initViews. If summary is still null, it leaves for the main
 * launcher; otherwise it applies a medium font to header labels and inflates one row per summary
 * item. onResume fills subtotal, shipping, tax, grand total, shipping caption, gift-card discount
 * and a region logo from summary, then shows a warning dialog when warningInfo carries one.
 * stepCount gates back navigation, which does nothing while it is zero.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.finallize;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.android.AppUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.account.DialogDismissListener;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.MDActivity;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardOrderInfo;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardSummary;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardSummaryItem;

import java.util.List;

import org.json.JSONObject;

public abstract class MDHolidayCardConfirmActivity extends MDActivity {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * Only compared with zero here: while it is zero, onBackPressedV2 and the home button do not
     * go back. Nothing in this class changes it.
     */
    public int stepCount = 0;

    /**
     * Must be assigned by initViews, because onCreate checks it right after that call. onResume
     * reads it inside a try, so a null field there is logged rather than thrown.
     */
    public MDHolidayCardSummary summary;

    /**
     * shippingTitle and shippingInfo are bound in onCreate and filled in onResume; taxView is
     * written only for US orders with non-zero tax.
     */
    public TextView shippingTitle, shippingInfo, taxView;
    /**
     * Hidden in onCreate and shown again in onResume only for the US when tax is non-zero.
     */
    public LinearLayout taxLayout;

    /**
     * Optional JSON; when it has a "warning" key, its text is shown in an alert on every resume,
     * not just the first.
     */
    public JSONObject warningInfo;

    /**
     * Runs after the upsell state is reset and before summary is checked, so it is where summary
     * has to be set.
     */
    public abstract void initViews();
    /**
     * Called before the superclass builds the menu; a menu item with id navigate_next is routed to
     * goToNextStep.
     */
    public abstract void setupOptionsMenu(Menu menu);
    /**
     * Invoked when the navigate_next menu item is selected; the event is then reported as handled.
     */
    public abstract void goToNextStep();

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // Forces portrait on each configuration change; any exception is logged and swallowed so
        // the change is not aborted.
        try {
            super.onConfigurationChanged(newConfig);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        catch(Exception e) {
            LoggerUtil.logException("exception", e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.md_activity_holidaycard_orderconfirm);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // Sets a 16dp start inset on the toolbar and zero at the end, converted to pixels for the
        // device.
        getmToolbar().setContentInsetsRelative(DeviceUtil.dipToPixels(AppInfo.getApplication(), 16), 0);
        // The order is flagged confirmed and then the manager's order state is reset, all before
        // initViews runs.
        MDUpsellManager.getInstance().setOrderConfirmed(true);

        MDUpsellManager.getInstance().setOrderConfirmed(true);
        MDUpsellManager.getInstance().resetOrderState();
        this.initViews();

        // With no summary nothing can be shown, so the activity closes, opens the main launcher
        // and returns before any code below dereferences summary.
        if(summary == null){
            this.finish();
            AppUtil.launchMainLauncherActivity(this);
            return;
        }

        shippingTitle = (TextView) this.findViewById(R.id.orderconfirm_shipping_title);
        shippingInfo = (TextView) this.findViewById(R.id.order_summary_shippinginfo);

        // getFont can return null, which is why every setTypeface below is guarded and the label
        // simply keeps its default font.
        Typeface robotoMedium = ResourcesCompat.getFont(this, R.font.roboto_medium);

        TextView lblOrderID = (TextView)findViewById(R.id.lblOrderID);
        if(lblOrderID != null) {
            if (robotoMedium != null)
                lblOrderID.setTypeface(robotoMedium);
            // Formats summary.orderID into the localized order-summary pattern.
            lblOrderID.setText(String.format(Localize.getString(R.string.strOrderSummaryFmt), summary.orderID));
        }
        TextView lblOrderDate = (TextView)findViewById(R.id.lblOrderDate);
        if(lblOrderDate != null) {
            if (robotoMedium != null)
                lblOrderDate.setTypeface(robotoMedium);
        }
        TextView thankYou = (TextView)findViewById(R.id.order_confirme_thankyou);
        if(thankYou != null)
        {
            if (robotoMedium != null)
                thankYou.setTypeface(robotoMedium);
        }

        TextView grandtotalTitle = (TextView)findViewById(R.id.orderconfirm_grandtotal_title);
        if(grandtotalTitle != null){
            if (robotoMedium != null)
                grandtotalTitle.setTypeface(robotoMedium);
        }

        TextView lblGrandtotal = (TextView)findViewById(R.id.orderconfirm_lblGrandtotal);
        if(lblGrandtotal != null){
            if (robotoMedium != null)
                lblGrandtotal.setTypeface(robotoMedium);

        }

        taxLayout = (LinearLayout)findViewById(R.id.lblTaxLinearLayout);
        // Kept hidden here; onResume decides whether the tax row is shown.
        taxLayout.setVisibility(View.GONE);
        taxView = (TextView)findViewById(R.id.orderconfirm_lblTax);

        // A null or empty item list leaves the detail list empty; otherwise one inflated row is
        // added per item, in list order.
        if(summary.items != null && summary.items.size() > 0)
        {
            for(int n = 0; n < summary.items.size(); n++)
            {
                MDHolidayCardSummaryItem item = summary.items.get(n);
                String priceStr = null;
                // Anything below 0.001, including zero and negative prices, shows the FREE string.
                // For example, 0.0 gives FREE and 4.5 gives Localize.getRegionPrice(4.5).
                if(item.item_price < 0.001)
                {
                    priceStr = getResources().getString(R.string.strFREE);
                }
                else
                {
                    priceStr = Localize.getRegionPrice(item.item_price);
                }

                String amountStr = null;
                if(item.item_amount  < 0.001)
                {
                    amountStr = getResources().getString(R.string.strFREE);
                }
                else
                {
                    amountStr = Localize.getRegionPrice(item.item_amount);
                }

                LinearLayout layout = (LinearLayout)findViewById(R.id.orderconfirm_datail_list);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent, so its layout params come from addView below rather
                // than from the row XML.
                final LinearLayout listviewItem = (LinearLayout) inflater.inflate(R.layout.md_common_holidaycard_item_linearlayout, null);
                layout.addView(listviewItem);
                // After addView, the LinearLayout parent has given the row default
                // LinearLayout.LayoutParams, so this cast holds. The width is then forced to match
                // the parent with 15dp side margins; at density 2.625 that is (int) 39.375, so
                // 39px.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listviewItem.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.leftMargin = (int)(getResources().getDisplayMetrics().density * 15);
                params.rightMargin = (int)(getResources().getDisplayMetrics().density * 15);
                listviewItem.setLayoutParams(params);

                TextView count = (TextView)listviewItem.findViewById(R.id.lbCommonCount);
                if(count != null)
                {
                    // Concatenating with "" passes a String, because setText(int) would treat the
                    // quantity as a resource id.
                    count.setText("" + item.item_qty);
                }

                TextView title = (TextView)listviewItem.findViewById(R.id.lblCommonSizeTitle);
                if(title != null)
                {
                    title.setText(item.item_description);
                }

                TextView price = (TextView)listviewItem.findViewById(R.id.lblCommonPrice);
                if(price != null)
                {
                    price.setText(priceStr);
                    // A FREE price is shown in red; otherwise a discounted item gets
                    // strike-through text, so a FREE item is never struck through.
                    if (priceStr.compareToIgnoreCase(getResources().getString(R.string.strFREE)) == 0)
                    {
                        price.setTextColor(getResources().getColor(R.color.clrRed));
                    }
                    else if(item.is_discount)
                    {
                        price.setPaintFlags(price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                }

                TextView amount = (TextView)listviewItem.findViewById(R.id.lblCommonAmount);
                if(amount != null)
                {
                    amount.setText(amountStr);
                    // The amount's colour follows whether the unit price came out as FREE.
                    if (priceStr.compareToIgnoreCase(getResources().getString(R.string.strFREE)) == 0)
                    {
                        amount.setTextColor(getResources().getColor(R.color.clrRed));
                    }
                }
            }

        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // The subclass fills the menu first; the superclass result is what gets returned.
        setupOptionsMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        // The next-step item is consumed here and never reaches the superclass.
        if (item.getItemId() == R.id.navigate_next) {
            goToNextStep();
            return true;
        }
        else if (item.getItemId() == android.R.id.home) {
            // Home only goes back once stepCount is positive; in both cases it then falls through
            // to the superclass handler.
            if(stepCount > 0){
                onBackPressedV2();
            }

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume()
    {
        // All filling from summary happens in one try. A failure skips the remaining fields but is
        // only logged, and the warning dialog and super.onResume still run.
        try {
            String deliveryText = summary.caption_est_business_days;
            ((TextView)findViewById(R.id.orderconfirm_txtUpgrade)).setText(deliveryText);

            shippingInfo.setText(summary.thank_you_info);

            String subtotal = Localize.getRegionPrice(summary.subtotal);
            ((TextView)findViewById(R.id.orderconfirm_lblSubtotal)).setText(subtotal);

            // Shipping below 0.001 shows FREE in the cart's red colour; any other amount shows the
            // regional price in the primary order text colour.
            if(summary.shipping < 0.001)
            {
                String strFree = getResources().getString(R.string.strFREE);
                ((TextView)findViewById(R.id.orderconfirm_lblShipping)).setText(strFree);
                ((TextView)findViewById(R.id.orderconfirm_lblShipping)).setTextColor(ContextCompat.getColor(this, R.color.shopping_cart_red_text));
            }
            else
            {
                String shipping = Localize.getRegionPrice(summary.shipping);
                ((TextView)findViewById(R.id.orderconfirm_lblShipping)).setText(shipping);
                ((TextView)findViewById(R.id.orderconfirm_lblShipping)).setTextColor(ContextCompat.getColor(this, R.color.clr_order_primary_text));
            }

            // Only the US changes the tax row, so other regions keep it hidden from onCreate. The
            // exact comparison with 0 means even a tiny non-zero tax, such as 0.0001, makes the
            // row visible.
            if(Localize.isUS())
            {
                if(Float.compare(summary.tax, 0.0f) == 0){
                    taxLayout.setVisibility(View.GONE);
                }else{
                    taxLayout.setVisibility(View.VISIBLE);
                    taxView.setText(Localize.getRegionPrice(summary.tax));
                }

            }

            String totalstr = null;
            // The same 0.001 threshold applies to the total. Its colour is then chosen by
            // comparing the resulting text with FREE: red when free, primary text colour
            // otherwise.
            if(summary.total < 0.001)
            {
                totalstr = getResources().getString(R.string.strFREE);
            }
            else
            {
                totalstr = Localize.getRegionPrice(summary.total);
            }

            ((TextView)findViewById(R.id.orderconfirm_lblGrandtotal)).setText(totalstr);
            if(totalstr.compareToIgnoreCase(getResources().getString(R.string.strFREE)) == 0)
            {
                ((TextView)findViewById(R.id.orderconfirm_lblGrandtotal)).setTextColor(getResources().getColor(R.color.shopping_cart_red_text));
            }
            else
            {
                ((TextView)findViewById(R.id.orderconfirm_lblGrandtotal)).setTextColor(getResources().getColor(R.color.clr_order_primary_text));
            }

            //use cartSummary caption
            String shippinginfo = summary.caption_shipping;
            // A null or empty caption leaves the shipping title unchanged. For UK and IE the title
            // comes from a resource instead. A colon is appended unless the text already ends with
            // one, so "Shipping" becomes "Shipping:" while "Shipping:" stays as it is.
            if (shippinginfo != null && !shippinginfo.isEmpty())
            {
                TextView titleView = shippingTitle;
                if (Localize.isUK() || Localize.isIE()) {

                    shippinginfo = getResources().getString(R.string.strUKShingping);
                } else {

                    shippinginfo = summary.caption_shipping;
                }
                titleView.setText(!TextUtils.isEmpty(shippinginfo) && !shippinginfo.endsWith(":") ? TextUtils.concat(shippinginfo, ":").toString() : shippinginfo);
            }

            // Picks the first promo whose type equals "GC" and skips entries with a null type;
            // later GC entries are ignored.
            MDHolidayCardOrderInfo.PromoInfoEntity gcPromotion = null;
            List<MDHolidayCardOrderInfo.PromoInfoEntity> promoInfoList = summary.promoInfoEntityList;
            if (promoInfoList != null && promoInfoList.size() > 0) {
                for (int n = 0; n < promoInfoList.size(); n++) {
                    if (promoInfoList.get(n).getType() != null && promoInfoList.get(n).getType().equals("GC")) {
                        gcPromotion = promoInfoList.get(n);
                        break;
                    }
                }
            }
            if (gcPromotion != null) {
                // The discount is narrowed to float. A magnitude below 0.001 hides the gift-card
                // row; otherwise the row shows "-" followed by the regional price, so 5.0 appears
                // as a minus sign before the formatted 5.0.
                float discountAmount = (float) gcPromotion.getDiscount();
                if (Math.abs(discountAmount) < 0.001) {
                    findViewById(R.id.lblGCLinearLayout).setVisibility(View.GONE);
                }
                else {
                    findViewById(R.id.lblGCLinearLayout).setVisibility(View.VISIBLE);
                    TextView gcLabel = (TextView) findViewById(R.id.lblGC);
                    String amountStr = "-"+Localize.getRegionPrice(discountAmount);
                    gcLabel.setText(amountStr);
                }
            }
            else
            {
                findViewById(R.id.lblGCLinearLayout).setVisibility(View.GONE);
            }


            ImageView shoppingCartTitleImage = (ImageView) findViewById(R.id.shoppingCartTitleImage);
            // Chooses the logo by region: UK and IE share one logo, the US gets its own and also
            // hides View_line, and every other region uses the common logo.
            if (Localize.isUK() || Localize.isIE()) {
                shoppingCartTitleImage.setImageResource(R.drawable.pa_logo_account_holidaycard_uk_ie);
            }
            else if(Localize.isUS()){
                findViewById(R.id.View_line).setVisibility(View.GONE);
                shoppingCartTitleImage.setImageResource(R.drawable.pa_logo_account_holidaycard_us);
            }
            else{
                shoppingCartTitleImage.setImageResource(R.drawable.pa_logo_account_holidaycard_common);
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
        // Handled outside the earlier try, so the warning still appears when filling the summary
        // failed. optString defaults to an empty message.
        if(warningInfo != null)
        {
            if(warningInfo.has("warning"))
            {
                String warningInformation = warningInfo.optString("warning", "");
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.DLG_TITLE_WARNING);
                    builder.setMessage(warningInformation);
                    builder.setPositiveButton(R.string.TXT_OK, new DialogDismissListener(28));
                    AlertDialog ad = builder.create();
                    ad.show();
                } catch (Exception e) {
                    LoggerUtil.logException("exception:", e);
                }
            }
        }
        // Called last, after the views are filled and any dialog is shown.
        super.onResume();
    }

    @Override
    public final void onBackPressedV2()
    {
        // Delegates to the superclass only when stepCount is positive; because the method is
        // final, subclasses cannot change this gate.
        if(stepCount > 0)
        {
            super.onBackPressedV2();
        }
    }
}
