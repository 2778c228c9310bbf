/*
 * Serves Google Photo Picker model URLs from files already cached on the device by handing a local
 * file Uri to Glide's Uri loader. It returns no load data when no cached file exists, so Glide can
 * try other loaders for the model.
 */
package com.zalrolix.gallerylib.glide

import android.net.Uri
import androidx.core.net.toFile
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.gallerylib.googlephoto.repository.GooglePhotoPickerRepository
import java.io.InputStream

/**
 * Model loader for the Google Photo Picker URL format at cache area
 */
class GooglePhotoPickerCacheModelLoader(private val uriLoader: ModelLoader<Uri, InputStream>) :
    ModelLoader<String, InputStream>
{
    override fun buildLoadData(
        model: String,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<InputStream>?
    {
        val uri = Uri.parse(model)
        val gppId = uri.getQueryParameter("gppId")

        // A model without gppId, or with an empty one, falls through to the null return.
        if (!gppId.isNullOrEmpty())
        {
            val fileUri = Uri.parse(GooglePhotoPickerRepository.getCachedFileUri(AppInfo.getApplication(), gppId))
            // toFile needs a file-scheme Uri and throws otherwise; the cached file must exist at
            // the moment of each build.
            if (fileUri.toFile().exists())
            {
                Log.d("GPhotoPickerModelLoader", "buildLoadData: load from local file = $fileUri")
                return uriLoader.buildLoadData(fileUri, width, height, options)
            }
        }

        // Returning null makes Glide skip this loader and try the next registered String loader
        // for the same model.
        return null
    }

    override fun handles(model: String): Boolean
    {
        // Matches gppId= anywhere in the string, so handles can be true while buildLoadData still
        // returns null.
        return model.contains("gppId=")
    }

    class Factory : ModelLoaderFactory<String, InputStream>
    {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<String, InputStream>
        {
            // Takes Glide's registered Uri to InputStream loader, which reads the cached local
            // file.
            return GooglePhotoPickerCacheModelLoader(multiFactory.build(Uri::class.java, InputStream::class.java))
        }

        override fun teardown()
        {
        }

    }

}
