/*
 * Turns the outcome of a Slazzer request for one photo slot of a dynamic template into cart items
 * and a slot redraw. The whole request context (fragment, request params, slot id, original photo
 * with its face result, target container, template id and extra object) is fixed at construction,
 * so each holder serves one request. onCompleted closes the progress dialog and logs analytics on
 * success. When a result file path is present, it adds a copy of the photo pointing at that file
 * to the cart, and may also add the original photo as a linked item, then redraws the slot.
 * onError closes the dialog and reacts only when the fragment is a DynamicFragment, with code 6
 * falling back to the original photo.
 */
package com.zalrolix.screens.mydeals.upsell.base;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudePlanEventHelper;
import com.zalrolix.common.MDCart;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.slazzer.SlazzerApiHelper;
import com.zalrolix.imagelib.imageloader.FPImageDownloader;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicPhoto;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragmentViewModel;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate;
import com.zalrolix.utils.MDAmplitudeEventHelper;

import org.json.JSONObject;

class DynamicPageHolder implements SlazzerApiHelper.OnSlazzerListener {

    public final MDBaseUpsellFragment fragment;
    public final SlazzerApiHelper.SlazzerParams params;
    public final String photoId;
    public final String source;
    public final Photo photo;
    public final WDFaceResult faceResult;
    public final FrameLayout container;
    public final String templateId;
    public final Object extra;
    public final boolean reloadOnSuccess;

    public DynamicPageHolder(MDBaseUpsellFragment fragment, SlazzerApiHelper.SlazzerParams params,
                      final String photoId, final String source, final Photo photo, final WDFaceResult faceResult,
                      FrameLayout container, String templateId, Object extra, boolean reloadOnSuccess) {
        this.fragment = fragment;
        this.params = params;
        this.photoId = photoId;
        this.source = source;
        this.photo = photo;
        this.faceResult = faceResult;
        this.container = container;
        this.templateId = templateId;
        this.extra = extra;
        this.reloadOnSuccess = reloadOnSuccess;
    }

    @Override
    public void onProgress(int from, int to) {

    }

