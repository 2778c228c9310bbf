/*
 * Listens to the photo picker for one item slot of an upsell product, identified by itemId and tag
 * and drawn into a FrameLayout. For the upsell type with ordinal 26, the preview queries build
 * their answers from the dynamic item's layout slots and the cart. Other types defer to the
 * fragment. A chosen photo follows one of three paths: the cut-out flow when the current dynamic
 * PCU enables it, the Slazzer flow in single-choice mode, or a direct add to the cart. The
 * optional listener, a dynamic or photo-bundle callback, is told about the selection. Closing the
 * picker unregisters the listener and places the photo into the layout.
 */
package com.zalrolix.screens.mydeals.upsell.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.zalrolix.common.MDCart;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.selectphoto.common.UniquePhotoId;
import com.zalrolix.fplib.workflow.selectphoto.v2.BaseGallerysFragment;
import com.zalrolix.fplib.workflow.slazzer.SlazzerCacheHelper;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicPhoto;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicLayout;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPhotoSlot;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.page.PhotoBundleFragment;
import com.zalrolix.utils.MDAmplitudeEventHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

class MDBaseUpsellFragment$3 implements SelectPhotoPicker.SelectPhotoPickerListener {
    public final MDBaseUpsellFragment fragment;
    public final FrameLayout container;
    public final Object listener;
    public final boolean singleChoice;
    public final String itemId;
    public final String tag;

    /**
     * The parameter order is not the field order, so callers must pass itemId, listener and tag
     * before the container and the flag.
     */
    public MDBaseUpsellFragment$3(MDBaseUpsellFragment fragment, String itemId, Object listener, String tag, FrameLayout container, boolean singleChoice) {
        this.fragment = fragment;
        this.itemId = itemId;
        this.listener = listener;
        this.tag = tag;
        this.container = container;
        this.singleChoice = singleChoice;
    }

    public void showSaveOrderDialog(Activity activity) {
    }

    public ArrayList getPreviewList() {
        // Dynamic products collect their preview photos from the layout's photo slots
        if (MDUpsellManager.getInstance().getCurrentProduct().getUpsellType().ordinal() == 26) {
            // Example: slots A, B and C where A and C hold photo p1 and B's photo is not in the
            // cart give the list ["p1"], in slot order without duplicates.
            ArrayList previewPhotoIdList = new ArrayList();
            ArrayList cartItems = new ArrayList();
            DynamicItem item = DynamicItemManager.getInstance().getOrCreateItem(this.itemId);
            DynamicLayout layout = DynamicPCUManager.getInstance().getLayout(item.templateName, item.layoutId);
            ArrayList photoSlots = layout != null ? layout.photoSlots : null;
            if (photoSlots == null || photoSlots.isEmpty()) {
                // A missing layout or a layout with no slots returns null, while slots with no
                // cart photos return an empty list.
                return null;
            }
            Iterator slotIterator = photoSlots.iterator();
            while (slotIterator.hasNext()) {
                DynamicPhoto photoBySlot = item.getPhotoBySlot(((DynamicPhotoSlot) slotIterator.next()).slotName);
                if (photoBySlot != null) {
                    MDCart.MDCartItem slotCartItem = MDCart.getInstance().findItemById(photoBySlot.photoId);
                    if (slotCartItem != null) {
                        cartItems.add(slotCartItem);
                    }
                }
            }
            Iterator cartItemIterator = cartItems.iterator();
            while (cartItemIterator.hasNext()) {
                MDCart.MDCartItem cartItem = (MDCart.MDCartItem) cartItemIterator.next();
                if (cartItem != null) {
                    String photoId = cartItem.photoId;
                    if (!TextUtils.isEmpty(photoId) && !previewPhotoIdList.contains(photoId)) {
                        previewPhotoIdList.add(photoId);
                    }
                }
            }
            return previewPhotoIdList;
        }
        return this.fragment.getPreviewList();
    }

    public List getPreviewPhotoIdList() {
        // Same ordinal check as getPreviewList, but this method returns UniquePhotoId objects
        // instead of photo id strings.
        if (MDUpsellManager.getInstance().getCurrentProduct().getUpsellType().ordinal() == 26) {
            List uniquePhotoIds = new ArrayList();
            List cartItems = new ArrayList();
            DynamicItem item = DynamicItemManager.getInstance().getOrCreateItem(this.itemId);
            DynamicLayout layout = DynamicPCUManager.getInstance().getLayout(item.templateName, item.layoutId);
            // A missing layout becomes an empty list, so it also returns null below, just as an
            // empty slot list does.
            ArrayList photoSlots = layout != null ? layout.photoSlots : new ArrayList();
            if (photoSlots.isEmpty()) {
                return null;
            }
            Iterator slotIterator = photoSlots.iterator();
            while (slotIterator.hasNext()) {
                DynamicPhoto photoBySlot = item.getPhotoBySlot(((DynamicPhotoSlot) slotIterator.next()).slotName);
                if (photoBySlot != null) {
                    MDCart.MDCartItem slotCartItem = MDCart.getInstance().findItemById(photoBySlot.photoId);
                    if (slotCartItem != null) {
                        cartItems.add(slotCartItem);
                    }
                }
            }
            // Only in single-choice mode is the item's design, found in the cart by designName,
            // added after the slot photos.
            if (this.singleChoice && !TextUtils.isEmpty(item.designName)) {
                MDCart.MDCartItem designCartItem = MDCart.getInstance().findItemById(item.designName);
                if (designCartItem != null) {
                    cartItems.add(designCartItem);
                }
            }
            Iterator cartItemIterator = cartItems.iterator();
            while (cartItemIterator.hasNext()) {
                MDCart.MDCartItem cartItem = (MDCart.MDCartItem) cartItemIterator.next();
                if (cartItem != null) {
                    UniquePhotoId uniquePhotoId = cartItem.getUniquePhotoId();
                    // Duplicates are removed with contains, so equal UniquePhotoId values from
                    // different slots appear once.
                    if (!uniquePhotoId.isEmpty() && !uniquePhotoIds.contains(uniquePhotoId)) {
                        uniquePhotoIds.add(uniquePhotoId);
                    }
                }
            }
            return uniquePhotoIds;
        }
        return this.fragment.getSelectedPhotoIds();
    }

