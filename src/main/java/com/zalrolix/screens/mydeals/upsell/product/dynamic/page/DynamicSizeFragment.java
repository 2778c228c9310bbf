/*
 * Drives the size-choice page of a dynamic upsell design: a banner, one option per SKU of the
 * current product with its price relative to the base SKU, and a scaled preview of the design. The
 * fragment and its item holders share the selection through sizeAdapter.selectedPosition and
 * selectedIndex. syncSelectedSize rebuilds these from the parent DynamicItem's SKU key when the
 * view is created, resumed or shown again. A tap on an option goes through
 * SizeOptionClickListener, which stores the SKU on the item and the PCU manager and calls
 * buildDesignView to redraw the preview. isUpsellReady commits the design into DynamicItemManager,
 * and pausing or hiding the page refreshes the item's template.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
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

import androidx.core.content.ContextCompat;

import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.view.ViewUtils2;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.repository.PreferencesRepository;
import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.PCUOptionDisplayEntity;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.DisplayPhotoParams;
import com.zalrolix.screens.mydeals.upsell.mc.McActivityModel;
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils;
import com.zalrolix.screens.mydeals.upsell.mc.McUtils;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicViewManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.McDynamicDataHelperManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicLayout;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicOverlay;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.LiveBannerView;
import com.zalrolix.views.StaggeredRecyclerViewContainer;
import com.zalrolix.views.dialog.BaseDialogOptionsAdapter;
import com.zalrolix.views.dialog.entity.BlanketEntity;
import com.zalrolix.views.pcuview.PCUView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class DynamicSizeFragment extends MDBaseDesignFragment{
    /**
     * Hosts the design preview; buildDesignView replaces its children, and its current width and
     * height are the preview size the option click passes in.
     */
    public RelativeLayout contentLayout;
    /**
     * Key of the parent DynamicItem in DynamicItemManager, used for every item lookup, selection
     * sync and template refresh on this page.
     */
    public String itemId;
    public DynamicSizeAdapter sizeAdapter;

    public static final int DEFAULT_INDEX = 0;

    /**
     * Starts at -1, meaning no option has been matched or tapped yet. buildDesignView reads it to
     * pick the preview scale, so -1 or any index of 2 and above leaves the preview at full size.
     */
    public int selectedIndex = -1;
    public LinearLayout recyclerContainer;
    /**
     * Holds the BlanketEntity options in SKU order, so a position here is also the adapter
     * position and the value stored in selectedIndex.
     */
    public ArrayList entities;

    /**
     * Assigned in onAttach and used by isUpsellReady to drop empty dynamic items.
     */
    public MDUpsellTemplateActivity activity;

    public ImageView bannerImage;
    public RelativeLayout bannerLayout;

    /**
     * Returns the print price for quantity 1 while the dynamic data helper reports itself
     * available, otherwise the single price, so every option and the base SKU are priced by the
     * same rule.
     */
    public static float getPrice(String skuKey) {
        if (McDynamicDataHelperManager.getInstance().isAvailable()) {
            return PreferencesRepository.getInstance().getPrintPrice(skuKey, 1);
        }
        return PreferencesRepository.getInstance().getSinglePrice(skuKey);
    }

    @Override
    public final void trackPageView() {
        McTrackingUtils.ampTrackMcMenuSizeView();
        McTrackingUtils.trackMcMenuDesignSizeView("design_dynamic_size");
    }

    @Override
    public final void displayPhoto(MDProductFactory.MDSKUInfo skuInfo, Bitmap bitmap, ViewGroup templateFrameHolder, ViewGroup.LayoutParams frameParams, ImageTouchView imageTouchView, boolean removeSelf, DisplayPhotoParams displayPhotoParams){}

    @Override
    public final void displayTemplate(ViewGroup templateFrameHolder, PhotoFrameTemplate template, int scaledWidth, int scaledHeight, int rotation, DisplayPhotoParams params){}

    @Override
    public final boolean isUpsellReady(){
        // Stays false unless the parent item exists and holds at least one photo; in that case
        // nothing is committed and the extra-item list is left as it was.
        boolean ready = false;
        DynamicItem parentItem = DynamicItemManager.getInstance().getOrCreateItem(itemId);
        if (parentItem != null && parentItem.photos != null && !parentItem.photos.isEmpty()){
            ready = true;
            // Copies the SKU and template currently chosen in DynamicPCUManager onto the item,
            // keeps its own layoutId and fixes the quantity at one.
            parentItem.setSkuKey(DynamicPCUManager.getInstance().skuKey);
            parentItem.setTemplateAndLayout(DynamicPCUManager.getInstance().currentTemplateId, parentItem.layoutId);
            parentItem.setQuantity(1);
            captureDesign();
            // designId is read only after captureDesign() has run, so it holds whatever
            // localPhotoItemId is at that point.
            parentItem.designId = MDUpsellManager.getInstance().localPhotoItemId;
            // The item is stored before the scan below, so the scan sees the updated template name
            // and design id.
            DynamicItemManager.getInstance().addItem(parentItem);

            // MC: clear existing cache of extra dynamic items
            MDUpsellManager.getInstance().getExtraItems().clear();
            // MC: dig out extra dynamic items in the manager
            Iterator iterator = DynamicItemManager.getInstance().dynamicItems.entrySet().iterator();

            // Each item with a non-empty templateName adds its designId to the extra items; an
            // item with an empty name is skipped. With three items of which one has no template
            // name, the list ends with two ids.
            while(iterator.hasNext()) {
                Map.Entry pairs = (Map.Entry)iterator.next();
                DynamicItem dynamicItem = (DynamicItem)pairs.getValue();
                if (dynamicItem != null && !TextUtils.isEmpty(dynamicItem.templateName)) {
                    // this dynamic item carries a template name, so it goes into the extra items
                    MDUpsellManager.getInstance().getExtraItems().add(dynamicItem.designId);
                }
            }
            // MC: save the item
            DynamicItemManager.getInstance().addItem(parentItem);
            // MC:clear empty dynamic items from dynamic manager
            activity.removeEmptyDynamicItems();
        }
        return ready;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be an MDUpsellTemplateActivity; any other host throws
        // ClassCastException here.
        activity = (MDUpsellTemplateActivity) getActivity();
    }

    @Override
    public final void onStart() {
        startOnStartTrace();
        super.onStart();
        stopOnStartTrace();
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
        View view = inflater.inflate(R.layout.md_fragment_upsell_dynamic_size, container, false);
        view.setBackgroundColor(Color.WHITE);
        scaleLayoutHeight(view);
        contentLayout = (RelativeLayout) view.findViewById(R.id.layout_content);
        Button buttonPurchase = (Button) view.findViewById(R.id.button_purchase);
        bannerLayout = (RelativeLayout) view.findViewById(R.id.banner_layout);
        bannerImage = (ImageView) view.findViewById(R.id.image_banner);
        recyclerContainer = (LinearLayout) view.findViewById(R.id.LinearLayout_recyclerview_container);
        // The banner URL picks one of three paths: an empty URL only schedules loadBanner, an
        // image URL ending in jpg, jpeg or png is loaded directly, and any other URL is treated as
        // a JSON banner description.
        String bannerUrl = ViewUtils2.applyBannerTopMargin(MDUpsellManager.getInstance().getCurrentProduct(), bannerImage).getBannerUrlValue();
        if (TextUtils.isEmpty(bannerUrl)) {
            loadBanner();
        } else if (bannerUrl.endsWith("jpg") || bannerUrl.endsWith("jpeg") || bannerUrl.endsWith("png")) {
            // image banners are loaded directly
            MDResourceHelper.getInstance().loadImageFullSize(bannerUrl, bannerImage, new DynamicFragmentCallbacks(this));
        } else {
            JSONObject configurations;
            String jsonUrl;
            // The JSON URL variant follows the helper state: when ready, or when neither ready nor
            // available, "_designer" is dropped and the "normal" config is used; when available
            // but not ready, "_designer" becomes "_free" and the "free" config is used. For
            // example, "top_designer.json" becomes "top.json" or "top_free.json".
            if (McDynamicDataHelperManager.getInstance().ready) {
                jsonUrl = bannerUrl.replace("_designer", "");
                configurations = (JSONObject)DynamicPCUManager.getInstance().bannerConfigs.get("normal");
            } else if (McDynamicDataHelperManager.getInstance().isAvailable()) {
                jsonUrl = bannerUrl.replace("_designer", "_free");
                configurations = (JSONObject)DynamicPCUManager.getInstance().bannerConfigs.get("free");
            } else {
                jsonUrl = bannerUrl.replace("_designer", "");
                configurations = (JSONObject)DynamicPCUManager.getInstance().bannerConfigs.get("normal");
            }

            // A cached banner config avoids the network call; the LiveBannerView is built from it
            // at once.
            if (configurations != null) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                LiveBannerView bannerView = new LiveBannerView(this.getContext());
                com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.r(this.bannerImage, 8, bannerView, configurations, layoutParams);
                this.bannerLayout.addView(bannerView);
                this.loadBanner();
            } else {

                // Without a cached config the JSON is fetched from the chosen URL, and its "value"
                // object is used as the banner config.
                ApiClient.request(ApiClient.getService(ApiStores.class).getJSONFromUrl(jsonUrl), new ApiCallback<JSONObject>() {
                    public void onSuccess(JSONObject result) {
                        // By the time the response arrives the fragment may no longer have a
                        // context; in that case no LiveBannerView is created, but loadBanner below
                        // still runs.
                        if (DynamicSizeFragment.this.getContext() != null) {
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            LiveBannerView bannerView = new LiveBannerView(DynamicSizeFragment.this.getContext());
                            if (result != null) {
                                JSONObject temp = result.optJSONObject("value");
                                if (temp != null) {
                                    com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.r(DynamicSizeFragment.this.bannerImage, 8, bannerView, temp, layoutParams);
                                    DynamicSizeFragment.this.bannerLayout.addView(bannerView);
                                }
                            }
                        }
                        // loadBanner is scheduled on success and on failure alike, so the banner
                        // runnable runs whether or not the fetch worked.
                        DynamicSizeFragment.this.loadBanner();
                    }

                    public void onFailure(String msg) {
                        DynamicSizeFragment.this.loadBanner();
                    }

                    public void onFinish() {
                    }
                });
            }
        }

        entities = buildSizeEntities();
        StaggeredRecyclerViewContainer recyclerViewContainer = new StaggeredRecyclerViewContainer(getContext());
        sizeAdapter = new DynamicSizeAdapter(getContext(), entities);
        // The column count equals the number of SKUs, which lays all size options out side by
        // side, one column per size.
        recyclerViewContainer.setColumns(buildSizeEntities().size());
        recyclerViewContainer.setAdapter(sizeAdapter);
        recyclerContainer.addView(recyclerViewContainer);
        // Highlights the option matching the item's stored SKU before the page is first shown.
        syncSelectedSize();
        buttonPurchase.setOnClickListener(new DynamicNavClickListener(this, 1));
        stopOnCreateViewTrace();
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        startOnViewCreatedTrace(savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
        stopOnViewCreatedTrace();
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        try {
            // When the page becomes visible again the SKU may have been changed elsewhere, so the
            // selection is resynced and the banner reloaded. When it is hidden the item's template
            // is refreshed. Exceptions from either path are logged rather than thrown.
            if (!hidden) {
                this.syncSelectedSize();
                this.loadBanner();
            } else {
                DynamicItemManager.getInstance().refreshTemplate(this.itemId);
            }

        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }

    }

    @Override
    public final void onPause() {
        super.onPause();
        // Refreshes the item's template on pause, in the same way as when the page is hidden.
        DynamicItemManager.getInstance().refreshTemplate(this.itemId);
    }

    @Override
    public final void onResume() {
        startOnResumeTrace();
        super.onResume();
        // Resyncs the highlight on every resume because the parent item's SKU can change while the
        // page is not in front.
        this.syncSelectedSize();
        stopOnResumeTrace();
    }

    /**
     * Builds one option per SKU of the current product. Each option holds a price label, a size
     * subtitle, a size drawable id in quantity, and the SKU itself.
     */
    public final ArrayList buildSizeEntities() {
        ArrayList entities = new ArrayList();
        ArrayList skuInfos = MDUpsellManager.getInstance().getCurrentProduct().getSkus();
        for (int i = 0; i < skuInfos.size(); i++) {
            PCUOptionDisplayEntity entity = new BlanketEntity();
            MDProductFactory.MDSKUInfo skuInfo = (MDProductFactory.MDSKUInfo) skuInfos.get(i);
            String price;
            float basePrice = getPrice(MDUpsellManager.getInstance().baseSku);
            float optionPrice = getPrice(skuInfo.getSku());
            McActivityModel mcRibModel = McUtils.getMcRibDeluxeModel();
            // Relative prices are shown only while the deluxe model offers a free deluxe canvas;
            // otherwise each option shows its full price.
            if (mcRibModel != null ? mcRibModel.isHasFreeDeluxeCanvas() : false) {
                // An option priced the same as the base SKU, or at zero or below, is labelled
                // free.
                if (Float.compare(basePrice, optionPrice) == 0) {
                    price = FPLocalize.getString(R.string.free);
                } else if (getPrice(skuInfo.getSku()) <= 0.0F) {
                    price = FPLocalize.getString(R.string.free);
                } else {
                    float skuPrice = getPrice(skuInfo.getSku());
                    // The two prices are subtracted as decimals built from their string forms, so
                    // 35.9 minus 20.3 gives 15.6 rather than a float rounding residue.
                    BigDecimal baseBigDecimal = new BigDecimal(String.valueOf(basePrice));
                    BigDecimal optionBigDecimal = new BigDecimal(String.valueOf(skuPrice));
                    McActivityModel deluxeModel = McUtils.getMcRibDeluxeModel();
                    boolean isDeluxeCanvas = deluxeModel != null ? deluxeModel.isHasFreeDeluxeCanvas() : false;
                    // With base 20 and option 35 the result is 15 and the region price of 15 is
                    // shown; with base 30 and option 25 the result is -5, which is not above zero,
                    // so the option is labelled free.
                    float priceResult = (isDeluxeCanvas || Float.compare(basePrice, skuPrice) != 0) ? optionBigDecimal.subtract(baseBigDecimal).floatValue() : skuPrice;
                    price = (priceResult > 0.0F) ? Localize.getRegionPrice_EffectiveInteger(priceResult) : FPLocalize.getString(R.string.free);
                    if (!FPLocalize.getString(R.string.free).equalsIgnoreCase(price)) {
                        price = TextUtils.concat(new CharSequence[]{price}).toString();
                    }
                }
            } else {
                price = Localize.getRegionPrice_EffectiveInteger(optionPrice);
            }
            entity.displayName = price;
            String subtitle;
            // The UK order puts height first ("H×W" plus unit), France puts width first with a
            // space before the unit, and every other region uses "W×H" plus unit with no space.
            if (Localize.isUK()) {
                subtitle = TextUtils.concat(new CharSequence[]{skuInfo.getDisplayHeight(), "×", skuInfo.getDisplayWidth(), FPLocalize.getString(R.string.size_unit)}).toString();
            } else if (Localize.isFR()) {
                subtitle = TextUtils.concat(new CharSequence[]{skuInfo.getDisplayWidth(), "×", skuInfo.getDisplayHeight(), " ", FPLocalize.getString(R.string.size_unit)}).toString();
            } else {
                subtitle = TextUtils.concat(new CharSequence[]{skuInfo.getDisplayWidth(), "×",skuInfo.getDisplayHeight(), FPLocalize.getString(R.string.size_unit)}).toString();
            }
            entity.subtitle = subtitle;
            // The drawable follows the option's position: a single SKU gets the medium image; with
            // two or more, index 0 gets small, index 1 medium, and every later index large. Three
            // SKUs therefore show small, medium and large.
            int quantity = R.drawable.img_mcrib_size_item_medium;
            if (skuInfos.size() >= 2) {
                if (i == 0) {
                    quantity = R.drawable.img_mcrib_size_item_small;
                } else if (i != 1) {
                    quantity = R.drawable.img_mcrib_size_item_large;
                }
            }
            entity.quantity = quantity;
            entity.skuInfo = skuInfo;
            entities.add(entity);
        }
        return entities;
    }

    /**
     * Selects the first option whose SKU equals the parent item's skuKey. If none matches,
     * selectedIndex and the adapter highlight keep their previous values, so the adapter stays on
     * position 0 at first.
     */
    public final void syncSelectedSize() {
        DynamicItem parentItem = DynamicItemManager.getInstance().getOrCreateItem(itemId);
        for (int i = 0; i < entities.size(); i++) {
            BlanketEntity entity = (BlanketEntity) entities.get(i);
            if (TextUtils.equals(entity.skuInfo.getSku(), parentItem.skuKey)) {
                sizeAdapter.selectedPosition = i;
                sizeAdapter.notifyDataSetChanged();
                selectedIndex = i;
                break;
            }
        }
    }

    public final void buildDesignView(int width, int height) {
        // A zero width or height, as a layout reports before it has been measured, skips the
        // rebuild and leaves the old preview in place.
        if (width > 0 && height > 0) {
            contentLayout.removeAllViews();
            DynamicItem item = DynamicItemManager.getInstance().getOrCreateItem(itemId);
            DynamicTemplate template = DynamicPCUManager.getInstance().getTemplate(itemId);
            // The layout is looked up by the item's template name and layout id, while the
            // template is looked up by itemId; if either is missing, the content area stays empty
            // after the clear above.
            DynamicLayout layout = DynamicPCUManager.getInstance().getLayout(item.templateName, item.layoutId);
            if (template != null && layout != null) {
                int pageCount = template.pageCount;
                int templateVersion = template.version;
                // use the overlay named by the layout, else the template's default one
                DynamicOverlay overlay = null;
                if (!TextUtils.isEmpty(layout.getOverlay())) {
                    overlay = DynamicPCUManager.getInstance().getOverlay(template, layout.getOverlay());
                } else {
                    overlay = DynamicPCUManager.getInstance().getDefaultOverlay(pageCount, templateVersion, template);
                }
                String overlayUrl = overlay.url;
                PhotoFrameTemplate newTemplate = new PhotoFrameTemplate();
                // The overlay's size and frame edges are copied into a PhotoFrameTemplate, which
                // is the geometry passed to the view parameter map along with the overlay URL and
                // the target size.
                newTemplate.originX = (int) overlay.width;
                newTemplate.originY = (int) overlay.height;
                newTemplate.frame = new RectF(overlay.left, overlay.top, overlay.right, overlay.bottom);
                newTemplate.colors = overlay.margins;
                HashMap viewParam = DynamicViewManager.getInstance().buildViewParamMapForId(itemId, overlayUrl, width, height, newTemplate);
                ArrayList photoIds = DynamicViewManager.getInstance().getPhotoSlotIds(item.templateName, item.layoutId);
                ArrayList captionIds = DynamicViewManager.getInstance().getCaptionSlotIds(item.templateName, item.layoutId);
                PCUView.ViewFlag viewFlag = new PCUView.ViewFlag(true, true, true, false);
                View outerView = DynamicViewManager.getInstance().createViewById(getActivity(), itemId, viewParam, photoIds, captionIds, viewFlag, new PCUView.IPageListener(){
                    // The preview is read-only: each page turns off editing, enabling and touch as
                    // soon as it starts loading.
                    public void onLoadStarted(PCUView pcuView) {
                        pcuView.setEditable(false);
                        pcuView.setEnabled(false);
                        pcuView.touchEnabled = false;
                    }

                    public void onAllPhotosLoaded(PCUView pcuView) {
                    }

                    public void onPhotoSelected(PCUView pcuView, String slotId) {
                    }

                    public void onPhotoEditRequested(PCUView pcuView, String slotId, MDPhotoEditHelper photoEditHelper) {
                    }

                    public void onLoadFailed(PCUView pcuView) {
                    }

                    public void onCaptionClicked(PCUView pcuView, String slotId) {
                    }
                });
                contentLayout.addView(outerView);
                // The first size is drawn at 80% and the second at 95%, and all other sizes at
                // full scale, so the preview grows with the chosen size in step with the small,
                // medium and large drawables.
                if (selectedIndex == 0) {
                    outerView.setScaleX(0.8F);
                    outerView.setScaleY(0.8F);
                } else if (selectedIndex == 1) {
                    outerView.setScaleX(0.95F);
                    outerView.setScaleY(0.95F);
                }
            }
        }
    }

    /**
     * Posts DynamicSizeRunnable in mode 0 to a Handler on the calling thread's looper, so it runs
     * after the current work on that thread finishes.
     */
    public final void loadBanner() {
        (new Handler()).post(new DynamicSizeRunnable(this, 0));
    }

    public class DynamicSizeViewHolder extends BaseDialogOptionsAdapter.BaseDialogOptionsViewHolder<BlanketEntity> {

        /**
         * Exposes the enclosing fragment to SizeOptionClickListener, which reaches the adapter,
         * item id and preview through it.
         */
        final DynamicSizeFragment outerFragment = DynamicSizeFragment.this;

        public final TextView priceView;

        public final TextView sizeView;

        public final ImageView backgroundView;

        public final ImageView innerView;

        public DynamicSizeViewHolder(View itemView) {
            super(itemView);
            priceView = (TextView) itemView.findViewById(R.id.TextView_price);
            sizeView = (TextView) itemView.findViewById(R.id.TextView_size);
            backgroundView = (ImageView) itemView.findViewById(R.id.ImageView_background);
            innerView = (ImageView) itemView.findViewById(R.id.ImageView_inner);
            TextView descView = (TextView) itemView.findViewById(R.id.TextView_Des);
        }

        @Override
        public final void bind(int position, BlanketEntity entity) {
            itemView.setOnClickListener(new SizeOptionClickListener(this, position, entity, 0));
            // The highlight is recomputed on each bind from the adapter's selectedPosition, which
            // is why every selection change calls notifyDataSetChanged.
            int backgroundResId = (position == sizeAdapter.selectedPosition) ?
                    R.drawable.btn_mcrib_size_option_selected : R.drawable.btn_mcrib_size_option_default;
            backgroundView.setBackgroundResource(backgroundResId);
            priceView.setText(entity.displayName);
            // A price equal to the localized free label is drawn bold in the free color; every
            // other price is drawn in normal weight in the cart-title color.
            priceView.setTextColor(TextUtils.equals(entity.displayName,
                    getString(R.string.free)) ? ContextCompat.getColor(priceView.getContext(),
                    R.color.color_new_style_free) : ContextCompat.getColor(priceView.getContext(),
                    R.color.mcrib_deluxe_txt_shoppingcart_title));
            priceView.setTypeface(priceView.getTypeface(), TextUtils.equals(entity.displayName,
                    getString(R.string.free)) ? Typeface.BOLD : Typeface.NORMAL);
            sizeView.setText(entity.subtitle);
            // entity.quantity holds the size drawable chosen in buildSizeEntities, not a count.
            innerView.setBackgroundResource(entity.quantity);
        }

    }

    public class DynamicSizeAdapter extends BaseDialogOptionsAdapter<BlanketEntity, DynamicSizeViewHolder> {

        /**
         * Starts at 0, so the first option appears selected until syncSelectedSize or a tap moves
         * it.
         */
        public int selectedPosition = 0;

        public DynamicSizeAdapter(Context context, ArrayList entities) {
            super(context, entities);
        }

        /**
         * This method and onCreateViewHolder both inflate the same option layout into a
         * DynamicSizeViewHolder.
         */
        @Override
        public final BaseDialogOptionsAdapter.BaseDialogOptionsViewHolder createOptionViewHolder(ViewGroup parent, int viewType) {
            return new DynamicSizeViewHolder(inflater.inflate(R.layout.md_adapter_options, parent, false));
        }

        @Override
        public final DynamicSizeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DynamicSizeViewHolder(inflater.inflate(R.layout.md_adapter_options, parent, false));
        }
    }
}
