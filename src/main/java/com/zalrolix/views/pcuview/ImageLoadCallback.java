/*
 * Reacts to finished image loads for a shared PCUView. Mode 0 is the entry point: once the overlay
 * bitmap arrives, it chooses the content layer and starts the content, background and foreground
 * loads. The background and foreground loads come back into this class with modes 1 and 2. Mode 0
 * then rebuilds the photo slot and caption views inside the sample bounds. Photo views are cached
 * in photoViewMap by slot name, so later passes reload images into existing views instead of
 * creating new ones.
 */
package com.zalrolix.views.pcuview;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.imagelib.imageloader.FPNonViewAware;
import com.zalrolix.imagelib.imageloader.FPViewScaleType;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicOverlay;
import com.zalrolix.views.pcuview.PCUView.ViewParams;

import java.util.HashMap;

/**
 * Mode 0 handles the overlay image and lays out the page, 1 the background, 2 and 3 the foreground,
 * any other mode only redraws the overlay.
 */
public final class ImageLoadCallback implements MDResourceHelper.OnImageLoadedListener {
	public final int mode;
	public final PCUView pcuView;
	public final ViewParams params;

	public ImageLoadCallback(PCUView pcuView, ViewParams params, int mode) {
		this.mode = mode;
		this.pcuView = pcuView;
		this.params = params;
	}

