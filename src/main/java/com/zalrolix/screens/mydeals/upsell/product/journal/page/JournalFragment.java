/*
 * Hosts the journal design screen: a two-page ViewPager shows the journal's front at index 0 and
 * its back at index 1, each page a JournalView placed inside a template overlay, with side labels,
 * a quantity selector and a purchase button. onCreateView resolves the template and SKU, builds
 * the pager and its listeners, and binds the shared current JournalItem held by JournalItemManager
 * to the pages. A purchase tap runs isUpsellReady, which may first warn about captions and then
 * calls saveJournalToCart to write the item into MDCart. After the save, either an add-another
 * dialog appears or prices are refreshed. displayTemplate lays out the editable pages and
 * createPhotoView builds read-only ones, and both scale the template frame to fit the container.
 */
package com.zalrolix.screens.mydeals.upsell.product.journal.page;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.android.ViewUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDCart.MDCartItem;
import com.zalrolix.common.MDProductJsonManager;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory.MDSKUInfo;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper;
import com.zalrolix.screens.mydeals.upsell.base.DisplayPhotoParams;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellActivity;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory.DynamicBottomButtonClickListener;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalCaption;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalItem;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalItemManager;
import com.zalrolix.screens.mydeals.upsell.product.journal.template.JournalTemplate;
import com.zalrolix.screens.mydeals.upsell.product.journal.template.JournalTemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.journal.view.JournalView;
import com.zalrolix.screens.mydeals.upsell.product.journal.view.JournalViewManager;
import com.zalrolix.screens.mydeals.upsell.template.EaselTemplate;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.utils.MDAmplitudeEventHelper;
import com.zalrolix.views.AddAnotherDialog;
import com.zalrolix.views.ImageTouchView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * Fragment for designing a journal product.
 */
public class JournalFragment extends MDBaseDesignFragment implements MDUpsellManager.IUpsellAddAndRemoveListener, AddAnotherDialog.ClickCallBack {

    // Template id passed as argument
    public String templateId;
    // To keep track the base photo size used on the photo frames in portrait
    public int baseHeight = 0;
    // To keep track the base photo size used on the photo frames in portrait
    public int baseWidth = 0;

    /**
     * chooseQuantity's text is the quantity that saveJournalToCart parses and
     * updateQuantityDisplay writes.
     */
    public LinearLayout chooseQuantityLayout, ctrlsLayout;
    public TextView chooseQuantity, chooseQuantityLabel, frontText, backText;

    /**
     * Tappable label areas; each one selects its pager page through JournalPageClickListener.
     */
    public RelativeLayout frontLayout, backLayout;
    /**
     * Boxes around the front and back labels. The box for the selected page gets the highlight
     * drawable and the other box has its background cleared.
     */
    public LinearLayout frontMugLayout, backMugLayout;
    /**
     * Each stub gets a posted JournalPageRunnable step (1 for the front, 2 for the back) that runs
     * after the stub is laid out.
     */
    public ViewGroup frontViewStub, backViewStub;

    /**
     * Read by photoLoadingListener; while this is null, photo-load callbacks do nothing.
     */
    public JournalView journalView;
    public AppCompatButton purchaseButton;
    /**
     * Created in saveJournalToCart when the SKU has an add-another PO; onStateChanged dismisses it
     * when the user declines.
     */
    public AddAnotherDialog addAnotherDialog;

    // Index of the front page
    public static final int FRONT_PAGE_INDEX = 0;

    /**
     * Loaded only when onCreateView reads templateId from the arguments, and cleared in
     * onAttachActivity. displayTemplate and createPhotoView add a JournalView only while this is
     * non-null.
     */
    public JournalTemplate journalTemplate;
    /**
     * Captured in onAdded. The next saveJournalToCart detaches it from the cart and from the item
     * list, then sets it back to null.
     */
    public JournalItem pendingItem;

