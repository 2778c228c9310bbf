/*
 * Manages the photo books of one book type. It keeps one manager per type, an in-memory cache of
 * loaded books keyed by UUID, and the currently open book. It keeps the "photobook" table, the
 * book files in app storage and the "last_book_id" preference in step. Reads go through loadBook,
 * which prefers a cached book that has pages and otherwise loads from storage and caches the
 * result; setCurrentBook then makes a book current, records its ID and hands it to the undo/redo
 * manager. Status changes are posted to a tracking endpoint through sendBookStatus, and companion
 * helpers find pages with outdated layouts and show a dialog that reloads them.
 */
package com.zalrolix.calendar.mode

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import androidx.core.util.Pair
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.data.PersistData
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.calendar.CALActivity
import com.zalrolix.calendar.helper.CALTrackerHelper
import com.zalrolix.calendar.info.CALDeveloperPreferences
import com.zalrolix.calendar.info.CALPreference
import com.zalrolix.calendar.info.CALSKU
import com.zalrolix.calendar.tools.CALMyLog
import com.zalrolix.calendar.tools.CALPersistData
import com.zalrolix.calendar.tools.CALUtils
import com.zalrolix.calendar.utilities.networking.CALPhotoBookAPI
import com.zalrolix.calendar.workflow.pages.designphotobook.CALUndoRedoManager
import com.zalrolix.calendar.workflow.pages.designphotobookv2.CALDesignPhotoBookActivityV2
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPAccount
import com.zalrolix.fplib.upload.imageupload.ImageUploadManager
import org.json.JSONObject
import java.util.Calendar
import java.util.Date

/**
 * Managers are normally obtained through getInstance, which creates one per book type; calling the
 * constructor directly does not register the instance in the companion map.
 */
final class CALPhotoBookManager(@JvmField val bookType: CALPhotoBook.CALBookType) {

    enum class PremadeFrom {
        JALLATOR, INSTAGRAM
    }
    /**
     * Holds only the UUID of one row accepted by queryBookDescriptions.
     */
    class PhotoBookDescription() {
        @JvmField
        var bookUuid: String? = null
    }

    interface IPhotoEditedOutsideListener {
    }

    /**
     * Only the current book is cleared; the cache entry and the "last_book_id" preference stay, so
     * loadBook can still return the book from the cache.
     */
    fun onPhotoBookClosed() {
        Log.d("CALPhotoBookManager", "photo book closed")
        currentBook = null
    }

