/*
 * Registers UCDModelLoader with Glide: build ignores the multi-factory and returns a new loader on
 * each call, and teardown is empty because the factory holds no state.
 */
package com.zalrolix.ucd.glide

import androidx.compose.runtime.internal.StabilityInferred
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import java.io.InputStream

@StabilityInferred(parameters = 0)
class UCDModelLoaderFactory : ModelLoaderFactory<UCDGlideUrl, InputStream> {
    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<UCDGlideUrl, InputStream> {
        return UCDModelLoader()
    }

    override fun teardown() {}
}
