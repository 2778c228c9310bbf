/*
 * Runs an Android pop-socket upsell page: it picks the sku for the current cart item, shows a
 * quantity label and a banner, and builds a PCUView from the first template's portrait overlay and
 * its photo slots. onCreateView wires the views and listeners and starts the first banner load. On
 * that first load each banner outcome posts a PopSocketDelayedRefresh, with 0 after a banner image
 * loads or a JSON banner request succeeds and 1 when the url is empty or the request fails. The
 * purchase path calls isUpsellReady, which reads the quantity from the tag that updateQuantityText
 * puts on chooseQuantity and writes it, the sku and the first photo's edit meta into a pending
 * PopSocketItem. The fragment shares state with the PopSocketItemManager, MDUpsellManager, MDCart
 * and MDProductJsonManager singletons, and onExitRequested reads that state to pick between the
 * exit dialog, going back and payment completion.
 */
package com.zalrolix.screens.mydeals.upsell.product.popsocket.page;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import app.dialogs.DialogShowListener;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.android.ViewUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.view.ViewUtils2;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDProductJsonManager;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.base.DisplayPhotoParams;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellActivity;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.DismissDialogListener;
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellActivity;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory.DynamicBottomButtonClickListener;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketItem;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketItemManager;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketPhoto;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.template.PopSocketOverlay;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.template.PopSocketPhotoSlot;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.template.PopSocketTemplate;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.template.PopSocketTemplateManager;
import com.zalrolix.screens.mydeals.upsell.template.EaselTemplate;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.utils.ClarityUtil;
import com.zalrolix.utils.NoDoubleClickListener;
import com.zalrolix.views.AddAnotherDialog;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.LiveBannerView;
import com.zalrolix.views.pcuview.PCUPhotoView;
import com.zalrolix.views.pcuview.PCUView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PopSocketFragment extends MDBaseDesignFragment implements MDUpsellManager.IUpsellAddAndRemoveListener, AddAnotherDialog.ClickCallBack {
    public static final int DEFAULT_INDEX = 0;
    public AddAnotherDialog addAnotherDialog;
    public RelativeLayout bannerLayout;
    public ImageView bannerImage;
    public LinearLayout chooseQuantityLayout;
    public TextView chooseQuantity;
    public TextView chooseQuantityText;
    public TextView noThanksText;
    public RelativeLayout contentLayout;
    public PCUView pcuView;
    public Button purchaseButton;
    /**
     * Set by onAdded; the next onResume then removes the cart's POPSOCKET upsell items and clears
     * this flag, so the removal happens once per add.
     */
    public boolean needsTrackingRefresh = false;
    /**
     * Becomes true once isUpsellReady stores a positive quantity; after that updateControlsEnabled
     * no longer changes the controls.
     */
    public boolean hasAddedItem = false;
    public ViewGroup controlsLayout;
    /**
     * The first key the template map's iteration yields, which for a HashMap follows hashing
     * rather than insertion order; null when the map is null or empty.
     */
    public final String templateId;
    /**
     * itemId of the cart item whose pending PopSocketItem isUpsellReady should update; the empty
     * string means none is chosen yet, and isUpsellReady then falls back to currentItem's itemId.
     */
    public String selectedItemId;
    /**
     * Added to contentLayout's layout-change listeners each time refreshPager runs.
     */
    public final PopSocketLayoutListener layoutChangeListener;

    public PopSocketFragment() {
        // start with the first template id the template manager holds
        HashMap templates = PopSocketTemplateManager.getInstance().templatesById;
        String firstTemplateId = null;
        // A null or empty template map leaves templateId null, and every later template and item
        // lookup is then made with a null id.
        if (templates != null && !templates.isEmpty()) {
            Iterator iterator = templates.keySet().iterator();
            if (iterator.hasNext()) {
                firstTemplateId = (String) iterator.next();
            }
        }
        this.templateId = firstTemplateId;
        this.selectedItemId = "";
        this.layoutChangeListener = new PopSocketLayoutListener(this);
    }

    /**
     * Handles the purchase button; the 1500 passed to NoDoubleClickListener is the interval that
     * onDebouncedClick is guarded by.
     */
    class PurchaseClickListener extends NoDoubleClickListener {
        PurchaseClickListener() {
            super(1500);
        }

        @Override
        public final void onDebouncedClick(View v) {
            // The body runs only when the host is not an MDBaseUpsellActivity or its isResumed
            // flag is false. The flag is set to true at the end, so later clicks through the same
            // activity do nothing until that flag is cleared again.
            if (!(PopSocketFragment.this.getActivity() instanceof MDBaseUpsellActivity) || !((MDBaseUpsellActivity) PopSocketFragment.this.getActivity()).isResumed) {
                // The boolean result is ignored. The call is made for its side effects: it stores
                // the chosen quantity in a pending item and registers this fragment as the upsell
                // add/remove listener.
                PopSocketFragment.this.isUpsellReady();
                // In save mode the activity only refreshes its prices. Otherwise the add-another
                // dialog is shown with this fragment as its click callback.
                if (PopSocketFragment.this.saveMode) {
                    ((MDUpsellActivity) PopSocketFragment.this.getActivity()).refreshPrices();
                } else {
                    AddAnotherDialog.AddAnotherTrackingParam param = AddAnotherDialog.generateTrackParam(PopSocketFragment.this.skuInfo);
                    PopSocketFragment.this.addAnotherDialog = new AddAnotherDialog(PopSocketFragment.this.getActivity(), param, PopSocketFragment.this);
                    // relative vertical positions of the dialog's buttons
                    JSONObject upsell = new JSONObject();
                    try {
                        upsell.put("add_more_btn_top", 0.76d);
                        upsell.put("no_thanks_btn_top", 0.879d);
                    } catch (Exception e) {
                        LoggerUtil.logException("exception:", e);
                    }
                    // Wraps the button positions in a ViewParam, which the dialog reads for its
                    // layout.
                    DynamicUiCell.ViewParam viewParam = new DynamicUiCell.ViewParam(upsell);
                    AddAnotherDialog dialog = PopSocketFragment.this.addAnotherDialog;
                    dialog.viewParam = viewParam;
                    // Back presses and outside taps cannot dismiss the dialog, so the user has to
                    // choose one of its buttons.
                    dialog.setCancelable(false);
                    PopSocketFragment.this.addAnotherDialog.show();
                }
                if (PopSocketFragment.this.getActivity() instanceof MDBaseUpsellActivity) {
                    ((MDBaseUpsellActivity) PopSocketFragment.this.getActivity()).isResumed = true;
                }
            }
        }
    }

    /**
     * Receives the JSON that describes a live banner, fetched when the banner url is not an image
     * file. retry is false only for the first load from onCreateView and true for loads from
     * refreshPager.
     */
    class BannerJsonCallback extends ApiCallback<JSONObject> {
        final boolean retry;

        BannerJsonCallback(boolean retry) {
            this.retry = retry;
        }

        @Override
        public void onSuccess(JSONObject response) {
            // A fragment with no context is detached, so the view work is skipped, but the
            // follow-up refresh below is still posted.
            if (PopSocketFragment.this.getContext() != null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Any earlier live banner is found by its tag and removed, so a banner built
                // during a later refresh replaces it instead of stacking a second one.
                LiveBannerView img = (LiveBannerView) PopSocketFragment.this.bannerLayout.findViewWithTag("text_live_banner");
                if (img != null) {
                    PopSocketFragment.this.bannerLayout.removeView(img);
                }
                LiveBannerView banner = new LiveBannerView(PopSocketFragment.this.getContext());
                banner.setTag("text_live_banner");
                // A null response or a missing "value" object leaves the old banner removed and no
                // new one added.
                if (response != null) {
                    JSONObject value = response.optJSONObject("value");
                    if (value != null) {
                        com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.r(PopSocketFragment.this.bannerImage, 8, banner, value, params);
                        PopSocketFragment.this.bannerLayout.addView(banner);
                    }
                }
            }
            // Only the first load posts the follow-up refresh, so loads started from refreshPager
            // do not post another one.
            if (!this.retry) {
                new Handler().post(new PopSocketDelayedRefresh(PopSocketFragment.this, 0));
            }
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onFailure(String error) {
            // A failure posts refresh code 1, the same code loadBannerImage posts when there is no
            // banner url.
            if (!this.retry) {
                new Handler().post(new PopSocketDelayedRefresh(PopSocketFragment.this, 1));
            }
        }
    }

    /**
     * Forwards PCUView events for one PopSocketItem: loads, photo edits and photo selection.
     */
    class PageListener implements PCUView.IPageListener {
        final PopSocketItem item;

        PageListener(PopSocketItem item) {
            this.item = item;
        }

        @Override
        public void onLoadStarted(PCUView view) {
            // Editing, enabling and touch are all switched on as soon as loading starts, before
            // every photo has arrived.
            view.setEditable(true);
            view.setEnabled(true);
            view.touchEnabled = true;
        }

        @Override
        public void onAllPhotosLoaded(PCUView view) {
            // Re-evaluates the purchase button once every photo is in place.
            PopSocketFragment.this.updateControlsEnabled();
        }

        @Override
        public void onPhotoEditRequested(PCUView view, String slotName, MDPhotoEditHelper helper) {
            // The photo's edit meta is stored in normalized form; a slot name with no matching
            // photo is ignored.
            PopSocketPhoto photo = this.item.findPhoto(slotName);
            if (photo != null) {
                photo.editMeta = helper.toNormalizedImageMeta();
            }
        }

        @Override
        public void onPhotoSelected(PCUView view, String slotName) {
            // The template id is persisted and selectedItemId is pinned to the current cart item
            // before the picker opens, so a later isUpsellReady updates the pending item for that
            // cart item.
            PersistData.instance().putString("popsocket_current_template_id", PopSocketFragment.this.templateId);
            if (PopSocketFragment.this.currentItem != null) {
                PopSocketFragment.this.selectedItemId = PopSocketFragment.this.currentItem.itemId;
            }
            // Opens the single-choice picker that does not allow duplicates for this slot; the
            // loading callbacks are intentionally empty.
            PopSocketFragment.this.showPhotoPicker(PopSocketFragment.this.getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE_NODUPLICATE, PopSocketFragment.this.pcuView, PopSocketFragment.this.templateId, slotName, new PCUPhotoView.IPhotoLoadingListener() {
                @Override
                public void onLoadingStarted(PCUPhotoView pCUPhotoView) {
                }

                @Override
                public void onLoadingFailed(PCUPhotoView pCUPhotoView) {
                }

                @Override
                public void onLoadingComplete(PCUPhotoView pCUPhotoView) {
                }
            });
        }

        @Override
        public void onCaptionClicked(PCUView view, String slotName) {
        }

        @Override
        public void onLoadFailed(PCUView view) {
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        startOnCreateTrace();
        super.onCreate(savedInstanceState);
        stopOnCreateTrace();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        startOnCreateViewTrace(savedInstanceState);
        // Inflating with a null parent means the layout root's own layout_ attributes are not
        // applied against a container.
        this.rootView = inflater.inflate(R.layout.md_fragment_upsell_popsocket, null);
        // -1 is the color int 0xFFFFFFFF, which is opaque white.
        this.rootView.setBackgroundColor(-1);
        // When the upsell type does not match, the activity is finished and the bare root view is
        // returned without any views being wired.
        if (isUpsellTypeMatch()) {
            this.contentLayout = (RelativeLayout) this.rootView.findViewById(R.id.layout_content);
            this.chooseQuantityLayout = (LinearLayout) this.rootView.findViewById(R.id.choose_quantity_layout);
            this.bannerLayout = (RelativeLayout) this.rootView.findViewById(R.id.banner_layout);
            this.controlsLayout = (ViewGroup) this.rootView.findViewById(R.id.layout_ctrls);
            this.viewPager = (ViewPager) this.rootView.findViewById(R.id.pager);
            this.chooseQuantity = (TextView) this.rootView.findViewById(R.id.choose_quantity);
            this.chooseQuantityText = (TextView) this.rootView.findViewById(R.id.choose_quantity_text);
            this.purchaseButton = (Button) this.rootView.findViewById(R.id.button_purchase);
            this.noThanksText = (TextView) this.rootView.findViewById(R.id.txt_nothanks);
            this.bannerImage = (ImageView) this.rootView.findViewById(R.id.image_banner);
            TextView addAnotherTxt = (TextView) this.rootView.findViewById(R.id.txt_desc);
            DeviceExtUtil.limitContentWidth(this.bannerLayout, getActivity(), true);
            DeviceExtUtil.limitContentWidth(this.controlsLayout, getActivity(), true);
            // Both branches that fall back to the first sku read skuList.get(0), so the current
            // product must have at least one sku.
            ArrayList skuList = MDUpsellManager.getInstance().getCurrentProduct().getSkus();
            // keeps the current sku when the cart item's sku is not in the list
            MDProductFactory.MDSKUInfo info = this.skuInfo;
            if (this.currentItem != null) {
                // Only the first slot for the product type is matched against the sku codes. For
                // example, slots ["B"] with skus [A, B] selects B, while an empty slot list
                // selects A.
                ArrayList slots = this.currentItem.getSlotsForType(MDUpsellManager.getInstance().getProductType());
                if (slots.isEmpty()) {
                    info = (MDProductFactory.MDSKUInfo) skuList.get(0);
                } else {
                    String slot = (String) slots.get(0);
                    for (Object sku : skuList) {
                        MDProductFactory.MDSKUInfo item = (MDProductFactory.MDSKUInfo) sku;
                        if (TextUtils.equals(slot, item.getSku())) {
                            info = item;
                            break;
                        }
                    }
                }
            } else {
                info = (MDProductFactory.MDSKUInfo) skuList.get(0);
            }
            this.skuInfo = info;
            // This sets the chooseQuantity tag that isUpsellReady reads, so it has to run before
            // any purchase click.
            updateQuantityText();
            loadBannerImage(false);
            this.chooseQuantityLayout.setOnClickListener(new PopSocketClickListener(this, 0));
            // setFlags replaces the paint's whole flag set and drops anti-aliasing, which is why
            // anti-aliasing is turned back on just after.
            this.noThanksText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            this.noThanksText.getPaint().setAntiAlias(true);
            this.noThanksText.setOnClickListener(new PopSocketClickListener(this, 1));
            this.purchaseButton.setOnClickListener(new PurchaseClickListener());
            if (!TextUtils.isEmpty(this.designButtonName)) {
                this.purchaseButton.setText(this.designButtonName);
            }
            // Starts downloading the add-another image into the resource cache ahead of the dialog
            // that may show it.
            MDResourceHelper.DownloadAndCacheImageTask.addDownLoadCacheTask(this.skuInfo.getAddAnotherPo(), 1);
            if (TextUtils.isEmpty(this.skuInfo.getAddAnotherProductId())) {
                // INVISIBLE keeps the text's space. In the other branch, GONE hides it for top
                // products and VISIBLE shows it.
                addAnotherTxt.setVisibility(View.INVISIBLE);
            } else {
                addAnotherTxt.setVisibility(PopSocketItemManager.getInstance().isTopProduct() ? View.GONE : View.VISIBLE);
            }
        } else {
            if (getActivity() != null) {
                getActivity().finish();
            }
            stopOnCreateViewTrace();
            return this.rootView;
        }
        stopOnCreateViewTrace();
        return this.rootView;
    }

    @Override
    public final void onResume() {
        startOnResumeTrace();
        super.onResume();
        // Runs on every resume because the cart item and its quantity may have changed while the
        // fragment was paused.
        updateControlsEnabled();
        updateQuantityText();
        if (this.needsTrackingRefresh) {
            MDCart.getInstance().removeItemsForUpsell(MD_UPSELL_TYPE.POPSOCKET);
            this.needsTrackingRefresh = false;
        }
        stopOnResumeTrace();
    }

    @Override
    public final void onStart() {
        startOnStartTrace();
        super.onStart();
        stopOnStartTrace();
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Marks the product JSON as no longer synced once the page stops; onExitRequested later
        // reads this flag.
        MDProductJsonManager.INSTANCE.setSynced(false);
    }

    @Override
    public final void onDestroy() {
        // The listener is cleared only while it still points at this fragment, so a registration
        // made by another instance is left alone.
        if (MDUpsellManager.getInstance().addAndRemoveListener == this) {
            MDUpsellManager.getInstance().addAndRemoveListener = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        startOnViewCreatedTrace(savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
        stopOnViewCreatedTrace();
    }

    @Override
    public final void release() {
        super.release();
        // Drops the adapter after the base class has released its own resources.
        this.pagerAdapter = null;
    }

    @Override
    public final List getItems() {
        // Replaces the cached items with a fresh cart snapshot on every call.
        this.items = MDCart.getInstance().getItemsSnapshot();
        return this.items;
    }

    /**
     * Returns false only when there is no current cart item; otherwise it returns true even when
     * the quantity is zero and nothing is stored.
     */
    @Override
    public final boolean isUpsellReady() {
        MDCart.MDCartItem localCartItem = this.currentItem;
        if (localCartItem == null) {
            return false;
        }
        MDProductFactory.MDSKUInfo skuInfo = this.skuInfo;
        // The quantity comes from the tag that updateQuantityText sets on chooseQuantity, so that
        // method must have run first. The tag holds the count as a number, for example 3 for three
        // grips, and a missing tag counts as zero.
        Object quantityTag = this.chooseQuantity.getTag();
        int quantity = quantityTag == null ? 0 : Integer.parseInt(quantityTag.toString());
        if (quantity > 0) {
            if (TextUtils.isEmpty(this.selectedItemId)) {
                this.selectedItemId = this.currentItem.itemId;
            }
            // Starts from a new item for the template and then takes the last pending item whose
            // first cart item has selectedItemId. Each pending item must therefore hold at least
            // one cart item.
            PopSocketItem targetItem = new PopSocketItem(this.templateId);
            for (PopSocketItem item : PopSocketItemManager.getInstance().pendingItems) {
                if (TextUtils.equals(this.selectedItemId, item.cartItems.get(0).itemId)) {
                    targetItem = item;
                }
            }
            String sku = skuInfo.getSku();
            // Top products are stored under the add-another product id instead of the sku's own
            // code.
            if (PopSocketItemManager.getInstance().isTopProduct()) {
                sku = skuInfo.getAddAnotherProductId();
            }
            ArrayList<PopSocketPhoto> photos = targetItem.photos;
            ArrayList<MDCart.MDCartItem> list = targetItem.cartItems;
            PhotoEditHelperBase.ImageMeta initialMeta = null;
            PopSocketPhoto photo = photos != null && photos.size() > 0 ? photos.get(0) : null;
            ArrayList<PopSocketPhoto> targetPhotos = targetItem.photos;
            if (targetPhotos != null && targetPhotos.size() > 0) {
                photo = targetPhotos.get(0);
            }
            if (photo != null) {
                initialMeta = photo.editMeta;
            }
            // Writes the sku, quantity and first photo's edit meta into the cart item. For
            // example, with a quantity tag of 3 the cart item gets size count 3 for that sku.
            localCartItem.setSizeWithMeta(sku, quantity, initialMeta);
            targetItem.skuKey = sku;
            targetItem.quantity = quantity;
            // The pending item's cart list is reduced to exactly this one cart item.
            list.clear();
            list.add(localCartItem);
            this.selectedItemId = localCartItem.itemId;
            // The target's photos are replaced with the photos of the template's shared item,
            // which the PCUView was built from.
            PopSocketItem template = PopSocketItemManager.getInstance().getOrCreateItem(this.templateId);
            if (template != null) {
                targetPhotos.clear();
                targetPhotos.addAll(template.photos);
            }
            captureDesign();
            // Must run after captureDesign, because the label is read from MDUpsellManager's
            // localPhotoItemId.
            targetItem.label = MDUpsellManager.getInstance().localPhotoItemId;
            ArrayList<PopSocketItem> pendingItems = PopSocketItemManager.getInstance().pendingItems;
            // The contains check keeps a reused pending item from being listed twice.
            if (!pendingItems.contains(targetItem)) {
                pendingItems.add(targetItem);
            }
            // The extra items are rebuilt from scratch, one label per pending item; two pending
            // items give two labels.
            MDUpsellManager.getInstance().getExtraItems().clear();
            for (PopSocketItem pendingItem : PopSocketItemManager.getInstance().pendingItems) {
                MDUpsellManager.getInstance().getExtraItems().add(pendingItem.label);
            }
            this.hasAddedItem = true;
        }
        // Runs on every call, including calls with a zero quantity where nothing was stored.
        for (PopSocketItem pendingItem : PopSocketItemManager.getInstance().pendingItems) {
            pendingItem.restoreCartItems();
        }
        // Registering here makes onAdded and onRemoved reach this fragment; onDestroy undoes it.
        MDUpsellManager.getInstance().addAndRemoveListener = this;
        return true;
    }

    @Override
    public final void refreshPager() {
        super.refreshPager();
        // Uses retry true, so this banner reload posts no PopSocketDelayedRefresh of its own.
        loadBannerImage(true);
        DeviceExtUtil.limitContentWidth(this.bannerLayout, getActivity(), true);
        DeviceExtUtil.limitContentWidth(this.controlsLayout, getActivity(), true);
        if (this.contentLayout != null) {
            this.contentLayout.addOnLayoutChangeListener(this.layoutChangeListener);
        }
        // An open add-another dialog is laid out again so it follows the page's new layout.
        if (this.addAnotherDialog != null && this.addAnotherDialog.isShowing()) {
            this.addAnotherDialog.layoutViews();
        }
    }

    @Override
    public final void onAdded() {
        // The next onResume sees this flag and removes the POPSOCKET upsell items from the cart.
        this.needsTrackingRefresh = true;
        if (MDUpsellManager.getInstance().getCartItem() != null) {
            this.currentItem = MDUpsellManager.getInstance().getCartItem();
        }
    }

    @Override
    public final void onRemoved(boolean replaceMode) {
    }

    @Override
    public final void trackPageView() {
        McTrackingUtils.trackMcMenuDesignSizeView("mc_popsocket");
    }

    @Override
    public final void onAttachActivity(Activity activity) {
        // Clears the upsell state, marks the item manager ready and recreates the activity, so the
        // page is rebuilt from the reset state.
        MDUpsellManager.getInstance().resetState();
        PopSocketItemManager.getInstance().ready = true;
        getActivity().recreate();
    }

    @Override
    public final void onStateChanged(boolean success) {
        // Nothing happens once the activity is gone or destroyed.
        if (getActivity() != null && !getActivity().isDestroyed()) {
            if (success) {
                // On success, current ids are cleared only when data is ready and there is no
                // type-49 product, and the add-another click handler then takes over with the open
                // dialog.
                if (PopSocketItemManager.getInstance().isDataReady()) {
                    if (!MDProductJsonManager.hasProductType49()) {
                        MDProductJsonManager.clearCurrentIds();
                    }
                }
                DynamicBottomButtonClickListener.INSTANCE.onAddAnotherClick(this, this.addAnotherDialog);
                return;
            }
            // The failure path needs addAnotherDialog to exist, because it dismisses the dialog
            // before it refreshes prices.
            this.addAnotherDialog.dismiss();
            ((MDUpsellActivity) getActivity()).refreshPrices();
            // Every pending item is relabelled with the current local photo item id before child
            // cart items are linked and the pending state is reset.
            for (int i = 0; i < PopSocketItemManager.getInstance().pendingItems.size(); i++) {
                PopSocketItem item = PopSocketItemManager.getInstance().pendingItems.get(i);
                if (item != null) {
                    item.label = MDUpsellManager.getInstance().localPhotoItemId;
                }
            }
            MDProductJsonManager.linkChildCartItems();
            MDProductJsonManager.resetPendingState();
        }
    }

    @Override
    public final void displayPhoto(MDProductFactory.MDSKUInfo skuInfo, Bitmap photo, ViewGroup parent, ViewGroup.LayoutParams layoutParams, ImageTouchView imgView, boolean hasMaskOverlay, DisplayPhotoParams params) {
    }

    @Override
    public final void displayTemplate(ViewGroup templateContainer, PhotoFrameTemplate template, int photoWidth, int photoHeight, int numImages, DisplayPhotoParams params) {
    }

    /**
     * Picks what leaving the page does. For example, when data is not ready, no sync is pending,
     * there are no pending items and the JSON is not synced, a current cart item leads to payment
     * completion and no cart item leads to going back and resetting.
     */
    public final void onExitRequested() {
        ArrayList<PopSocketItem> pendingItems = PopSocketItemManager.getInstance().pendingItems;
        if (pendingItems == null) {
            ((MDUpsellActivity) getActivity()).handleBack();
            PopSocketItemManager.getInstance().reset();
            return;
        }
        // When data is ready, a type-49 product asks for confirmation. Otherwise pending items or
        // a missing cart item mean going back, restoring the last product and resetting, and a
        // cart item with nothing pending completes payment.
        boolean isDataReady = PopSocketItemManager.getInstance().isDataReady();
        if (!isDataReady) {
            if (MDProductJsonManager.cartSyncPending) {
                showExitDialog();
            } else if (pendingItems.size() != 0 || MDProductJsonManager.INSTANCE.isSynced()) {
                showExitDialog();
            } else if (this.currentItem != null) {
                ((MDUpsellActivity) getActivity()).onPaymentComplete();
            } else {
                ((MDUpsellActivity) getActivity()).handleBack();
                PopSocketItemManager.getInstance().reset();
            }
        } else if (MDProductJsonManager.hasProductType49()) {
            showExitDialog();
        } else if (!pendingItems.isEmpty() || this.currentItem == null) {
            ((MDUpsellActivity) getActivity()).handleBack();
            MDUpsellManager.getInstance().restoreLastProduct();
            PopSocketItemManager.getInstance().reset();
        } else {
            ((MDUpsellActivity) getActivity()).onPaymentComplete();
        }
    }

    /**
     * With a cart item, the label and tag show that item's count for the current sku. For example,
     * 3 picks the plural format and sets the tag to 3. A count of zero or less leaves both
     * unchanged.
     */
    public final void updateQuantityText() {
        if (this.currentItem != null) {
            int quantity = this.currentItem.getSizeCount(this.skuInfo.getSku());
            if (quantity <= 0) {
                return;
            }
            if (PopSocketItemManager.getInstance().isTopProduct()) {
                this.chooseQuantity.setText(String.format(AppInfo.getApplication().getString(quantity > 1 ? R.string.TXT_POPSOCKET_TOPS : R.string.TXT_POPSOCKET_TOP), new Object[]{Integer.valueOf(quantity)}));
            } else {
                String gripFormat = AppInfo.getApplication().getString(quantity > 1 ? R.string.TXT_POPSOCKET_GRIPS : R.string.TXT_POPSOCKET_GRIP);
                Object[] formatArgs = new Object[1];
                formatArgs[0] = Integer.valueOf(quantity);
                this.chooseQuantity.setText(String.format(gripFormat, formatArgs));
            }
            this.chooseQuantity.setTag(Integer.valueOf(quantity));
            // removeFinish is called for the sku only after a positive count has been shown.
            this.currentItem.removeFinish(this.skuInfo.getSku());
            return;
        }
        // With no cart item, the singular text for one is shown and the tag is set to 1, so
        // isUpsellReady sees a quantity of 1.
        if (PopSocketItemManager.getInstance().isTopProduct()) {
            this.chooseQuantity.setText(String.format(AppInfo.getApplication().getString(R.string.TXT_POPSOCKET_TOP), new Object[]{Integer.valueOf(1)}));
        } else {
            this.chooseQuantity.setText(String.format(AppInfo.getApplication().getString(R.string.TXT_POPSOCKET_GRIP), new Object[]{Integer.valueOf(1)}));
        }
        this.chooseQuantity.setTag(Integer.valueOf(1));
    }

    public final void loadBannerImage(boolean retry) {
        // applyBannerTopMargin also acts on bannerImage before it returns the object that holds
        // the banner url.
        String imageUrl = ViewUtils2.applyBannerTopMargin(MDUpsellManager.getInstance().getCurrentProduct(), this.bannerImage).getBannerUrlValue();
        // With no url, only the first load posts refresh code 1; a retry does nothing.
        if (TextUtils.isEmpty(imageUrl)) {
            if (!retry) {
                new Handler().post(new PopSocketDelayedRefresh(this, 1));
            }
        } else if (imageUrl.endsWith("jpg") || imageUrl.endsWith("jpeg") || imageUrl.endsWith("png")) {
            String postFix;
            // "_free" is used when the cart has no items of the current upsell type, and top
            // products always use "_add_another".
            if (MDCart.getInstance().getItemsForUpsell(MDUpsellManager.getInstance().getCurrentProduct().getUpsellType()).size() == 0) {
                postFix = "_free";
            } else {
                postFix = "";
            }
            if (PopSocketItemManager.getInstance().isTopProduct()) {
                postFix = "_add_another";
            }
            // the device type decides which part of the file name takes the suffix
            int ordinal = DeviceUtil.checkDeviceType(AppInfo.getApplication()).ordinal();
            // Device type 0 puts the suffix before "_ipad" and type 2 before "_aspect_ratio_2".
            // Other types put it before the extension, for example "banner.png" becomes
            // "banner_free.png". String.replace changes every occurrence.
            if (ordinal == 0) {
                imageUrl = imageUrl.replace("_ipad", postFix + "_ipad");
            } else if (ordinal == 2) {
                imageUrl = imageUrl.replace("_aspect_ratio_2", postFix + "_aspect_ratio_2");
            } else if (imageUrl.endsWith("png")) {
                imageUrl = imageUrl.replace(".png", postFix + ".png");
            } else if (imageUrl.endsWith("jpg")) {
                imageUrl = imageUrl.replace(".jpg", postFix + ".jpg");
            } else if (imageUrl.endsWith("jpeg")) {
                imageUrl = imageUrl.replace(".jpeg", postFix + ".jpeg");
            }
            MDResourceHelper.getInstance().loadImageFullSize(imageUrl, this.bannerImage, (url, view, bitmap) -> {
                // As with a live banner, only the first load posts the follow-up rebuild.
                if (!retry) {
                    new Handler().post(new PopSocketDelayedRefresh(this, 0));
                }
            });
        } else {
            // The callback posts the first-load refresh itself, using code 0 on success and code 1
            // on failure.
            ApiClient.request(ApiClient.getService(ApiStores.class).getJSONFromUrl(imageUrl), new BannerJsonCallback(retry));
        }
    }

    /**
     * Does nothing when the activity is gone or either container size is zero or less. Otherwise
     * it empties contentLayout first, so each call leaves at most one PCUView in it.
     */
    public final void buildPcuView(int containerWidth, int containerHeight) {
        if (getActivity() != null && containerWidth > 0 && containerHeight > 0) {
            this.contentLayout.removeAllViews();
            String templateId = this.templateId;
            PopSocketItem item = PopSocketItemManager.getInstance().getOrCreateItem(templateId);
            if (PopSocketTemplateManager.getInstance().getTemplate(templateId) != null) {
                HashMap overlays = PopSocketTemplateManager.getInstance().templatesByCategory;
                PopSocketOverlay overlay;
                if (overlays == null) {
                    overlay = null;
                } else {
                    overlay = (PopSocketOverlay) overlays.get("portrait");
                }
                // Without a "portrait" overlay the method returns with contentLayout already
                // emptied.
                if (overlay == null) {
                    return;
                }
                // TemplateManager keeps the overlay's url in label, its size in x and y, and its
                // left, top, right and bottom edges in width, height, rotation and opacity.
                String overlayUrl = overlay.label;
                EaselTemplate template = new PhotoFrameTemplate();
                template.originX = (int) overlay.x;
                template.originY = (int) overlay.y;
                template.frame = new RectF(overlay.width, overlay.height, overlay.rotation, overlay.opacity);
                // Eight zero color entries are set on the easel template.
                template.colors = new int[]{0, 0, 0, 0, 0, 0, 0, 0};

                // layout of the overlay, the sample, the mask and every photo slot, keyed by name
                PopSocketItem templateItem = PopSocketItemManager.getInstance().getOrCreateItem(templateId);
                HashMap viewParams;
                if (templateItem == null) {
                    viewParams = null;
                } else {
                    PopSocketTemplate popSocketTemplate = PopSocketTemplateManager.getInstance().getTemplate(templateId);
                    viewParams = new HashMap<>();
                    RectF frame = new RectF(template.frame);
                    // Everything below is scaled by this factor. For example, a 1000x800
                    // container, an origin of 500x500 and a scale of 1.6 give an overlay layout of
                    // 799x799, with left margin (1000-799)/2=100 and top margin (800-799)/2=0
                    // under integer division.
                    float scale = ViewUtil.getScaleForFitCenter(containerWidth, containerHeight, template.originX, template.originY);
                    PCUView.ViewParams overlayParams = new PCUView.ViewParams();
                    overlayParams.width = -1;
                    overlayParams.height = -1;
                    overlayParams.leftMargin = 0;
                    overlayParams.topMargin = 0;
                    overlayParams.url = overlayUrl;
                    overlayParams.size = new PointF(template.originX, template.originY);
                    viewParams.put("overlay", overlayParams);
                    PCUView.ViewParams overlayLayoutParams = new PCUView.ViewParams();
                    // One pixel is taken off the rounded width and height before centering.
                    overlayLayoutParams.width = Math.round(template.originX * scale) - 1;
                    int overlayHeight = overlayLayoutParams.height = Math.round(template.originY * scale) - 1;
                    int overlayLeft = (containerWidth - overlayLayoutParams.width) / 2;
                    int overlayTop = (containerHeight - overlayHeight) / 2;
                    overlayLayoutParams.leftMargin = overlayLeft;
                    overlayLayoutParams.topMargin = overlayTop;
                    viewParams.put("overlay_layout", overlayLayoutParams);
                    PCUView.ViewParams sampleParams = new PCUView.ViewParams();
                    // The sample and the mask share the frame's scaled geometry. With the +0.0F
                    // and -0.0F terms having no effect, a frame left of 50 at scale 1.6 gives a
                    // margin of 80.
                    sampleParams.width = (int) ((frame.width() + 0.0F) * scale);
                    sampleParams.height = (int) ((frame.height() + 0.0F) * scale);
                    sampleParams.leftMargin = (int) ((frame.left - 0.0F) * scale);
                    sampleParams.topMargin = (int) ((frame.top - 0.0F) * scale);
                    sampleParams.url = popSocketTemplate.thumbnailPath;
                    viewParams.put("sample", sampleParams);
                    PCUView.ViewParams maskParams = new PCUView.ViewParams();
                    maskParams.width = (int) ((frame.width() + 0.0F) * scale);
                    maskParams.height = (int) ((frame.height() + 0.0F) * scale);
                    maskParams.leftMargin = (int) ((frame.left - 0.0F) * scale);
                    maskParams.topMargin = (int) ((frame.top - 0.0F) * scale);
                    maskParams.url = popSocketTemplate.title;
                    viewParams.put("mask_layer", maskParams);
                    for (PopSocketPhotoSlot slot : (ArrayList<PopSocketPhotoSlot>) popSocketTemplate.layers) {
                        String slotId = slot.id;
                        PCUView.ViewParams slotParams = new PCUView.ViewParams();
                        // A slot with a matching photo gets the edit meta, plus the URI and id of
                        // the manager's current cart item when there is one. A slot without a
                        // photo keeps no url.
                        for (PopSocketPhoto photo : templateItem.photos) {
                            if (!slotId.equals(photo.slot)) {
                                continue;
                            }
                            MDCart.MDCartItem cartItem = MDUpsellManager.getInstance().getCartItem();
                            if (cartItem != null) {
                                slotParams.url = cartItem.uri;
                                slotParams.cartItemId = cartItem.itemId;
                            }
                            slotParams.imageMeta = photo.editMeta;
                            break;
                        }
                        // slot position and size are relative to the mask layer
                        slotParams.width = (int) Math.ceil(maskParams.width * slot.width);
                        slotParams.height = (int) Math.ceil(maskParams.height * slot.height);
                        slotParams.leftMargin = (int) (slot.x * maskParams.width);
                        slotParams.topMargin = (int) (slot.y * maskParams.height);
                        // The corner radii take the mask pixel values multiplied by the same scale
                        // as the layout.
                        slotParams.cornerRadii = new float[slot.maskPixels.length];
                        for (int i = 0; i < slot.maskPixels.length; i++) {
                            slotParams.cornerRadii[i] = slot.maskPixels[i] * scale;
                        }
                        MDProductFactory.MDSKUInfo info = templateItem.getSkuInfo();
                        if (info != null) {
                            // The sku's width and height strings must parse as floats. The slot's
                            // print size is that size times the slot fractions, so width "2" with
                            // slot width 0.5 gives 1.
                            float printWidth = Float.parseFloat(info.getWidth());
                            float printHeight = Float.parseFloat(info.getHeight());
                            slotParams.size = new PointF(printWidth * slot.width, printHeight * slot.height);
                        }
                        slotParams.addIconSize = DeviceUtil.dipToPixels(AppInfo.getApplication(), 40.0F);
                        slotParams.zoomScale = 1.1F;
                        slotParams.addPhotoText = FPLocalize.getString(R.string.TXT_ADD_PHOTO);
                        slotParams.slotName = slotId;
                        slotParams.addPhotoAreaSize = DeviceUtil.dipToPixels(AppInfo.getApplication(), 60.0F);
                        slotParams.addPhotoTextColor = ContextCompat.getColor(AppInfo.getApplication(), R.color.pcu_add_image_txt_color);
                        slotParams.addPhotoBackgroundColor = ContextCompat.getColor(AppInfo.getApplication(), R.color.pcu_add_image_background_color);
                        viewParams.put(slotId, slotParams);
                    }
                }

                // Slot ids are listed in the template's layer order, in parallel with the params
                // map built above.
                PopSocketTemplate slotTemplate = PopSocketTemplateManager.getInstance().getTemplate(templateId);
                ArrayList slotIds;
                if (slotTemplate == null) {
                    slotIds = null;
                } else {
                    slotIds = new ArrayList<>();
                    for (PopSocketPhotoSlot slot : (ArrayList<PopSocketPhotoSlot>) slotTemplate.layers) {
                        slotIds.add(slot.id);
                    }
                }
                ArrayList extraItems = new ArrayList<>();
                PCUView.ViewFlag flag = new PCUView.ViewFlag(true, true, true, false);
                FragmentActivity activity = getActivity();
                PageListener listener = new PageListener(item);
                PCUView view;
                // An empty template id is logged and gives a null view, and so does a null item
                // for the template.
                if (TextUtils.isEmpty(templateId)) {
                    Log.e("PopSocketViewManager", "template id == null!");
                    view = null;
                } else if (PopSocketItemManager.getInstance().getOrCreateItem(templateId) != null) {
                    view = new PCUView(activity);
                    view.initStaticLayout(activity, viewParams, slotIds, extraItems, flag, listener);
                    ClarityUtil.maskViewClarity(view);
                } else {
                    view = null;
                }
                this.pcuView = view;
                this.contentLayout.addView(view);
            }
        }
    }

    public final void updateControlsEnabled() {
        // Once an item has been added the controls are left as they are; before that, purchasing
        // is enabled only when there is a current cart item.
        if (!this.hasAddedItem) {
            this.chooseQuantity.setEnabled(true);
            this.chooseQuantityText.setEnabled(true);
            this.chooseQuantityLayout.setEnabled(true);
            this.purchaseButton.setEnabled(this.currentItem != null);
        }
    }

    public final void showExitDialog() {
        // In save mode the page goes straight back without asking.
        if (this.saveMode) {
            ((MDUpsellActivity) getActivity()).handleBack();
            return;
        }
        // The exit dialog offers exit and checkout through PopSocketDialogListener with codes 0
        // and 1, and continue through DismissDialogListener. Its message depends on whether the
        // product is a top.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.TXT_ARE_YOU_SURE);
        builder.setMessage(PopSocketItemManager.getInstance().isTopProduct() ? R.string.TXT_POP_TOP_EXIT_MSG : R.string.TXT_POP_SOCKET_EXIT_MSG);
        builder.setPositiveButton(R.string.TXT_BUTTON_EXIT, new PopSocketDialogListener(this, 0));
        builder.setNegativeButton(R.string.TXT_MASK_EXIT_CONTINUE, new DismissDialogListener(27));
        builder.setNeutralButton(R.string.common_checkout, new PopSocketDialogListener(this, 1));
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogShowListener(this, dialog, 7));
        dialog.show();
    }
}
