/*
 * Maps file suffixes, file names and URL paths to one of a set of image MIME types. Each lookup
 * takes the subtype after the slash of each entry in mimeTypes and compares it with the input.
 * Name and URL lookups also fold image/jpg into image/jpeg.
 */
package com.zalrolix.fplib.workflow.selectphoto.common

import java.net.MalformedURLException
import java.net.URL

object MimeTypeUtil {
    /**
     * mutableSetOf keeps insertion order, so lookups test png first and jpeg before jpg. The set
     * is public and mutable, so entries added elsewhere join the lookups.
     */
    val mimeTypes : MutableSet<String> = mutableSetOf(MIME_TYPE_PNG, MIME_TYPE_JPEG, MIME_TYPE_JPG,
            MIME_TYPE_HEIC, MIME_TYPE_HEIF, MIME_TYPE_WEBP)

    @JvmStatic
    fun getMimeType(suffix:String):String?{
        mimeTypes.forEach {
            // Case-insensitive exact match: "JPG" returns image/jpg as is.
            if (it.split("/")[1].equals(suffix,true)){
                return it
            }
        }
        return null
    }

    @JvmStatic
    fun getMimeTypeByName(name: String): String? {
        val mimeType = mimeTypes.firstOrNull {
            // Case-sensitive suffix test: "a.jpeg" hits jpeg, "a.jpg" hits jpg and is returned as
            // image/jpeg, and "a.JPG" matches nothing and yields null.
            name.endsWith(it.split("/")[1])
        }

        return when(mimeType){
            MIME_TYPE_JPG -> MIME_TYPE_JPEG
            else ->  mimeType
        }
    }
    @JvmStatic
    @Throws(MalformedURLException::class)
    fun getMimeTypeUri(uri: String): String?{
        // URL.path drops the query and fragment, so a trailing "?size=1" does not hide the
        // extension; strings that are not valid URLs throw MalformedURLException.
        return  getMimeTypeByName(URL(uri).path)
    }

    const val MIME_TYPE_PNG = "image/png"
    const val MIME_TYPE_JPEG = "image/jpeg"
    const val MIME_TYPE_JPG = "image/jpg"
    const val MIME_TYPE_HEIC = "image/heic"
    const val MIME_TYPE_HEIF = "image/heif"
    const val MIME_TYPE_WEBP = "image/webp"
}
