/*
 * Runs an upsell screen for one product: it picks a SKU, shows a banner and a pager of cart
 * previews, lays out a template photo area, and lets the user add a quantity of that SKU to the
 * current cart item. onCreateView binds the views and sets skuInfo from the cart item's existing
 * slot, or from the first SKU. The banner load always ends in setupPager. displayTemplate sizes
 * the photo area from the SKU's safe area. The purchase button calls isUpsellReady, which records
 * the quantity, sets itemAdded and registers this fragment with MDUpsellManager. A later onAdded
 * callback sets pendingRefresh, so the next onResume removes the slot again and re-enables the
 * controls.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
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

import com.alnoro.jallator.workflow.pages.shoppingcart.CartActionListener;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.android.ViewUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil;
import com.alnoro.wrenda.commonlibrary.view.ViewUtils2;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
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

/**
 * Implements the upsell manager's add/remove listener. isUpsellReady sets this fragment as
 * MDUpsellManager.addAndRemoveListener, and removeSelectedItem sets it back to null.
 */
public class GroceryFragment extends MDBaseDesignFragment implements MDUpsellManager.IUpsellAddAndRemoveListener {

  /**
   * The view fields are bound only in onCreateView. They stay null if the upsell type check fails,
   * because that path returns before binding them.
   */
  public TextView quantityText, quantityLabel, noThanksText;
  public ViewGroup controlsLayout;
  public Button purchaseButton;
  public ImageView bannerImage;
  public RelativeLayout bannerLayout;
  public LinearLayout quantityLayout;

  /**
   * Set true by isUpsellReady when the quantity is above zero, and false by removeSelectedItem.
   * updateControlsEnabled and onResume read it to decide which controls are enabled.
   */
  public boolean itemAdded = false; // whether the item has been added to cart
  /**
   * Set by onAdded and consumed once by onResume, which calls removeSelectedItem and then clears
   * the flag.
   */
  public boolean pendingRefresh = false; // whether onResume is called by addToCart action

  /**
   * Raw list of MDProductFactory.MDSKUInfo taken from the current product in onCreateView.
   * updateNoThanksText sums the counts of every SKU in it.
   */
  public List skuList;

  @Override
  public void onAdded() {
    // Marks the next onResume as one that must undo the added slot. currentItem is replaced only
    // when the manager holds a non-null cart item.
    pendingRefresh = true;

    MDCart.MDCartItem tempItem = MDUpsellManager.getInstance().getCartItem();
    if (tempItem != null) {
      currentItem = tempItem;
    }
  }

  @Override
  public void onRemoved(boolean isGetGiftBarShow) {
  }

  @Override
  public void displayPhoto(MDProductFactory.MDSKUInfo info, final Bitmap bitmap, final ViewGroup layout, ViewGroup.LayoutParams params,
                           ImageTouchView touchView, boolean showTextTip, DisplayPhotoParams displayParams) {
    // Width and height are parsed from strings, so a non-numeric value throws
    // NumberFormatException. For example, width "8.5" and height "11" give area (int) 93.5 = 93,
    // rounded width 9 and height 11, and the raw floats are passed as well.
    BaseSizeTypesHelper.SizeTypeDescription sizeDescription = BaseSizeTypesHelper.createSizeDescription("GrocerySize",
        (int) (Float.parseFloat(info.getWidth()) * Float.parseFloat(info.getHeight())),
        Math.round(Float.parseFloat(info.getWidth())),
        Math.round(Float.parseFloat(info.getHeight())),
        Float.parseFloat(info.getWidth()),
        Float.parseFloat(info.getHeight()),
        200);
    // The frame size comes from the size description and the view size from the layout params. The
    // bitmap is described only by its pixel dimensions.
    MDPhotoEditHelper editHelper = currentItem.createEditHelperWithFrame(
        sizeDescription.name,
        new SizeF(sizeDescription.width, sizeDescription.height),
        new SizeF(params.width, params.height),
        new PhotoEditHelperBase.BitmapObject(bitmap.getWidth(), bitmap.getHeight(), 4));
    // Image meta already stored on the item for the selected skuInfo (the field, not the info
    // parameter) is merged into the new helper. The image is then refitted to the frame.
    if (currentItem != null) {
      PhotoEditHelperBase.ImageMeta tempItemMeta = currentItem.getSizeMeta(skuInfo.getSku());
      if (tempItemMeta != null) {
        editHelper.mergeMeta(tempItemMeta);
        editHelper.fitImageToFrame();
      }
    }
    // The touch view gets the helper and is tagged with the item id, which ties the view to
    // currentItem.itemId.
    setupTouchView(touchView, editHelper, layout, params);
    // tag the touch view with the id of the current item
    touchView.setTag(currentItem.itemId);
  }

