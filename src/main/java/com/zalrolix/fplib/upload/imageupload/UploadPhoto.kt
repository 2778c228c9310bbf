/*
 * Holds one photo's metadata and upload state for a cart item: the constructor values form its
 * identity, and the upload flow fills in many mutable flags, paths and sizes later.
 * computeFileHash opens filePath as a content URI or a plain file and MD5-hashes at most its last
 * 4096 bytes, using readTail to keep only the tail. toJson and fromJson turn an instance into a
 * JSONObject and back, storing the two enum values by name, and fromJson reads the key names that
 * toJson writes. equals and hashCode cover only the twelve primary-constructor properties, so two
 * instances that differ only in upload state compare equal.
 */
package com.zalrolix.fplib.upload.imageupload

import android.annotation.SuppressLint
import android.net.Uri
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import java.io.ByteArrayInputStream
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.json.JSONObject

/**
 * A data class would otherwise get equals, hashCode and toString from its primary constructor; the
 * explicit overrides below replace them, while copy and the component functions are still
 * generated.
 */
@SuppressLint("SimpleDateFormat")
data class UploadPhoto(
    var category: String,
    val cartID: String,
    val itemID: String,
    val photoID: String,
    var filePath: String, //图片路径
    val fileSize: String?,//图片文件的大小单位(字节)
    val fileCheckSum: String?,//图片校验码
    val filePathFallBack: String?,//图片备份路径
    val photoSource: Source,
    val photoCreatedTimestamp: Long,
    val sourceType: ApiClient.SourceType,
    val pageIndex: Int
) {

    var pbExpiredKey: String? = null //PB参数
    var isPBPhoto: Boolean = false    //是否为PB照片
     var isFromDraft: Boolean = false //是否为草稿箱照片
    var skuKey: String? = null
    var localFilePath: String? = null
    var originalPath: String? = null
    var mimeType: String? = null  //图片类型,image\jpeg
    var clientOri = -1
    var secondResponse: JSONObject? = null
    var uriFallBack: String? = null
    var lastModified: Long? = null
    /**
     * The media-store, Exif and file sizes start at -1, while the visual width and height further
     * down start at 0.
     */
    var widthInMediaStore = -1
    var heightInMediaStore = -1
    var widthInExif = -1
    var heightInExif = -1
    /**
     * Built once at construction with no separator, so cartID "12" and itemID "3" give "123"; both
     * inputs are val, so the key never goes stale.
     */
    val cartItemKey: String = "$cartID$itemID"//组合键
    var widthInFile = -1
    var heightInFile = -1
    var notCropSlazzerOutImage =
        false
    var isSlazzerPhoto = false //是否使用过Slazzer处理过图片
    var isOriginalPhoto = false //是否原始照片
    var isDuplicated = false
    var sourceItemId: String? = null
    var detectFaces = 0
    var needUpload = true
    var uploadKey: String? = null
    var bindItemID: String? = null

    var extraInfo: String? = null
    var extraData: String? = null
    var extraFlag = false
    var extra: String? = null
    var removeBkgndFlag = false
    var removeBackground: String? = null
    /** Set by the background-removal upload when its params ask for the new API or give a tag. */
    @JvmField var useNewApi = false
    @JvmField var uploadTag: String? = null
    var activityName: String? = null
    var itemDir: String? = null
    var fromPage: String? = null

    /**
     * Defaults from itemID at construction, so itemID "A1" gives "A1.jpg"; fromJson overwrites it
     * with the stored value, or with "" when the key is missing.
     */
    var fileName: String = "$itemID.jpg"
    var uploadProgress = 0
    var uri: String? = null
    var preview: String? = null
    var isUploadComplete = false

    var isJustForPreview: Boolean = false
    var isScreenShot: Boolean = false
    var fileNameType: String? = null

    var isSamplePhoto = false //是否为样片识别的照片
    var isPCPhoto = false //是否为PC大图的照片
    var width = 0 //视觉宽度
    var height = 0 //视觉高度

    var uploadedCompleteTime: String = "" //图片上传完成后的时间

    var guid: String = ""

    /**
     * Sets pageIndex to 0.
     */
    constructor(
        category: String,
        cartID: String,
        itemID: String,
        photoID: String,
        filePath: String,
        fileSize: String?,
        fileCheckSum: String?,
        filePathFallBack: String?,
        photoSource: Source,
        photoCreatedTimestamp: Long,
        sourceType: ApiClient.SourceType
    ) : this(
        category = category,
        cartID = cartID,
        itemID = itemID,
        photoID = photoID,
        filePath = filePath,
        fileSize = fileSize,
        fileCheckSum = fileCheckSum,
        filePathFallBack = filePathFallBack,
        photoSource = photoSource,
        photoCreatedTimestamp = photoCreatedTimestamp,
        sourceType = sourceType,
        pageIndex = 0
    )

    /**
     * Hashes at most the last 4096 bytes of the stream. Returns "" if the stream cannot be
     * opened or any step throws.
     */
    @Throws(IOException::class)
    fun computeFileHash(): String {

        // Declared outside the try so the finally block can close whichever stream was opened.
        var inputStream: InputStream? = null
        try {
            inputStream = if (filePath.startsWith("content://")) {
                AppInfo.getApplication().contentResolver.openInputStream(Uri.parse(filePath))
            } else {
                FileInputStream(filePath)
            }

            // 如果输入流为null，无法计算哈希值
            if (inputStream == null) {
                // ContentResolver.openInputStream can return null; the finally block still runs
                // here but has nothing to close.
                return ""
            }

            // Skipping only saves reading; if it throws, the error is logged and hashing goes on,
            // because readTail keeps just the last bytes whatever position the stream is at.
            try {
                // 跳过前面的内容，只保留文件的最后 4KB
                val skipAmount = inputStream.available() - 4096
                // For example, available() of 10000 skips 5904 and hashes the last 4096. At 4096
                // or less nothing is skipped; the last 4096 bytes read are hashed.
                if (skipAmount > 0) {
                    inputStream.skip(skipAmount.toLong())
                }
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
            }

            // 计算并返回MD5哈希值
            return FBYMD5Utils.getStreamHash(ByteArrayInputStream(readTail(inputStream, 4096)), "MD5")
        } catch (e: Exception) {
            // Any failure in opening, reading or hashing lands here and falls through to the final
            // return of "".
            LoggerUtil.logException("exception:", e)
        } finally {
            try {
                inputStream?.close()
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
            }
        }

        // 如果在尝试计算哈希值的过程中遇到异常，则返回空字符串
        return ""
    }

    /**
     * Reads the stream to its end through an 8192-byte buffer, while a ring of size bytes keeps
     * only the newest bytes, so memory stays fixed however large the file is; total is a Long so
     * very long streams do not overflow the position count.
     */
    private fun readTail(input: InputStream, size: Int): ByteArray {
        val ring = ByteArray(size)
        val buf = ByteArray(8192)
        var total = 0L
        while (true) {
            val n = input.read(buf)
            if (n < 0) break
            // Byte number total+i goes to slot (total+i) mod size, so each byte overwrites the one
            // exactly size bytes before it, and the ring always holds the most recent size bytes.
            for (i in 0 until n) ring[((total + i) % size).toInt()] = buf[i]
            total += n
        }
        // For total 10000 and size 4096, len is 4096 and start is 5904 mod 4096 = 1808, the slot
        // holding byte 5904, the oldest one kept; for total 100, len is 100 and start is 0.
        val len = minOf(total, size.toLong()).toInt()
        val start = ((total - len) % size).toInt()
        return ByteArray(len) { ring[(start + it) % size] }
    }

    /**
     * Formats in UTC with a numeric offset, so a timestamp of 0 gives "1970-01-01 00:00:00+0000"
     * whatever the device time zone; photoCreatedTimestamp is taken as milliseconds since the
     * epoch, and a new SimpleDateFormat is built on each call because that class is not
     * thread-safe.
     */
    fun formatCreatedTimestamp(): String {
        val sdf =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.getDefault())
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        return sdf.format(Date(photoCreatedTimestamp))
    }

    /**
     * Compares only the twelve constructor properties, in declaration order; body fields such as
     * guid, uploadProgress or isUploadComplete play no part, so a change in upload state never
     * makes two photos unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UploadPhoto) return false

        if (category != other.category) return false
        if (cartID != other.cartID) return false
        if (itemID != other.itemID) return false
        if (photoID != other.photoID) return false
        if (filePath != other.filePath) return false
        if (fileSize != other.fileSize) return false
        if (fileCheckSum != other.fileCheckSum) return false
        if (filePathFallBack != other.filePathFallBack) return false
        if (photoSource != other.photoSource) return false
        if (photoCreatedTimestamp != other.photoCreatedTimestamp) return false
        if (sourceType != other.sourceType) return false
        if (pageIndex != other.pageIndex) return false

        return true
    }

    /**
     * Combines the same twelve properties with the usual multiply-by-31 scheme, counting nulls as
     * 0, so equal photos hash equally; category and filePath are vars, and changing either while
     * the object is a hash-set element or map key hides it from lookup.
     */
    override fun hashCode(): Int {
        var result = category.hashCode()
        result = 31 * result + cartID.hashCode()
        result = 31 * result + itemID.hashCode()
        result = 31 * result + photoID.hashCode()
        result = 31 * result + filePath.hashCode()
        result = 31 * result + (fileSize?.hashCode() ?: 0)
        result = 31 * result + (fileCheckSum?.hashCode() ?: 0)
        result = 31 * result + (filePathFallBack?.hashCode() ?: 0)
        result = 31 * result + photoSource.hashCode()
        result = 31 * result + photoCreatedTimestamp.hashCode()
        result = 31 * result + sourceType.hashCode()
        result = 31 * result + pageIndex.hashCode()
        return result
    }

    /**
     * Prints only these five fields; paths, checksums and the other properties stay out of the
     * string.
     */
    override fun toString(): String {
        return StringBuilder().apply {
            append("category : $category")
            append(", itemID : $itemID")
            append(", isUploadComplete : $isUploadComplete")
            append(", guid : $guid")
            append(", uploadedCompleteTime : $uploadedCompleteTime")
        }.toString()
    }

    /**
     * org.json drops a key when put gets null. Null nullable fields are therefore absent from the
     * output. localFilePath and the extra* fields are not written at all.
     */
    fun toJson(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("category", category)
        jsonObject.put("cartID", cartID)
        jsonObject.put("itemID", itemID)
        jsonObject.put("photoID", photoID)
        jsonObject.put("filePath", filePath)
        jsonObject.put("fileSize", fileSize)
        jsonObject.put("fileCheckSum", fileCheckSum)
        jsonObject.put("filePathFallBack", filePathFallBack)
        // Enums are stored by name so that fromJson can rebuild them with valueOf.
        jsonObject.put("photoSource", photoSource.name)
        jsonObject.put("photoCreatedTimestamp", photoCreatedTimestamp)
        jsonObject.put("sourceType", sourceType.name)
        jsonObject.put("pageIndex", pageIndex)

        jsonObject.put("fileName", fileName)
        jsonObject.put("uploadProgress", uploadProgress)
        jsonObject.put("uri", uri)
        jsonObject.put("preview", preview)
        jsonObject.put("isUploadComplete", isUploadComplete)
        jsonObject.put("isJustForPreview", isJustForPreview)
        jsonObject.put("isScreenShot", isScreenShot)
        jsonObject.put("fileNameType", fileNameType)
        jsonObject.put("isSamplePhoto", isSamplePhoto)
        jsonObject.put("isPCPhoto", isPCPhoto)
        jsonObject.put("width", width)
        jsonObject.put("height", height)
        jsonObject.put("uploadedCompleteTime", uploadedCompleteTime)
        jsonObject.put("guid", guid)
        jsonObject.put("pbExpiredKey", pbExpiredKey)
        jsonObject.put("isPBPhoto", isPBPhoto)
        jsonObject.put("isFromDraft", isFromDraft)
        jsonObject.put("skuKey", skuKey)
        jsonObject.put("originalPath", originalPath)
        jsonObject.put("mimeType", mimeType)
        jsonObject.put("clientOri", clientOri)
        // A JSONObject value is nested as an object rather than a string, which is the form
        // optJSONObject in fromJson reads back.
        jsonObject.put("secondResponse", secondResponse)
        jsonObject.put("uriFallBack", uriFallBack)
        jsonObject.put("lastModified", lastModified)
        jsonObject.put("widthInMediaStore", widthInMediaStore)
        jsonObject.put("heightInMediaStore", heightInMediaStore)
        jsonObject.put("widthInExif", widthInExif)
        jsonObject.put("heightInExif", heightInExif)
        jsonObject.put("widthInFile", widthInFile)
        jsonObject.put("heightInFile", heightInFile)
        jsonObject.put("notCropSlazzerOutImage", notCropSlazzerOutImage)
        jsonObject.put("isSlazzerPhoto", isSlazzerPhoto)
        jsonObject.put("isOriginalPhoto", isOriginalPhoto)
        jsonObject.put("bindItemID", bindItemID)
        return jsonObject
    }

    companion object {

        /**
         * Reverses toJson. Most missing string keys come back as "" rather than null, because optString
         * defaults to "". A missing lastModified comes back as 0.
         */
        fun fromJson(jsonObject: JSONObject): UploadPhoto {
            val category = jsonObject.optString("category")
            val cartID = jsonObject.optString("cartID")
            val itemID = jsonObject.optString("itemID")
            val photoID = jsonObject.optString("photoID")
            val filePath = jsonObject.optString("filePath")
            // isNull is true both for a missing key and for an explicit JSON null, so these three
            // come back as null rather than "".
            val fileSize = if (jsonObject.isNull("fileSize")) null else jsonObject.optString("fileSize")
            val fileCheckSum = if (jsonObject.isNull("fileCheckSum")) null else jsonObject.optString("fileCheckSum")
            val filePathFallBack = if (jsonObject.isNull("filePathFallBack")) null else jsonObject.optString("filePathFallBack")
            // valueOf throws IllegalArgumentException when the name is missing or unknown, because
            // optString then yields "" or a name that no constant has, so fromJson fails rather
            // than picking a source.
            val photoSource = Source.valueOf(jsonObject.optString("photoSource"))
            val photoCreatedTimestamp = jsonObject.optLong("photoCreatedTimestamp")
            val sourceType =
                ApiClient.SourceType.valueOf(jsonObject.optString("sourceType"))

            // A missing pageIndex reads as 0, the same value the secondary constructor sets.
            val uploadPhoto = UploadPhoto(
                category, cartID, itemID, photoID, filePath,
                fileSize, fileCheckSum, filePathFallBack, photoSource, photoCreatedTimestamp, sourceType,
                jsonObject.optInt("pageIndex")
            )
            uploadPhoto.fileName = jsonObject.optString("fileName")
            uploadPhoto.uploadProgress = jsonObject.optInt("uploadProgress")
            uploadPhoto.uri = jsonObject.optString("uri")
            uploadPhoto.preview = jsonObject.optString("preview")
            uploadPhoto.isUploadComplete = jsonObject.optBoolean("isUploadComplete")
            uploadPhoto.isJustForPreview = jsonObject.optBoolean("isJustForPreview")
            uploadPhoto.isScreenShot = jsonObject.optBoolean("isScreenShot")
            uploadPhoto.fileNameType = jsonObject.optString("fileNameType")
            uploadPhoto.isSamplePhoto = jsonObject.optBoolean("isSamplePhoto")
            uploadPhoto.isPCPhoto = jsonObject.optBoolean("isPCPhoto")
            uploadPhoto.width = jsonObject.optInt("width")
            uploadPhoto.height = jsonObject.optInt("height")
            uploadPhoto.uploadedCompleteTime = jsonObject.optString("uploadedCompleteTime")
            uploadPhoto.guid = jsonObject.optString("guid")
            // Among the body strings, only pbExpiredKey and skuKey get the isNull check; uri,
            // preview, fileNameType, originalPath, mimeType, uriFallBack and bindItemID take ""
            // when toJson dropped them as null.
            uploadPhoto.pbExpiredKey = if (jsonObject.isNull("pbExpiredKey")) null else jsonObject.optString("pbExpiredKey")
            uploadPhoto.isPBPhoto = jsonObject.optBoolean("isPBPhoto")
            uploadPhoto.isFromDraft = jsonObject.optBoolean("isFromDraft")
            uploadPhoto.skuKey = if (jsonObject.isNull("skuKey")) null else jsonObject.optString("skuKey")
            uploadPhoto.originalPath = jsonObject.optString("originalPath")
            uploadPhoto.mimeType = jsonObject.optString("mimeType")
            // A missing clientOri, or any of the missing sizes below, becomes 0 rather than the -1
            // the field starts with.
            uploadPhoto.clientOri = jsonObject.optInt("clientOri")
            uploadPhoto.secondResponse = jsonObject.optJSONObject("secondResponse")
            uploadPhoto.uriFallBack = jsonObject.optString("uriFallBack")
            uploadPhoto.lastModified = jsonObject.optLong("lastModified")
            uploadPhoto.widthInMediaStore = jsonObject.optInt("widthInMediaStore")
            uploadPhoto.heightInMediaStore = jsonObject.optInt("heightInMediaStore")
            uploadPhoto.widthInExif = jsonObject.optInt("widthInExif")
            uploadPhoto.heightInExif = jsonObject.optInt("heightInExif")
            uploadPhoto.widthInFile = jsonObject.optInt("widthInFile")
            uploadPhoto.heightInFile = jsonObject.optInt("heightInFile")
            uploadPhoto.notCropSlazzerOutImage =
                jsonObject.optBoolean("notCropSlazzerOutImage")
            uploadPhoto.isSlazzerPhoto = jsonObject.optBoolean("isSlazzerPhoto")
            uploadPhoto.isOriginalPhoto = jsonObject.optBoolean("isOriginalPhoto")
            // Fields that toJson never writes, such as needUpload, uploadKey, detectFaces,
            // isDuplicated and localFilePath, keep their construction-time defaults on the rebuilt
            // object.
            uploadPhoto.bindItemID = jsonObject.optString("bindItemID")
            return uploadPhoto
        }
    }
}
