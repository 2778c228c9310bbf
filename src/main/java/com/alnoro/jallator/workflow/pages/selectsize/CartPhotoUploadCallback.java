/*
 * Bridges the size-selection screen to cart photo state; which of the three callback methods
 * applies depends on what the constructor stored in target and argument. onSizeReady hands an
 * easel template to SelectSizeUiTask action 0. apply turns a local file path into a preview-only
 * UploadPhoto and stores it in the cart item's previewPhotos under the size name. accept later
 * fills that same map entry from a JSON response and marks it complete. apply must therefore run
 * for a size before accept can find anything to update.
 */
package com.alnoro.jallator.workflow.pages.selectsize;

import android.text.TextUtils;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.fplib.upload.imageupload.UploadPhoto;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

import org.json.JSONObject;

/**
 * One callback type serves three roles, chosen by the constructor. onSizeReady needs target to be
 * a CustomPageImageListener and argument an EaselTemplate. accept and apply need a
 * Cart.CartItem and a SizeTypeDescription. A mismatched pair fails with ClassCastException.
 */
public final class CartPhotoUploadCallback implements Function, Consumer, CustomPhotoView.CustomPhotoViewListener {
    /**
     * Either a CustomPageImageListener or a Cart.CartItem, depending on the constructor and role;
     * each method casts it without checking.
     */
    public final Object target;
    /**
     * Either an EaselTemplate or a SizeTypeDescription, cast to match target in each method.
     */
    public final Object argument;

    public CartPhotoUploadCallback(Object target, Object argument) {
        this.target = target;
        this.argument = argument;
    }

    /**
     * Builds the accept/apply role: the cart item becomes target and the size description
     * argument, so both methods look up previewPhotos by sizeTypeDescription.name.
     */
    public CartPhotoUploadCallback(SelectSizeActivity selectSizeActivity, Cart.CartItem cartItem, BaseSizeTypesHelper.SizeTypeDescription sizeTypeDescription) {
        this.target = cartItem;
        this.argument = sizeTypeDescription;
    }

    @Override
    public void onSizeReady() {
        CustomPageImageListener imageListener = (CustomPageImageListener) this.target;
        // Delegates to SelectSizeUiTask action 0, which makes the page's easel background visible
        // and lays out the easel buttons for this template.
        PurpleRainApp.getLastInstance().postInMainQuery(new SelectSizeUiTask(0, imageListener, (EaselTemplate) this.argument));
    }

    @Override
    public void accept(Object responseArg) {
        Cart.CartItem cartItem = (Cart.CartItem) this.target;
        BaseSizeTypesHelper.SizeTypeDescription sizeTypeDescription = (BaseSizeTypesHelper.SizeTypeDescription) this.argument;
        JSONObject response = (JSONObject) responseArg;
        UploadPhoto uploadPhoto = cartItem.previewPhotos.get(sizeTypeDescription.name);
        if (cartItem.previewPhotos != null && uploadPhoto != null) {
            // optString returns an empty string for a missing key, so an absent field leaves an
            // empty value rather than null.
            uploadPhoto.setUploadedCompleteTime(response.optString("datetime"));
            uploadPhoto.setGuid(response.optString("guid"));
            // The photo is marked complete only when both the guid and the completion time came
            // back non-empty; otherwise the flag is left as it was.
            if (!TextUtils.isEmpty(uploadPhoto.getGuid()) && !TextUtils.isEmpty(uploadPhoto.getUploadedCompleteTime())) {
                uploadPhoto.setUploadComplete(true);
            }
        }
    }

    @Override
    public Object apply(Object pathArg) {
        Cart.CartItem cartItem = (Cart.CartItem) this.target;
        BaseSizeTypesHelper.SizeTypeDescription sizeTypeDescription = (BaseSizeTypesHelper.SizeTypeDescription) this.argument;
        String path = (String) pathArg;
        // An empty path, or one whose file is missing, gives null and leaves the map
        // unchanged.
        if (TextUtils.isEmpty(path) || !FileUtil.exists(FileUtil.addFileHeadForPath(path))) {
            return null;
        }
        // The photo id is a hash of the path, and it is tagged as a normal, locally sourced photo
        // under the current cart guid.
        UploadPhoto uploadPhoto = new UploadPhoto("normal", Cart.getInstance().cartGuid, FBYMD5Utils.getStringHash(path), FileUtil.convertLocalPathToUri(FileUtil.addFileHeadForPath(path)), path, "", "", "", Source.Local, 0L, ApiClient.SourceType.OldAPI_Normal);
        // The entry starts incomplete and preview-only; accept later sets the guid, time and
        // completion flag on this same object.
        uploadPhoto.setUploadComplete(false);
        uploadPhoto.setPreview(path);
        uploadPhoto.setJustForPreview(true);
        uploadPhoto.setSamplePhoto(false);
        // Replaces any earlier preview stored for this size name.
        cartItem.previewPhotos.put(sizeTypeDescription.name, uploadPhoto);
        return uploadPhoto;
    }
}
