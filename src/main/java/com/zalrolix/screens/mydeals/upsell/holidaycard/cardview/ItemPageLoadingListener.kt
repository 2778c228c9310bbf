/*
 * Builds the full card page from the template's front image. On completion it fits the card to the
 * image's ratio. It then creates each layer on the first load, or re-places it at the current size
 * on later loads: photo view and grid, background, caption and its wider tap area, add-photo
 * placeholder, hidden low-res warning, die cut and loading overlay. It starts two further loads:
 * the cart photo through LocalPhotoLoadingListener, and the die cut through refreshDiecut, whose
 * completion tells the page listener the page is ready. The front-image load's start and failure
 * go to the page listener.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.cardview

import android.graphics.Bitmap
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.fpie.R
import com.zalrolix.fplib.workflow.edit.OverlayGridView
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.imagelib.imageloader.FPFailReason
import com.zalrolix.imagelib.imageloader.FPImageSize
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardView.Companion.captionParamsOf
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardView.Companion.captionWrapperParamsOf
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardView.Companion.photoParamsOf
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardView.Companion.updateSize
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDCardCacheManager
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart
import com.zalrolix.views.ImageTouchView

class ItemPageLoadingListener (val cardView: CardView, val cardItem: MDHolidayCardCart.CardItem?) : FPSimpleImageLoadingListener() {
    override fun onLoadingStarted(imageUri: String?, view: View?) {
        super.onLoadingStarted(imageUri, view)

        cardView.pageListener?.onPageStarted(cardView)
    }

    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
        // This must come first, because all the layer params below are computed from the viewWidth
        // and viewHeight it narrows.
        cardView.updateSize(loadedImage)

        cardView.let { cardView->

            //add photo&touch view
            if (!cardView.hasNoPhotoSlot()) {
                if (cardView.imageTouchView == null) {
                    // Only on the first build. Later loads re-place the same photo view at the
                    // photo slot instead of recreating it.
                    cardView.imageTouchView = ImageTouchView(cardView.cardContext, null)
                    cardView.imageTouchView!!.scaleType = ImageView.ScaleType.MATRIX
                    cardView.addView(cardView.imageTouchView, cardView.photoParamsOf)


                    // An invisible grid overlay (alpha 0) sized to the photo slot and raised above
                    // the photo.
                    cardView.gridView = OverlayGridView(cardView.cardContext)
                    cardView.gridView!!.setBackgroundResource(2131231883)
                    cardView.addView(cardView.gridView, cardView.photoParamsOf)
                    cardView.gridView!!.alpha = 0f
                    cardView.gridView!!.bringToFront()
                    cardView.gridView!!.invalidate()

                } else {
                    cardView.updateOrAddView(cardView.imageTouchView!!, cardView.photoParamsOf)
                }

                // The change listener is set on every load; touch support and the gesture listener
                // are added only for an editable card.
                cardView.imageTouchView!!.setImageChangeListener(CardViewImageListener(cardView))
                if (cardView.editable) {
                    cardView.imageTouchView!!.addTouchSupport()
                    cardView.imageTouchView!!.setGestureListener(CardViewImageListener(this))
                }

                if (cardItem != null && cardItem.photoItem != null) {
                    if (cardView.showAddPhotoButton) {
                        if (cardView.addPhotoView != null && cardView.addPhotoView!!.parent != null) {
                            cardView.removeView(cardView.addPhotoView)
                        }
                    }

                    if (cardItem.photoItem != null) {
                        // Non-local photos load from their preview with the shared options;
                        // Source.Local photos load from their own uri without disk caching.
                        var uri = cardItem.photoItem!!.preview

                        var options = cardView.photoOptions
                        if (cardItem.photoItem!!.source == Source.Local) {
                            uri = cardItem.photoItem!!.uri
                            options = cardView.localPhotoOptions
                        }
                        // Requested at twice the card size. The bitmap reaches the photo view
                        // through LocalPhotoLoadingListener and applyPhotoBitmap.
                        CardView.loadImage(uri, FPImageSize(cardView.viewWidth * 2, cardView.viewHeight * 2), options, LocalPhotoLoadingListener(this))
                    }
                }
            }

            //update background image
            var layoutParams = cardView.backgroundView!!.layoutParams
            if (layoutParams == null) {
                layoutParams = ViewGroup.LayoutParams(cardView.viewWidth, cardView.viewHeight)
                cardView.addView(cardView.backgroundView, layoutParams)
            } else {
                layoutParams.width = cardView.viewWidth
                layoutParams.height = cardView.viewHeight
                cardView.updateOrAddView(cardView.backgroundView!!, layoutParams)
            }

            cardView.backgroundView!!.setBackgroundResource(android.R.color.transparent)
            cardView.backgroundView!!.setImageBitmap(loadedImage)

            //add caption view
            if (cardView.captionView == null) {
                cardView.captionView = ImageView(cardView.cardContext)
                cardView.captionView!!.scaleType = ImageView.ScaleType.FIT_XY
                cardView.addView(cardView.captionView, cardView.captionParamsOf)

            } else {
                cardView.updateOrAddView(cardView.captionView!!, cardView.captionParamsOf)
            }

            //add caption wrapper view
            if (cardView.captionWrapperView == null) {
                cardView.captionWrapperView = LinearLayout(cardView.cardContext)
                cardView.captionWrapperView!!.contentDescription = "m_captionWraperView"
                cardView.addView(cardView.captionWrapperView, cardView.captionWrapperParamsOf)

            } else {
                cardView.updateOrAddView(cardView.captionWrapperView!!, cardView.captionWrapperParamsOf)
            }

            run {
                cardView.captionWrapperView!!.gravity = Gravity.TOP or Gravity.LEFT
            }

            cardView.captionWrapperView!!.setBackgroundResource(android.R.color.transparent)

            // A caption bitmap already on the cart item is laid out directly. Otherwise a cached
            // text image is looked up for the item's text, size and color and the slot's font
            // settings; if it is non-empty, it goes into the cart before layout. With no text, the
            // caption is left as it is.
            if (cardItem != null && cardItem.text != null) {
                if (cardItem.textImage != null) {
                    cardView.refreshCaption()
                } else {
                    val textImage = MDCardCacheManager.getCachedTextImage(cardItem.text!!,
                            cardView.template!!.holidayCardTemplateCaptionSlot.fontName, cardItem.fontSize,
                            cardItem.fontColor, cardView.template!!.holidayCardTemplateCaptionSlot.kerning,
                            cardView.template!!.holidayCardTemplateCaptionSlot.leading, cardView.template!!.holidayCardTemplateCaptionSlot.align,
                            cardView.template!!.holidayCardTemplateCaptionSlot.rotate)
                    if (!TextUtils.isEmpty(textImage)) {
                        MDHolidayCardCart.getInstance().reloadTextImage(cardView.template!!.templateID, textImage!!)
                        cardView.refreshCaption()
                    }
                }
            }

            // A photo slot without a photo shows the add-photo placeholder at the slot when the
            // card allows it.
            if (!cardView.hasNoPhotoSlot() && (cardItem == null || cardItem.photoItem == null)) {
                if (cardView.showAddPhotoButton) {
                    if (cardView.addPhotoView != null && cardView.addPhotoView!!.parent != null) {
                        cardView.updateOrAddView(cardView.addPhotoView!!, cardView.photoParamsOf)

                    } else {
                        cardView.addPhotoView = LinearLayout(cardView.cardContext)
                        val addPhotoLayout = LayoutInflater.from(cardView.cardContext).inflate(R.layout.md_view_holidaycard_addimage, null)
                        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        lp.gravity = Gravity.CENTER
                        cardView.addPhotoView!!.addView(addPhotoLayout, lp)

                        cardView.scaleAddPhotoIcon()

                        cardView.addView(cardView.addPhotoView, cardView.photoParamsOf)
                    }
                }
            }

            // Built once and left hidden; refreshViews shows it when the photo is low-res. Its
            // second child is hidden. The panel and the magic-wand button each get a
            // LowResWarningClickListener, told apart by the second argument.
            if (cardView.warningView == null) {
                cardView.warningView = LayoutInflater.from(cardView.cardContext).inflate(R.layout.md_view_holidaycard_warning, null) as LinearLayout?

                try {
                    cardView.warningView!!.getChildAt(1).visibility = View.GONE
                } catch (e: Exception) {
                    LoggerUtil.logException("exception:", e)
                }

                val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                params.gravity = Gravity.CENTER
                cardView.addView(cardView.warningView, params)

                cardView.warningView!!.setOnClickListener(
                        LowResWarningClickListener(this, 0)
                )
                cardView.warningButton = cardView.warningView!!.findViewById(R.id.iv_warning_button)

                val magicWandButton = cardView.warningView!!.findViewById<View>(R.id.iv_magic_wand)
                cardView.magicWandButton = magicWandButton

                if (magicWandButton != null) {
                    magicWandButton.setOnClickListener(LowResWarningClickListener(this, 1))
                }

                cardView.warningView!!.visibility = View.GONE
            }

            // The die cut uses the card's own params to cover it. On a first build it is added
            // after the layers above, so it draws over them.
            if (cardView.diecutView == null) {
                cardView.diecutView = ImageView(cardView.cardContext)
                cardView.diecutView!!.scaleType = ImageView.ScaleType.FIT_XY
                cardView.addView(cardView.diecutView, cardView.layoutParams)

            } else {
                cardView.updateOrAddView(cardView.diecutView!!, cardView.layoutParams)
            }

            // Starts the die-cut load. Its completion, or a missing die cut, calls
            // onPageDiecutReady, which in showCard's listener re-enables the card and hides the
            // progress bar.
            if (cardItem == null) {
                cardView.refreshDiecut (cardView.template!!.defaultDiecutID, cardView.pageListener)
            } else {
                cardView.refreshDiecut (cardItem.dieCutId, cardView.pageListener)
            }

            // A full-card loading overlay, created hidden; PhotoLoadingListenerAdapter shows it
            // during photo reloads.
            val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            if (cardView.loadingView == null) {
                cardView.loadingView = LayoutInflater.from(cardView.cardContext).inflate(R.layout.md_view_holidaycard_loading, null) as FrameLayout
                cardView.addView(cardView.loadingView, params)

            } else {
                cardView.updateOrAddView(cardView.loadingView!!, params)
            }

            cardView.setLoadingVisible(false)
        }
    }

    override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FPFailReason?) {
        super.onLoadingFailed(imageUri, view, failReason)

        cardView.pageListener?.onPageFailed()
    }
}
