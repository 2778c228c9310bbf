/*
 * Turns shopping-cart state and screen navigation into analytics payloads and sends analytics
 * events. buildOrder fills an Order from a CartSummary and the Cart singleton: print counts per
 * size bucket (countPrintsBySize with getNumOfPrintsKey), selectable upsell flags, the first
 * non-empty promo code, prices rounded to two decimals, the currency and a normalized payment
 * name. getSource maps the current and previous activity names recorded by AmplitudeEventHelper to
 * a source label. The other methods send fixed-name events, some with a small property object
 * built inline or by sendAmplitudeWithPoType. All behaviour is in static methods, and the
 * singleton instance carries no fields.
 */
package com.alnoro.jallator.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummary;
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummaryItem;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper.Order;
import static com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper.getLastActivityName;
import static com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper.getThisActivityName;
import static com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper.sendAmplitudeEvent;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AmplitudeValueHelper {
    public static volatile AmplitudeValueHelper instance;
    /**
     * Lazily creates the instance with double-checked locking; the volatile field keeps another
     * thread from seeing a half-constructed object between the two null checks.
     */
    public static AmplitudeValueHelper getInstance() {
        if (instance == null) {
            synchronized (AmplitudeValueHelper.class) {
                if (instance == null) {
                    instance = new AmplitudeValueHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Returns a new Order each call and never sends it; a failure while counting prints is logged
     * and only skips extraProperties, while the rest of the order is still filled.
     */
    public static Order buildOrder(CartSummary summary,String paytype){
        Order order =new Order();
        List<String> paytypes = new ArrayList<String>();
        try {
            // Any exception here, such as a null items_map, is caught below, so extraProperties is
            // then never assigned by this method.
            HashMap hashMap = countPrintsBySize(summary);
            order.extraProperties =hashMap;
        }catch (Exception e) {
            LoggerUtil.logException("Failed to get prints number", e);
        }
        Cart cart = Cart.getInstance();
        HashMap<String, Boolean> upgrades = new HashMap<String, Boolean>();
        // The map is attached before it is filled; the loop below adds entries through the same
        // reference.
        order.trackingProperties = upgrades;
        for (CartSummary.UpSellingCell cell : summary.upsellingsArray) {
            if (cell.selectable) {
                // Non-selectable cells are left out, and a repeated key keeps the last cell's
                // value; e.g. key "Frame" selected gives "CurrentOrder.Upgrade.Frame" -> true.
                upgrades.put("CurrentOrder.Upgrade." + cell.key,  cell.selected);
            }
        }
        // First non-empty code on the cart wins
        String promoCode;
        if (!TextUtils.isEmpty(cart.userPromoCode)) {
            promoCode = cart.userPromoCode;
        } else if (!TextUtils.isEmpty(cart.overlayCode)) {
            promoCode = cart.overlayCode;
        } else if (!TextUtils.isEmpty(cart.deepLinkCode)) {
            promoCode = cart.deepLinkCode;
        } else if (!TextUtils.isEmpty(cart.notificationCode)) {
            promoCode = cart.notificationCode;
        } else {
            promoCode = "";
        }
        order.promoCode =promoCode;
        // Each amount goes through BigDecimal at scale 2 with HALF_UP before narrowing to float,
        // so an exact 19.995 becomes 20.00; the float may still not hold the two decimals exactly.
        order.subtotal= new BigDecimal(summary.subtotal).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        order.shippingPrice= new BigDecimal(summary.shipping).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        order.totalPrice= new BigDecimal(summary.grandtotal).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() ;
        order.currency =Localize.getCurrencyCode();
        // A null paytype leaves paymentMethod unset. Values other than the four listed are passed
        // through unchanged.
        if (paytype != null) {
            if (paytype.equals("CREDIT_CARD")) {
                paytype = "CreditCard";
            } else if (paytype.equals("PAYPAL")) {
                paytype = "PayPal";
            } else if (paytype.equals("GOOGLE_PAY")) {
                paytype = "GooglePay";
            } else if (paytype.equals("SAMSUNG_PAY")) {
                paytype = "SamsungPay";
            }
            // Example: "PAYPAL" is stored as "PayPal", while "CASH" would be stored as "CASH".
            order.paymentMethod =paytype;
        }


        return  order;
    }

    /**
     * Sums item_count per size bucket over items whose productTypeId is 5 or 10 and whose
     * is_utd_api_product is false; items whose size yields an empty key are skipped. Example: two
     * "4x6" items with counts 3 and 2 give {"CurrentOrder.NumOfPrints.4x6/10x15": 5}.
     */
    public static HashMap countPrintsBySize(CartSummary summary){
        LinkedHashMap<String, CartSummaryItem> itemsMap = summary.items_map;

        HashMap<String, Integer> printSizeCountDict = new HashMap<String, Integer>();
        for (Map.Entry<String, CartSummaryItem> entry : itemsMap.entrySet()) {
            CartSummaryItem item = entry.getValue();

            if ((item.productTypeId == 5 || item.productTypeId == 10) && !item.is_utd_api_product) {
                String numOfPrintsKey = getNumOfPrintsKey(item.item_size_mainkey);
                if (!TextUtils.isEmpty(numOfPrintsKey)){
                    // merge adds to an existing bucket instead of overwriting it, so items sharing
                    // a bucket accumulate.
                    printSizeCountDict.merge(numOfPrintsKey, item.item_count, Integer::sum);
                }
            }
        }

        return printSizeCountDict;
    }

    /**
     * Returns "" for a null or empty size, which countPrintsBySize treats as no bucket. The easel
     * check runs before the wallet check, so a size matching both is reported as easel.
     */
    public static String getNumOfPrintsKey(String mainSize) {
        if (TextUtils.isEmpty(mainSize)) {
            return "";
        }

        if (BaseSizeTypesHelper.isEaselType(mainSize)) {
            // Keeps the text after the first underscore; with no underscore indexOf gives -1 and
            // the whole string is kept. Example: "a_8x10" becomes "8x10", giving
            // "CurrentOrder.NumOfPrints.Easel8x10/20x25" with no separator after "Easel".
            String finalSize = mainSize.substring(mainSize.indexOf("_") + 1);
            if (finalSize.equals("5x7") || finalSize.equals("13x18")) {
                finalSize = "5x7/13x18";
            } else if (finalSize.equals("8x10") || finalSize.equals("20x25")) {
                finalSize = "8x10/20x25";
            }

            return "CurrentOrder.NumOfPrints.Easel" + finalSize;
        }

        if (BaseSizeTypesHelper.isWalletType(mainSize)) {
            return "CurrentOrder.NumOfPrints.Wallet";
        }

        // Each size joins the bucket that also names its metric counterpart; "10x15" has its own
        // "10x15/25x38" bucket rather than joining "4x6/10x15". Unlisted sizes pass through as
        // "CurrentOrder.NumOfPrints." plus the raw size.
        switch (mainSize) {
            case "4x6":
                return "CurrentOrder.NumOfPrints.4x6/10x15";

            case "5x5":
                return "CurrentOrder.NumOfPrints.5x5/13x13";

            case "5x7":
                return "CurrentOrder.NumOfPrints.5x7/13x18";

            case "6x8":
                return "CurrentOrder.NumOfPrints.6x8/15x20";

            case "8x10":
                return "CurrentOrder.NumOfPrints.8x10/20x25";

            case "8x12":
                return "CurrentOrder.NumOfPrints.8x12/20x30";

            case "10x15":
                return "CurrentOrder.NumOfPrints.10x15/25x38";

            case "12x18":
                return "CurrentOrder.NumOfPrints.12x18/30x45";

            case "24x36":
                return "CurrentOrder.NumOfPrints.24x36/60x90";

            case "30x40":
                return "CurrentOrder.NumOfPrints.30x40/76x100";

            default:
                return "CurrentOrder.NumOfPrints." + mainSize;
        }
    }



    /**
     * The flow string itself is the event name, and no properties are sent.
     */
    public static void inAppReviewRequested(String flow) {
        sendAmplitudeEvent(flow);
    }

    /**
     * With a null activity, the address-screen branch can never use an intent "Source" extra and
     * falls back to "ShoppingCart".
     */
    public static String getSource() {
        return getSource(null);
    }

    /**
     * Chooses a label from the pair (current activity, previous activity); any pair not listed
     * below, or a missing name, yields "Unknown".
     */
    public static String getSource(Activity activity) {
        String thisActivity = getThisActivityName();
        String lastActivity = getLastActivityName();
        if (lastActivity == null || thisActivity == null) {
            return "Unknown";
        }

        if (thisActivity.equals("SelectPhotoActivity")) {
            if (lastActivity.equals("SelectSizeActivity")) {
                return "PrintCustomization";
            }

            if (lastActivity.equals("StartActivity")) {
                return "Home";
            }
        } else if (thisActivity.equals("SelectSizeActivity")) {
            switch (lastActivity) {
                case "SigninActivity":
                    return "Account";

                case "EditorActivity":
                    return "PhotoEdit";

                case "SelectPhotoActivity":
                    return "PhotoSelection";

                case "ReviewAddressActivity":
                    return "AddressScreen";

                default:
                    return "Unknown";
            }
        } else if (thisActivity.equals("SigninActivity")) {
            if (lastActivity.equals("SelectSizeActivity")) {
                return "PrintCustomization";
            }

            if (lastActivity.equals("StartActivity")) {
                return "Drawer";
            }
        } else if (thisActivity.equals("EditAddressActivity") || thisActivity.equals("ReviewAddressActivity")) {
            if (lastActivity.equals("SigninActivity")) {
                // Arriving at an address screen from sign-in prefers a "Source" string extra on
                // the caller's intent. Example: previous "SigninActivity", current
                // "EditAddressActivity", extra "Drawer" returns "Drawer"; with no extra it returns
                // "ShoppingCart".
                if (activity != null && activity.getIntent().getStringExtra("Source") != null) {
                    return activity.getIntent().getStringExtra("Source");
                } else {
                    return "ShoppingCart";
                }
            } else if (lastActivity.equals("ShoppingCartActivity")) {
                return "ShoppingCart";
            }
        } else if (thisActivity.equals("ShoppingCartActivity")) {
            switch (lastActivity) {
                case "MyOrderDetailActivity":
                    return "CheckOut";

                case "EditAddressActivity":
                case "VerifyAddressActivity":
                    return "AddressSelection";

                default:
                    return "Unknown";
            }
        }

        return "Unknown";
    }

    /**
     * Each overlay method forwards a fixed event name; e.g. newUserOverlayDisplayed("A") sends
     * "NewUserOverlay.Displayed" with {"POType": "A"}.
     */
    public static void newUserOverlayDisplayed(String poType) {
        sendAmplitudeWithPoType("NewUserOverlay.Displayed", poType);
    }

    public static void newUserOverlayHidden(String poType) {
        sendAmplitudeWithPoType("NewUserOverlay.Hidden", poType);
    }

    public static void newUserOverlayXButtonTapped(String poType) {
        sendAmplitudeWithPoType("NewUserOverlay.XButton.Tapped", poType);
    }

    public static void returningUserOverlayDisplayed(String poType) {
        sendAmplitudeWithPoType("ReturningUserOverlay.Displayed", poType);
    }

    public static void returningUserOverlayHidden(String poType) {
        sendAmplitudeWithPoType("ReturningUserOverlay.Hidden", poType);
    }

    public static void returningUserOverlayXButtonTapped(String poType) {
        sendAmplitudeWithPoType("ReturningUserOverlay.XButton.Tapped", poType);
    }

    public static void firstLaunchOverlayDisplayed(String poType) {
        sendAmplitudeWithPoType("FirstLaunchOverlay.Displayed", poType);
    }

    public static void firstLaunchOverlayHidden(String poType) {
        sendAmplitudeWithPoType("FirstLaunchOverlay.Hidden", poType);
    }

    public static void firstLaunchOverlayXButtonTapped(String poType) {
        sendAmplitudeWithPoType("FirstLaunchOverlay.XButton.Tapped", poType);
    }

    /**
     * A null or empty poType sends the bare event with no property object. A JSONException during
     * put is logged and the event is still sent with whatever properties were set.
     */
    public static void sendAmplitudeWithPoType(String eventName, String poType) {
        if (TextUtils.isEmpty(poType)) {
            sendAmplitudeEvent(eventName);
            return;
        }

        JSONObject properties = new JSONObject();
        try {
            properties.put("POType", poType);
        } catch (JSONException e) {
            LoggerUtil.logException("exception", e);
        }
        sendAmplitudeEvent(eventName, properties);
    }

    public static void designOtherSizeClick() {
        sendAmplitudeEvent("Designer.OtherSizes.Click");
    }

    /**
     * org.json's put with a null value removes the key rather than storing null, so a null size
     * sends an empty property object.
     */
    public static void designOtherSizeSelect(String size) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("Size", size);
        } catch (JSONException e) {
            LoggerUtil.logException("exception", e);
        }
        sendAmplitudeEvent("Designer.OtherSizes.Select", properties);
    }

    /**
     * Quantity is stored here as a JSON number, while printCustomizationQuantityClicked stores its
     * quantity as a string under the same property name.
     */
    public static void printCustomizationQuantityAddClicked(String size, int quantity) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("Size", size);
            properties.put("Quantity", quantity);
        } catch (JSONException e) {
            LoggerUtil.logException("exception", e);
        }

        sendAmplitudeEvent("PrintCustomization.QuantityAdd.Clicked", properties);
    }

    public static void printCustomizationQuantityClicked(String quantity) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("Quantity", quantity);
        } catch (JSONException e) {
            LoggerUtil.logException("exception", e);
        }

        sendAmplitudeEvent("PrintCustomization.Quantity.Clicked", properties);
    }

    /**
     * Reads country, locale string and the first-launch flag at call time and passes them into the
     * consumer given to Account.hasLogin, so a later change to isFirstLaunch does not reach this
     * call.
     */
    public static void sendLoginAndLaunchInfo() {
        String country = Localize.getCountry();
        String languageCode = Localize.getLocaleString();
        boolean isFresh = PurpleRainApp.getLastInstance().isFirstLaunch;
        Account.hasLogin(new UserPropertyOrFavoriteConsumer(isFresh, country, languageCode));
    }
}