    /**
     * Loads the original through loadBook, copies it, saves the copy, then adds a database row
     * with fresh creation and modification times and reports "CREATED" with the current cart GUID;
     * returns null when the original cannot be loaded.
     */
    fun duplicateBook(bookUUID: String?): CALPhotoBook? {
        val needAdjustEOL = false
        val originBook: CALPhotoBook? = loadBook(bookUUID)

        if (originBook != null) {
            val newBook: CALPhotoBook = originBook!!.copyBook(needAdjustEOL)

            newBook.saveBook()

            val contentValues = ContentValues()
            contentValues.put("version", newBook.bookVersion)
            contentValues.put("uuid", newBook.bookId)
            contentValues.put("create_time", Date().time)
            contentValues.put("last_modify_time", Date().time)
            // The copy starts in the cart only in SA app builds.
            contentValues.put("is_in_cart", if (AppInfo.isSAApp()) 1 else 0)
            // EIP-type copies get row type 4 and all others type 0. queryBookDescriptions lists
            // only types 0 and 5, so a type 4 copy is not listed there, while deleteUnusedBooks
            // keeps it.
            if (originBook.isPhotobookEipType) {
                contentValues.put("type", 4)
            } else {
                contentValues.put("type", 0)
            }
            // The row is inserted only after the copy's file has been saved by saveBook above.
            CALPhotoBookDBManager.getInstance(bookType).insertBook(contentValues)
            sendBookStatus("CREATED",
                CALPBCart.getInstance().cartGuid,
                newBook.bookId
            )

            return newBook
        } else {
            return null
        }
    }
    /**
     * Sends the "book_has_edited" local event carrying the book ID only when the user is logged
     * in, a current book exists and that book has no premade ID.
     */
    fun broadcastBookEdited() {
        if (!FPAccount.hasLogin()) {
            return
        }

        val photoBook = currentBook ?: run {
            Log.e("CALPhotoBookManager", "mPremadeBooksToLocalReceiver--->broadcastBookEdited, photoBook==null!")
            return
        }

        var bookID: String? = photoBook.bookId
        if (!TextUtils.isEmpty(photoBook.premadeBookId)) {
            Log.e("CALPhotoBookManager", "mPremadeBooksToLocalReceiver--->broadcastBookEdited, premade! " + photoBook.premadeBookId)
            return
        }

        Log.d("CALPhotoBookManager", "mPremadeBooksToLocalReceiver--->broadcastBookEdited, normal! " + bookID)
        val intent = Bundle().apply { putString("book_has_edited_id", bookID) }
        LocalEventManager.sendEvent("book_has_edited", intent)
    }
    /**
     * Filled from preferences by loadGiftMailerSettings in SA app builds only;
     * setGiftMailerEnabled also persists it in those builds.
     */
    @JvmField
    var giftMailerEnabled = false
    @JvmField
    var giftMailerUpsellingKey: String? = null
    @JvmField
    var glossaryEnabled = false
    /**
     * Public field: assigning it directly skips the cache, undo/redo and "last_book_id" updates
     * that setCurrentBook performs.
     */
    @JvmField
    var currentBook: CALPhotoBook? = null
    /**
     * Evaluated once, when the manager is created.
     */
    val saApp = AppInfo.isSAApp()
    /**
     * Keyed by book UUID; loadBook trusts an entry only if it has at least one page, and
     * deleteBook removes the entry first.
     */
    val bookCache = HashMap<String?, CALPhotoBook>()
    var isEditedFlag: Boolean = false

    /**
     * Returns the visible rows (hide 0) of type 0 or 5, newest modification first, as
     * descriptions. Each row's book is loaded; rows whose book cannot be loaded or has no pages
     * are left out and their table rows deleted. Returns null when the query yields no cursor.
     */
    fun queryBookDescriptions(): java.util.ArrayList<PhotoBookDescription?>? {

        val cursor = CALPhotoBookDBManager.getInstance(bookType).queryBooks(
            "hide = ? AND ( type = ? OR type = ? ) ",
            arrayOf("0",
                "0",
                "5"
            ),
            "last_modify_time DESC "
        )

        if (cursor != null) {

            val descriptionList: java.util.ArrayList<PhotoBookDescription?> =
                java.util.ArrayList()
            val unfulfilledBookUUIDs: java.util.ArrayList<String?> = java.util.ArrayList()
            try {
                // Columns are read by fixed position, and position 1 holds the UUID.
                while (cursor!!.moveToNext()) {

                    val description: PhotoBookDescription = PhotoBookDescription()
                    val idIndex: Int = 0
                    val bookUUIDIndex = 1
                    val createTimeIndex = 2
                    val lastModifyTimeIndex = 3
                    cursor!!.getString(idIndex)
                    description.bookUuid = cursor!!.getString(bookUUIDIndex)
                    cursor!!.getLong(createTimeIndex)
                    cursor!!.getLong(lastModifyTimeIndex)

                    val bookObject = loadBook(description.bookUuid)

                    if (bookObject == null) {
                        unfulfilledBookUUIDs.add(description.bookUuid)
                        continue
                    }

                    // An empty book counts as unfulfilled and also sends a "Book Exception"
                    // tracker event.
                    if (bookObject!!.pages.size > 0) {
                        descriptionList.add(description)
                    } else {
                        unfulfilledBookUUIDs.add(description.bookUuid)
                        CALTrackerHelper.sendEvent(
                            AppInfo.getApplication(),
                            "Book Exception",
                            "remove automatically",
                            "${CALPreference.getInstallID()} ${CALPreference.getInstallID()}",
                            1L
                        )
                    }
                }
            } catch (exception: Exception) {
                // An exception ends the scan early, but the rows already collected are still
                // deleted below and the partial list is returned.
                CALTrackerHelper.sendExceptionToCloud(exception)
                LoggerUtil.logException("exception:", exception)
            } finally {
                cursor!!.close()
            }
            // Runs after the cursor is closed; only the table row is removed here, unlike
            // deleteBook, which also deletes the book's files and cache entry.
            for (bookUUID in unfulfilledBookUUIDs) {

                val ident: Array<String?> = arrayOf(bookUUID)
                CALPhotoBookDBManager.getInstance(bookType).dbHelper.writableDatabase.delete(
                    "photobook",
                    "uuid = ?",
                    ident
                )
            }
            return descriptionList
        }
        return null
    }
    /**
     * If any book is current, "CREATED" is first reported for the current book of the manager for
     * the current book type, which need not be this manager. The given book is then saved and its
     * row set to type 0, which queryBookDescriptions lists. A null book throws.
     */
    fun markBookAsNormal(photobook: CALPhotoBook?) {
        if (currentBook != null) {
            getInstance()!!.reportCurrentBookStatus("CREATED")
        }
        val dboptions = ContentValues()
        dboptions.put(
            "type",
            0
        )
        photobook!!.saveBook()
        val _uuid = photobook.bookId
        val _whereStr =
            "uuid= ?"
        val _args = arrayOf(_uuid)
        CALPhotoBookDBManager.getInstance(bookType).dbHelper
            .writableDatabase
            .update(
                "photobook",
                dboptions,
                _whereStr,
                _args
            )
    }


