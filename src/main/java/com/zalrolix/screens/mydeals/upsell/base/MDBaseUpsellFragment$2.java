/*
 * Listens to the photo picker for an upsell product whose template photo is shown in an
 * ImageTouchView. A chosen photo is stored on the fragment, tracked, added to the cart with its
 * face-detection result, and then the fragment is told the upsell is ready. When the picker
 * closes, the listener unregisters itself and, if the upsell manager still holds a cart item,
 * redraws the template photo into the same container and image view it was built with. Preview
 * data comes from the fragment and from its static selected-photo list.
 */
package com.zalrolix.screens.mydeals.upsell.base;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.zalrolix.fpie.R;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.selectphoto.v2.BaseGallerysFragment;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeDataHelper;
import com.zalrolix.utils.MDAmplitudeEventHelper;
import com.zalrolix.views.ImageTouchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class MDBaseUpsellFragment$2 implements SelectPhotoPicker.SelectPhotoPickerListener {
	public final MDBaseUpsellFragment fragment;
	public final ViewGroup container;
	public final ImageTouchView imageView;
	public final ViewGroup.LayoutParams layoutParams;

	/**
	 * The container, image view and layout params are kept only so that pickerDismissed can redraw
	 * the template photo into the same views.
	 */
	public MDBaseUpsellFragment$2(MDBaseUpsellFragment fragment, ViewGroup container, ImageTouchView imageView, ViewGroup.LayoutParams layoutParams) {
		this.fragment = fragment;
		this.container = container;
		this.imageView = imageView;
		this.layoutParams = layoutParams;
	}

	@Override
	public void showSaveOrderDialog(Activity activity) {
	}

	@Override
	public ArrayList getPreviewList() {
        return this.fragment.getPreviewList();
	}

	@Override
	public List getPreviewPhotoIdList() {
		// Returns the same static selection that getSelectedPhotoIdList returns, so both picker
		// queries see identical ids.
		return MDBaseUpsellFragment.getSelectedPhotoIds();
	}

	@Override
	public SelectPhotoPicker.PhotoWillSelectReturnType photoWillSelect(Photo photo, CustomParams customParams) {
		// Passes an empty item id, because this listener serves a single template photo and not a
		// per-item slot.
		return this.fragment.getSelectPhotoDialogType(photo, "", this);
	}

	@Override
	public void photoSelected(String str, Photo photo, Album album, WDFaceResult wDFaceResult, boolean z) {
		// Stored before the cart update and onUpsellReady, so the fragment can read the chosen
		// photo while it reacts.
		this.fragment.selectedPhoto = photo;
		MDAmplitudeEventHelper.getInstance().trackAddPhotoSelected();
		MDBaseUpsellFragment.addPhotoToCartWithFace(wDFaceResult, photo, str);
		this.fragment.onUpsellReady();
	}

	@Override
	public void photoUnselected(Photo photo) {
	}

	@Override
	public SelectPhotoPicker.PhotoWillSelectReturnType pickerWillDismissed() {
		// Always allows the picker to close; this listener never blocks dismissal.
		return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
	}

	@Override
	public void pickerCancelled() {
	}

	@Override
	public void pickerDismissed(Context context) {
		// Unregisters first, so later picker events no longer reach this listener once it is
		// closed.
		SelectPhotoPicker.removeSelectPhotoPickerListener();
		// With no cart item there is no photo to draw, so nothing is redrawn.
		if (MDUpsellManager.getInstance().getCartItem() != null) {
			if (McRibDeluxeDataHelper.getInstance().isDeluxeWorkFlow()) {
				// In the deluxe workflow, the stored image metadata is cleared so the redraw
				// starts without earlier edits.
				McRibDeluxeDataHelper.getInstance().imageMeta = null;
			}
			// A null activity means the fragment is detached, and drawing into its views is
			// skipped.
			if (this.fragment.getActivity() != null) {
				// The progress bar is looked up by id inside the same container that holds the
				// image view.
				this.fragment.displayTemplatePhoto(this.container, this.imageView, (ProgressBar) this.container.findViewById(R.id.loading2), this.layoutParams, true, false, null);
			}
		}
	}

	@Override
	public void ProcessingNextOperation(Fragment fragment) {
		if (fragment instanceof BaseGallerysFragment) {
			((BaseGallerysFragment) fragment).onNextPressedDefault();
		}
	}

	@Override
	public HashMap getDialogMessages() {
		return null;
	}

	@Override
	public void LaunchLoginViewWithinFlowEvent(Activity activity, Source source) {
	}

	@Override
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

	@Override
	public String getSelectPhotoTitle(SelectPhotoPicker.PickerMode pickerMode, int i) {
		return "";
	}
}
