/*
 * Wraps raw SQL against the photo score, template and upload photo tables in functions that return
 * lambdas over a SQLiteConnection, so the caller chooses which connection runs them and when. Each
 * lambda prepares its statement, binds text arguments by position, steps through the rows and
 * closes the statement in a finally block. That releases the statement even when binding, column
 * lookup or reading throws. The remaining helpers return a name filter and JSONObject receiver
 * blocks that fill event parameters.
 */
package com.zalrolix.gallerylib.bestphoto.database

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import com.zalrolix.ucd.database.UCDUploadPhotoEntity
import org.json.JSONObject

/**
 * Keeps only saved templates that are not in the cart, for one user and one section; ordering by
 * last_update_time DESC with LIMIT 1 makes the single row the latest update.
 */
private const val RECENT_ITEM_ID_QUERY =
    "SELECT item_id FROM ucd_template WHERE is_in_cart = 0 and save_times > 0 and user_id = (?) and section_key = (?) ORDER BY last_update_time DESC LIMIT 1"

/**
 * When several rows share the same uri and algorithm, the one with the largest photo_modified_time
 * is returned.
 */
private const val PHOTO_SCORE_ENTITY_QUERY =
    "SELECT * FROM photo_scores WHERE uri = ? AND algorithm = ? ORDER BY photo_modified_time DESC LIMIT 1"

/**
 * Removes every row for the pair, not only the newest one that the lookup returns.
 */
private const val DELETE_FROM_PHOTO_SCORES_WITH_ALGORITHM =
    "DELETE FROM photo_scores WHERE uri = ? AND algorithm = ?"

private const val GET_UPLOAD_PHOTO_QUERY =
    "select * from ucd_upload_photo where item_id = ? and cart_id = ?"

/** Deletes the score stored for [uri] under [algorithm]. */
fun deletePhotoScore(uri: String, algorithm: String): (SQLiteConnection) -> Unit = { connection ->
    val statement = connection.prepare(DELETE_FROM_PHOTO_SCORES_WITH_ALGORITHM)
    try {
        // The delete runs in a single step and yields no rows to read.
        statement.bindText(1, uri)
        statement.bindText(2, algorithm)
        statement.step()
    } finally {
        statement.close()
    }
}

/** Reads the most recent score stored for [uri] under [algorithm], or null if there is none. */
fun findPhotoScore(uri: String, algorithm: String): (SQLiteConnection) -> PhotoScoreEntity? = { connection ->
    val statement = connection.prepare(PHOTO_SCORE_ENTITY_QUERY)
    try {
        statement.bindText(1, uri)
        statement.bindText(2, algorithm)
        // Column positions are resolved by name from the prepared statement before stepping, so a
        // renamed or dropped column fails here instead of reading the wrong field.
        val uriIndex = getColumnIndexOrThrow(statement, "uri")
        val scoreIndex = getColumnIndexOrThrow(statement, "score")
        val modifiedTimeIndex = getColumnIndexOrThrow(statement, "photo_modified_time")
        val algorithmIndex = getColumnIndexOrThrow(statement, "algorithm")
        // Only the first row is read; the query already limits the result to one.
        if (statement.step()) {
            // The score column is read as a double and narrowed to Float, so any precision beyond
            // Float is lost.
            PhotoScoreEntity(
                statement.getText(uriIndex),
                statement.getDouble(scoreIndex).toFloat(),
                statement.getLong(modifiedTimeIndex),
                statement.getText(algorithmIndex)
            )
        } else {
            null
        }
    } finally {
        statement.close()
    }
}

/** Reads the id of the most recently updated saved template that is not in the cart. */
fun findRecentItemId(userId: String, sectionKey: String): (SQLiteConnection) -> String? = { connection ->
    val statement = connection.prepare(RECENT_ITEM_ID_QUERY)
    try {
        // Positions follow the two placeholders in order: user id first, then section key.
        statement.bindText(1, userId)
        statement.bindText(2, sectionKey)
        // A NULL item_id is reported the same way as no matching row.
        if (statement.step() && !statement.isNull(0)) statement.getText(0) else null
    } finally {
        statement.close()
    }
}

