/*
 * Shows an upsell page for the dynamic "designer" product and sends the current cart both to a
 * package-data endpoint and, when the photos are on the device, into a local "blanket" folder.
 * onCreateView and onHiddenChanged both store the item id and the first SKU in the shared
 * DynamicPCUManager singleton, reset cartSynced, and register for photo-upload completion. When no
 * upload failed and every dynamic cart photo is uploaded, an action runnable is posted.
 * uploadCartPhotos builds the cart JSON, reports its texts, posts it to the server, and copies the
 * local photos and a rewritten cart file. The synchronized method and the cartSynced flag make
 * that sync run at most once per showing. Layout refreshes are posted through a Handler rather
 * than run inline.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.SERVER_KIND;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.android.AppUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.alnoro.wrenda.commonlibrary.tools.zalrolix.PackageUtil;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.exp.JSONExt;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.fplib.upload.imageupload.ImageUploadDoneListener2;
import com.zalrolix.fplib.upload.imageupload.ImageUploadManager;
import com.zalrolix.fplib.upload.imageupload.UploadPhoto;
import com.zalrolix.screens.MDBaseFragment;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.base.MDBasePCUActivity;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.McDynamicDataHelperManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell;
import com.zalrolix.utils.ColorUtilsKt;
import com.zalrolix.views.LiveBannerView;
import com.zalrolix.views.pcuview.PCUView;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicGiftBlanketPOFragment extends MDBaseFragment {
    public RelativeLayout bannerLayout;
    public ImageView bannerImage;
    public TextView noThanksText;
    public RelativeLayout contentLayout;
    public AppCompatButton purchaseButton;
    public MDProductFactory.MDSKUInfo skuInfo;
    /**
     * Set to true in uploadCartPhotos' finally block even after an early return or an exception,
     * and reset to false each time the page is created or shown again. DynamicUploadDoneListener
     * reads it to choose between checkout and the loading dialog.
     */
    public boolean cartSynced = false;
    /**
     * Must be set before onCreateView or onHiddenChanged runs; it is resolved through
     * DynamicItemManager and copied into DynamicPCUManager.selectedItemId.
     */
    public String itemId;

    /**
     * Resolved once, when the fragment is constructed. If it is null, onCreateView skips all
     * banner, button and no-thanks setup but still returns the inflated view.
     */
    public DynamicUiCell uiCell = DynamicPCUManager.getInstance().getUiCell("designer");
    public ProgressDialog progressDialog;
    public MDUpsellTemplateActivity templateActivity;

    public volatile PCUView pcuView;

    @Override
    public void trackPageView() {
    }

    @Override
    public void release() {

    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Unchecked cast: the fragment expects to be hosted by MDUpsellTemplateActivity, and any
        // other host throws ClassCastException here.
        templateActivity = (MDUpsellTemplateActivity)getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When there is no current product, checkUpsellAvailable has already finished the host, so
        // no view is built.
        if (checkUpsellAvailable() == false) {
            return null;
        }

        View root = inflater.inflate(R.layout.md_fragment_blanket_po, container, false);
        noThanksText = root.findViewById(R.id.txt_nothanks);
        contentLayout = root.findViewById(R.id.layout_content);
        purchaseButton = root.findViewById(R.id.button_purchase);
        bannerLayout = root.findViewById(R.id.banner_layout);
        bannerImage = root.findViewById(R.id.image_banner);

        // A null item finishes the host and starts the main launcher instead of showing a page
        // without content.
        DynamicItem item = DynamicItemManager.getInstance().getOrCreateItem(itemId);
        if (item != null) {
            // Only the first SKU of the current product is used, so the product needs at least one
            // SKU.
            skuInfo = MDUpsellManager.getInstance().getCurrentProduct().getSkus().get(0);

            DynamicPCUManager.getInstance().selectedItemId = itemId;
            DynamicPCUManager.getInstance().setSkuKey(skuInfo.getSku());

            if (uiCell != null) {
                // Each branch leads to a layout refresh: the hidden branch schedules one directly,
                // and loadBanner schedules its own on every path.
                if (uiCell.bannerParams.visible) {
                    loadBanner();
                } else {
                    bannerImage.setVisibility(View.GONE);
                    scheduleLayoutUpdate();
                }

                if (uiCell.ctaParams.visible) {
                    purchaseButton.setVisibility(View.VISIBLE);
                    purchaseButton.setText(uiCell.ctaParams.text);
                    // With no configured color, the button keeps its layout tint. Otherwise the
                    // tint list pairs the hex color with the disabled-color resource.
                    if (!TextUtils.isEmpty(uiCell.ctaParams.color)) {
                        ColorStateList buttonTintList = ColorUtilsKt.createColorStateList(ColorUtil.colorWithHexString(uiCell.ctaParams.color),
                                getResources().getColor(R.color.pcu_button_disable));
                        ViewCompat.setBackgroundTintList(purchaseButton, buttonTintList);
                    }
                    purchaseButton.setOnClickListener(new DynamicItemClickListener(this, item, 0));

                } else {
                    purchaseButton.setVisibility(View.GONE);
                }

                noThanksText.setVisibility(View.VISIBLE);
                noThanksText.setTextColor(ColorUtil.colorWithHexString(uiCell.noThanksParams.color));
                noThanksText.setText(uiCell.noThanksParams.text);
                // setFlags replaces every paint flag, which is why anti-aliasing is turned back on
                // in the next line.
                noThanksText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                noThanksText.getPaint().setAntiAlias(true);
                noThanksText.setOnClickListener(new DynamicNavClickListener(this, 0));

            }
        } else {
            if (getActivity() != null) {
                try {
                    getActivity().finish();
                    AppUtil.launchMainLauncherActivity(getActivity());
                } catch (Exception e) {
                    LoggerUtil.logException("DynamicGiftBlanketPOFragment", e);
                }
            }
            return null;
        }

        // The SEEN choice is posted only from here, so showing the page again through
        // onHiddenChanged does not repeat it.
        MDBasePCUActivity.postChoice(MDUpsellManager.getInstance().getCurrentProduct().getUpsellType(), "SEEN", Boolean.TRUE);

        // Reset before registering for uploads, so the next call to uploadCartPhotos is not
        // skipped by a sync from an earlier showing.
        cartSynced = false;
        waitForPhotoUploads();
        return root;
    }

    /**
     * Static image URLs are loaded full size and stretched to the screen width. Any other URL is
     * treated as a live banner, which is taken from DynamicPCUManager.dataCache when present and
     * fetched as JSON otherwise. Every path ends in scheduleLayoutUpdate, either directly or from
     * a callback.
     */
    public void loadBanner() {
        String imgUrl = uiCell.bannerParams.designBannerUrl;
        if (!TextUtils.isEmpty(imgUrl)) {
            // The suffix check is case-sensitive, so a URL ending in "PNG" takes the live-banner
            // path.
            if (imgUrl.endsWith("jpg") || imgUrl.endsWith("jpeg") || imgUrl.endsWith("png")) {
                MDResourceHelper.getInstance().loadImageFullSize(imgUrl, bannerImage, new MDResourceHelper.OnImageLoadedListener() {
                    @Override
                    public void onImageLoaded(String url, View v, Bitmap bitmap) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
                        if (bitmap != null) {
                            layoutParams.width = DeviceUtil.getScreenWidth(getContext());
                            // The height keeps the bitmap's aspect ratio at screen width. For
                            // example, a 1000x400 bitmap on a 1080-wide screen gets 400*1080/1000
                            // = 432. The multiplication comes first, so the integer division
                            // truncates only once. A null bitmap leaves the existing size
                            // unchanged.
                            layoutParams.height = bitmap.getHeight() * DeviceUtil.getScreenWidth(getContext()) / bitmap.getWidth();
                        }
                        v.setLayoutParams(layoutParams);
                        ImageView imageView = (ImageView) v;
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        scheduleLayoutUpdate();
                    }
                });
            } else {
                JSONObject liveJson = null;
                // The cache key and URL suffix depend on the helper's state. When ready, it uses
                // "normal" and "_designer" is removed, so "x_designer" becomes "x". When only
                // available, it uses "free" and "x_designer" becomes "x_free". Otherwise it uses
                // "normal" and the URL is left unchanged.
                if (McDynamicDataHelperManager.getInstance().ready) {
                    liveJson = DynamicPCUManager.getInstance().dataCache.get("normal");
                    imgUrl = imgUrl.replace("_designer", "");
                } else if (McDynamicDataHelperManager.getInstance().isAvailable()) {
                    liveJson = DynamicPCUManager.getInstance().dataCache.get("free");
                    imgUrl = imgUrl.replace("_designer", "_free");
                } else {
                    liveJson = DynamicPCUManager.getInstance().dataCache.get("normal");
                }

                if (liveJson != null) {
                    // Cached live data is used directly with no network request, and the new view
                    // is added to bannerLayout.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    LiveBannerView liveBannerView = new LiveBannerView(getContext());
                    com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.r(bannerImage, View.GONE, liveBannerView, liveJson, params);
                    bannerLayout.addView(liveBannerView);
                    scheduleLayoutUpdate();
                } else {
                    // Used only when nothing is cached. The response's "value" object builds the
                    // banner, but only while the activity is alive and not finishing. The layout
                    // is refreshed in every case, including on failure.
                    ApiCallback<JSONObject> bannerCallback = new ApiCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                LiveBannerView liveBannerView = new LiveBannerView(getContext());
                                if (result != null) {
                                    JSONObject jsonObject = result.optJSONObject("value");
                                    if (jsonObject != null) {
                                        com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.r(bannerImage, View.GONE, liveBannerView, jsonObject, params);
                                        bannerLayout.addView(liveBannerView);
                                    }
                                }
                            }
                            scheduleLayoutUpdate();
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            scheduleLayoutUpdate();
                        }

                        @Override
                        public void onFinish() {

                        }
                    };
                    ApiStores apiStores = ApiClient.getService(ApiStores.class);
                    ApiClient.request(apiStores.getJSONFromUrl(imgUrl), bannerCallback);
                }
            }
        } else {
            scheduleLayoutUpdate();
        }
    }

    public void scheduleLayoutUpdate() {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one. The posted update runs after the current message finishes.
        Handler handler = new Handler();
        handler.post(new DynamicGiftBlanketRunnable(this, 0));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Repeats the binding from onCreateView when the page is shown again, without reapplying
        // the banner, button or no-thanks setup. Any exception here is logged rather than thrown.
        super.onHiddenChanged(hidden);
        try {
            if (!hidden) {
                DynamicItem item = DynamicItemManager.getInstance().getOrCreateItem(itemId);
                if (item != null) {
                    skuInfo = MDUpsellManager.getInstance().getCurrentProduct().getSkus().get(0);

                    DynamicPCUManager.getInstance().selectedItemId = itemId;
                    DynamicPCUManager.getInstance().setSkuKey(skuInfo.getSku());
                    scheduleLayoutUpdate();

                    cartSynced = false;
                    waitForPhotoUploads();
                }
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    /**
     * Runs at most once until cartSynced is reset. Calls made during a sync wait on the fragment's
     * lock and then return immediately.
     */
    public synchronized void uploadCartPhotos() {
        try {
            if (cartSynced) {
                return;
            }

            MD_UPSELL_TYPE productType = MDUpsellManager.getInstance().getProductType();
            DynamicPCUManager.DynamicPCU dynamicPCU = DynamicPCUManager.getInstance().getCurrentPcu();
            JSONObject cartData = null;
            // The PCU's cartJsonV3 flag selects between the two cart JSON formats. Without a
            // current PCU, the older format is used.
            if (dynamicPCU != null && dynamicPCU.cartJsonV3) {
                cartData = MDCart.getInstance().toJson3(productType);
            } else {
                cartData = MDCart.getInstance().getCartJson(productType, null);
            }
            trackCartTexts(cartData);

            // photos are copied into the blanket folder only when there are some and all of them are local
            JSONObject localPhotos = cartData.optJSONObject("org_photo_urls");
            boolean uploadFiles = false;
            // Example: two entries that are both local paths keep uploadFiles true. One remote URL
            // among them makes it false, so only the server upload below runs.
            if (localPhotos != null && localPhotos.length() != 0) {
                uploadFiles = true;
                Iterator keyItor = localPhotos.keys();
                while (keyItor.hasNext()) {
                    String key = (String) keyItor.next();
                    String value = localPhotos.optString(key);
                    if (!FileUtil.isLocalPath(value)) {
                        uploadFiles = false;
                        break;
                    }
                }
            }

            // Runs before the local-file check, so the server receives the cart even when the
            // photos are not local. The upload uses a blocking call on this thread.
            uploadPackageData(cartData, dynamicPCU);


            if (!uploadFiles) {
                return;
            }


            //create blanket photo folder for upload
            File filesDir = AppInfo.getApplication().getApplicationContext().getFilesDir();
            if (filesDir == null) {
                return;
            }

            String photoFolderPath = String.format("%s/%s", filesDir.getAbsolutePath(), "blanket");
            File photoFolder = new File(photoFolderPath);
            if (!photoFolder.exists() || !photoFolder.isDirectory()) {
                photoFolder.mkdirs();
            }
            // Emptied before copying, so files from an earlier cart do not sit beside the new
            // ones.
            FileUtil.clearFileDir(photoFolder);

            String normailizeFolderPath = photoFolder.getAbsolutePath();
            if (TextUtils.isEmpty(normailizeFolderPath)) {
                return;
            }
            JSONObject newLocalPhotos = new JSONObject();;
            Iterator keyItor = localPhotos.keys();
            while (keyItor.hasNext()) {
                String key = (String) keyItor.next();
                String value = localPhotos.optString(key);

                String filePath = value;
                // For content paths, the real path is used only to name the destination file; the
                // copy itself reads through the ContentResolver.
                if (FileUtil.isContentPath(value)) {
                    filePath = FileUtil.getRealPathFromURI(AppInfo.getApplication(), FileUtil.convertContentPathToUri(value));
                }
                File srcFile = new File(FileUtil.convertFilePathToUri(filePath));
                // Destinations are named after the source file name, so photos that share a name
                // end up as one file, with the later copy replacing the earlier.
                File destinationFile = new File(normailizeFolderPath + File.separator + srcFile.getName());
                if (FileUtil.isContentPath(value)) {
                    copyFileByUri(value, destinationFile);
                } else {
                    copyFileByPath(srcFile, destinationFile);
                }
                // A failed copy deletes its destination, so a missing file stops the sync here
                // without writing blanketCart.json. cartSynced is still set by the finally block.
                if (!destinationFile.exists()) {
                    return;
                }

                String coptyPath = destinationFile.getAbsolutePath();
                coptyPath = FileUtil.addFileHeadForPath(coptyPath);

                String packName = PackageUtil.getFPPackageName();
                String packName1 = PackageUtil.getGiftPackageName();

                // Swaps the main package name for the gift package name inside the copied path
                // before the path is written into the cart JSON.
                coptyPath = coptyPath.replace(packName, packName1);

                JSONExt.safePut(newLocalPhotos, key, coptyPath);
            }
            // The rewritten paths go under photo_urls, and org_photo_urls keeps the original
            // values. The cart is saved next to the photos.
            JSONExt.safePut(cartData, "photo_urls", newLocalPhotos);
            try {
                String path = normailizeFolderPath + "/blanketCart.json";
                File cartFile = new File(path);

                JSONExt.writeJSON(cartData, cartFile);
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }
        } finally {
            // Runs on every return path and after exceptions, so a failed sync is not retried
            // until onCreateView or onHiddenChanged resets the flag.
            cartSynced = true;
        }
    }
    /**
     * Errors while opening or copying are logged and swallowed, and the destination is then
     * deleted so no partial file remains.
     */
    public static void copyFileByPath(File src, File destinationFile) {
        FileInputStream inputStream = null;
        FileChannel inChannel = null;
        FileOutputStream outputStream = null;
        FileChannel outChannel = null;
        try {
            inputStream = new FileInputStream(src);
            outputStream =  new FileOutputStream(destinationFile);
            inChannel = inputStream.getChannel();
            outChannel = outputStream.getChannel();

            if (inChannel != null) {
                inChannel.transferTo(0, inChannel.size(), outChannel);
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
            destinationFile.delete();
        } finally {
            // Each close is null-tolerant and independent, so one failing close does not stop the
            // others.
            close(inputStream);
            close(inChannel);
            close(outputStream);
            close(outChannel);
        }
    }

    /**
     * Streams a content URI into the destination in 1024-byte chunks. As in copyFileByPath, any
     * failure is logged and the destination is deleted.
     */
    public static void copyFileByUri(String sourceUri, File destinationFile) {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = AppInfo.getApplication().getContentResolver().openInputStream(Uri.parse(sourceUri));
            outputStream =  new FileOutputStream(destinationFile);
            byte[] buf = new byte[1024];
            int len;
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
            destinationFile.delete();
        } finally {
            close(inputStream);
            close(outputStream);
        }
    }

    /**
     * Closes a resource if it is not null, logging and swallowing any error, so it can be called
     * from finally blocks without hiding an earlier exception.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }
        }
    }

    /**
     * Returns whether a current product exists. When none exists and the fragment is attached, it
     * also finishes the host and launches the main launcher activity.
     */
    public boolean checkUpsellAvailable() {
        boolean result = false;
        if (MDUpsellManager.getInstance().getCurrentProduct() != null) {
            result = true;
        }
        if (!result && getActivity() != null) {
            try {
                getActivity().finish();
                AppUtil.launchMainLauncherActivity(getActivity());
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }
        }
        return result;
    }

    /**
     * Sends one analytics event that maps each text slot to its string, read from page p1 of every
     * design set. Missing sets, pages, text arrays or entries are skipped. A cart without
     * design_sets sends an error event instead. A slot repeated across sets keeps the last string
     * seen, and no event is sent when no text is found.
     */
    public static void trackCartTexts(JSONObject jsonObject) {
        try {
            if (jsonObject == null) {
                return;
            }

            JSONObject designSets = jsonObject.optJSONObject("design_sets");
            if (designSets == null) {
                TrackRepository.trackClientEventWithParams("upload_cart_data_error",null, null);
                return;
            }

            HashMap<String, Object> analyticsEventParams = new HashMap<>();
            Iterator keyItor = designSets.keys();
            while (keyItor.hasNext()) {
                String key = (String) keyItor.next();
                JSONObject designSet = designSets.optJSONObject(key);
                if (designSet == null) {
                    continue;
                }
                JSONObject pages = designSet.optJSONObject("PAGES");
                if (pages == null) {
                    continue;
                }
                JSONObject page0 = pages.optJSONObject("p1");
                if (page0 == null) {
                    continue;
                }
                JSONArray texts = page0.optJSONArray("texts");
                if (texts == null) {
                    continue;
                }
                for (int i = 0; i < texts.length(); i++) {
                    JSONObject textObj = texts.optJSONObject(i);
                    if (textObj == null) {
                        continue;
                    }
                    String slot = textObj.optString("slot");
                    String text = textObj.optString("str");
                    analyticsEventParams.put(slot, text);
                }
            }

            if (!analyticsEventParams.isEmpty()) {
                TrackRepository.trackClientEventWithParams("track_upload_cart_texts",analyticsEventParams, null);
            }
        } catch (Exception e) {
            LoggerUtil.logException(e);
        }
    }

    /**
     * Posts the cart JSON as a form field together with the client, install and session
     * identifiers. The endpoint is the PCU's packageDataUrl when set. Otherwise a LIVE server
     * keeps the default endpoint, a CUSTOM server with a stage or pre URL switches to the matching
     * endpoint, and every other case keeps the default. execute() blocks the calling thread, and
     * any failure is only logged.
     */
    public void uploadPackageData(JSONObject cartData, DynamicPCUManager.DynamicPCU dynamicPCU) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("from", "fp");
        params.put("app", "fpg_android");
        params.put("fp_app", AppInfo.getClientId());
        params.put("fp_device_id", AppInfo.getInstallId());
        params.put("key", AppInfo.getSessionKey());
        params.put("package_data", cartData.toString());

        try {
            String serverUrl = "https://api-us-origin.store.example/package_data";
            if (dynamicPCU != null && !TextUtils.isEmpty(dynamicPCU.packageDataUrl)) {
                serverUrl = dynamicPCU.packageDataUrl;
            } else {
                SERVER_KIND serverKind = AppInfo.getServerKind();
                String url = AppInfo.getServerUrl();
                if (SERVER_KIND.LIVE == serverKind) {

                } else if (SERVER_KIND.CUSTOM == serverKind) {
                    if (!TextUtils.isEmpty(url)) {
                        if (SERVER_KIND.isStage(url)) {
                            serverUrl = "https://feature-fg-inside-fp.stage.g.partner.example/package_data";
                        } else if (SERVER_KIND.isPre(url)) {
                            serverUrl = "https://master.preus.g.partner.example/package_data";
                        }
                    }
                }
            }

            FPApiStores service = ApiClient.getService(ApiClient.SourceType.OldAPI_Normal, FPApiStores.class);
            JSONObject result = service.remoteUpload(serverUrl, params).execute().body();
            Log.e("DynamicGiftBlanketPOFragment", "upload cart - serverUrl: " + serverUrl + "\n result: " + result);
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Clears the item map at once, then posts runnable code 1 after 200 ms, and returns false.
        DynamicItemManager.getInstance().clearDynamicItemMap();

        Handler handler = new Handler();
        handler.postDelayed(new DynamicGiftBlanketRunnable(this, 1), 200);

        return false;
    }

    /**
     * Without a host activity, the item map and upsell photos are not cleared. The VIEWINSTORE
     * choice is still posted and a task holding the current PCU is still scheduled after 100 ms.
     */
    public void proceedToCheckout() {
        if (templateActivity != null) {
            DynamicItemManager.getInstance().clearDynamicItemMap();
            MDCart.getInstance().clearUpsellPhotos(MDUpsellManager.getInstance().getProductType());
            templateActivity.finishWithoutPurchase();
        }

        MDBasePCUActivity.postChoice(MDUpsellManager.getInstance().getCurrentProduct().getUpsellType(), "VIEWINSTORE", Boolean.TRUE);

        DynamicPCUManager.DynamicPCU dynamicPCU = DynamicPCUManager.getInstance().getCurrentPcu();

        Handler handler = new Handler();
        DynamicFragmentTask runnable = new DynamicFragmentTask(this, dynamicPCU, 2);
        handler.postDelayed(runnable, 100);
    }

    /**
     * Reuses one lazily created dialog per fragment. A failure to show it, for example once the
     * activity is gone, is only logged.
     */
    public void showLoadingDialog() {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
            }
            progressDialog.setTitle(FPLocalize.getString(R.string.TXT_LOADING) + "...");
            progressDialog.setMessage(FPLocalize.getString(R.string.TXT_GETTING_HISTORY_MSG) + "...");
            progressDialog.show();
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    public void waitForPhotoUploads() {
        // The snapshot taken here only builds the UploadPhoto list. The listener rereads the live
        // cart when the uploads finish.
        ArrayList<MDCart.MDCartItem> items = new ArrayList<>(MDCart.getInstance().getItemsForUpsell(MD_UPSELL_TYPE.DYNAMIC));
        ArrayList<UploadPhoto> uploadPhotoList = new ArrayList<>();
        for (MDCart.MDCartItem item: items) {
            uploadPhotoList.add(item.toUploadPhoto());
        }

        ImageUploadDoneListener2 listener = new ImageUploadDoneListener2() {
            @Override
            public void onUploadsDone(ArrayList<?> succeeded, ArrayList<?> failed) {
                // Any failed upload ends here silently. The action is posted only when nothing
                // failed, the cart has at least one dynamic item, and every item's selected photo
                // is uploaded.
                if (!failed.isEmpty()) {
                    return;
                }

                ArrayList<MDCart.MDCartItem> items = MDCart.getInstance().getItemsForUpsell(MD_UPSELL_TYPE.DYNAMIC);
                boolean allValid = true;

                for (MDCart.MDCartItem item: items) {
                    if (!item.selectedPhoto.isUploaded()) {
                        allValid = false;
                        break;
                    }
                }

                if (items.size() > 0 && allValid) {
                    AppInfo.getApplication().postInUrgentQuery(new DynamicActionRunnable(DynamicGiftBlanketPOFragment.this, 0));
                }
            }
        };

        // requireActivity throws IllegalStateException when the fragment is not attached, so this
        // must run only while it is attached.
        FragmentActivity activity = requireActivity();
        ImageUploadManager.addPhotoUploadDoneListener(activity, uploadPhotoList, listener);
    }

}
