/*
 * Glide factory that returns a new GalleryModelLoader on each build; the loader holds no state, so
 * teardown has nothing to release.
 */
package com.zalrolix.gallerylib.glide

import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import java.io.InputStream

internal class GalleryModelLoaderFactory : ModelLoaderFactory<String, InputStream>
{

    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<String, InputStream> =
        GalleryModelLoader()


    override fun teardown()
    {
    }
}
