/*
 * Shows a photo book upsell screen for the current product held by MDUpsellManager: a full-screen
 * background image, a banner, a personalize button and a strike-price "no thanks" text. onCreate
 * reads the current product and its first SKU, rebuilds the SKU from its raw JSON with the order
 * data from the intent, and returns to My Deals if either is missing. onConfigurationChanged
 * rebuilds the product from its welcome JSON, keeps the earlier order data, and reloads the images
 * and the button. The banner is either an image file or live banner JSON fetched from its URL. The
 * choice is posted as SEEN on create and as PAINTED once isReady and isDisabled both hold.
 */
package com.zalrolix.screens.mydeals.upsell.product.pca;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fpie.R;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.MDBasePCUActivity;
import com.zalrolix.screens.mydeals.upsell.base.SkuClickListener;
import com.zalrolix.tracklib.PbpcaCtaTappedEvent;
import com.zalrolix.tracklib.TrackEventManager;
import com.zalrolix.utils.ViewUtilsKt;
import com.zalrolix.views.LiveBannerView;

import org.json.JSONObject;

public class MDPhotoBookPCAActivity extends MDBasePCUActivity {
  // Set when the banner and the photos have loaded; with both, and the screen resumed, the
  // upsell is reported as painted.
  public boolean isDisabled;
  public boolean isReady;

  public ImageView fullScreenImage;
  public ImageView navigationImage;
  public Button personalizeButton;

  public MDProductFactory.MDProductInfo productInfo;
  public MDProductFactory.MDSKUInfo skuInfo;

  @Override
  public void onBackPressedV2() {
    // Back is disabled on this screen.
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The trace starts before super.onCreate, so the base class setup falls inside it.
    startOnCreateTrace(savedInstanceState);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.md_activity_upsell_pca);

    productInfo = MDUpsellManager.getInstance().getCurrentProductInfo();
    // Each early return stops the trace begun above, so the trace is not left open.
    if (productInfo == null) {
      goBackToMyDeals(true);
      stopOnCreateTrace();
      return;
    }

    // The product must hold at least one SKU; only a null first entry is handled here.
    skuInfo = productInfo.getSkus().get(0);
    if (skuInfo == null) {
      goBackToMyDeals(true);
      stopOnCreateTrace();
      return;
    }

    // orderJson is saved before skuInfo is replaced, because createSkuInfo returns a new SKU that
    // the saved order data is then applied to.
    if (skuInfo.getRawJson() != null) {
      JSONObject orderData = skuInfo.orderJson;
      skuInfo = MDProductFactory.getInstance().createSkuInfo(skuInfo.getSku(), skuInfo.getRawJson());
      MDUpsellManager.getInstance().applyPcaOrderData(getIntent(), orderData, skuInfo);
    }
    // Only the value 1 shows the button; 0 or any other value hides it.
    boolean showButton = skuInfo.getShowButton() == 1;

    fullScreenImage = findViewById(R.id.image_full_screen);
    navigationImage = findViewById(R.id.image_navigation);

    loadBannerContent();
    // The background is requested at 750 by 1334. Listener id 0 marks this load, and the banner
    // image load uses 1.
    MDResourceHelper.getInstance()
        .loadImageForDensity(skuInfo.getBackground(), new FPImageSize(750,1334), fullScreenImage, -1, new PhotoBookLoadListener(this, 0));

    // The button
    personalizeButton = findViewById(R.id.button_personalize);
    if (showButton) {
      styleButton(skuInfo, personalizeButton);
    } else {
      personalizeButton.setVisibility(View.GONE);
    }
    TextView noThanksButton = findViewById(R.id.txt_nothanks);
    styleStrikePrice(skuInfo, noThanksButton);
    // This reads the product from the manager again rather than from the field.
    postChoice(MDUpsellManager.getInstance().getCurrentProductInfo().getUpsellType(), "SEEN");

