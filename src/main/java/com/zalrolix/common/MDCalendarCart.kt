package com.zalrolix.common

import com.zalrolix.MyDealsSDKManager
import com.zalrolix.calendar.info.CALSKU
import com.zalrolix.calendar.libcallback.ICALCartCallback
import com.zalrolix.calendar.mode.CALBookItem
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.mode.CALPhotoBookManager
import com.zalrolix.exp.JSONExt
import org.json.JSONObject
import java.io.ByteArrayOutputStream

/**
 * The calendars' cart as the calendar's pages reach it (CALCartHelper.cartCallback): My Deals keeps each calendar in the
 * cart as a book item by its book id (MDProductJsonManager.calBookItemMap), its size and quantity set with
 * MDProductJsonManager.updateCalendarItem.
 */
object MDCalendarCart : ICALCartCallback {

    /** The cart's item of the calendar, or a new one of the SKU, of the calendar's quantity. */
    override fun getBookItem(id: String?, sku: CALSKU?): CALBookItem {
        MDProductJsonManager.calBookItemMap[id]?.let { return it }
        val item = CALBookItem()
        item.bookId = id
        item.sku = sku
        item.quantity = maxOf(1, CALPhotoBookManager.getInstance().loadBook(id)?.printQuantity ?: 1)
        return item
    }

    override fun getBookItems(): ArrayList<CALBookItem> = ArrayList(MDProductJsonManager.calBookItemMap.values)

    /** The calendars in the cart, as their books keep them. */
    fun books(): List<CALPhotoBook> = MDProductJsonManager.calBookItemMap.keys.mapNotNull {
        CALPhotoBookManager.getInstance(CALPhotoBook.CALBookType.RectangleCalendar).loadBook(it)
    }

    /** The key of the cart's item of the calendar in the SKU: the calendar's own when it is of that SKU. */
    override fun getSkuKey(id: String?, sku: CALSKU?): String =
        if (MDProductJsonManager.calBookItemMap[id]?.sku == sku) id.orEmpty() else ""

    override fun addItem(sku: CALSKU, count: Int, bookItem: CALBookItem?, id: String?) {
        if (count > 0) MDProductJsonManager.updateCalendarItem(true, id, sku, count)
    }

    override fun findBookItem(id: String?): CALBookItem? = MDProductJsonManager.calBookItemMap[id]

    /** The items as the deals' checkout sends them (MyDealsSDKManager.buildCheckoutJson), gzipped. */
    override fun serializeItems(items: ArrayList<*>?): ByteArray {
        val stream = ByteArrayOutputStream()
        @Suppress("UNCHECKED_CAST")
        JSONExt.writeJSONString(MyDealsSDKManager.buildCheckoutJson(items as MutableList<CALBookItem>?) ?: JSONObject(), stream)
        return stream.toByteArray()
    }

    /** The error of a refused answer; 0 has the request sent again. */
    override fun readIntFromJson(json: JSONObject): Int = json.optInt("error", -1)

    override fun hasItem(id: String?): Boolean = MDProductJsonManager.calBookItemMap.containsKey(id)

    override fun updateQuantity(id: String?, sku: CALSKU, quantity: Int) {
        MDProductJsonManager.updateCalendarItem(false, id, sku, quantity)
    }

    override fun removeItem(localID: String?) {
        MDProductJsonManager.calBookItemMap.remove(localID)
    }
}
