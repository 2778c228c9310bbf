/*
 * Holds one calendar or instant photo book as a mutable model: its ordered pages, the photo items
 * in its cart, backgrounds, cover spine, sku and start date, and the JSON key names that differ
 * between calendars and instant books. A book comes from its local file through loadWithUUID and
 * loadFromJson, from a server order through loadWithOnlineJSON, or from instant book data through
 * loadWithInstantBookJSON. setKeysForType must run before any key is read or written. Edits change
 * pages or cartItems and then call saveBook, which writes the whole book to its JSON file; each
 * cart item is also stored in its own file and in the photo_item table. toSavedJson and
 * buildCartItemsJson build the forms sent with an order, and index helpers such as pageAt,
 * pageForIndex and contentPageCount rely on the front cover being first and the rear cover last.
 */
package com.zalrolix.calendar.mode

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.text.TextUtils
import android.util.Size
import androidx.appcompat.app.AlertDialog
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.database.FBYJsonParser
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.alnoro.wrenda.commonlibrary.repository.OrderedPhotoRepository
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.EmojiUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil
import com.alnoro.wrenda.commonlibrary.tools.lang.CollectionUtil
import com.alnoro.wrenda.commonlibrary.tools.math.MathUtil
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil
import com.zalrolix.calendar.facedetection.CALPBFaceDetectController
import com.zalrolix.calendar.helper.CALCandidatesHelper
import com.zalrolix.calendar.helper.CALDimensionHelper
import com.zalrolix.calendar.helper.CALSelfServiceManager
import com.zalrolix.calendar.helper.CALTrackerHelper
import com.zalrolix.calendar.helper.StartOfWeekManager
import com.zalrolix.calendar.info.CALDeveloperPreferences
import com.zalrolix.calendar.info.CALPreference
import com.zalrolix.calendar.info.CALSKU
import com.zalrolix.calendar.info.PageListItem
import com.zalrolix.calendar.info.ThemeListItem
import com.zalrolix.calendar.template.CALBookTemplateManager
import com.zalrolix.calendar.tools.CALMyLog
import com.zalrolix.calendar.tools.CALPersistData
import com.zalrolix.calendar.tools.CALUtils
import com.zalrolix.calendar.utilities.networking.CALPhotoBookAPI
import com.zalrolix.calendar.view.CALPageView
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundColor
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundPattern
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundTheme
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDesignPhotoBookActivity
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.CALDragAdapter
import com.zalrolix.calendar.workflow.pages.designphotobookv2.CALDesignPhotoBookActivityV2
import com.zalrolix.calendar.workflow.pages.designphotobookv2.arrangepage.CoverPhotoSaver
import com.zalrolix.exp.JSONExt
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.fplib.upload.imageupload.ImageUploadManager
import com.zalrolix.fplib.upload.imageupload.UploadPhoto
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.instantbook.InstantBookDragAdapter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.apache.commons.io.IOUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Paths
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.Vector
import java.util.concurrent.atomic.AtomicBoolean
import java.util.stream.Collectors

class CALPhotoBook {
    /**
     * The page the tutorial points at; prepareForTutorial sets it to the page at display index 0,
     * which is the front cover.
     */
    @JvmField var selectedPage: CALPage? = null
    @JvmField var locale: String? = null
    @JvmField var bookName: String? = null
    /**
     * Saved as "PAID" by saveBook and read back by loadFromJson. copyBook copies it, and
     * resetForReorder clears it so a reorder starts unpaid.
     */
    @JvmField var isPaid: Boolean = false
    /**
     * Photo sort choice, saved under sortKey, whose name differs for calendars and instant books.
     */
    @JvmField var sortPhotoBy: Int = 0
    /**
     * Saved as "photobookIDOld" whenever it is non-empty; toSavedJson sends it only for copy
     * orders.
     */
    @JvmField var photobookIdOld: String? = null
    /**
     * loadWithOnlineJSON puts the server id into exactly one of premadeBookId and reorderBookId
     * (premadeBookId when isReorder is true) and sets the other to an empty string. saveBook
     * writes only non-empty ids, and isPremade reads premadeBookId.
     */
    @JvmField var premadeBookId: String? = null
    @JvmField var reorderBookId: String? = null
    /**
     * The front cover's "name" from instant book JSON.
     */
    @JvmField var coverName: String? = null
    @JvmField var previewUrl: String? = null
    /**
     * Read from "print" through PrintType.fromString; saveBook writes its key back. copyBook
     * prefers the print type held by the cart's entry for this book when there is one.
     */
    @JvmField var printType: PrintType? = null
    /**
     * Told once loadWithOnlineJSON has built the pages and photos; it is not called on the JSON
     * error path.
     */
    @JvmField var loadListener: IOnlineBookLoadListener? = null
    /**
     * Raw "upgrade" object from the server, kept and saved unchanged when present.
     */
    @JvmField var upgradeJson: JSONObject? = null
    @JvmField var reorderId: String? = null
    @JvmField var sendToFriend: Boolean = false
    /**
     * Written together with reorderId, and only when both are set. loadFromJson needs both keys
     * before reading either, and reads this one back with valueOf on the stored key.
     */
    @JvmField var reorderFrom: ReOrderFrom? = null
    /**
     * Seconds since the epoch, because updateCreatedTime divides milliseconds by 1000. A stored
     * value of 0 is replaced with the current time when the book is loaded.
     */
    @JvmField var createdTime: Long = 0L
    @JvmField var bgCategoryName: String? = null
    @JvmField var socialBookSource: JSONObject? = null
    @JvmField var bookId: String? = null
    /**
     * The cover background. setPngBackground stores it and repaints only the front and rear covers
     * through updateCaptionColors(true); the plain pages take background instead.
     */
    @JvmField var pngBackground: CALBackgroundBase? = null
    /** The calendar data (spi.get_instruction's "data"): each month page's month-view elements under its date string. */
    @JvmField var spiData: JSONObject? = null
    /** A rear cover keeps a "99999" template instead of taking the cover template that matches it. */
    @JvmField var keepRearCoverTemplate: Boolean = false
    /**
     * Holidays chosen for the calendar, saved as "enabled_holidays" for rectangle calendars and
     * sent in the order's customize block. When it is null, toSavedJson asks the server for the
     * default holidays.
     */
    @JvmField var holidayData: CalendarHolidayData? = null

    // JSON keys, switched between calendar and instant book names by setKeysForType
    @JvmField var creatorVersionKey: String? = null
    @JvmField var idKey: String? = null
    @JvmField var bookIdKey: String? = null
    @JvmField var sizeKey: String? = null
    @JvmField var startDateKey: String? = null
    @JvmField var skuKey: String? = null
    @JvmField var spiDataKey: String? = null
    @JvmField var calNameKey: String? = null
    @JvmField var templateIdKey: String? = null
    @JvmField var createdTimeKey: String? = null
    @JvmField var sortKey: String? = null
    @JvmField var socialKey: String? = null
    @JvmField var previewDesignKey: String? = null
    @JvmField var generatedKey: String? = null

    /**
     * Creator version, "1.6" for new books and the fallback when a stored book has none. Each new
     * CALPhotoItem is built with it.
     */
    @JvmField var bookVersion: String? = null
    /**
     * Layout dimension version. When a stored book has none, it is derived from bookVersion: below
     * "1.1" gives "1.0", anything else "1.1", so a "1.6" book gets "1.1".
     */
    @JvmField var dimensionVersion: String? = null
    /**
     * Version of the app that created the book, saved as
     * "client_log_app_version_photobook_created". A stored book without it loads as "-1".
     */
    @JvmField var appFullVersion: String? = null
    @JvmField var revision: Int = 0
    /**
     * Background of the plain pages: a CALBackgroundColor, CALBackgroundPattern or
     * CALBackgroundTheme, told apart by its type. The loaders fall back to white when the stored
     * name cannot be resolved.
     */
    @JvmField var background: CALBackgroundBase? = null
    /**
     * True when the cover background differs from what the book background would give it. While it
     * is set, setBackgroundAndRefresh leaves the cover alone and updateCaptionColors(false)
     * repaints only the non-cover pages.
     */
    @JvmField var pngColorSet: Boolean = false
    /**
     * loadWithOnlineJSON copies it from pngColorSet; loadFromJson reads both. When a month page
     * lacks png_color, the cover is reset to the book background only if both flags are false.
     */
    @JvmField var coverColorManuallySet: Boolean = false
    /**
     * Ordered pages with the front cover first and the rear cover last, which frontCover and
     * rearCover read by position. Month or content pages lie between them; instant books also have
     * CoverFrontBack after the front, and AddPage and CoverRearBack before the rear.
     */
    lateinit var pages: ArrayList<CALPage>
    @JvmField var isDesignerCalendar: Boolean = false
    @JvmField var isPrecuratedCalendar: Boolean = false
    @JvmField var isManualRenamed: Boolean = false
    @JvmField var isCopyOrder: Boolean = false
    @JvmField var hasAddToCart: Boolean = false
    /** Whether leaving the designer updates the book's real-cart item; the designer sets it from its intent. */
    @JvmField var updateRealCartData: Boolean = false
    /** Set when a photo is picked in the designer; leaving then counts the book as changed. */
    @JvmField var photoChanged: Boolean = false
    /** Set once the user edits the book in the designer. */
    @JvmField var edited: Boolean = false
    /** The account's custom events are fetched once per book. */
    @JvmField var customEventFetched: Boolean = false
    @JvmField var isTempCoverUploaded: Boolean = false
    @JvmField var isCartAbandonUploaded: Boolean = false
    @JvmField var cartAbandonPhotoId: String? = null
    /**
     * Checked by uploadCartAbandonPhoto, which returns at once while it is true, so a second
     * render does not start for the same book.
     */
    lateinit var isCartAbandonUploading: AtomicBoolean
    /**
     * Copies to print, 1 for a new book. saveBook writes it only when it is not negative, and an
     * instant book order sends it keyed by the sku.
     */
    @JvmField var printQuantity: Int = 0
    /**
     * Upsell keys chosen for the book. Empty strings are dropped when loading, and copyBook adds
     * both "upgrade_sh2sf" and "upgrade_lh2lf" when either one is present.
     */
    lateinit var upsellings: ArrayList<String>
    /**
     * -1 means unset: saveBook writes "index" only for other values, and the loaders read it back
     * with -1 as the default.
     */
    @JvmField var index: Int = 0
    /**
     * Page index saved with the book; -1 in a new book, and prepareForTutorial resets it to 0.
     */
    @JvmField var currentPageIndex: Int = 0
    /** The page open in the editor or the layout chooser. */
    @JvmField var currentPage: CALPage? = null
    /**
     * Written only when true, and read back only when the key exists, so a missing key keeps
     * false.
     */
    @JvmField var isPostUpsell: Boolean = false
    @JvmField var isPostUpsellUpgrade: Boolean = false
    @JvmField var isBookFullBleed: Boolean = false
    @JvmField var isSelfService: Boolean = false
    @JvmField var isReorder: Boolean = false
    @JvmField var isSocial: Boolean = false
    @JvmField var isFoilCover: Boolean = false
    /**
     * Decides the page layout, the key names and which fields saveBook writes; the default
     * constructor starts it as RectangleCalendar.
     */
    @JvmField var bookType: CALBookType? = null
    @JvmField var socialLike: Boolean = false
    @JvmField var socialComments: Boolean = false
    @JvmField var socialLocation: Boolean = false
    @JvmField var socialDate: Boolean = false
    /**
     * Spine title, author, font and color. loadWithOnlineJSON sets it to null when the order has
     * no spine data and is not a copy order; showLayoutDeletedDialog builds a new one before
     * saving such a book.
     */
    @JvmField var coverSpine: CALCoverSpine? = null
    /**
     * While false, setBookName also writes the new name into the spine's title and author.
     */
    @JvmField var isCoverSpineSet: Boolean = false
    /**
     * Month count of a calendar: 12 by default, otherwise the sku's calendarMonthCount.
     * isHaveAdditionalPaidBlankPage and removeAdditionalPaidBlankPage compare contentPageCount
     * with it, and setSku adds or removes month pages to match it.
     */
    @JvmField var bookSize: Int = 0
    /**
     * Set through setSku, which also grows or shrinks the month pages of a rectangle calendar to
     * the sku's month count.
     */
    @JvmField var sku: CALSKU? = null
    @JvmField var startDate: CALStartDate? = null
    @JvmField var templateId: String? = null
    /**
     * Holiday slot object sent along with the calendar data; reload replaces it with the
     * response's "holiday_slot".
     */
    @JvmField var holidaySlot: JSONObject? = null
    /**
     * The order's "customize" object. toSavedJson sends it back, with "sundayStart" updated, for a
     * reorder that has no preview design.
     */
    @JvmField var onLineCustomizeData: JSONObject? = null
    @JvmField var isOnlineHolidayChanged: Boolean = false
    // holidays are shown for the book, and were fetched once for it
    @JvmField var holidaysEnabled: Boolean = true
    @JvmField var holidaysInitialized: Boolean = false
    /**
     * Pending size-page choices kept apart from sku, startDate and holidayData. saveBook stores
     * any that are set under "backup_calendar_options", and revert drops them.
     */
    @JvmField var backupSku: CALSKU? = null
    @JvmField var backupStartDate: CALStartDate? = null
    @JvmField var backupHolidays: CalendarHolidayData? = null
    /**
     * Empty string in a new book. When it is set, copyBook reads it as a local file path and
     * copies that file.
     */
    @JvmField var thumbnailUrl: String? = null
    @JvmField var previewGuid: String? = null
    /** The shrink style last given to every plain page of the book. */
    @JvmField var shrinkStyle: Boolean = false
    /** Local file of the cover's last saved snapshot. */
    @JvmField var coverImagePath: String? = null
    /**
     * Built with this book; addPages and pageAt reach the book and its pages through it.
     */
    lateinit var addPagesHelper: CALBookAddPagesHelper
    /**
     * Saved as "sa_calendar_cart_item_id" for both book types, but only when it is non-empty.
     */
    @JvmField var cartItemId: String? = null
    /**
     * Set by refreshPhotoBookCoverState once photos are laid on the pages; saved under
     * generatedKey.
     */
    @JvmField var isGenerated: Boolean = false
    @JvmField var isGenerating: Boolean = false
    @JvmField var extraTag: String? = null
    /**
     * Week start. New books take StartOfWeekManager's choice; a stored book without the key takes
     * the developer preference default.
     */
    @JvmField var sundayStart: Boolean = false
    @JvmField var hasPreviewDesign: Boolean = false
    @JvmField var isPreviewChecked: Boolean = false
    @JvmField var userImportAction: Int = 0
    /**
     * Photo items picked for the book. The adders add an item only when no item with the same
     * itemId is present, checking under the book's lock, and loadCartItems drops duplicate
     * records. As a Vector, each single call is synchronized.
     */
    lateinit var cartItems: Vector<CALPhotoItem>
    /**
     * Template ids known to be out of date. getOutdatedPages treats a page whose onlineTemplateId
     * is listed here as outdated, and the layout-deleted dialog clears the list after reloading
     * the pages.
     */
    lateinit var outdatedTemplateIds: ArrayList<String?>
    @JvmField var snapshotWidth: Int = 0
    @JvmField var snapshotHeight: Int = 0
    /**
     * Theme of a designer or precurated book; createPage draws the cover, back and month templates
     * from its page lists. It is stored as GSON JSON under "book_theme".
     */
    @JvmField var themeItem: ThemeListItem? = null
    /** Round-robin positions in the theme's common pages for generated page templates and backgrounds. */
    @JvmField var commonPageCounter: Int = 0
    @JvmField var backgroundCounter: Int = 0
    @JvmField var designId: String? = null
    // a photo book of the EIP type, whose copies are listed apart from the calendars
    @JvmField var isPhotobookEipType: Boolean = false
    /** The instant book's "total" as the server sent it. */
    @JvmField var totalCount: String? = null
    /** Set when the book stays open after its preview is uploaded (the app does not close it). */
    @JvmField var keepOpen: Boolean = false

    /** Every photo item placed in the book, each once. */
    val photoItems: ArrayList<CALPhotoItem>
        get() = getAllPhotoItems()

    /**
     * Creates and saves a new book from a theme: the front cover, one month page for each of
     * bookSize (the sku's month count, or 12), then the rear cover. The designer flags are set
     * before initBook, so the spine title and createPage see them. saveBook runs last, so the file
     * holds the finished page list.
     */
    constructor(
        themeListItem: ThemeListItem,
        type: CALBookType,
        sku: CALSKU?,
        startDate: CALStartDate?,
        spiData: JSONObject?,
        holidaySlot: JSONObject?,
        isPrecurated: Boolean,
        isDesigner: Boolean
    ) : this() {
        this.themeItem = themeListItem
        designId = themeListItem.designId
        isDesignerCalendar = isDesigner
        isPrecuratedCalendar = isPrecurated
        initBook(type, sku, startDate, spiData, holidaySlot)
        // The front cover goes first because frontCover() returns pages[0].
        addPage(CALPage.PageType.CoverFront, 0)
        themeListItem.pageList.filter { it.type == "page" }.size
        val monthCount = bookSize
        // addPage passes i to createPage only as its listIndex, so month i takes the i-th "page"
        // template of a designer theme in sortOrder.
        for (i in 0 until monthCount) {
            addPage(CALPage.PageType.Page, i)
        }
        // Appended after every month page, because rearCover() returns the last page.
        val rearPage = addPage(CALPage.PageType.CoverRear, 0)
        if (!isSocial) {
            // Non-social books hide the rear cover's photo, and the template is reloaded so the
            // page matches the change.
            rearPage.isPhotoVisible = false
            rearPage.reloadTemplate()
        }
        // Repaints both covers with the book background. setPngBackground repaints nothing while
        // the list is empty, so it must follow the page building.
        setPngBackground(background)
        // Loads the photo items stored in the photo_item table under this bookId.
        loadCartItems()
        upsellings.clear()
        saveBook()
    }

    /**
     * Sets the calendar key names and defaults. The loaders use it and then overwrite fields from
     * JSON. It creates no pages, so frontCover and rearCover throw until pages are added or
     * loaded.
     */
    constructor() {
        creatorVersionKey = "calendarClientVersion"
        idKey = "calendarID"
        bookIdKey = "calendar_id"
        sizeKey = "calendarSize"
        startDateKey = "calendarStartDate"
        skuKey = "calendarSku"
        spiDataKey = "calendar_spi_data"
        calNameKey = "calendar_name"
        templateIdKey = "calendar_template_id"
        createdTimeKey = "calendar_created_time"
        sortKey = "kCalendarSortPhotoByWhat"
        socialKey = "is_social_calendar"
        previewDesignKey = "hasPreviewDesign"
        generatedKey = "is_calendar_generated"
        bookVersion = "1.6"
        dimensionVersion = "1.3"
        appFullVersion = null
        revision = 0
        background = null
        pngColorSet = false
        coverColorManuallySet = false
        pages = ArrayList()
        isDesignerCalendar = false
        isPrecuratedCalendar = false
        isManualRenamed = false
        isCopyOrder = false
        hasAddToCart = false
        isTempCoverUploaded = false
        isCartAbandonUploaded = false
        cartAbandonPhotoId = null
        // Each book gets its own flag, so an upload in progress for one book does not block
        // another.
        isCartAbandonUploading = AtomicBoolean(false)
        printQuantity = 1
        upsellings = ArrayList()
        // -1 marks both index and currentPageIndex as unset.
        index = -1
        currentPageIndex = -1
        isPostUpsell = false
        isPostUpsellUpgrade = false
        isBookFullBleed = false
        isSelfService = false
        isReorder = false
        isSocial = false
        isFoilCover = false
        bookType = CALBookType.RectangleCalendar
        socialLike = true
        socialComments = true
        socialLocation = true
        socialDate = true
        coverSpine = CALCoverSpine()
        isCoverSpineSet = false
        bookSize = 12
        sku = null
        startDate = null
        templateId = null
        holidaySlot = null
        onLineCustomizeData = null
        isOnlineHolidayChanged = false
        backupSku = null
        backupStartDate = null
        backupHolidays = null
        thumbnailUrl = ""
        previewGuid = null
        addPagesHelper = CALBookAddPagesHelper(this)
        cartItemId = null
        isGenerated = false
        isGenerating = false
        extraTag = null
        sundayStart = StartOfWeekManager.isSundayStart()
        hasPreviewDesign = false
        isPreviewChecked = false
        userImportAction = 0
        cartItems = Vector()
        outdatedTemplateIds = ArrayList()
        snapshotWidth = 0
        snapshotHeight = 0
        // Creation time in seconds; a loaded book replaces it with the stored value.
        updateCreatedTime()
        appFullVersion = AppInfo.getAppFullVersion()
    }

