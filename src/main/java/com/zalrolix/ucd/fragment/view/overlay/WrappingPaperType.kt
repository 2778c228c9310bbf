/*
 * Closed set of four singleton kinds; the pager adapter passes Upselling to WrappingPaperPreview.
 */
package com.zalrolix.ucd.fragment.view.overlay

sealed interface WrappingPaperType {
    object Upselling: WrappingPaperType
    object Cart: WrappingPaperType
    object SelectSize: WrappingPaperType
    object Carousel: WrappingPaperType
}