    /**
     * Deletes only the books that queryBookDescriptions lists (visible, type 0 or 5), so the
     * listing may first purge empty rows. A null listing throws, and a failing deleteBook is
     * logged and the loop moves on.
     */
    fun deleteAllBooks() {
        val books = queryBookDescriptions()
        for (description: CALPhotoBookManager.PhotoBookDescription? in books!!) {
            if (description != null) {
                try {
                    val bookUUID = description.bookUuid
                    if (bookUUID != null) {
                        deleteBook(bookUUID)
                    }
                } catch (exception: Exception) {
                    CALMyLog.error(exception.toString())
                }
            }
        }
    }
    /**
     * Deletes every book whose row is hidden or whose type is neither 0 nor 4; for example a
     * visible type 3 row or a visible type 5 row is deleted, while a visible type 4 row is kept.
     * UUIDs are collected before any deletion so the cursor is not read while rows are removed.
     */
    fun deleteUnusedBooks() {
        val cursorFinished = CALPhotoBookDBManager.getInstance(
            bookType
        ).queryBooks(
            "hide <> ? OR ( type <> ? AND type <> ? ) ", arrayOf(
                "0",
                "0",
                "4"
                 ),
            null
        )
        if (cursorFinished != null) {
            try {
                val list: java.util.ArrayList<String> = java.util.ArrayList<String>()
                while (cursorFinished.moveToNext()) {
                    list.add(cursorFinished.getString(1))
                }
                for (s in list) {
                    deleteBook(s)
                }
            } finally {
                cursorFinished.close()
            }
        }
    }

    /**
     * currentBook is cleared only if deleteBook returns normally; on an exception it keeps
     * pointing at the book.
     */
    fun deleteCurrentBook() {
        try {
            if (currentBook != null) {
                val uuid: String? = currentBook!!.bookId
                deleteBook(uuid)
                currentBook = null
            }
        } catch (exception: Exception) {
            LoggerUtil.logException("exception:", exception)
        }
    }