  @Override
  public boolean isUpsellReady() {
    MDCart.MDCartItem tempItem = currentItem;
    MDProductFactory.MDSKUInfo info = skuInfo;
    int quantity = Integer.parseInt(quantityText.getText().toString());
    if (quantity > 0) {
      // The mask helper is read from the photo view in layouts[0], so displayTemplate must have
      // filled that slot first.
      ImageTouchView photoView = layouts[0].findViewById(R.id.select_size_tshirt_add_image);
      tempItem.setSizeWithHelper(info.getSku(), quantity, photoView.getMaskHelper());
      itemAdded = true;
      updateControlsEnabled();
    }
    updateNoThanksText();
    MDUpsellManager.getInstance().addAndRemoveListener = this;
    return true;
  }

  @Override
  public List getItems() {
    items = MDCart.getInstance().getItemsSnapshot();
    return items;
  }

  @Override
  public void displayTemplate(ViewGroup currentPageLayout,
                              PhotoFrameTemplate frameTemp,
                              int currentPhotoSafeMargins,
                              int maxImageWidth, int imageIndex, DisplayPhotoParams dParams) {
    // A null page is ignored; every other lookup below assumes these ids exist in the page.
    if (currentPageLayout == null)
      return;
    ViewGroup safeAreaView = currentPageLayout.findViewById(R.id.select_size_box);
    ProgressBar progressBar = currentPageLayout.findViewById(R.id.loading);
    FrameLayout bgFrame = safeAreaView.findViewById(R.id.temp_bg_frame);

    // The space left after removing the safe margins and the image border on both sides. For
    // example, width 1080, margins 40 and maxImageWidth 20 give 1080 - 80 - 40 = 960.
    int maxW = currentPageLayout.getMeasuredWidth() - 2 * currentPhotoSafeMargins - 2 * maxImageWidth;
    int maxH = currentPageLayout.getMeasuredHeight() - 2 * currentPhotoSafeMargins - 2 * maxImageWidth;
    float scale = ViewUtil.getScaleForFitCenter(maxW, maxH, frameTemp.originX, frameTemp.originY);
    // The background size is the template's originX/originY multiplied by the scale computed for
    // that space.
    float bgWidth = frameTemp.originX * scale, bgHeight = frameTemp.originY * scale;

    // remove custom photoView from bgFrame
    for (int i = 0; i < bgFrame.getChildCount(); i++) {
      View view = bgFrame.getChildAt(i);
      if (view.getClass().equals(CustomPhotoView.class)) {
        bgFrame.removeView(view);
        break;
      }
    }

    // layout size box
    FrameLayout.LayoutParams rLp = (FrameLayout.LayoutParams) safeAreaView.getLayoutParams();
    // The size box is the scaled background plus one maxImageWidth border on each side. It is
    // hidden here while the progress bar shows, and both views are handed to the image-load
    // callback.
    rLp.width = (int) (bgWidth + 2 * maxImageWidth);
    rLp.height = (int) (bgHeight + 2 * maxImageWidth);
    safeAreaView.setLayoutParams(rLp);
    safeAreaView.setVisibility(View.GONE);

    progressBar.setVisibility(View.VISIBLE);
    // Created with a single slot, so imageIndex must be 0 or the writes below throw
    // ArrayIndexOutOfBoundsException.
    if (layouts == null)
      layouts = new LinearLayout[1];
    final ImageView bgImage = currentPageLayout.findViewById(R.id.select_size_tshirt_bg);

    // get bg image file
    final String bgPath = frameTemp.imageUrl;
    MDResourceHelper.getInstance().loadImage(bgPath, bgImage, new ProductUpsellCallback(1, safeAreaView, progressBar));
    bgImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
    bgFrame.setVisibility(View.GONE);

    final ImageTouchView photoView = currentPageLayout.findViewById(R.id.select_size_tshirt_add_image);
    photoView.setVisibility(View.VISIBLE);
    // The frame quad is applied using the same scale as the background.
    setFrameQuad(photoView, frameTemp, scale);
    // get safe area rect
    RectF safeAreaRectA = new RectF(frameTemp.frame);
    // pixel size of safeArea

    final float safeWidth = (float) skuInfo.getSafeAreaWidth();
    final float safeHeight = (float) skuInfo.getSafeAreaHeight();
    // get defined padding around the safe area

    final float paddingX = (float) (skuInfo.getSafeAreaX() * 2.0);
    // The SKU's X and Y safe-area offsets are doubled to cover both sides of the safe area.
    final float paddingY = (float) (skuInfo.getSafeAreaY() * 2.0);
    // add paddings to width and height of input safe area, e.g., convert safearea rect A into rect B

    float extendWidth = 0;
    // The padding is converted into template-frame units, and a zero safe size skips it to avoid
    // division by zero. For example, frame width 400, safe width 800 and safeAreaX 50 give
    // paddingX 100 and extendWidth 400 / 800 * 100 = 50.
    if (safeWidth != 0)
      extendWidth = frameTemp.frame.width() / safeWidth * paddingX;
    float extendHeight = 0;
    if (safeHeight != 0)
      extendHeight = frameTemp.frame.height() / safeHeight * paddingY;

    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
        (int) ((safeAreaRectA.width() + extendWidth) * scale),
        (int) ((safeAreaRectA.height() + extendHeight) * scale));
    // Half of the extension goes on each side, so the enlarged area stays centred on rect A. With
    // extendWidth 50, the left edge moves 25 units left before scaling.
    lp.leftMargin = (int) ((safeAreaRectA.left - extendWidth / 2) * scale);
    lp.topMargin = (int) ((safeAreaRectA.top - extendHeight / 2) * scale);
    lp.gravity = Gravity.TOP | Gravity.LEFT;