    public SelectPhotoPicker.PhotoWillSelectReturnType photoWillSelect(Photo photo, CustomParams customParams) {
        // Passes this item's id so the fragment can decide whether the photo may be selected for
        // this slot.
        return this.fragment.getSelectPhotoDialogType(photo, this.itemId, this);
    }

    public void photoSelected(String uniqueId, Photo photo, Album album, WDFaceResult result, boolean multChoice) {
        this.fragment.selectedPhoto = photo;
        MDAmplitudeEventHelper.getInstance().trackAddPhotoSelected();
        Object listener = this.listener;
        // Checked once and reused, because the dynamic listener is notified both before the branch
        // and after a direct add.
        boolean isListener = listener instanceof DynamicFragment.DynamicPhotoListener;
        if (isListener) {
            ((DynamicFragment.DynamicPhotoListener) listener).onPhotoSelected(fragment.selectedPhoto, album, result, tag);
        }
        DynamicPCUManager.DynamicPCU pcu = DynamicPCUManager.getInstance().getCurrentPcu();
        // The cut-out flow takes precedence over the Slazzer flow. Each cut-out run gets a new
        // cache suffix, and a non-optional cut-out is passed as required.
        if (pcu != null && pcu.cutOutEnabled) {
            // A fresh random suffix per cut-out run keeps this run's cached Slazzer results apart
            // from earlier ones.
            SlazzerCacheHelper.getInstance().cacheSuffix = UUID.randomUUID().toString();
            this.fragment.startCutOutFlow(uniqueId, photo, result, container, itemId, tag, false, !pcu.cutOutOptional, pcu.cutOutType, listener);
            return;
        }
        if (this.singleChoice) {
            // Like the cut-out branch, this returns early, so neither the cart add nor the bundle
            // callback below runs here.
            this.fragment.startSlazzerFlow(uniqueId, photo, result, container, itemId, tag, false, listener);
            return;
        }
        // The direct path adds the photo to the cart here, then ends the dynamic listener's
        // loading state and notifies a photo-bundle listener.
        MDBaseUpsellFragment.addPhotoToCartWithFace(result, photo, uniqueId);
        if (isListener) {
            ((DynamicFragment.DynamicPhotoListener) listener).onPhotoLoadEnd();
        }
        if (listener instanceof PhotoBundleFragment.PhotoListener) {
            ((PhotoBundleFragment.PhotoListener) listener).onPhotoSelected(fragment.selectedPhoto, album, result, tag);
        }
    }

    public void photoUnselected(Photo photo) {
    }

    public SelectPhotoPicker.PhotoWillSelectReturnType pickerWillDismissed() {
        return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
    }

    public void pickerCancelled() {
    }

    public void pickerDismissed(Context context) {
        // Unregisters before updating the layout, so no further picker events reach this listener.
        SelectPhotoPicker.removeSelectPhotoPickerListener();
        this.fragment.addPhotoToLayout(this.container, this.itemId, this.tag, this.listener);
    }

    public void ProcessingNextOperation(Fragment fragment) {
        if (fragment instanceof BaseGallerysFragment) {
            ((BaseGallerysFragment) fragment).onNextPressedDefault();
        }
    }

    public HashMap getDialogMessages() {
        return null;
    }

    public void LaunchLoginViewWithinFlowEvent(Activity activity, Source source) {
    }

    public boolean enterMultiTilesWorkflow() {
        return false;
    }

    @Override
    public ArrayList getSelectedPhotoIdList() {
        return MDBaseUpsellFragment.getSelectedPhotoIds();
    }

    @Override
    public boolean enterMydealsMultiSelectWorkflow() {
        return false;
    }

    public String getSelectPhotoTitle(SelectPhotoPicker.PickerMode pickerMode, int i) {
        // The localized title is shown only when a single-choice slot opens the picker in a
        // single-choice mode; otherwise the title is empty.
        if (this.singleChoice && (pickerMode == SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE || pickerMode == SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE_NODUPLICATE)) {
            return FPLocalize.getString(R.string.TXT_SELECT_PHOTO);
        }
        return "";
    }
}