    /**
     * Redraws the fragment's current journal view whenever a photo finishes loading.
     */
    public final JournalView.PhotoLoadingListener photoLoadingListener = new JournalView.PhotoLoadingListener() {
        @Override
        public final void onPhotoLoaded() {
            JournalView journalView = JournalFragment.this.journalView;
            if (journalView != null) {
                journalView.refreshPage();
            }
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        startOnCreateTrace();
        super.onCreate(savedInstanceState);
        stopOnCreateTrace();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        startOnCreateViewTrace(savedInstanceState);
        // When finishIfNoUpsell returns false, the trace is closed and no view is created.
        if (!finishIfNoUpsell()) {
            stopOnCreateViewTrace();
            return null;
        }
        rootView = inflater.inflate(R.layout.md_fragment_upsell_journal, container, false);
        rootView.setBackgroundColor(Color.WHITE);
        frontLayout = rootView.findViewById(R.id.front_layout);
        backLayout = rootView.findViewById(R.id.back_layout);
        frontMugLayout = rootView.findViewById(R.id.front_mug_layout);
        backMugLayout = rootView.findViewById(R.id.back_mug_layout);
        frontViewStub = rootView.findViewById(R.id.front_view_stub);
        backViewStub = rootView.findViewById(R.id.back_view_stub);
        chooseQuantityLayout = rootView.findViewById(R.id.choose_quantity_layout);
        viewPager = rootView.findViewById(R.id.pager);
        chooseQuantity = rootView.findViewById(R.id.choose_quantity);
        chooseQuantityLabel = rootView.findViewById(R.id.choose_quantity_text);
        purchaseButton = rootView.findViewById(R.id.button_purchase);
        frontText = rootView.findViewById(R.id.front_txt);
        backText = rootView.findViewById(R.id.back_txt);

        ctrlsLayout = rootView.findViewById(R.id.layout_ctrls);
        // refreshPager applies the same width limit again after each pager refresh.
        DeviceExtUtil.limitContentWidth(ctrlsLayout, getActivity(), true, true);

        // Prepare for the current template and slots
        if (templateId == null && getArguments() != null) {
            // The template is looked up only when templateId was not already set. Otherwise the
            // existing journalTemplate is kept.
            templateId = getArguments().getString("templateId");
            journalTemplate = JournalTemplateManager.getTemplate(templateId);
        }
        Log.i("JournalFragment", "onCreateView mTemplateId " + templateId);

        // Initialize the SKU info
        List<MDSKUInfo> listOfSku = MDUpsellManager.getInstance().getCurrentProduct().getSkus();
        // The SKU is the product SKU whose code equals the first slot the saved item's cart entry
        // holds for the current product type. For example, slots ["x"] with product SKUs [a, x]
        // picks x. With no saved item, no cart items or no slots, the first product SKU is used.
        // If a slot matches no SKU, skuInfo keeps its previous value.
        JournalItem item = (JournalItem) JournalItemManager.getInstance().itemsByUid.get(templateId);
        if (item != null && item.cartItems != null && !item.cartItems.isEmpty()) {
            MDCartItem cartItem = item.getCartItem();
            List<String> slots = cartItem.getSlotsForType(MDUpsellManager.getInstance().getProductType());
            if (!slots.isEmpty()) {
                String slotSku = slots.get(0);
                for (MDSKUInfo ski : listOfSku) {
                    if (TextUtils.equals(slotSku, ski.getSku())) {
                        skuInfo = ski;
                        break;
                    }
                }
            } else {
                skuInfo = listOfSku.get(0);
            }

        } else {
            skuInfo = listOfSku.get(0);
        }
        // Runs after skuInfo is chosen, because updateQuantityDisplay reads its SKU when it clears
        // finishes on cart items.
        updateQuantityDisplay();

        MDUpsellFrom lastFrom = MDUpsellManager.getInstance().getUpsellFromInternal();
        // Deeplink and drawer entries show Continue and all other entries show Add to Order. A
        // non-empty designButtonName overrides both.
        if (MDUpsellFrom.isFromDeeplink(lastFrom) || MDUpsellFrom.isFromDrawer(lastFrom)) {
            purchaseButton.setText(FPLocalize.getString(R.string.TXT_BUTTON_CONTINUE));
        } else {
            purchaseButton.setText(FPLocalize.getString(R.string.TXT_ADD_TO_ORDER));
        }
        if (!TextUtils.isEmpty(designButtonName)) {
            purchaseButton.setText(designButtonName);
        }
        // Set up the pager
        pagerAdapter = new MDBaseUpsellFragment.TemplateImagePagerAdapter(this, templateId);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setBackgroundColor(0xFF0000);
        viewPager.setBackgroundResource(R.drawable.empty);
        // Pages are stacked in place and cross-faded rather than slid; see FadeInOutTransformer.
        viewPager.setPageTransformer(true, new FadeInOutTransformer());
        /**
         * Fragment has no size when onCreate, we must run later
         */
        final Handler handler = new Handler();
        // Step 0 of JournalPageRunnable is posted 10 ms later on this thread's looper.
        handler.postDelayed(new JournalPageRunnable(this, 0), 10);

        /*
         * Add event change listener for the view pager
         * */
        viewPager.addOnPageChangeListener(new JournalFragment$2(this));
        try {
            // Replaces ViewPager's private mScroller field through reflection, so page changes use
            // ViewPagerScroller with an accelerating interpolator. If the field is missing or
            // cannot be set, the default scroller stays and the error is logged.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(viewPager.getContext(), new AccelerateInterpolator());
            mScroller.set(viewPager, scroller);
            // Set after installation; every startScroll reads the value when it is called, so only
            // the first scroll needs it in place.
            scroller.scrollDuration = 500;
        } catch (NoSuchFieldException | IllegalAccessException e) {
            LoggerUtil.logException("exception:", e);
        }
        // A stored item for this template is reused, and its cart item becomes currentItem and is
        // registered with MDUpsellManager. Otherwise a new item bound to the chosen SKU is
        // created, and currentItem is left untouched.
        JournalItem journalItem = (JournalItem) JournalItemManager.getInstance().itemsByUid.get(templateId);
        if(null == journalItem) {
            journalItem = new JournalItem(templateId);
            journalItem.skuKey = skuInfo.getSku();
        }else{
            currentItem = journalItem.getCartItem();
            MDUpsellManager.getInstance().setCartItemId(journalItem.getCartItem());
        }
        // From here on, this item is the shared current item that the other methods read through
        // JournalItemManager.
        JournalItemManager.getInstance().setCurrentJournalItem(journalItem);
        // The quantity selector is hidden for the PCU deeplink entry. For every other entry it is
        // shown and opens through a JournalPhotoClickListener bound to this item.
        if (MDUpsellManager.getInstance().getUpsellFromInternal() == MDUpsellFrom.PCU_FROM_DEEPLINK) {
            chooseQuantityLayout.setVisibility(View.GONE);
        }else{
            chooseQuantityLayout.setVisibility(View.VISIBLE);
            chooseQuantityLayout.setOnClickListener(new JournalPhotoClickListener(this, journalItem));
        }
        // Refresh views
        for (int i = 0; i < viewPager.getChildCount(); ++i) {
            View nowView = viewPager.getChildAt(i);
            RelativeLayout photoLayout = ((ViewGroup)nowView).findViewById(R.id.photo_view_layout);
            JournalView view = (JournalView) photoLayout.getChildAt(0);
            JournalTemplate template = JournalTemplateManager.getTemplate(templateId);
            view.journalItem = journalItem;
            view.template = template;
            view.refreshPage();
        }
        // This local shadows the currentItem field and holds the selected page index. It sets the
        // initial label highlight the same way JournalFragment$2 does on page changes.
        int currentItem = viewPager.getCurrentItem();
        if (currentItem == FRONT_PAGE_INDEX) {
            frontMugLayout.setBackgroundResource(R.drawable.holidaycard_fontcolor_box);
            backMugLayout.setBackground(null);
        } else if (currentItem == FRONT_PAGE_INDEX + 1) {
            frontMugLayout.setBackground(null);
            backMugLayout.setBackgroundResource(R.drawable.holidaycard_fontcolor_box);
        }

        frontViewStub.post(new JournalPageRunnable(this, 1));
        // Underline the page labels
        frontText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        frontText.getPaint().setAntiAlias(true);

        backViewStub.post(new JournalPageRunnable(this, 2));
        backText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        backText.getPaint().setAntiAlias(true);


        // Front maps to page 0 and back to page 1.
        frontLayout.setOnClickListener(new JournalPageClickListener(this, FRONT_PAGE_INDEX));
        backLayout.setOnClickListener(new JournalPageClickListener(this, FRONT_PAGE_INDEX + 1));
        // Purchase taps go through the debounced JournalFragment$1, which calls isUpsellReady.
        purchaseButton.setOnClickListener(new JournalFragment$1(this));
        stopOnCreateViewTrace();
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        startOnViewCreatedTrace(savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
        stopOnViewCreatedTrace();
    }

    @Override
    public final void onStart() {
        startOnStartTrace();
        super.onStart();
        stopOnStartTrace();
    }

    @Override
    public final void onResume() {
        startOnResumeTrace();
        super.onResume();
        boolean isCarInfoReady;
        // Purchase is enabled only when the shared current item exists and its getCartItem returns
        // non-null.
        isCarInfoReady = JournalItemManager.getInstance().currentItem != null && JournalItemManager.getInstance().currentItem.getCartItem() != null;

        chooseQuantity.setEnabled(true);
        chooseQuantityLabel.setEnabled(true);
        chooseQuantityLayout.setEnabled(true);
        purchaseButton.setEnabled(isCarInfoReady);
        // updateQuantityDisplay sets item.quantity to 0 after showing it. A second call in a row
        // therefore returns early and keeps the text already displayed.
        updateQuantityDisplay();
        stopOnResumeTrace();
    }

    /**
     * Refresh the {@link ViewPager}
     */
    @Override
    public final void refreshPager() {
        super.refreshPager();
        DeviceExtUtil.limitContentWidth(ctrlsLayout, getActivity(), true, true);
        if (pagerAdapter != null) {
            // The remaining refresh work runs on the pager's next layout, through
            // JournalLayoutChangeListener.
            viewPager.addOnLayoutChangeListener(new JournalLayoutChangeListener(this));
        }
    }

    /**
     * Gets invoked when user clicks the CTA button.
     */
    @Override
    public final boolean isUpsellReady(){
        // JournalItemManager's current item must be non-null here. If its caption needs an update,
        // a Proceed/Back dialog is shown and false is returned, and the dialog's listeners decide
        // what happens next.
        if (JournalItemManager.getInstance().currentItem.needsCaptionUpdate()) {
            try {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                dialogBuilder.setMessage(R.string.TXT_JOURNAL_WARNING_TXT_EDIT);
                AlertDialog dialog = dialogBuilder.setPositiveButton(R.string.TXT_PROCEED, new JournalDialogClickListener(this, 1))
                        .setNegativeButton(R.string.TXT_BACK, new JournalDialogClickListener(this, 0)).create();
                dialog.setOnShowListener(new JournalDialogShowListener(this, dialog, 0));
                dialog.show();
                return false;
            }catch(Exception e){
                LoggerUtil.logException("exception:", e);
                return false;
            }
        }
        // The activity's isResumed flag acts as a one-shot guard. Once a save sets it, later calls
        // return false without saving again.
        if(getActivity() instanceof MDBaseUpsellActivity){
            if(((MDBaseUpsellActivity) getActivity()).isResumed){
                return false;
            }
        }
        saveJournalToCart();
        if(getActivity() instanceof MDBaseUpsellActivity){
            ((MDBaseUpsellActivity) getActivity()).isResumed = true;
        }
        return true;
    }

    @Override
    public final void onAdded() {
        // update pendingItem
        pendingItem = JournalItemManager.getInstance().currentItem;
        // Remembers the item just added so the next saveJournalToCart can detach it. The
        // initialized flag records whether such an item was captured.
        JournalItemManager.getInstance().initialized = pendingItem != null;
    }

    @Override
    public final void onRemoved(boolean isCancel) {
    }

    @Override
    public final void onStateChanged(boolean isAddAnother) {
        // true passes the dialog to the shared add-another handler. false dismisses the dialog,
        // sends the no-thanks tracking event, refreshes prices and resets the pending product
        // state.
        if (isAddAnother) {
            DynamicBottomButtonClickListener.INSTANCE.onAddAnotherClick(this, addAnotherDialog);
        } else {
            // add another was canceled
            addAnotherDialog.dismiss();
            McTrackingUtils.trackMcMenuBuyMorePONoThanksClick("");
            ((MDUpsellTemplateActivity) getActivity()).refreshPrices();

            MDProductJsonManager manager = MDProductJsonManager.INSTANCE;
            // Child cart items are linked before the pending state is reset.
            manager.linkChildCartItems();
            manager.resetPendingState();
        }
    }

    @Override
    public final void onAttachActivity(final Activity activity) {
        // Clears the shared current item, the template, the id and all stored items. It then saves
        // a snapshot of the first pager page as the cart preview and switches the activity back to
        // its pager view.
        JournalItemManager.getInstance().currentItem = null;
        journalTemplate = null;
        templateId = null;
        JournalItemManager.getInstance().itemsByUid.clear();
        Bitmap bitmap = captureSnapshot(viewPager, null);
        MDCart.getInstance().savePreviewBitmap(bitmap);
        ((MDUpsellTemplateActivity)getActivity()).showViewPagerForType();
    }

    /**
     * Save pages to the cart
     */
    public final void saveJournalToCart() {
        // First phase: detach the item captured by onAdded from the previous add. Any exception in
        // this phase is logged and the save continues.
        try {
            JournalItem pendingItem = this.pendingItem;
            if (pendingItem != null) {
                // Every cart entry of the pending item is removed from the cart and loses this
                // SKU's slot. The item itself then leaves JournalItemManager's list below.
                if (pendingItem.cartItems != null && pendingItem.cartItems.size() > 0) {
                    for (MDCartItem cartItem: pendingItem.cartItems) {
                        MDCart.getInstance().removeItem(cartItem);
                        cartItem.removeSlot(skuInfo.getSku());
                    }
                    // When the pending item is not the one being edited, its content is reset. It
                    // gets a fresh caption if its template has caption slots, and its cart items,
                    // photos and color are cleared.
                    if (pendingItem != JournalItemManager.getInstance().currentItem) {
                        JournalTemplate template = pendingItem.getTemplate();
                        if (template != null && template.captionSlots != null &&
                                template.captionSlots.size() > 0) {
                            JournalCaption captionNew = new JournalCaption(pendingItem);
                            pendingItem.captions.clear();
                            pendingItem.captions.add(captionNew);
                        }

                        pendingItem.cartItems.clear();
                        pendingItem.photos.clear();
                        pendingItem.color = "";
                    }
                    // remove from items
                    JournalItemManager.getInstance().items.remove(pendingItem);
                }
                // These resets run whenever a pending item existed, even if it had no cart items.
                MDUpsellManager.getInstance().tempListener = null;
                this.pendingItem = null;
                JournalItemManager.getInstance().initialized = false;
            }

        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }

        // The cart item written below is the fragment's currentItem field, taken from onCreateView
        // or from an earlier link.
        MDCartItem cartItem = currentItem;
        MDSKUInfo skuInfo = this.skuInfo;
        // The quantity is parsed from the displayed text; a non-numeric value throws
        // NumberFormatException, which nothing here catches.
        int quantity = Integer.parseInt(chooseQuantity.getText().toString());
        // A zero quantity skips the cart write but still sets tempListener, tracks the tap and
        // goes on to the dialog or price refresh.
        if (quantity > 0 && skuInfo != null) {
            JournalItem item = JournalItemManager.getInstance().currentItem;
            // With no current item, the method returns before tempListener, tracking or any
            // dialog.
            if (item == null) return;

            // An unedited caption with empty text gets the template's first caption slot name
            // written as its "str" value.
            JournalCaption caption = item.getCaption();
            // Save default caption
            if (caption != null && !caption.isLocalEdited() && TextUtils.isEmpty(caption.getText())) {
                if (journalTemplate != null && journalTemplate.getFirstCaptionSlot() != null) {
                    try {
                        String defaultCaption = journalTemplate.getFirstCaptionSlot().slotName;
                        caption.json.put("str", defaultCaption);
                    } catch (JSONException e) {
                        LoggerUtil.logException("exception:", e);
                    }
                }
            }
            // The cart item receives the SKU, the quantity and the item photo's image meta; the
            // journal item's color is then cleared.
            cartItem.setSizeWithMeta(skuInfo.getSku(), quantity, item.getPhoto().imageMeta);
            item.quantity = quantity;
            item.color = null;
            // Save the design
            captureDesign();
            // The label is MDUpsellManager's local photo item id. The extra item list built below
            // collects these labels.
            item.label = MDUpsellManager.getInstance().localPhotoItemId;
            MDCart.getInstance().addItemIfAbsent(cartItem);

            JournalItemManager.getInstance().addJournalItem(item);

            // Update the extra label items
            MDUpsellManager.getInstance().getExtraItems().clear();
            // The extra item list was just cleared and is rebuilt with one label per stored
            // journal item. For example, two stored items give two labels.
            for (JournalItem item2 : JournalItemManager.getInstance().items) {
                MDUpsellManager.getInstance().getExtraItems().add(item2.label);
            }
        }
        // Registers this fragment as MDUpsellManager's tempListener, the same field the first
        // phase set to null.
        MDUpsellManager.getInstance().tempListener = this;

        MDAmplitudeEventHelper.getInstance().trackAddToOrderTapped();
        // In save mode, only prices refresh. Otherwise an add-another dialog appears when the SKU
        // has a non-empty add-another PO, and prices refresh when it does not.
        if (saveMode) {
            ((MDUpsellTemplateActivity) getActivity()).refreshPrices();
        } else {
            // show add another dialog
            boolean showAddAnother = !TextUtils.isEmpty(skuInfo.getAddAnotherPo());
            if (showAddAnother) {
                AddAnotherDialog.AddAnotherTrackingParam param = AddAnotherDialog.generateTrackParam(skuInfo);
                addAnotherDialog = new AddAnotherDialog(getActivity(), param, this);
                addAnotherDialog.show();
            } else {
                ((MDUpsellTemplateActivity) getActivity()).refreshPrices();
            }
        }
    }

    /**
     * Refresh the quantity views from the current journal item
     */
    public final void updateQuantityDisplay() {
        // Shows the current item's quantity once and then consumes it: the item's quantity drops
        // to 0, and the SKU's finish is removed from each of its cart items. For example, quantity
        // 3 shows "3" with the plural label and leaves quantity 0. A later call sees 0 and returns
        // without touching the text. With no current item, the display resets to 1 with the
        // singular label.
        JournalItem item = JournalItemManager.getInstance().currentItem;
        if (item != null) {
            ArrayList<MDCartItem> cartItems = item.cartItems;
            int quantity = item.quantity;
            if (quantity <= 0) {
                return;
            }
            if (quantity == 1) {
                chooseQuantityLabel.setText(R.string.TXT_JOURNAL);
            } else {
                chooseQuantityLabel.setText(R.string.TXT_JOURNALS);
            }
            chooseQuantity.setText(String.valueOf(item.quantity != 0 ? item.quantity : 1));
            if (cartItems != null && !cartItems.isEmpty()) {
                for (MDCartItem cartItem : cartItems) {
                    cartItem.removeFinish(skuInfo.getSku());
                }
            }
            item.quantity = 0;
        } else {
            chooseQuantityLabel.setText(R.string.TXT_JOURNAL);
            chooseQuantity.setText(String.valueOf(1));
        }
    }

    @Override
    public final void displayTemplate(ViewGroup container, PhotoFrameTemplate template, int groupPosition,
                                   int itemPosition, int pagePosition, DisplayPhotoParams displayPhotoParams) {

        // The height is fixed once a base is recorded. For example, a first call at 1080×1500 sets
        // the base. A later call at width 1080 and height 1400, as happens mid-swipe, still uses
        // 1500. A call at a different width uses its own height. The base is recorded only while
        // either stored value is still 0.
        int containerNewHeight = container.getHeight();
        int containerNewWidth = container.getWidth();

        // To keep the base width used. Container may vary when in swipe animation
        if (baseHeight > 0 && baseWidth == containerNewWidth) {
            containerNewHeight = baseHeight;
        }

        // Use current height as base if not set
        if (baseHeight == 0 || baseWidth == 0) {
            baseHeight = containerNewHeight;
            baseWidth = containerNewWidth;
        }

        final FrameLayout overlayLayout = container.findViewById(R.id.template_container);
        ProgressBar progressBar = null;
        // Uses the first ProgressBar directly inside the container. The code below expects one to
        // exist.
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof ProgressBar) {
                progressBar = (ProgressBar) child;
                break;
            }
        }

        final ImageView overlayImageView = container.findViewById(R.id.photo_overlay);
        // Holds the journal view
        RelativeLayout photoLayout = container.findViewById(R.id.photo_view_layout);

        // The template's origin sizes act as the full overlay size in template units, and are also
        // the size requested for the overlay image.
        int baseThumbWidth = template.originX;
        int baseThumbHeight = template.originY;

        // The overlay stays invisible until JournalFragment$3 receives the bitmap, and it takes
        // the base height.
        overlayLayout.setVisibility(View.INVISIBLE);
        overlayLayout.getLayoutParams().height = containerNewHeight;

        progressBar.setVisibility(View.VISIBLE);

        overlayImageView.setImageBitmap(null);
        overlayImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Page 0 uses the front overlay drawable and any other page uses the back one. The key is
        // also stored as the ImageView tag, so stale loads can be told apart.
        String imageKey = "drawable://" + (pagePosition == FRONT_PAGE_INDEX ? R.drawable.pcu_overlay_journal_front : R.drawable.pcu_overlay_journal_back);
        overlayImageView.setTag(imageKey);
        MDResourceHelper.getInstance().loadImageDefault(imageKey, new FPImageSize(baseThumbWidth, baseThumbHeight),
                new JournalFragment$3(imageKey, overlayImageView, overlayLayout, progressBar));

        FrameLayout.LayoutParams layoutParams;
        RectF virtualPhotoRect = new RectF(template.frame);

        float bleedOffSetX = 0;
        float bleedOffSetY = 0;

        // The back page's photo rect is shifted 24 template units to the left; its top and size
        // stay the same.
        if (pagePosition == FRONT_PAGE_INDEX + 1) {
            virtualPhotoRect.left = virtualPhotoRect.left - 24;
            virtualPhotoRect.right = virtualPhotoRect.right - 24;
        }

        // Fit the template into the container and center it
        float scale = ViewUtil.getScaleForFitCenter(containerNewWidth, containerNewHeight, baseThumbWidth, baseThumbHeight);
        // With scale s, the template fills s times its size, and the offsets split the leftover
        // space evenly. For example, a container width of 1000 with a scaled width of 750 gives an
        // X offset of 125.
        int centralizeOffsetX = (int) ((containerNewWidth - scale * baseThumbWidth) / 2);
        int centralizeOffsetY = (int) ((containerNewHeight - scale * baseThumbHeight) / 2);

        // Size and margins are the photo rect scaled by s, plus the centering offsets. The bleed
        // offsets are 0, so they change nothing. For example, rect left 40 with s 1.5 and offset
        // 125 gives leftMargin 185.
        layoutParams = new FrameLayout.LayoutParams((int) ((virtualPhotoRect.width() + bleedOffSetX) * scale),
                (int) ((virtualPhotoRect.height() + bleedOffSetY) * scale));

        int left = (int) ((virtualPhotoRect.left - bleedOffSetX) * scale) + centralizeOffsetX;
        int top = (int) ((virtualPhotoRect.top - bleedOffSetY) * scale) + centralizeOffsetY;
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;

        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        photoLayout.setLayoutParams(layoutParams);
        // The scaled page size in pixels is stored in PersistData under journal_base_width and
        // journal_base_height.
        PersistData.instance().putInt(layoutParams.width, "journal_base_width");
        PersistData.instance().putInt(layoutParams.height, "journal_base_height");

        // Without a template, no JournalView is created and the photo layout keeps its previous
        // children.
        if (journalTemplate != null) {
            JournalItem item = JournalItemManager.getInstance().currentItem;
            // The flags differ only by page. The front gets true for the second, fourth and fifth
            // flags and 0 for the last; the back gets false for those three and 1 for the last.
            JournalView.JournalViewFlag flags = new JournalView.JournalViewFlag(true, pagePosition == FRONT_PAGE_INDEX, true,
                    pagePosition == FRONT_PAGE_INDEX,
                    pagePosition == FRONT_PAGE_INDEX, pagePosition == FRONT_PAGE_INDEX? 0 : 1);
            JournalView journalView = new JournalView(getActivity());
            journalView.pageClickListener = new JournalPhotoClickListener(this, journalView, container);
            journalView.setEnabled(true);
            // The tag is the page position, which JournalFragment$2 parses to find the page to
            // refresh.
            journalView.setTag(pagePosition);
            journalView.setPhotoChangedListener(new JournalPhotoChangedListener(this));
            // Any previous page view is removed, so each call leaves exactly one JournalView in
            // the layout.
            photoLayout.removeAllViews();
            photoLayout.addView(journalView);
            // Layout view
            FragmentActivity activity = getActivity();
            journalView.setViewContext(activity);
            journalView.journalItem = item;
            journalView.template = journalTemplate;
            journalView.setPageWidth(layoutParams.width);
            journalView.setPageHeight(layoutParams.height);
            // Only the front page gets the load listener that wires the photo click handlers.
            journalView.pageLoadingListener = pagePosition == FRONT_PAGE_INDEX
                    ? new JournalFragment$4(this, container, overlayLayout) : null;
            journalView.viewFlags = flags;
            journalView.frontPage = pagePosition == FRONT_PAGE_INDEX;
            journalView.refreshPage();
        }
    }

