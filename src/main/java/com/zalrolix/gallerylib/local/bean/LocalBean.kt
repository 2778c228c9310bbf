/*
 * Wraps one local media item's metadata and exposes it through the gallery properties of
 * BaseGalleryBean. The setters of mime type, timestamps, orientation and size ignore the value
 * they are given, so those reads always come from the constructor values. Width and height instead
 * store a display override and fall back to the original dimensions.
 */
package com.zalrolix.gallerylib.local.bean

import android.net.Uri
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.SOURCE

data class LocalBean(
    val id: String?,            //ID
    val uri: Uri?,            //URI
    val modifiedTime: Long,    //Modification time
    var addedTime:Long,     //Add time
    val takenTime: Long,  //Shooting time
    val orientation: Int,   //Rotation Angle
    val mimeType: String,     //Image type
    val name:String = "",
    val width:Int,   //Width
    val height: Int, //Height
    val path: String, //path
    val size:Long, //Size of the file
    val folder:String = "", //Folder
    val isFavorite:Boolean,
    val timeLine:TimeLine? = null): BaseGalleryBean(){

    // Size set through setGalleryWidth/setGalleryHeight; non-positive values fall back to the original size
    private var displayWidth = width
    /**
     * Starts equal to the constructor height, so galleryHeight reads the original value until a
     * setter call changes it.
     */
    private var displayHeight = height

    /**
     * Uses the same string as the thumbnail, the uri's text or empty when uri is null.
     */
    override fun getDownloadPath(): String {
        return getIconThumbnailPath().orEmpty()
    }

    override var galleryHeight: Int
        get() {
            // For example, setting galleryHeight to 0 makes this return the original height again,
            // while 800 returns 800.
            return if(displayHeight > 0) displayHeight else height
        }
        set(height) {
            this.displayHeight = height
        }

    override fun getGalleryId(): String {
        // A null id falls back to defaultId from the base class.
        return id ?: defaultId
    }

    fun getGalleryIndex(): String {
        TODO("Not yet implemented")
    }

    override var galleryMimeType: String?
        get() {
            return mimeType
        }
        set(value) {}

    override var galleryModifyTimestamp: Long
        get() {
            return modifiedTime
        }
        set(value) {}

    override val galleryName: String
        get() {
            return name
        }

    override var galleryOrientation: Int
        get() {
            return orientation
        }
        set(value) {}

    override var gallerySize: Long
        get() {
            return size
        }
        set(value) {}

    override var galleryTimestamp: Long
        get() {
            // Reports the added time, not the taken or modified time.
            return addedTime
        
        }
        set(value) {}

    override var galleryWidth: Int
        get() {
            return if(displayWidth > 0) displayWidth else width
        }
        set(width) {
            this.displayWidth = width
        }

    override fun getIconThumbnailPath(): String {
        return uri?.toString()?:""
    }

    fun getOriginPath(): String? {
        TODO("Not yet implemented")
    }

    override fun isImageType(): Boolean {
        // Returns true for every item, whatever its mimeType holds.
        return true
    }

    override fun getSourceType(): SOURCE {
        return SOURCE.GALLERY_SOURCE_LOCAL
    }

}
