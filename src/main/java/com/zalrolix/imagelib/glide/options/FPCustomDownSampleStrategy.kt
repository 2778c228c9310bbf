package com.zalrolix.imagelib.glide.options

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy

/**
 * For the NONE scale types: the image keeps its own size, scaled down only as far as needed to fit
 * the requested size's longer side (FPImageLoader caps that at 2048).
 */
object FPCustomDownSampleStrategy : DownsampleStrategy() {
    override fun getScaleFactor(sourceWidth: Int, sourceHeight: Int, requestedWidth: Int, requestedHeight: Int): Float {
        val limit = maxOf(requestedWidth, requestedHeight).toFloat()
        val longer = maxOf(sourceWidth, sourceHeight).toFloat()
        return if (longer <= 0f || longer <= limit) 1f else limit / longer
    }

    override fun getSampleSizeRounding(sourceWidth: Int, sourceHeight: Int, requestedWidth: Int, requestedHeight: Int): SampleSizeRounding =
        SampleSizeRounding.QUALITY
}