	@Override
	public final void onImageLoaded(String imageUri, View view, Bitmap bitmap) {
		switch (mode) {
			case 0: {
				PCUView pcu = pcuView;
				HashMap<String, PCUPhotoView> map = pcu.photoViewMap;
				pcu.applyBitmapToView(pcu.overlayView, params, bitmap);

				// The "sample" layer is used only when sample text is shown and the page has
				// neither slot images nor an editable caption. In that case the content layout
				// stays invisible until the layer loads. Every other case uses "mask_layer" with
				// the content visible.
				String contentLayerName;
				if (pcu.viewFlag.hideSampleText) {
					pcu.contentLayout.setVisibility(View.VISIBLE);
					contentLayerName = "mask_layer";
				} else if (pcu.hasPhotoSlotImages() || pcu.hasEditableCaption()) {
					pcu.contentLayout.setVisibility(View.VISIBLE);
					contentLayerName = "mask_layer";
				} else {
					pcu.contentLayout.setVisibility(View.INVISIBLE);
					contentLayerName = "sample";
				}

				ViewParams viewParams = pcu.getViewParams(contentLayerName);
				// With no content layer URL there is nothing to wait for, so the loading indicator
				// is hidden and the content is shown at once. Otherwise PCUView$5 receives the
				// loaded bitmap.
				if (viewParams == null || TextUtils.isEmpty(viewParams.url)) {
					pcu.setLoadingVisible(false);
					pcu.contentLayout.setVisibility(View.VISIBLE);
				} else {
					String url = viewParams.url;
					FPImageSize imageSize = new FPImageSize(viewParams.width, viewParams.height);
					FPDisplayImageOptions options = pcu.displayOptions;
					PCUView$5 listener5 = new PCUView$5(pcu, viewParams);
					if (TextUtils.isEmpty(url)) {
						Log.e(PCUView.TAG, "doLoadImage--->uri==null!");
					} else {
						// The bitmap is loaded without a target view, at the layer's own width and
						// height, and cropped to that size.
						FPNonViewAware aware = new FPNonViewAware(imageSize, FPViewScaleType.CROP);
						FPImageLoader.getInstance().displayAwareImage(url, aware, options, listener5);
					}
				}

				ViewParams bgParams = pcu.getViewParams("background");
				if (bgParams == null || TextUtils.isEmpty(bgParams.url)) {
					pcu.backgroundView.setVisibility(View.GONE);
				} else {
					MDResourceHelper resourceHelper = MDResourceHelper.getInstance();
					String backgroundUrl = bgParams.url;
					// Background and foreground are requested at the size of this callback's
					// params, the overlay's, not at their own. Their callbacks use modes 1 and 2.
					FPImageSize size = new FPImageSize((int)params.size.x, (int)params.size.y);
					ImageLoadCallback backgroundLoad = new ImageLoadCallback(pcu, bgParams, 1);
					resourceHelper.loadImageDefault(backgroundUrl, size, backgroundLoad);
				}

				ViewParams fgParams = pcu.getViewParams("foreground");
				if (fgParams == null || TextUtils.isEmpty(fgParams.url)) {
					pcu.foregroundView.setVisibility(View.GONE);
				} else {
					MDResourceHelper resourceHelper = MDResourceHelper.getInstance();
					String foregroundUrl = fgParams.url;
					FPImageSize size = new FPImageSize((int) params.size.x, (int) params.size.y);
					ImageLoadCallback foregroundLoad = new ImageLoadCallback(pcu, fgParams, 2);
					resourceHelper.loadImageDefault(foregroundUrl, size, foregroundLoad);
				}

				ViewParams sampleParams = pcu.getViewParams("sample");
				// With a dynamic template, the shared sample params are overwritten by the overlay
				// that matches the current layout. offsetBounds becomes the content rect and
				// baseBounds the crop rect. This happens before those params size the photo and
				// caption layouts.
				if (pcu.dynamicLayout != null && pcu.dynamicTemplate != null && sampleParams != null) {
					DynamicOverlay overlay = pcu.dynamicTemplate.findOverlay(pcu.dynamicLayout.getOverlay());
					if (overlay != null) {
						sampleParams.contentRect = overlay.offsetBounds;
						sampleParams.cropRect = overlay.baseBounds;
					}
				}
				pcu.applyLayoutParams(pcu.photosLayout, sampleParams);
				pcu.applyLayoutParams(pcu.captionLayout, sampleParams);
				if (!pcu.photoSlotIds.isEmpty()) {
					pcu.photosLayout.setVisibility(View.VISIBLE);
					// Children are cleared and then re-added in photoSlotIds order, so later slots
					// are drawn above earlier ones.
					pcu.photosLayout.removeAllViews();
					for (int i = 0; i < pcu.photoSlotIds.size(); i++) {
						String slotName = pcu.photoSlotIds.get(i);
						ViewParams slotParams = pcu.getViewParams(slotName);
						PCUPhotoView photoView = map.get(slotName);
						// A new view gets setup and a click listener only when its slot has
						// params, but it is cached either way. A reused view just reloads its
						// image from the current params.
						if (photoView == null) {
							photoView = new PCUPhotoView(pcu.context);
							if (slotParams != null) {
								PCUView$6 listener6 = new PCUView$6(pcu, slotName, slotParams, i);
								photoView.setup(pcu.context, slotParams, sampleParams, pcu.viewFlag, listener6);
							}
							map.put(slotName, photoView);
						} else {
							photoView.loadImage(slotParams, true, null);
						}
						pcu.applyLayoutParams(photoView, slotParams);
						// With the pivot at the top-left corner, the rotation taken from
						// slotParams.scale turns the view about its layout origin.
						photoView.setPivotX(0);
						photoView.setPivotY(0);
						photoView.setRotation(slotParams.scale);
						// A cached view may still be attached to its earlier parent. addView
						// throws IllegalStateException for a view that already has a parent, so it
						// is detached first.
						if (photoView.getParent() instanceof ViewGroup) {
							((ViewGroup) photoView.getParent()).removeView(photoView);
						}
						pcu.photosLayout.addView(photoView);
						if (pcu.viewFlag.highlightOnTouch) {
							pcu.photosFrame.selectedViews.put(slotName, photoView);
							pcu.photosFrame.photoViews.put(slotName, photoView);
						}
					}
					if (pcu.viewFlag.highlightOnTouch && pcu.dynamicTemplate != null && pcu.dynamicLayout != null) {
						// The bounds are taken from the mask layer's params.
						ViewParams maskParams = pcu.getViewParams("mask_layer");
						if (maskParams != null) {
							// The layout rect runs from the origin to the mask size. For example,
							// a 600 by 800 mask gives RectF(0, 0, 600, 800).
							pcu.photosFrame.layoutPhotos(pcu, pcu.photosLayout, pcu.dynamicTemplate.title, pcu.dynamicLayout.layoutId, pcu.viewParamsMap, new RectF(0.0f, 0.0f, maskParams.width, maskParams.height));
						}
						// Touch interception is turned on even when the mask layer has no params
						// and layoutPhotos was skipped.
						pcu.photosLayout.setNeedInterceptTouchEvent(true);
					}
				} else {
					pcu.photosLayout.setVisibility(View.INVISIBLE);
				}
				// Each caption is sized from the sample width and height. If there are no caption
				// slots or no sample params, the caption layout is hidden.
				if (pcu.captionSlotIds != null && pcu.captionSlotIds.size() > 0 && sampleParams != null) {
					pcu.captionLayout.setVisibility(View.VISIBLE);
					pcu.captionLayout.removeAllViews();
					for (int i = 0; i < pcu.captionSlotIds.size(); i++) {
						String captionSlotId = pcu.captionSlotIds.get(i);
						pcu.addCaptionView(pcu.captionLayout, captionSlotId, sampleParams.width, sampleParams.height);
					}
				} else {
					pcu.captionLayout.setVisibility(View.INVISIBLE);
				}
			}
			return;
			case 1: {
				PCUView pcu = pcuView;
				pcu.backgroundView.setVisibility(View.VISIBLE);
				// The bitmap is drawn into the background layer using the "background" params that
				// mode 0 passed in.
				pcu.setSampleBitmap(pcu.backLayout, pcuView.backgroundView, params, bitmap);
			}
			return;
			case 2: {
				PCUView pcu = pcuView;
				pcu.foregroundView.setVisibility(View.VISIBLE);
				pcu.setSampleBitmap(pcu.foregroundLayout, pcu.foregroundView, params, bitmap);
			}
			return;
			// Mode 3 draws into the foreground layer exactly as mode 2 does.
			case 3: {
				PCUView pcu = pcuView;
				pcu.foregroundView.setVisibility(View.VISIBLE);
				pcu.setSampleBitmap(pcu.foregroundLayout, pcu.foregroundView, params, bitmap);
			}
			return;
			default:
				pcuView.applyBitmapToView(pcuView.overlayView, params, bitmap);
				break;
		}
	}
}