    constructor(flag: Int)

    companion object {
        const val CAL_PAGE_TYPE_COVER_FRONT_KEY = "COVER"
        const val CAL_PAGE_TYPE_COVER_REAR_KEY = "BACK"

        // White color background shared by new books. initBook tries the preference lookup again
        // if it returned null here.
        @JvmField
        var sharedDefaultBackground: CALBackgroundColor? =
            CALDeveloperPreferences.getColorByName(ColorUtil.hexStringForColor(-0x1))

        // Reads the book's JSON file from internal storage, named by getPhotoBookFileName, and
        // returns null when there is none. The book is built with the default constructor, so
        // loadFromJson reads the id and other keys under the calendar key names.
        @JvmStatic
        fun loadWithUUID(uuid: String?, bookType: CALBookType): CALPhotoBook? {
            val fileName = getPhotoBookFileName(uuid, bookType)
            val json = FBYJsonParser.getJSONFormInternalStorage(
                AppInfo.getApplication(),
                fileName
            )
            json?.let {
                val book = CALPhotoBook()
                book.loadFromJson(it)
                return book
            }
            return null
        }

        // Matches itemId ignoring case. A null list or an empty photoId gives false.
        @JvmStatic
        fun containsPhotoId(items: Vector<CALPhotoItem>?, photoId: String?): Boolean {
            if (items != null && !TextUtils.isEmpty(photoId)) {
                for (item in items) {
                    if (item.itemId.equals(photoId, ignoreCase = true)) {
                        return true
                    }
                }
            }
            return false
        }

        // Lays bitmap over the front cover background drawable, both scaled to the snapshot by the
        // ratio of the bitmap's width to CALDragAdapter's reference cover width. For example, if
        // the reference width were 300 and the bitmap 600 px wide, scale would be 2 and a
        // foregroundLeft of 10 would put the bitmap 20 px in. The rects carry offsets only, and
        // the merged image takes the foreground's size.
        @JvmStatic
        fun mergeBitmapWithCoverForeground(book: CALPhotoBook?, bitmap: Bitmap, context: Context): Bitmap {
            val rects = arrayOfNulls<Rect>(2)
            val width = bitmap.width.toFloat()
            val bitmaps = arrayOfNulls<Bitmap>(2)
            bitmaps[0] = bitmap
            val coverWidth = CALDragAdapter.coverWidth.toFloat()
            val scale = width / coverWidth
            // The foreground keeps its share of the reference cover: its width scales by the
            // bitmap's width and its height by the bitmap's height, each against the reference
            // cover's size.
            val foregroundWidth = (CALDragAdapter.foregroundWidth / coverWidth * bitmap.width.toFloat()).toInt()
            val foregroundHeight =
                (CALDragAdapter.foregroundHeight.toFloat() / CALDragAdapter.coverHeight * bitmap.height.toFloat()).toInt()
            val left = (CALDragAdapter.foregroundLeft * scale).toInt()
            // topOffset is used unscaled, while foregroundTop is scaled.
            val top = (CALDragAdapter.topOffset - CALDragAdapter.foregroundTop * scale).toInt()
            val foreground = BitmapFactory.decodeResource(
                context.resources,
                com.zalrolix.fpie.R.drawable.cal_page_cover_front_bg
            )
            val size = Size(foregroundWidth, foregroundHeight)
            bitmaps[1] = ImageUtil.scaleTo(foreground, size)
            rects[0] = Rect(left, top, 0, 0)
            rects[1] = Rect(0, 0, 0, 0)
            return ImageUtil.mergeBitmaps(bitmaps, rects, size)
        }

        // File name of the saved book JSON. An instant book with id abc uses
        // "instant_book_abc.json"; any other type, null included, uses "calendar_abc.json".
        @JvmStatic
        fun getPhotoBookFileName(uuid: String?, bookType: CALBookType?): String {
            return if (bookType == CALBookType.InstantBook) {
                "instant_book_" + uuid + ".json"
            } else {
                "calendar_" + uuid + ".json"
            }
        }

        // Per-book folder under the cache path, inside a "1.1" folder; getCoverCachePath creates
        // it when it is missing.
        @JvmStatic
        fun getPhotoBookCacheDir(uuid: String?): String {
            return FileUtil.getCachePath(AppInfo.getApplication()) + File.separator + "1.1" + File.separator + uuid
        }

        // Cover snapshot in the book's own folder under the files path; a shallow copyBook copies
        // it into the new book's folder.
        @JvmStatic
        fun getCoverSnapshotPath(uuid: String?): String {
            return FileUtil.getFilePath(AppInfo.getApplication()) + File.separator + uuid + File.separator + "sa_cover_snapshot.jpg"
        }

        @JvmStatic
        fun getCoverSnapshotPathWithGiftMailer(uuid: String?): String {
            return FileUtil.getFilePath(AppInfo.getApplication()) + File.separator + uuid + File.separator + "cover_snapshot_gift_mailer.jpg"
        }

        // A bare file name, not a path; copyBook joins it to the files path.
        @JvmStatic
        fun getCoverPreviewPath(uuid: String?): String {
            return "cover_preview_" + uuid + ".jpg"
        }

        // Builds a new local book, with a fresh UUID, from an order's JSON as the server keeps it.
        // PAGES is an object keyed by COVER, BACK and one key per content page, and the photos
        // come from "items". A missing PAGES, COVER or BACK, or any other JSON error in the first
        // block, is logged and returns null. The listener hears onLoadComplete just before the
        // book is returned; this method does not save the book itself.
        @JvmStatic
        fun loadWithOnlineJSON(
            jsonObj: JSONObject?,
            isReorder: Boolean,
            isCopyOrder: Boolean,
            listener: IOnlineBookLoadListener?
        ): CALPhotoBook? {
            jsonObj ?: return null
            val photoBook = CALPhotoBook()
            photoBook.loadListener = listener
            try {
                // For a reorder the server id goes to premadeBookId, otherwise to reorderBookId,
                // and the other one is set empty.
                if (isReorder) {
                    photoBook.premadeBookId = jsonObj.optString(photoBook.idKey)
                    photoBook.reorderBookId = ""
                } else {
                    photoBook.premadeBookId = ""
                    photoBook.reorderBookId = jsonObj.optString(photoBook.idKey)
                }
                // A fresh id, so the local copy gets its own file name and its own photo_item
                // rows.
                photoBook.bookId = UUID.randomUUID().toString()
                photoBook.isSelfService = false
                // The version falls back from creatorVersionKey to "bookVersion" to "1.6". isNull
                // is used so that an explicit JSON null counts as missing too.
                photoBook.bookVersion = if (jsonObj.isNull(photoBook.creatorVersionKey) == false) {
                    jsonObj.optString(photoBook.creatorVersionKey, "1.6")
                } else {
                    if (jsonObj.isNull("bookVersion") == false) jsonObj.optString("bookVersion") else "1.6"
                }
                photoBook.dimensionVersion = if (jsonObj.isNull("dimensionVersion") == false) {
                    jsonObj.optString("dimensionVersion")
                } else {
                    if (CALUtils.compareBookVersion(
                            photoBook.bookVersion,
                            "1.1"
                        ) < 0
                    ) "1.0" else "1.1"
                }
                photoBook.revision = jsonObj.optInt("revision", 0)
                photoBook.updateCreatedTime()
                photoBook.bookName = jsonObj.optString(photoBook.calNameKey)
                photoBook.locale = jsonObj.optString("locale")
                photoBook.isFoilCover = jsonObj.optBoolean("is_foilcover")
                photoBook.bgCategoryName = jsonObj.optString("bg_category_name")
                photoBook.isManualRenamed = CALUtils.optBoolean(jsonObj, "isManualRenamed", false)
                photoBook.isDesignerCalendar = jsonObj.optBoolean("is_designer_calendar")
                photoBook.isPrecuratedCalendar = jsonObj.optBoolean("is_precurated_calendar")
                photoBook.isSocial = jsonObj.optBoolean(photoBook.socialKey)
                photoBook.sendToFriend = jsonObj.optBoolean("send_to_friend")
                photoBook.index = jsonObj.optInt("index", -1)
                // Size and start date are read first and then replaced from the "customize" object
                // when it is present.
                photoBook.bookSize = jsonObj.optInt(photoBook.sizeKey)
                photoBook.startDate =
                    CALStartDate.fromJSON(jsonObj.optJSONObject(photoBook.startDateKey))
                photoBook.onLineCustomizeData = jsonObj.optJSONObject("customize")
                if (photoBook.onLineCustomizeData != null) {
                    // customize holds "months", "start_month", the template id and the week start,
                    // the same fields toSavedJson writes back into it.
                    photoBook.bookSize = photoBook.onLineCustomizeData!!.optInt("months")
                    photoBook.startDate =
                        CALStartDate(photoBook.onLineCustomizeData!!.optString("start_month"))
                    photoBook.templateId = photoBook.onLineCustomizeData!!.optString(photoBook.templateIdKey)
                    photoBook.sundayStart =
                        photoBook.onLineCustomizeData!!.optBoolean(
                            "sundayStart",
                            StartOfWeekManager.isSundayStart()
                        )
                }
                photoBook.sku = CALSKU.fromJson(jsonObj.optJSONObject(photoBook.skuKey))
                photoBook.spiData = jsonObj.optJSONObject(photoBook.spiDataKey)
                photoBook.holidaySlot = jsonObj.optJSONObject("holiday_slot")
                val designId = jsonObj.optString("design_id")
                photoBook.designId = designId
                // The theme comes from the self-service cache by design id, and is null when that
                // design is not cached.
                photoBook.themeItem = CALSelfServiceManager.calendarCache[designId] as ThemeListItem?
                photoBook.holidayData =
                    CalendarHolidayData.fromJson(jsonObj.optJSONObject("enabled_holidays"), false)
                photoBook.cartItemId = jsonObj.optString("sa_calendar_cart_item_id")
                photoBook.isGenerated = jsonObj.optBoolean(photoBook.generatedKey)

                // The book background name is resolved by prefix: "#" makes a color such as
                // "#FFFFFF", "theme_" a theme, and anything else a pattern name. An unknown name
                // or a missing key falls back to white.
                val backgroundComp: String? = jsonObj.optString("bkgnd_color")
                if (!backgroundComp.isNullOrEmpty()) {
                    photoBook.background = when {
                        backgroundComp.startsWith("#") -> {
                            CALBackgroundColor(backgroundComp)
                        }
                        backgroundComp.startsWith("theme_") -> {
                            CALDeveloperPreferences.getThemeByName(backgroundComp)
                        }
                        else -> {
                            CALDeveloperPreferences.getPatternByName(backgroundComp)
                        }
                    }
                    if (photoBook.background == null) {
                        photoBook.background = CALBackgroundColor(ColorUtil.hexStringForColor(-0x1))
                    }
                } else {
                    photoBook.background = CALBackgroundColor(ColorUtil.hexStringForColor(-0x1))
                }

                // getJSONObject throws when PAGES is missing, which ends the load with null.
                val jsonObjectPages = jsonObj.getJSONObject("PAGES")
                val pageKeys = jsonObjectPages.keys()
                photoBook.pages.clear()
                CALBackgroundColor(ColorUtil.hexStringForColor(-0x1))
                // The front cover is built from COVER first, because its template decides
                // isFoilCover.
                val jsonFrontObj = jsonObjectPages.getJSONObject(CAL_PAGE_TYPE_COVER_FRONT_KEY)
                val frontCover = CALPage.allocWDPageByPageType(jsonFrontObj, photoBook)
                frontCover.onlineTemplateId = jsonFrontObj.optString("template", null)
                val templateCover = CALBookTemplateManager.findTemplateExact(
                    frontCover.templateId,
                    photoBook.isDesignerCalendar,
                    photoBook.isPrecuratedCalendar
                )
                // Recomputed from the cover template, replacing the "is_foilcover" value read
                // above.
                photoBook.isFoilCover = templateCover != null && templateCover.isFoil()

                // cover color
                val pngBackgroundComp: String? = jsonFrontObj.optString("png_color")
                // The cover's png_color is a color when it starts with "#" and otherwise a pattern
                // name; themes are not looked up for covers.
                var coverBackground: CALBackgroundBase?
                if (!pngBackgroundComp.isNullOrEmpty()) {
                    coverBackground = if (pngBackgroundComp.startsWith("#")) {
                        CALBackgroundColor(pngBackgroundComp)
                    } else {
                        CALDeveloperPreferences.getPatternByName(pngBackgroundComp)
                    }
                    if (coverBackground == null) {
                        coverBackground = CALBackgroundColor(ColorUtil.hexStringForColor(-0x1))
                    }
                    // pngColorSet is true when the cover color differs from what the book
                    // background gives covers: a theme's coverBackground, or the background itself
                    // for a color or a pattern.
                    val background = photoBook.background
                    if (background!!.type == CALBackgroundBase.Type.THEME) {
                        photoBook.pngColorSet =
                            coverBackground != (background as CALBackgroundTheme).coverBackground
                    } else {
                        photoBook.pngColorSet = coverBackground != background
                    }
                } else {
                    coverBackground = photoBook.background
                    photoBook.pngColorSet = false
                }
                // A cover color sent by the server counts as chosen by hand.
                photoBook.coverColorManuallySet = photoBook.pngColorSet

                frontCover.setPhotoBook(photoBook)
                photoBook.pages.add(frontCover)

                // The keys are collected and sorted, so the page order comes from
                // PageNameComparator and not from the order of keys in the JSON.
                val items = ArrayList<String>()
                while (pageKeys.hasNext()) {
                    items.add(pageKeys.next())
                }

                Collections.sort(items, PageNameComparator())
                // a month page without png_color means the captions need recoloring
                var hasBlankMonth = false
                for (i in 0 until items.size) {
                    val type = items[i]
                    // COVER and BACK are matched ignoring case and skipped here; the covers are
                    // placed before and after this loop.
                    if (type.compareTo(CAL_PAGE_TYPE_COVER_FRONT_KEY, true) != 0
                        && type.compareTo(CAL_PAGE_TYPE_COVER_REAR_KEY, true) != 0
                    ) {
                        val jsonPage = jsonObjectPages.getJSONObject(type)
                        // Once one month page lacks png_color, the flag stays true.
                        if (!hasBlankMonth) {
                            hasBlankMonth = !jsonPage.has("png_color")
                        }
                        val page = CALPage.allocWDPageByPageType(jsonPage, photoBook)
                        page.setPhotoBook(photoBook)
                        page.onlineTemplateId = jsonPage.optString("template", null)
                        photoBook.pages.add(page)
                    }
                }

                // The rear cover is created by addPage, appended after the month pages, and then
                // filled from BACK. addPage also gives it the book background for a plain book.
                photoBook.addPage(CALPage.PageType.CoverRear, 0)
                val rearCover = photoBook.rearCover()
                if (rearCover != null) {
                    val jsonBackObj = jsonObjectPages.getJSONObject(CAL_PAGE_TYPE_COVER_REAR_KEY)
                    rearCover.loadFromJson(jsonBackObj)
                    rearCover.setPhotoBook(photoBook)
                    rearCover.onlineTemplateId = jsonBackObj.optString("template", null)
                }
                // The cover color is applied only now, after both covers exist, because
                // setPngBackground repaints the front and rear covers.
                photoBook.setPngBackground(coverBackground)
                // A month page without its own color takes the book background, and the captions
                // are recolored to match.
                if (hasBlankMonth) {
                    photoBook.updateCaptionColors(false)
                }

                photoBook.isCoverSpineSet = jsonObj.optBoolean("is_coverspine_set")
                val coverSpineObj = jsonObj.optJSONObject("coverSpine")

                // The spine font defaults to "Playfair" when "face" is missing.
                if (coverSpineObj != null) {
                    val font = CALFontManagerForPage.getInstance()
                        .findFont(coverSpineObj.optString("face", "Playfair"))
                    photoBook.coverSpine!!.font = font
                    photoBook.coverSpine!!.setTitle(coverSpineObj.optString("str"))
                    photoBook.coverSpine!!.setAuthor(coverSpineObj.optString("refer_str"))
                    photoBook.coverSpine!!.color = coverSpineObj.optString("color")
                } else if (!isCopyOrder) {
                    photoBook.coverSpine = null
                } else {
                    photoBook.coverSpine!!.setTitle(photoBook.bookName)
                    photoBook.coverSpine!!.setAuthor(photoBook.bookName)
                }

                // Only items that have a "slot" become photo items. For reorders, each missing
                // part is reported as a tracking event.
                photoBook.loadPhotos(jsonObj.optJSONArray("items"), isReorder)

                photoBook.upsellings.clear()
                val upsellArray = jsonObj.optJSONArray("upsellings")
                if (upsellArray != null) {
                    for (i in 0 until upsellArray.length()) {
                        val upsell = upsellArray.getString(i)
                        if (!TextUtils.isEmpty(upsell)) {
                            photoBook.upsellings.add(upsell)
                        }
                    }
                }

                val socialBookDetailOptions =
                    jsonObj.optJSONObject("social_book_detail_options")
                if (socialBookDetailOptions != null) {
                    photoBook.socialLike = socialBookDetailOptions.optBoolean("like")
                    photoBook.socialComments =
                        socialBookDetailOptions.optBoolean("comments")
                    photoBook.socialLocation =
                        socialBookDetailOptions.optBoolean("location")
                    photoBook.socialDate = socialBookDetailOptions.optBoolean("date")
                }
                photoBook.socialBookSource = jsonObj.optJSONObject("social_book_source")

                if (jsonObj.has("index")) {
                    photoBook.index = jsonObj.optInt("index", -1)
                }

                if (jsonObj.has("is_post_upsell")) {
                    photoBook.isPostUpsell =
                        CALUtils.optBoolean(jsonObj, "is_post_upsell", false)
                }

                if (jsonObj.has("is_post_upsell_upgrade")) {
                    photoBook.isPostUpsellUpgrade =
                        CALUtils.optBoolean(jsonObj, "is_post_upsell_upgrade", false)
                }

                if (jsonObj.has("upgrade")) {
                    photoBook.upgradeJson = jsonObj.optJSONObject("upgrade")
                }
                photoBook.userImportAction = jsonObj.optInt("user_import_action")
            } catch (e: JSONException) {
                CALMyLog.sendExceptionToGA(e)
                LoggerUtil.logException("exception:", e)
                return null
            }

            // collects pages whose template is missing
            val templatePages = ArrayList<CALPage>()
            val outOfDateTemplateIds = ArrayList<String?>()
            val templateOutOfDateMap = HashMap<String?, Int>()
            try {
                for (page in photoBook.pages) {
                    val pageType = page.pageType
                    // Only covers and month pages that have a template id whose template cannot be
                    // found are collected. Any error while checking is ignored, so the load still
                    // completes.
                    if (pageType != CALPage.PageType.CoverFront && pageType != CALPage.PageType.CoverRear
                        && pageType != CALPage.PageType.Page
                        || TextUtils.isEmpty(page.templateId) || page.getTemplate() != null
                    ) {
                        continue
                    }
                    templatePages.add(page)
                    outOfDateTemplateIds.add(page.templateId)
                    templateOutOfDateMap[page.templateId] = 0
                }
            } catch (e: Exception) {
            }

            // Reached only on success; the JSON error path above returns null before this point.
            photoBook.loadListener?.onLoadComplete()

            return photoBook
        }

        // Same merge as the calendar variant, using InstantBookDragAdapter's reference sizes and
        // the instant book cover drawable.
        @JvmStatic
        fun mergeBitmapWithInstantBookForeground(bitmap: Bitmap, context: Context): Bitmap {
            val rects = arrayOfNulls<Rect>(2)
            val width = bitmap.width.toFloat()
            val bitmaps = arrayOfNulls<Bitmap>(2)
            bitmaps[0] = bitmap
            // The page's reference size and the front background's around it, as the arrange grid
            // lays them out: a 388 x 290 page in a 465 x 348 background, 38 px in and 30 px down.
            val coverWidth = InstantBookDragAdapter.pageWidthBase.toFloat()
            val scale = width / coverWidth
            val foregroundWidth =
                (InstantBookDragAdapter.frontWidthRef.toFloat() / coverWidth * bitmap.width.toFloat()).toInt()
            val foregroundHeight =
                (InstantBookDragAdapter.frontHeightRef.toFloat() / InstantBookDragAdapter.pageHeightBase * bitmap.height.toFloat()).toInt()
            // rightMarginA serves as the left offset and is scaled like the width.
            val left = (InstantBookDragAdapter.rightMarginA * scale).toInt()
            // Unlike the calendar variant, no topOffset is applied here; the top is the scaled
            // background margin alone.
            val top = (InstantBookDragAdapter.topMarginB * scale).toInt()
            val foreground = BitmapFactory.decodeResource(
                context.resources,
                com.zalrolix.fpie.R.drawable.cal_page_cover_front_bg_100
            )
            val size = Size(foregroundWidth, foregroundHeight)
            bitmaps[1] = ImageUtil.scaleTo(foreground, size)
            rects[0] = Rect(left, top, 0, 0)
            rects[1] = Rect(0, 0, 0, 0)
            return ImageUtil.mergeBitmaps(bitmaps, rects, size)
        }

        // Tells the user that layouts were removed. On OK, the affected pages lose their captions
        // and reload their templates, the book's outdated template list is cleared, and the book
        // is saved. For the current book the given pages are used; otherwise the first of books
        // becomes the current book, its pages come from getOutdatedPages(false), and the designer
        // screen is started. The dialog cannot be cancelled, so OK is the only way out.
        @JvmStatic
        fun showLayoutDeletedDialog(
            context: Context,
            books: ArrayList<CALPhotoBook>?,
            pages: ArrayList<CALPage>?,
            listener: PageChangedListener?,
            isCurrentBook: Boolean
        ) {
            val builder = AlertDialog.Builder(context)
            builder.setMessage(Localize.getString(com.zalrolix.fpie.R.string.CAL_TEMPLATE_DELETED_MSG))
            builder.setPositiveButton(com.zalrolix.fpie.R.string.cal_ok) { dialog, _ ->
                dialog.dismiss()
                var changedPages = pages
                if (isCurrentBook) {
                    if (changedPages != null && !changedPages.isEmpty()) {
                        for (page in changedPages) {
                            if (page != null) {
                                page.clearCaptions()
                                page.reloadTemplate()
                            }
                        }
                    }
                    // This branch clears and saves the manager's current book, so the pages passed
                    // in must belong to it.
                    val currentBook = CALPhotoBookManager.getInstance().currentBook!!
                    currentBook.outdatedTemplateIds.clear()
                    currentBook.saveBook()
                } else {
                    if (books != null && books.size > 0) {
                        val book = books[0]
                        CALPhotoBookManager.getInstance().setCurrentBook(book)
                        // With false, this returns pages whose template is missing or out of date,
                        // plus pages whose enabled template is foil.
                        changedPages = book.getOutdatedPages(isCurrentBook)
                        if (changedPages.size > 0) {
                            for (page in changedPages) {
                                if (page != null) {
                                    page.clearCaptions()
                                    page.reloadTemplate()
                                }
                            }
                        }
                        book.outdatedTemplateIds.clear()
                        // A book loaded from an order without spine data has a null spine, so a
                        // fresh one is made before saving.
                        if (book.coverSpine == null) {
                            book.coverSpine = CALCoverSpine()
                        }
                        book.saveBook()
                    }
                }
                // The listener gets the pages that were reloaded; the list may be null or empty.
                listener?.onPagesChanged(changedPages)
                if (!isCurrentBook) {
                    val targetActivityClass = CALDesignPhotoBookActivity.getTargetActivityClass()
                    val intent = Intent(context, targetActivityClass)
                    // The extra tells the designer that it was reopened because of this dialog.
                    intent.putExtra("isBackCausedByLayoutDeleted", true)
                    intent.flags = 67108864
                    context.startActivity(intent)
                }
            }
            builder.setCancelable(false)
            builder.create().show()
        }

        /**
         * Marks the photo items that have a matching upload as uploaded.
         */
        @JvmStatic
        fun markUploadedItems(uploadPhotos: List<*>?, photoItems: List<*>) {
            for (i in 0 until photoItems.size) {
                // Both lists are untyped, and these casts throw if an element of another type is
                // passed.
                val item = photoItems[i] as CALPhotoItem
                var j = 0
                // Items are matched by exact itemId; the first matching upload marks the item and
                // saves it to internal storage at once. A null upload list leaves every item
                // unchanged.
                while (uploadPhotos != null && j < uploadPhotos.size) {
                    val uploadPhoto = uploadPhotos[j] as UploadPhoto
                    val itemId = item.itemId
                    if (itemId == null || !TextUtils.equals(itemId, uploadPhoto.itemID)) {
                        j++
                        continue
                    }
                    item.uploadCompleted = true
                    item.uploadTime = uploadPhoto.uploadedCompleteTime
                    item.guid = uploadPhoto.guid
                    item.saveToInternalStorage()
                    break
                }
            }
        }
    }

