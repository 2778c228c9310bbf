/*
 * Connects the host shopping app to the My Deals upsell flow through a lazily created singleton
 * and a companion object of static entry points. The singleton mainly carries an upload listener,
 * which initialize hands to ImageUploadManager; that listener routes a single photo or a batch by
 * category to the screen that owns it, and passes server results to onPhotoUploadFinished. The
 * static methods open list, upsell, template, UCD and calendar screens, copy upload results into
 * the upsell cart (MDCart), the holiday-card cart and the rectangle calendar, and assemble the
 * checkout JSON. Their state lives in shared singletons such as MDUpsellManager,
 * MDProductJsonManager and MDCart, which resetMyDeals and clearAllCarts wipe. When
 * MDRealCartExperiment is enabled, photo lists and checkout JSON come from MDProductJsonManager
 * instead of the carts.
 */
package com.zalrolix

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.appsflyer.internal.PostedTaskRunnable
import com.jallator.shippingaddress.view.fragment.editui.FilterPredicate
import com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper
import com.alnoro.jallator.Cart
import com.alnoro.jallator.PurpleRainApp
import com.alnoro.jallator.workflow.pages.shoppingcart.ShoppingCartActivity
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.data.PersistData
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.model.COUNTRY
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil
import com.zalrolix.calendar.info.CALDeveloperPreferences
import com.zalrolix.calendar.info.CALSKU
import com.zalrolix.calendar.libcallback.CALStatusManager
import com.zalrolix.calendar.libcallback.ICALCallback
import com.zalrolix.calendar.mode.CALBookItem
import com.zalrolix.calendar.mode.CALConstants
import com.zalrolix.calendar.mode.CALLayoutTemplateManager
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.mode.CALPhotoBookDBManager
import com.zalrolix.calendar.mode.CALPhotoBookManager
import com.zalrolix.calendar.mode.CALPhotoItem
import com.zalrolix.calendar.workflow.pages.calendarsize.CALCalendarSizeActivity
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDesignPhotoBookActivity
import com.zalrolix.common.MDCalendarCart
import com.zalrolix.common.MDCart
import com.zalrolix.common.MDCartItemMatcher
import com.zalrolix.common.MDProductJsonManager
import com.zalrolix.common.MDRealCartExperiment
import com.zalrolix.common.MDResourceHelper
import com.zalrolix.common.ObjectPredicateAdapter
import com.zalrolix.exp.ActivityUtils
import com.zalrolix.exp.JSONExt
import com.zalrolix.fpa.repository.FPAUcdRepository
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLocalize
import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.upload.imageupload.ImageUploadListener
import com.zalrolix.fplib.upload.imageupload.ImageUploadManager
import com.zalrolix.fplib.upload.imageupload.UploadPhoto
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.repository.MyDealsRepository
import com.zalrolix.repository.PreferencesRepository
import com.zalrolix.screens.MDLoadingActivity
import com.zalrolix.screens.mydeals.list.MyDealsListActivity
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE
import com.zalrolix.screens.mydeals.upsell.deeplinkEntrance
import com.zalrolix.screens.mydeals.upsell.deeplinkJson
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellActivity
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDHolidayCardActivity
import com.zalrolix.screens.mydeals.upsell.holidaycard.api.MDHolidayCardPriceTable
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDCardCacheManager
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart
import com.zalrolix.screens.mydeals.upsell.mc.McActivityModel
import com.zalrolix.screens.mydeals.upsell.mc.McUtils
import com.zalrolix.screens.mydeals.upsell.page.MDUUCDActivity
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DesignerUtil
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import com.zalrolix.screens.mydeals.upsell.sku.SkuHelper
import com.zalrolix.ucd.helper.UCDCacheHelper
import com.zalrolix.ucd.model.UCDProduct
import com.zalrolix.ucd.repository.UCDTemplateRepository
import com.zalrolix.ucd.utils.MDUcdUtil
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class MyDealsSDKManager {
    @JvmField var enabled: Boolean = true

    /** Cleared by the My Deals list before a real-cart checkout or close; nothing here reads it. */
    var keepCart: Boolean = false

    /** The source that the upsell cart's items were last tagged with, or "" before any. */
    val cartSource: String
        get() = MDCart.getInstance().cartItemsSource.orEmpty()

    /**
     * Instance-side alias of the companion's isOnlyMc.
     */
    fun onlyMc(): Boolean = isOnlyMc()

    /** The My Deals product id of the calendar gift mailer. */
    val giftMailerMdProductId: String
        get() = UCDProduct.CalendarGiftMailer.id.toString()

    interface ProgressListener

    /**
     * Assigned by getInstance when the singleton is built; initialize registers whatever reference
     * this holds at that moment.
     */
    var uploadListener: ImageUploadListener? = null

    /**
     * Opens the UCD screen for a product, first making sure product.selectedItem is set. Template
     * items wait for an asynchronous template load and hand the prepared intent to
     * UCDTemplateCreateConsumer; other items start MDUUCDActivity at once with entryType, slug and
     * banner extras. isClose finishes the caller right away on the direct path and is passed to
     * the consumer on the template path.
     */
    fun openUcdActivity(
            activity: Activity,
            product: MDProductFactory.MDProductInfo,
            isFromMyDeals: Boolean,
            isClose: Boolean
    ) {
        val intent = Intent(activity, MDUUCDActivity::class.java)
        intent.putExtra("INTENT_PARAM_FROM_MYDEALS", isFromMyDeals)
        intent.addCategory("android.intent.category.DEFAULT")
        // With no item chosen, one is assembled from the product's own slug, entry type, welcome
        // banner, design and ids and saved back on the product, so a second call reuses it.
        if (product.selectedItem == null) {
            val item = MDProductFactory.PCMDItemInfo()
            item.slug = product.slug
            item.type = product.entryType
            item.banner = product.resolvedWelcomeBanner
            item.designId = product.designId
            // A productTypeId of 0 counts as unset and becomes null on the item.
            item.productTypeId = if (product.productTypeId != 0) product.productTypeId.toString() else null
            item.productId = product.productId
            // An empty productId falls back to the type id as text, e.g. productTypeId 12 gives
            // "12"; a type id of 0 still yields "0" here, although the item's productTypeId was
            // set to null.
            if (item.productId.isNullOrEmpty())
                item.productId = "${product.productTypeId}"
            product.selectedItem = item
        }
        val item = product.selectedItem!!
        // Only items typed "template" take the loading path; the progress dialog is shown only
        // when the caller is a BaseActivity.
        if (item.type == "template") {
            if (activity is BaseActivity) {
                activity.showProgressDialog(null, FPLocalize.getString(R.string.TXT_LOADING), false)
            }
            val productTypeId = item.productTypeId
            val productId = item.productId
            val designId = item.designId
            var cached: String? = UCDCacheHelper.getCachedItemId(productTypeId, designId)
            // A cached item id is passed only when UCD caching is enabled and an id was found; in
            // every other case loadTemplate receives null.
            if (!UCDCacheHelper.isCacheEnabled() || cached.isNullOrEmpty()) {
                cached = null
            }
            // The FPA template cache is cleared before every template load, not only when the
            // cached id is dropped.
            FPAUcdRepository.cleanTemplateCache()
             // thenAccept runs the consumer when the load's future completes, so the screen opens
             // after this method has returned; the consumer receives the intent, the activity and
             // isClose.
             UCDTemplateRepository.loadTemplate(productId, designId, cached, productTypeId).thenAccept(UCDTemplateCreateConsumer(this,cached,productId, designId, intent, activity, isClose))
        } else {
            // Non-template items carry the product's entryType but the item's slug and banner.
            intent.putExtra("entryType", product.entryType)
            intent.putExtra("slug", item.slug)
            intent.putExtra("banner", item.banner)
            activity.startActivity(intent)
            if (isClose) activity.finish()
        }
    }

    /**
     * Per-photo data the host passes to syncNormalItems, which copies it onto new
     * MDCart.MDCartItem objects. The fields do not map by name: photoName becomes mimeType,
     * photoId becomes previewPath, photoPath becomes the selected photo's uploadTime and
     * highlighted becomes isJustForPreview.
     */
    class NormalItemInfo {
        var itemKey: String? = null
        var photoId: String? = null
        var count: Int = 0
        var index: Int = 0
        var photoPath: String? = null
        var photoName: String? = null
        var source: Source? = null
        var faceResult: WDFaceResult? = null
        var selected: Boolean = false
        var highlighted: Boolean = false;

    }
    /**
     * Key of the list source; changes go through setListSourceKey so that a new key triggers a
     * refetch.
     */
    var listSourceKey: String? = null
        private set

    /**
     * Refetches only on an actual change, so repeating the current key, including null after null,
     * does nothing; if MyDealsRepository.getInstance() is null the key still changes but nothing
     * is fetched.
     */
    fun setListSourceKey(key: String?) {
        if (key != listSourceKey) {
            listSourceKey = key
            MyDealsRepository.getInstance()?.getMyDealsListFromService()
        }
    }

    /**
     * Sets app name and country, fixes the calendar book type to rectangle and the calendar
     * product name, registers the singleton's upload listener (getInstance builds it if needed)
     * and initializes SkuHelper.
     */
    fun initialize(app: PurpleRainApp, country: COUNTRY) {
        AppInfo.init(app, APP_NAME.JallaTor)
        AppInfo.setCountry(country)
        CALConstants.setCurrentBookType(CALPhotoBook.CALBookType.RectangleCalendar)
        CALDeveloperPreferences.setCalendarProductName("gift_calendar")
        ImageUploadManager.addMyDealsListener(getInstance().uploadListener)
        SkuHelper.initialize(app)
    }

    companion object {
        private var sharedInstance: MyDealsSDKManager? = null
        @JvmStatic
        fun isMyDealsActive(): Boolean {
            return MDUpsellManager.getInstance().hasProducts()
        }

        @JvmStatic
        fun isPriceTableQuantity(selectedQty: Int, activeSku: String): Boolean {
            val type = MDProductJsonManager.getProductTypeId(activeSku)
            if (type == 1) {
                val priceTable = MDHolidayCardPriceTable.getPriceTable(MDProductJsonManager.getSkuKey(activeSku))
                if (priceTable != null) {
                    val qty = priceTable[priceTable.size - 1].qty
                    return qty == selectedQty
                }
            }
            return false
        }

        @JvmStatic
        fun shouldSkipUpsell(): Boolean {
            return (!isSeriesUpsellActive()
                    || MDUpsellManager.getInstance().upsellFrom != MDUpsellFrom.NORMAL_POST_PCU
                    ) && !MDUpsellManager.getInstance().hasProducts()
        }



        @JvmStatic
        fun openMyDealsList(activity: Activity, isLooperWithoutCheckout: Boolean) {
            val product = MDUpsellManager.getInstance().currentProduct
            MDUpsellManager.getInstance().addProductToList(product)
            MDUpsellManager.getInstance().upsellEnabled = true
            val intent = Intent(activity, MyDealsListActivity::class.java)
            intent.putExtra("show_back_", false)
            intent.putExtra("isLooperWithoutCheckout", isLooperWithoutCheckout)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            activity.startActivity(intent)
            ActivityUtils.overrideTransitionOpen(activity, R.anim.fade_in_short, R.anim.no_animation)
        }

        @JvmStatic
        fun openDynamicUpsell(activity: Activity) {
            DynamicItemManager.getInstance().reset()

            MDUpsellManager.getInstance().resetState()
            val upsellIntent = Intent(activity, MDUpsellTemplateActivity::class.java)
            upsellIntent.putExtra("ShippingMethod",
                    MDCart.getInstance().shippingMethod)
            upsellIntent.putExtra("INTENT_PARAM_PRODUCT", MD_UPSELL_TYPE.DYNAMIC)
            upsellIntent.putExtra("INTENT_PARAM_FROM_MYDEALS", false)
            upsellIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            upsellIntent.addCategory("android.intent.category.DEFAULT")
            activity.startActivity(upsellIntent)
            ActivityUtils.overrideTransitionOpen(activity, R.anim.fade_in_short,
                    R.anim.no_animation)
        }

        @JvmStatic
        fun applyCartReference(loaderUrl: String?) {
            val cart = MDCart.getInstance()
            if (!cart.isLoaded) {
                try {
                    // The cart guid is filed under a new reference key in cartProperties, and that
                    // whole object is persisted as refCartIDs.
                    val fileName: String? = MDCart.getInstance().cartGuid
                    if (cart.cartProperties == null) {
                        cart.cartProperties = JSONObject()
                    }
                    // The key is R plus the current number of properties, e.g. a cart with two
                    // entries gets "R2".
                    val referenceCartID =
                            String.format(Locale.getDefault(), "R%d", cart.cartProperties.length())
                    try {
                        if (cart.cartProperties == null) {
                            cart.cartProperties = JSONObject()
                        }
                        cart.cartProperties.put(referenceCartID, fileName)
                        PersistData.instance().putString("refCartIDs",
                                cart.cartProperties.toString())
                    } catch (e: JSONException) {
                        LoggerUtil.logException("exception:", e)
                    }
                    // The snapshot is taken before restoreCart, so these same item objects, now
                    // tagged, are the ones written to file afterwards; only items with no cartIdx
                    // take the new key.
                    val list: List<MDCart.MDCartItem> = MDCart.getInstance().getItemsSnapshot()
                    for (item in list) {
                        if (TextUtils.isEmpty(item.cartIdx)) {
                            item.cartIdx = referenceCartID
                        }
                    }
                    MDCart.getInstance().restoreCart(loaderUrl)
                    for (item in list) {
                        cart.saveItemToFile(item)
                    }
                    // US carts are switched to standard shipping both in memory and in persisted
                    // data.
                    if (Localize.isUS()) {
                        MDCart.getInstance().shippingMethod = "stdship"
                        PersistData.instance().putString("cart_shipping_method", "stdship")
                    }
                    cart.isLoaded = true
                } catch (e: Exception) {
                    LoggerUtil.logException("exception:", e)
                }
            }
        }

        @JvmStatic
        fun nextPriceQuantity(baseQty: Int, selectedQty: Int, activeSku: String): Int {
            val type = MDProductJsonManager.getProductTypeId(activeSku)
            if (type == 1) {
                val priceTable = MDHolidayCardPriceTable.getPriceTable(MDProductJsonManager.getSkuKey(activeSku))
                if (priceTable != null) {
                    var base = 0
                    for (i in priceTable.indices) {
                        if (priceTable[i].qty == selectedQty) {
                            base = i
                            break
                        }
                    }
                    val length = priceTable.size
                    var index: Int = base + (baseQty - selectedQty) % (length)
                    // Out-of-range indexes clamp: below 0 to the first entry, at or past size to
                    // the last.
                    return priceTable[if (index >= 0) if (index < length) index else length - 1 else 0].qty
                }
            }
            return baseQty
        }

        @JvmStatic
        fun setCartItemsSource(source: String?) {
            if (!TextUtils.isEmpty(source)) {
                MDCart.getInstance().setCartItemsSource(source)
            }
            if (!MDCart.getInstance().itemsWithQuantity.isEmpty()) {
                for (m in MDCart.getInstance().itemsWithQuantity) {
                    m.selectedPhoto.uploadCartId = source
                }
            }
        }
        @JvmStatic
        fun syncNormalItems(items: ArrayList<NormalItemInfo>?) {
            if(items == null || items.isEmpty()) {
                return
            }
            val cart = MDCart.getInstance()
            // Each change to normalItems locks on the list object itself.
            synchronized(cart.normalItems) {
                cart.normalItems.clear()
            }
            for (i in items.indices) {
                val item = items[i]
                val m = MDCart.MDCartItem()
                m.mimeType = item.photoName
                m.itemId = item.itemKey
                m.previewPath = item.photoId
                m.setImageSize(item.count, item.index, false)
                val selectedPhoto: MDCart.SelectedPhoto = MDCart.SelectedPhoto()
                selectedPhoto.uploadTime = item.photoPath
                // Photos without a source are recorded as Source.Local.
                if(item.source == null) {
                    selectedPhoto.source =  Source.Local
                } else {
                    selectedPhoto.source = item.source
                }
                m.selectedPhoto =  selectedPhoto
                m.faceResult = item.faceResult
                m.isSelected = item.selected
                m.isJustForPreview = item.highlighted
                val normalItems = MDCart.getInstance().normalItems
                synchronized(normalItems) {
                    // contains relies on MDCartItem equality, so an entry equal to one already
                    // added is dropped.
                    if (!normalItems.contains(m)) {
                        normalItems.add(m)
                    }
                }
            }
            // swap in cart items that were created from a normal item
            val current = MDCart.getInstance()
            val cartItems: List<MDCart.MDCartItem>? = MDCart.getInstance().getItemsSnapshot()
            if (cartItems != null && !cartItems.isEmpty()) {
                synchronized(current.normalItems) {
                    if (!current.normalItems.isEmpty()) {
                        for (index in 0 until current.normalItems.size) {
                            val normalItem = current.normalItems[index]
                            for (cartItem in cartItems) {
                                // A cart item takes a slot when its non-empty sourceItemId equals
                                // the normal item's itemId and it is not in the list yet; the
                                // first match per slot wins and no cart item fills two slots.
                                if (!TextUtils.isEmpty(cartItem.sourceItemId)
                                        && TextUtils.equals(cartItem.sourceItemId, normalItem.itemId)
                                        && !current.normalItems.contains(cartItem)) {
                                    current.normalItems[index] = cartItem
                                    break
                                }
                            }
                        }
                    }
                }
            }

        }

        @JvmStatic
        fun refreshProductJson() {
            val cartId: String? = MDProductJsonManager.getLastCartItemId()
            if (!cartId.isNullOrEmpty()) {
                MDProductJsonManager.setDataId(cartId)
                MDProductJsonManager.loadData(cartId)
            }
        }

        @JvmStatic
        fun setUpsellKey(orderId: String?) {
            MDUpsellManager.getInstance().orderId = orderId
        }

        @JvmStatic
        fun onPhotoUploadFinished(photo: UploadPhoto, json: JSONObject) {
            val category: String = photo.category
            val cartId: String = photo.cartID
            val itemId: String = photo.itemID
            if ("mydeals" == category
                    || "ISM" == category) {
                photo.isUploadComplete = true
                // optString returns "" for a missing key, so an absent datetime or guid is stored
                // as an empty string.
                photo.uploadedCompleteTime = json.optString("datetime")
                photo.guid = json.optString("guid")
                MDProductJsonManager.syncUploadPhotos(photo)
                val anotherItem = MDCart.getInstance().findItemById(itemId)
                val photoInfo = anotherItem?.selectedPhoto
                // The upload's cartID goes into uploadCartId alongside the completion flag, time
                // and guid.
                photoInfo!!.uploadCartId = cartId
                photoInfo.isUploadCompleted = photo.isUploadComplete
                photoInfo.uploadTime = photo.uploadedCompleteTime
                photoInfo.guid = photo.guid
                // The item is looked up again by id and written back to its file.
                MDCart.getInstance().saveItemToFile(MDCart.getInstance().findItemById(itemId))
                Log.i("ImageUploadManager updateUploadPhotoFinished", "update photo success $itemId")
            } else if ("holidaycard" == category) {
                // The holiday-card photo item is updated and written out first, also taking the
                // server's fileName.
                val anotherItem: MDHolidayCardCart.PhotoItem? = MDHolidayCardCart.getInstance().getPhotoItemByItemId(itemId)
                anotherItem!!.uploadCompleted = true
                anotherItem.guid = json.optString("guid")
                anotherItem.uploadedCompleteTime = json.optString("datetime")
                anotherItem.fileNameFromServer = json.optString("fileName")
                MDHolidayCardCart.getInstance().PhotoItem2File(anotherItem)
                photo.isUploadComplete = true
                photo.uploadedCompleteTime = json.optString("datetime")
                photo.guid = json.optString("guid")
                MDProductJsonManager.syncUploadPhotos(photo)
                val item = MDCart.getInstance().findItemById(itemId)
                val photoInfo = item?.selectedPhoto
                photoInfo!!.uploadCartId = cartId
                photoInfo.isUploadCompleted = photo.isUploadComplete
                photoInfo.uploadTime = photo.uploadedCompleteTime
                photoInfo.guid = photo.guid
                MDCart.getInstance().saveItemToFile(MDCart.getInstance().findItemById(itemId))
                Log.i("ImageUploadManager updateUploadPhotoFinished", "update photo success $itemId")
            } else if ("calendar" == category) {
                photo.isUploadComplete = true
                photo.uploadedCompleteTime = json.optString("datetime")
                photo.guid = json.optString("guid")
                MDProductJsonManager.syncUploadPhotos(photo)
                // The book is loaded by the upload's cartID rather than taken from currentBook.
                val book: CALPhotoBook? = CALPhotoBookManager.getInstance(CALPhotoBook.CALBookType.RectangleCalendar).loadBook(
                        cartId)
                val outcomePhotoItem: CALPhotoItem? = book?.findItemById(itemId)
                outcomePhotoItem!!.uploadCompleted = true
                outcomePhotoItem.uploadTime = photo.uploadedCompleteTime
                outcomePhotoItem.guid = photo.guid

                //更新PhotoItem
                if (FileUtil.isLocalPath(outcomePhotoItem.uri) && !FileUtil.isIgnoreOrientationPhoto(
                                outcomePhotoItem.photoName)) {
                    // For a local photo not excluded by isIgnoreOrientationPhoto, the EXIF
                    // orientation replaces clientOrientation when it is known (not -1) and
                    // differs.
                    val uri = FileUtil.convertLocalPathToUri(outcomePhotoItem.uri)
                    val orientation: Int = ImageUtil.getOrientationFromExif(uri)
                    if (orientation != -1 && orientation != outcomePhotoItem.clientOrientation) {
                        outcomePhotoItem.clientOrientation = orientation
                    }
                }
                // Saved to internal storage, then the database entry for this item in its book is
                // replaced.
                outcomePhotoItem.saveToInternalStorage()
                CALPhotoBookDBManager.getInstance(CALPhotoBook.CALBookType.RectangleCalendar).replacePhotoItem(
                        outcomePhotoItem.bookId, outcomePhotoItem)
                Log.i("ImageUploadManager updateUploadPhotoFinished", "update photo success $itemId")
            }
        }

        @JvmStatic
        fun updatePhotosAfterUpload(uploadPhotos: List<UploadPhoto>) {
            val photoList: MutableList<MDCart.MDCartItem> = MDCart.getInstance().getItemsWithQuantity()
            for (m in photoList) {
                if (m.selectedPhoto.isUploaded) {
                    continue
                }
                for (u in uploadPhotos) {
                    val itemId = m.itemId
                    val itemID = u.itemID
                    // Results are matched to cart items by itemID.
                    if (itemId != itemID) {
                        continue
                    }
                    MDProductJsonManager.syncUploadPhotos(u)
                    val anotherItem = MDCart.getInstance().findItemById(itemID)
                    val photoInfo = anotherItem?.selectedPhoto
                    // The completion flag comes from u.isUploadComplete rather than being forced
                    // true as in onPhotoUploadFinished.
                    photoInfo!!.uploadCartId = u.cartID
                    photoInfo.isUploadCompleted = u.isUploadComplete
                    photoInfo.uploadTime = u.uploadedCompleteTime
                    photoInfo.guid = u.guid
                    MDCart.getInstance().saveItemToFile(MDCart.getInstance().findItemById(itemID))
                    Log.i("ImageUploadManager updateUploadPhotoFinished", "update photo success $itemID")
                }
            }
            // Only the selected card's photo is considered, and only while its upload is
            // incomplete.
            if (MDHolidayCardCart.getInstance().getSelectedCardItem() != null && MDHolidayCardCart.getInstance().getSelectedCardItem().getPhotoItem() != null && !MDHolidayCardCart.getInstance().getSelectedCardItem().getPhotoItem().uploadCompleted) {
                for (u in uploadPhotos) {
                    val itemID = MDHolidayCardCart.getInstance().getSelectedCardItem().getPhotoItem().itemID
                    val itemID2 = u.itemID
                    if (itemID != itemID2) {
                        continue
                    }
                    val holidayCardPhotoItem = MDHolidayCardCart.getInstance().getPhotoItemByItemId(itemID2)
                    holidayCardPhotoItem.uploadCompleted = true
                    holidayCardPhotoItem.uploadedCompleteTime = u.uploadedCompleteTime
                    holidayCardPhotoItem.fileNameFromServer = u.fileName
                    holidayCardPhotoItem.guid = u.guid
                    MDHolidayCardCart.getInstance().PhotoItem2File(holidayCardPhotoItem)
                    Log.i("ImageUploadManager updateUploadPhotoFinished", "update photo success $itemID2")
                }
            }
            val calendarType: CALPhotoBook.CALBookType = CALPhotoBook.CALBookType.RectangleCalendar
            val currentCalendar: CALPhotoBook? = CALPhotoBookManager.getInstance(calendarType).currentBook
            // Without a current book the calendar pass is skipped. For each calendar photo not yet
            // uploaded, every result is looked up in the book named by its own cartID; results
            // with no matching item are logged and skipped.
            if(currentCalendar != null) {
                val photos = currentCalendar.getAllPhotoItems();
                val size = photos.size
                for(i in 0 until size) {
                    val p = photos[i]
                    if(p.isUploaded) {
                        continue
                    } else {
                        for(j in 0 until uploadPhotos.size) {
                            val u = uploadPhotos[j]
                            // syncUploadPhotos runs for each result before the item check, whether
                            // or not an item matches.
                            MDProductJsonManager.syncUploadPhotos(u)
                            val itemId = u.itemID
                            val book: CALPhotoBook? = CALPhotoBookManager.getInstance(calendarType).loadBook(u.cartID);
                            val item = book?.findItemById(itemId)
                            if(item == null) {
                                Log.e("ImageUploadManager updateUploadPhotoFinished", "photoItem is null")
                                continue
                            } else {
                                item.uploadCompleted = true
                                item.uploadTime = u.uploadedCompleteTime
                                item.guid = u.guid
                                val photoName: String? = item.photoName
                                // Same EXIF orientation refresh as in onPhotoUploadFinished.
                                if( FileUtil.isLocalPath(item.uri) && !FileUtil.isIgnoreOrientationPhoto(photoName)) {
                                    val orientation: Int = ImageUtil.getOrientationFromExif( FileUtil.convertLocalPathToUri(item.uri) )
                                    if (orientation != -1 && orientation != item.clientOrientation) {
                                        item.clientOrientation = orientation
                                    }
                                }
                                item.saveToInternalStorage()
                                // The database manager here is chosen by the current book's type.
                                CALPhotoBookDBManager.getInstance(currentCalendar.bookType).replacePhotoItem(item.bookId, item)
                                Log.i("ImageUploadManager updateUploadPhotoFinished", "update photo success $itemId")
                            }
                        }
                    }
                }

            }
        }

        @JvmStatic
        fun startUpsell(
                activity: Activity,
                from: MDUpsellFrom?, myDealsStatusListener: MyDealStatusManager.MyDealsStatusListener?,
                onAddAndRemoveListener: MDUpsellManager.IUpsellAddAndRemoveListener?
        ) {
            MDProductJsonManager.removeNonUpsellProducts()
            val cartItemId: String? = MDProductJsonManager.getUpsellDataId()
            if (!cartItemId.isNullOrEmpty()) {
                MDProductJsonManager.setDataId(cartItemId)
                MDProductJsonManager.restoreDataState(cartItemId)
            }
            // setUpsellFromOnly records the origin; a null from is passed through as is.
            MDUpsellManager.getInstance().setUpsellFromOnly(from)
            MyDealStatusManager.setMyDealsStatusListener(myDealsStatusListener)
            MDUpsellManager.getInstance().addAndRemoveListener = onAddAndRemoveListener
            MDUpsellManager.getInstance().navigateUpsell(activity, true, true)
        }

        @JvmStatic
        fun onUpsellExit() {
            val onAddAndRemoveListener: MDUpsellManager.IUpsellAddAndRemoveListener? = MDUpsellManager.getInstance().addAndRemoveListener
            onAddAndRemoveListener?.onAdded()
            if (!MDUpsellFrom.isFromBC(MDUpsellManager.getInstance().upsellFrom)) {
                val lastCartItemId: String = MDProductJsonManager.getLastCartItemId()
                if (!TextUtils.isEmpty(lastCartItemId)) {
                    MDProductJsonManager.restoreDataState(lastCartItemId)
                }
            }
        }

        @JvmStatic
        fun clearAllCarts() {
            MDCart.getInstance().clearCartCache()
            resetProductState()
            MDHolidayCardCart.getInstance().clear()
        }

        @JvmStatic
        fun cachePreLoadList() {
            AppInfo.getApplication().postInBackground(PostedTaskRunnable(25))
        }

        @JvmStatic
        fun convertMDSKUInfo2CALSKU(
                md: List<MDProductFactory.MDSKUInfo>,
                skuList: ArrayList<CALSKU>?
        ): List<CALSKU> {
            val results = ArrayList<CALSKU>()
            for (skuInfo in md) {
                val sku = CALSKU(skuInfo.sku.orEmpty(), skuInfo.monthCount,
                        PreferencesRepository.getInstance().getSinglePrice(skuInfo.sku))
                results.add(sku)
                if (skuList != null) {
                    for (m in skuList) {
                        if (TextUtils.equals(m.key, skuInfo.sku)) {
                            sku.price = m.price
                            sku.variantId = m.variantId
                            sku.priceText = m.priceText
                        }
                    }
                }
            }
            results.sortBy { it.calendarMonthCount }
            return results
        }

        @JvmStatic
        fun resetProductState() {
            MDUpsellManager.getInstance().resetAllItems()
            MDProductJsonManager.reset()
        }

        @JvmStatic
        fun startDealsBeforeCheckout() {
            MDUpsellManager.getInstance().setUpsellMode(true)
            MDUpsellManager.getInstance().setUpsellFromOnly(MDUpsellFrom.DEALS_BEFORE_CHECKOUT)
        }

        @JvmStatic
        fun resetMyDeals(isCheckout: Boolean) {
            MyDealStatusManager.setMyDealsStatusListener(null)
            MDCart.getInstance().clearCartInstance()
            MDUpsellManager.getInstance().hasUpsellPending = false
            clearAllCarts()
            MDUpsellManager.getInstance().clearProductLists()
            MDUpsellManager.getInstance().setUpsellFromOnly(MDUpsellFrom.NORMAL)
            deeplinkJson = JSONObject()
            deeplinkEntrance = ""
            MDUpsellManager.getInstance().pendingSource = ""
            MDUpsellManager.getInstance().leaveUpsellMode(isCheckout)
            MDUcdUtil.reset()
            MDCardCacheManager.clearHolidayTemplateData(false)
            DesignerUtil.resetCache()
        }

        @JvmStatic
        fun finishUcdActivities() {
            for (activity in MDUUCDActivity.registeredActivities) {
                if (activity != null && !activity.isFinishing) {
                    activity.finish()
                }
            }
            MDUUCDActivity.registeredActivities.clear()
        }

        @JvmStatic
        fun getInstance(): MyDealsSDKManager {

            if (sharedInstance == null) {
                synchronized(MyDealsSDKManager::class.java) {
                    if (sharedInstance == null) {
                        sharedInstance = MyDealsSDKManager().apply {
                            listSourceKey = null
                            enabled = true

                            // The listener the upload manager calls: handlePhoto and handleBatch
                            // return true when they have dealt with the photo themselves, and
                            // onPhotoUploaded applies server results.
                            uploadListener = object : ImageUploadListener {
                                override fun handlePhoto(photo: UploadPhoto, activity: BaseActivity): Boolean {
                                    val category = photo.category
                                    // normal photos are left to the host by returning false.
                                    if ("normal" == category) return false
                                    val itemKey: String = photo.itemID
                                    val cartId: String = photo.cartID
                                    if ("mydeals" == category) {
                                        // With the real-cart experiment on, reparentChildItems
                                        // runs for the photo's cartID first.
                                        if (MDRealCartExperiment.isEnabled()) {
                                            MDProductJsonManager.reparentChildItems(cartId)
                                        }
                                        // The upsell screen is reopened only when a current
                                        // product with an upsell type exists.
                                        if (MDUpsellManager.getInstance().currentProduct != null && MDUpsellManager.getInstance().currentProduct.upsellType != null) {
                                            val intent: Intent
                                            // branches on the ordinal of MD_UPSELL_TYPE
                                            when (MDUpsellManager.getInstance().currentProduct.upsellType!!.ordinal) {
                                                // Ordinals 17 and 22 open the template screen, 26
                                                // opens it with isFromUploading, and every other
                                                // type opens MDUpsellActivity.
                                                17, 22 -> {
                                                    intent = Intent(activity, MDUpsellTemplateActivity::class.java)
                                                }
                                                26 -> {
                                                    intent = Intent(activity, MDUpsellTemplateActivity::class.java)
                                                    intent.putExtra("isFromUploading", true)
                                                }
                                                else -> {
                                                    intent = Intent(activity, MDUpsellActivity::class.java)
                                                }
                                            }
                                            intent.addCategory(Intent.CATEGORY_DEFAULT)
                                            // Assigning flags replaces any earlier flags, so only
                                            // CLEAR_TOP is set.
                                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            // The from-My-Deals extra is added only when the
                                            // calling activity has an intent, its value being
                                            // whether the origin counts as deals.
                                            if (activity.intent != null) {
                                                intent.putExtra(
                                                        "INTENT_PARAM_FROM_MYDEALS",
                                                        MDUpsellFrom.isDeals(MDUpsellManager.getInstance().upsellFrom))
                                            }
                                            activity.startActivity(intent)
                                        }
                                        // The metadata cleanup below runs only when UpsellInlineHelper.B() is
                                        // non-null. The cart item is removed at the end either
                                        // way.
                                        if (UpsellInlineHelper.B() != null) {
                                            // branches on the ordinal of MD_UPSELL_TYPE
                                            when (MDUpsellManager.getInstance().productType.ordinal) {
                                                // For ordinal 20 all cart items lose their meta, and
                                                // the first itemIdMap entry whose value has this
                                                // itemID is removed.
                                                20 -> {
                                                    val anotherItems = MDUpsellManager.getInstance().allCartItems
                                                    anotherItems?.forEach {
                                                        it.clearMeta()
                                                    }
                                                    var linkItemId = ""
                                                    for ((key, value) in MDUpsellManager.getInstance().itemIdMap) {
                                                        if (TextUtils.equals(value.itemId, itemKey)) {
                                                            linkItemId = key
                                                            break
                                                        }
                                                    }
                                                    MDUpsellManager.getInstance().itemIdMap.remove(linkItemId)
                                                }
                                                // For ordinal 26, every dynamic item in both maps
                                                // has its photos' cart items' meta cleared and its
                                                // photos and cartItems filtered with FilterPredicate
                                                // for this itemID; only items in dynamicItems also
                                                // get quantity 0 for their sku key.
                                                26 -> {
                                                    val dynamicItems: Map<String, DynamicItem> = DynamicItemManager.getInstance().dynamicItems
                                                    for ((_, dItem) in dynamicItems) {
                                                        val skuKey: String = dItem.skuKey
                                                        dItem.setQuantityFor(0, skuKey)
                                                        val photos = dItem.photos
                                                        for (dPhoto in photos) {
                                                            val item = MDCart.getInstance().findItemById(dPhoto.photoId)
                                                            item?.clearMeta()
                                                        }
                                                        photos.removeIf(
                                                                FilterPredicate(itemKey, 3))
                                                        dItem.cartItems.removeIf(
                                                                FilterPredicate(itemKey, 4))
                                                    }
                                                    val itemsByKey = DynamicItemManager.getInstance().itemsByKey as Map<String, DynamicItem>
                                                    for ((_, dItem) in itemsByKey) {
                                                        val photos = dItem.photos
                                                        for (dPhoto in photos) {
                                                            MDCart.getInstance().findItemById(dPhoto.photoId)?.clearMeta()
                                                        }
                                                        photos.removeIf(
                                                                FilterPredicate(itemKey, 3))
                                                        dItem.cartItems.removeIf(
                                                                FilterPredicate(itemKey, 4))
                                                    }
                                                }
                                                else -> {
                                                    // Any other type clears meta on just this photo's
                                                    // cart item.
                                                    val anotherItem = MDCart.getInstance().findItemById(itemKey)
                                                    anotherItem?.clearMeta()
                                                }
                                            }
                                        }
                                        MDCart.getInstance().removeItem(MDCart.getInstance().findItemById(itemKey))
                                        return true
                                    } else if ("holidaycard" == category) {
                                        // Deletes the first holiday-card photo item with this
                                        // itemID and opens the holiday card screen; with no match,
                                        // the method ends up returning false.
                                        if (MDRealCartExperiment.isEnabled()) {
                                            MDProductJsonManager.reparentChildItems(cartId)
                                        }
                                        // The method returns right after deletePhotoItem, so the
                                        // iterator is never advanced after the delete.
                                        val it = MDHolidayCardCart.getInstance().getPhotoItems().iterator()
                                        while (it.hasNext()) {
                                            val item: MDHolidayCardCart.PhotoItem = it.next()
                                            if (TextUtils.equals(itemKey, item.itemID)) {
                                                MDHolidayCardCart.getInstance().deletePhotoItem(item)
                                                val intent = Intent()
                                                intent.setClass(activity,
                                                        MDHolidayCardActivity::class.java)
                                                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                activity.startActivity(intent)
                                                return true
                                            }
                                        }
                                    }
                                    // Calendar photos open the design screen at the page holding
                                    // the photo, with INTENT_PARAM_JUMP_EDIT true; no current book
                                    // or no matching photo returns false.
                                    if ("calendar" == category) {
                                        if (MDRealCartExperiment.isEnabled()) {
                                            MDProductJsonManager.reparentChildItems(cartId)
                                        }
                                        val calendarType: CALPhotoBook.CALBookType = CALPhotoBook.CALBookType.RectangleCalendar
                                        val calendar: CALPhotoBook? = CALPhotoBookManager.getInstance(calendarType).currentBook
                                        calendar?.let {
                                            val photos = it.getAllPhotoItems()
                                            val photosSize = photos.size
                                            for (i in 0 until photosSize) {
                                                val photo = photos[i]
                                                if (TextUtils.equals(itemKey, photo.itemId)) {
                                                    val index = it.getPageIndex(photo)
                                                    // The book type is set to rectangle before the
                                                    // design screen starts.
                                                    CALConstants.setCurrentBookType(calendarType)
                                                    val back = Intent()
                                                    back.setClass(activity,
                                                            CALDesignPhotoBookActivity.getTargetActivityClass())
                                                    back.putExtra("INTENT_PARAM_PAGE_INDEX",
                                                            index)
                                                    back.putExtra("INTENT_PARAM_JUMP_EDIT",
                                                            true)
                                                    back.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                    activity.startActivity(back)
                                                    return true
                                                }
                                            }
                                        }
                                    }
                                    return false
                                }

                                // Acts only when data["result"] is the Boolean true and the
                                // category is not normal. The catch swallows every exception,
                                // including one thrown inside onPhotoUploadFinished when an item
                                // is missing, so a failed update leaves no trace.
                                override fun onPhotoUploaded(
                                        photo: UploadPhoto,
                                        data: JSONObject,
                                ) {
                                    Log.i("ImageUploadManager", "mydeals task " + photo.photoID)
                                    try {
                                        if (data.has("result")) {
                                            // has guards the lookup because JSONObject's get
                                            // throws for a missing key.
                                            val `object` = data["result"]
                                            if (`object` is Boolean && `object`) {
                                                val category: String = photo.category
                                                if ("normal" == category) return
                                                onPhotoUploadFinished(photo, data)
                                            }
                                        }
                                    } catch (ignored: Exception) {
                                    }
                                }

                                // Handles a batch only when it is non-empty and every photo is a
                                // calendar photo; a single other category returns false. It opens
                                // the design screen at the earliest page among the batch's
                                // calendar photos, with INTENT_PARAM_JUMP_EDIT false.
                                override fun handleBatch(
                                        photos: ArrayList<UploadPhoto>,
                                        activity: BaseActivity,
                                ): Boolean {
                                    if (!photos.isEmpty()) {
                                        for (photo in photos) {
                                            if ("calendar" != photo.category) return false
                                        }
                                        if (MDRealCartExperiment.isEnabled()) {
                                            for (photo in photos) {
                                                // Reparenting here uses each photo's photoID.
                                                MDProductJsonManager.reparentChildItems(photo.photoID)
                                            }
                                        }
                                        val calendarType: CALPhotoBook.CALBookType = CALPhotoBook.CALBookType.RectangleCalendar
                                        val calendar: CALPhotoBook? = CALPhotoBookManager.getInstance(calendarType).currentBook
                                        if (calendar != null) {
                                            val photoItems: List<CALPhotoItem> = calendar.getAllPhotoItems()
                                            val calendarPhotos = ArrayList<CALPhotoItem>()
                                            for (photo in photos) {
                                                for (calPhoto in photoItems) {
                                                    // Each upload adds at most one calendar item, the
                                                    // first with the same item id.
                                                    if (TextUtils.equals(photo.itemID, calPhoto.itemId)) {
                                                        calendarPhotos.add(calPhoto)
                                                        break
                                                    }
                                                }
                                            }
                                            if (!calendarPhotos.isEmpty()) {
                                                // Keeps the smallest non-negative page index, e.g.
                                                // pages 4, -1 and 2 give 2; if every index is
                                                // negative, -1 is still sent.
                                                var firstIndex = -1
                                                for (calendarPhoto in calendarPhotos) {
                                                    val index = calendar.getPageIndex(calendarPhoto)
                                                    if (index >= 0) {
                                                        if (firstIndex < 0 || index < firstIndex) {
                                                            firstIndex = index
                                                        }
                                                    }
                                                }
                                                CALConstants.setCurrentBookType(calendarType)
                                                val intent = Intent()
                                                intent.setClass(activity,
                                                        CALDesignPhotoBookActivity.getTargetActivityClass())
                                                intent.putExtra("INTENT_PARAM_PAGE_INDEX",
                                                        firstIndex)
                                                intent.putExtra("INTENT_PARAM_JUMP_EDIT",
                                                        false)
                                                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                activity.startActivity(intent)
                                                return true
                                            }
                                        }
                                    }
                                    return false
                                }
                            }

                        }
                    }
                }
            }
            return sharedInstance as MyDealsSDKManager
        }

        @JvmStatic
        fun openMyDealsFromCart(activity: ShoppingCartActivity) {
            val intent = Intent(activity, MyDealsListActivity::class.java)
            intent.putExtra("finishMyDealsBCList", true)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            activity.startActivity(intent)
            ActivityUtils.overrideTransitionOpen(activity, R.anim.fade_in_short, R.anim.no_animation)
        }

        @JvmStatic
        fun buildCheckoutJson(insertedCalendarItems: MutableList<CALBookItem>?): JSONObject? {
            var jsonObj: JSONObject? = null
            val TYPE_GIFT_CALENDAR: MD_UPSELL_TYPE = MD_UPSELL_TYPE.GIFT_CALENDAR

            if (MDRealCartExperiment.isEnabled()) {
                val cart: JSONObject = MDProductJsonManager.buildCartJson(MDRealCartExperiment.isEnabled())
                if (insertedCalendarItems != null && !insertedCalendarItems.isEmpty()) {
                    var cartItems: JSONArray? = cart.optJSONArray("items")
                    // Missing items or calendars start as new objects; both are written back to
                    // the cart at the end.
                    if (cartItems == null) {
                        cartItems = JSONArray()
                    }
                    var calendars: JSONObject? = cart.optJSONObject("calendars")
                    if (calendars == null) {
                        calendars = JSONObject()
                    }
                    val itKeys: Iterator<String> = calendars.keys()
                    while (itKeys.hasNext()) {
                        val calendarKey: String = itKeys.next()
                        // For each existing calendar key, inserted items matched by
                        // MDCartItemMatcher against that key are removed from the caller's list,
                        // leaving only the ones to add.
                        insertedCalendarItems.removeIf(ObjectPredicateAdapter(MDCartItemMatcher(calendarKey, 6)))
                    }
                    if (!insertedCalendarItems.isEmpty()) {
                        for (item in insertedCalendarItems) {
                            val id: String = MDProductJsonManager.generateUniqueId(0)
                            // Each remaining book becomes a gift-calendar upsell item with a newly
                            // generated id.
                            val itemJson: JSONObject = MDProductJsonManager.addUpsellItem(TYPE_GIFT_CALENDAR, item.bookId)
                            MDProductJsonManager.buildCartItemJson(itemJson, id, TYPE_GIFT_CALENDAR)
                            val bookId: String = item.bookId
                            val calendarArray: JSONObject? = itemJson.optJSONObject("calendars")
                            val calendarJson: JSONObject? = calendarArray?.optJSONObject(item.bookId)
                            // org.json removes a key when put is given null, so a book with no
                            // calendar entry leaves no key here.
                            calendars.put(bookId, calendarJson)
                            val arr: JSONArray? = itemJson.optJSONArray("items")
                            if (arr != null) {
                                val length: Int = arr.length()
                                for (i in 0 until length) {
                                    val `object`: JSONObject? = arr.optJSONObject(i)
                                    // Entries whose calendar_id is known in calBookItemMap get
                                    // "index" set to that book item's count; every entry is then
                                    // appended to the cart's items.
                                    val calendarItemId: String? = `object`?.optString("calendar_id")
                                    if (calendarItemId != null && calendarItemId.isNotEmpty()) {
                                        val bookItem: CALBookItem? = MDProductJsonManager.calBookItemMap[calendarItemId]
                                        if (bookItem != null) {
                                            val jo: JSONObject? = arr.optJSONObject(i)
                                            jo?.put("index", bookItem.count)
                                        }
                                    }
                                    cartItems.put(arr[i])
                                }
                            }
                        }
                    }
                    cart.put("calendars", calendars)
                    cart.put("items", cartItems)
                }
                // Round-trips through a string to get an independent copy; a parse failure is
                // logged and yields null.
                jsonObj = try {
                    JSONObject(cart.toString())
                } catch (e: Exception) {
                    LoggerUtil.logException("exception:", e)
                    null
                }
            } else {
                val singleType: Boolean
                if (MDRealCartExperiment.isEnabled()) {
                    val itemList = ArrayList<String>()
                    var count = 0
                    for ((id, _) in MDProductJsonManager.productJsonMap) {
                        if (MDProductJsonManager.hasValueFor(id)) {
                            continue
                        }
                        if (!MDProductJsonManager.getLinkedCartItemIds(id).isEmpty()) {
                            if (itemList.contains(id)) {
                                continue
                            }
                            itemList.addAll(MDProductJsonManager.getLinkedCartItemIds(id))
                        }
                        ++count
                    }
                    singleType = count <= 1
                } else {
                    // singleType holds when MDCart lists zero or one upsell type.
                    val upsellTypes: List<MD_UPSELL_TYPE> = MDCart.getInstance().getUpsellTypes()
                    singleType = upsellTypes.isEmpty() || upsellTypes.size <= 1
                }
                // A single type uses MDUpsellManager's current productType, not a type read from
                // the cart.
                if (singleType) {
                    jsonObj = MDCart.getInstance().getCartJson(
                            MDUpsellManager.getInstance().productType,
                            null)
                } else {
                    // The first type's JSON becomes the base; each later calendar or gift-calendar
                    // type puts its calendars object into it, instant books their photobooks, and
                    // every type's items are merged in when both arrays exist.
                    for (type in MDCart.getInstance().getUpsellTypes()) {
                        if (jsonObj == null) {
                            jsonObj = MDCart.getInstance().getCartJson(type, null)
                            continue
                        }
                        val typeJson = MDCart.getInstance().getCartJson(type, null)
                        if (type === MD_UPSELL_TYPE.CALENDAR || type === TYPE_GIFT_CALENDAR) {
                            JSONExt.safePut(jsonObj, "calendars", typeJson.optJSONObject("calendars"))
                        } else if (type === MD_UPSELL_TYPE.INSTANT_BOOK) {
                            JSONExt.safePut(jsonObj, "photobooks", typeJson.optJSONObject("photobooks"))
                        }
                        val itemsSrc = typeJson.optJSONArray("items")
                        val itemsDst = jsonObj.optJSONArray("items")
                        if (itemsDst != null && itemsSrc != null) {
                            with(JSONExt) { itemsDst.mergeJsonArray(itemsSrc) }
                        }
                    }
                }
            }
            // Copied once more via a string; null when nothing was built or the copy fails.
            if (jsonObj != null) {
                return try {
                    JSONObject(jsonObj.toString())
                } catch (e: JSONException) {
                    LoggerUtil.logException("exception:", e)
                    null
                }
            }
            return null
        }

        @JvmStatic
        fun isAcrylicUpsellType(activeSku: String): Boolean {
            return MDProductFactory.isAcrylic(activeSku)
        }

        @JvmStatic
        fun isBigHeadType(product: MDProductFactory.MDProductInfo): Boolean {
            // && binds tighter than ||: true when the first sku's configuration starts with
            // "bighead", or its sku starts with "bighead_"; no first sku gives false. Example:
            // configuration "bighead_xl" gives true, and an empty configuration with sku
            // "bighead_mug" also gives true.
            val sku = product.getFirstSku()
            return sku != null && (!TextUtils.isEmpty(
                    sku.configuration) && sku.configuration!!.startsWith("bighead")
                    || sku.sku!!.startsWith("bighead_"))
        }

        @JvmStatic
        fun isCalendarUpsellType(activeSku: String): Boolean {
            // An upsell type from UpsellInlineHelper.g decides when present; only when none comes
            // back does the "calendar_" prefix decide.
            val skuInfo = UpsellInlineHelper.g(activeSku)
            val upsellType = skuInfo?.upsellType
            return if (upsellType != null) {
                upsellType === MD_UPSELL_TYPE.CALENDAR || upsellType === MD_UPSELL_TYPE.GIFT_CALENDAR
            } else {
                activeSku.startsWith("calendar_")
            }
        }

        @JvmStatic
        fun isCanvasUpsellType(activeSku: String): Boolean {
            return MDProductFactory.isCanvas(activeSku)
        }

        @JvmStatic
        fun isComboPbPtPCAUpsellType(activeSku: String): Boolean {
            val skuInfo = UpsellInlineHelper.g(activeSku)
            return skuInfo != null
                    && skuInfo.upsellType != null && skuInfo.upsellType === MD_UPSELL_TYPE.COMBO_PB_PT_PCA
        }

        @JvmStatic
        fun isDynamicUpsellType(activeSku: String): Boolean {
            // An empty sku is never dynamic. Every "_free" is stripped before lookup, e.g.
            // "dynamic_mug_free" becomes "dynamic_mug"; SkuHelper's type decides, else the
            // "dynamic_" prefix.
            if (TextUtils.isEmpty(activeSku)) {
                return false
            }
            val sku = activeSku.replace("_free", "")
            val upsellType = SkuHelper.getSkuSync(sku)?.upsellType
            return if (upsellType != null) {
                upsellType === MD_UPSELL_TYPE.DYNAMIC
            } else {
                sku.startsWith("dynamic_")
            }
        }

        @JvmStatic
        fun isEaselUpsellType(activeSku: String): Boolean {
            return MDProductFactory.isEasel(activeSku)
        }

        @JvmStatic
        fun isFCUpsellType(sku: String): Boolean {
            val skuInfo = UpsellInlineHelper.g(sku)
            return skuInfo != null && skuInfo.upsellType != null && skuInfo.upsellType === MD_UPSELL_TYPE.FC
        }

        @JvmStatic
        fun isFrameUpsellType(activeSku: String): Boolean {
            return MDProductFactory.isFrame(activeSku)
        }

        @JvmStatic
        fun isFreeTileUpsellType(activeSku: String): Boolean {
            return MDProductFactory.isTile(activeSku)
        }

        @JvmStatic
        fun isGiftBoxUpsellType(activeSku: String): Boolean {
            return MDProductFactory.isGiftbox(activeSku)
        }

        @JvmStatic
        fun isGiftPCAType(activeSku: String): Boolean {
            // Same type-then-prefix rule as for calendars, with the prefix "gift_pca_".
            val skuInfo = UpsellInlineHelper.g(activeSku)
            val upsellType = skuInfo?.upsellType
            return if (upsellType != null) {
                upsellType === MD_UPSELL_TYPE.GIFT
            } else {
                activeSku.startsWith("gift_pca_")
            }
        }

        @JvmStatic
        fun isGroceryUpsellType(activeSku: String): Boolean {
            return MDProductFactory.isGrocery(activeSku)
        }

        @JvmStatic
        fun isHolidayCardUpsellType(activeSku: String?): Boolean {
            // The sku must not be null: !! throws before the factory check.
            return MDProductFactory.isHolidayCard(activeSku!!)
        }

        @JvmStatic
        fun isINKUpsellType(sku: String): Boolean {
            val skuInfo = UpsellInlineHelper.g(sku)
            return skuInfo != null && skuInfo.upsellType != null && skuInfo.upsellType === MD_UPSELL_TYPE.INK
        }

        @JvmStatic
        fun isInkStampUpsellType(activeSku: String?): Boolean {
            // activeSku is forced non-null only on the prefix fallback, reached when no upsell
            // type is found.
            val skuInfo = UpsellInlineHelper.g(activeSku)
            val upsellType = skuInfo?.upsellType
            return if (upsellType != null) {
                upsellType === MD_UPSELL_TYPE.STAMP
            } else {
                activeSku!!.startsWith("stamp")
            }
        }

        @JvmStatic
        fun isInstantBookType(sku: String): Boolean {
            // Type first, else the "instantbook_" prefix.
            val skuInfo = UpsellInlineHelper.g(sku)
            val upsellType = skuInfo?.upsellType
            return if (upsellType != null) {
                upsellType === MD_UPSELL_TYPE.INSTANT_BOOK
            } else {
                sku.startsWith("instantbook_")
            }
        }

        @JvmStatic
        fun isJournalUpsellType(activeSku: String): Boolean {
            return MDProductFactory.isJournal(activeSku)
        }

        @JvmStatic
        fun isMagnetUpsellType(activeSku: String): Boolean {
            return MDProductFactory.isMagnet(activeSku)
        }

        @JvmStatic
        fun isMaskUpsellType(activeSku: String): Boolean {
            return MDProductFactory.isMask(activeSku)
        }

        @JvmStatic
        fun isOrnamentUpsellType(activeSku: String): Boolean {
            return MDProductFactory.isOrnament(activeSku)
        }

        @JvmStatic
        fun isPhotoBookGifUpsellType(sku: String): Boolean {
            val skuInfo = UpsellInlineHelper.g(sku)
            return skuInfo != null && skuInfo.upsellType != null && skuInfo.upsellType === MD_UPSELL_TYPE.PHOTOBOOK_GIF
        }

        @JvmStatic
        fun isPhotoBookUpsellType(activeSku: String): Boolean {
            // Type first, else the "photobook_" prefix.
            val skuInfo = UpsellInlineHelper.g(activeSku)
            val upsellType = skuInfo?.upsellType
            return if (upsellType != null) {
                upsellType === MD_UPSELL_TYPE.PHOTOBOOK
            } else {
                activeSku.startsWith("photobook_")
            }
        }

        @JvmStatic
        fun isPhotoBundleType(activeSku: String): Boolean {
            return MDProductFactory.isPhotobundle(activeSku)
        }

        @JvmStatic
        fun isPhotoTileGifUpsellType(activeSku: String): Boolean {
            return MDProductFactory.isPhototile(activeSku)
        }

        @JvmStatic
        fun isPhotoTileUpsellType(activeSku: String): Boolean {
            return MDProductFactory.isPhototile(activeSku)
        }

        @JvmStatic
        fun isPlateUpsellType(activeSku: String): Boolean {
            return MDProductFactory.isPlate(activeSku)
        }

        @JvmStatic
        fun isPopSocketUpsellType(activeSku: String): Boolean {
            return MDProductFactory.isPopsocket(activeSku)
        }

        @JvmStatic
        fun isPosterUpsellType(activeSku: String): Boolean {
            return MDProductFactory.isPoster(activeSku)
        }

        @JvmStatic
        fun isPuzzleUpsellType(activeSku: String): Boolean {
            return MDProductFactory.isPuzzle(activeSku)
        }

        @JvmStatic
        fun isSeriesUpsellType(activeSku: String?): Boolean {
            // A series upsell is whatever MDProductFactory treats as a dynamic PCU.
            return MDProductFactory.isDynamicPcu(activeSku)
        }

        @JvmStatic
        fun isStorageBoxType(product: MDProductFactory.MDProductInfo): Boolean {
            val sku = product.getFirstSku()
            // Only the first sku counts; it must start with "storagebox_".
            return sku != null && sku.sku!!.startsWith("storagebox_")
        }

        @JvmStatic
        fun isTShirtUpsellType(activeSku: String): Boolean {
            return MDProductFactory.isTshirt(activeSku)
        }

        @JvmStatic
        fun isToteUpsellType(activeSku: String): Boolean {
            return MDProductFactory.isTote(activeSku)
        }

        @JvmStatic
        fun isWallFrameUpsellType(activeSku: String): Boolean {
            return MDProductFactory.isWallframe(activeSku)
        }

        @JvmStatic
        fun isWoodenHeartType(activeSku: String?): Boolean {
            return MDProductFactory.isWoodenHeart(activeSku!!)
        }

        @JvmStatic
        fun getUpsellSource(): String {
            var source: String? = null
            val upsellFrom = MDUpsellManager.getInstance().upsellFrom
            if (McUtils.getInstance().isDeepLinkUrl(upsellFrom,
                            McUtils.getInstance().currentUrl ?: "")) {
                val activityModel: McActivityModel? = McUtils.getInstance().resolveModel()
                if (activityModel != null) {
                    source = activityModel.source
                }
            }
            return if (!TextUtils.isEmpty(source) && MDUpsellManager.getInstance().upsellFrom != MDUpsellFrom.NORMAL) {
                source!!
            } else getFromSourceName()
        }


        @JvmStatic
        fun getCalendarPhotoList(): ArrayList<UploadPhoto> {
            val calendarUploadList: ArrayList<UploadPhoto> = ArrayList<UploadPhoto>()
            val calendarType: CALPhotoBook.CALBookType = CALPhotoBook.CALBookType.RectangleCalendar
            val calendar: CALPhotoBook? = CALPhotoBookManager.getInstance(calendarType).currentBook
            if (calendar != null) {
                val photos: MutableList<CALPhotoItem> = calendar.getAllPhotoItems()
                for (anotherItem in photos) {
                    val upPhoto: UploadPhoto = anotherItem.toUploadPhoto()
                    calendarUploadList.add(upPhoto)
                }
            }
            return calendarUploadList
        }


        @JvmStatic
        fun getAllItemInfos(): ArrayList<UploadPhoto> {
            val mdItems: List<MDCart.MDCartItem> = MDCart.getInstance().getItemsWithQuantity()
            val photoUploadList: ArrayList<UploadPhoto> = ArrayList<UploadPhoto>()
            for (item in mdItems) {
                val uploadPhoto = item.toUploadPhoto()
                photoUploadList.add(uploadPhoto)
            }
            // and the photos of the calendars in the deals' cart (MDCalendarCart), which its JSON carries (MDCart.getCartJson)
            for (book in MDCalendarCart.books()) {
                book.getAllPhotoItems().forEach { photoUploadList.add(it.toUploadPhoto()) }
            }
            // With the real-cart experiment on, the cart and calendar entries gathered above are
            // discarded and replaced by getEligiblePhotos; a null result gives an empty list.
            if (MDRealCartExperiment.isEnabled()) {
                photoUploadList.clear()
                photoUploadList.addAll(MDProductJsonManager.getEligiblePhotos().orEmpty())
            }
            return photoUploadList
        }

        @JvmStatic
        fun getFromSourceName(): String {
            val from = MDUpsellManager.getInstance().upsellFrom
            if (MDUpsellFrom.isFromDrawer(from)) {
                return "drawer"
            } else if (MDUpsellFrom.isFromDeeplink(from)) {
                return "pcu_deeplink"
            } else if (MDUpsellFrom.isNormal(from)) {
                if (MDUpsellFrom.POST_PCU_BEFORE_CHECKOUT == from || MDUpsellFrom.DEALS_AFTER_CART == from || MDUpsellFrom.DEALS_BEFORE_CHECKOUT == from)
                    return "bc"
                if (MDUpsellFrom.NORMAL_POST_PCU == from) {
                    return "pcu"
                }
            }
            return ""
        }

        @JvmStatic
        fun getCurrentProductInfo(): MDProductFactory.MDProductInfo? {
            return MDUpsellManager.getInstance().currentProduct
        }

        @JvmStatic
        fun getPendingUploadPhotos(): ArrayList<UploadPhoto> {
            val uniqueList = ArrayList<UploadPhoto>()
            if (MDRealCartExperiment.isEnabled()) {
                uniqueList.addAll(MDProductJsonManager.getIncompletePhotos())
            } else {
                val mdItems: List<MDCart.MDCartItem> = MDCart.getInstance().getItemsWithQuantity()
                for (item in mdItems) {
                    if (!item.selectedPhoto.isUploaded) {
                        uniqueList.add(item.toUploadPhoto())
                    }
                }

                val calendarType: CALPhotoBook.CALBookType = CALPhotoBook.CALBookType.RectangleCalendar
                val calendar: CALPhotoBook? = CALPhotoBookManager.getInstance(calendarType).currentBook
                if (calendar != null) {
                    val photos: MutableList<CALPhotoItem> = calendar.getAllPhotoItems()
                    for (anotherItem in photos) {
                        if (!anotherItem.isUploaded) {
                            uniqueList.add(anotherItem.toUploadPhoto())
                        }
                    }
                }
            }
            if (MDHolidayCardCart.getInstance().getSelectedCardItem() != null && MDHolidayCardCart.getInstance().getSelectedCardItem().getPhotoItem() != null && !MDHolidayCardCart.getInstance().getSelectedCardItem().getPhotoItem().isUploadCompleted()) {
                uniqueList.add(MDHolidayCardCart.getInstance().getSelectedCardItem().getPhotoItem().toUploadPhoto())
            }
            return uniqueList
        }

        @JvmStatic
        fun getCurrentUpsellType(): MD_UPSELL_TYPE? {
            return UpsellInlineHelper.B()
        }

        @JvmStatic
        val upsellFrom: MDUpsellFrom
            get() = MDUpsellManager.getInstance().upsellFrom

        @JvmStatic
        fun startCalendarEditor(
                activity: MDLoadingActivity,
                countList: ArrayList<CALSKU>?,
        ) {
            val calendarType: CALPhotoBook.CALBookType = CALPhotoBook.CALBookType.RectangleCalendar
            CALPhotoBookManager.getInstance(calendarType).onPhotoBookClosed()
            val productJson = JSONObject()
            val list1 = JSONArray()
            countList?.forEach {
                list1.put(it.key)
            }
            // A null or empty countList leaves "products" out, and the factory then gets an empty
            // object.
            if (list1.length() > 0) {
                try {
                    productJson.put("products", list1)
                } catch (e: JSONException) {
                    LoggerUtil.logException("exception:", e)
                }
            }
            // The factory must return a product whose first sku has a non-null sku string, as the
            // !! casts require.
            val product: MDProductFactory.MDProductInfo = MDProductFactory.createProductFromSkus(productJson, false)!!
            MDUpsellManager.getInstance().isNewSession = false
            val activeSku: String = product.skus!![0].sku!!
            val upsellType: MD_UPSELL_TYPE? = product.upsellType
            MDUpsellManager.getInstance().setProductWithFrom(upsellType, product, activeSku)
            CALConstants.setCurrentBookType(calendarType)
            CALLayoutTemplateManager.getInstance().startTemplateUpdate(null)
            CALStatusManager.setCallback(object : ICALCallback {
                override fun refuseUpsell() {
                    MDProductJsonManager.unlinkCurrentProduct()
                }

                override fun checkout(activity: FragmentActivity, finalActivity: Boolean) {
                    if (finalActivity) {
                        MDProductJsonManager.initialize()
                    } else {
                        MDProductJsonManager.resetUpsellWorkflow()
                    }
                    MyDealStatusManager.myDealsCheckOut(activity, false)
                }

                override fun onBack() {
                    MDProductJsonManager.initialize()

                }

            })
            MDUpsellManager.getInstance().setUpsellMode(true)
            CALDeveloperPreferences.setSkusWithCountList(
                    convertMDSKUInfo2CALSKU(MDUpsellManager.getInstance().currentProduct.skus!!,
                            countList))
            CALCalendarSizeActivity.start(activity)
        }

        @JvmStatic
        fun backToMyDeals(context: Activity?, b: Bundle?) {
            MDUpsellManager.getInstance().setUpsellMode(true)
            MDUpsellManager.getInstance().loadMyDealsFromJson(null)
            if (MDUpsellManager.getInstance().getProductList().size > 0) {
                MDUpsellManager.getInstance().setUpsellFromOnly(MDUpsellFrom.DEALS_FROM_DRAWER)
                val intent = Intent(context, MyDealsListActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                if (b != null) intent.putExtras(b)
                context!!.startActivity(intent)
                ActivityUtils.overrideTransitionOpen(context, R.anim.fade_in_short, R.anim.no_animation)
            } else {
                MyDealStatusManager.myDealsBack(context)
            }
        }

        /** An MC menu order: the upsell came from the MC deep link with its params, and the print cart holds nothing. */
        @JvmStatic
        fun isOnlyMc(): Boolean {
            return McUtils.getInstance().isFromDeeplinkWithParam(upsellFrom) && Cart.getInstance().getItems().isEmpty()
        }

        @JvmStatic
        fun hasMyDealsItems(): Boolean {
            MDUpsellManager.getInstance().getProductList()
            return !MDUpsellManager.getInstance().getProductList().isEmpty()
        }

        @JvmStatic
        fun isAllSingleProductType(): Boolean {
            val products = MDProductJsonManager.productJsonMap
            for (m in products.entries) {
                val params = m.value.optJSONObject("params")
                if (params != null && params.optInt("product_type_id") != 5) {
                    return false
                }
            }
            return true
        }

        @JvmStatic
        fun allParamsValid(): Boolean {
            val productJsonMap: Map<String, JSONObject> = MDProductJsonManager.productJsonMap
            if (productJsonMap.isNotEmpty() && productJsonMap.values.isNotEmpty()) {
                for (itemJson in productJsonMap.values) {
                    val params: JSONObject? = itemJson.optJSONObject("params")
                    if (params == null || !MDProductJsonManager.isMcUpsellWorkflow(params)) {
                        return false
                    }
                }
                return true
            }
            return false
        }

        @JvmStatic
        fun applyMyDealsConfig(json: JSONObject) {
            MDUpsellManager.getInstance().clearProductLists()
            MDUpsellManager.updateMyDealsTheme(json)
            val bannerUrl = json.optString("mydeals_banner")
            MDUpsellManager.getInstance().bannerUrl = bannerUrl
            MDResourceHelper.cacheImageUrl(bannerUrl)
            val myDone: Boolean = JSONUtil.optBoolean(json, "is_prison_ac_mydeals", false)
            MDUpsellManager.getInstance().isMyDealsDone = myDone
            val list = json.optJSONArray("mydeals")
            MDProductFactory.addMyDeals(list)
        }

        @JvmStatic
        fun isSeriesUpsellActive(): Boolean {
            return UpsellInlineHelper.h().upsellMode
                    && MDUpsellManager.getInstance().currentProduct != null
                    && isSeriesUpsellType(MDUpsellManager.getInstance().currentProduct.pcuName)
        }

        @JvmStatic
        fun shouldShowAddAnotherPo(): Boolean {
            if (DynamicPCUManager.getInstance().getTemplate(DynamicPCUManager.getInstance().currentTemplateId) != null) {
                val uiCell: DynamicUiCell? = listOf(
                        "designer", "form_preview_designer", "scrollable_designer", "pcu_form_designer", "tshirt_form_designer")
                    .firstNotNullOfOrNull { DynamicPCUManager.getInstance().getUiCell(it) }
                if (uiCell != null) {
                    val formParam: DynamicUiCell.ViewParam? = uiCell.params.get("add_another_po")
                    val skuInfo = MDUpsellManager.getInstance().currentProduct.getFirstSku()
                    if (formParam != null && formParam.visible) {
                        if (skuInfo == null || TextUtils.isEmpty(skuInfo.addAnotherPo)) {
                            val addition: JSONObject = formParam.addition ?: return false
                            val poUrlsJson = addition.optJSONObject("po_urls")
                            return poUrlsJson != null && poUrlsJson.length() > 0
                        }
                        return true
                    }
                }
            }
            return false
        }


    }

}