    @Override
    public void onCompleted(boolean isErrorCase, String result) {

        // Runs before any check, so the dialog closes on every outcome, including an empty result.
        fragment.dismissProgressDialog();

        // Analytics are sent only on success; the tracking-plan flag picks between the plan event
        // and the named event, so exactly one of them fires.
        if (!isErrorCase) {
            fragment.trackSlazzerCall("dynamic_designer", params.analyticsParams);
            if (AmplitudeEventHelper.isTrackingPlanEnabled()) {
                AmplitudePlanEventHelper.myDealsDesignerSlazzerReturned();
            } else {
                MDAmplitudeEventHelper.getInstance()
                        .sendEvent(
                                "MyDeals.Designer.Slazzer.Returned",
                                MDAmplitudeEventHelper.baseEventProperties());
            }
        }

        // Only the result path gates the cart work, not isErrorCase, so an error case that still
        // carries a non-empty path adds items too; a null or empty path skips everything below.
        if (!TextUtils.isEmpty(result)) {
            // Add slazzer to cart

            final BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight in options
            // and allocates no pixels; the check further down keeps the copied size when the file
            // can't be read.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(result, options);

            MDCart.MDCartItem slicedPhotoItem = null;
            DynamicPCUManager pcuManager = DynamicPCUManager.getInstance();
            DynamicTemplate dynamicTemplate = pcuManager.getTemplate(templateId);
            // The original photo is added only for a known template that is not a favorite;
            // otherwise slicedPhotoItem stays null and no link is made below.
            if (dynamicTemplate != null && !dynamicTemplate.isFavorite) {
                DynamicItem dynamicItem = DynamicItemManager.getInstance().getOrCreateItem(templateId);
                if (dynamicItem != null) {
                    // The original photo's item is flagged isFakeForUploadOriginPhoto. It takes
                    // its guid and upload time from prefs keyed by the result path and by the path
                    // plus "datetime", with "" when a key is absent, and is marked
                    // upload-completed.
                    slicedPhotoItem = fragment.addPhotoToCart(faceResult, photo, source);
                    slicedPhotoItem.isFakeForUploadOriginPhoto = true;
                    slicedPhotoItem.selectedPhoto.guid = PersistData.instance().prefs.getString(result, "");
                    slicedPhotoItem.selectedPhoto.setUploadCompleted(true);
                    slicedPhotoItem.selectedPhoto.uploadTime = PersistData.instance().prefs.getString(result + "datetime", "");

                    // The design name and the new DynamicPhoto both use the original item's id,
                    // and the photo is tied to this holder's slot id.
                    dynamicItem.designName = slicedPhotoItem.itemId;
                    DynamicPhoto d = new DynamicPhoto();
                    d.photoId = slicedPhotoItem.itemId;
                    d.slot = photoId;
                    dynamicItem.addPhoto(d);
                    dynamicItem.addCartItem(slicedPhotoItem);
                }
            }

            // The result item is built from a copy of photo, and the copy's path, id and source
            // are then pointed at the result file.
            Photo newPhoto = Photo.copyPhoto(photo);
            if (options.outWidth > 0 && options.outHeight > 0) {
                newPhoto.width = options.outWidth;
                newPhoto.height = options.outHeight;
            }

            newPhoto.path = FPImageDownloader.Scheme.FILE.wrap(result);
            newPhoto.from = Source.Local;
            // The id is set to the wrapped file path, so the item's id follows the result file.
            newPhoto.id = newPhoto.path;
            newPhoto.tag_orientation = 1;
            newPhoto.isSlazzer = true;

            // The result item is added under source "slazzer" and gets the same prefs-based guid,
            // upload state and upload time as the original item.
            MDCart.MDCartItem cartItem = fragment.addPhotoToCart(faceResult, newPhoto, "slazzer");
            cartItem.selectedPhoto.guid = PersistData.instance().prefs.getString(result, "");
            cartItem.selectedPhoto.setUploadCompleted(true);
            cartItem.selectedPhoto.uploadTime = PersistData.instance().prefs.getString(result + "datetime", "");

            // The original item records the result item's id in bindItemIdForOriginPhoto, which
            // pairs the two cart entries.
            if (slicedPhotoItem != null) {
                slicedPhotoItem.bindItemIdForOriginPhoto = cartItem.itemId;
            }

            // The slot is redrawn on success, or on an error case only when reloadOnSuccess is
            // set.
            if (!isErrorCase || reloadOnSuccess) {
                fragment.addPhotoToLayout(container, templateId, photoId, extra);
            }

            // The warning dialog needs a fragment that is still added, is a DynamicFragment and
            // has a non-empty request tag; the activity null check covers a fragment that has lost
            // its host.
            if (fragment.isAdded() && fragment instanceof DynamicFragment && !TextUtils.isEmpty(params.requestTag)) {
                final FragmentActivity activity = fragment.getActivity();
                if (activity != null) {
                    SlazzerApiHelper.showCutoutOrnamentWarningDialog(activity, params.sessionId, params.requestTag, null);
                }
            }
        }
    }

    @Override
    public void onError(int errCode) {
        JSONObject jsonObj = params.analyticsParams;
        fragment.dismissProgressDialog();
        // Captured in a final local so the lambda below can use it.
        final String tempId = this.photoId;
        // Codes 7 and 8 and codes 3 to 6 act only when the fragment is a DynamicFragment; any
        // other code or fragment only has the dialog closed.
        if (errCode == 7 || errCode == 8) {
            if (fragment instanceof DynamicFragment) {
                fragment.trackSlazzerCall("dynamic_designer", jsonObj);

                // The error display is posted through postInMainQuery rather than called directly.
                AppInfo.getApplication().postInMainQuery(() -> ((DynamicFragment) fragment).showCutoutError(errCode, tempId));
            }
        } else if (errCode == 3 || errCode == 4 || errCode == 5 || errCode == 6) {
            if (fragment instanceof DynamicFragment) {

                fragment.trackSlazzerCall("dynamic_designer", jsonObj);

                // Posts an UpsellActionRunnable built from this holder, the slot id and 1.
                AppInfo.getApplication().postInMainQuery(new UpsellActionRunnable(this, tempId, 1));
                DynamicFragmentViewModel viewModel = ((DynamicFragment) fragment).viewModel;
                if (viewModel != null) {
                    final MutableLiveData<Boolean> isEmpty = viewModel.isEmpty();
                    // When the view model reports loading and empty at once, isEmpty is flipped to
                    // false; postValue lets this run from any thread.
                    if (Boolean.TRUE.equals(viewModel.isLoading().getValue()) &&
                            Boolean.TRUE.equals(isEmpty.getValue())) {
                        isEmpty.postValue(false);
                    }
                }

                // Code 6 also adds the original photo with its face data and redraws the slot with
                // it.
                if (errCode == 6) {
                    // Add origin image to cart
                    final Photo p = this.photo;
                    fragment.addPhotoToCartWithFace(faceResult, p, source);

                    fragment.addPhotoToLayout(this.container, this.templateId, tempId, this.extra);
                }
            }
        }
    }
}