    /**
     * Pages whose template is missing or enabled, in book order; pages with a disabled template
     * are left out.
     */
    fun getCartItemsFromPages(): ArrayList<CALPage> {
        val pageList = pages
        val result: ArrayList<CALPage> = ArrayList()
        for (index in 0 until pageList.size) {
            val page = pageList[index]
            val layout = page.getTemplate()
            if (layout == null || layout.enabled == true) {
                result.add(page)
            }
        }
        return result
    }

    /**
     * Index of the last page, the rear cover. addPageAt inserts at it, which puts a new page just
     * before the rear cover.
     */
    fun lastPageIndex(offset: Int): Int {
        return pages.size - 1
    }

    /**
     * Returns a content page by content index, reached through addPagesHelper's book. An instant
     * book skips CoverFront and CoverFrontBack, so index 0 is pages[2], and an index out of range
     * gives null. A calendar skips only the front cover, so index 0 is pages[1].
     */
    fun pageAt(index: Int): CALPage? {
        val book = addPagesHelper.book
        val bookType = book.bookType
        val pages = book.pages
        if (bookType == CALBookType.InstantBook) {
            val target = index + 2
            if (target >= 0 && target < pages.size) {
                return pages[target]
            }
            return null
        }
        return pages[index + 1]
    }

    /**
     * Pages between the covers. A calendar has two other pages, so 14 pages give 12. An instant
     * book has five (CoverFront, CoverFrontBack, AddPage, CoverRearBack, CoverRear), so 11 pages
     * give 6.
     */
    fun contentPageCount(): Int {
        val pages = pages
        if (bookType == CALBookType.InstantBook) {
            return pages.size - 5
        }
        return pages.size - 2
    }

    /**
     * Linear search of cartItems by exact itemId; a null id matches nothing. Each get is wrapped,
     * so an index that fails because the list shrank mid-loop is reported instead of thrown.
     */
    fun findItemById(itemId: String?): CALPhotoItem? {
        val items = cartItems
        var i = 0
        while (i < items.size) {
            var photoItem: CALPhotoItem? = null
            try {
                photoItem = items[i]
            } catch (ex: Exception) {
                CALMyLog.sendExceptionToGA(ex)
            }
            if (photoItem != null) {
                val id = photoItem.itemId
                if (id != null && id == itemId) {
                    return photoItem
                }
            }
            i++
        }
        return null
    }

    /**
     * Same search by photoId; addPhotoItem finds existing items this way.
     */
    fun findItemByPhotoId(photoId: String?): CALPhotoItem? {
        val items = cartItems
        var i = 0
        while (i < items.size) {
            var photoItem: CALPhotoItem? = null
            try {
                photoItem = items[i]
            } catch (ex: Exception) {
                CALMyLog.sendExceptionToGA(ex)
            }
            if (photoItem != null) {
                val id = photoItem.photoId
                if (id != null && id == photoId) {
                    return items[i]
                }
            }
            i++
        }
        return null
    }

    /**
     * Photo items on the pages whose upload has not completed yet.
     */
    fun filteredPhotoItems(): List<CALPhotoItem> {
        return getAllPhotoItems().stream().filter { !it.uploadCompleted }.collect(Collectors.toList())
    }

    /**
     * Page at a display index. The last display index is always the rear cover. For an instant
     * book the one before it is CoverRearBack, and the others map straight to the list. For
     * example, 4 content pages make 9 pages and 8 display slots: index 7 is the rear, 6 is
     * pages[7], and 5 is the last content page, so the AddPage is not shown. With 3 content pages
     * all 8 show.
     */
    fun pageForIndex(index: Int): CALPage? {
        val pages = pages
        val count = pageCountForDisplay()
        if (index < count && index >= 0) {
            if (index == count - 1) {
                return rearCover()
            }
            if (bookType == CALBookType.InstantBook && index == count - 2) {
                return pages[pages.size - 2]
            }
            return pages[index]
        }
        return null
    }

    /**
     * Searches from the end for an AddPage, which only instant books have. It returns 0, the front
     * cover's index, when there is none.
     */
    fun findLastAddPageIndex(): Int {
        val pages = pages
        for (i in pages.size - 1 downTo 0) {
            if (pages[i].pageType == CALPage.PageType.AddPage) {
                return i
            }
        }
        return 0
    }

    /**
     * Position 0; throws on an empty page list.
     */
    fun frontCover(): CALPage {
        return pages[0]
    }

    fun rearCover(): CALPage {
        return pages[pages.size - 1]
    }

    /**
     * Month key of a content page: the start date moved by the page's index minus one, since index
     * 1 is the first month. The month page at index 3 is therefore the start month plus two.
     * Returns null without a start date, or when the moved Calendar cannot be turned back into a
     * date.
     */
    fun getDateStringForPage(page: CALPage): String? {
        var index = pageIndexOf(page)
        val startDate = startDate
        if (startDate != null) {
            val calendar = startDate.toCalendar()
            index--
            calendar!!.add(Calendar.MONTH, index)
            val date = CALStartDate.fromCalendar(calendar)
            if (date != null) {
                return date.toString()
            }
        }
        return null
    }

    /**
     * Index used for display and month keys. A page not in the list, such as an edited copy, is
     * found through its origRef. In an instant book the cover-side pages get fixed slots:
     * CoverFront 0, CoverFrontBack 1, CoverRearBack pageCountForDisplay() - 2 and CoverRear the
     * last. Any other page gets its list index, or -1 when neither it nor its original is in the
     * list.
     */
    fun pageIndexOf(page: CALPage): Int {
        val pages = pages
        var index = pages.indexOf(page)
        if (index == -1) {
            val original = page.origRef?.get() as CALPage?
            if (original != null) {
                index = pages.indexOf(original)
            }
        }
        val count = pageCountForDisplay()
        if (bookType == CALBookType.InstantBook) {
            val pageType = page.pageType
            if (pageType == CALPage.PageType.CoverRearBack) {
                return count - 2
            }
            if (pageType == CALPage.PageType.CoverRear) {
                return count - 1
            }
            if (pageType == CALPage.PageType.CoverFrontBack) {
                return 1
            }
            if (pageType != CALPage.PageType.CoverFront) {
                return index
            }
        } else if (page.pageType != CALPage.PageType.CoverFront) {
            return index
        }
        return 0
    }

    /**
     * Maps a page to a slot number by the ordinal of its PageType. Ordinal 0 gives 0; 1 and 3 give
     * -1; 2 and 5 give the page index minus one; 4 gives pageCountForDisplay() - 2; anything else
     * gives -1. For example, a page of ordinal 2 at index 3 gives 2.
     */
    fun slotIndexForType(page: CALPage): Int {
        val count = pageCountForDisplay()
        return when (page.pageType.ordinal) {
            0 -> 0
            1, 3 -> -1
            2, 5 -> pageIndexOf(page) - 1
            4 -> count - 2
            else -> -1
        }
    }

    fun getBookId(): String? {
        return this.bookId
    }

    /**
     * Resets identity and calendar settings for a new book: type and key names, versions, a fresh
     * UUID, a size from the sku or 12, the default theme id, the creation time, and a name made
     * from today's date in the market's long form. For plain books the name also titles the spine.
     * It runs before any page exists; the backgrounds it sets reach the pages as they are added.
     */
    fun initBook(
        bookType: CALBookType,
        sku: CALSKU?,
        startDate: CALStartDate?,
        spiData: JSONObject?,
        holidaySlot: JSONObject?
    ) {
        this.bookType = bookType
        setKeysForType(bookType)
        bookVersion = "1.6"
        val defaultRecord = CALDimensionHelper.getInstance().fallbackModel
        // The dimension version comes from the helper's fallback model, or from a new default
        // model when there is none.
        dimensionVersion = (defaultRecord ?: CALDimensionHelper.createDefaultDimensionModel()).sizeKey
        appFullVersion = AppInfo.getAppFullVersion()
        revision = 0
        bookId = UUID.randomUUID().toString()
        bookSize = if (sku != null) sku.calendarMonthCount else 12
        this.sku = sku
        this.startDate = startDate
        this.spiData = spiData
        templateId = CALDeveloperPreferences.getDefaultCalendarThemeId()
        this.holidaySlot = holidaySlot
        updateCreatedTime()
        // Each market gets its own date pattern and locale; the final fallback writes the month
        // name, the day without a leading zero and the year, in US English.
        val df = if (Localize.isUK()) {
            SimpleDateFormat("dd MMMM yyyy", Locale.UK)
        } else if (Localize.isFR()) {
            SimpleDateFormat("dd MMMM yyyy", Locale.FRANCE)
        } else if (Localize.isDE()) {
            SimpleDateFormat("dd. MMMM yyyy", Locale.GERMANY)
        } else if (Localize.isIT()) {
            SimpleDateFormat("dd MMMM yyyy", Locale.ITALY)
        } else if (Localize.isCA()) {
            SimpleDateFormat("dd MMMM yyyy", Locale.CANADA)
        } else if (Localize.isES()) {
            SimpleDateFormat("dd 'de' MMMM 'de' yyyy", Locale("es", "ES"))
        } else if (Localize.isIE()) {
            SimpleDateFormat("dd MMMM yyyy", Locale("en", "IE"))
        } else if (Localize.isNL()) {
            SimpleDateFormat("dd MMMM yyyy", Locale("nl", "NL"))
        } else if (Localize.isPL()) {
            SimpleDateFormat("dd MMMM yyyy", Locale("pl", "PL"))
        } else if (Localize.isBE()) {
            SimpleDateFormat("dd MMMM yyyy", Localize.getCurrentLocale())
        } else if (Localize.isAT()) {
            SimpleDateFormat("dd. MMMM yyyy", Locale("de", "AT"))
        } else {
            SimpleDateFormat("MMMM d, yyyy", Locale.US)
        }
        val name = df.format(Date())
        bookName = name
        // Only plain books get the date as their spine title.
        if (!isDesignerCalendar && !isPrecuratedCalendar) {
            coverSpine!!.setTitle(name)
        }

        if (sharedDefaultBackground == null)
            sharedDefaultBackground =
                CALDeveloperPreferences.getColorByName(ColorUtil.hexStringForColor(-0x1))
        // Both backgrounds start as the shared white, so the covers match the pages until the user
        // picks a cover color.
        background = sharedDefaultBackground
        pngBackground = background
    }

    /**
     * Switches the JSON key names to the instant book or the calendar form; previewDesignKey is
     * not changed. It must run before loading or saving, because both read and write the book's
     * fields under these names.
     */
    fun setKeysForType(bookType: CALBookType?) {
        if (bookType == CALBookType.InstantBook) {
            creatorVersionKey = "bookClientVersion"
            idKey = "photobookID"
            bookIdKey = "book_id"
            sizeKey = "instantBookSize"
            startDateKey = "bookStartDate"
            skuKey = "bookSku"
            spiDataKey = "book_spi_data"
            calNameKey = "book_name"
            templateIdKey = "book_template_id"
            createdTimeKey = "book_created_time"
            sortKey = "kBookSortPhotoByWhat"
            socialKey = "is_social_book"
            generatedKey = "is_book_generated"
            return
        }
        creatorVersionKey = "calendarClientVersion"
        idKey = "calendarID"
        bookIdKey = "calendar_id"
        sizeKey = "calendarSize"
        startDateKey = "calendarStartDate"
        skuKey = "calendarSku"
        spiDataKey = "calendar_spi_data"
        calNameKey = "calendar_name"
        templateIdKey = "calendar_template_id"
        createdTimeKey = "calendar_created_time"
        sortKey = "kCalendarSortPhotoByWhat"
        socialKey = "is_social_calendar"
        generatedKey = "is_calendar_generated"
    }

    /** The blank-page warning to show before checkout, or null when there is none. */
    fun getBlankPageType(): TYPE_BLANKPAGE? =
        isHaveAdditionalPaidBlankPage().takeIf { it != TYPE_BLANKPAGE.TYPE_NONE }

    /** Set when a cover's layout change reset its own background to the book's white one. */
    @JvmField var coverBackgroundChanged: Boolean = false

    /** Set when the layout chooser opens for one of the book's pages. */
    @JvmField var changeLayoutPending: Boolean = false

    /** A book saved without its calendar data, which is fetched again when the book opens. */
    val needsMigration: Boolean
        get() = spiData == null

    /** A book of covers only, without month pages. */
    val coverOnly: Boolean
        get() = contentPageCount() == 0

    /** An agenda book: a social book whose captions stay editable on social templates. */
    @JvmField var isAgendaBook: Boolean = false
    /** A book made from one photo: its layouts offer the single photo first. */
    @JvmField var isSinglePhotoMode: Boolean = false
    /** Set once the rear cover was opened; later taps open its editor at once. */
    @JvmField var rearCoverClicked: Boolean = false
    /** Set for a book whose common menu leaves out page arranging (menu type 2). */
    @JvmField var preferenceStatus: Boolean = false

    /** The book's guid on the server: set while it is being fetched, and once it is known. */
    @JvmField val isFetchingGuid = AtomicBoolean(false)
    @JvmField var guid: String? = null
    @JvmField var hasGuid: Boolean = false

    /** The book has a thumbnail of its own (thumbnail_url). */
    fun isThumbnail(): Boolean = !TextUtils.isEmpty(thumbnailUrl)

    /** The front cover already holds a photo: its design was chosen, so new photos go straight in. */
    val isCoverSelected: Boolean
        get() = frontCover().hasPhotos()

    /** The front cover's design is fixed: its page or its template is locked. */
    val isCoverLocked: Boolean
        get() = frontCover().isLocked() || frontCover().getTemplate()?.isTemplateLocked == true

    /** Told when the book's pages change; the design screen listens while it shows the book. */
    @JvmField var pageChangedListener: PageChangedListener? = null
    /** Set once the design screen has opened the book. */
    @JvmField var openedInDesigner: Boolean = false
    /** Held back from the design screen; cleared when that screen resumes. */
    @JvmField var onHold: Boolean = false

    /** A reorder starts as a new, unpaid order of the same design. */
    fun resetForReorder() {
        isReorder = true
        isPaid = false
        hasAddToCart = false
    }

