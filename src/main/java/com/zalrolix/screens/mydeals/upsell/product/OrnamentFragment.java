/*
 * Runs an ornament upsell screen in which the user places a photo in one ornament frame, picks a
 * quantity and stores it on the current cart item. onCreateView binds the views and picks the SKU,
 * then loadBanner fills the banner and ends by filling the preview pager from the items that
 * getItems stored. displayTemplate scales the product template into the root view and sizes the
 * photo box, and displayPhoto builds the edit helper for a chosen bitmap. The purchase button
 * calls isUpsellReady, which writes the quantity and registers this fragment as the add/remove
 * listener. A later onAdded sets needsRefresh, and the next onResume then runs refreshCartState,
 * which removes the SKU's slot and re-enables the controls.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alnoro.jallator.workflow.pages.shoppingcart.CartActionListener;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.android.ViewUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil;
import com.alnoro.wrenda.commonlibrary.view.ViewUtils2;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper;
import com.zalrolix.screens.mydeals.upsell.base.DisplayPhotoParams;
import com.zalrolix.screens.mydeals.upsell.base.IBaseUpsell;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellActivity;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.utils.NoDoubleClickListener;
import com.zalrolix.views.CustomPhotoView;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.LiveBannerView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OrnamentFragment extends MDBaseDesignFragment
        implements MDUpsellManager.IUpsellAddAndRemoveListener {

    /**
     * Threshold for quantities and counts: only values above it count as chosen.
     */
    public static final int ZERO = 0;

    public TextView chooseQuantityTextView, quantityText, noThanksText;
    public LinearLayout chooseQuantityLayout;
    public Button purchaseButton;
    /**
     * Set once isUpsellReady stores a positive quantity and cleared by refreshCartState; it
     * decides whether updateControlsEnabled and onResume enable the controls.
     */
    public boolean itemAdded = false;
    /**
     * Raw list of the current product's SKU entries, cast to MDSKUInfo wherever it is read.
     */
    public List skuList;
    public RelativeLayout bannerLayout;
    public ImageView bannerImage;
    public ViewGroup controlsLayout;
    /**
     * Set by onAdded and consumed once by the next onResume, which then calls refreshCartState.
     */
    public boolean needsRefresh = false;

    /**
     * Marks the screen for a cart refresh on the next onResume and adopts the manager's cart item
     * when it has one; a null cart item leaves currentItem unchanged.
     */
    @Override
    public final void onAdded() {
        needsRefresh = true;
        if (MDUpsellManager.getInstance().getCartItem() != null) {
            currentItem = MDUpsellManager.getInstance().getCartItem();
        }
    }

    /**
     * Removal callbacks need no handling on this screen, so this is left empty.
     */
    @Override
    public final void onRemoved(boolean restoreToPreviousSuit) {

    }

    @Override
    public final void displayPhoto(MDProductFactory.MDSKUInfo skuInfo, Bitmap bp, ViewGroup temp_bg_holder, ViewGroup.LayoutParams params,
            ImageTouchView press_img, boolean isBackground, final DisplayPhotoParams callback) {
        // Size is the SKU's area from its string width and height, for example width "3" and
        // height "4" give 12; a non-numeric string throws NumberFormatException and null throws
        // NullPointerException.
        int size = (int) (Float.parseFloat(skuInfo.getHeight()) * Float.parseFloat(skuInfo.getWidth()));
        BaseSizeTypesHelper.SizeTypeDescription  descr =  BaseSizeTypesHelper.createSizeDescription("OrnamentSize", size,
            Math.round(Float.parseFloat(skuInfo.getWidth())), Math
            .round(Float.parseFloat(skuInfo.getHeight())),
            Float.parseFloat(skuInfo.getWidth()),
            Float.parseFloat(skuInfo.getHeight()), 300);
        // Without a cart item no photo is shown, so the size description built above goes unused.
        if (currentItem == null) {
            return;
        }
        // The edit helper gets the frame size from the description, the target size from the view
        // params and the source size from the bitmap.
        MDPhotoEditHelper editHelperTemp = currentItem.createEditHelperWithFrame(descr.name,
            new SizeF(descr.width, descr.height),
            new SizeF(params.width, params.height),
            new PhotoEditHelperBase.BitmapObject(bp.getWidth(), bp.getHeight(), 4));
        if (currentItem != null) {
            // Saved metadata is looked up with the fragment's selected SKU field, while the frame
            // size above came from the skuInfo argument.
            PhotoEditHelperBase.ImageMeta meta = currentItem.getSizeMeta(this.skuInfo.getSku());
            if (meta != null) {
                editHelperTemp.mergeMeta(meta);
                // The saved placement is merged before fitting, so the fit starts from the stored
                // state; with no saved metadata the helper keeps its defaults.
                editHelperTemp.fitImageToFrame();
            }
        }
        setupTouchView(press_img, editHelperTemp, temp_bg_holder, params);
        MDBaseUpsellFragment.postAfterLayout(temp_bg_holder.findViewById(R.id.select_size_box), press_img);
    }

    @Override
    public final boolean isUpsellReady() {
        final MDCart.MDCartItem localCartItem = currentItem;
        final MDProductFactory.MDSKUInfo localSkuInfo = skuInfo;
        // An empty or non-numeric quantity text makes parseInt throw NumberFormatException before
        // anything is stored.
        final int quantity = Integer.parseInt(quantityText.getText()
                .toString());
        if (quantity > ZERO) {

            // layouts[0] is filled by displayTemplate, so this step needs that method to have run
            // for position 0, and it also needs a non-null cart item.
            ImageTouchView imageTouchView_ = (ImageTouchView) layouts[0].findViewById(R.id.select_size_tshirt_add_image);
            localCartItem.setSizeWithHelper(localSkuInfo.getSku(), quantity, imageTouchView_.getMaskHelper());
            itemAdded = true;
            updateControlsEnabled();
        }
        // The no-thanks state and the listener registration are refreshed even when the quantity
        // is zero; the method returns true in both cases.
        updateNoThanksText();
        MDUpsellManager.getInstance().addAndRemoveListener = this;
        return true;
    }

    @Override
    public final List getItems() {
        // Stores the snapshot in items, which showImagePager reads when it builds the preview
        // pager.
        items = MDCart.getInstance().getItemsSnapshot();
        return items;
    }

    @Override
    public final void displayTemplate(ViewGroup rootView, final PhotoFrameTemplate template, final int statusBarHeight, final int topBarHeight, final int position, final DisplayPhotoParams displayParams) {
        // A null root view means nothing can be laid out, so nothing is changed.
        if (rootView == null) {
            return;
        }
        ViewGroup difLayout = (ViewGroup) rootView.findViewById(R.id.select_size_box);
        ProgressBar txtLoading = (ProgressBar) rootView.findViewById(R.id.loading);
        FrameLayout temp_bg_holder = (FrameLayout) difLayout
                .findViewById(R.id.temp_bg_frame);

        int width = rootView.getMeasuredWidth();
        int height = rootView.getMeasuredHeight() - statusBarHeight - topBarHeight;
        // The fit bounds take twice each bar off the width and each bar again off the reduced
        // height; for example width 1080 with bars 50 and 100 gives 780, and height 1920 gives
        // 1770 and then 1620.
        float scale_factor = ViewUtil.getScaleForFitCenter((width - statusBarHeight * 2 - topBarHeight * 2),
                (height - statusBarHeight - topBarHeight),
                template.originX, template.originY
        );

        final float cw = scale_factor * template.originX;
        final float ch = scale_factor * template.originY;
        // Removes at most one CustomPhotoView; the break stops the loop right after the removal,
        // so the shifted child indexes are never read.
        for (int index = 0; index < temp_bg_holder.getChildCount(); index++) {
            View view = temp_bg_holder.getChildAt(index);
            if (view.getClass()
                    .equals(CustomPhotoView.class)) {
                temp_bg_holder.removeView(view);
                break;
            }
        }
        // The box is the scaled template plus topBarHeight padding on each side; for example cw
        // 600 and topBarHeight 100 give a width of 800.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) difLayout.getLayoutParams();
        lp.width = (int) (cw + topBarHeight * 2);
        lp.height = (int) (ch + topBarHeight * 2);
        difLayout.setLayoutParams(lp);
        final ImageView temp_img_borders = (ImageView) rootView.findViewById(R.id.select_size_tshirt_bg);
        float resAreaWidth = (float) (skuInfo.getSafeAreaWidth());
        float resAreaHeight = (float) (skuInfo.getSafeAreaHeight());

        // pt and pl are twice the safe-area offsets. They are then turned into template-frame
        // units by the frame-to-safe-area ratio: frame height 400, safe-area height 200 and
        // safe-area Y 10 give pt 20 and mt 40.
        float pt = (float) (skuInfo.getSafeAreaY() * 2.0);

        float pl = (float) (skuInfo.getSafeAreaX() * 2.0);

        // A zero safe-area size gives a zero margin instead of dividing by zero.
        float mt = resAreaHeight != 0 ? template.frame.height() / resAreaHeight * pt : 0;

        float ml = resAreaWidth != 0 ? template.frame.width() / resAreaWidth * pl : 0;


        // The box stays hidden and the spinner stays shown while the border image loads; both
        // views are handed to the load callback.
        difLayout.setVisibility(View.GONE);
        txtLoading.setVisibility(View.VISIBLE);
        // When this method creates the array it has one slot, so only position 0 fits.
        if (layouts == null) {
            layouts = new LinearLayout[1];
        }
        MDResourceHelper.getInstance()
                .loadImageFullSize(template.imageUrl, temp_img_borders, new ProductUpsellCallback(2, difLayout, txtLoading));
        temp_img_borders.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The photo box is the frame grown by ml and mt. Each margin moves back by half of that
        // growth, so the box stays centred on the frame. Example: frameRect left 100, ml 30, scale
        // 0.5 gives leftMargin (100 - 15) * 0.5 = 42.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) ((template.frame.width() + ml) * scale_factor),
                (int) ((template.frame.height() + mt) * scale_factor));
        params.leftMargin = (int) ((template.frame.left - ml / 2) * scale_factor);
        params.topMargin = (int) ((template.frame.top - mt / 2) * scale_factor);
        // Top-left gravity makes the margins computed above count from the holder's top-left
        // corner.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        temp_bg_holder.setVisibility(View.GONE);
        ImageTouchView press_img = (ImageTouchView) rootView.findViewById(R.id.select_size_tshirt_add_image);
        press_img.setVisibility(View.VISIBLE);
        setFrameQuad(press_img, template, scale_factor);
        // The photo view's parent becomes layouts[position]; isUpsellReady and
        // updateControlsEnabled later reach the photo through layouts[0].
        layouts[position] = (LinearLayout) press_img.getParent();
        layouts[position].setVisibility(View.VISIBLE);
        layouts[position].setLayoutParams(params);
        // With a cart item the box starts disabled; without one it is enabled so that a tap can
        // start adding a photo.
        if (currentItem != null) {
            layouts[position].setEnabled(false);
            layouts[position]
                    .findViewById(R.id.select_size_tshirt_add_image)
                    .setEnabled(false);
        } else {
            layouts[position].setEnabled(true);
            layouts[position]
                    .findViewById(R.id.select_size_tshirt_add_image)
                    .setEnabled(true);
        }
        if (position == 0) {
            // With no cart item the slot shows the add-photo placeholder with an empty caption,
            // and a tap on it is handled by CartActionListener.
            if (currentItem == null) {
                final LinearLayout layout = (LinearLayout) press_img.getParent();
                layout.setBackgroundColor(Color.TRANSPARENT);
                press_img.setImageResource(R.drawable.pcu_add_photo_ornament);
                layout.findViewById(R.id.txt_add_image)
                        .setVisibility(View.INVISIBLE);
                ((TextView) layout.findViewById(R.id.txt_add_image)).setText("");
                layouts[0].setEnabled(true);
                layouts[0].setOnClickListener(new CartActionListener(this, rootView, press_img, params, 7));
                rootView.findViewById(R.id.txt_add_image)
                        .setVisibility(View.VISIBLE);
            } else {
                ProgressBar progressBar_ = (ProgressBar) rootView.findViewById(R.id.loading2);
                FrameLayout.LayoutParams params_ = params;
                // With a cart item the photo is shown straight away with the second spinner, using
                // the same box params computed above.
                displayTemplatePhoto(rootView, (ImageTouchView)rootView.findViewById(R.id.select_size_tshirt_add_image), progressBar_, params_, false, false, null);
            }
        }

    }

    @Override
    public final void refreshPager() {
        // After the superclass refresh the banner is reloaded, which fills the pager again, and
        // the width limits are reapplied.
        super.refreshPager();
        loadBanner();
        DeviceExtUtil.limitContentWidth(bannerLayout, getActivity(), true);
        DeviceExtUtil.limitContentWidth(controlsLayout, getActivity(), true);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Tracing brackets only the superclass call.
        startOnCreateTrace();

        super.onCreate(savedInstanceState);
        stopOnCreateTrace();
    }

    @Override
    public final View onCreateView(
        LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        startOnCreateViewTrace(savedInstanceState);

        rootView = inflater.inflate(R.layout.md_fragment_upsell_ornament, null);
        rootView.setBackgroundColor(Color.WHITE);
        // On a type mismatch the activity is finished and the bare root view is returned without
        // binding any fields.
        if (!isUpsellTypeMatch()) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            stopOnCreateViewTrace();
            return rootView;
        }
        chooseQuantityLayout = (LinearLayout) rootView.findViewById(R.id.choose_quantity_layout);
        bannerLayout = (RelativeLayout) rootView.findViewById(R.id.banner_layout);
        controlsLayout = (ViewGroup) rootView.findViewById(R.id.layout_ctrls);
        viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        quantityText = (TextView) rootView.findViewById(R.id.choose_quantity);
        chooseQuantityTextView = (TextView) rootView.findViewById(R.id.choose_quantity_text);
        purchaseButton = (Button) rootView.findViewById(R.id.button_purchase);
        noThanksText = (TextView) rootView.findViewById(R.id.txt_nothanks);
        bannerImage = (ImageView) rootView.findViewById(R.id.image_banner);
        // The banner views are bound and width-limited before loadBanner runs, because loadBanner
        // reads bannerImage and bannerLayout.
        DeviceExtUtil.limitContentWidth(bannerLayout, getActivity(), true);
        DeviceExtUtil.limitContentWidth(controlsLayout, getActivity(), true);
        loadBanner();
        final List list = MDUpsellManager.getInstance()
                .getCurrentProduct().getSkus();
        skuList = list;
        if (currentItem != null) {
            final List slots = currentItem.getSlotsForType(MDUpsellManager.getProductType());
            // With no slot for this product type the first SKU is used; an empty SKU list makes
            // get(0) throw.
            if (slots.isEmpty()) {
                this.skuInfo = (MDProductFactory.MDSKUInfo) skuList.get(0);
            } else {
                // Select the first SKU matching the item's slot; keep the current one if none matches.
                final String s = (String) slots.get(0);
                final Iterator<MDProductFactory.MDSKUInfo> iterator = skuList.iterator();
                while (iterator.hasNext()) {
                    final MDProductFactory.MDSKUInfo mdSkuInfo = iterator.next();
                    if (TextUtils.equals(s, mdSkuInfo.getSku())) {
                        this.skuInfo = mdSkuInfo;
                        break;
                    }
                }
            }
        } else {
            // Without a cart item the first SKU is used.
            this.skuInfo = (MDProductFactory.MDSKUInfo) list.get(0);
        }
        // The stored quantity is shown before any click listener is attached.
        updateQuantityDisplay();
        chooseQuantityLayout.setOnClickListener(new OrnamentClickListener(this, 0));
        // setFlags replaces every flag, so anti-aliasing must be switched back on afterwards.
        noThanksText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        noThanksText.getPaint().setAntiAlias(true);
        // The no-thanks link is made visible only for the NORMAL_POST_PCU source; otherwise the
        // layout's own visibility stands.
        if (MDUpsellManager.getInstance().getUpsellFromInternal() == MDUpsellFrom.NORMAL_POST_PCU) {
            noThanksText.setVisibility(View.VISIBLE);
        }
        noThanksText.setOnClickListener(new OrnamentClickListener(this, 1));
        purchaseButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Once the activity's isResumed flag is true, later purchase taps are ignored, so
                // a purchase runs once until that flag is cleared.
                if (getActivity() instanceof MDBaseUpsellActivity && ((MDBaseUpsellActivity) getActivity()).isResumed) {
                    return;
                }
                isUpsellReady();
                // Prices are refreshed after the quantity is stored, so they reflect the new cart
                // state.
                if (getActivity() instanceof IBaseUpsell) {
                    ((IBaseUpsell) getActivity()).refreshPrices();
                }
                if (getActivity() instanceof MDBaseUpsellActivity) {
                    ((MDBaseUpsellActivity) getActivity()).isResumed = true;
                }
            }
        });
        // A non-empty designButtonName replaces the button label from the layout.
        if (!TextUtils.isEmpty(designButtonName)) {
            purchaseButton.setText(designButtonName);
        }
        stopOnCreateViewTrace();
        return rootView;
    }

    @Override
    public final void onResume() {
        startOnResumeTrace();

        super.onResume();
        // When nothing has been added the controls are re-enabled, but purchase is enabled only if
        // there is a cart item.
        if (!itemAdded) {
            quantityText.setEnabled(true);
            chooseQuantityTextView.setEnabled(true);
            chooseQuantityLayout.setEnabled(true);
            purchaseButton.setEnabled(currentItem != null);
        }
        updateQuantityDisplay();
        // Consumes the refresh requested by onAdded exactly once.
        if (needsRefresh) {
            refreshCartState();
            needsRefresh = false;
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
    public final void onDestroy() {
        // The listener is cleared only if it is still this fragment, so a registration made by
        // another listener is left in place.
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

    public final void refreshCartState() {
        // A missing cart item is fetched from the manager before the slot is removed, and the slot
        // removed is the selected SKU's.
        if (currentItem == null) {
            currentItem = MDUpsellManager.getInstance().getCartItem();
        }
        if (skuInfo != null) {
            currentItem.removeSlot(skuInfo.getSku());
        }
        itemAdded = false;
        updateControlsEnabled();
        updateNoThanksText();
        // Unregisters last, after the controls and no-thanks text are reset.
        MDUpsellManager.getInstance().addAndRemoveListener = null;
    }

    public final void updateQuantityDisplay() {
        if (currentItem != null) {
            // Needs skuInfo whenever a cart item exists. A count of zero leaves the quantity text
            // as it was, and removeFinish is called only after a positive count is shown.
            final int sizeCount = currentItem.getSizeCount(skuInfo.getSku());
            if (sizeCount > ZERO) {
                quantityText.setText(String.valueOf(sizeCount));
                currentItem.removeFinish(skuInfo.getSku());
            }
        }
    }

    public final void loadBanner() {
        final String value = ViewUtils2.applyBannerTopMargin(MDUpsellManager.getInstance().getCurrentProduct(), bannerImage).getBannerUrlValue();
        if (!TextUtils.isEmpty(value)) {
            // endsWith is case-sensitive, so a URL ending in "PNG" is fetched as JSON rather than
            // loaded as an image.
            if (!value.endsWith("jpg") && !value.endsWith("jpeg") && !value.endsWith("png")) {
                ApiCallback<JSONObject> callbackOrnament = new ApiCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // If the fragment has no context the live banner is skipped, but the pager
                        // is still filled.
                        if (getContext() == null) {
                            showImagePager();
                            return;
                        }
                        final RelativeLayout.LayoutParams layoutParamsOrnament = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        // Any previous live banner is found by its tag and removed, so repeated
                        // loads do not stack banners.
                        final LiveBannerView tag = (LiveBannerView) bannerLayout.findViewWithTag("text_live_banner");
                        if (tag != null) {
                            bannerLayout.removeView(tag);
                        }
                        LiveBannerView liveBannerView = new LiveBannerView(getContext());
                        liveBannerView.setTag("text_live_banner");
                        if (jsonObject != null) {
                            // Only a "value" object replaces the static image; a missing object
                            // keeps the image and adds no banner.
                            JSONObject valueJSONObject = jsonObject.optJSONObject("value");
                            if (valueJSONObject != null) {
                                bannerImage.setVisibility(View.GONE);
                                liveBannerView.setLayoutParams(layoutParamsOrnament);
                                liveBannerView.bindConfig(valueJSONObject);
                                bannerLayout.addView(liveBannerView);
                            }
                        }
                        showImagePager();

                    }

                    @Override
                    public void onFailure(String urlAttribute) {
                        // Failure still fills the pager, so the pager does not depend on the
                        // banner loading.
                        showImagePager();
                    }

                    @Override
                    public void onFinish() {

                    }
                };
                ApiClient.request(
                        ApiClient.getService(ApiStores.class).getJSONFromUrl(value),
                        callbackOrnament);
                return;
            }
            // Image URLs load straight into the banner image and go to OrnamentImageListener.
            MDResourceHelper.getInstance().loadImageFullSize(value, bannerImage,
                    new OrnamentImageListener(this));
            return;
        }
        // With no banner URL the pager is filled at once.
        showImagePager();
    }

    public final void showImagePager() {
        // Resets a page index past the end, for example index 3 with 2 items goes to 0; items must
        // already be set by getItems.
        if (pageIndex >= items.size()) {
            updatePageIndex(0);
        }
        final ArrayList<String> listOrnamentList = new ArrayList<String>();
        final List c = items;
        for (int i = 0; i < c.size(); ++i) {
            // Each page shows one cart item's preview path, in cart order.
            listOrnamentList.add(((MDCart.MDCartItem) c.get(i)).previewPath);
        }
        viewPager.setAdapter(new MDBaseUpsellFragment.ImagePagerAdapter(listOrnamentList));
        viewPager.setCurrentItem(pageIndex);
        viewPager.setBackgroundColor(0xFF0000);
        // The drawable background replaces the color set on the line before.
        viewPager.setBackgroundResource(R.drawable.empty);
    }

    public final void updateControlsEnabled() {
        // When an item is added everything is disabled; otherwise everything is enabled, purchase
        // included, whether or not there is a cart item.
        if (itemAdded) {
            purchaseButton.setEnabled(false);
            quantityText.setEnabled(false);
            chooseQuantityTextView.setEnabled(false);
            chooseQuantityLayout.setEnabled(false);

            // layouts may be null or its slot empty before displayTemplate runs; the exception is
            // only logged, and the changes to the other controls stay in place.
            try {
                layouts[0].setEnabled(false);
                layouts[0]
                        .findViewById(R.id.select_size_tshirt_add_image)
                        .setEnabled(false);
            } catch (Exception ex) {
                LoggerUtil.logException("exception:", ex);
            }
        } else {
            purchaseButton.setEnabled(true);
            quantityText.setEnabled(true);
            chooseQuantityTextView.setEnabled(true);
            chooseQuantityLayout.setEnabled(true);
            try {
                layouts[0].setEnabled(true);
                layouts[0]
                        .findViewById(R.id.select_size_tshirt_add_image)
                        .setEnabled(true);
            } catch (Exception ex) {
                LoggerUtil.logException("exception:", ex);
            }
        }
    }

    public final void updateNoThanksText() {
        int numChosen = 0;

        if (currentItem != null) {

            // Sums the stored counts over every SKU of the product; for example counts 2 and 1
            // give 3.
            for (MDProductFactory.MDSKUInfo sku : (List<MDProductFactory.MDSKUInfo>) skuList) {
                numChosen += currentItem.getSizeCount(sku.getSku());
            }
        }
        // The add/remove listener is told either way, but the text is reset only when nothing is chosen.
        if (numChosen > ZERO) {
            addRemoveListener.onRemoved(true);
        } else {
            noThanksText.setText(R.string.TXT_NO_THANKS);
            addRemoveListener.onRemoved(false);
        }
    }
}