    /**
     * Removes the cache entry, the files of the book's photo items, the table row, the book file
     * and the cover preview, and clears "last_book_id" when it names this book. currentBook is not
     * touched here.
     */
    fun deleteBook(uuid: String?) {
        bookCache.remove(uuid)
        val dbManager = CALPhotoBookDBManager.getInstance(bookType)
        try {
            // remove the files of the book's photo items
            dbManager.dbHelper.readableDatabase
                .query("photo_item", CALPhotoBookDBManager.itemColumns, "book_uuid = ? ", arrayOf(uuid), null, null, null)
                .use { cursor ->
                    while (cursor.count > 0 && cursor.moveToNext()) {
                        // Columns 0 and 1 of itemColumns together give the item's file
                        // name.
                        val photoItemFileName = CALPhotoItem.getPhotoItemFileName(cursor.getString(0), cursor.getString(1))
                        AppInfo.getApplication().deleteFile(photoItemFileName)
                    }
                }
        } catch (exception: Exception) {
            // A failure while deleting item files is only logged, so the row and book files below
            // are still removed.
            LoggerUtil.logException("exception:", exception)
        }
        CALPhotoBookDBManager.getInstance(bookType).dbHelper.writableDatabase.delete("photobook", "uuid = ?", arrayOf(uuid))
        AppInfo.getApplication().deleteFile(CALPhotoBook.getPhotoBookFileName(uuid, bookType))
        AppInfo.getApplication().deleteFile(CALPhotoBook.getCoverPreviewPath(uuid))
        val currentBookId: String? = CALPersistData.instance()!!.preferences!!.getString("last_book_id", null);
        // Keeps the stored last-book preference from naming a deleted book.
        if (uuid != null && currentBookId != null && uuid.equals(currentBookId)) {
            CALPersistData.instance()!!.remove("last_book_id");
        }
    }

    /**
     * A cached book with no pages is treated as a miss and the book is read from storage again. A
     * successful load replaces the cache entry; a null result leaves any old entry in place and
     * returns null.
     */
    fun loadBook(uuid: String?): CALPhotoBook? {
        val cached = bookCache[uuid]
        if (cached != null) {
            val pages = cached.pages
            if (pages != null && pages.size > 0) {
                return cached
            }
        }
        val book = CALPhotoBook.loadWithUUID(uuid, bookType)
        if (book != null) {
            bookCache[uuid] = book
        }
        return book
    }

    /**
     * Walks rows with is_in_cart 0 and type other than 3, newest first. Books whose start year is
     * before the current year are deleted and skipped. Example: start year one less than the
     * current year, the book is deleted and the next row is tried. The first remaining loaded book
     * is returned, provided the developer SKU list is non-empty.
     */
    fun getFirstCartBook(): CALPhotoBook? {
        val cursorFinished = CALPhotoBookDBManager.getInstance(
            bookType
         ).queryBooks(
            "is_in_cart = ? AND type <> ?",
            arrayOf<String>(
                "0",
                "3"
            ),
            "last_modify_time DESC "
        )
        if (cursorFinished != null) {
            try {
                while (cursorFinished.moveToNext()) {
                    val uuid = cursorFinished.getString(1)
                    var `object`: CALPhotoBook? = loadBook(uuid)
                    if (`object` != null) {
                        // A loaded book without a start date throws here.
                        val endEolCal: CALStartDate = `object`.startDate!!
                        val curCal = Calendar.getInstance()
                        val yearCur = curCal[Calendar.YEAR]
                        val monthCur = curCal[Calendar.MONTH]

                        if (endEolCal.year < yearCur) {
                            deleteBook(uuid)
                            continue
                        }
                    }


                    val possibleMatches: MutableList<CALSKU>? =
                        CALDeveloperPreferences.getSkus()
                    // With a null or empty SKU list no book is returned, so the loop runs to the
                    // end, deleting outdated books on the way, and the method returns null.
                    if (`object` != null
                        && possibleMatches != null
                        && possibleMatches!!.size > 0
                    ) {
                        val exactMatch: Boolean = possibleMatches!!
                            .stream()
                            .filter(MultiMatchPredicate(`object`, 0))
                            .findAny()
                            .isPresent
                        // When no SKU matches the book through MultiMatchPredicate, the first SKU
                        // in the list is assigned instead.
                        if (!exactMatch) {
                            `object`.setSku(possibleMatches.get(0))
                        }
                        return `object`
                    }
                }
            } finally {
                cursorFinished.close()
            }
        }
        return null
    }