    /** A premade book, one with a premade id, is submitted rather than checked out. */
    val isPremade: Boolean
        get() = !TextUtils.isEmpty(premadeBookId)

    /**
     * Results of isHaveAdditionalPaidBlankPage; getBlankPageType turns TYPE_NONE into null.
     */
    enum class TYPE_BLANKPAGE {
        TYPE_NONE, TYPE_IS20PAGE_4MOREBLANK, TYPE_IS20PAGE_3LESSBLANK, TYPE_OVER20PAGE_1MOREBLANK
    }

    /**
     * Counts the pages from pages.size - 2 down to 1 that hold no photo, then compares
     * contentPageCount with bookSize. With exactly bookSize content pages, 4 or more blank pages
     * give TYPE_IS20PAGE_4MOREBLANK and 1 to 3 give TYPE_IS20PAGE_3LESSBLANK. With more content
     * pages than bookSize, any blank page gives TYPE_OVER20PAGE_1MOREBLANK. For example, 20
     * content pages for a bookSize of 20 with 2 blank pages give TYPE_IS20PAGE_3LESSBLANK.
     */
    fun isHaveAdditionalPaidBlankPage(): TYPE_BLANKPAGE {
        val pages = pages
        val blankPage = TYPE_BLANKPAGE.TYPE_NONE
        if (pages == null) {
            Log.e("WDPhotoBook", "isHaveAdditionalPaidBlankPage: pages == null")
            return blankPage
        }
        var blankCount = 0
        var i = pages.size - 2
        while (i >= 1) {
            if (pages[i] != null && !pages[i].hasPhotos()) {
                blankCount++
            }
            i--
        }
        // No blank page, or fewer content pages than bookSize, gives TYPE_NONE.
        if (contentPageCount() == bookSize) {
            if (blankCount >= 4) {
                return TYPE_BLANKPAGE.TYPE_IS20PAGE_4MOREBLANK
            }
            if (blankCount <= 3 && blankCount > 0) {
                return TYPE_BLANKPAGE.TYPE_IS20PAGE_3LESSBLANK
            }
        } else if (contentPageCount() > bookSize && blankCount >= 1) {
            return TYPE_BLANKPAGE.TYPE_OVER20PAGE_1MOREBLANK
        }
        return blankPage
    }

    /**
     * Checks only books with at least 12 content pages. The pages at indexes 13 down to 2 count as
     * blank when they hold no photo and have no template set. With 4 or more blank pages the
     * answer is true. With fewer, it is true only when a cover with photo slots is empty or partly
     * filled. The stored "pageindex_blankslot" gets -1, then 0 for a blank front cover, then the
     * rear's index, so the rear's index is kept when both covers are blank.
     */
    fun isHaveBlankPhotoSlots(): Boolean {
        val pages = pages
        if (pages == null) {
            Log.e("WDPhotoBook", "isHaveBlankPhotoSlots: pages == null")
            return false
        }
        if (contentPageCount() >= 12) {
            var blankCount = 0
            for (i in 13 downTo 2) {
                val page = pages[i]
                if (page != null && page.photos != null && page.getPhotoSlotList() != null && !page.isTemplateSet()) {
                    val size = page.photos.size
                    page.getPhotoSlotList().size
                    if (size <= 0) {
                        blankCount++
                    }
                } else {
                    Log.e(
                        "WDPhotoBook",
                        "isHaveBlankPhotoSlots--->pages.get(i) != null && pages.get(i).getAllPhotos() != null"
                    )
                }
            }
            if (blankCount < 4) {
                CALPersistData.instance().putIntString(-1, "pageindex_blankslot")
                val front = pages[0]
                var coverBlankCount: Int
                if (front != null) {
                    val photos = front.photos
                    if (front.pageType == CALPage.PageType.CoverFront && front.hasPhotoSlots()) {
                        coverBlankCount = if (photos != null && front.getPhotoSlotList() != null) {
                            val size = photos.size
                            val slotCount = front.getPhotoSlotList().size
                            // A cover counts as blank when it has no photo, or when its photo
                            // count differs from its slot count: 1 photo in 2 slots counts.
                            if (size <= 0 || size > 0 && slotCount > 0 && size != slotCount) 1 else 0
                        } else {
                            0
                        }
                        if (coverBlankCount != 0) {
                            CALPersistData.instance().putIntString(0, "pageindex_blankslot")
                        }
                    } else {
                        coverBlankCount = 0
                    }
                } else {
                    coverBlankCount = 0
                }
                val rear = pages[pages.size - 1]
                if (rear != null) {
                    val photos = rear.photos
                    if (rear.pageType == CALPage.PageType.CoverRear && rear.hasPhotoSlots()) {
                        var rearBlank: Int
                        if (photos != null && rear.getPhotoSlotList() != null) {
                            val size = photos.size
                            val slotCount = rear.getPhotoSlotList().size
                            if (size <= 0 || size > 0 && slotCount > 0 && size != slotCount) {
                                coverBlankCount++
                                rearBlank = 1
                            } else {
                                rearBlank = 0
                            }
                        } else {
                            rearBlank = 0
                        }
                        if (rearBlank != 0) {
                            CALPersistData.instance().putIntString(pages.size - 1, "pageindex_blankslot")
                        }
                    }
                }
                if (coverBlankCount <= 0) {
                    return false
                }
            }
            return true
        }
        return false
    }

    val isSquare: Boolean
        get() = bookType == CALBookType.SquareCalendar

    /**
     * Fills the book from its saved file form, in which PAGES is an array in page order. Keys are
     * read under the names set by setKeysForType; a default-constructed book has the calendar
     * names. It also clears the stored last font, color, alignment and size, so text editing
     * starts fresh for the loaded book.
     */
    fun loadFromJson(json: JSONObject) {
        bookId = json.optString(idKey)
        // A legacy "isSquare" key wins over "book_type". Otherwise book_type is read with valueOf,
        // which works because each CALBookType key equals its constant's name.
        if (json.has("isSquare")) {
            bookType = CALBookType.SquareCalendar
        } else if (json.has("book_type") && !TextUtils.isEmpty(json.optString("book_type"))) {
            bookType = CALBookType.valueOf(json.optString("book_type"))
        }
        bookVersion = if (json.isNull(creatorVersionKey) == false) {
            json.optString(creatorVersionKey, "1.6")
        } else {
            if (json.isNull("bookVersion") == false) json.optString("bookVersion") else "1.6"
        }
        dimensionVersion = if (json.isNull("dimensionVersion") == false) {
            json.optString("dimensionVersion")
        } else {
            if (CALUtils.compareBookVersion(
                    bookVersion,
                    "1.1"
                ) < 0
            ) "1.0" else "1.1"
        }
        appFullVersion = if (json.isNull("client_log_app_version_photobook_created") == false) {
            json.optString("client_log_app_version_photobook_created")
        } else {
            "-1"
        }
        revision = json.optInt("revision", 0)
        // A missing or zero creation time is replaced by the current time.
        createdTime = json.optLong(createdTimeKey, 0L)
        if (createdTime == 0L) {
            updateCreatedTime()
        }
        locale = json.optString("locale")

        bookName = json.optString(calNameKey)
        isManualRenamed =
            CALUtils.optBoolean(json, "isManualRenamed", false)
        isPaid = json.optBoolean("PAID")
        isFoilCover = json.optBoolean("is_foilcover")
        bgCategoryName = json.optString("bg_category_name")
        isReorder = json.optBoolean("is_reorder")
        sendToFriend = json.optBoolean("send_to_friend")
        if (json.has("reorder_from") && json.has("reorder_id")) {
            reorderId = json.optString("reorder_id")
            reorderFrom = ReOrderFrom.valueOf(json.optString("reorder_from"))
        }
        isDesignerCalendar = json.optBoolean("is_designer_calendar")
        isPrecuratedCalendar = json.optBoolean("is_precurated_calendar")
        isSocial = json.optBoolean(socialKey)
        isCopyOrder = json.optBoolean("is_copyorder")
        hasAddToCart = json.optBoolean("has_add_to_cart")
        isSelfService = json.optBoolean("is_selfservice")
        isBookFullBleed = json.optBoolean("book_full_bleed")
        photobookIdOld = json.optString("photobookIDOld")
        premadeBookId = json.optString("premade_book_id")
        reorderBookId = json.optString("reorder_book_id")
        sortPhotoBy = json.optInt(sortKey)
        previewUrl = json.optString("book_preview_url")
        isTempCoverUploaded = json.optBoolean("is_temp_cover_uploaded")
        isCartAbandonUploaded = json.optBoolean("is_cart_abandon_uploaded")
        cartAbandonPhotoId = if (json.has("cart_abandon_uploaded_photo_id")) {
            json.optString("cart_abandon_uploaded_photo_id")
        } else {
            null
        }
        currentPageIndex = json.optInt("currentPageIndex")
        bookSize = json.optInt(sizeKey)
        startDate = CALStartDate.fromJSON(json.optJSONObject(startDateKey))
        sku = CALSKU.fromJson(json.optJSONObject(skuKey))
        holidayData =
            CalendarHolidayData.fromJson(json.optJSONObject("enabled_holidays"), false)
        sundayStart = json.optBoolean("sundayStart", CALDeveloperPreferences.getSundayStartDefault())
        hasPreviewDesign = json.optBoolean(previewDesignKey)
        // Pending size-page choices are restored only for the parts that were saved.
        val backupOpt = json.optJSONObject("backup_calendar_options")
        if (backupOpt != null) {
            val sdOpts = backupOpt.optJSONObject(startDateKey)
            if (sdOpts != null) {
                backupStartDate = CALStartDate.fromJSON(sdOpts)
            }
            val skuOpt = backupOpt.optJSONObject(skuKey)
            if (skuOpt != null) {
                backupSku = CALSKU.fromJson(skuOpt)
            }
            val hdhOpt = backupOpt.optJSONObject("enabled_holidays")
            if (hdhOpt != null) {
                backupHolidays = CalendarHolidayData.fromJson(hdhOpt, false)
            }
        }
        spiData = json.optJSONObject(spiDataKey)
        holidaySlot = json.optJSONObject("holiday_slot")
        templateId = json.optString(templateIdKey)

        cartItemId = json.optString("sa_calendar_cart_item_id")
        isGenerated = json.optBoolean(generatedKey)
        onLineCustomizeData = json.optJSONObject("online_customize_data")
        isOnlineHolidayChanged = JSONUtil.optBoolean(json, "online_online_holiday_changed", false)
        val socialDetailOpt = json.optJSONObject("social_book_detail_options")
        if (socialDetailOpt != null) {
            socialLike = socialDetailOpt.optBoolean("like")
            socialComments = socialDetailOpt.optBoolean("comments")
            socialLocation = socialDetailOpt.optBoolean("location")
            socialDate = socialDetailOpt.optBoolean("date")
        }

        // parseString resolves the saved name, and a null result falls back to white. The cover's
        // png_color falls back to the book background in the same way.
        background = CALBackgroundBase.parseString(
            json.optString("bkgnd_color"),
            isDesignerCalendar,
            isPrecuratedCalendar
        )
        if (background == null) {
            background = CALBackgroundColor(ColorUtil.hexStringForColor(-0x1))
        }
        var pngBack: CALBackgroundBase? =
            CALBackgroundBase.parseString(json.optString("png_color"), isDesignerCalendar, isPrecuratedCalendar)
        if (pngBack == null) {
            pngBack = background
        }

        pngColorSet = json.optBoolean("png_color_set")
        coverColorManuallySet = json.optBoolean("cover_color_manually_set", false)

        val array = json.optJSONArray("PAGES")
        this.pages.clear()
        // Set when any month page in the array was saved without png_color.
        var hasEmptyMonth = false
        val pageCount = array?.length() ?: 0
        for (i in 0 until pageCount) {
            val page = CALPage.allocWDPageByPageType(array!!.optJSONObject(i), this)
            page.setPhotoBook(this)
            this.pages.add(page)
            if (page.pageType == CALPage.PageType.CoverFront) {
                val templateCover =
                    CALBookTemplateManager.findTemplateExact(page.templateId, isDesignerCalendar, isPrecuratedCalendar)
                isFoilCover = templateCover != null && templateCover.isFoil()
            }
            if (page.pageType == CALPage.PageType.Page && !hasEmptyMonth) {
                hasEmptyMonth = !array.optJSONObject(i).has("png_color")
            }
        }
        // Covers get the saved cover color first. If a month page lacks its own color, the cover
        // is reset to the book background unless either flag marks a chosen color, and all
        // captions are recolored.
        setPngBackground(pngBack)
        if (hasEmptyMonth) {
            if (!pngColorSet && !coverColorManuallySet) {
                setPngBackground(this.background)
            }
            updateCaptionColors(false)
        }

        isCoverSpineSet = json.optBoolean("is_coverspine_set")

        val coverSpineObj = json.optJSONObject("coverSpine")

        if (coverSpineObj != null) {
            val font = CALFontManagerForPage.getInstance().findFont(
                coverSpineObj.optString(
                    "face",
                    "Playfair"
                )
            )
            coverSpine!!.font = font
            coverSpine!!.setTitle(coverSpineObj.optString("str"))
            coverSpine!!.setAuthor(coverSpineObj.optString("refer_str"))
            coverSpine!!.color = coverSpineObj.optString("color")
        } else {
            // Without spine data, a default spine titled with the book name is made.
            coverSpine = CALCoverSpine()
            coverSpine!!.setTitle(bookName)
            coverSpine!!.setAuthor(bookName)
        }
        designId = json.optString("design_id")
        // A missing "book_theme" gives an empty string, which GSON parses as null.
        themeItem = GSONUtil.getGsonInstance()
            .fromJson<ThemeListItem>(json.optString("book_theme"), ThemeListItem::class.java)

        if (json.has("print")) {
            printType =
                PrintType.fromString(json.optString("print"))
        }
        if (json.has("printQuantity")) {
            printQuantity = json.optInt("printQuantity")
        }
        if (json.has("thumbnail_url")) {
            thumbnailUrl = json.optString("thumbnail_url")
        }
        if (json.has("preview_guid")) {
            previewGuid = json.optString("preview_guid")
        }

        // Cart items are loaded from the database only now, after bookId has been read.
        loadCartItems()
        upsellings.clear()
        val upsellArray = json.optJSONArray("upsellings")
        if (upsellArray != null) {
            for (i in 0 until upsellArray.length()) {
                var upsell: String?
                try {
                    upsell = upsellArray.getString(i)
                } catch (e: JSONException) {
                    LoggerUtil.logException("exception:", e)
                    upsell = null
                }
                if (!TextUtils.isEmpty(upsell)) {
                    upsellings.add(upsell!!)
                }
            }
        }

        socialBookSource = json.optJSONObject("social_book_source")

        if (json.has("index")) {
            index = json.optInt("index", -1)
        }

        if (json.has("is_post_upsell")) {
            isPostUpsell = CALUtils.optBoolean(json, "is_post_upsell", false)
        }

        if (json.has("is_post_upsell_upgrade")) {
            isPostUpsellUpgrade =
                CALUtils.optBoolean(json, "is_post_upsell_upgrade", false)
        }

        if (json.has("upgrade")) {
            upgradeJson = json.optJSONObject("upgrade")
        }

        userImportAction = json.optInt("user_import_action")

        CALPersistData.instance().remove("last_font")
        CALPersistData.instance().remove("last_color")
        CALPersistData.instance().remove("last_align")
        CALPersistData.instance().remove("last_size")
    }