    AmplitudeEventHelper.pbPCADisplayed();
    stopOnCreateTrace();
  }

  @Override
  public void styleButton(MDProductFactory.MDSKUInfo skuInfo, Button button) {
    // The base class styles the button first. The listener set below replaces any click listener
    // it set, because a view holds only one.
    super.styleButton(skuInfo, button);
    // The tap is reported before the SKU's own click handling runs.
    SkuClickListener skuClickListener = new SkuClickListener(this, skuInfo);
    button.setOnClickListener(view -> {
      TrackEventManager.dispatch(new PbpcaCtaTappedEvent());
      skuClickListener.onClick(view);
    });
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (skuInfo == null) {
      return;
    }
    // The order data is taken from the old SKU before the product is rebuilt, so the new first SKU
    // keeps it.
    JSONObject orderData = skuInfo.orderJson;

    if (productInfo != null) {
      // The rebuilt product can be null. The check below then logs and ends the method.
      productInfo = MDProductFactory.getInstance().createProductFromSkus(productInfo.getWelcomeJson(), true);
      if (productInfo != null) {
        skuInfo = productInfo.getFirstSku();

        if (skuInfo != null) {
          MDUpsellManager.getInstance().applyPcaOrderData(getIntent(), orderData, skuInfo);
        }
        // This runs even when the new first SKU is null.
        MDProductFactory.getInstance().updateUiType(productInfo);
      }
    }

    if (productInfo == null || skuInfo == null) {
      Log.e("MDActivity", "product info is null return, productInfo = " + productInfo + " skuInfo = " + skuInfo);
      return;
    }

    loadBannerContent();
    MDResourceHelper.getInstance()
        .loadImageForDensity(skuInfo.getBackground(), new FPImageSize(750,1334), fullScreenImage, -1, new PhotoBookLoadListener(this, 0));
    // showButton is not checked again here, unlike in onCreate.
    styleButton(skuInfo, personalizeButton);
  }

  public static final int defaultValue = 0 ;
  @Override
  public void onResume() {
    startOnResumeTrace();
    super.onResume();
    // This covers flags that were set before the screen resumed. The banner callback covers a
    // fetch that finishes after resume.
    if (isReady && isDisabled) {
      postChoice(MDUpsellManager.getInstance().getCurrentProductInfo().getUpsellType(), "PAINTED");
    }
    stopOnResumeTrace();
  }

  @Override
  public void onStart() {
    startOnStartTrace();
    super.onStart();
    // These locals shadow the fields and come fresh from the manager, so the fields are left
    // unchanged.
    MDProductFactory.MDProductInfo productInfo = MDUpsellManager.getInstance().getCurrentProductInfo();
    if (productInfo != null) {
      MDProductFactory.MDSKUInfo skuInfo = productInfo.getSkus().get(0);
      if (skuInfo != null) {
        // This is sent on every start, so coming back to the screen logs it again.
        AmplitudeEventHelper.PCADisplayed("Photobooks", skuInfo.getSku());
      }
    }
    stopOnStartTrace();
  }

  @Override
  public void onStop() {
    super.onStop();
    // This pairs with the display event sent in onStart.
    AmplitudeEventHelper.PCAHidden();
  }

  public void loadBannerContent() {
    // On 3x4 tablets the navigation image is moved down 80 dp, converted to pixels. The margin is
    // absolute, so when this runs again on a configuration change it does not add up.
    if (DeviceUtil.getDeviceType(AppInfo.getApplication()) == DeviceUtil.DeviceType.PAD_3x4) {
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) navigationImage.getLayoutParams();
      layoutParams.topMargin = DeviceUtil.dipToPixels(this, 80);
    }
    String resolvedBanner = MDUpsellManager.getInstance().getCurrentProductInfo().getResolvedBanner();
    if (!TextUtils.isEmpty(resolvedBanner)) {
      // A banner that is not an image file is fetched as live banner JSON.
      if (resolvedBanner.endsWith("jpg") || resolvedBanner.endsWith("jpeg") || resolvedBanner.endsWith("png")) {
        MDResourceHelper.getInstance()
                .loadImageForDensity(resolvedBanner, null, navigationImage, -1, new PhotoBookLoadListener(this, 1));
      } else {
        ApiClient.request(
                ApiClient.getService(ApiStores.class).getJSONFromUrl(resolvedBanner),
                new ApiCallback<JSONObject>() {
                  // Failure and finish do nothing. A failed fetch leaves isReady false and the
                  // navigation image as it was.
                  @Override
                  public void onFailure(String message) {

                  }

                  @Override
                  public void onFinish() {

                  }

                  @Override
                  public void onSuccess(JSONObject res) {
                    RelativeLayout.LayoutParams liveBannerLayoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    LiveBannerView liveBannerView = new LiveBannerView(MDPhotoBookPCAActivity.this);
                    // The tag lets a later load find this view and remove it.
                    liveBannerView.setTag("live_banner_view");

                    JSONObject data = null;
                    // Only a response holding a "value" object is bound. Any other response
                    // changes nothing.
                    if (res != null && (data = res.optJSONObject("value")) != null) {
                      liveBannerView.bindConfig(data);
                      navigationImage.setVisibility(View.GONE);
                      liveBannerView.setLayoutParams(liveBannerLayoutParams);
                      ViewGroup parent = (ViewGroup) findViewById(R.id.banner_layout);
                      // Tagged views are removed first, so only one live banner remains when this
                      // runs again after a configuration change.
                      ViewUtilsKt.removeViewsWithTag(parent, "live_banner_view");
                      parent.addView(liveBannerView);
                      isReady = true;
                      // This posts PAINTED when the fetch finishes after the screen has resumed.
                      if (resumed && isDisabled) {
                        postChoice(MDUpsellManager.getInstance().getCurrentProductInfo().getUpsellType(), "PAINTED");
                      }
                    }
                  }
                });
      }
    }
  }

}
