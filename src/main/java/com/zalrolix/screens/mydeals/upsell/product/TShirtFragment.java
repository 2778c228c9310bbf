/*
 * Fragment page for a T-shirt upsell that shows the user's photo on a T-shirt template and writes
 * the chosen SKU and quantity into the cart item. onCreateView reads the current product's SKUs,
 * grouped SKUs and group names. It picks skuInfo from the cart item's first slot or through
 * selectSkuBySize, derives selectedSize from the SKU's "color|size" button label, and wires the
 * size, quantity, color, size-chart and purchase controls. loadBanner shows either an image banner
 * or a JSON-built one, and showPhotoPager rebuilds the pager. displayTemplate sizes the T-shirt
 * box, loads the colored background through an LRU cache and places the photo slot. The purchase
 * path runs TShirtFragment$2, then isUpsellReady (set isOrderAdded, lock the controls, register as
 * the manager's listener), then onAdded (set pendingRefresh). The next onResume then calls
 * restoreAfterUpsell, which removes the slot and unlocks the controls.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import android.widget.Space;
import android.widget.TextView;

import androidx.collection.LruCache;
import androidx.credentials.playservices.ModuleAndImageLoadCallback;

import com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper;
import com.alnoro.jallator.workflow.pages.shoppingcart.CartActionListener;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.UrlUtils;
import com.alnoro.wrenda.commonlibrary.tools.android.ViewUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.view.ViewUtils2;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.mydeals.UpsellPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.ItemInfo;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper;
import com.zalrolix.screens.mydeals.upsell.base.DisplayPhotoParams;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.ItemLayout;
import com.zalrolix.screens.mydeals.upsell.product.utils.MDProductUtil;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.views.CustomPhotoView;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.OverlayDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.StringTokenizer;

//My Deals TShirt PCU Page
public class TShirtFragment extends MDBaseDesignFragment implements MDUpsellManager.IUpsellAddAndRemoveListener {

    /**
     * Index of the first photo slot and of the first cart slot. Its text form "0" is also the
     * color group number used when no SKU is found.
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * Set by isUpsellReady when a positive quantity is stored and cleared by restoreAfterUpsell.
     * While it is true, setControlsEnabled locks the controls and onResume does not re-enable
     * them.
     */
    public boolean isOrderAdded = false;
    /**
     * Set by onAdded and consumed by the next onResume, which then runs restoreAfterUpsell once
     * and clears it.
     */
    public boolean pendingRefresh = false;

    public Button purchaseButton;

    public ItemLayout colorLayout;

    /**
     * Size part of the SKU button label, the text after "|". It is joined with the checked color
     * name to look up a SKU, e.g. color "Red" and size "M" give the label "Red|M".
     */
    public String selectedSize = "";
    public String lastSizeText = "";

    public RelativeLayout bannerLayout;
    public ViewGroup controlsLayout;
    /**
     * When it is showing, refreshPager asks it to adjust its size.
     */
    public OverlayDialog sizeChartDialog;

    /**
     * Every SKU of the current product, read in onCreateView. It is raw-typed, and each element is
     * cast to MDSKUInfo where it is used.
     */
    public List skuInfoList;
    /**
     * Grouped SKUs of the product. Each value is a list of MDSKUInfo, and each key splits on '+'
     * into tokens whose second token is a color group number. The map's size also sets the
     * background cache capacity.
     */
    public LinkedHashMap skuGroupMap;

    public TextView sizeText;
    public TextView quantityText;
    public TextView noThanksText;
    public Space sizeQtySpace;
    public Space bottomMarginSpace;
    /**
     * Group names of the product. Each is compared with the size part of the SKU label to set
     * selectedSize.
     */
    public ArrayList sizeList;

    /**
     * Deep-link mode changes SKU selection to a code match and hides the quantity and "No thanks"
     * controls.
     */
    public static boolean isFromDeepLink() {
        MDUpsellFrom mdUpsellFrom = MDUpsellManager.getInstance().getUpsellFromInternal();
        return mdUpsellFrom == MDUpsellFrom.PCU_FROM_DEEPLINK;
    }


    //Show photo pager.
    public final void showPhotoPager() {
        // A stale index is reset before the adapter is rebuilt, e.g. pageIndex 2 with one item
        // becomes 0. An empty item list also resets it to 0.
        if (pageIndex >= items.size()) {
            updatePageIndex(0);
        }

        // One preview path per cart item, in snapshot order, so pager page i shows item i.
        ArrayList<String> photoPathList = new ArrayList<String>();
        for (Object cartItem_ : items) {
            MDCart.MDCartItem cartItem = (MDCart.MDCartItem)cartItem_;
            photoPathList.add(cartItem.previewPath);
        }
        MDBaseUpsellFragment.ImagePagerAdapter adapter = new MDBaseUpsellFragment.ImagePagerAdapter(photoPathList);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(pageIndex);
        viewPager.setBackgroundColor(0x00FF0000);
        viewPager.setBackgroundResource(R.drawable.empty);
    }


    //get base dpi.
    @Override
    public final int getBaseDpi() {
        // A missing SKU, or a ppi of 0 or less, falls back to 120.
        if (skuInfo != null && skuInfo.getPpi() > 0) {
            return skuInfo.getPpi();
        } else {
            return 120;
        }
    }

    //select sku by size.
    public final void selectSkuBySize(String size) {
        // In deep-link mode the argument is compared case-insensitively with each SKU code, so it
        // must not be null there, and the first match wins. Otherwise the argument is ignored and
        // the first SKU flagged default is taken. When nothing matches, skuInfo keeps whatever
        // value it already had.
        if (isFromDeepLink()) {
            for (Object skuInfo_ : skuInfoList) {
                MDProductFactory.MDSKUInfo candidateSku = (MDProductFactory.MDSKUInfo)skuInfo_;
                if (size.equalsIgnoreCase(candidateSku.getSku())) {
                    skuInfo = candidateSku;
                    break;
                }
            }
        } else {
            //Select the default SKU.
            for (Object skuInfo_ : skuInfoList) {
                MDProductFactory.MDSKUInfo candidateSku = (MDProductFactory.MDSKUInfo)skuInfo_;
                if (candidateSku.isDefault()) {
                    skuInfo = candidateSku;
                    break;
                }
            }
        }

        // Fallback only when no SKU was chosen earlier or above. Keys are split on '+' characters,
        // so "Red++0" yields "Red" then "0", and a key with fewer than two tokens throws. The loop
        // never breaks, so the last matching group in map order wins.
        if (skuInfo == null) {
            Iterator iterator = skuGroupMap.keySet().iterator();// The second token of each key is its color group index.
            for (int i = 0; i < skuGroupMap.keySet().size(); i++) {
                String key = iterator.next().toString();
                StringTokenizer st = new StringTokenizer(key, "++");
                st.nextToken();
                String colorGroup = st.nextToken();

                String colorGroupIndex = DEFAULT_INDEX+"";
                if (colorGroup != null && colorGroup.equals(colorGroupIndex)) {
                    // Takes the group's first SKU, so each matching group list must be non-empty.
                    ArrayList arrayList = (ArrayList)skuGroupMap.get(key);
                    skuInfo = (MDProductFactory.MDSKUInfo)arrayList.get(0);
                }
            }
        }
    }

    /**
     * Sets the purchase button, the size and quantity texts, the first photo slot and the color
     * picker to enabled when no order is added and to disabled once isOrderAdded is set. The slot
     * call is wrapped because layouts can still be null before displayTemplate has run. That
     * failure is only logged, and the color picker is still updated.
     */
    public final void setControlsEnabled() {
        if (!isOrderAdded) {
            purchaseButton.setEnabled(true);
            sizeText.setEnabled(true);
            quantityText.setEnabled(true);
            try {
                layouts[0].setEnabled(true);
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }
            colorLayout.setEnable(true);
        } else {
            purchaseButton.setEnabled(false);
            sizeText.setEnabled(false);
            quantityText.setEnabled(false);
            try {
                layouts[0].setEnabled(false);
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }
            colorLayout.setEnable(false);
        }
    }

    /**
     * Redraws the current page with the T-shirt template of the selected SKU. The page is found by
     * its tag plus pageIndex, and the method returns quietly when the page, its drawable or its
     * bitmap is missing. The drawable must be a BitmapDrawable or the cast throws. selectedSize is
     * recomputed from skuInfo and the size label is updated before displayTemplate lays the
     * template out for the pager's current item.
     */
    public final void refreshPreview(DisplayPhotoParams params) {
        ViewGroup root = (ViewGroup)viewPager.findViewWithTag("select_size_image_container" + pageIndex);
        if (root == null) {
            return;
        }

        ImageView addImage = root.findViewById(R.id.select_size_tshirt_add_image);
        Drawable drawable = addImage.getDrawable();
        if (drawable == null) {
            return;
        }

        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
        Bitmap srcImage = bitmapDrawable.getBitmap();
        if (srcImage == null) {
            return;
        }

        selectedSize = MDProductUtil.getSizeFromSKU(skuInfo);
        sizeText.setText(buildSizeLabel());

        PhotoFrameTemplate currentTemplate = PhotoFrameTemplate.createTemplate(null, skuInfo, srcImage);
        displayTemplate(root, currentTemplate, margin, borderWidth, viewPager.getCurrentItem(), params);
    }

    /**
     * Updates the bottom margin and the 'No thanks' text, and notifies the listener
     * whether the cart item holds any of this product's SKUs.
     */
    public final void updateCartState() {

        // Sums the cart item's count over every SKU of this product, e.g. 1 of M plus 2 of L gives
        // 3. currentItem must not be null.
        int qty = 0;
        MDCart.MDCartItem item = currentItem;
        for (Object skuInfo_ : skuInfoList) {
            MDProductFactory.MDSKUInfo candidateSku = (MDProductFactory.MDSKUInfo)skuInfo_;
            qty += item.getSizeCount(candidateSku.getSku());
        }

        // Any positive total reports true to the listener and zero reports false. Both branches
        // hide the bottom spacer, but only the empty branch resets the "No thanks" text.
        if (qty > 0) {
            bottomMarginSpace.setVisibility(View.GONE);
            addRemoveListener.onRemoved(true);
        } else {
            noThanksText.setText(R.string.TXT_NO_THANKS);
            bottomMarginSpace.setVisibility(View.GONE);
            addRemoveListener.onRemoved(false);
        }

        // Deep-link mode overrides both branches by hiding "No thanks" and showing the spacer.
        if (TShirtFragment.isFromDeepLink()) {
            noThanksText.setVisibility(View.GONE);
            bottomMarginSpace.setVisibility(View.VISIBLE);
        }
    }

    //on add callback.
    @Override
    public final void onAdded() {
        // Only marks the refresh here. The next onResume runs restoreAfterUpsell. currentItem is
        // replaced only when the manager has a cart item.
        pendingRefresh = true;

        if (MDUpsellManager.getInstance().getCartItem() != null) {
            currentItem = MDUpsellManager.getInstance().getCartItem();
        }
    }

    /**
     * Left empty, so removal callbacks from the manager do nothing on this page.
     */
    @Override
    public final void onRemoved(boolean state) {

    }

    /**
     * Binds the photo to the touch view on the T-shirt. When not flipping, it skips the work if
     * the view is already tagged with this cart item's id and no reload is asked. Otherwise it
     * builds an edit helper from the SKU's print size and the frame params, restores saved image
     * meta, and attaches the helper to the touch view. When flipping, it only redraws the preview.
     * Both paths then post a layout step for the select-size box.
     */
    @Override
    public final void displayPhoto(MDProductFactory.MDSKUInfo skuInfo, final Bitmap srcImage, ViewGroup root, ViewGroup.LayoutParams params, ImageTouchView addImage, boolean isFlipping, DisplayPhotoParams showPhotoParams) {
        // A null params object counts as no reload.
        final boolean reloadPhoto = showPhotoParams != null && showPhotoParams.reloadPhoto;
        if (!isFlipping) {
            if (addImage.getTag() != null && (addImage.getTag().equals(currentItem.itemId)) && !reloadPhoto) {
                addImage.setEnabled(true);
                return;
            }
            // Width and height are SKU strings parsed as floats, so non-numeric text throws. The
            // area argument is height times width, truncated, e.g. width 12.5 and height 16.0 give
            // 200. The rounded sizes are then 13 and 16.
            float printWidth = Float.parseFloat(skuInfo.getWidth());
            BaseSizeTypesHelper.SizeTypeDescription sizeTypeDescription =
                    BaseSizeTypesHelper.createSizeDescription("TshirtSize", (int)(Float.parseFloat(skuInfo.getHeight()) * printWidth),
                            Math.round(Float.parseFloat(skuInfo.getWidth())),
                            Math.round(Float.parseFloat(skuInfo.getHeight())),
                            Float.parseFloat(skuInfo.getWidth()), Float.parseFloat(skuInfo.getHeight()), 105);
            final SizeF printSize = new SizeF(sizeTypeDescription.width, sizeTypeDescription.height);
            final SizeF frameSize = new SizeF(params.width, params.height);
            final PhotoEditHelperBase.BitmapObject sourceBmp = new PhotoEditHelperBase.BitmapObject(srcImage.getWidth(), srcImage.getHeight(), 0x04);
            UpsellPhotoEditHelper photoItem = new UpsellPhotoEditHelper(sizeTypeDescription.name, printSize, frameSize, new RectF(0, 0, 0, 0), sourceBmp);
            photoItem.upsellType = MD_UPSELL_TYPE.TSHIRT;
            currentItem.initEditInfo(photoItem, new PhotoEditHelperBase.BitmapObject(srcImage.getWidth(), srcImage.getHeight(), 0x04));
            if (currentItem != null) {
                // Saved meta is looked up under the fragment's selected SKU, not the skuInfo
                // parameter. Meta saved in the cart item takes priority over the meta carried in
                // showPhotoParams, and without either the helper keeps its default placement.
                PhotoEditHelperBase.ImageMeta item = currentItem.getSizeMeta(this.skuInfo.getSku());
                if (item != null) {
                    photoItem.mergeMeta(item);
                    photoItem.fitImageToFrame();
                } else {
                    if (showPhotoParams != null && showPhotoParams.mdImageMeta != null) {
                        PhotoEditHelperBase.ImageMeta imageMeta = showPhotoParams.mdImageMeta;
                        photoItem.mergeMeta(imageMeta);
                        photoItem.fitImageToFrame();
                    }
                }
            }

            setupTouchView(addImage, photoItem, root, params);
            // This tag is what the early return above checks, so a later call for the same item
            // skips the rebuild.
            addImage.setTag(currentItem.itemId);
        } else {
            refreshPreview(null);
        }
        View selectSizeBox = root.findViewById(R.id.select_size_box);
        MDBaseUpsellFragment.postAfterLayout(selectSizeBox, addImage);
    }

    /**
     * Always returns true. It stores the typed quantity in the cart item under the SKU matched by
     * label, together with the first photo slot's mask helper. A count of zero or less leaves the
     * cart and the controls unchanged but still refreshes cart state. Registering as the manager's
     * add/remove listener lets onAdded start the later restore.
     */
    @Override
    public final boolean isUpsellReady() {
        MDCart.MDCartItem item = currentItem;
        String color = colorLayout.getCheckedItem().name;
        String label = color + "|" + selectedSize;

        // Local copy: the label match below changes only this variable, not the fragment's
        // skuInfo. With no match the current SKU is used.
        MDProductFactory.MDSKUInfo skuInfo = this.skuInfo;
        for (Object skuEntry : skuInfoList) {
            MDProductFactory.MDSKUInfo skuInfoObj = (MDProductFactory.MDSKUInfo)skuEntry;
            String skuLabel = skuInfoObj.getButton();
            if (label.equals(skuLabel)) {
                skuInfo = skuInfoObj;
                break;
            }
        }

        // Non-numeric quantity text throws here. TShirtFragment$2 catches it, tracks it and stops
        // the click.
        int count = Integer.parseInt(quantityText.getText().toString());
        if (count > 0) {
            ImageTouchView imageTouchView = layouts[DEFAULT_INDEX].findViewById(R.id.select_size_tshirt_add_image);
            item.setSizeWithHelper(skuInfo.getSku(), count, imageTouchView.getMaskHelper());
            isOrderAdded = true;
            setControlsEnabled();
        }
        updateCartState();
        MDUpsellManager.getInstance().addAndRemoveListener = this;
        return true;
    }

    @Override
    public final List getItems() {
        // Each call replaces items with a fresh cart snapshot, so showPhotoPager and the pager use
        // the cart as of that call.
        items = MDCart.getInstance().getItemsSnapshot();
        return items;
    }

    /**
     * Sizes the select-size box to fit the template, then shows or loads the SKU's T-shirt
     * background and places the photo slot at the template frame. The root must be measured first.
     * On page 0 it then either shows the add-photo placeholder when no cart item exists, or draws
     * the user's photo.
     */
    @Override
    public final void displayTemplate(ViewGroup root, PhotoFrameTemplate currentTemplate, int margin, int borderWidth, final int pos, DisplayPhotoParams showPhotoParams) {
        if (root == null) return;

        final ViewGroup selectBox = root.findViewById(R.id.select_size_box);
        final ProgressBar loading = root.findViewById(R.id.loading);

        FrameLayout bgFrame = selectBox.findViewById(R.id.temp_bg_frame);

        // The box fits within the measured root minus margin and border on both sides, e.g. a
        // 1080-wide root with margin 20 and border 4 leaves 1080 - 40 - 8 = 1032. An unmeasured
        // root gives 0.
        int totalWidth = root.getMeasuredWidth();
        int totalHeight = root.getMeasuredHeight();
        int availableWidth = totalWidth - 2 * margin - 2 * borderWidth;
        int availableHeight = totalHeight - 2 * margin - 2 * borderWidth;

        float actualTemplateWidth = currentTemplate.originX;
        float actualTemplateHeight = currentTemplate.originY;

        // Template sizes are truncated to int for the scale call, and both sizes are then
        // multiplied by the same scale.
        float scale = ViewUtil.getScaleForFitCenter(availableWidth, availableHeight, (int) actualTemplateWidth, (int) actualTemplateHeight);
        float yOffset = 0;
        float xOffset = 0;

        float newTemplateWidth = actualTemplateWidth * scale;
        float newTemplateHeight = actualTemplateHeight * scale;

        int photoTop = 0;
        int photoLeft = 0;

        //Remove CustomPhotoView if it has already been added to bgFrame;
        for (int i = 0; i < bgFrame.getChildCount(); i++) {
            View view = bgFrame.getChildAt(i);
            if (view.getClass().equals(CustomPhotoView.class)) {
                bgFrame.removeView(view);
                break;
            }
        }

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) selectBox.getLayoutParams();
        // The box gets the scaled template plus the border on each side, e.g. 500 by 600 at scale
        // 2 with border 4 gives 1008 by 1208.
        lp.width = (int) (newTemplateWidth + 2 * borderWidth);
        lp.height = (int) (newTemplateHeight + 2 * borderWidth);
        selectBox.setLayoutParams(lp);

        ImageView tshirtBg = root.findViewById(R.id.select_size_tshirt_bg);
        // The box stays hidden behind the spinner until the cache branch below shows it. On a
        // miss, the load callback receives the box and the spinner.
        selectBox.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);

        // Creates a one-slot array on first use. pos indexes it below, so with one slot pos must
        // be 0.
        if (layouts == null) {
            layouts = new LinearLayout[1];
        }

        // The SKU's landscape value is both the background key and the cache key. isNewImage is
        // true only when an earlier key exists and differs, so the first display never counts as
        // new.
        String selectedColorSKU = skuInfo.getLandscape();
        boolean isImageSetted = tshirtBg.getTag() != null;
        boolean isNewImage = isImageSetted && !TextUtils.equals((String) tshirtBg.getTag(), selectedColorSKU);
        tshirtBg.setTag(selectedColorSKU);

        tshirtBg.setImageBitmap(null);

        // Created once with one entry per SKU group, or 3 entries when there are no groups, and
        // reused for later color changes.
        if (cache == null) {
            int cacheSize = (skuGroupMap.size() > 0) ? skuGroupMap.size() : 3;
            cache = new LruCache<>(cacheSize);
        }
        if (cache.get(selectedColorSKU) == null) {
            // On a miss the image is loaded at 1500 by 500 into a new ImageView. The callback gets
            // the real background view, the box and the spinner.
            MDResourceHelper.getInstance().loadBanner(selectedColorSKU, new FPImageSize(1500, 500), new ImageView(getActivity()), new ModuleAndImageLoadCallback(this, tshirtBg, selectBox, loading, 11));
        } else {
            selectBox.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);
            tshirtBg.setImageBitmap((Bitmap) cache.get(selectedColorSKU));
        }
        tshirtBg.setScaleType(ImageView.ScaleType.CENTER_CROP);

        int addImageWidth = (int) UpsellInlineHelper.b(currentTemplate.frame, scale, xOffset);
        // Height is the frame height times scale, e.g. 400 at scale 0.5 gives 200. Both offsets
        // stay 0 in this method.
        int addImageHeight = (int) (currentTemplate.frame.height() * scale + yOffset);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(addImageWidth, addImageHeight);
        // The slot sits at the scaled frame's top-left, e.g. a frame left of 100 at scale 0.5
        // gives a left margin of 50.
        photoLeft = (int) (currentTemplate.frame.left * scale - xOffset);
        photoTop = (int) (currentTemplate.frame.top * scale - yOffset);
        params.leftMargin = photoLeft;
        params.topMargin = photoTop;
        params.gravity = Gravity.TOP | Gravity.LEFT;

        bgFrame.setVisibility(View.GONE);

        ImageTouchView addImageView = root.findViewById(R.id.select_size_tshirt_add_image);
        addImageView.setVisibility(View.VISIBLE);
        setFrameQuad(addImageView, currentTemplate, scale);
        // The touch view's parent becomes the slot for pos. setControlsEnabled, isUpsellReady and
        // getCurrentImageMeta read slot 0 later.
        layouts[pos] = (LinearLayout) addImageView.getParent();
        layouts[pos].setVisibility(View.VISIBLE);
        layouts[pos].setLayoutParams(params);
        // With a cart item the slot and its view start disabled. Without one they stay enabled so
        // the add-photo click works.
        if (currentItem != null) {
            layouts[pos].setEnabled(false);
            layouts[pos].findViewById(R.id.select_size_tshirt_add_image).setEnabled(false);
        } else {
            layouts[pos].setEnabled(true);
            layouts[pos].findViewById(R.id.select_size_tshirt_add_image).setEnabled(true);
        }

        // Only the first page gets the placeholder or the photo.
        if (pos != 0) {
            return;
        }

        // No cart item yet: the add-photo artwork fills the slot, and tapping the slot goes to
        // CartActionListener.
        if (currentItem == null) {
            LinearLayout parent = (LinearLayout) addImageView.getParent();
            parent.setBackgroundColor(Color.TRANSPARENT);
            addImageView.setImageResource(R.drawable.pcu_add_photo_tshirt);
            parent.findViewById(R.id.txt_add_image).setVisibility(View.INVISIBLE);
            TextView text = (TextView)(parent.findViewById(R.id.txt_add_image));
            text.setText("");
            LinearLayout.LayoutParams pvParams = (LinearLayout.LayoutParams) addImageView.getLayoutParams();
            pvParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            pvParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            addImageView.setLayoutParams(pvParams);

            layouts[DEFAULT_INDEX].setEnabled(true);

            layouts[DEFAULT_INDEX].setOnClickListener(new CartActionListener(this, root, addImageView, params, 11));
            root.findViewById(R.id.txt_add_image).setVisibility(View.VISIBLE);
        } else {
            final ProgressBar progressBar = root.findViewById(R.id.loading2);
            // With a cart item the photo is drawn with its own spinner, and isNewImage is passed
            // along.
            displayTemplatePhoto(root, addImageView, progressBar, params, false, isNewImage, showPhotoParams);
        }
    }

    /**
     * Uses the product's size-chart address, or the overlay address built from the localized
     * size-chart key when it is empty. The product's size chart must not be null. TShirtFragment$1
     * uses this as its server address.
     */
    public final String getSizeChartUrl() {
        String sizeChartUrl = MDUpsellManager.getInstance().getCurrentProduct().getSizeChart();
        if (sizeChartUrl.isEmpty()) {
            String key = getString(R.string.URL_Size_Chart_New);
            return UrlUtils.getOverlayUrl(key);
        } else {
            return sizeChartUrl;
        }
    }

    @Override
    public final void refreshPager() {
        // After the base refresh this reloads the banner, reapplies the width limits and resizes
        // an open size-chart dialog.
        super.refreshPager();

        loadBanner();
        DeviceExtUtil.limitContentWidth(bannerLayout, getActivity(), true);
        DeviceExtUtil.limitContentWidth(controlsLayout, getActivity(), true);

        if (sizeChartDialog != null && sizeChartDialog.isShowing()) {
            sizeChartDialog.adjustDialogSize();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Wraps base creation between the start and stop trace calls.
        startOnCreateTrace();
        super.onCreate(savedInstanceState);
        stopOnCreateTrace();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view trace is stopped on both return paths.
        startOnCreateViewTrace(savedInstanceState);
        Log.d("Mydeals:", "TShirtFragment");
        rootView = inflater.inflate(R.layout.md_fragment_upsell_tshirt, container, false);
        rootView.setBackgroundColor(Color.WHITE);

        // A mismatched upsell type finishes the activity and returns the inflated layout without
        // binding any views or listeners.
        if (!isUpsellTypeMatch()) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            stopOnCreateViewTrace();
            return rootView;
        }

        overlayView = rootView.findViewById(R.id.image_banner);
        bannerLayout = rootView.findViewById(R.id.banner_layout);
        controlsLayout = rootView.findViewById(R.id.layout_ctrls);
        viewPager = rootView.findViewById(R.id.pager);
        sizeText = rootView.findViewById(R.id.choose_size);
        quantityText = rootView.findViewById(R.id.choose_quantity);
        noThanksText = rootView.findViewById(R.id.txt_nothanks);
        TextView sizeChart = rootView.findViewById(R.id.tv_size_chart);
        purchaseButton = rootView.findViewById(R.id.button_purchase);
        colorLayout = rootView.findViewById(R.id.square_colors);
        sizeQtySpace = rootView.findViewById(R.id.space_size_qty);
        bottomMarginSpace = rootView.findViewById(R.id.sp_add_order_botoom_margin);

        DeviceExtUtil.limitContentWidth(bannerLayout, getActivity(), true);
        DeviceExtUtil.limitContentWidth(controlsLayout, getActivity(), true);

        loadBanner();
        // Product data must be loaded before SKU selection, which searches skuInfoList and
        // skuGroupMap.
        skuInfoList = MDUpsellManager.getInstance().getCurrentProduct().getSkus();
        skuGroupMap = MDUpsellManager.getInstance().getCurrentProduct().getGroupedSkus();
        sizeList = MDUpsellManager.getInstance().getCurrentProduct().getGroupNames();

        // An existing cart item's first slot for this product type picks the SKU by code. Without
        // a slot or a cart item, selectSkuBySize uses the manager's source name.
        if (currentItem != null) {
            List<String> SKUList = currentItem.getSlotsForType(MDUpsellManager.getProductType());
            if (!SKUList.isEmpty()) {
                String sku = SKUList.get(DEFAULT_INDEX);
                for (Object tmp : skuInfoList) {
                    MDProductFactory.MDSKUInfo skuInfo = (MDProductFactory.MDSKUInfo)tmp;
                    if (TextUtils.equals(sku, skuInfo.getSku())) {
                        this.skuInfo = skuInfo;
                        break;
                    }
                }
            } else {
                selectSkuBySize(MDUpsellManager.getInstance().upsellSourceName);
            }
        } else {
            selectSkuBySize(MDUpsellManager.getInstance().upsellSourceName);
        }

        try {
            // Labels read "color|size", so element 1 is the size. A label without "|", or a null
            // skuInfo, throws. That is logged and leaves selectedSize unchanged.
            String size = skuInfo.getButton().split("\\|")[1];
            selectedSize = size;
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }

        sizeText.setOnClickListener(new TShirtClickListener(this,2));
        quantityText.setOnClickListener(new TShirtClickListener(this,3));

        if (TShirtFragment.isFromDeepLink()) {
            quantityText.setVisibility(View.GONE);
            sizeQtySpace.setVisibility(View.GONE);
        }

        //Color picker.
        colorLayout.setData(MDProductUtil.getColorItemList(selectedSize, skuGroupMap));
        colorLayout.setSelectChangedListener(new SizeColorPickerListener(this, 1));
        // If the first SKU has no size list, the picker shrinks to 40 dp and hides its subtitle.
        // skuInfoList must be non-empty here.
        if (((MDProductFactory.MDSKUInfo)skuInfoList.get(0)).sizeList.isEmpty()) {
            ViewGroup.LayoutParams lp = colorLayout.getLayoutParams();
            lp.height = DeviceUtil.dp2px(40);
            colorLayout.setLayoutParams(lp);
            colorLayout.setSubtitleVisible(View.GONE);
        }
        // Runs after the picker is filled, so the checked color matches skuInfo before the
        // selection below.
        selectColorForSku();

        // SKU selection runs a second time. A cart item with no slots gives a null code, which
        // TextUtils.equals matches only against a null SKU code, so skuInfo normally keeps its
        // value.
        if (currentItem != null) {
            List<String> SKUList = currentItem.getSlotsForType(MDUpsellManager.getProductType());
            String sku = SKUList.isEmpty() ? null : SKUList.get(DEFAULT_INDEX);


            for (Object tmp : skuInfoList) {
                MDProductFactory.MDSKUInfo skuInfo = (MDProductFactory.MDSKUInfo)tmp;
                if (TextUtils.equals(sku, skuInfo.getSku())) {
                    this.skuInfo = skuInfo;
                    break;
                }
            }
        } else {
            selectSkuBySize(MDUpsellManager.getInstance().upsellSourceName);
        }

        // Picks the group name equal to the label's size part, e.g. label "Black|L" selects "L",
        // and updates the size label. A bad label is logged and the next name is tried.
        for (Object sizeEntry : sizeList) {
            String size = (String)sizeEntry;
            try {
                String skuSize = skuInfo.getButton().split("\\|")[DEFAULT_INDEX + 1];

                if (skuSize.equals(size)) {
                    selectedSize = size;
                    sizeText.setText(buildSizeLabel());
                    break;
                }
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }
        }
        // Shows any quantity already in the cart for the chosen SKU.
        refreshQuantity();

        rootView.findViewById(R.id.tshirt_choose_layout).setVisibility(View.VISIBLE);

        sizeChart.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
        sizeChart.getPaint().setAntiAlias(true);
        sizeChart.setOnClickListener(new TShirtClickListener(this,DEFAULT_INDEX));


        noThanksText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
        noThanksText.getPaint().setAntiAlias(true);
        // "No thanks" is made visible only for normal post-PCU upsells. Deep-link mode hides it
        // again below.
        if(MDUpsellManager.getInstance().getUpsellFromInternal()== MDUpsellFrom.NORMAL_POST_PCU){
            noThanksText.setVisibility(View.VISIBLE);
        }
        noThanksText.setOnClickListener(new TShirtClickListener(this,1));

        // Purchase clicks go through TShirtFragment$2, which calls isUpsellReady.
        purchaseButton.setOnClickListener(new TShirtFragment$2(this));

        // A non-empty design button name replaces the default purchase text.
        if (!TextUtils.isEmpty(designButtonName)) {
            purchaseButton.setText(designButtonName);
        }

        if (TShirtFragment.isFromDeepLink()) {
            noThanksText.setVisibility(View.GONE);
            bottomMarginSpace.setVisibility(View.VISIBLE);
        }

        stopOnCreateViewTrace();
        return rootView;
    }

    @Override
    public final void onResume() {
        startOnResumeTrace();
        super.onResume();

        // Without an added order, quantity is re-enabled and purchase is allowed only with a cart
        // item. A pending refresh from onAdded then runs restoreAfterUpsell exactly once.
        if (!isOrderAdded) {
            quantityText.setEnabled(true);
            purchaseButton.setEnabled((currentItem != null));
        }
        refreshQuantity();

        if (pendingRefresh) {
            restoreAfterUpsell();
            pendingRefresh = false;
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
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        startOnViewCreatedTrace(savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
        stopOnViewCreatedTrace();
    }

    /**
     * With no SKU the first color is checked. Otherwise the first color in list order whose name
     * prefixes the label wins, e.g. "Red|M" checks "Red". If none matches, the current check
     * stays.
     */
    public final void selectColorForSku() {
        // Checks the color item whose name starts the current SKU's button label.
        MDProductFactory.MDSKUInfo skuInfo = this.skuInfo;
        if (skuInfo == null) {
            colorLayout.setChecked(0);
            return;
        }
        List<ItemInfo> colorItemList = MDProductUtil.getColorItemList(selectedSize, skuGroupMap);
        for (int i = 0; i < colorItemList.size(); i++) {
            ItemInfo item = colorItemList.get(i);
            if (skuInfo.getButton().startsWith(item.name)) {
                colorLayout.setChecked(i);
                return;
            }
        }
    }

    /**
     * Undoes an added order. It fills currentItem from the manager when missing, finds the SKU for
     * the checked color and selectedSize (falling back to skuInfo), and removes that SKU's slot
     * from the cart item. It then clears isOrderAdded, unlocks the controls, refreshes cart state
     * and unregisters this fragment as the manager's listener, reversing what isUpsellReady set.
     */
    public final void restoreAfterUpsell() {
        if (currentItem == null) {
            currentItem = MDUpsellManager.getInstance().getCartItem();
        }

        MDCart.MDCartItem item = currentItem;
        String color = colorLayout.getCheckedItem().name;
        String label = color+"|"+selectedSize;

        MDProductFactory.MDSKUInfo selectSkuInfo = skuInfo;
        for (Object tmpSkuInfo : skuInfoList) {
            MDProductFactory.MDSKUInfo skuInfo = (MDProductFactory.MDSKUInfo)tmpSkuInfo;
            String skuLabel = skuInfo.getButton();
            if (label.equals(skuLabel)) {
                selectSkuInfo = skuInfo;
                break;
            }
        }
        if (selectSkuInfo != null) {
            item.removeSlot(selectSkuInfo.getSku());
        }

        isOrderAdded = false;
        setControlsEnabled();
        updateCartState();
        MDUpsellManager.getInstance().addAndRemoveListener = null;
    }

    /**
     * Returns the normalized image meta from the first slot's mask helper. It returns null when
     * there are no slots or no view, and also when any exception is thrown, since exceptions are
     * swallowed.
     */
    public final PhotoEditHelperBase.ImageMeta getCurrentImageMeta() {
        try {
            if (layouts == null || layouts.length == 0) return null;
            ImageTouchView imageView = layouts[0].findViewById(R.id.select_size_tshirt_add_image);
            if (imageView != null) {
                return imageView.getMaskHelper().toNormalizedImageMeta();
            }
        } catch (Exception e) {

        }
        return null;
    }


    /**
     * Joins the localized size word and selectedSize with ": ".
     */
    public final String buildSizeLabel() {
        return FPLocalize.getString(R.string.strSize) + ": " + selectedSize;
    }

    /**
     * Refresh the count of quantity with the items from currentItem
     */
    public final void refreshQuantity() {
        // Shows the cart's count for the selected SKU only when it is positive, keeping the
        // current text otherwise, and then calls removeFinish for that SKU. skuInfo must be set
        // whenever a cart item exists.
        MDCart.MDCartItem item = currentItem;
        if (item != null) {
            int count = item.getSizeCount(skuInfo.getSku());
            if (count > 0) {
                quantityText.setText(String.valueOf(count));
                item.removeFinish(skuInfo.getSku());
            }
        }
    }

    /**
     * Banner addresses ending in jpg, jpeg or png (case-sensitive, so ".PNG" goes the JSON way)
     * load straight into overlayView. The image address is read again from the current product,
     * not from the returned info. Any other non-empty value is fetched as JSON and handled by
     * TShirtFragment$3, which builds a live banner and shows the pager. An empty value shows the
     * pager at once.
     */
    public final void loadBanner() {
        MDProductFactory.MDProductInfo marginInfo = ViewUtils2.applyBannerTopMargin(MDUpsellManager.getInstance().getCurrentProduct(), overlayView);
        String value = marginInfo.getBannerUrlValue();
        if (!TextUtils.isEmpty(value)) {
            if (value.endsWith("jpg") || value.endsWith("jpeg") || value.endsWith("png")) {
                MDResourceHelper.getInstance().loadImageFullSize(MDUpsellManager.getInstance().getCurrentProduct().getBannerUrlValue(), overlayView, new SizeColorPickerListener(this, 0));
            } else {
                // Otherwise the banner is built from the JSON at that address.
                ApiClient.request(ApiClient.getService(ApiStores.class).getJSONFromUrl(value), new TShirtFragment$3(this));
            }
        } else {
            showPhotoPager();
        }
    }
}