    // The photo view's parent must be a LinearLayout, otherwise the cast throws
    // ClassCastException.
    layouts[imageIndex] = (LinearLayout) photoView.getParent(); // the outer layout of photoView
    layouts[imageIndex].setVisibility(View.VISIBLE);
    layouts[imageIndex].setLayoutParams(lp);
    // The photo area is enabled only while there is no current item to edit.
    if (currentItem != null) {
      layouts[imageIndex].setEnabled(false);
      layouts[imageIndex].findViewById(R.id.select_size_tshirt_add_image).setEnabled(false);
    } else {
      layouts[imageIndex].setEnabled(true);
      layouts[imageIndex].findViewById(R.id.select_size_tshirt_add_image).setEnabled(true);
    }

    // With no item, the photo area shows the add-photo placeholder and its own hint is blanked.
    // The first txt_add_image found in the whole page is shown, and tapping opens a
    // CartActionListener built with lp.
    if (currentItem == null) {
      LinearLayout myLinearLayout = (LinearLayout) photoView.getParent();
      myLinearLayout.setBackgroundColor(0x00000000);
      photoView.setImageResource(com.zalrolix.fpie.R.drawable.pcu_add_photo_l);

      myLinearLayout.findViewById(R.id.txt_add_image).setVisibility(View.INVISIBLE);
      TextView txtAddImage = myLinearLayout.findViewById(R.id.txt_add_image);
      txtAddImage.setText("");

      layouts[imageIndex].setEnabled(true);
      layouts[imageIndex].setOnClickListener(new CartActionListener(this, currentPageLayout, photoView, lp, 5));
      currentPageLayout.findViewById(R.id.txt_add_image).setVisibility(View.VISIBLE);
    } else {
      // With an item, the template photo is rendered using the secondary loading indicator.
      ProgressBar loading2 = currentPageLayout.findViewById(R.id.loading2);
      displayTemplatePhoto(currentPageLayout, photoView, loading2, lp, false, false, null);
    }
  }

  @Override
  public void refreshPager() {
    // The banner is reloaded, which ends in setupPager, and the width limits are reapplied after
    // the base refresh.
    super.refreshPager();
    loadBanner();
    DeviceExtUtil.limitContentWidth(bannerLayout, getActivity(), true);
    DeviceExtUtil.limitContentWidth(controlsLayout, getActivity(), true);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The trace brackets super.onCreate, so the timing includes the base class work.
    startOnCreateTrace();
    super.onCreate(savedInstanceState);
    stopOnCreateTrace();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    startOnCreateViewTrace(savedInstanceState);
    rootView = inflater.inflate(R.layout.md_fragment_upsell_grocery, container, false);
    rootView.setBackgroundColor(Color.WHITE);

    // On a type mismatch the activity is finished and the bare inflated view is returned, leaving
    // every view field null.
    if (!isUpsellTypeMatch()) {
      if (getActivity() != null) {
        getActivity().finish();
      }
      stopOnCreateViewTrace();
      return rootView;
    }

    quantityLayout = rootView.findViewById(R.id.choose_quantity_layout);
    viewPager = rootView.findViewById(R.id.pager);
    quantityText = rootView.findViewById(R.id.choose_quantity);
    quantityLabel = rootView.findViewById(R.id.choose_quantity_text);
    purchaseButton = rootView.findViewById(R.id.button_purchase);
    noThanksText = rootView.findViewById(R.id.txt_nothanks);
    bannerImage = rootView.findViewById(R.id.image_banner);
    bannerLayout = rootView.findViewById(R.id.banner_layout);
    controlsLayout = rootView.findViewById(R.id.layout_ctrls);

    DeviceExtUtil.limitContentWidth(bannerLayout, getActivity(), true);
    DeviceExtUtil.limitContentWidth(controlsLayout, getActivity(), true);

    loadBanner();

    skuList = MDUpsellManager.getInstance().getCurrentProduct().getSkus();
    // The first slot recorded for this product type selects the matching SKU. If no SKU matches,
    // skuInfo keeps its earlier value. get(0) throws when the product has no SKUs.
    if (currentItem != null) {
      // if the item already has a size in the order, select that size
      MD_UPSELL_TYPE productType = MDUpsellManager.getInstance().getProductType();
      ArrayList<String> tempSlots = currentItem.getSlotsForType(productType);
      if (tempSlots.isEmpty()) {
        skuInfo = (MDProductFactory.MDSKUInfo) skuList.get(0);
      } else {
        String tempSize = tempSlots.get(0);// size in order
        for (Iterator iterator = skuList.iterator(); iterator.hasNext(); ) {
          MDProductFactory.MDSKUInfo info = (MDProductFactory.MDSKUInfo) iterator.next();
          if (TextUtils.equals(tempSize, info.getSku())) {
            skuInfo = info;
            break;
          }
        }
      }
    } else {
      skuInfo = (MDProductFactory.MDSKUInfo) skuList.get(0);
    }

    refreshQuantity();
    quantityLayout.setOnClickListener(new GroceryClickListener(this, 0));
    noThanksText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    noThanksText.getPaint().setAntiAlias(true);
    MDUpsellFrom upsellFrom = MDUpsellManager.getInstance().getUpsellFromInternal();
    // Shown only for NORMAL_POST_PCU; in other cases the visibility defined in the layout is kept.
    if (upsellFrom == MDUpsellFrom.NORMAL_POST_PCU) {
      noThanksText.setVisibility(View.VISIBLE);
    }
    noThanksText.setOnClickListener(new GroceryClickListener(this, 1));
    purchaseButton.setOnClickListener(new NoDoubleClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        // Runs only if the activity is not an MDBaseUpsellActivity or its isResumed flag is false.
        // Setting the flag afterwards makes later taps do nothing until something clears it.
        if (!(getActivity() instanceof MDBaseUpsellActivity) || !((MDBaseUpsellActivity) getActivity()).isResumed) {
          try {
            isUpsellReady();
          } catch (Exception e) {
            // send order error track if throw exception
            TrackRepository.trackError("doAddOrderError", e);
            // A failure is tracked and returns early, which skips the price refresh and leaves
            // isResumed unset so the user can retry.
            return;
          }
          if (getActivity() instanceof IBaseUpsell) {
            ((IBaseUpsell) getActivity()).refreshPrices();
          }
          if (getActivity() instanceof MDBaseUpsellActivity) {
            ((MDBaseUpsellActivity) getActivity()).isResumed = true;
          }
        }
      }
    });

    // A non-empty designButtonName replaces the button's layout text.
    if (!TextUtils.isEmpty(designButtonName)) {
      purchaseButton.setText(designButtonName);
    }
    stopOnCreateViewTrace();
    return rootView;
  }

  @Override
  public void onResume() {
    startOnResumeTrace();
    super.onResume();
    // Until an item is added, the quantity controls are enabled, while purchasing still needs a
    // current item.
    if (!itemAdded) {
      quantityText.setEnabled(true);
      quantityLabel.setEnabled(true);
      quantityLayout.setEnabled(true);
      purchaseButton.setEnabled(currentItem != null);
    }
    refreshQuantity();
    // Only a resume that follows onAdded rolls the slot back; other resumes only refresh the
    // quantity.
    if (pendingRefresh) {
      // called from addToCart action
      removeSelectedItem();
      pendingRefresh = false;
    }
    stopOnResumeTrace();
  }

  @Override
  public void onStart() {
    startOnStartTrace();
    super.onStart();
    stopOnStartTrace();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    startOnViewCreatedTrace(savedInstanceState);
    super.onViewCreated(view, savedInstanceState);
    stopOnViewCreatedTrace();
  }

  public void removeSelectedItem() {
    // Falls back to the manager's cart item. If both are null, removeSlot throws
    // NullPointerException when a SKU is selected.
    if (currentItem == null) {
      currentItem = MDUpsellManager.getInstance().getCartItem();
    }
    MDCart.MDCartItem tempItem = currentItem;
    MDProductFactory.MDSKUInfo tempInfo = skuInfo;
    if (tempInfo != null) {
      tempItem.removeSlot(tempInfo.getSku());
    }
    itemAdded = false;
    updateControlsEnabled();
    updateNoThanksText();
    // Unregistering stops further add/remove callbacks until isUpsellReady registers again.
    MDUpsellManager.getInstance().addAndRemoveListener = null;
  }

  public void refreshQuantity() {
    // The stored count is copied into the text only when it is positive, so a zero count leaves
    // the shown number unchanged. removeFinish is then called for the same SKU.
    if (currentItem != null) {
      int quantity = currentItem.getSizeCount(skuInfo.getSku());
      if (quantity > 0) {
        quantityText.setText(String.valueOf(quantity));
        currentItem.removeFinish(skuInfo.getSku());
      }
    }
  }

  public void loadBanner() {
    String bannerUrl = ViewUtils2.applyBannerTopMargin(MDUpsellManager.getInstance().getCurrentProduct(), bannerImage).getBannerUrlValue();
    if (!TextUtils.isEmpty(bannerUrl)) {
      // A case-sensitive suffix check decides the path: an image URL is loaded at 1500x311 and the
      // pager is set up at once, without waiting for the image. Any other URL is fetched as JSON.
      if (bannerUrl.endsWith("jpg") || bannerUrl.endsWith("jpeg") || bannerUrl.endsWith("png")) {
        MDResourceHelper.getInstance().loadSizedImage(bannerUrl, new FPImageSize(1500, 311), bannerImage, -1, new GroceryImageListener(this, 0));
        setupPager();
      } else {
        ApiStores service = ApiClient.getService(ApiStores.class);
        ApiClient.request(service.getJSONFromUrl(bannerUrl), new ApiCallback<JSONObject>() {
          @Override
          public void onFailure(String errorMessage) {
            // Both the failure and success callbacks end in setupPager, so the pager is built
            // whichever way the request ends.
            setupPager();
          }

          @Override
          public void onSuccess(JSONObject jsonObject) {
            // A detached fragment skips the banner views but still sets up the pager.
            if (getContext() != null) {
              // text live banner
              RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
              // Any earlier tagged banner is removed first, so repeated loads do not stack
              // banners.
              LiveBannerView bannerView = (LiveBannerView) bannerLayout.findViewWithTag("text_live_banner");
              if (bannerView != null) {
                bannerLayout.removeView(bannerView);
              }
              bannerView = new LiveBannerView(getContext());
              bannerView.setTag("text_live_banner");
              if (jsonObject != null) {
                JSONObject aJson = jsonObject.optJSONObject("value");
                // The image banner is hidden only when a "value" object is present; otherwise the
                // image view stays as it was.
                if (aJson != null) {
                  bannerImage.setVisibility(View.GONE);
                  bannerView.bindConfig(aJson);
                  bannerView.setLayoutParams(bannerParams);
                  bannerLayout.addView(bannerView);
                }
              }
            }
            setupPager();
          }

          @Override
          public void onFinish() {
          }
        });
      }
    } else {
      // An empty banner URL goes straight to the pager.
      setupPager();
    }
  }

  public void setupPager() {
    // An index past the end is reset to 0, and an empty item list also resets it to 0.
    if (pageIndex >= items.size()) {
      updatePageIndex(0);
    }
    ArrayList<String> imagePaths = new ArrayList<>();
    for (int i = 0; i < items.size(); i++) {
      imagePaths.add(items.get(i).previewPath);
    }
    viewPager.setAdapter(new MDBaseUpsellFragment.ImagePagerAdapter(imagePaths));
    viewPager.setCurrentItem(pageIndex);
    // The colour has alpha 0, and the background resource set next replaces it.
    viewPager.setBackgroundColor(0x00FF0000);
    viewPager.setBackgroundResource(com.zalrolix.fpie.R.drawable.empty);
  }

  public void updateControlsEnabled() {
    // All controls are toggled together. The purchase button is enabled here regardless of
    // currentItem, unlike in onResume.
    if (!itemAdded) {
      // enable everything
      purchaseButton.setEnabled(true);

      quantityText.setEnabled(true);
      quantityLabel.setEnabled(true);
      quantityLayout.setEnabled(true);

      // layouts is null or empty until displayTemplate runs, so the resulting exception is logged
      // rather than thrown.
      try {
        layouts[0].setEnabled(true);
        layouts[0].findViewById(R.id.select_size_tshirt_add_image).setEnabled(true);
      } catch (Exception e) {
        LoggerUtil.logException("exception:", e);
      }
    } else {
      purchaseButton.setEnabled(false);

      quantityText.setEnabled(false);
      quantityLabel.setEnabled(false);
      quantityLayout.setEnabled(false);

      try {
        layouts[0].setEnabled(false);
        layouts[0].findViewById(R.id.select_size_tshirt_add_image).setEnabled(false);
      } catch (Exception e) {
        LoggerUtil.logException("exception:", e);
      }
    }
  }

  public void updateNoThanksText() {
    // Sums the counts of every SKU on the current item, and a null item counts as 0.
    int totalQuantity = 0;
    MDCart.MDCartItem itemTemp = currentItem;
    if (itemTemp != null) {
      for (Iterator iterator = skuList.iterator(); iterator.hasNext(); ) {
        MDProductFactory.MDSKUInfo info = (MDProductFactory.MDSKUInfo) iterator.next();
        int quantity = itemTemp.getSizeCount(info.getSku());
        totalQuantity += quantity;
      }
    }
    // The inherited addRemoveListener is told whether anything is still selected. The no-thanks
    // text is reset only when the total is 0, for example counts 0 and 0 across two SKUs.
    if (totalQuantity > 0) {
      addRemoveListener.onRemoved(true);
    } else {
      // no things selected.
      noThanksText.setText(R.string.TXT_NO_THANKS);
      addRemoveListener.onRemoved(false);
    }
  }
}
