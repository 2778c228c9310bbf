/*
 * Hosts the upsell editor for one product type. onCreate reads the type and an optional deeplink
 * product string from the intent, picks a product fragment for that type and puts it in the
 * layout_product container. For CANVAS_SHIP with an enabled deluxe param, it instead parses the
 * deeplink string into depthSkuMap and runs a three-screen flow: showDeluxeFragment, then
 * onUpsellClosed for size, then onUpsellAccepted for depth, each rebinding the save button to
 * UpsellClickListener with mode 0, 1 or 2. Back presses go through onBackPressedV2, which walks
 * that flow backwards or routes to the dialogs in onPaymentComplete and showExitDialog. The size
 * given to onSizeSelected is handed to each deluxe fragment as sizeOverride when that fragment is
 * shown.
 */
package com.zalrolix.screens.mydeals.upsell.page;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.common.util.CollectionUtils;
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.MyDealStatusManager;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDProductJsonManager;
import com.zalrolix.common.MDRealCartFlagViewModel;
import com.zalrolix.fp.commonbusiness.livechat.LiveChatManager;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.McRibDeluxeDepth;
import com.zalrolix.screens.mydeals.upsell.base.IBaseUpsell;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellActivity;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.DismissDialogListener;
import com.zalrolix.screens.mydeals.upsell.product.CanvasFragment;
import com.zalrolix.screens.mydeals.upsell.product.EaselFragment;
import com.zalrolix.screens.mydeals.upsell.product.GiftBoxFragment;
import com.zalrolix.screens.mydeals.upsell.product.GroceryFragment;
import com.zalrolix.screens.mydeals.upsell.product.MagnetFragment;
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.BaseDesignDeluxeFragment;
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.DeluxeDepthFragment;
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.DeluxeSizeFragment;
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeDataHelper;
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeFragment;
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeParam;
import com.zalrolix.screens.mydeals.upsell.product.OrnamentFragment;
import com.zalrolix.screens.mydeals.upsell.product.PlateFragment;
import com.zalrolix.screens.mydeals.upsell.product.PosterFragment;
import com.zalrolix.screens.mydeals.upsell.product.PuzzleFragment;
import com.zalrolix.screens.mydeals.upsell.product.TShirtFragment;
import com.zalrolix.screens.mydeals.upsell.product.TileFragment;
import com.zalrolix.screens.mydeals.upsell.product.ToteFragment;
import com.zalrolix.screens.mydeals.upsell.product.WallFrameFragment;
import com.zalrolix.screens.mydeals.upsell.product.WoodenHeartFragment;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.page.PhotoBundleFragment;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.mc.McPopSocketDataHelper;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketItemManager;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.page.PopSocketFragment;
import com.zalrolix.screens.mydeals.upsell.product.utils.AddAnotherUtil;
import com.zalrolix.screens.mydeals.upsell.sku.SkuHelper;
import com.zalrolix.views.dialog.DeluxeItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MDUpsellActivity extends MDBaseUpsellActivity implements MDUpsellManager.IUpsellAddAndRemoveListener, IBaseUpsell {
    public static final int DEFAULT_INDEX = 0;
    /**
     * The main product fragment that onCreate picks by upsell type. It stays null for ACRYLIC and
     * for any type onCreate does not list. In the deluxe flow, showDeluxeFragment fills it with a
     * McRibDeluxeFragment.
     */
    public MDBaseDesignFragment currentFragment;
    /**
     * The size and depth screens of the deluxe flow. Each is built by onUpsellClosed or
     * onUpsellAccepted the first time it is needed and reused afterwards, so its items reflect
     * depthSkuMap as it was at that first build.
     */
    public DeluxeSizeFragment sizeFragment;
    public DeluxeDepthFragment depthFragment;
    /**
     * The last size reported through onSizeSelected, null until then. It is copied into
     * sizeOverride of whichever deluxe fragment is shown next, so a size picked on one screen
     * carries over to the others.
     */
    public SizeF size;


    /**
     * Set here only by the restore at the end of onCreate and written out by onSaveInstanceState.
     * It stays 0 when there is no saved bundle or the key is absent.
     */
    public long timeOutTimeStamp = 0;
    /**
     * Raw value of the INTENT_PARAM_DEEPLINK_PRODUCTS extra, null when that extra is missing. Only
     * the CANVAS_SHIP deluxe branch of onCreate parses it.
     */
    public String deeplinkProducts = null;
    /**
     * onCreate binds this button to SaveButtonClickListener, and the deluxe screens rebind it to
     * UpsellClickListener. onRemoved toggles whether it is enabled.
     */
    public Button saveButton;

    @Override
    public final void onCreate(Bundle bundle) {
        startOnCreateTrace(bundle);
        super.onCreate(bundle);
        MyDealStatusManager.notifyActivityCreated(this);
        // A wrong type in the product extra throws ClassCastException here. The exception is
        // logged and upsellType keeps its previous value; if that value is null, no branch below
        // matches and no fragment is created.
        try {
            Intent intent = getIntent();
            Serializable serializableExtra = intent.getSerializableExtra("INTENT_PARAM_PRODUCT");
            if (serializableExtra != null) {
                upsellType = (MD_UPSELL_TYPE) serializableExtra;
            }
            if (intent.hasExtra("INTENT_PARAM_DEEPLINK_PRODUCTS")) {
                deeplinkProducts = intent.getStringExtra("INTENT_PARAM_DEEPLINK_PRODUCTS");
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }

        // ViewModelProvider(this) scopes the view model to this activity, so the four flags set
        // here are shared with any component that requests MDRealCartFlagViewModel from the same
        // scope. The view model also outlives configuration changes.
        MDRealCartFlagViewModel flagViewModel = new ViewModelProvider(this).get(MDRealCartFlagViewModel.class);
        flagViewModel.getFirstFlag().setValue(isDealSelected);
        flagViewModel.getSecondFlag().setValue(isOrderLocked);
        flagViewModel.getThirdFlag().setValue(isPaymentComplete);
        flagViewModel.getFourthFlag().setValue(isUpsellSkipped);

        // The layout must be in place before the toolbar and the save button are looked up below.
        setContentView(R.layout.md_activity_upsell);
        setmToolbar(R.id.editor_actionbar);

        findViewById(R.id.layout_product);

        saveButton = findViewById(R.id.editor_save_button);
        saveButton.setOnClickListener(new SaveButtonClickListener(this));

        // Picks the product fragment by upsell type, and most branches just show the toolbar.
        // ACRYLIC sets no fragment and TILE hides the toolbar. MAGNET and POPSOCKET hide the save
        // button, MAGNET only when entered as POST_PCU_BEFORE_CHECKOUT.
        if (upsellType == MD_UPSELL_TYPE.GIFTBOX) {
            getmToolbar().setVisibility(View.VISIBLE);
            currentFragment = new GiftBoxFragment();
        } else if (upsellType == MD_UPSELL_TYPE.EASEL) {
            getmToolbar().setVisibility(View.VISIBLE);
            currentFragment = new EaselFragment();
        } else if (upsellType == MD_UPSELL_TYPE.CANVAS_SHIP) {
            // With no param, or a disabled one, CANVAS_SHIP falls back to the plain
            // CanvasFragment. Otherwise the deluxe flow starts and the save button reads Next.
            McRibDeluxeParam param = McRibDeluxeDataHelper.getInstance().param;
            if (param != null && param.enabled) {
                saveButton.setText(R.string.TXT_NEXT);
                getmToolbar().setVisibility(View.VISIBLE);
                McRibDeluxeDataHelper helper = McRibDeluxeDataHelper.getInstance();
                String productsString = deeplinkProducts;
                MDProductFactory.getInstance();
                // depth groups are separated by ';', the sizes of a group by '|'
                if (!SkuHelper.isSkuMapReady) {
                    Log.e("McRibDeluxeDataHelper", "getAllSkuInfos--->isSkuMapReady failed!");
                } else if (TextUtils.isEmpty(productsString)) {
                    Log.e("McRibDeluxeDataHelper", "getAllSkuInfos--->productsString failed!");
                } else {
                    // Split drops trailing empty strings. For example, ";" yields an empty array,
                    // so after the reset below inDeluxeFlow stays false and the map stays empty,
                    // yet skuLoaded is still set because the string holds ';' and no '|'.
                    String[] products = productsString.split(";");
                    if (products == null) {
                        Log.e("McRibDeluxeDataHelper", "getAllSkuInfos--->products failed!");
                    } else {
                        // All five pieces of helper state are reset before parsing, so values from
                        // an earlier parse do not survive into this one.
                        helper.depthSkuMap.clear();
                        helper.inDeluxeFlow = false;
                        helper.hasDepthChoice = false;
                        helper.sizeWorkflow = false;
                        helper.skuLoaded = false;
                        if (products.length >= 1) {
                            helper.inDeluxeFlow = true;
                        }
                        // Shape flags by example: "A;B" sets skuLoaded, "A|B" sets sizeWorkflow,
                        // "A|B;C|D" sets neither. A lone "A" sets neither here but sets hasDepthChoice
                        // below.
                        if (productsString.contains(";") && !productsString.contains("|")) {
                            helper.skuLoaded = true;
                        } else if (!productsString.contains(";") && productsString.contains("|")) {
                            helper.sizeWorkflow = true;
                        }
                        // Group index 0 is stored under THIN and every later index under THICK,
                        // both as the map key and as each SKU's selected depth. For example,
                        // "A|B;C|D" gives THIN→[A,B] and THICK→[C,D]; a third group would be put
                        // under THICK again.
                        for (int i = 0; i < products.length; i++) {
                            String[] keys = products[i].split("\\|");
                            if (keys == null) {
                                Log.e("McRibDeluxeDataHelper", "getAllSkuInfos--->keys failed!");
                            } else {
                                if (keys.length >= 1) {
                                    helper.inDeluxeFlow = true;
                                }
                                // Only a single group holding a single key sets hasDepthChoice.
                                // For example, "A;" splits to ["A"] and sets it, while its ';' has
                                // already set skuLoaded above.
                                if (products.length == 1 && keys.length == 1) {
                                    helper.hasDepthChoice = true;
                                }
                                ArrayList<MDProductFactory.MDSKUInfo> skuInfos = new ArrayList<>();
                                for (String key : keys) {
                                    // A key for which this call returns null is logged and left
                                    // out. A group can therefore hold fewer SKUs than keys, or
                                    // even an empty list that is still put into the map.
                                    MDProductFactory.MDSKUInfo skuInfo = com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.g(key);
                                    if (skuInfo == null) {
                                        Log.e("McRibDeluxeDataHelper", "getAllSkuInfos--->skuInfo failed!");
                                    } else {
                                        skuInfo.setSelectedDepth(i == 0 ? McRibDeluxeDepth.THIN : McRibDeluxeDepth.THICK);
                                        skuInfos.add(skuInfo);
                                    }
                                }
                                helper.depthSkuMap.put(i == 0 ? McRibDeluxeDepth.THIN : McRibDeluxeDepth.THICK, skuInfos);
                            }
                        }
                    }
                }
                // Runs whether or not parsing succeeded. currentFragment is still null here, so
                // showDeluxeFragment creates the McRibDeluxeFragment, and because currentFragment
                // is then non-null, the transaction block further down also runs for it.
                showDeluxeFragment();
            } else {
                getmToolbar().setVisibility(View.VISIBLE);
                currentFragment = new CanvasFragment();
            }
        } else if (upsellType == MD_UPSELL_TYPE.TSHIRT) {
            getmToolbar().setVisibility(View.VISIBLE);
            currentFragment = new TShirtFragment();
        } else if (upsellType == MD_UPSELL_TYPE.PLATE) {
            getmToolbar().setVisibility(View.VISIBLE);
            currentFragment = new PlateFragment();
        } else if (upsellType == MD_UPSELL_TYPE.WALLFRAME) {
            getmToolbar().setVisibility(View.VISIBLE);
            currentFragment = new WallFrameFragment();
        } else if (upsellType == MD_UPSELL_TYPE.POSTER) {
            getmToolbar().setVisibility(View.VISIBLE);
            currentFragment = new PosterFragment();
        } else if (upsellType == MD_UPSELL_TYPE.TOTE) {
            getmToolbar().setVisibility(View.VISIBLE);
            currentFragment = new ToteFragment();
        } else if (upsellType == MD_UPSELL_TYPE.ACRYLIC) {
            getmToolbar().setVisibility(View.VISIBLE);
        } else if (upsellType == MD_UPSELL_TYPE.ORNAMENT) {
            getmToolbar().setVisibility(View.VISIBLE);
            currentFragment = new OrnamentFragment();
        } else if (upsellType == MD_UPSELL_TYPE.GROCERY) {
            getmToolbar().setVisibility(View.VISIBLE);
            currentFragment = new GroceryFragment();
        } else if (upsellType == MD_UPSELL_TYPE.PUZZLE) {
            getmToolbar().setVisibility(View.VISIBLE);
            currentFragment = new PuzzleFragment();
        } else if (upsellType == MD_UPSELL_TYPE.MAGNET) {
            // In POST_PCU_BEFORE_CHECKOUT mode the magnet editor hides the save button and shows
            // the personalize title. In that mode onBackPressedV2 finishes the activity directly.
            if (MDUpsellFrom.POST_PCU_BEFORE_CHECKOUT == MDUpsellManager.getInstance().getUpsellFromInternal()) {
                getmToolbar().setVisibility(View.VISIBLE);
                View checkoutButton = getmToolbar().findViewById(R.id.editor_save_button);
                checkoutButton.setVisibility(View.GONE);
                setTitle(R.id.editor_bar_title, getResources().getString(R.string.TXT_PERSONALIZE_MASK));
            } else {
                getmToolbar().setVisibility(View.VISIBLE);
            }
            currentFragment = new MagnetFragment();
        } else if (upsellType == MD_UPSELL_TYPE.TILE) {
            getmToolbar().setVisibility(View.GONE);
            currentFragment = new TileFragment();
        } else if (upsellType == MD_UPSELL_TYPE.WOODENHEART) {
            getmToolbar().setVisibility(View.VISIBLE);
            currentFragment = new WoodenHeartFragment();
        } else if (upsellType == MD_UPSELL_TYPE.PHOTOBUNDLE) {
            getmToolbar().setVisibility(View.VISIBLE);
            currentFragment = new PhotoBundleFragment();
            // PHOTOBUNDLE shows the up arrow but leaves the home button disabled. The
            // NORMAL_POST_PCU block below can turn the up arrow off again.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(false);
        } else if (upsellType == MD_UPSELL_TYPE.POPSOCKET) {

            getmToolbar().setVisibility(View.VISIBLE);
            View checkoutButton = getmToolbar().findViewById(R.id.editor_save_button);
            checkoutButton.setVisibility(View.GONE);
            setTitle(R.id.editor_bar_title, getResources().getString(R.string.TXT_PERSONALIZE_MASK));
            getmToolbar().setContentInsetsRelative(DeviceUtil.dipToPixels(16f), 0);
            McPopSocketDataHelper.getInstance().loadSkuInfos();

            // dataReady is written only while payment is not complete, and it is true only when
            // the intent asks to add a new product. CancelUpsellClickListener later reads it to
            // choose between restoring the last product and unlinking the current one.
            if (!isPaymentComplete) {
                if (getIntent() != null && getIntent().getBooleanExtra("INTENT_PARAM_ADD_NEW_PRODUCT", false) == true) {
                    PopSocketItemManager.getInstance().dataReady = true;
                } else {
                    PopSocketItemManager.getInstance().dataReady = false;
                }
            }

            currentFragment = new PopSocketFragment();
        }
        // This runs after the type branches, so for NORMAL_POST_PCU it overrides the PHOTOBUNDLE
        // up-arrow setting and gives every type a 16dp start inset.
        if (MDUpsellManager.getInstance().getUpsellFromInternal() == MDUpsellFrom.NORMAL_POST_PCU) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setHomeButtonEnabled(false);
            }
            getmToolbar().setContentInsetsRelative(DeviceUtil.dipToPixels(16f), 0);
        }
        // The fragment is shown if it is already attached. Otherwise replace swaps out whatever
        // currently sits in layout_product.
        if (currentFragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction trans = fragmentManager.beginTransaction();
            if (currentFragment.isAdded()) {
                trans.show(currentFragment);
            } else {
                trans.replace(R.id.layout_product, currentFragment, null);
            }

            // commit throws IllegalStateException once the activity state has been saved. The
            // fallback commits anyway and accepts that this change may be lost on restore.
            try {
                trans.commit();
            } catch (IllegalStateException e) {
                trans.commitAllowingStateLoss();
            }
        }

        // Restores the value that onSaveInstanceState wrote under the same key.
        if (bundle != null) {
            Log.d("UpsellActivity", "onCreate--->savedInstanceState != null");
            if (bundle.containsKey("TimeOutTimeStamp")) {
                timeOutTimeStamp = bundle.getLong("TimeOutTimeStamp");
            }
        }

        // Upsell mode is switched on only after all of the setup above has run.
        MDUpsellManager.getInstance().setUpsellMode(true);
        stopOnCreateTrace();
    }

    @Override
    public final void onAdded() {

    }

    /**
     * Used by onBackPressedV2 when the user leaves with work in progress. If payment is already
     * complete, it leaves at once through handleBack. Otherwise, a fragment whose skuInfo allows
     * Add Another gets the three-button exit dialog, and every other case gets a Yes/No dialog
     * whose Yes runs CancelUpsellClickListener. Failures while building or showing that dialog are
     * logged, and nothing is shown.
     */
    @Override
    public final void onPaymentComplete() {
        if (isPaymentComplete) {
            handleBack();
        } else {
            MDBaseUpsellFragment currentFragment;
            if (this.currentFragment != null) {
                currentFragment = this.currentFragment;
            } else {
                currentFragment = null;
            }
            if (currentFragment != null && AddAnotherUtil.INSTANCE.canShowAddAnother(currentFragment.skuInfo)) {
                showExitDialog();
                return;
            }

            try {
                AlertDialog.Builder builderError = new AlertDialog.Builder(this);
                builderError.setTitle(R.string.TXT_ARE_YOU_SURE);
                builderError.setMessage(R.string.DLG_TEXT_CANCEL_UPSELL);
                DialogInterface.OnClickListener buttonListener = new CancelUpsellClickListener(this);
                builderError.setPositiveButton(R.string.TXT_YES, buttonListener);
                builderError.setNegativeButton(R.string.TXT_NO, new DismissOnlyClickListener());
                AlertDialog builderAlertError = builderError.create();
                builderAlertError.setOnShowListener(new UpsellDialogColorListener(this, builderAlertError, 0));
                builderAlertError.show();
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }
        }
    }


    /**
     * Three-button exit prompt; when payment is complete it skips the dialog and calls handleBack.
     * The product name comes from the current dynamic PCU, or else from the localized word for
     * product. It is lowercased and fills both placeholders of TXT_DYNAMIC_EXIT_MSG, so
     * productName "Mug" puts "mug" in both. Exit and Checkout go to UpsellDialogClickListener with
     * modes 0 and 1, while Continue only dismisses.
     */
    public final void showExitDialog() {
        if (isPaymentComplete) {
            handleBack();
        } else {
            String inputString;
            DynamicPCUManager.DynamicPCU pcu = DynamicPCUManager.getInstance().getCurrentPcu();
            if (pcu != null) {
                inputString = pcu.productName;
            } else {
                inputString = getString(R.string.TXT_PRODUCT).toLowerCase();
            }
            // The empty check keeps toLowerCase from being called on a null productName.
            if (!TextUtils.isEmpty(inputString)) {
                inputString = inputString.toLowerCase();
            }

            String production = inputString;
            String s = getString(R.string.TXT_DYNAMIC_EXIT_MSG);
            s = String.format(s, production, production);


            AlertDialog.Builder builderError = new AlertDialog.Builder(this);
            builderError.setTitle(R.string.TXT_ARE_YOU_SURE);
            builderError.setMessage(s);

            DialogInterface.OnClickListener dismissListener = new DismissDialogListener(7);
            builderError.setPositiveButton(R.string.TXT_BUTTON_EXIT, new UpsellDialogClickListener(this, 0));
            builderError.setNegativeButton(R.string.TXT_MASK_EXIT_CONTINUE, dismissListener);
            builderError.setNeutralButton(R.string.common_checkout, new UpsellDialogClickListener(this, 1));
            AlertDialog dialog = builderError.create();
            dialog.setOnShowListener(new UpsellDialogColorListener(this, dialog, 1));
            dialog.show();

        }
    }

    /**
     * Runs these checks in order and stops at the first that applies. POST_PCU_BEFORE_CHECKOUT
     * finishes the activity; inside the deluxe flow the size and depth screens step back;
     * CANVAS_SHIP with a pending cart sync shows the exit dialog. After that, the pending and
     * non-pending branches choose between a confirmation dialog, the PopSocket fragment's own
     * exit, or leaving.
     */
    @Override
    public final void onBackPressedV2() {
        if (MDUpsellManager.getInstance().getUpsellFromInternal() == MDUpsellFrom.POST_PCU_BEFORE_CHECKOUT) {
            MyDealStatusManager.myDealsBack(this);
            finish();
            return;
        }
        // From the size screen, back returns to the deluxe main screen. From the depth screen, it
        // returns to the main screen when skuLoaded is set (the deeplink held ';' and no '|'),
        // skipping the size screen. Otherwise it goes to the size screen through onUpsellClosed.
        if (McRibDeluxeDataHelper.getInstance().isDeluxeWorkFlow()) {
            if (sizeFragment != null && sizeFragment.isVisible()) {
                showDeluxeFragment();
                return;
            }
            if (depthFragment != null && depthFragment.isVisible()) {
                if (McRibDeluxeDataHelper.getInstance().isDeluxeWorkFlow() && McRibDeluxeDataHelper.getInstance().skuLoaded) {
                    showDeluxeFragment();
                    return;
                }
                onUpsellClosed();
                return;
            }
        }
        // Checked before the pending test, so once the earlier checks pass, a pending cart sync on
        // CANVAS_SHIP gets the exit dialog whatever else is in progress.
        if (upsellType == MD_UPSELL_TYPE.CANVAS_SHIP && MDProductJsonManager.cartSyncPending == true) {
            showExitDialog();
            return;
        }
        if (isUpsellPending) {
            // While isExpShippingUp holds for the upsell product, back does nothing at all.
            if (MDUpsellManager.isExpShippingUp(MDUpsellManager.getInstance().upsellProduct)) {
                return;
            }
            // Cleared before every outcome below, including the ones that only open a dialog.
            MDUpsellManager.getInstance().upsellEnabled = false;
            MDBaseUpsellFragment chooseFragment = currentFragment;



            // Work in progress means a current item on the fragment or a pending cart sync. Of the
            // types onCreate handles, only GIFTBOX and POPSOCKET are missing from this list, so
            // GIFTBOX falls through to the cart item count below.
            if (chooseFragment != null && (chooseFragment.currentItem != null || MDProductJsonManager.cartSyncPending == true)) {
                if (upsellType == MD_UPSELL_TYPE.TSHIRT ||
                        upsellType == MD_UPSELL_TYPE.PLATE ||
                        upsellType == MD_UPSELL_TYPE.WALLFRAME ||
                        upsellType == MD_UPSELL_TYPE.POSTER ||
                        upsellType == MD_UPSELL_TYPE.CANVAS_SHIP ||
                        upsellType == MD_UPSELL_TYPE.EASEL ||
                        upsellType == MD_UPSELL_TYPE.ACRYLIC ||
                        upsellType == MD_UPSELL_TYPE.ORNAMENT ||
                        upsellType == MD_UPSELL_TYPE.WOODENHEART ||
                        upsellType == MD_UPSELL_TYPE.GROCERY ||
                        upsellType == MD_UPSELL_TYPE.PHOTOBUNDLE ||
                        upsellType == MD_UPSELL_TYPE.PUZZLE ||
                        upsellType == MD_UPSELL_TYPE.MAGNET ||
                        upsellType == MD_UPSELL_TYPE.TOTE ||
                        upsellType == MD_UPSELL_TYPE.TILE) {
                    onPaymentComplete();
                    return;
                }
            }
            // PopSocket handles its own exit. The cast needs currentFragment to be the
            // PopSocketFragment that onCreate creates for this type.
            if (upsellType == MD_UPSELL_TYPE.POPSOCKET) {
                ((PopSocketFragment) chooseFragment).onExitRequested();
                return;
            }


            // Starts as an empty list, so a null upsellType counts as having no items.
            List<?> upsellItemList = new ArrayList<>();
            if (upsellType != null) {
                upsellItemList = MDCart.getInstance().getItemsForUpsell(upsellType);
            }
            //没有上传图片直接返回
            if (upsellItemList.size() == 0) {
                // With no items, a deeplink entry also clears the photos and calls handleBack.
                // super.onBackPressedV2 runs afterwards in either case.
                if ("deeplink".equalsIgnoreCase(MDUpsellManager.getInstance().getUpsellFromInternal().getSource())) {
                    MDCart.getInstance().clearUpsellPhotos(upsellType);
                    handleBack();
                }
                super.onBackPressedV2();
            } else {
                // Items exist, so leaving goes through onPaymentComplete and its dialogs.
                onPaymentComplete();
            }
        } else {
            // Without a pending upsell the checks mirror the branch above, with these differences:
            // only currentItem counts as work in progress, and upsellEnabled is left alone. An
            // empty cart simply calls handleBack, with no deeplink handling and no super call.
            if (currentFragment != null && currentFragment.currentItem != null) {
                if (upsellType == MD_UPSELL_TYPE.TSHIRT ||
                        upsellType == MD_UPSELL_TYPE.PLATE ||
                        upsellType == MD_UPSELL_TYPE.WALLFRAME ||
                        upsellType == MD_UPSELL_TYPE.POSTER ||
                        upsellType == MD_UPSELL_TYPE.CANVAS_SHIP ||
                        upsellType == MD_UPSELL_TYPE.EASEL ||
                        upsellType == MD_UPSELL_TYPE.ACRYLIC ||
                        upsellType == MD_UPSELL_TYPE.ORNAMENT ||
                        upsellType == MD_UPSELL_TYPE.WOODENHEART ||
                        upsellType == MD_UPSELL_TYPE.GROCERY ||
                        upsellType == MD_UPSELL_TYPE.PHOTOBUNDLE ||
                        upsellType == MD_UPSELL_TYPE.PUZZLE ||
                        upsellType == MD_UPSELL_TYPE.MAGNET ||
                        upsellType == MD_UPSELL_TYPE.TOTE ||
                        upsellType == MD_UPSELL_TYPE.TILE) {
                    onPaymentComplete();
                    return;
                }
            }
            if (upsellType == MD_UPSELL_TYPE.POPSOCKET) {
                ((PopSocketFragment) currentFragment).onExitRequested();
                return;
            }


            List<?> upsellItemList = new ArrayList<>();
            if (upsellType != null) {
                upsellItemList = MDCart.getInstance().getItemsForUpsell(upsellType);
            }
            //没有上传图片直接返回
            if (upsellItemList.size() == 0) {
                handleBack();
            } else {
                onPaymentComplete();
            }
        }
    }

    /**
     * Shows the size screen of the deluxe flow. For CANVAS_SHIP it sets the title from the first
     * SKU's pick-size title (default TXT_CANVAS_SIZE), builds sizeFragment once from the THIN
     * group and rebinds save to mode 1. For other types sizeFragment is used as it is, so it must
     * already have been built.
     */
    @Override
    public final void onUpsellClosed() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (upsellType == MD_UPSELL_TYPE.CANVAS_SHIP) {
            // get(0) requires the current product to have at least one SKU.
            MDProductFactory.MDSKUInfo skuInfo = MDUpsellManager.getInstance().getCurrentProduct().getSkus().get(0);
            if (skuInfo != null && !TextUtils.isEmpty(skuInfo.getMcPickSizeTitle())) {
                setTitle(R.id.editor_bar_title, skuInfo.getMcPickSizeTitle());
            } else {
                setTitle(R.id.editor_bar_title, R.string.TXT_CANVAS_SIZE);
            }
            if (sizeFragment == null) {
                // Only the THIN group feeds the size list. If that group is missing, newInstance
                // receives null instead of a list.
                ArrayList<MDProductFactory.MDSKUInfo> skuInfos = McRibDeluxeDataHelper.getInstance().depthSkuMap.get(McRibDeluxeDepth.THIN);
                ArrayList<DeluxeItem> sizeItems = null;
                if (skuInfos != null) {
                    sizeItems = new ArrayList<>();
                    Log.i("McRibDeluxeDataHelper", "convertSkuInfoToSizeItems isFreeCanvas: " + McRibDeluxeDataHelper.isFreeDeluxeCanvas());
                    // Icons go by position: index 0 is small, 1 is medium and any later index is
                    // large, so four SKUs give small, medium, large, large. The price text is
                    // computed the same way in every case.
                    for (int i = 0; i < skuInfos.size(); i++) {
                        MDProductFactory.MDSKUInfo skuInfo1 = skuInfos.get(i);
                        String price;
                        int iconResId;
                        if (i == 0) {
                            price = McRibDeluxeDataHelper.getBasePriceText(skuInfo1);
                            iconResId = R.drawable.img_mcrib_size_item_small;
                        } else if (i == 1) {
                            price = McRibDeluxeDataHelper.getBasePriceText(skuInfo1);
                            iconResId = R.drawable.img_mcrib_size_item_medium;
                        } else {
                            price = McRibDeluxeDataHelper.getBasePriceText(skuInfo1);
                            iconResId = R.drawable.img_mcrib_size_item_large;
                        }
                        Log.i("McRibDeluxeDataHelper", "convertSkuInfoToSizeItems " + skuInfo1.getSku() + " price: " + price);
                        McRibDeluxeDataHelper.addDepthItem(sizeItems, skuInfo1, price, McRibDeluxeDataHelper.getSizeLabel(skuInfo1), iconResId);
                    }
                }

                sizeFragment = DeluxeSizeFragment.newInstance(sizeItems);
            }
            saveButton.setOnClickListener(new UpsellClickListener(this, 1));
        }
        sizeFragment.sizeOverride = size;
        showFragment(sizeFragment);
    }

    /**
     * Enables the save button with white text, or disables it with the disabled radio colour. It
     * does nothing until onCreate has set saveButton.
     */
    @Override
    public final void onRemoved(boolean isCheckOutEnable) {
        if (saveButton != null) {
            if (isCheckOutEnable) {
                saveButton.setEnabled(true);
                saveButton.setTextColor(Color.WHITE);
            } else {
                saveButton.setEnabled(false);
                saveButton.setTextColor(ContextCompat.getColor(this, R.color.radio_button_disable_color));
            }

        }
    }


    /**
     * Shows the depth screen, the step after the size screen. It follows the same pattern as
     * onUpsellClosed: the title comes from the first SKU's pick-depth title (default
     * TXT_CANVAS_DEPTH), depthFragment is built once, and save is rebound to mode 2.
     */
    @Override
    public final void onUpsellAccepted() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (upsellType == MD_UPSELL_TYPE.CANVAS_SHIP) {
            MDProductFactory.MDSKUInfo skuInfo = MDUpsellManager.getInstance().getCurrentProduct().getSkus().get(0);
            if (skuInfo != null && !TextUtils.isEmpty(skuInfo.getMcPickDepthTitle())) {
                setTitle(R.id.editor_bar_title, skuInfo.getMcPickDepthTitle());
            } else {
                setTitle(R.id.editor_bar_title, R.string.TXT_CANVAS_DEPTH);
            }
            if (depthFragment == null) {
                // helper.selectedSku must be set before the first call. Its width and height are
                // used to find, for each depth, the SKU with the same dimensions.
                McRibDeluxeDataHelper helper = McRibDeluxeDataHelper.getInstance();
                MDProductFactory.MDSKUInfo selectedSku = helper.selectedSku;
                String height = selectedSku.getHeight();
                String width = selectedSku.getWidth();
                ArrayList<McRibDeluxeDepth> depths = new ArrayList<>(Arrays.asList(McRibDeluxeDepth.values()));
                ArrayList<DeluxeItem> depthItems = new ArrayList<>(depths.size());
                // Depths are visited in enum declaration order. The loop stops at the first depth
                // with no group or a null first SKU, so later depths are dropped even if they have
                // groups. A depth whose group has no SKU matching the selected width and height is
                // skipped without stopping the loop.
                for (McRibDeluxeDepth depth : depths) {
                    List<MDProductFactory.MDSKUInfo> depthSkuInfos = helper.depthSkuMap.get(depth);
                    if (!CollectionUtils.isEmpty(depthSkuInfos) && depthSkuInfos.get(0) != null) {
                        // The label is the first SKU's depth followed directly by the localized
                        // unit, so depth "1.5" and unit "in" give "1.5in".
                        String depthStr = TextUtils.concat(depthSkuInfos.get(0).depth, FPLocalize.getString(R.string.size_unit)).toString();
                        MDProductFactory.MDSKUInfo skuInfo1 = helper.findSkuInfo(width, height, depth);

                        if (skuInfo1 != null) {
                            // THICK gets the thick icon, and every other depth gets the thin one.
                            McRibDeluxeDataHelper.addDepthItem(depthItems, skuInfo1, McRibDeluxeDataHelper.getBasePriceText(skuInfo1), depthStr, depth == McRibDeluxeDepth.THICK ? R.drawable.img_mcrib_depth_item_thick : R.drawable.img_mcrib_depth_item_thin);
                        }
                    } else {
                        break;
                    }
                }
                depthFragment = DeluxeDepthFragment.newInstance(depthItems);
            }
            saveButton.setOnClickListener(new UpsellClickListener(this, 2));
        }
        depthFragment.sizeOverride = size;
        showFragment(depthFragment);
    }

    /**
     * Handler for the save button and the checkout menu items. The design is captured through
     * handleFragmentBack before doCheckOut runs.
     */
    @Override
    public final void refreshPrices() {
        handleFragmentBack();
        doCheckOut();

    }

    /**
     * The main fragment is captured when it is visible. Otherwise it is still captured unless
     * sizeFragment exists and is visible; in that case sizeFragment is captured, but only if
     * pendingSizeSync is false. With the depth screen up, main and size are both hidden, so the
     * main fragment is captured. Nothing happens when currentFragment is null.
     */
    public final void handleFragmentBack() {
        if (currentFragment != null) {
            if (!currentFragment.isHidden()) {
                currentFragment.captureDesign();
                return;
            }
            if (sizeFragment == null || sizeFragment.isHidden()) {
                currentFragment.captureDesign();
                return;
            }
            if (!McRibDeluxeDataHelper.getInstance().pendingSizeSync) {
                sizeFragment.captureDesign();
            }
        }
    }

    /**
     * Only stores the size; it takes effect when a deluxe fragment is next shown.
     */
    @Override
    public final void onSizeSelected(SizeF size) {
        this.size = size;
    }

    /**
     * Passes the toolbar title text as chat context, or an empty string when the title view is
     * missing.
     */
    @Override
    public final LiveChatParams getChatParams() {
        TextView textView = (TextView) findViewById(R.id.editor_bar_title);
        CharSequence title = "";
        if (textView != null) {
            title = textView.getText();
        }
        LiveChatParams params = new LiveChatParams("MydealsDesigner", title.toString());
        return params;
    }


    /**
     * Results go only to the main fragment, not to sizeFragment or depthFragment.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onResume() {
        startOnResumeTrace();
        super.onResume();
        stopOnResumeTrace();
    }

    /**
     * Read back at the end of onCreate.
     */
    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putLong("TimeOutTimeStamp", timeOutTimeStamp);
    }

    /**
     * Home acts like back. The checkout items are matched against string resource ids, and id
     * 10001 opens the live chat sheet. Every path returns true, so the event is always reported as
     * handled.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressedV2();
        } else if ((menuItem.getItemId() == R.string.TXT_FINALIZE_ORDER) ||
                (menuItem.getItemId() == R.string.TXT_CHECKOUT) ||
                (menuItem.getItemId() == R.string.TXT_SUBMIT)) {
            refreshPrices();
        } else if (menuItem.getItemId() == 10001) {
            // live chat help item
            LiveChatManager.showHelpBottomSheet(this, getChatParams());
            return true;
        }
        return true;
    }

    @Override
    public final void onStart() {
        startOnStartTrace();
        super.onStart();
        stopOnStartTrace();
    }

    /**
     * Leaves exactly one fragment visible, and a null argument does nothing. Pending transactions
     * are executed first so that isAdded and getFragments reflect earlier commits. Then every
     * fragment the manager holds is hidden, and the target is shown if it is attached or added if
     * it is not.
     */
    public final void showFragment(MDBaseDesignFragment fragment) {
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();

            fragmentManager.executePendingTransactions();
            FragmentTransaction trans = fragmentManager.beginTransaction();
            // Fade in and fade out are used for both forward and pop transitions.
            trans.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
            try {
                if (fragmentManager.getFragments() != null) {
                    List<Fragment> fragments = fragmentManager.getFragments();
                    for (Fragment tmpFragment : fragments) {
                        if (tmpFragment != null) {
                            trans.hide(tmpFragment);
                        }
                    }
                }
                if (fragment.isAdded()) {
                    trans.show(fragment);
                } else {
                    trans.add(R.id.layout_product, fragment, null);
                }
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
                trans.replace(R.id.layout_product, fragment, null);
            }

            // If commitAllowingStateLoss still throws IllegalStateException, the error is only
            // logged and the fragment is not shown.
            try {
                trans.commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                LoggerUtil.logException("exception:", e);
            }
        }
    }

    /**
     * Main screen of the deluxe flow, reached from onCreate's enabled-param CANVAS_SHIP branch and
     * by going back from the size or depth screen. For CANVAS_SHIP it sets the create title
     * (default TXT_CREATE_CANVAS), creates McRibDeluxeFragment when there is no main fragment yet
     * and rebinds save to mode 0. The cast requires currentFragment to be a
     * BaseDesignDeluxeFragment.
     */
    public final void showDeluxeFragment() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (upsellType == MD_UPSELL_TYPE.CANVAS_SHIP) {
            MDProductFactory.MDSKUInfo skuInfo = MDUpsellManager.getInstance().getCurrentProduct().getSkus().get(0);
            if (skuInfo != null && !TextUtils.isEmpty(skuInfo.getMcCreateTitle())) {
                setTitle(R.id.editor_bar_title, skuInfo.getMcCreateTitle());
            } else {
                setTitle(R.id.editor_bar_title, R.string.TXT_CREATE_CANVAS);
            }

            if (currentFragment == null) {
                currentFragment = new McRibDeluxeFragment();
            }
            saveButton.setOnClickListener(new UpsellClickListener(this, 0));
        }
        ((BaseDesignDeluxeFragment) currentFragment).sizeOverride = size;
        showFragment(currentFragment);
    }



}
