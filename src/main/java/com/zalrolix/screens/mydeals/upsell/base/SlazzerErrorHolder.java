/*
 * Turns the outcome of a Slazzer request for one photo slot into cart items and a slot redraw,
 * with all request context fixed at construction. onCompleted closes the progress dialog and logs
 * a return event only on success. For a non-empty result file path, it adds a copy of the photo
 * pointing at that file to the cart. When the designer product type id is 113 and the template is
 * known and not a favorite, it also adds the original photo as a linked item. onError closes the
 * dialog and reacts to codes 3 to 6 only for a DynamicFragment, with code 6 falling back to the
 * original photo.
 */
package com.zalrolix.screens.mydeals.upsell.base;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.lifecycle.MutableLiveData;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudePlanEventHelper;
import com.zalrolix.common.MDCart;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.slazzer.SlazzerApiHelper;
import com.zalrolix.imagelib.imageloader.FPImageDownloader;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DesignerUtil;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicPhoto;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragmentViewModel;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate;
import com.zalrolix.utils.MDAmplitudeEventHelper;

class SlazzerErrorHolder implements SlazzerApiHelper.OnSlazzerListener {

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

    public SlazzerErrorHolder(MDBaseUpsellFragment fragment, SlazzerApiHelper.SlazzerParams params,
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

        // Runs first, so the dialog closes on every outcome, including an empty result.
        fragment.dismissProgressDialog();

        if (!isErrorCase) {
            fragment.trackSlazzerCall("dynamic_designer", params.analyticsParams);

            // The tracking-plan flag picks between the plan event and the named event, so exactly
            // one fires.
            if (AmplitudeEventHelper.isTrackingPlanEnabled()) {
                AmplitudePlanEventHelper.myDealsDesignerSlazzerReturned();
            } else {
                MDAmplitudeEventHelper.getInstance()
                        .sendEvent(
                                "MyDeals.Designer.Slazzer.Returned",
                                MDAmplitudeEventHelper.baseEventProperties());
            }
        }

        // Only the path gates the cart work: an error case that still carries a non-empty path
        // proceeds, while a null or empty path skips all of it.
        if (!TextUtils.isEmpty(result)) {
            // Add slazzer to cart

            final BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the image dimensions are read into options; no pixels are allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(result, options);

            MDCart.MDCartItem slicedPhotoItem = null;
            // The product type id is a reference value, so the null check must come first;
            // comparing a null boxed value with 113 would throw NullPointerException on unboxing.
            if (DesignerUtil.getProductTypeId() != null && DesignerUtil.getProductTypeId() == 113) {
                DynamicPCUManager pcuManager = DynamicPCUManager.getInstance();
                DynamicTemplate dynamicTemplate = pcuManager.getTemplate(templateId);
                if (dynamicTemplate != null && !dynamicTemplate.isFavorite) {
                    DynamicItem dynamicItem = DynamicItemManager.getInstance().getOrCreateItem(templateId);
                    if (dynamicItem != null) {
                        // The original photo's item is flagged isFakeForUploadOriginPhoto. Its id
                        // names the design and the new DynamicPhoto, which is added without a
                        // slot.
                        slicedPhotoItem = fragment.addPhotoToCartWithFace(faceResult, photo, source);
                        slicedPhotoItem.isFakeForUploadOriginPhoto = true;

                        dynamicItem.designName = slicedPhotoItem.itemId;
                        DynamicPhoto d = new DynamicPhoto();
                        d.photoId = slicedPhotoItem.itemId;
                        dynamicItem.addPhoto(d);
                        dynamicItem.addCartItem(slicedPhotoItem);
                    }
                }
            }

            Photo newPhoto = Photo.copyPhoto(photo);
            // If the file can't be read, the copy keeps the original photo's size.
            if (options.outWidth > 0 && options.outHeight > 0) {
                newPhoto.width = options.outWidth;
                newPhoto.height = options.outHeight;
            }

            newPhoto.path = FPImageDownloader.Scheme.FILE.wrap(result);
            newPhoto.from = Source.Local;
            // The id is set to the wrapped file path, so it follows the result file.
            newPhoto.id = newPhoto.path;
            newPhoto.tag_orientation = 1;
            newPhoto.isSlazzer = true;

            // The result copy is added under source "slazzer" with the same face result.
            MDCart.MDCartItem cartItem = fragment.addPhotoToCartWithFace(faceResult, newPhoto, "slazzer");
            // The original item records the result item's id, which pairs the two cart entries.
            if (slicedPhotoItem != null) {
                slicedPhotoItem.bindItemIdForOriginPhoto = cartItem.itemId;
            }

            // The slot is redrawn on success, or on an error case only when reloadOnSuccess is
            // set.
            if (!isErrorCase || reloadOnSuccess) {
                fragment.addPhotoToLayout(container, templateId, photoId, extra);
            }
        }
    }

    @Override
    public void onError(int errCode) {
        fragment.dismissProgressDialog();
        // Only codes 3 to 6 for a DynamicFragment go further; any other code or fragment only has
        // the dialog closed.
        if (errCode == 3 || errCode == 4 || errCode == 5 || errCode == 6) {
            if (fragment instanceof DynamicFragment) {

                fragment.trackSlazzerCall("dynamic_designer", params.analyticsParams);

                // Posts an UpsellActionRunnable built from this holder, the slot id and 1 through
                // postInMainQuery.
                AppInfo.getApplication().postInMainQuery(new UpsellActionRunnable(this, photoId, 1));

                DynamicFragmentViewModel viewModel = ((DynamicFragment) fragment).viewModel;
                if (viewModel != null) {
                    final MutableLiveData<Boolean> isEmpty = viewModel.isEmpty();
                    // When the view model reports loading and empty at once, isEmpty is set to
                    // false with postValue, which works from any thread.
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

                    fragment.addPhotoToLayout(this.container, this.templateId, this.photoId, this.extra);
                }
            }
        }
    }
}