    /**
     * True only when a row with this UUID exists and its type column is 3, the type that
     * getFirstCartBook skips; null or empty UUIDs give false without a query.
     */
    fun isSpecialBook(uuid: String?): Boolean {
        var isPreviewMode = false
        if (!TextUtils.isEmpty(uuid)) {
            val cursor = CALPhotoBookDBManager.getInstance(
                bookType
             ).queryBooks("uuid = ?", arrayOf(uuid), null)
            if (cursor != null) {
                try {
                    if (cursor.moveToNext()) {
                        val colIndex = cursor.getColumnIndex("type")
                        if (colIndex > -1 && cursor.position < cursor.count) {
                            // This local value shadows the manager's bookType property inside the
                            // block.
                            val bookType = cursor.getInt(colIndex)
                            if (bookType == 3) {
                                isPreviewMode = true
                            }
                        }
                    }
                } finally {
                    cursor?.close()
                }
            }
        }
        return isPreviewMode
    }
    /**
     * If the UUID cannot be loaded, setCurrentBook(null) clears the current book and null is
     * returned.
     */
    fun switchToBook(uuid: String?): CALPhotoBook? {
        setCurrentBook(loadBook(uuid))
        return currentBook
    }
    /**
     * Outside SA app builds nothing is read, so both gift mailer fields keep their current values.
     */
    fun loadGiftMailerSettings() {
        if (saApp) {
            giftMailerEnabled = PersistData.instance()!!.prefs.getBoolean("calendar_gift_mailer", false)
            giftMailerUpsellingKey = PersistData.instance()!!.prefs.getString("calendar_gift_mailer_upselling_key", null)
        }
    }

    fun loadGlossarySettings() {
        // Only glossaryEnabled is assigned here; outside SA app builds it keeps its current value.
        if (AppInfo.isSAApp()) {
            glossaryEnabled = PersistData.instance()!!.prefs.getBoolean("calendar_glossary", false)
            PersistData.instance()!!.prefs.getString("calendar_gift_glossary_upselling_key", null)
        }
    }

    /**
     * Does nothing when no book is current; otherwise posts the status with the current cart GUID
     * and the book's ID.
     */
    fun reportCurrentBookStatus(openPhotoBookStatus: String?) {
        if (currentBook == null) {
            return
        }

        val cartId: String? = CALPBCart.getInstance().cartGuid
        val bookId: String? = currentBook!!.bookId
        sendBookStatus(openPhotoBookStatus, cartId, bookId)
    }

    /**
     * The field always changes, but it is persisted only in SA app builds, the same builds
     * loadGiftMailerSettings reads it in.
     */
    fun setGiftMailerEnabled(giftMailerEnabled: Boolean) {
        this.giftMailerEnabled = giftMailerEnabled
        if (saApp) {
            PersistData.instance()!!.putBoolean("calendar_gift_mailer", this.giftMailerEnabled)
        }
    }

    /**
     * A null book clears currentBook only; the undo/redo book, cache and "last_book_id" stay as
     * they were.
     */
    fun setCurrentBook(book: CALPhotoBook?) {
        if (book != null) {
            CALUndoRedoManager.photoBook = book
            bookCache[book.bookId] = book
        }
        currentBook = book
        if (book != null) {
            CALPersistData.instance()!!.putString("last_book_id", book.bookId)
        }
    }

    fun setGiftMailerUpsellingKey(giftMailerUpsellingKey: String?) {
        this.giftMailerUpsellingKey = giftMailerUpsellingKey
        if (saApp) {
            PersistData.instance()!!.putString("calendar_gift_mailer_upselling_key", this.giftMailerUpsellingKey)
        }
    }

    fun setGlossaryEnabled(glossaryEnabled: Boolean) {
        this.glossaryEnabled = glossaryEnabled
        if (AppInfo.isSAApp()) {
            PersistData.instance()!!.putBoolean("calendar_glossary", glossaryEnabled)
        }
    }

