/*
 * Lets Glide load UCDGlideUrl models: each load is keyed by the model itself and served by a new
 * UCDDataFetcher.
 */
package com.zalrolix.ucd.glide

import androidx.compose.runtime.internal.StabilityInferred
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import java.io.InputStream

@StabilityInferred(parameters = 0)
class UCDModelLoader : ModelLoader<UCDGlideUrl, InputStream> {
    override fun buildLoadData(
        model: UCDGlideUrl,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<InputStream>? {
        return ModelLoader.LoadData(model, UCDDataFetcher(model))
    }

    override fun handles(model: UCDGlideUrl): Boolean {
        return model.url.startsWith("full_text_image://")
    }
}