    @Override
    public final void displayPhoto(MDSKUInfo skuInfo, Bitmap bitmap, ViewGroup container,
                                ViewGroup.LayoutParams layoutParams, ImageTouchView imageTouchView, boolean isLandscape, DisplayPhotoParams displayPhotoParams) {
    }

    @Override
    public final Bitmap captureSnapshot(View view, HashMap params) {
        // Both arguments are ignored and the adapter's first page view is always captured, so
        // pagerAdapter must already exist.
        return super.captureSnapshot(pagerAdapter.firstPageView, null);
    }

    /**
     * Creates a disabled, non-editable journal view for the given page.
     */
    public final JournalView createPhotoView(ViewGroup container, int pagePosition) {
        // Returns null when the fragment has no activity. It also returns null, after the layout
        // work, when journalTemplate is null.
        if (null == getActivity()) return null;

        // Geometry comes from a fixed 1*1 upsell template for the current product's upsell type,
        // not from the journal template.
        EaselTemplate template = PhotoFrameTemplate.createUpsellTemplate(null,
                BaseSizeTypesHelper.createSizeDescription("1*1", 1, 1, 1, 1f, 1f, 105),
                MDUpsellManager.getInstance().getCurrentProduct().getUpsellType());

        FrameLayout overlayLayout = container.findViewById(R.id.template_container);
        ProgressBar progressBar = null;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof ProgressBar) {
                progressBar = (ProgressBar) child;
                break;
            }
        }

        ImageView overlayImageView = container.findViewById(R.id.photo_overlay);
        // Holds the journal view
        RelativeLayout photoLayout = container.findViewById(R.id.photo_view_layout);

        int baseThumbWidth = template.originX;
        int baseThumbHeight = template.originY;

        // The overlay image copies the overlay layout's current width and height on the next
        // lines, so both are 0 if the container has not been laid out yet.
        overlayLayout.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        // Set the overlay view size the same with the container.
        overlayImageView.getLayoutParams().width = overlayLayout.getWidth();
        overlayImageView.getLayoutParams().height = overlayLayout.getHeight();

        overlayImageView.setImageBitmap(null);
        overlayImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        String imageKey = "drawable://" + (pagePosition == FRONT_PAGE_INDEX ? R.drawable.pcu_overlay_journal_front : R.drawable.pcu_overlay_journal_back);
        overlayImageView.setTag(imageKey);
        MDResourceHelper.getInstance().loadImageDefault(imageKey, new FPImageSize(baseThumbWidth, baseThumbHeight),
                new androidx.credentials.playservices.ModuleAndImageLoadCallback(imageKey, overlayImageView, overlayLayout, progressBar, 13));

        // The frame grows 6 units on each side horizontally, 2 at the top and 12 at the bottom.
        // For example, a 100×100 frame becomes 112×114.
        RectF virtualPhotoRect = new RectF(template.frame);
        // Expand the photo rect
        virtualPhotoRect.left -= 6;
        virtualPhotoRect.top -= 2;
        virtualPhotoRect.right += 6;
        virtualPhotoRect.bottom += 12;
        RectF leftRect = new RectF(virtualPhotoRect);
        // For the back page, the expanded rect is mirrored across the template width. With width
        // 500 and a rect spanning 40 to 152, it becomes 348 to 460.
        if (pagePosition == FRONT_PAGE_INDEX + 1) {
            // Mirror the rect horizontally for the back page
            virtualPhotoRect.left = baseThumbWidth - leftRect.right;
            virtualPhotoRect.right = virtualPhotoRect.left + leftRect.width();
        }
        // Fit the template into the container and center it
        float scale = ViewUtil.getScaleForFitCenter(container.getWidth(), container.getHeight(), baseThumbWidth, baseThumbHeight);
        // The centering offsets stay floats and are truncated only when the margins are computed.
        float centralizeOffsetX = (container.getWidth() - scale * baseThumbWidth) / 2;
        float centralizeOffsetY = (container.getHeight() - scale * baseThumbHeight) / 2;

        // The height rounds to the nearest pixel by adding .5 before the int cast. For example,
        // 114 × 1.5 + .5 = 171.5 gives 171.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                (int) com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.b(virtualPhotoRect, scale, .5f),
                (int) (virtualPhotoRect.height() * scale + .5f));

        int left = (int) (virtualPhotoRect.left * scale + centralizeOffsetX);
        int top = (int) (virtualPhotoRect.top * scale + centralizeOffsetY);

        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        photoLayout.setLayoutParams(layoutParams);

        if (journalTemplate != null) {
            JournalItem item = JournalItemManager.getInstance().currentItem;
            // Read-only flags: only the third flag is true, and the last is 0 for the front and 1
            // otherwise. setEnabled(false) is applied on top of these.
            JournalView pageView = JournalViewManager.getInstance().createView(getActivity(), item, journalTemplate, layoutParams.width, layoutParams.height,
                    new JournalView.JournalViewFlag(false, false, true,
                            false, false, pagePosition == FRONT_PAGE_INDEX? 0 : 1));
            // If createView returns null, the photo layout is left untouched and null is returned.
            if (pageView != null) {
                pageView.setEnabled(false);
                photoLayout.removeAllViews();
                photoLayout.addView(pageView);
            }
            return pageView;
        }

        return null;
    }

    /**
     * A PageTransformer
     */
    public static class FadeInOutTransformer implements ViewPager.PageTransformer {
        @Override
        public final void transformPage(View view, float position) {
            // Resets rotation, scale, pivot and Y translation, then shifts each page by minus its
            // width times position. This keeps every page in place over the current one instead of
            // sliding.
            int pageWidth = view.getWidth();
            view.setRotationX(0);
            view.setRotationY(0);
            view.setRotation(0);
            view.setScaleX(1);
            view.setScaleY(1);
            view.setPivotX(0);
            view.setPivotY(0);
            view.setTranslationY(0);
            view.setTranslationX(-pageWidth * position);
            view.setAlpha(position <= -1f || position >= 1f ? 0f : 1f);
            // Every page the transformer touches is disabled.
            view.setEnabled(false);
            view.setTranslationX(view.getWidth() * -position);

            // The final alpha is 1 − |position| inside (−1, 1), so 0.25 gives 0.75, and 0 at or
            // beyond ±1. This overrides the alpha set above.
            if (position <= -1f || position >= 1f) {
                view.setAlpha(0f);
            } else if (position == 0f) {
                view.setAlpha(1f);
            } else {
                view.setAlpha(1f - Math.abs(position));
            }

            // Pages within 0.99 of the center stay visible; all others are made invisible.
            if (position > -0.99f && position < 0.99f) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Installed into ViewPager by reflection in onCreateView; both startScroll overloads use
     * scrollDuration.
     */
    public static class ViewPagerScroller extends Scroller{
        /**
         * Stays 0 until onCreateView sets it to 500.
         */
        public int scrollDuration;

        public ViewPagerScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        /**
         * Scrolls with {@link #scrollDuration}.
         */
        @Override
        public final void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }

        /**
         * Ignores the given duration and scrolls with {@link #scrollDuration}.
         */
        @Override
        public final void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }
    }
}