    /**
     * Sets the cart flag on the matching row; an unknown UUID updates no rows.
     */
    fun markBookInCart(uuid: String?) {
        val contentValues = ContentValues()
        contentValues.put("is_in_cart", 1)
        CALPhotoBookDBManager.getInstance(bookType).dbHelper
            .writableDatabase
            .update("photobook", contentValues, "uuid= ?", arrayOf(uuid))
    }

    /**
     * Takes every book out of the cart (the flag markBookInCart sets); the books themselves stay.
     */
    fun resetCartBooks() {
        val contentValues = ContentValues()
        contentValues.put("is_in_cart", 0)
        CALPhotoBookDBManager.getInstance(bookType).dbHelper
            .writableDatabase
            .update("photobook", contentValues, "is_in_cart = ?", arrayOf("1"))
    }


    companion object {

        /**
         * One manager per book type, created lazily and only written inside the synchronized
         * getInstance.
         */
        val instances = HashMap<CALPhotoBook.CALBookType, CALPhotoBookManager?>()

        @JvmStatic
        @Synchronized
        fun getInstance(calBookType: CALPhotoBook.CALBookType): CALPhotoBookManager {
            var instance: CALPhotoBookManager? = instances[calBookType]
            if (instance == null) {
                instance = CALPhotoBookManager(calBookType)
                instances[calBookType] = instance
            }
            return instance
        }

        @JvmStatic
        fun getInstance(): CALPhotoBookManager {
            return getInstance(
                CALConstants.getCurrentBookType()
             )
        }

        @JvmStatic
        fun getDimensionVersion(bookObj: JSONObject): String? {
            if (!bookObj.isNull("dimensionVersion")) {
                return bookObj.optString("dimensionVersion")
            } else {
                val comparResult: Int =
                    CALUtils.compareBookVersion("1.6", "1.1")
                if (comparResult >= 0) {
                    return "1.1"
                } else {
                    return "1.0"
                }
            }
        }
        @JvmStatic
        fun getBookVersion(page: CALPage?): String? {
            var version: String? = null
            val bookInst: CALPhotoBook? = getInstance()!!.currentBook
            if (page != null && page!!.photoBook != null) {
                version = page!!.photoBook!!.bookVersion
            } else if (bookInst != null) {
                version = bookInst.bookVersion
            }
            return version
        }

        @JvmStatic
        fun checkIfLayoutsDeleted(
            isShowAll: Boolean
        ): Pair<java.util.ArrayList<CALPhotoBook>?, java.util.ArrayList<CALPage>?>? {
            val pages: java.util.ArrayList<CALPage> = java.util.ArrayList<CALPage>()
            val books: java.util.ArrayList<CALPhotoBook> = java.util.ArrayList()
            val bookDescriptionsList = getInstance()!!
                .queryBookDescriptions()
            if (bookDescriptionsList == null || bookDescriptionsList!!.isEmpty()) {
                return Pair<java.util.ArrayList<CALPhotoBook>?, java.util.ArrayList<CALPage>?>(
                    books,
                    pages
                )
            }

            for (desc: CALPhotoBookManager.PhotoBookDescription? in bookDescriptionsList!!) {
                val book = getInstance()!!.loadBook(desc!!.bookUuid)
                if (book != null) {
                    val deletedPages =
                        book.getOutdatedPages(isShowAll)
                    if (!deletedPages.isEmpty()) {
                        pages.addAll(deletedPages)

                        books.add(book)
                    }
                }
            }

            return Pair(books, pages)
        }

        @JvmStatic
        fun haveDeletedLayout(
            photoBook: CALPhotoBook?,
            listener: CALPhotoBook.PageChangedListener?,
            isShowAll: Boolean
        ): Boolean {
            if (photoBook == null) {
                return false
            }

            val pages: java.util.ArrayList<CALPage> = photoBook!!.getOutdatedPages(isShowAll)
            if (!pages.isEmpty()) {
                showLayoutDeletedDialog(CALActivity.getContext(), photoBook, pages, isShowAll, listener)

                return true
            }

            return false
        }

        @JvmStatic
        fun clearPhotoItemUploadStatus() {
            try {
                val bookDescriptions: java.util.ArrayList<CALPhotoBookManager.PhotoBookDescription?>? =
                    getInstance()!!.queryBookDescriptions()

                for (desc: CALPhotoBookManager.PhotoBookDescription? in bookDescriptions!!) {
                    val book = getInstance()!!.loadBook(desc!!.bookUuid)
                    if (book != null) {
                        book.clearCartItemUploads()
                    }
                }
            } catch (exception: Exception) {
                LoggerUtil.logException("exception:", exception)
                CALMyLog.error(exception.toString())
            }

            ImageUploadManager.cancelTagTask(
                AppInfo.getApplication(),
                "calendar"
            )
        }

        @JvmStatic
        fun showLayoutDeletedDialog(
            context: Context,
            book: CALPhotoBook,
            pages: java.util.ArrayList<CALPage>,
            isShowAll: Boolean,
            listener: CALPhotoBook.PageChangedListener?
        ) {
            val builder = AlertDialog.Builder(context)
            builder.setMessage(Localize.getString(R.string.cal_TEMPLATE_DELETED_MSG))
            builder.setPositiveButton(R.string.ok) { dialog, which ->
                dialog.dismiss()
                for (page: CALPage in book.getOutdatedPages(isShowAll)) {
                    if (page != null) {
                        page.reloadTemplate()
                    }
                }
                book.refreshPagesInRange(0, book.pageCountForDisplay() - 1)
                if (listener != null) {
                    listener.onPagesChanged(pages)
                }
                if (!isShowAll) {
                    getInstance()!!.setCurrentBook(book)
                    CALDesignPhotoBookActivityV2.show(context as Activity, null, true)
                }
            }
            builder.setCancelable(false) // cannot cancel, must click OK
            val dialog = builder.create()
            dialog.show()
        }

        @JvmStatic
        fun haveDeletedLayout(pageChangedListener: CALPhotoBook.PageChangedListener?, isShowAll: Boolean): Boolean {
            var books: java.util.ArrayList<CALPhotoBook>? = null
            var pages: java.util.ArrayList<CALPage>? = null
            if (!isShowAll) {
                val result = checkIfLayoutsDeleted(isShowAll)

                pages = result!!.second
                books = result!!.first
            } else {
                val book = getInstance()!!.currentBook
                if (book != null) {
                    pages = book!!.getOutdatedPages(isShowAll)
                    books = java.util.ArrayList()
                    books!!.add(book)
                }
            }

            if (pages != null && !pages.isEmpty()) {
                CALPhotoBook.showLayoutDeletedDialog(
                    CALActivity.getContext(),
                    books,
                    pages,
                    pageChangedListener,
                    isShowAll
                )
                return true
            }

            return false
        }

        /**
         * @param status
         * @param cartId
         * @param bookId
         */
        @JvmStatic
        fun sendBookStatus(status: String?, cartId: String?, bookId: String?) {
            try {
                CALPhotoBookAPI.getsInstance()
                val api: CALPhotoBookAPI.APICallBack = object : CALPhotoBookAPI.APICallBack() {

                    override fun onSuccess(data: JSONObject) {
                        Log.d(
                            "OPEN_PHOTO_BOOK",
                            "SUCCESS"
                        )
                    }

                    override fun onError(errorString: JSONObject) {
                        Log.d(
                            "OPEN_PHOTO_BOOK",
                            "FAILED"
                        )
                    }
                }
                val url =
                    CALPhotoBookAPI.getMethodNameQueryMap(CALPreference.urlTrackStatus())
                val formData: HashMap<String, String?> = HashMap()
                CALPhotoBookAPI.addSessionKeyIfHave(formData)
                formData["cart_id"] = cartId
                formData["book_id"] = bookId
                formData["status"] = status
                CALPhotoBookAPI.postRequestWithCallback(url, formData, api)
            } catch (exception: Exception) {
                LoggerUtil.logException("exception:", exception)
            }
        }
    }
}
