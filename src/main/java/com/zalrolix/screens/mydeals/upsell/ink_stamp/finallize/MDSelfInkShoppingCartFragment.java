/*
 * Drives a cart-and-checkout screen for self-ink stamp orders: it shows the shipping address,
 * shipping-speed switches, price rows and a continue control, and sends the cart to a pricing
 * service. onCreateView inflates the layout and wires the listeners; onStart copies the stored
 * shipping level from the MDSelfInkStampCart singleton into the switches, clears the item list and
 * calls fetchPrice. fetchPrice turns the spinners on through setPriceLoading(true) and posts the
 * cart's request parameters with an MDSelfInkWalletFragment$1 callback, and updateActionState
 * later turns them off and enables or disables continuing. The switch handlers keep shippingOption
 * and the cart's shippingServiceLevel equal, while subclasses supply ordering, address lookup,
 * address editing and the long-press action.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp.finallize;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.base.BaseShippingAddress;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.NetworkUtil;
import com.alnoro.wrenda.commonlibrary.view.SafeToast;
import com.zalrolix.common.MDCommonOperationManager;
import com.zalrolix.fpie.R;
import com.zalrolix.retrofit.MDJallaTorHolidayAPI;
import com.zalrolix.screens.mydeals.upsell.holidaycard.api.MDHolidayCardAPIPreference;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public abstract class MDSelfInkShoppingCartFragment extends MDSelfInkWalletFragment {

    /**
     * Scans the shared cart and returns true at the first item that is a pure caption or has a
     * photo; an empty cart, or one whose items have neither, gives false. Example: items [no photo
     * and not a caption, caption] returns true at index 1.
     */
    public static boolean hasCartItems() {
        MDSelfInkStampCart cart = MDSelfInkStampCart.getInstance();
        List<MDSelfInkStampCart.CardItem> items = cart.getItems();
        for (int i = 0; i < items.size(); i++) {
            MDSelfInkStampCart.CardItem item = items.get(i);
            if (item.isPureCaption() || item.getPhotoItem() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ends price loading first, so the spinners go away on both paths. With enable set, the
     * continue button and next menu item are turned on; otherwise a non-empty error is shown as a
     * long toast and both controls are turned off, and a null or empty error shows no toast.
     */
    public final void updateActionState(String error, boolean enable) {
        setPriceLoading(false);
        if (enable) {
            if (continueButton != null) {
                continueButton.setEnabled(true);
            }
            if (navigateNextMenuItem != null) {
                navigateNextMenuItem.setEnabled(true);
            }

            Objects.requireNonNull(orderInfo);
            throw new NullPointerException();
        } else {
            if (!TextUtils.isEmpty(error)) {
                SafeToast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
            }
            if (continueButton != null) {
                continueButton.setEnabled(false);
            }
            if (navigateNextMenuItem != null) {
                navigateNextMenuItem.setEnabled(false);
            }
        }
    }

    /**
     * Empty override: nothing is freed on release.
     */
    @Override
    public final void release() {
    }

    /**
     * Set in onCreateView from the btnContinue view and null before that, which is why callers
     * check it.
     */
    public Button continueButton;
    /**
     * Created in onCreateOptionsMenu only when the cart has items, so it can stay null for an
     * empty cart.
     */
    public MenuItem navigateNextMenuItem;

    /**
     * Chooses the next step from the network state and the inherited loading flag: offline sets
     * loading to true and shows a toast, online with loading false submits the order, and online
     * with loading true fetches prices again. So after an offline tap, the next online tap calls
     * fetchPrice instead of submitOrder while the flag stays true.
     */
    public final void continueCheckout() {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            loading = true;
            SafeToast.makeText(getActivity(), R.string.DLG_TEXT_NETWORK_ERROR, Toast.LENGTH_LONG).show();
        } else if (!loading) {
            submitOrder();
        } else {
            fetchPrice();
        }
    }

    /**
     * Swaps each price row between its spinner wheel and its value label: loading shows the wheels
     * and hides the labels, and finishing does the reverse, while the continue button, next menu
     * item, both shipping switches, their row containers and the edit image are disabled during
     * loading. Every step sits in one try, so a null getView() or a missing view logs the
     * exception and skips all the steps after it.
     */
    public final void setPriceLoading(boolean isLoading) {
        try {
            getView().findViewById(R.id.wheelShipping).setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
            getView().findViewById(R.id.wheelTax).setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
            getView().findViewById(R.id.wheelDiscounttotal).setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
            getView().findViewById(R.id.wheelDiscounttotal).setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
            getView().findViewById(R.id.wheelGrandtotal).setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
            getView().findViewById(R.id.wheelGC).setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
            getView().findViewById(R.id.btnContinue).setEnabled(!isLoading);
            getView().findViewById(R.id.lblShipping).setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
            getView().findViewById(R.id.lblTax).setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
            getView().findViewById(R.id.lblDiscounttotal).setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
            getView().findViewById(R.id.lblDiscounttotal).setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
            getView().findViewById(R.id.lblGrandtotal).setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
            // The subtotal label is hidden during loading too, though no subtotal wheel is shown
            // in its place.
            getView().findViewById(R.id.lblSubtotal).setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
            getView().findViewById(R.id.lblGC).setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);

            // The switch click handlers disable their own controls, so setPriceLoading(false) is
            // what unlocks them again after a price request.
            if (shippingUpgradeSwitch != null) {
                shippingUpgradeSwitch.setEnabled(!isLoading);
            }
            if (overnightSwitch != null) {
                overnightSwitch.setEnabled(!isLoading);
            }

            if (navigateNextMenuItem != null) {
                navigateNextMenuItem.setEnabled(!isLoading);
            }
            continueButton.setEnabled(!isLoading);
            shippingUpgradeSwitch.setEnabled(!isLoading);
            shippingUpgradeContainer.setEnabled(!isLoading);
            overnightContainer.setEnabled(!isLoading);
            overnightSwitch.setEnabled(!isLoading);
            editImage.setEnabled(!isLoading);
        } catch (Exception e) {

            LoggerUtil.logException("exception:", e);
        }
    }

    public abstract void submitOrder();
    public abstract void onLongPressAction();
    public abstract void openAddressEditor();
    public TextView promoCodeText;

    public SwitchCompat shippingUpgradeSwitch; //切换switch
    /**
     * Kept equal to the cart's shippingServiceLevel by every switch and row handler, and read back
     * from it in onStart.
     */
    public int shippingOption = 1; //当前选择的方式 (1: default, 2: upgraded shipping, 3: overnight)
    public LinearLayout cartTopLayout;
    public TextView nameText;
    public TextView addressText;
    public TextView emptyCartText;
    public ImageView editImage;
    public ViewGroup shippingUpgradeContainer;

    public SwitchCompat overnightSwitch;
    public ViewGroup overnightContainer;
    public View shippingUpgradeTopDivider;
    public View shippingUpgradeDivider;
    public View matteDivider;


    /**
     * Does nothing when getShippingAddress returns null. Otherwise the name is the first name then
     * the last name, skipping nulls and trimmed; for example, a null first name with last name
     * "Lee" builds " Lee", which is shown as "Lee".
     */
    public final void showShippingAddress() {
        BaseShippingAddress shippingAddress = getShippingAddress();
        if (shippingAddress != null) {


            // Name:
            String name = "";
            if (shippingAddress.getFirstName() != null) {
                name = name + shippingAddress.getFirstName();
            }
            if (shippingAddress.getLastName() != null) {
                name += " " + shippingAddress.getLastName();
            }

            nameText.setText(name.trim());


            // Address:
            String address = "";
            // Parts are joined with spaces, except that the state gets a comma before it; null
            // parts are skipped, and the county is also skipped when empty. Example: "1 Main St",
            // null, "Springfield", "", "IL", "62701" gives "1 Main St Springfield, IL 62701". Only
            // the county is checked for emptiness, so other empty strings still add their
            // separator.
            if (shippingAddress.getAddress1() != null) {
                address = address + shippingAddress.getAddress1();
            }
            if (shippingAddress.getAddress2() != null) {
                address += " " + shippingAddress.getAddress2();
            }
            if (shippingAddress.getCity() != null) {
                address += " " + shippingAddress.getCity();
            }

            if (!TextUtils.isEmpty(shippingAddress.getCounty())) {
                address += " " + shippingAddress.getCounty();
            }

            if (shippingAddress.getState() != null) {
                address += ", " + shippingAddress.getState();
            }

            if (shippingAddress.getZipCode() != null) {
                address += " " + shippingAddress.getZipCode();
            }

            address = address.trim();
            addressText.setText(address);
        }
    }

    public abstract BaseShippingAddress getShippingAddress();

    /**
     * When the host is a BaseActivity whose toolbar holds a home_subtitle view, installs a touch
     * listener on that subtitle. It posts a LongClickRunnable wrapping the onLongPressAction
     * listener five seconds after the finger goes down. Nothing is installed otherwise, and
     * onDestroyView removes the listener again.
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() != null &&
                getActivity() instanceof BaseActivity) {

            View view = ((BaseActivity) getActivity()).getmToolbar();
            if (view != null) {
                final TextView homeSubtitle = (TextView) view.findViewById(R.id.home_subtitle);
                if (homeSubtitle != null) {
                    View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            onLongPressAction();
                            return false;
                        }
                    };
                    homeSubtitle.setOnTouchListener(new View.OnTouchListener() {
                        /** 长按事件需要执行的逻辑代码 */
                        private final LongClickRunnable longPressRunnable = new LongClickRunnable(onLongClickListener, homeSubtitle);
                        /** 处理长按事件的Handler */
                        private final Handler handler = longPressHandler;
                        /** DOWN事件时的X坐标 */
                        private int downX;
                        /** DOWN事件时的Y坐标 */
                        private int downY;

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            int currentX = (int) event.getX();
                            int currentY = (int) event.getY();
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    // Drops any run left over from an earlier press, so each new
                                    // press restarts the full 5 * 1000 ms wait.
                                    handler.removeCallbacks(longPressRunnable);
                                    downX = currentX;
                                    downY = currentY;
                                    handler.postDelayed(longPressRunnable, 5 * 1000);
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    // Drift above 50 px on either axis cancels the pending run.
                                    // Smaller jitter keeps it alive. This, ACTION_UP and
                                    // ACTION_CANCEL remove the callback.
                                    if (Math.abs(downX - currentX) > 50 || Math.abs(downY - currentY) > 50) {
                                        handler.removeCallbacks(longPressRunnable);
                                    }
                                    break;
                                case MotionEvent.ACTION_UP:
                                case MotionEvent.ACTION_CANCEL:
                                    handler.removeCallbacks(longPressRunnable);
                                    break;
                                default:
                                    break;
                            }
                            // Returns true for every event so the subtitle consumes the whole
                            // gesture and keeps receiving the MOVE and UP events that the timer
                            // logic depends on.
                            return true;
                        }
                    });
                }
            }
        }
    }

    /**
     * Raw map that onStart clears just before prices are fetched again.
     */
    public final HashMap itemCache = new HashMap();

    /**
     * Adds the next menu item only when the cart has items, and copies the continue button's
     * enabled state to it so the two controls agree. With an empty cart, navigateNextMenuItem
     * keeps whatever value it had before.
     */
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inf) {
        if (hasCartItems()) {
            navigateNextMenuItem = MDCommonOperationManager.CommonMenuCreation(menu, R.string.navigate_next, -1);

            if (continueButton != null) {
                if (navigateNextMenuItem != null) {
                    navigateNextMenuItem.setEnabled(continueButton.isEnabled());
                }
            }
        }
    }

    /**
     * Inflates the cart layout, clears the inherited loading flag, turns on the options menu,
     * binds the fields the other methods use and wires the listeners. Any exception is logged and
     * null is returned, which leaves the fragment without a view.
     */
    @Override
    public final View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            View rootView = inflater.inflate(R.layout.md_holidaycard_fragment_shoppingcart, container, false);
            loading = false;
            setHasOptionsMenu(true);

            continueButton = (Button) rootView.findViewById(R.id.btnContinue);
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    continueCheckout();
                }
            });

            ViewGroup containerPromoCode = ((ViewGroup) rootView.findViewById(R.id.container_promo_code));
            promoCodeText = ((TextView) rootView.findViewById(R.id.text_promo_code));
            promoCodeText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            promoCodeText.getPaint().setAntiAlias(true);

            ImageView titleImage = rootView.findViewById(R.id.shoppingCartTitleImage);
            // Picks the header logo by locale: one image for the UK and Ireland, another for the
            // US (which also hides View_line), and a common image for the rest.
            if (Localize.isUK() || Localize.isIE()) {
                titleImage.setImageResource(R.drawable.pa_logo_account_holidaycard_uk_ie);

            } else if (Localize.isUS()) {
                rootView.findViewById(R.id.View_line).setVisibility(View.GONE);
                titleImage.setImageResource(R.drawable.pa_logo_account_holidaycard_us);
            } else {
                titleImage.setImageResource(R.drawable.pa_logo_account_holidaycard_common);
            }

            // The promo code text, underlined above, is hidden in every locale.
            if (promoCodeText != null) {
                promoCodeText.setVisibility(View.GONE);
            }
            TextView lblshippinghandle = (TextView) rootView.findViewById(R.id.lblshippinghandle);
            shippingUpgradeSwitch = rootView.findViewById(R.id.chkUpgradeShipping);
            // By the time this runs the switch has already toggled, so isChecked gives the new
            // state. The switch disables itself to block repeat taps until setPriceLoading(false)
            // enables it again. Turning it on selects level 2 and clears the overnight switch, so
            // at most one upgrade is on; turning it off falls back to level 1.
            shippingUpgradeSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shippingUpgradeSwitch.setEnabled(false);
                    if (shippingUpgradeSwitch.isChecked()) {
                        MDSelfInkStampCart.getInstance().shippingServiceLevel = 2;
                        shippingOption = 2;
                        if (overnightSwitch != null) {
                            if (overnightSwitch.isChecked()) {
                                overnightSwitch.setChecked(false);
                            }
                        }
                    } else {
                        MDSelfInkStampCart.getInstance().shippingServiceLevel = 1;
                        shippingOption = 1;
                    }
                    fetchPrice();
                }
            });

            final LinearLayout upsellLayout = (LinearLayout) rootView.findViewById(R.id.upsellLayout);

            shippingUpgradeTopDivider = rootView.findViewById(R.id.divier_upgreadingshipping_top);
            shippingUpgradeContainer = (ViewGroup) rootView.findViewById(R.id.upgrade_shipping_relative);
            shippingUpgradeDivider = rootView.findViewById(R.id.divier_upgreadingshipping);
            matteDivider = rootView.findViewById(R.id.divier_select_matte_relative);
            if (shippingUpgradeContainer != null) {
                // Tapping the row toggles the switch in code, and setChecked does not fire the
                // switch's click listener, so this handler sets the cart level and shippingOption
                // itself before repricing.
                shippingUpgradeContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shippingUpgradeContainer.setEnabled(false);
                        if (shippingUpgradeSwitch.isChecked()) {
                            MDSelfInkStampCart.getInstance().shippingServiceLevel = 1;
                            shippingUpgradeSwitch.setChecked(false);
                            shippingOption = 1;
                        } else {
                            MDSelfInkStampCart.getInstance().shippingServiceLevel = 2;
                            shippingUpgradeSwitch.setChecked(true);
                            if (overnightSwitch.isChecked()) {
                                overnightSwitch.setChecked(false);
                            }
                            shippingOption = 2;
                        }
                        fetchPrice();
                    }
                });
            }


            overnightContainer = ((ViewGroup) rootView.findViewById(R.id.select_shipovernight_linear));
            overnightSwitch = (SwitchCompat) rootView.findViewById(R.id.chkselectShipOvernightChk);
            if (overnightContainer != null) {
                // The overnight row follows the same pattern as the upgrade row: it toggles
                // between level 3 and level 1 and clears the upgrade switch when overnight turns
                // on.
                overnightContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        overnightContainer.setEnabled(false);
                        if (overnightSwitch.isChecked()) {
                            MDSelfInkStampCart.getInstance().shippingServiceLevel = 1;
                            overnightSwitch.setChecked(false);
                            shippingOption = 1;
                        } else {
                            MDSelfInkStampCart.getInstance().shippingServiceLevel = 3;
                            overnightSwitch.setChecked(true);
                            if (shippingUpgradeSwitch.isChecked()) {
                                shippingUpgradeSwitch.setChecked(false);
                            }
                            shippingOption = 3;
                        }
                        fetchPrice();
                    }
                });


                // Registered only inside the overnightContainer check, so the overnight switch
                // gets no click listener when that row is missing. Like the upgrade switch, it
                // reads the already-toggled state: on selects level 3 and clears the upgrade
                // switch, and off selects level 1.
                overnightSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        overnightSwitch.setEnabled(false);
                        if (overnightSwitch.isChecked()) {
                            MDSelfInkStampCart.getInstance().shippingServiceLevel = 3;
                            shippingOption = 3;
                            if (shippingUpgradeSwitch != null) {
                                if (shippingUpgradeSwitch.isChecked()) {
                                    shippingUpgradeSwitch.setChecked(false);
                                }
                            }
                        } else {
                            MDSelfInkStampCart.getInstance().shippingServiceLevel = 1;
                            shippingOption = 1;
                        }
                        fetchPrice();
                    }
                });
            }

            emptyCartText = (TextView) rootView.findViewById(R.id.no_products_subtotal);
            cartTopLayout = (LinearLayout) rootView.findViewById(R.id.shopping_cart_top_layout);

            // Shows either the empty-cart message or the cart body, using the same item test that
            // hasCartItems applies elsewhere.
            if (hasCartItems()) {
                emptyCartText.setVisibility(View.GONE);
                cartTopLayout.setVisibility(View.VISIBLE);
            } else {
                emptyCartText.setVisibility(View.VISIBLE);
                cartTopLayout.setVisibility(View.GONE);;
                emptyCartText.setText(getResources().getText(R.string.empty_shopping_cart));
            }


            ((LinearLayout) rootView.findViewById(R.id.lblTaxLinearLayout)).setVisibility(View.GONE);
            TextView lblTaxValue = (TextView) rootView.findViewById(R.id.lblTax);


            //Address
            nameText = (TextView) rootView.findViewById(R.id.text_name);
            addressText = (TextView) rootView.findViewById(R.id.text_address);
            editImage = (ImageView) rootView.findViewById(R.id.image_edit);

            // The edit image opens the subclass's address editor.
            editImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAddressEditor();
                }
            });

            // Dims the edit image to half opacity while pressed and restores full opacity on
            // release. Returning false leaves the event unconsumed, so the click listener above
            // still fires.
            editImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        editImage.setAlpha(0.5f);
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        editImage.setAlpha(1f);
                    }
                    return false;
                }
            });

            // The exceed message is restyled full width and centered, with black text on white,
            // and given the change-order prompt, then hidden.
            TextView exceedMessage = (TextView) rootView.findViewById(R.id.lblexceed);
            if (exceedMessage != null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) exceedMessage.getLayoutParams();
                if (params != null) {
                    params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    params.gravity = Gravity.CENTER;

                    exceedMessage.setLayoutParams(params);
                }
                exceedMessage.setBackgroundResource(R.color.clrWhite);
                exceedMessage.setTextColor(getResources().getColor(R.color.clrBlack));
                exceedMessage.setText(R.string.TXT_CHANGE_ORDER_PROMPT);
                exceedMessage.setVisibility(View.GONE);
            }


            TextView cartItemTitle = (TextView) rootView.findViewById(R.id.cart_item_title);
            if (cartItemTitle != null) {
                cartItemTitle.setText(R.string.TXT_PRODUCT);
            }

            return rootView;
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
        return null;
    }

    /**
     * Home returns false so the press falls through to the activity's own handling; the next item
     * runs the same continueCheckout as the button.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            return false;

        if (item.getItemId() == R.id.navigate_next) {
            continueCheckout();
            return true;
        }

        return false;
    }


    /**
     * Runs only with a non-empty cart. It copies the stored shipping level into shippingOption and
     * the two switches, writes the level back, shows the address, clears the item rows and
     * itemCache, then fetches prices. An empty cart shows the empty message instead. Any
     * exception, including the one from a null orderInfo, is logged and skips the remaining steps,
     * and super.onStart is called last in every case.
     */
    @Override
    public final void onStart() {
        try {
            if (hasCartItems()) {
                // restore the switches from the stored shipping level
                shippingOption =  MDSelfInkStampCart.getInstance().shippingServiceLevel;
                if(shippingOption == 2){
                    if(shippingUpgradeSwitch!=null){
                        shippingUpgradeSwitch.setChecked(true);
                    }
                    if(overnightSwitch!=null){
                        overnightSwitch.setChecked(false);
                    }
                }else if(shippingOption == 3){
                    if(overnightSwitch!=null){
                        overnightSwitch.setChecked(true);
                    }
                    if(shippingUpgradeSwitch!=null){
                        shippingUpgradeSwitch.setChecked(false);
                    }
                }else if(shippingOption == 1){
                    if(overnightSwitch!=null){
                        overnightSwitch.setChecked(false);
                    }
                    if(shippingUpgradeSwitch!=null){
                        shippingUpgradeSwitch.setChecked(false);
                    }
                }
                Objects.requireNonNull(orderInfo);

                // Writes the level back normalised: 2 and 3 stay, and anything else becomes 1.
                // Example: a stored 5 matches no switch branch above, so the switches keep their
                // state, shippingOption stays 5, and the cart is reset to 1.
                if (shippingOption == 2) {
                    MDSelfInkStampCart.getInstance().shippingServiceLevel = 2;
                } else if (shippingOption == 3) {
                    MDSelfInkStampCart.getInstance().shippingServiceLevel = 3;

                } else {
                    MDSelfInkStampCart.getInstance().shippingServiceLevel = 1;
                }
                showShippingAddress();
                try {
                    // The item container is cleared in its own try, so a failure here is logged
                    // without stopping the itemCache clear and the price fetch below.
                    LinearLayout parentLayout = (LinearLayout) getView().findViewById(R.id.cart_items_datail);
                    if (null != parentLayout) {
                        parentLayout.removeAllViews();
                    }
                } catch (Exception e) {
                    LoggerUtil.logException("exception:", e);
                }

                itemCache.clear();
                fetchPrice();

            } else {
                emptyCartText.setVisibility(View.VISIBLE);
                cartTopLayout.setVisibility(View.GONE);;
                emptyCartText.setText(getResources().getText(R.string.empty_shopping_cart));
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
        super.onStart();
    }

    /**
     * Shows the spinners and hides the arrival and overnight info texts. It then builds request
     * parameters from the cart singleton, logs them, passes them through addSessionKeyIfHave and
     * posts them to the get-price URL with an MDSelfInkWalletFragment$1 callback bound to this
     * fragment. The getView() calls sit outside the try, so a null view throws to the caller,
     * while failures in building or sending the request are only logged.
     */
    public final void fetchPrice() {
        setPriceLoading(true);

        getView().findViewById(R.id.txtArrives).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.txtshipovernight_info).setVisibility(View.INVISIBLE);
        try {
            MDSelfInkStampCart cart = MDSelfInkStampCart.getInstance();

            HashMap<String, String> requestParams = cart.buildRequestParams();
            Log.d("MockCheckout", requestParams.toString());
            MDJallaTorHolidayAPI.getInstance();
            MDSelfInkWalletFragment$1 callback = new MDSelfInkWalletFragment$1(this);
            HashMap<String, String> methodNameQueryMap = MDJallaTorHolidayAPI.getMethodNameQueryMap(MDHolidayCardAPIPreference.urlGetPrice());
            MDJallaTorHolidayAPI.addSessionKeyIfHave(requestParams);
            MDJallaTorHolidayAPI.postRequest3(methodNameQueryMap, requestParams, callback);

        } catch (Exception e) {

            LoggerUtil.logException("exception:", e);
        }
    }



    /**
     * Created with the no-argument Handler constructor, so it posts to the looper of the thread
     * that builds the fragment. Field initializers run at construction, so it already exists when
     * onActivityCreated hands it to the subtitle listener.
     */
    public final Handler longPressHandler = new Handler();

    /**
     * Cancels every pending long-press run and detaches the subtitle's touch listener, because the
     * toolbar belongs to the activity and outlives this view. Without this, a held press could
     * call onLongPressAction after the view is gone.
     */
    @Override
    public void onDestroyView() {
        longPressHandler.removeCallbacksAndMessages(null);
        if (getActivity() instanceof BaseActivity) {
            View view = ((BaseActivity) getActivity()).getmToolbar();
            if (view != null) {
                View homeSubtitle = view.findViewById(R.id.home_subtitle);
                if (homeSubtitle != null) {
                    homeSubtitle.setOnTouchListener(null);
                }
            }
        }
        super.onDestroyView();
    }

    /**
     * Empty override: this screen records no page view.
     */
    @Override
    public final void trackPageView() {

    }
}