    /**
     * Rebuilds cartItems from the photo_item rows of this bookId. Each row names an item file in
     * internal storage; a file that fails to load, or repeats an itemId already added, is skipped.
     * The cursor is closed even when loading throws.
     */
    fun loadCartItems() {
        val items = cartItems
        items.clear()
        val cursor = CALPhotoBookDBManager.getInstance().dbHelper.readableDatabase.query(
            "photo_item",
            CALPhotoBookDBManager.itemColumns,
            "book_uuid = ? ",
            arrayOf(
                bookId
            ),
            null,
            null,
            null
        )
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    val itemName = CALPhotoItem.getPhotoItemFileName(
                        cursor.getString(0),
                        cursor.getString(1)
                    )
                    // Each item is created with this book's version and id before it is loaded
                    // from its file.
                    val item = CALPhotoItem(bookVersion!!, bookId)
                    // skip duplicated records
                    if (item.loadFromInternalStorage(itemName) && !containsPhotoId(
                            items,
                            item.itemId
                        )
                    ) {
                        items.add(item)
                    }
                }
            } finally {
                cursor.close()
            }
        }
    }

    /**
     * Fills this book as an instant book from order JSON keyed by page name, then places the
     * picked photos and applies their edits. The pages end up as front cover, CoverFrontBack,
     * content pages in PageNameLengthComparator's order, AddPage, CoverRearBack and, when BACK
     * exists, the rear cover. JSON errors are logged and leave the book partly filled.
     */
    fun loadWithInstantBookJSON(
        bookId: String?,
        json: JSONObject,
        itemList: ArrayList<Any>,
        instantPhotoIDToMeta: LinkedHashMap<String?, PhotoEditHelperBase.ImageMeta?>,
        instantPhotoIDToOnlineItems: LinkedHashMap<String, Any>
    ) {
        val type = CALBookType.InstantBook
        try {
            bookType = type
            // The keys must switch before socialKey is read below.
            setKeysForType(type)
            this.bookId = bookId
            bookVersion = "1.6"
            dimensionVersion = CALPhotoBookManager.getDimensionVersion(json)
            revision = json.optInt("revision", 0)
            updateCreatedTime()

            bookName = json.optString("book_name")
            locale = json.optString("locale")
            isFoilCover = json.optBoolean("is_foilcover")
            isManualRenamed =
                CALUtils.optBoolean(json, "isManualRenamed", false)
            isSocial = json.optBoolean(socialKey)
            sendToFriend = json.optBoolean("send_to_friend")
            index = json.optInt("index", -1)

            val bgColor: String? = json.optString("bkgnd_color")
            if (!bgColor.isNullOrEmpty()) {
                background = when {
                    bgColor.startsWith("#") -> {
                        CALBackgroundColor(bgColor)
                    }
                    bgColor.startsWith("theme_") -> {
                        CALDeveloperPreferences.getThemeByName(bgColor)
                    }
                    else -> {
                        CALDeveloperPreferences.getPatternByName(bgColor)
                    }
                }
                if (background == null) {
                    background = CALBackgroundColor(ColorUtil.hexStringForColor(-0x1))
                }
            } else {
                background = CALBackgroundColor(ColorUtil.hexStringForColor(-0x1))
            }

            val jsonAry = json.getJSONObject("PAGES")
            val pagesKeys = jsonAry.keys()
            pages.clear()
            CALBackgroundColor(ColorUtil.hexStringForColor(-0x1))
            val jsonCover =
                jsonAry.getJSONObject(CAL_PAGE_TYPE_COVER_FRONT_KEY)
            coverName = jsonCover.optString("name")
            val coverPage = CALPage.allocWDPageByPageType(jsonCover, this)
            var pngBackground: CALBackgroundBase?
            val pngColor: String? = jsonCover.optString("png_color")
            if (!pngColor.isNullOrEmpty()) {
                pngBackground = if (pngColor.startsWith("#")) {
                    CALBackgroundColor(pngColor)
                } else {
                    CALDeveloperPreferences.getPatternByName(pngColor)
                }
                if (pngBackground == null) {
                    pngBackground = CALBackgroundColor(ColorUtil.hexStringForColor(-0x1))
                }
                val background = background
                if (background!!.type == CALBackgroundBase.Type.THEME) {
                    pngColorSet =
                        pngBackground != (background as CALBackgroundTheme).coverBackground
                } else {
                    pngColorSet = pngBackground != background
                }
            } else {
                pngBackground = background
                pngColorSet = false
            }
            coverColorManuallySet = pngColorSet
            coverPage.setPhotoBook(this)
            pages.add(coverPage)
            addPage(CALPage.PageType.CoverFrontBack, 0)

            val items = ArrayList<String>()
            while (pagesKeys.hasNext()) {
                items.add(pagesKeys.next())
            }
            Collections.sort(items, PageNameLengthComparator())
            var hasEmptyMonth = false
            for (i in items.indices) {
                val key = items[i]
                if (key.compareTo(CAL_PAGE_TYPE_COVER_FRONT_KEY, true) != 0
                    && key.compareTo(CAL_PAGE_TYPE_COVER_REAR_KEY, true) != 0
                ) {
                    val pageJson = jsonAry.getJSONObject(key)
                    if (!hasEmptyMonth) {
                        hasEmptyMonth = !pageJson.has("png_color")
                    }
                    val page = CALPage.allocWDPageByPageType(pageJson, this)
                    page.setPhotoBook(this)
                    page.onlineTemplateId = pageJson.optString("template", null)
                    pages.add(page)
                }
            }
            // bookType was set to InstantBook above, so the AddPage is added here.
            if (bookType == type) {
                addPage(CALPage.PageType.AddPage, 0)
            }
            addPage(CALPage.PageType.CoverRearBack, 0)

            // BACK is optional here, unlike COVER; without it the last page is CoverRearBack, and
            // rearCover() returns that page.
            val footerJson = jsonAry.optJSONObject(CAL_PAGE_TYPE_COVER_REAR_KEY)
            if (footerJson != null) {
                val footerPage = CALPage.allocWDPageByPageType(footerJson, this)
                footerPage.onlineTemplateId = footerJson.optString("template", null)
                pages.add(footerPage)
            }
            setPngBackground(pngBackground)

            if (hasEmptyMonth) {
                updateCaptionColors(false)
            }

            isCoverSpineSet = json.optBoolean("is_coverspine_set")

            val coverSpineObj = json.optJSONObject("coverSpine")

            if (coverSpineObj != null) {
                val font = CALFontManagerForPage.getInstance().findFont(
                    coverSpineObj.optString(
                        "face",
                        "Playfair"
                    )
                )
                coverSpine!!.font = font
                coverSpine!!.setTitle(coverSpineObj.optString("str"))
                coverSpine!!.setAuthor(coverSpineObj.optString("refer_str"))
                coverSpine!!.color = coverSpineObj.optString("color")
            } else {
                coverSpine!!.setTitle(null)
                coverSpine!!.setAuthor(null)
            }

            // PhotoSelectionHandler handles each picked photo together with the online items by
            // id. After that, each placed photo gets its edit meta, looked up by photoId.
            itemList.forEach(PhotoSelectionHandler(this, instantPhotoIDToOnlineItems))
            for (page in pages) {
                for (photo in page.photos) {
                    val meta = instantPhotoIDToMeta[photo.photoId]
                    if (meta != null) {
                        photo.setImageMeta(meta, true)
                    }
                }
            }
        } catch (e: JSONException) {
            CALMyLog.sendExceptionToGA(e)
            LoggerUtil.logException("exception:", e)
        }
    }

    /**
     * Turns each order item into a Photo and, when the item has a slot, adds it as an uploaded
     * photo item using the item's itemUploadTime and guid. "facebook" and "instagram" map to their
     * sources, and any other source to JallaTor. For reorders each missing part is reported as a
     * "Premade Book" event, but an item that has only its urls missing is still added.
     */
    fun loadPhotos(items: JSONArray?, isReOrder: Boolean) {
        val eventValue = 1L
        if (items != null) {
            for (i in 0 until items.length()) {
                val item = items.optJSONObject(i)
                if (item != null) {
                    val photo = Photo()
                    photo.id = item.optString("itemID")
                    val source = item.optString("itemSource")
                    if ("facebook".equals(source, ignoreCase = true)) {
                        photo.from = Source.Facebook
                    } else if ("instagram".equals(source, ignoreCase = true)) {
                        photo.from = Source.Instagram
                    } else {
                        photo.from = Source.JallaTor
                    }
                    try {
                        // A width or height that does not parse is logged and leaves the Photo's
                        // default value.
                        photo.width = Integer.valueOf(item.optString("w"))
                        photo.height = Integer.valueOf(item.optString("h"))
                    } catch (e: NumberFormatException) {
                        LoggerUtil.logException("exception:", e)
                    }

                    val urlsJson = item.optJSONObject("urls")
                    if (urlsJson != null) {
                        // "ms" serves as both the full and the low-resolution path, and "s" is the
                        // thumbnail.
                        photo.path = urlsJson.optString("ms")
                        photo.lowResPath = urlsJson.optString("ms")
                        photo.thumbPath = urlsJson.optString("s")
                        if (isReOrder) {
                            if (TextUtils.isEmpty(photo.path)) {
                                CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Premade Book", "downloadBook-error", "ms urls == null!", eventValue)
                            } else if (TextUtils.isEmpty(photo.thumbPath)) {
                                CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Premade Book", "downloadBook-error", "s urls == null!", eventValue)
                            }
                        }
                    } else if (isReOrder) {
                        CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Premade Book", "downloadBook-error", "urls == null!", eventValue)
                    }
                    // The creation date comes from kPhotoCreateDate, then photoCreateTime,
                    // otherwise the current time; an unparsable value is logged and leaves the
                    // default.
                    var timestamp = item.optString("kPhotoCreateDate")
                    if (TextUtils.isEmpty(timestamp)) {
                        timestamp = item.optString("photoCreateTime")
                    }
                    if (TextUtils.isEmpty(timestamp)) {
                        photo.timestamp = System.currentTimeMillis()
                    } else {
                        try {
                            photo.timestamp = CALUtils.getFormatDateTimeStamp(timestamp)
                        } catch (e: Exception) {
                            LoggerUtil.logException("exception:", e)
                        }
                    }
                    photo.likesCount = item.optInt("kFBYPhotolikeCount")
                    photo.comment = item.optString("kFBYPhotoCaption")
                    val location: String? = item.optString("kFBYPhotolocation")
                    photo.location = location?.trim()
                    photo.latestmodifieditemstamp = System.currentTimeMillis()

                    // Items without a slot are not placed; for reorders this is reported.
                    if (!item.isNull("slot")) {
                        this.addPhotoItem(true, null, photo, item)
                    } else if (isReOrder) {
                        CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Premade Book", "downloadBook-error", "slot == null!", eventValue)
                    }
                } else if (isReOrder) {
                    CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Premade Book", "downloadBook-error", "item == null!", eventValue)
                }
            }
        } else if (isReOrder) {
            CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Premade Book", "downloadBook-error", "items == null!", eventValue)
        }
    }

    /** Refreshes every page of the book. */
    fun refreshPages() {
        refreshPagesInRange(0, pageCountForDisplay() - 1)
    }

    /**
     * Recolors the captions on display indexes between the two bounds, given in either order;
     * indexes outside the book give null pages and are skipped. For example, (5, 2) covers indexes
     * 2 to 5.
     */
    fun refreshPagesInRange(startOffset: Int, endOffset: Int) {
        for (i in Math.min(startOffset, endOffset)..Math.max(startOffset, endOffset)) {
            val page = this.pageForIndex(i)
            page?.refreshCaptionColors()
        }
    }

    /**
     * When the pages hold photo items and no cart item is selected, cartItems is replaced by the
     * items placed on the pages, so the cart matches the pages.
     */
    fun syncCartItems() {
        val cartItems = cartItems
        val allItems = Vector<CALPhotoItem>(getAllPhotoItems())
        if (!allItems.isEmpty() && !cartItems.any { it.selected }) {
            cartItems.clear()
            cartItems.addAll(allItems)
        }
    }

    /**
     * Finds the cart item whose itemId equals the photo id, or makes one from the photo; an empty
     * id is replaced by an MD5 hash of the path and reported. A new item is added under the book's
     * lock only when no item has the same itemId, then stored in its file and in the photo_item
     * table. The target photo, if given, points at the item, and the photo is queued for face
     * detection in every case.
     */
    fun addJallaTorPhoto(target: CALPhoto?, photo: Photo): CALPhotoItem {
        var cartItem = findItemById(photo.id)
        if (cartItem == null) {
            cartItem = CALPhotoItem(bookVersion!!, bookId)
            val id = photo.id
            cartItem.itemId = id
            if (id == null || TextUtils.isEmpty(id)) {
                cartItem.itemId = FBYMD5Utils.getStringHash(photo.path)
                try {
                    if (TextUtils.isEmpty(photo.id)) {
                        CALTrackerHelper.sendEvent(
                            AppInfo.getApplication(),
                            "Empty photo id",
                            "WDPhotoBook - addJallaTorPhoto",
                            "account=" + CALPreference.getInstallID() + ", cartID=" + CALPBCart.getInstance().cartGuid + photo.path,
                            1L
                        )
                    }
                } catch (e: Exception) {
                    LoggerUtil.logException("exception:", e)
                }
            }
            cartItem.uri = photo.path
            cartItem.source = Source.JallaTor
            cartItem.fallbackUri = photo.lowResPath
            cartItem.thumbnail = photo.thumbPath
            cartItem.imageWidth = photo.width
            cartItem.imageHeight = photo.height
            cartItem.createdTime = photo.timestamp
            cartItem.fileSize = photo.size
            cartItem.md5 = photo.checkSum
            // The check and the add share one lock, so two threads adding the same itemId cannot
            // both insert it.
            synchronized(this) {
                if (!containsPhotoId(
                        cartItems,
                        cartItem.itemId
                    )
                ) {
                    cartItems.add(cartItem)
                    if (cartItem.saveToInternalStorage()) {
                        CALPhotoBookDBManager.getInstance().replacePhotoItem(bookId!!, cartItem)
                    } else {
                        CALMyLog.error("can't create cart item cache file with carititem:" + cartItem.uri)
                    }
                }
            }
        }

        if (null != target) {
            target.setPhotoId(cartItem.itemId)
        }
        CALPBFaceDetectController.getInstance().queueDetection(photo)

        return cartItem
    }

    /**
     * For books of 20 or more content pages, collects plain pages with no photos and no template
     * set, from pages.size - 4 down to 2, so later pages come first. It removes them until 20
     * content pages remain. For example, 22 content pages with 3 blank pages lose the two latest
     * blank ones. Each removal saves the book.
     */
    fun removeAdditionalPaidBlankPage() {
        val pages = this.pages
        if (pages == null) {
            Log.e("WDPhotoBook", "removeAdditionalPaidBlankPage: pages == null")
            return
        }
        val blankPages = ArrayList<CALPage>()
        if (contentPageCount() >= 20) {
            var i = pages.size - 4
            while (i > 1) {
                val page = pages[i]
                if (page != null && page.pageType == CALPage.PageType.Page
                    && page.photos != null && page.photos.size <= 0 && !page.isTemplateSet()
                ) {
                    blankPages.add(page)
                }
                i--
            }
        }

        if (blankPages.size > 0) {
            var i = 0
            while (i < blankPages.size && contentPageCount() > 20) {
                removePage(blankPages[i])
                i++
            }
        }
    }

    /**
     * Inserts a new plain page just before the rear cover. createPage gets the rear's index as
     * listIndex, which designer books use to pick the month template.
     */
    fun addPageAt(toIndex: Int): CALPage {
        val pages = pages
        val index = this.lastPageIndex(toIndex)
        val page = createPage(
            CALPage.PageType.Page,
            index,
            false,
            false
        )
        pages.add(this.lastPageIndex(toIndex), page)
        if (!isDesignerCalendar && !isPrecuratedCalendar) {
            page.setBackground(background)
        }
        return page
    }

    /**
     * Removes only plain pages; covers and back pages are left as they are. Captions from the
     * page's old display index to the end are recolored, and then the book is saved.
     */
    fun removePage(page: CALPage) {
        val pages = pages
        if (page.pageType == CALPage.PageType.Page) {
            val range = pageIndexOf(page)
            pages.remove(page)
            refreshPagesInRange(range, pages.size - 1)

            this.saveBook()
        }
    }

    /**
     * Adds one page through addPagesHelper at the rear cover's index and saves. A book with one
     * page or none logs and stops.
     */
    fun addPages() {
        val helper = addPagesHelper
        val book = helper.book
        val pages = book.pages
        val toIndex = book.lastPageIndex(-1)

        if (toIndex <= 0) {
            Log.e("CALBookAddPagesHelper", "addPages--->indexResult <= 0")
            return
        }
        helper.addPages(1, toIndex, pages, false)

        book.saveBook()
    }

    /**
     * Takes the item's photos off every page, clears the slot caches of covers left empty, removes
     * the item from the cart, cancels its upload and saves. Returns the index of the first page
     * that held the item, or -1.
     */
    fun removeCartItem(item: CALPhotoItem): Int {
        val pages = pages
        var rangeMax = -1
        for (i in 0 until pages.size) {
            val page: CALPage = pages[i]
            val photos = page.photos
            var j = 0
            while (j < photos.size) {
                val photoId = photos[j].photoId
                if (photoId != null && photoId == item.itemId) {
                    page.removePhoto2(photos[j])
                    val pageType = page.pageType
                    if ((pageType == CALPage.PageType.CoverFront || pageType == CALPage.PageType.CoverRear)
                        && !page.hasPhotos()
                    ) {
                        page.clearSlotCaches()
                    }
                    if (rangeMax == -1) {
                        rangeMax = i
                    }
                }
                j++
            }
        }
        cartItems.remove(item)
        ImageUploadManager.cancelTask(AppInfo.getApplication(), item.toUploadPhoto().photoID)
        saveBook()
        return rangeMax
    }

    /**
     * Finds or creates the cart item for a photo. markUploaded means the photo came from an order:
     * its id is kept as the itemId, itemJson's upload time and guid mark it uploaded, and face
     * detection is skipped. Caption, likes and location are refreshed even for an existing item.
     */
    fun addPhotoItem(
        markUploaded: Boolean,
        target: CALPhoto?,
        photo: Photo,
        itemJson: JSONObject?
    ): CALPhotoItem {
        val from = photo.from
        val filePath = if (from == Source.Dropbox) photo.path else photo.path
        val fallBackUri =
            if (from != Source.Local && from != Source.Dropbox && from != Source.DropboxListAll) photo.pathFallBack else null
        // Local photos use their own path for both the low-resolution image and the thumbnail.
        val lowResUri = if (from == Source.Local) photo.path else photo.lowResPath
        val thumbnailUrl = if (from == Source.Local) photo.path else photo.thumbPath
        // Existing items are found by photoId, while addJallaTorPhoto matches on itemId.
        var cartItem = findItemByPhotoId(photo.id)
        if (cartItem == null) {
            cartItem = CALPhotoItem(bookVersion!!, bookId)
            // A new pick gets its id from getItemIDByPhoto; an empty id is replaced by an MD5 hash
            // of the file path and reported.
            val itemId = if (markUploaded) photo.id else CALPhotoItem.getItemIDByPhoto(photo)
            cartItem.itemId = itemId
            if (itemId == null || TextUtils.isEmpty(itemId)) {
                cartItem.itemId = FBYMD5Utils.getStringHash(filePath)
                try {
                    if (TextUtils.isEmpty(itemId)) {
                        CALTrackerHelper.sendEvent(
                            AppInfo.getApplication(),
                            "Empty photo id",
                            "WDPhotoBook - addPhoto",
                            "account=" + CALPreference.getInstallID() + ", cartID=" + CALPBCart.getInstance().cartGuid + filePath,
                            1L
                        )
                    }
                } catch (ex: Exception) {
                    LoggerUtil.logException("exception:", ex)
                }
            }
            cartItem.uri = filePath
            cartItem.fallbackUri = fallBackUri
            cartItem.photoId = photo.id
            cartItem.photoName = photo.name
            cartItem.source = photo.from
            cartItem.fallbackUri = lowResUri
            cartItem.thumbnail = thumbnailUrl
            cartItem.imageWidth = photo.width
            cartItem.imageHeight = photo.height
            cartItem.createdTime = photo.timestamp
            cartItem.fileSize = photo.size
            cartItem.md5 = photo.checkSum
            cartItem.latestModifiedTime = photo.latestmodifieditemstamp
            cartItem.orientation = photo.orientation
            cartItem.clientOrientation = photo.tag_orientation
            cartItem.uploadTag = photo.mimeType

            // Only order items carry upload data to copy.
            if (markUploaded && itemJson != null) {
                cartItem.uploadCompleted = true
                cartItem.uploadTime = itemJson.optString("itemUploadTime")
                cartItem.guid = itemJson.optString("guid")
            }

            // The check and the add share one lock, as in addJallaTorPhoto, so a duplicate itemId
            // is never inserted.
            synchronized(this) {
                if (!containsPhotoId(
                        cartItems,
                        cartItem.itemId
                    )
                ) {
                    cartItems.add(cartItem)
                    if (cartItem.saveToInternalStorage()) {
                        CALPhotoBookDBManager.getInstance().replacePhotoItem(bookId!!, cartItem)
                    } else {
                        CALMyLog.error("can't create cart item cache file with carititem:" + cartItem.uri)
                    }
                }
            }
        }
        // strip leading line breaks from the caption
        var comment = photo.comment
        // For example, "\n\nBeach" becomes "Beach"; other leading whitespace is kept.
        while (!TextUtils.isEmpty(comment) && comment!!.startsWith("\n")) {
            comment = comment.replaceFirst("\n", "")
        }
        cartItem.comment = comment
        cartItem.likesCount = photo.likesCount
        cartItem.location = photo.location
        if (target != null) {
            target.setPhotoId(cartItem.itemId)
        }
        if (!markUploaded) {
            CALPBFaceDetectController.getInstance().queueDetection(photo)
        }
        return cartItem
    }

    /**
     * Puts page in place of the page at index; both must have the same type, and on a mismatch the
     * event is reported and nothing changes. For a rear cover with an odd page count the index
     * moves up one, so 15 pages and index 13 replace pages[14]. When the old layout held one
     * photo, its template key becomes the new page's lastTemplateId. Errors are logged.
     */
    fun replaceWithNewPage(page: CALPage, index: Int) {
        var index = index
        val pages = pages
        try {
            if (pages != null) {
                if (page.pageType == CALPage.PageType.CoverRear && pages.size % 2 == 1) {
                    index += 1
                }
                if (pages[index].pageType != page.pageType) {
                    CALTrackerHelper.sendEvent(
                        AppInfo.getApplication(),
                        "Cover_Page mess",
                        "WDPhotoBook-replaceWithNewPage",
                        "book=" + bookId + ", " + CALPreference.getInstallID(),
                        1L
                    )
                    return
                }
                val layout = pages.removeAt(index).getTemplate()
                if (layout != null && layout.photoCount == 1) {
                    page.lastTemplateId = layout.getTemplateKey()
                }
                pages.add(index, page)
            }
            this.saveBook()
        } catch (e: Exception) {
            LoggerUtil.logException("exception:", e)
        }
    }

    /**
     * Adds a picked photo as a cart item by its source and points target at it. A Local photo
     * returns early without setting the item's bookId. JallaTor photos go through
     * addJallaTorPhoto, and DropboxListAll is changed to Dropbox on the photo itself before the
     * item is added.
     */
    fun addPhotoToBook(target: CALPhoto?, bookId: String?, photo: Photo): CALPhotoItem {
        val from = photo.from
        if (from == Source.Local) {
            val cartItem = addPhotoItem(false, target, photo, null)
            cartItem.setPhotoId(photo.id)
            return cartItem
        }
        val cartItem: CALPhotoItem
        if (from == Source.JallaTor) {
            cartItem = addJallaTorPhoto(target, photo)
        } else if (from != Source.Dropbox && from != Source.DropboxListAll) {
            cartItem = addPhotoItem(false, target, photo, null)
        } else {
            if (from == Source.DropboxListAll) {
                photo.from = Source.Dropbox
            }
            cartItem = addPhotoItem(false, target, photo, null)
        }
        cartItem.bookId = bookId
        cartItem.setPhotoId(photo.id)
        return cartItem
    }

    /**
     * Writes the whole book as JSON to its file through an atomic save and returns that JSON.
     * Calendar settings (size, start date, sku, week start, holidays, backups, calendar data and
     * customize data) are written only for rectangle calendars. Backgrounds are stored by name. A
     * failed write or a JSON error is reported as an event, and the JSON built so far is returned.
     */
    fun saveBook(): JSONObject {
        val eventValue = 1L
        val book = JSONObject()
        try {
            book.put(idKey, bookId)
            book.put(creatorVersionKey, bookVersion)
            book.put("dimensionVersion", dimensionVersion)
            book.put("client_log_app_version_photobook_created", appFullVersion)
            book.put("revision", revision)
            book.put(createdTimeKey, createdTime)
            book.put("locale", locale)
            book.put(calNameKey, bookName)
            book.put(idKey, bookId)
            book.put(previewDesignKey, hasPreviewDesign)

            // Square calendars and instant books skip this block.
            if (bookType == CALBookType.RectangleCalendar) {
                book.put(sizeKey, bookSize)
                book.put(startDateKey, startDate!!.toJSON())
                book.put(skuKey, CALSKU.toJson(sku))
                book.put("sundayStart", sundayStart)

                val holidayData = holidayData
                if (holidayData != null) {
                    book.put("enabled_holidays", holidayData.toJSON())
                }

                if (backupSku != null || backupHolidays != null || backupStartDate != null) {
                    val bcOpts = JSONObject()
                    val backupSku = backupSku
                    if (backupSku != null) {
                        bcOpts.put(skuKey, CALSKU.toJson(backupSku))
                    }
                    val backupStartDate = backupStartDate
                    if (backupStartDate != null) {
                        bcOpts.put(startDateKey, backupStartDate.toJSON())
                    }
                    val backupHolidays = backupHolidays
                    if (backupHolidays != null) {
                        bcOpts.put("enabled_holidays", backupHolidays.toJSON())
                    }
                    book.put("backup_calendar_options", bcOpts)
                }

                if (spiData != null) {
                    book.put(spiDataKey, spiData)
                }
                if (holidaySlot != null) {
                    book.put("holiday_slot", holidaySlot)
                }
                if (onLineCustomizeData != null) {
                    book.put("online_customize_data", onLineCustomizeData)
                }
                book.put("online_online_holiday_changed", isOnlineHolidayChanged)
            }

            if (templateId != null) {
                book.put(templateIdKey, templateId)
            }

            val background = background
            if (background != null) {
                // Ordinals 0, 1 and 2 are cast to color, pattern and theme; a color or pattern
                // saves its name, a theme its themeName, and loadFromJson parses that name back.
                when (background.type.ordinal) {
                    0 -> book.put("bkgnd_color", (background as CALBackgroundColor).name)
                    1 -> book.put("bkgnd_color", (background as CALBackgroundPattern).name)
                    2 -> book.put("bkgnd_color", (background as CALBackgroundTheme).themeName)
                }
            }

            val pngBackground = pngBackground
            if (pngBackground != null) {
                when (pngBackground.type.ordinal) {
                    0 -> book.put("png_color", (pngBackground as CALBackgroundColor).name)
                    1 -> book.put("png_color", (pngBackground as CALBackgroundPattern).name)
                    2 -> book.put("png_color", (pngBackground as CALBackgroundTheme).themeName)
                }
            }
            book.put("png_color_set", pngColorSet)
            book.put("cover_color_manually_set", coverColorManuallySet)

            book.put("PAID", isPaid)
            book.put("is_foilcover", isFoilCover)
            book.put("bg_category_name", bgCategoryName)
            book.put("is_reorder", isReorder)
            book.put("send_to_friend", sendToFriend)
            if (reorderFrom != null && reorderId != null) {
                book.put("reorder_id", reorderId)
                book.put("reorder_from", reorderFrom!!.key)
            }

            book.put(socialKey, isSocial)
            book.put("is_designer_calendar", isDesignerCalendar)
            book.put("is_precurated_calendar", isPrecuratedCalendar)
            book.put("is_temp_cover_uploaded", isTempCoverUploaded)

            book.put("is_cart_abandon_uploaded", isCartAbandonUploaded)
            book.put("cart_abandon_uploaded_photo_id", cartAbandonPhotoId)
            book.put("book_preview_url", previewUrl)

            book.put("is_copyorder", isCopyOrder)
            book.put("has_add_to_cart", hasAddToCart)
            book.put("is_selfservice", isSelfService)
            book.put("book_full_bleed", isBookFullBleed)
            book.put("currentPageIndex", currentPageIndex)

            // social_book_source is written only when it has at least one key.
            if (socialBookSource != null && socialBookSource!!.length() > 0) {
                book.put("social_book_source", socialBookSource)
            }

            book.put(sortKey, sortPhotoBy)
            if (isSocial) {
                val socialBookDetailOptions = JSONObject()
                socialBookDetailOptions.put("like", socialLike)
                socialBookDetailOptions.put("comments", socialComments)
                socialBookDetailOptions.put("location", socialLocation)
                socialBookDetailOptions.put("date", socialDate)
                book.put("social_book_detail_options", socialBookDetailOptions)
            }

            if (!TextUtils.isEmpty(photobookIdOld)) {
                book.put("photobookIDOld", photobookIdOld)
            }
            if (!TextUtils.isEmpty(premadeBookId)) {
                book.put("premade_book_id", premadeBookId)
            }
            if (!TextUtils.isEmpty(reorderBookId)) {
                book.put("reorder_book_id", reorderBookId)
            }

            val pagesArray = JSONArray()
            for (page in pages) {
                // Pages are written in list order with toJson2(true), and loadFromJson reads them
                // back by position.
                pagesArray.put(page.toJson2(true))
            }
            book.put("PAGES", pagesArray)
            if (printType != null) {
                book.put("print", printType!!.key)
            }
            if (printQuantity >= 0) {
                book.put("printQuantity", printQuantity)
            }
            if (!TextUtils.isEmpty(thumbnailUrl)) {
                book.put("thumbnail_url", thumbnailUrl)
            }
            if (!TextUtils.isEmpty(previewGuid)) {
                book.put("preview_guid", previewGuid)
            }

            // The type's key, read back with valueOf by loadFromJson.
            book.put("book_type", bookType!!.key)
            if (themeItem != null)
                book.put("book_theme", GSONUtil.getGsonInstance().toJson(themeItem))
            if (!TextUtils.isEmpty(designId))
                book.put("design_id", designId)

            val upsellings = upsellings
            if (upsellings != null && upsellings.size > 0) {
                val upsellArray = JSONArray()
                for (s in upsellings) {
                    upsellArray.put(s)
                }
                book.put("upsellings", upsellArray)
            }

            if (index != -1) {
                book.put("index", index)
            }

            if (isPostUpsell) {
                book.put("is_post_upsell", isPostUpsell)
            }

            if (isPostUpsellUpgrade) {
                book.put("is_post_upsell_upgrade", isPostUpsellUpgrade)
            }

            if (upgradeJson != null) {
                book.put("upgrade", upgradeJson)
            }
            if (!TextUtils.isEmpty(cartItemId)) {
                book.put("sa_calendar_cart_item_id", cartItemId)
            }
            book.put("user_import_action", userImportAction)
            book.put(generatedKey, isGenerated)

            if (!FBYJsonParser.saveJSONToInternalStorageAtomic(
                    AppInfo.getApplication(),
                    getPhotoBookFileName(bookId, bookType),
                    book
                )
            ) {
                CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Exception", "PhotoBook", "Save failed", eventValue)
            }
            return book
        } catch (e: JSONException) {
            LoggerUtil.logException("exception:", e)
            CALTrackerHelper.sendEvent(
                AppInfo.getApplication(),
                "Book Save Error",
                "save",
                "book = " + bookId + ", account = " + CALPreference.getInstallID() + ", " + CALUtils.getExceptionLocationInfo(
                    e
                ),
                eventValue
            )
            return book
        }
    }

    /**
     * Like addPhotoToBook without a target photo; it also sets the item's selected flag, which
     * syncCartItems, setSku and refreshPhotoBookCoverState read.
     */
    fun addPhotoItemWithFlag(bookId: String?, photo: Photo, selected: Boolean): CALPhotoItem {
        val from = photo.from
        if (from == Source.Local) {
            val item = this.addPhotoItem(false, null, photo, null)
            item.setPhotoId(photo.id)
            item.selected = selected
            return item
        }

        val item: CALPhotoItem
        if (from == Source.JallaTor) {
            item = addJallaTorPhoto(null, photo)
        } else if (from != Source.Dropbox && from != Source.DropboxListAll) {
            item = addPhotoItem(false, null, photo, null)
        } else {
            if (from == Source.DropboxListAll) {
                photo.from = Source.Dropbox
            }
            item = addPhotoItem(false, null, photo, null)
        }
        item.bookId = bookId
        item.setPhotoId(photo.id)
        item.selected = selected

        return item
    }

    /**
     * Renders the front cover and hands the result to [coverListener].
     */
    fun saveCoverPhoto(
        context: Context,
        coverListener: CoverPhotoSaver?
    ) {
        CALUtils.getPageViewByWDPageForPCU(context, this.frontCover(), PhotoBookCoverLoadingListener(this, context, coverListener!!))
    }

    /**
     * Builds a page of the given type with its template. Plain books take the layout manager's
     * default cover, wide (for the rear) or page template. Designer and precurated books take it
     * from the theme: the "cover" and "back" entries, the first common page for add and back
     * pages, and for months the listIndex-th "page" entry by sortOrder. Past the end, or when
     * isSmart is true, an entry is built instead. For example, listIndex 3 with 12 month entries
     * takes the fourth. A rear cover also gets the back cover preference.
     */
    fun createPage(
        type: CALPage.PageType,
        listIndex: Int,
        isSmart: Boolean,
        addAllNoPhotoPage: Boolean
    ): CALPage {
        val backCoverConfig =
            if (type == CALPage.PageType.CoverRear) CALDeveloperPreferences.getBackCoverPreference() else null

        val template: CALLayoutTemplate
        val linkedPage: String?
        val defaultBgColor: String?
        if (!isDesignerCalendar && !isPrecuratedCalendar) {
            val layoutManager = CALLayoutTemplateManager.getInstance()
            val currentBookType = CALConstants.getCurrentBookType()
            template = if (type == CALPage.PageType.CoverFront) {
                layoutManager.getDefaultCoverTemplate(currentBookType)!!
            } else if (type == CALPage.PageType.CoverRear) {
                layoutManager.getDefaultWideTemplate(currentBookType)!!
            } else {
                layoutManager.getDefaultPageTemplate(currentBookType)!!
            }
            linkedPage = null
            defaultBgColor = null
        } else {
            // designer books take the page layout from the theme's page list
            val pageItem: PageListItem = if (isSmart) CALBookHelper.buildPageListItem(
                this, addAllNoPhotoPage
            ) else when (type) {
                CALPage.PageType.CoverFront -> themeItem!!.pageList.first { it.type == "cover" }
                CALPage.PageType.AddPage, CALPage.PageType.CoverFrontBack, CALPage.PageType.CoverRearBack ->
                    themeItem!!.commonPageList[0].let { PageListItem(it.templateId, "page", null, 0, null) }
                CALPage.PageType.CoverRear -> themeItem!!.pageList.first { it.type == "back" }
                else -> {
                    val templates = themeItem!!.pageList.filter { it.type == "page" }.sortedBy { it.sortOrder }
                    if (listIndex < templates.size)
                        templates[listIndex]
                    else {
                        CALBookHelper.buildPageListItem(this, false)
                    }
                }
            }
            template = CALBookTemplateManager.findTemplateExact(pageItem.id, isDesignerCalendar, isPrecuratedCalendar)!!
            linkedPage = pageItem.linkedPage
            defaultBgColor = pageItem.defaultBgColor
        }

        val info = CALPageParams(type, template, this, backCoverConfig, linkedPage, defaultBgColor)
        return CALPage.allocWDPageByPageType(info)
    }

    /**
     * Writes img as a JPEG at getCoverCachePath(uuid). When the conversion gives no path, the loss
     * is reported and any file left at that path is deleted.
     */
    fun saveCoverThumbnail(img: Bitmap, uuid: String?) {
        val path = ImageUtil.convertBitmapToJpgFile(img, getCoverCachePath(uuid))
        if (TextUtils.isEmpty(path)) {
            try {
                CALTrackerHelper.sendEvent(
                    AppInfo.getApplication(),
                    "Cover Losing",
                    "WDPhotoBook-saveCoverThumbnail error!",
                    "book=" + bookId + ", " + CALPreference.getInstallID(),
                    1L
                )
                val destFile = File(getCoverCachePath(uuid))
                if (destFile.exists()) {
                    destFile.delete()
                }
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
            }
        }
    }

    /**
     * Runs saveBook on the io scheduler, and ErrorLoggingObserver receives the result on the main
     * thread. The caller does not wait, so the file can lag behind the book until the save runs.
     */
    fun saveBookAsync() {
        Observable.fromRunnable<Any> { this.saveBook() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ErrorLoggingObserver())
    }

    /**
     * Sets the page background; the covers follow it only when the user has not picked a cover
     * color. Then the captions are recolored and the book is saved.
     */
    fun setBackgroundAndRefresh(color: CALBackgroundBase?) {
        background = color
        if (!pngColorSet) {
            setPngBackground(color)
        }
        updateCaptionColors(false)
        this.saveBook()
    }

    /**
     * Refreshes each page that still has a live view, except the inside back pages: the page
     * itself, every caption slot and, on the rear cover, each photo slot.
     */
    fun refreshCoverViews() {
        for (currentPage in pages) {
            val viewRef = currentPage.pageViewRef
            val view: CALPageView? = if (viewRef == null) null else viewRef.get()
            if (view != null
                && view.pageType != CALPage.PageType.CoverFrontBack
                && view.pageType != CALPage.PageType.CoverRearBack
            ) {
                view.refreshPage3()
                for (caption in currentPage.getCaptionsSorted()) {
                    view.refreshSlot(caption.slot)
                }
                if (currentPage.pageType == CALPage.PageType.CoverRear
                    && currentPage.getPhotoSlotList() != null && !currentPage.getPhotoSlotList().isEmpty()
                ) {
                    for (slot in currentPage.getPhotoSlotList()) {
                        view.refreshSlot(slot.label)
                    }
                }
            }
        }
    }

    /**
     * Stores the cover background and repaints the covers. With no pages it only stores it,
     * because updateCaptionColors(true) reads frontCover and rearCover.
     */
    fun setPngBackground(pngBackground: CALBackgroundBase?) {
        this.pngBackground = pngBackground

        if (pages.size > 0) {
            updateCaptionColors(true)
        }
    }

    /**
     * Clears isCoverEdited on the photo metas of the front and rear covers, then saves.
     */
    fun clearCoverPhotoFlags() {
        val pages = pages
        for (i in pages.indices) {
            val page = pages[i]
            if (page.pageType == CALPage.PageType.CoverFront || page.pageType == CALPage.PageType.CoverRear) {
                for (photo in page.photos) {
                    if (photo != null) {
                        val meta = photo.imageMeta
                        if (meta != null && meta.isCoverEdited) {
                            meta.isCoverEdited = false
                        }
                    }
                }
            }
        }
        this.saveBook()
    }

    fun updateCreatedTime() {
        createdTime = System.currentTimeMillis() / 1000L
    }

    /**
     * True when any page, covers included, holds more than one photo.
     */
    fun hasMultiPhotoPage(): Boolean {
        for (currentPage in pages) {
            if (currentPage.photos.size > 1) {
                return true
            }
        }
        return false
    }

    /**
     * The calendar app stores the locale identifier, and other apps store the locale string.
     */
    fun updateLocale() {
        if (AppInfo.getAppName() == APP_NAME.CalendarApp) {
            locale = Localize.getCurrentLocalIdentifier()
            return
        }
        locale = Localize.getLocaleString()
    }

    /**
     * Returns the pages whose template is missing or out of date.
     */
    fun getOutdatedPages(isOnline: Boolean): ArrayList<CALPage> {
        val allPages = this.pages
        val result = ArrayList<CALPage>()
        for (index in 0 until allPages.size) {
            val page = allPages[index]
            val layout = page.getTemplate()

            // An enabled template counts only for an online check, or when it is foil. A missing
            // template, or an onlineTemplateId listed in outdatedTemplateIds, always counts and is
            // reported. For example, a page with an enabled non-foil template is returned for true
            // but not for false.
            if (layout != null && layout.enabled == true) {
                if (isOnline) {
                    result.add(page)
                } else if (layout.isFoil()) {
                    result.add(page)
                }
            } else if (layout == null || outdatedTemplateIds.contains(page.onlineTemplateId)) {
                try {
                    CALTrackerHelper.sendEvent(
                        AppInfo.getApplication(),
                        "Template outOfDate",
                        "WDPage-template error!",
                        "template=" + page.templateId + ", book=" + this.bookId + ", " + CALPreference.getInstallID(),
                        1L
                    )
                } catch (e: Exception) {
                    LoggerUtil.logException("exception:", e)
                }
                result.add(page)
            }
        }
        return result
    }

    /**
     * Stores the sku and, for a rectangle calendar whose month count changes, resizes the month
     * pages and trims the cart. Shrinking from 14 pages (12 months) to 10 months makes delta 2:
     * the pages at indexes 12 and 11 are removed if they are plain, leaving 12 pages. Growing to
     * 14 months adds two pages before the rear cover.
     */
    fun setSku(sku: CALSKU?) {
        val pages = pages
        this.sku = sku
        if (bookType == CALBookType.RectangleCalendar && sku != null) {
            val newSize: Int = sku.calendarMonthCount
            if (newSize != bookSize) {
                val delta: Int = bookSize - newSize
                if (delta > 0) {
                    val size = pages.size
                    // end is the last index kept; with 14 pages and a delta of 2 it is 10.
                    val end = size - delta - 2
                    var i = size - 2
                    while (i > end) {
                        val page = pages[i]
                        if (page.pageType == CALPage.PageType.Page) {
                            pages.remove(page)
                        }
                        i--
                    }
                    this.refreshPagesInRange(end, pages.size - 1)
                    this.saveBook()
                } else if (delta < 0) {
                    for (i in 0 until Math.abs(delta)) {
                        // addPage appends after the rear cover, so the new page is moved to just
                        // before it.
                        val page = this.addPage(CALPage.PageType.Page, pages.size - 2)
                        pages.remove(page)
                        pages.add(pages.size - 1, page)
                    }
                }
                bookSize = newSize

                this.syncCartItems()

                val items = this.cartItems
                // When more photo items are used than there are months, the surplus goes: for
                // example 14 used items with 12 months drop 2. Each round drops the last selected
                // item, or the last item when none is selected.
                val removingItemCount: Int = getUsedPhotoItems().size - bookSize
                if (removingItemCount > 0 && !items.isEmpty()) {
                    for (i in 0 until removingItemCount) {
                        if (!items.isEmpty()) {
                            // drop a selected item first, otherwise the last one
                            var j = items.size - 1
                            while (true) {
                                if (j < 0) {
                                    items.removeAt(items.size - 1)
                                    break
                                }
                                if (items[j].selected) {
                                    items.removeAt(j)
                                    break
                                }
                                j--
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Drops the chosen cover color so the covers follow the book background again, then saves.
     */
    fun resetBackgroundAndSave() {
        pngColorSet = false
        coverColorManuallySet = false
        updateCaptionColors(true)
        saveBook()
    }

    /**
     * Before the new date is stored, a front cover whose template lists years and whose sentiment
     * key is "year" has its candidate caption moved to the new date. Without a previous start date
     * this step is skipped.
     */
    fun setStartDate(startDate: CALStartDate?) {
        val cover = frontCover()
        if (cover != null) {
            val template = cover.getTemplate()
            if (template != null && !CollectionUtil.isEmpty(template.years) && this.startDate != null && startDate != null) {
                if (!CollectionUtil.isEmpty(CALCandidatesHelper.getSentiments(cover, template))
                    && TextUtils.equals(cover.getSentimentKey(), "year")
                ) {
                    cover.setCandidateFromDate(this, startDate)
                }
            }
        }
        this.startDate = startDate
    }

    /**
     * Marks every cart item as not uploaded and stores each in its file and the photo_item table;
     * an item whose file cannot be written is only logged.
     */
    fun clearCartItemUploads() {
        for (item in this.cartItems) {
            item.uploadCompleted = false
            item.uploadTime = null
            item.guid = null
            if (item.saveToInternalStorage()) {
                CALPhotoBookDBManager.getInstance().replacePhotoItem(this.bookId!!, item)
                continue
            }
            CALMyLog.error("can't create cart item cache file with carititem:" + item.uri)
        }
    }

    /**
     * Changing the calendar template clears every page's settingsMap, which holds per-slot choices
     * such as the line-break flags that toSavedJson reads.
     */
    fun setTemplateId(templateId: String?) {
        this.templateId = templateId
        for (page in pages) {
            page.settingsMap.clear()
        }
    }

    /**
     * Appends a page at the end of the list; index is only the listIndex for createPage, so
     * callers that need another position move the page themselves, as setSku does. Plain books
     * give it the book background.
     */
    fun addPage(type: CALPage.PageType, index: Int): CALPage {
        val pages = pages
        val page = createPage(type, index, false, false)
        pages.add(page)
        if (!isDesignerCalendar && !isPrecuratedCalendar) {
            page.setBackground(background)
        }
        return page
    }

    /**
     * Sets the cover background as chosen by hand. A front cover template with a fixed background
     * color overrides the choice; a color that fails to parse is logged and the choice is kept.
     */
    fun applyPngBackground(pngBackground: CALBackgroundBase?) {
        var pngBackground = pngBackground
        pngColorSet = true
        if (frontCover() != null && frontCover().getTemplate() != null && !TextUtils.isEmpty(
                frontCover().getTemplate()!!.fixedBgColor
            )
        ) {
            try {
                pngBackground = CALBackgroundColor(frontCover().getTemplate()!!.fixedBgColor)
            } catch (ex: Exception) {
                LoggerUtil.logException("exception:", ex)
            }
        }
        setPngBackground(pngBackground)
        saveBook()
    }

    /**
     * Copies the book. A deep copy keeps the same bookId and writes nothing to disk. A shallow
     * copy gets a new id, its own cart item files and rows, the cover snapshot and a saved book
     * file. Either copy takes the cart's print type and upsellings when the cart holds this book,
     * and goes into the manager's bookCache.
     */
    fun copyBook(deeply: Boolean): CALPhotoBook {
        val pages = pages
        val copy = CALPhotoBook()

        if (!deeply) {
            copy.bookId = UUID.randomUUID().toString()
        } else {
            copy.bookId = bookId
        }

        try {
            // The thumbnail file is copied to the new book's cover preview name; when the copy
            // fails it is logged and the copy keeps an empty thumbnailUrl.
            if (!TextUtils.isEmpty(thumbnailUrl)) {
                val path =
                    FileUtil.getFilePath(AppInfo.getApplication()) + File.separator + getCoverPreviewPath(
                        copy.bookId
                    )
                Files.newInputStream(Paths.get(thumbnailUrl)).use { input ->
                    Files.newOutputStream(
                        Paths.get(path)
                    ).use { output ->
                        IOUtils.copy(input, output)
                    }
                }
                copy.thumbnailUrl = path
            }
        } catch (e: IOException) {
            LoggerUtil.logException("exception:", e)
        }

        copy.bookType = bookType
        copy.bookVersion = bookVersion
        copy.createdTime = createdTime
        copy.locale = locale
        copy.dimensionVersion = dimensionVersion
        copy.revision = revision
        copy.background = background
        copy.setPngBackground(pngBackground)
        copy.bookName = bookName
        copy.isPaid = isPaid
        copy.isSocial = isSocial
        copy.isDesignerCalendar = isDesignerCalendar
        copy.isPrecuratedCalendar = this.isPrecuratedCalendar
        copy.designId = designId
        copy.socialLike = socialLike
        copy.socialComments = socialComments
        copy.socialLocation = socialLocation
        copy.socialDate = socialDate
        copy.isFoilCover = this.isFoilCover
        copy.bgCategoryName = this.bgCategoryName
        copy.isReorder = this.isReorder
        copy.sendToFriend = this.sendToFriend
        copy.reorderId = this.reorderId
        copy.reorderFrom = this.reorderFrom
        copy.photobookIdOld = this.photobookIdOld
        copy.isTempCoverUploaded = false
        copy.isCartAbandonUploaded = false
        copy.cartAbandonPhotoId = null
        copy.previewUrl = this.previewUrl

        // the cart's entry for this book takes precedence
        val copyPrintType: PrintType?
        if (CALPBCart.getInstance().bookItems.containsKey(this.bookId)) {
            val bookItem = CALPBCart.getInstance().bookItems[this.bookId]
            copyPrintType = if (bookItem != null) bookItem.printType else printType
        } else {
            copyPrintType = printType
        }
        copy.printType = copyPrintType
        copy.coverSpine = coverSpine
        copy.themeItem = themeItem
        copy.bookSize = bookSize
        copy.sku = sku
        copy.startDate = startDate
        copy.spiData = spiData
        copy.holidaySlot = holidaySlot
        copy.templateId = templateId
        copy.holidayData = holidayData
        copy.pngColorSet = pngColorSet
        copy.coverColorManuallySet = this.coverColorManuallySet
        copy.isBookFullBleed = isBookFullBleed
        copy.printQuantity = this.printQuantity
        var copyUpsellings: ArrayList<String>
        if (CALPBCart.getInstance().bookItems.containsKey(this.bookId)) {
            val bookItem = CALPBCart.getInstance().bookItems[this.bookId]
            if (bookItem != null) {
                copyUpsellings = bookItem.upsellings
                if (copyUpsellings.size <= 0) {
                    copyUpsellings = upsellings
                }
            } else {
                copyUpsellings = upsellings
            }
        } else {
            copyUpsellings = upsellings
        }
        copy.upsellings = copyUpsellings
        copy.index = index
        copy.isPostUpsell = isPostUpsell
        copy.isPostUpsellUpgrade = isPostUpsellUpgrade

        // Either upgrade key brings in both.
        if (copyUpsellings.contains("upgrade_sh2sf") || copy.upsellings.contains("upgrade_lh2lf")) {
            if (!copy.upsellings.contains("upgrade_sh2sf")) {
                copy.upsellings.add("upgrade_sh2sf")
            }
            if (!copy.upsellings.contains("upgrade_lh2lf")) {
                copy.upsellings.add("upgrade_lh2lf")
            }
        }

        // Each cart item is copied by serialization, with its face result copied as well. A deep
        // copy keeps the items in memory only, while a shallow copy stores each in its file and
        // the photo_item table.
        for (photoItem in this.cartItems) {
            val copyItem = FileUtil.copySerializable(photoItem)
            if (copyItem != null) {
                val faceResult = photoItem.faceResult
                if (faceResult != null) {
                    copyItem.faceResult = faceResult.copy()
                }
            }

            if (copyItem != null && !containsPhotoId(
                    copy.cartItems,
                    copyItem.itemId
                )
            ) {
                copyItem.bookId = copy.bookId
                copyItem.bookVersion = copy.bookVersion
                copy.cartItems.add(copyItem)
                if (!deeply) {
                    if (copyItem.saveToInternalStorage()) {
                        CALPhotoBookDBManager.getInstance()
                            .replacePhotoItem(copy.bookId!!, copyItem)
                        continue
                    }
                    CALMyLog.error("can't create cart item cache file with carititem:" + photoItem.uri)
                }
            }
        }

        // Pages are copied, and each photo takes the uploaded guid of its cart item when one is
        // known.
        for (idx in 0 until pages.size) {
            val copyPage = pages[idx].copyPage()
            val photos = copyPage.photos
            if (photos != null && photos.size > 0) {
                for (j in 0 until photos.size) {
                    val photo = photos[j]
                    val cartItem = findItemById(photo.photoId)
                    if (cartItem != null && !TextUtils.isEmpty(cartItem.guid)) {
                        photo.guid = cartItem.guid
                    }
                }
            }
            copyPage.setPhotoBook(copy)
            copy.pages.add(copyPage)
        }

        // A shallow copy also gets the cover snapshot file, then is saved under its new id.
        if (!deeply) {
            try {
                val destFile = File(getCoverSnapshotPath(copy.bookId))
                if (destFile.parentFile != null) {
                    destFile.parentFile.mkdirs()
                }
                FileInputStream(getCoverSnapshotPath(this.bookId)).use { input ->
                    FileOutputStream(destFile).use { output ->
                        IOUtils.copy(input, output)
                    }
                }
            } catch (ex: Exception) {
                LoggerUtil.logException("exception:", ex)
            }
            copy.saveBook()
        }

        CALPhotoBookManager.getInstance().bookCache.put(copy.bookId, copy)

        return copy
    }

    /**
     * Sets the name, cut to a length limit, and titles the spine with the full name unless the
     * spine was set by hand. The limit is 24 for emoji strings and 25 otherwise. A 30-character
     * plain name keeps its first 22 characters plus "...", 25 in all. When the two characters at
     * limit-2 and limit-1 form an emoji, the cut falls at limit-2 instead, so the emoji is not
     * split.
     */
    fun setBookName(bookName: String?) {
        if (!isCoverSpineSet) {
            coverSpine!!.setTitle(bookName)
            coverSpine!!.setAuthor(bookName)
        }
        var limit = if (EmojiUtil.isEmojiString(bookName)) 24 else 25
        // names over the limit are cut and end with "..."
        if (bookName!!.length > limit) {
            val newTitle: String
            if (!TextUtils.isEmpty(bookName)) {
                val startIndex = limit - 2
                var lastString: String?
                try {
                    lastString = String(charArrayOf(bookName[startIndex], bookName[limit - 1]))
                } catch (e: Exception) {
                    LoggerUtil.logException("exception:", e)
                    lastString = null
                }
                val head: String
                if (!TextUtils.isEmpty(lastString) && EmojiUtil.isEmojiString(lastString)) {
                    head = bookName.substring(0, startIndex)
                } else {
                    limit -= 3
                    head = bookName.substring(0, limit)
                }
                newTitle = head + "..."
            } else {
                newTitle = ""
            }
            this.bookName = newTitle
            return
        }
        this.bookName = bookName
    }

    /**
     * Builds one JSON object for each photo item on the pages, with the upload, face, size,
     * caption and source data sent with an order.
     */
    fun buildCartItemsJson(): JSONArray {
        val datas = JSONArray()

        if (getAllPhotoItems().size > 0) {
            for (item in getAllPhotoItems()) {
                val itemJSON = JSONObject()
                datas.put(itemJSON)

                JSONExt.safePut(itemJSON, bookIdKey, bookId)
                JSONExt.safePut(itemJSON, "itemID", item.itemId)
                JSONExt.safePut(itemJSON, "itemUploadTime", item.uploadTime)
                if (!TextUtils.isEmpty(item.guid)) {
                    JSONExt.safePut(itemJSON, "guid", item.guid)
                }

                try {
                    // The creation time is sent in UTC as "yyyy-MM-dd HH:mm:ss".
                    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                    sdf.timeZone = TimeZone.getTimeZone("UTC")
                    JSONExt.safePut(itemJSON, "kPhotoCreateDate", sdf.format(Date(item.createdTime)))

                    // -1 stands for an unknown eye center.
                    val eyeCenterX = item.faceResult?.eyeCenter
                    JSONExt.safePut(
                        itemJSON,
                        "eyeCenterX",
                        if (eyeCenterX != null) eyeCenterX.x.toDouble() else -1.0
                    )
                    val eyeCenterY = item.faceResult?.eyeCenter
                    var y = -1.0
                    if (eyeCenterY != null) {
                        y = eyeCenterY.y.toDouble()
                    }
                    JSONExt.safePut(itemJSON, "eyeCenterY", y)
                    val faceResult = item.faceResult
                    if (faceResult != null && faceResult.totalFace != null) {
                        JSONExt.safePut(itemJSON, "totalFace", faceResult.totalFace.toString())
                    }
                } catch (e: Exception) {
                    LoggerUtil.logException("exception:", e)
                }

                // rotation in degrees is converted to the EXIF orientation value
                if (item.clientOrientation >= 0) {
                    when (item.clientOrientation) {
                        0 -> item.clientOrientation = 1
                        90 -> item.clientOrientation = 6
                        180 -> item.clientOrientation = 3
                        270 -> item.clientOrientation = 8
                        else -> {
                        }
                    }

                    // The item itself is changed, so a later call finds 6 for a 90-degree photo
                    // and sends 6 again. Degrees outside the four listed are kept, and only values
                    // below 10 are sent.
                    if (item.clientOrientation < 10) {
                        JSONExt.safePut(itemJSON, "client_ori", item.clientOrientation)
                    }
                }

                if (item.fileSize != null) {
                    JSONExt.safePut(itemJSON, "file_size", item.fileSize)
                }
                if (item.md5 != null) {
                    JSONExt.safePut(itemJSON, "md5", item.md5)
                }

                if (item.likesCount >= 0) {
                    JSONExt.safePut(itemJSON, "kFBYPhotolikeCount", item.likesCount)
                }
                if (!TextUtils.isEmpty(item.comment)) {
                    JSONExt.safePut(itemJSON, "kFBYPhotoCaption", item.comment)
                }
                if (!TextUtils.isEmpty(item.location)) {
                    JSONExt.safePut(itemJSON, "kFBYPhotolocation", item.location)
                }
                if (item.imageWidth > 0) {
                    JSONExt.safePut(itemJSON, "w", item.imageWidth)
                    JSONExt.safePut(itemJSON, "h", item.imageHeight)
                }

                if (!TextUtils.isEmpty(item.uri)) {
                    OrderedPhotoRepository.safePutClientPhotoId(itemJSON, item.uri)
                }
                JSONExt.safePut(itemJSON, "itemSource", item.getSource().name.lowercase())
                JSONExt.safePut(itemJSON, "upsell_source", CALDeveloperPreferences.getUpsellSource())
                JSONExt.safePut(itemJSON, "upsell_workflow", CALDeveloperPreferences.getUpsellWorkflow())
            }
        }

        return datas
    }

    /**
     * Reapplies the book background to plain pages whose background was not set by hand. Designer
     * and precurated books keep their page backgrounds and only recolor captions.
     */
    fun syncPageBackgrounds() {
        for (page in pages) {
            if (page.isCoverPageType() || page.isBgManuallySet) {
                continue
            }

            if (!isDesignerCalendar && !isPrecuratedCalendar) {
                page.setBackground(background)
                if (TextUtils.isEmpty(page.backgroundCategoryName)) {
                    page.backgroundCategoryName = bgCategoryName
                }
            }
            page.refreshCaptionColors()
        }
    }

    /**
     * Builds the order form of the book. Each photo first takes its cart item's guid. PAGES is an
     * object keyed COVER, BACK, and "p1", "p2" and so on for instant pages, or each month's date
     * string for calendars. The customize block carries the calendar settings and each month's
     * caption line breaks under MONTHS_DATA.
     */
    @Throws(JSONException::class)
    fun toSavedJson(): JSONObject {
        val pages = pages
        try {
            for (page in pages) {
                for (photo in page.photos) {
                    val cartItem = findItemById(photo.photoId)
                    if (cartItem != null) {
                        photo.guid = cartItem.guid
                    }
                }
            }
        } catch (e: Exception) {
        }

        val book = JSONObject()
        book.put(idKey, bookId)

        val background = background
        if (background != null) {
            when (background.type.ordinal) {
                0 -> book.put("bkgnd_color", (background as CALBackgroundColor).name)
                1 -> book.put("bkgnd_color", (background as CALBackgroundPattern).name)
                2 -> book.put("bkgnd_color", (background as CALBackgroundTheme).themeName)
            }
        }

        val pngBackground = pngBackground
        if (pngBackground != null) {
            when (pngBackground.type.ordinal) {
                0 -> book.put("png_color", (pngBackground as CALBackgroundColor).name)
                1 -> book.put("png_color", (pngBackground as CALBackgroundPattern).name)
                2 -> book.put("png_color", (pngBackground as CALBackgroundTheme).themeName)
            }
        }

        book.put(calNameKey, bookName)
        book.put("isManualRenamed", isManualRenamed)
        book.put(creatorVersionKey, bookVersion)
        book.put("client_log_app_version_photobook_created", appFullVersion)
        book.put("dimensionVersion", dimensionVersion)

        book.put("revision", revision)
        book.put(createdTimeKey, createdTime)
        book.put("locale", locale)

        book.put("is_reorder", isReorder)
        book.put("send_to_friend", sendToFriend)
        if (reorderFrom != null && reorderId != null) {
            book.put("reorder_id", reorderId)
            book.put("reorder_from", reorderFrom!!.key)
        }

        book.put("is_foilcover", isFoilCover)

        book.put("is_copyorder", isCopyOrder)

        if (isCopyOrder && !TextUtils.isEmpty(photobookIdOld)) {
            book.put("photobookIDOld", photobookIdOld)
        }

        book.put(sizeKey, bookSize)

        book.put("is_selfservice", isSelfService)

        book.put(socialKey, isSocial)
        book.put("is_precurated_calendar", isPrecuratedCalendar)
        if (!TextUtils.isEmpty(designId)) {
            book.put("design_id", designId)
        }

        if (isSocial) {
            val socialBookDetailOptions = JSONObject()
            socialBookDetailOptions.put("like", socialLike)
            socialBookDetailOptions.put("comments", socialComments)
            socialBookDetailOptions.put("location", socialLocation)
            socialBookDetailOptions.put("date", socialDate)
            book.put("social_book_detail_options", socialBookDetailOptions)
        }

        if (socialBookSource != null && socialBookSource!!.length() > 0) {
            book.put("social_book_source", socialBookSource)
        }

        if (!TextUtils.isEmpty(premadeBookId)) {
            book.put("premade_book_id", premadeBookId)
        }
        if (!TextUtils.isEmpty(reorderBookId)) {
            book.put("reorder_book_id", reorderBookId)
        }

        book.put("is_temp_cover_uploaded", isTempCoverUploaded)
        book.put("is_cart_abandon_uploaded", isCartAbandonUploaded)
        book.put("cart_abandon_uploaded_photo_id", cartAbandonPhotoId)
        book.put(sortKey, sortPhotoBy)

        val forwordPages = JSONObject()
        val anyPages = JSONObject()
        val pagesJson = JSONObject()
        pagesJson.put(CAL_PAGE_TYPE_COVER_FRONT_KEY, frontCover().toJson2(false))

        var i = 0
        // The bound covers the content pages of a calendar; for an instant book it covers the
        // content pages plus AddPage, which is skipped.
        while (i < (if (bookType == CALBookType.InstantBook) pages.size - 4 else pages.size - 2)) {
            if (pageAt(i)!!.pageType != CALPage.PageType.AddPage) {
                val p = pageAt(i)
                if (p != null) {
                    if (bookType == CALBookType.InstantBook) {
                        pagesJson.put(
                            String.format(Locale.US, "p%d", i + 1),
                            p.toJson2(false)
                        )
                    } else {
                        val monthStr = getDateStringForPage(p)
                        pagesJson.put(monthStr, p.toJson2(false))
                        val anyP = JSONObject()
                        val lineBreakJsonAry = JSONArray()
                        try {
                            val extras = p.pageExtraList
                            if (extras != null && extras.size > 0) {
                                // any failure other than a JSON error stops the line break export
                                var failed = false
                                var j = 0
                                while (true) {
                                    try {
                                        if (j >= p.pageExtraList.size) {
                                            break
                                        }
                                        val element = p.pageExtraList[j]
                                        if (element is CALMonthCaption) {
                                            val slot = element.slot
                                            if (slot != null && slot.multiLines) {
                                                val capJson = JSONObject()
                                                try {
                                                    capJson.put("id", slot.id)
                                                    // Saved line-break positions are applied only when
                                                    // settingsMap marks the slot.
                                                    val lineOption = p.optionMap[slot.id] as List<Int>?
                                                    val supplyLineBreak = p.settingsMap[slot.id] as Boolean?
                                                    if (supplyLineBreak != null && supplyLineBreak) {
                                                        element.setLineBreaks(lineOption)
                                                    }
                                                    capJson.put("text", element.getDisplayText(true))
                                                    lineBreakJsonAry.put(capJson)
                                                } catch (e: JSONException) {
                                                    LoggerUtil.logException("exception:", e)
                                                }
                                            }
                                        }
                                    } catch (e: Exception) {
                                        LoggerUtil.logException("exception:", e)
                                        failed = true
                                        break
                                    }
                                    j++
                                }
                                if (!failed) {
                                    anyP.put("line_breaks", lineBreakJsonAry)
                                }
                            }
                        } catch (e: Exception) {
                            LoggerUtil.logException("exception:", e)
                        }

                        anyPages.put(monthStr, anyP)
                    }
                }
            }
            i++
        }

        pagesJson.put(CAL_PAGE_TYPE_COVER_REAR_KEY, rearCover().toJson2(false))
        book.put("PAGES", pagesJson)

        // Instant books send the print quantity keyed by the sku key. A reorder without a preview
        // design sends the order's customize data back. Any other book builds the customize block
        // from its current settings.
        if (bookType == CALBookType.InstantBook) {
            if (this.sku != null) {
                val printJson = JSONObject()
                printJson.put(this.sku!!.key, printQuantity)
                book.put("print", printJson)
                book.put("cartVersion", "4.0")
            }
        } else if (isReorder && !hasPreviewDesign) {
            onLineCustomizeData!!.put("sundayStart", sundayStart)
            book.put("customize", onLineCustomizeData)
        } else {
            forwordPages.put(
                "start_month",
                if (this.startDate != null) this.startDate!!.toString() else null
            )
            forwordPages.put("months", bookSize)

            val holidayData = holidayData
            if (holidayData != null) {
                forwordPages.put("enabled_holidays", holidayData.toSelectedJSON())
                forwordPages.put("custom_events_key", "Custom Events")
            }
            // 1 asks the server for the default holidays when none have been chosen.
            forwordPages.put("use_default_holiday", if (this.holidayData == null) 1 else 0)
            forwordPages.put(templateIdKey, templateId)
            forwordPages.put("MONTHS_DATA", anyPages)
            forwordPages.put("sundayStart", sundayStart)

            book.put("customize", forwordPages)
        }

        return book
    }

    /**
     * Applies the backgrounds and refreshes the caption colors; with
     * [includingYearCaption] only the front and rear covers are updated.
     */
    fun updateCaptionColors(includingYearCaption: Boolean) {
        var pageList: ArrayList<CALPage> = this.pages
        val list = ArrayList<CALPage>()
        // With true only the covers are painted. With false and pngColorSet the covers are left
        // out, so their chosen color stays; with false otherwise every page is repainted.
        if (includingYearCaption) {
            list.add(frontCover())
            list.add(rearCover())
            pageList = list
        } else if (pngColorSet) {
            for (page in pageList) {
                if (page.isCoverPageType()) {
                    continue
                }
                list.add(page)
            }
            pageList = list
        }

        if (pageList != null && pageList.isNotEmpty()) {
            for (i in 0 until pageList.size) {
                val page = pageList[i]
                if (page.isCoverPageType()) {
                    page.setBackground(this.pngBackground)
                } else {
                    page.isBgManuallySet = false
                    page.setBackground(this.background)
                }
                val template = page.getTemplate()
                // Captions are recolored unless the template is social, or a cover's template has
                // a cp or enlarge layout.
                if (template == null || !template.isSocialBook()
                    && (!page.isCoverPageType() || !template.hasCpLayout() && !template.hasEnlargeLayout())
                ) {
                    page.refreshCaptionColors()
                }
            }
            return
        }
        Log.e("WDPhotoBook", "updateCaptionColorByBackgroundColorAndPattern--->ary_pages==null!")
    }

    /**
     * Places photos on empty pages and marks the book generated. When the pages already hold
     * photos, the selected cart items fill the empty content pages in order, each in the first
     * photo slot. Otherwise cart item i goes to content page i, with new pages added past the end,
     * instant books get their inside cover pages appended, and the book is saved.
     */
    fun refreshPhotoBookCoverState() {
        isGenerated = true
        val contentPageCount = contentPageCount()
        val selectedCartItems = Vector<CALPhotoItem>()
        val cartItems = cartItems
        for (item1 in cartItems) {
            if (item1.selected) {
                selectedCartItems.add(item1)
            }
        }
        if (getAllPhotoItems().size > 0) {
            val count = contentPageCount()
            var index = 0
            for (j in 0 until count) {
                val page = pageAt(j)!!
                if (!page.hasPhotos() && selectedCartItems.size > index) {
                    val photo = CALPhoto()
                    photo.page = page
                    val template = page.getTemplate()
                    if (template != null) {
                        photo.slotName = (template.getPhotoSlots(page.layoutMode)[0] as CALPhotoSlot).label
                    }
                    val item = selectedCartItems[index]
                    if (!cartItems.contains(item)) {
                        cartItems.add(j, item)
                    }
                    index++

                    photo.photoId = item.itemId
                    photo.selected = true
                    page.addPhoto(photo)
                    item.selected = false

                    page.initPhotoEditInfoSimple(
                        photo.slotName,
                        photo,
                        PhotoEditHelperBase.BitmapObject(
                            item.itemId,
                            item.imageWidth,
                            item.imageHeight
                        )
                    )
                }
            }
            return
        }

        for (index in 0 until cartItems.size) {
            val page = if (index < contentPageCount) {
                pageAt(index)!!
            } else {
                addPageAt(0)
            }

            if (!page.hasPhotos()) {
                val photo = CALPhoto()
                photo.page = page
                val template = page.getTemplate()
                if (template != null) {
                    photo.slotName = (template.getPhotoSlots(page.layoutMode)[0] as CALPhotoSlot).label
                }
                val item = cartItems[index]
                photo.photoId = item.itemId
                photo.selected = true
                page.addPhoto(photo)
                item.selected = false

                page.initPhotoEditInfoSimple(
                    photo.slotName,
                    photo,
                    PhotoEditHelperBase.BitmapObject(
                        item.itemId,
                        item.imageWidth,
                        item.imageHeight
                    )
                )
            }
        }

        if (bookType == CALBookType.InstantBook) {
            addPage(CALPage.PageType.CoverFrontBack, 0)
            val rearBackIndex = pages.size - 2
            addPage(CALPage.PageType.CoverRearBack, rearBackIndex)
        }
        saveBook()
    }

    fun getCartItemList(): ArrayList<CALPhotoItem> {
        val result = ArrayList<CALPhotoItem>()
        result.addAll(this.cartItems)
        return result
    }

    /**
     * Renders the first page for the cart abandon notification and uploads it.
     */
    fun uploadCartAbandonPhoto(view: CALDesignPhotoBookActivityV2) {
        if (AppInfo.getAppName() != APP_NAME.CalendarApp) {
            Log.w("CALPhotoBook", " cart abandon is unavailable on apps other than the Calendar App")
            return
        }

        if (this.isCartAbandonUploaded) {
            Log.w("CALPhotoBook", " cart abandon photo already uploaded, return ")
            return
        }

        if (this.isCartAbandonUploading.get()) {
            Log.w("CALPhotoBook", " cart abandon photo is uploading, return ")
            return
        }
        // Rendered 1200 px wide, with the height from the aspect ratio: a ratio of 0.75 gives 900.
        // pageForIndex(1) is the first month page of a calendar.
        val height =
            MathUtil.mathRound2Int(CALDimensionHelper.getAspectRatio(this) * 1200)
        CALUtils.getPageViewByWDPageForPCU(
            view,
            this.pageForIndex(1),
            1200,
            height,
            PhotoBookPageLoadingListener(this, view)
        )
    }

    /**
     * Returns the cart items, without the front cover photo when it is neither
     * selected nor used on another page.
     */
    fun getUsedPhotoItems(): ArrayList<CALPhotoItem> {
        val tmpAry1 = ArrayList<CALPhotoItem>(cartItems)
        val coverFrontAry = frontCover().getPhotoItems()
        val pages = pages

        val tmpAry2 = ArrayList<CALPhotoItem>()
        for (i in 0 until pages.size) {
            val page = pages[i]
            if (!page.isCoverPageType()) {
                val pageItems = page.getPhotoItems()
                for (j in 0 until pageItems.size) {
                    val item = pageItems[j]
                    if (item != null && !tmpAry2.contains(item)) {
                        tmpAry2.add(item)
                    }
                }
            }
        }

        // The front cover's first item is left out only when it is neither selected nor placed on
        // a non-cover page; for example, a cover photo that appears only on the cover and is not
        // selected does not count.
        if (tmpAry1.size > 0 && coverFrontAry.size > 0 && !coverFrontAry[0].selected
            && !tmpAry2.contains(coverFrontAry[0])
        ) {
            tmpAry1.remove(coverFrontAry[0])
        }

        return tmpAry1
    }

    fun isSquareBook(): Boolean = bookType == CALBookType.SquareCalendar

    fun isEdited(): Boolean = edited

    fun markEdited() {
        edited = true
    }

    /** One photo a page: the book takes as many photos as the product's page maximum. */
    fun getMaxPhotoCount(): Int = CALDeveloperPreferences.pageMaxNum(isSquareBook())

    /** All the book's pages, covers included. */
    val pageCount: Int
        get() = pages.size

    /**
     * An instant book shows its AddPage only when the content count is odd: 3 content pages show
     * all 8 pages, while 4 content pages show 8 of 9.
     */
    fun pageCountForDisplay(): Int {
        val pages = pages
        if (bookType == CALBookType.InstantBook) {
            if (contentPageCount() % 2 == 1) {
                return pages.size
            }
            return pages.size - 1
        }
        return pages.size
    }

    /** An instant book's cover wraps round its spine; a calendar's covers are single pages. */
    val isWrapCover: Boolean
        get() = bookType == CALBookType.InstantBook

    /** A print type other than a soft cover ("..soft..") is a hard cover; a book without one is not. */
    val isHardCover: Boolean
        get() = printType?.key?.contains("soft") == false

    /** Stores an edited copy of a page in the book in place of the page it was copied from. */
    fun commitPageEdits(page: CALPage?) {
        // A page already in the list needs nothing. A copy replaces its original, which
        // pageIndexOf finds through origRef.
        if (page == null || pages.contains(page)) return
        val index = pageIndexOf(page)
        if (index >= 0) replaceWithNewPage(page, index)
    }

    /** Drops the size page's pending SKU, start date and holiday edits. */
    fun revert() {
        backupSku = null
        backupStartDate = null
        backupHolidays = null
    }

    /** Index in pages of the first page that holds item, or -1. */
    fun getPageIndex(item: CALPhotoItem): Int = pages.indexOfFirst { it.getPhotoItems().contains(item) }

    /** The front cover's template offers sentiments to pick as its caption. */
    val sentimentsEnabled: Boolean
        get() {
            val cover = frontCover()
            return !CollectionUtil.isEmpty(CALCandidatesHelper.getSentiments(cover, cover.getTemplate()))
        }

    /** A book whose cover has no thumbnail online keeps one on the device. */
    val shouldCacheThumbnail: Boolean
        get() = TextUtils.isEmpty(thumbnailUrl)

    /**
     * Fetches the book's calendar data again, for a book saved without it; the listener hears
     * when it has come in and been saved. A failed request leaves the book as it is.
     */
    fun reload(listener: IOnlineBookLoadListener?) {
        CALPhotoBookAPI.getSpiInstruction(templateId, startDate.toString(), bookSize, holidayData, this, object : CALPhotoBookAPI.APICallBack() {
            override fun onError(jsonObject: JSONObject?) {}

            override fun onSuccess(response: JSONObject?) {
                spiData = response?.optJSONObject("data")
                holidaySlot = response?.optJSONObject("holiday_slot")
                // The save runs off the main thread; the listener is told without waiting for it.
                saveBookAsync()
                listener?.onLoadComplete()
            }
        })
    }

    /** Drops the slots each page keeps for its layout modes when the design screen lets the book go. */
    fun unload() {
        for (page in pages) page.clearSlotCaches()
    }

    /** The tutorial points at the book's first page, which becomes the selected one. */
    fun prepareForTutorial() {
        currentPageIndex = 0
        selectedPage = pageForIndex(0)
    }

    /** Adds pages until the book holds the minimum count of content pages again. */
    fun ensureMinimumPages() {
        // Stops when a round adds no page, so a book too small for addPages does not loop forever.
        while (contentPageCount() < CALDeveloperPreferences.pageMinNum()) {
            val count = pages.size
            addPages()
            if (pages.size == count) return
        }
    }

    /** Builds an instant book from its JSON, the picked photos, their edits and upload infos by item id. */
    fun setupBook(
        bookId: String?,
        json: JSONObject,
        photos: List<Photo>,
        photoEditInfo: Map<String, PhotoEditHelperBase.ImageMeta?>,
        uploadInfo: Map<String, JSONObject?>
    ) {
        val onlineItems = LinkedHashMap<String, Any>()
        // Null upload entries are dropped before the instant book is built.
        for ((key, value) in uploadInfo) if (value != null) onlineItems[key] = value
        loadWithInstantBookJSON(bookId, json, ArrayList<Any>(photos), LinkedHashMap<String?, PhotoEditHelperBase.ImageMeta?>(photoEditInfo), onlineItems)
    }

    /**
     * Photo items of all pages in page order; an item placed on several pages appears once.
     */
    fun getAllPhotoItems(): ArrayList<CALPhotoItem> {
        val pages = pages
        val resPhotoAry = ArrayList<CALPhotoItem>()
        for (i in 0 until pages.size) {
            val pageItems = pages[i].getPhotoItems()
            for (j in 0 until pageItems.size) {
                val item = pageItems[j]
                if (item != null && !resPhotoAry.contains(item)) {
                    resPhotoAry.add(item)
                }
            }
        }
        return resPhotoAry
    }

    /**
     * The folder comes from this book's id and the file name from uuid, so uuid ab for book x
     * gives cache/1.1/x/ab.jpg. The folder is created when it is missing.
     */
    fun getCoverCachePath(uuid: String?): String {
        val path = StringBuilder()
        val dirPath = getPhotoBookCacheDir(bookId)
        val destDir = File(dirPath)
        if (!destDir.exists()) {
            destDir.mkdirs()
        }

        return path.append(dirPath).append(File.separator).append(uuid).append(".jpg")
            .toString()
    }

    /**
     * Page size for the screen width and the book's aspect ratio.
     */
    fun getPageSize(): SizeF {
        // The width is the screen width, and the height scales with the book's aspect ratio.
        val w = SizeF.fromAndroidSize(DeviceUtil.getScreenSizeF(AppInfo.getThisActivity())).width
        val h = CALDimensionHelper.getAspectRatio(this) * w
        return SizeF(w, h)
    }

    interface IOnlineBookLoadListener {
        fun onLoadComplete()
    }

    interface RefreshBgListener

    interface SaveCoverListener {
        fun onCoverSaved(saveUrl: String?)
    }

    /**
     * onPagesChanged gets the reloaded pages from the layout-deleted dialog; each single-page
     * event has an empty default.
     */
    interface PageChangedListener {
        fun onPagesChanged(pages: ArrayList<CALPage>?)

        // the single page events; a listener takes those it needs
        fun onPageReady() {}
        fun onPageSelected() {}
        fun onPageDeselected() {}
        fun onPageEnlarged() {}
        fun onPageShrunk() {}
        fun onPageLoaded() {}
        fun onPageMoved() {}
        fun onPageRotated() {}
        fun onPageBackgroundChanged() {}
        fun onPageCleared() {}
        fun onPageSwapped() {}
        fun onPageDeleted() {}
        fun onPageAdded() {}
        fun onPageDuplicated() {}
        fun onPageResized() {}
    }

    /**
     * Print product keys. SmallHardUV and SmallHardGloss share "pb_5x7hard_guv", and
     * SquareSmallHardUV and SquareSmallHardGloss share "pb_8x8hard_guv".
     */
    enum class PrintType constructor(val key: String) {
        SmallSoft("pb_5x7soft_g"), SmallHard("pb_5x7hard_g"),
        LargeHard("pb_8x11hard_g"), LargeHardFlat("pb_8x11flat_g"), LargeHardUltraFlat("pb_8x11ultraflat_g"),
        SmallHardMatte("pb_5x7hard_m"),
        LargeHardMatte("pb_8x11hard_m"), LargeHardFlatMatte("pb_8x11flat_m"), LargeHardUltraFlatMatte("pb_8x11hardflat_m"),
        SmallSoftUV("pb_5x7soft_guv"), SmallHardUV("pb_5x7hard_guv"),
        LargeHardUV("pb_8x11hard_guv"),
        SmallSoftUVMatte("pb_5x7soft_muv"), SmallHardUVMatte("pb_5x7hard_muv"),
        LargeHardUVMatte("pb_8x11hard_muv"),
        SmallHardFlat("pb_5x7flat_g"),
        SmallHardFlatMatte("pb_5x7flat_m"), SmallHardGloss("pb_5x7hard_guv"),
        SmallSoftMatte("pb_5x7soft_m"),
        SquareSmallSoft("pb_6x6soft_g"), SquareSmallHard("pb_8x8hard_g"),
        SquareLargeHard("pb_12x12hard_g"), SquareLargeHardFlat("pb_12x12flat_g"), SquareLargeHardUltraFlat("pb_12x12ultraflat_g"),
        SquareSmallHardMatte("pb_8x8hard_m"),
        SquareLargeHardMatte("pb_12x12hard_m"), SquareLargeHardFlatMatte("pb_12x12flat_m"), SquareLargeHardUltraFlatMatte("pb_12x12hardflat_m"),
        SquareSmallSoftUV("pb_6x6soft_guv"), SquareSmallHardUV("pb_8x8hard_guv"),
        SquareLargeHardUV("pb_12x12hard_guv"),
        SquareSmallSoftUVMatte("pb_6x6soft_muv"), SquareSmallHardUVMatte("pb_8x8hard_muv"),
        SquareLargeHardUVMatte("pb_12x12hard_muv"),
        SquareSmallHardFlat("pb_8x8flat_g"), SquareSmallHardFlatMatte("pb_8x8flat_m"), SquareSmallHardGloss("pb_8x8hard_guv");

        companion object {
            /**
             * Matches ignoring case, in declaration order, so "pb_5x7hard_guv" gives SmallHardUV;
             * unknown or null text gives SmallSoft.
             */
            @JvmStatic
            fun fromString(text: String?): PrintType {
                if (text != null) {
                    for (b in values()) {
                        if (text.equals(b.key, ignoreCase = true)) {
                            return b
                        }
                    }
                }
                return SmallSoft
            }
        }
    }

    /**
     * The key is saved as "book_type" and read back with valueOf, which works because each key
     * equals its constant's name.
     */
    enum class CALBookType(val key: String) {
        RectangleCalendar("RectangleCalendar"),
        SquareCalendar("SquareCalendar"),
        InstantBook("InstantBook");
    }

    /**
     * The key is saved as "reorder_from" and read back with valueOf, which works because each key
     * equals its constant's name.
     */
    enum class ReOrderFrom(val key: String) {
        OrderSummary("OrderSummary"),
        MyOrders("MyOrders");
    }
}