/** Reads all uploaded photos of an item in a cart. */
fun getUploadPhotos(itemId: String, cartId: String): (SQLiteConnection) -> List<UCDUploadPhotoEntity> = { connection ->
    val statement = connection.prepare(GET_UPLOAD_PHOTO_QUERY)
    try {
        statement.bindText(1, itemId)
        statement.bindText(2, cartId)
        val cartIdIndex = getColumnIndexOrThrow(statement, "cart_id")
        val itemIdIndex = getColumnIndexOrThrow(statement, "item_id")
        val photoIdIndex = getColumnIndexOrThrow(statement, "photo_id")
        val fileNameIndex = getColumnIndexOrThrow(statement, "file_name")
        val signedUrlIndex = getColumnIndexOrThrow(statement, "signed_url")
        val thumbSignedUrlIndex = getColumnIndexOrThrow(statement, "thumb_signed_url")
        val thumbWebSignedUrlIndex = getColumnIndexOrThrow(statement, "thumb_web_signed_url")
        val uploadTimeIndex = getColumnIndexOrThrow(statement, "upload_time")
        val saveTimeIndex = getColumnIndexOrThrow(statement, "save_time")
        val previewPathIndex = getColumnIndexOrThrow(statement, "preview_path")
        val list = ArrayList<UCDUploadPhotoEntity>()
        // Each stepped row becomes one entity, in query order; no matching rows gives an empty
        // list.
        while (statement.step()) {
            val rowCartId = statement.getText(cartIdIndex)
            val rowItemId = statement.getText(itemIdIndex)
            val photoId = statement.getText(photoIdIndex)
            val fileName = statement.getText(fileNameIndex)
            // Only signed_url, the two thumbnail URLs and preview_path are checked for NULL; the
            // other columns are read directly.
            val signedUrl = if (statement.isNull(signedUrlIndex)) null else statement.getText(signedUrlIndex)
            val thumbSignedUrl =
                if (statement.isNull(thumbSignedUrlIndex)) null else statement.getText(thumbSignedUrlIndex)
            val thumbWebSignedUrl =
                if (statement.isNull(thumbWebSignedUrlIndex)) null else statement.getText(thumbWebSignedUrlIndex)
            val uploadTime = statement.getText(uploadTimeIndex)
            val saveTime = statement.getLong(saveTimeIndex)
            val previewPath = if (statement.isNull(previewPathIndex)) null else statement.getText(previewPathIndex)
            list.add(
                UCDUploadPhotoEntity(
                    rowCartId,
                    rowItemId,
                    photoId,
                    fileName,
                    signedUrl,
                    thumbSignedUrl,
                    thumbWebSignedUrl,
                    uploadTime,
                    saveTime,
                    previewPath
                )
            )
        }
        list
    } finally {
        statement.close()
    }
}

/** Matches names that start with "[key]_" but not with "[key]_[current]". */
fun keyWithoutCurrentFilter(key: String, current: String): (String) -> Boolean = {
    it.startsWith(key + "_") && !it.startsWith(key + "_" + current)
}

/** Event parameters for a product type and a design. */
fun productDesignParams(productType: String, designId: String): JSONObject.() -> Unit = {
    put("productType", productType)
    put("designId", designId)
}

/** Event parameters for a sku and a design. */
fun skuDesignParams(sku: String, designId: String): JSONObject.() -> Unit = {
    put("sku", sku)
    put("designId", designId)
}

/** Event parameters for an item. */
fun itemParams(itemId: String, itemName: String): JSONObject.() -> Unit = {
    put("itemID", itemId)
    put("itemName", itemName)
}
