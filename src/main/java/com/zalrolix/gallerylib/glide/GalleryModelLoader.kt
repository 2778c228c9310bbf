/*
 * Glide model loader that sends gallery model strings starting with a known service prefix to
 * GalleryDataFether.
 */
package com.zalrolix.gallerylib.glide

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.signature.ObjectKey
import java.io.InputStream

internal class GalleryModelLoader : ModelLoader<String, InputStream>
{

    override fun buildLoadData(
        model: String, width: Int, height: Int, options: Options
    ): ModelLoader.LoadData<InputStream>
    {
        // The full model string is the cache key, so any change in its query makes a separate
        // cache entry; width and height are ignored because each fetcher branch picks its own
        // size.
        return ModelLoader.LoadData(ObjectKey(model), GalleryDataFether(model))
    }

    override fun handles(model: String): Boolean
    {
        // Lists the same prefixes that GalleryDataFether.loadData branches on.
        return (model.startsWith("https://www.debug-gallery.example/dropbox_thumbnails")
                || model.startsWith("https://www.debug-gallery.example/dropbox_preview")
                || model.startsWith("https://www.debug-gallery.example/dropbox_content")
                || model.startsWith("https://www.debug-gallery.example/facebook_album_thumbnails")
                || model.startsWith("https://www.debug-gallery.example/facebook_album_of_me_thumbnails")
                || model.startsWith("https://www.debug-gallery.example/googledrive_content")
                || model.startsWith("https://www.debug-gallery.example/onedrive_content"))
    }
}
