/*
 * Handles image-loader callbacks for one graphic slot of a calendar page view. A failure only
 * marks the slot as loaded. A success puts the bitmap into the slot's image view and passes it as
 * the mask to CALPageView.applyGraphicSlot with the page's background settings. It then tags the
 * view with a PngTag and marks the slot loaded unless the page has a pattern background. Covers
 * and ordinary pages differ only in when the other touch views are revealed and in the cover's
 * white PNG colour.
 */
package com.zalrolix.calendar.view

import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.zalrolix.calendar.mode.CALGraphicSlot
import com.zalrolix.calendar.mode.CALLayoutTemplate
import com.zalrolix.calendar.mode.CALPage
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView
import com.zalrolix.imagelib.imageloader.FPFailReason
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener

class GraphicSlotLoadingListener(
        private val pageView: CALPageView,
        private val graphicSlot: CALGraphicSlot,
        private val imageView: ImageView,
        private val layoutTemplate: CALLayoutTemplate?,
        private val imageTag: String?
) : FPImageLoadingListener {

    override fun onLoadingStarted(imageUri: String?, view: View?) {

    }

    /**
     * A failed load still marks the slot as loaded; this is the same call a successful load makes
     * on pages without a pattern background.
     */
    override fun onLoadingFailed(imageUri: String?, view: View?, reason: FPFailReason?) {
        val slotName = graphicSlot.slotName
        pageView.markImageLoaded(slotName)
    }

    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
        imageView.setImageBitmap(loadedImage)

        // Throws if the page view has no page by the time the load completes.
        val currentPage = pageView.page!!
        // Page types other than the two covers and Page get the bitmap set, but no mask, tag or
        // loaded mark.
        when (currentPage.pageType) {
            CALPage.PageType.CoverFront, CALPage.PageType.CoverRear -> {
                // A foil template on a cover reveals every touch view registered under a non-empty
                // slot key, before the slot is applied; other views in the map keep their
                // visibility.
                if (layoutTemplate != null && layoutTemplate.isFoil()) {
                    pageView.imageViewsBySlot
                            .filter {
                                !TextUtils.isEmpty(it.key)
                            }.forEach {
                                val imageView = it.value
                                if (imageView is CALImageTouchView) {
                                    imageView.visibility = View.VISIBLE
                                }
                            }
                }
                // Covers reset the PNG colour to white before the slot is applied.
                pageView.setCoverPngColor(Color.WHITE)
                val mask = loadedImage
                // The loaded bitmap serves as the mask; the pattern flag, pattern and background
                // colour all come from the current page.
                CALPageView.applyGraphicSlot(pageView,
                        currentPage,
                        currentPage.hasPatternBackground(),
                        currentPage.backgroundPattern,
                        currentPage.backgroundColorInt,
                        mask,
                        graphicSlot,
                        imageView
                )

                // Set tag
                val book = currentPage.photoBook
                // The page's index in its photo book, or -1 when the page has no book, becomes the
                // tag's last field.
                val rotation = book?.pageIndexOf(currentPage) ?: -1

                // The tag stores the image tag, the page view's size as floats and the template
                // id; for example, a 600 by 800 page view gives SizeF(600f, 800f).
                val tag = CALPageView.PngTag(imageTag, SizeF(pageView.pageWidth.toFloat(), pageView.pageHeight.toFloat()), currentPage.templateId, rotation)
                imageView.tag = tag

                // On pages with a pattern background the slot is not marked loaded by this
                // listener.
                if (!currentPage.hasPatternBackground()) {
                    pageView.markImageLoaded(graphicSlot.slotName)
                }
            }

            CALPage.PageType.Page -> {
                val mask = loadedImage
                CALPageView.applyGraphicSlot(pageView,
                        currentPage,
                        currentPage.hasPatternBackground(),
                        currentPage.backgroundPattern,
                        currentPage.backgroundColorInt,
                        mask,
                        graphicSlot,
                        imageView)

                // Ordinary pages reveal the touch views only in mask mode, and only after the slot
                // has been applied.
                if (currentPage.isMaskMode) {
                    pageView.imageViewsBySlot
                            .filter {
                                !TextUtils.isEmpty(it.key)
                            }.forEach {
                                val imageView = it.value
                                if (imageView is CALImageTouchView) {
                                    imageView.visibility = View.VISIBLE
                                }
                            }
                }

                // Set tag
                val book = currentPage.photoBook
                val rotation = book?.pageIndexOf(currentPage) ?: -1

                val tag = CALPageView.PngTag(imageTag, SizeF(pageView.pageWidth.toFloat(), pageView.pageHeight.toFloat()), currentPage.templateId, rotation)
                imageView.tag = tag

                if (!currentPage.hasPatternBackground()) {
                    pageView.markImageLoaded(graphicSlot.slotName)
                }
            }
            else -> {}
        }
    }
}
