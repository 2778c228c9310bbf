/*
 * Builds Order objects from the server's order JSON. convertObject hands the root to parse, which
 * copies top-level fields, maps the numeric state to an OrderStateType, and then builds ships,
 * items and reprints. Ship building branches on that mapped state, so the mapping must happen
 * first. Entries from the books and items arrays both go through parseItems with a source tag. The
 * raw order and reprints JSON are kept as strings, and getShipforAttempt and printReprint pick one
 * ship or reprint out of the parsed data.
 */
package com.zalrolix.order

import android.text.TextUtils
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil
import com.zalrolix.fpie.R
import com.zalrolix.order.FPBaseOrder.OrderState
import org.json.JSONArray
import org.json.JSONObject

/**
 * Order
 */
class Order : FPBaseOrder() {
    /**
     * Order id
     */
    @kotlin.jvm.JvmField var orderId: String = ""

    /**
     * Order date
     */
    @kotlin.jvm.JvmField var dateOrdered: String? = null

    /**
     * Tracking info list
     */
    @kotlin.jvm.JvmField val ships = ArrayList<Ship>()

    /**
     * The ordered items
     */
    @kotlin.jvm.JvmField val items = ArrayList<Item>()

    /**
     * Kept as the raw JSON object, and stays null when pickup_address is missing or JSON null.
     */
    @kotlin.jvm.JvmField var pickupAddress: JSONObject? = null

    /**
     * After parse this is an empty string rather than null when send_to_copy_text is absent.
     */
    @kotlin.jvm.JvmField var sendToCopyText: String? = null


    /**
     * Reprints of this order
     */
    @kotlin.jvm.JvmField val reprints = ArrayList<Reprint>()

    /**
     * Are all the photos in this order ready?
     */
    @kotlin.jvm.JvmField var isPrintableReady: Boolean = false
    /**
     * Is the album of this order ready?
     */
    @kotlin.jvm.JvmField var isAlbumReady: Boolean = false

    @kotlin.jvm.JvmField var addressId: String? = null

    @kotlin.jvm.JvmField var albumId: String? = null

    /**
     * Show the cancel button
     */
    @kotlin.jvm.JvmField var showCancelButton: Boolean = false

    /**
     * Can user change the address
     */
    @kotlin.jvm.JvmField var canChangeAddress: Boolean = false

    @kotlin.jvm.JvmField var showChangeAddressButton: Boolean = false

    /**
     * Can user reorder the items
     */
    @kotlin.jvm.JvmField
    var showReorderButton: Boolean = false

    /**
     * order state
     */
    @OrderState
    @kotlin.jvm.JvmField
    var state: Int = 0

    @kotlin.jvm.JvmField var isDesignatedVendor: Boolean = false

    @kotlin.jvm.JvmField var isDesignatedProduct: Boolean = false


    @kotlin.jvm.JvmField var isReprinted: Boolean = false

    @kotlin.jvm.JvmField var isPhotosRemoved: Boolean = false

    @kotlin.jvm.JvmField var contentBlock: Boolean = false

    @kotlin.jvm.JvmField var cancelType: String? = null

    @kotlin.jvm.JvmField var allowCancelPartial: Boolean = false


    /**
     * Raw int from is_pa, 0 when absent.
     */
    @kotlin.jvm.JvmField var isPa: Int = 0

    @kotlin.jvm.JvmField var url: String? = null

    // Original JSON of the order
    @kotlin.jvm.JvmField var json: String? = null

    /**
     * Original JSON of the reprints
     */
    @kotlin.jvm.JvmField var reprintsJson: String? = null

    /**
     * The formatted order state
     */
    @kotlin.jvm.JvmField var orderState: OrderStateType = OrderStateType.auto_sending

    /**
     * Linear scan that returns the first reprint whose copies equals 90, or null if none does.
     * Because parse fills copies from product_type_id, this effectively matches on that field.
     */
    val printReprint: Reprint?
        get() {
            for (reprint in reprints) {
                if (reprint.copies == 90) {
                    return reprint
                }
            }
            return null
        }

    companion object {
        /**
         * Convert our JSON object to an order
         */
        @kotlin.jvm.JvmStatic
        fun convertObject(root: JSONObject?): Order? {
            // A null root returns null. Otherwise a new, fully parsed order is returned on every
            // call.
            return Order.parse(root)
        }

        /**
         * Picks the ship for a delivery attempt and never returns null. For the cancelled state it
         * builds a fresh ship with cancelled status text. Otherwise it returns the first ship
         * whose attempt matches, falls back to the first ship, or returns an empty Ship when the
         * list is null or empty. Example: ships with attempts 1 and 2, asked for attempt 3, yield
         * the attempt-1 ship.
         */
        @kotlin.jvm.JvmStatic
        fun getShipforAttempt(attempt: Int, state: Int, ships: ArrayList<Ship>?): Ship {
            val ship: Ship
            // 9: cancelled
            if (state == 9) {
                // A new ship is built instead of editing a list entry, so the caller gets the
                // cancelled text while the parsed ships stay as they were. Only delivered is
                // copied from a ship with the matching attempt, if one exists.
                val s = Ship()
                s.status = ShipStatus().apply {
                    statusText = Localize.getString(R.string.TXT_CANCELLED)
                }
                if (!ships.isNullOrEmpty()) {
                    val s1 = ships.firstOrNull { it.attempt == attempt }
                    if (s1 != null) {
                        s.delivered = s1.delivered
                    }
                }
                return s
            }
            // ships[0] is reached only when the list is non-empty, so the fallback cannot go out
            // of range.
            ship = if (!ships.isNullOrEmpty()) ships.firstOrNull { it.attempt == attempt }
                    ?: ships[0]
            else Ship()
            return ship
        }


        /**
         * Reads fields with opt calls, so a missing key gives a default (empty string, 0 or false)
         * instead of throwing. The order of steps matters wherever a later section reads an
         * earlier result.
         */
        private fun parse(root: JSONObject?): Order? {
            root ?: return null

            val order = Order()

            order.orderId = root.optString("id")
            order.dateOrdered = root.optString("date_ordered")

            root.optString("shipStateType")

            JSONUtil.optBoolean(root, "is_ips_done", false)

            order.addressId = root.optString("address_id")
            // isNull is true both for a missing key and for an explicit JSON null. Either case
            // stores an empty string instead of optString's text for a null value.
            order.albumId = if (root.isNull("album_id")) "" else root.optString("album_id", "")

            JSONUtil.optBoolean(root, "can_cancel", false)


            // Order-level button flags default to false when their keys are absent.
            order.showCancelButton = JSONUtil.optBoolean(root, "show_cancel_button", false)
            order.canChangeAddress = JSONUtil.optBoolean(root, "can_change_address", false)
            order.showChangeAddressButton = JSONUtil.optBoolean(root, "show_change_address_button", false)
            order.showReorderButton = JSONUtil.optBoolean(root, "show_reorder_button", false)


            // Raw state code, 0 when absent. It is mapped to orderState further down.
            order.state = root.optInt("state")

            order.isDesignatedVendor = JSONUtil.optBoolean(root, "is_designated_vendor", false)
            order.isDesignatedProduct = JSONUtil.optBoolean(root, "is_designated_product", false)


            // isReprinted is read before the ship loop because each ship's final status is built
            // from it.
            order.isReprinted = JSONUtil.optBoolean(root, "is_reprinted", false)


            // These use plain optBoolean, so a missing key also gives false.
            order.isPrintableReady = root.optBoolean("is_printable_ready")
            order.isAlbumReady = root.optBoolean("is_album_ready")

            order.addressId = root.optString("address_id")

            order.cancelType = root.optString("cancel_type")

            root.optString("order_type")

            order.isPhotosRemoved = JSONUtil.optBoolean(root, "is_photos_removed", false)


            JSONUtil.optBoolean(root, "show_reprint_magic_level_button", false)
            JSONUtil.optBoolean(root, "show_reprint_adhesives_button", false)
            JSONUtil.optBoolean(root, "can_reprint_magic_level", false)
            JSONUtil.optBoolean(root, "can_reprint_adhesives", false)
            root.optString("adhesives_option_id")
            root.optInt("adhesives_qty")
            root.optInt("adhesives_qty_v2")
            root.optString("adhesives_label")
            root.optString("adhesives_msg")
            root.optString("magic_level_option_id")

            order.contentBlock = JSONUtil.optBoolean(root, "content_block", false)
            order.isPa = root.optInt("is_pa")

            order.url = root.optString("url")


            // Must run after state is read and before the ship section, which branches on the
            // mapped value. Codes that stateFromCode does not know give error, which falls through
            // to normal ship parsing.
            order.orderState = FPBaseOrder.stateFromCode(order.state)

            JSONUtil.optBoolean(root, "show_add_gift_message_button", false)
            JSONUtil.optBoolean(root, "can_add_gift_message", false)
            root.optString("gift_recipient")
            root.optString("gift_message")
            root.optString("gift_from")
            root.optInt("gift_message_max_limit")

            order.allowCancelPartial = JSONUtil.optBoolean(root, "allow_cancel_partial", false)
            order.sendToCopyText = root.optString("send_to_copy_text")

            // Parse Shipping infos
            val s = order.ships
            // On-hold and cancelled orders get a single placeholder ship carrying localized status
            // text. Any ship array in the JSON is ignored in those two states.
            if (order.orderState == OrderStateType.on_hold) {
                val ship = Ship()
                ship.status = ShipStatus().apply {
                    statusText = Localize.getString(R.string.TXT_ON_HOLD)
                }
                s.add(ship)
            } else if (order.orderState == OrderStateType.cancelled) {
                val ship = Ship()
                ship.status =  ShipStatus().apply {
                    statusText = Localize.getString(R.string.TXT_CANCELLED)
                }
                s.add(ship)
            } else
                if (!root.isNull("ship")) {
                    val ships = root.optJSONArray("ship")
                    // Once the key is present and non-null, its value must be an array, or the
                    // non-null assertion throws and the whole order fails to parse.
                    val count = ships!!.length()
                    for (i in 0 until count) {
                        // Entries that are not objects are skipped, so ships can end up shorter
                        // than the array.
                        val shipObj = ships.optJSONObject(i) ?: continue
                        val ship = Ship()
                        ship.attempt = shipObj.optInt("attempt")
                        ship.productTypeId = shipObj.optInt("product_type_id")
                        shipObj.optInt("product_type_id_2")
                        shipObj.optString("tracking_no")

                        // Each entry of tracking_no_list is added in its string form, in array
                        // order.
                        val trackingNolist = shipObj.optJSONArray("tracking_no_list")
                        if (trackingNolist != null) {
                            val innerCount = trackingNolist.length()
                            for (j in 0 until innerCount) {
                                trackingNolist.optString(j)?.let {
                                    ship.trackingNoList.add(it)
                                }
                            }
                        }

                        // Ship flags default to false when absent.
                        ship.isShipped = JSONUtil.optBoolean(shipObj, "is_shipped", false)
                        ship.isDelivered = JSONUtil.optBoolean(shipObj, "is_delivered", false)
                        ship.shipped = shipObj.optString("shipped")
                        ship.delivered = shipObj.optString("delivered")
                        shipObj.optString("shipped_s")
                        shipObj.optString("delivered_s")
                        shipObj.optLong("shipped_ts")
                        shipObj.optLong("delivered_ts")
                        ship.state = shipObj.optString("state")
                        ship.canReprint = JSONUtil.optBoolean(shipObj, "can_reprint", false)
                        ship.canNotReprintReason = shipObj.optString("can_not_reprint_reason")
                        ship.reprintTitle = shipObj.optString("reprint_warning_title")
                        ship.reprintMessage = shipObj.optString("reprint_warning_message")
                        ship.status = ShipStatus.create(false, ship)
                        // The final status depends on the order's isReprinted and on the ship
                        // fields set above, so this line must stay after them.
                        ship.status = ShipStatus.create(order.isReprinted, ship)
                        s.add(ship)
                    }
                    ships.toString()
                }

            // Books are parsed before items. Within order.items, all book entries (source PB)
            // therefore come first, followed by the item entries (source FP).
            if (!root.isNull("books")) {
                val books = root.optJSONArray("books")
                // An empty array adds nothing, the same as a missing key.
                if (books != null && books.length() > 0) {
                    parseItems(books, order, "PB")
                }
            }

            if (!root.isNull("items")) {
                val items = root.optJSONArray("items")
                if (items != null && items.length() > 0) {
                    parseItems(items, order, "FP")
                }
            }

            // Same rules as the ship array: a present, non-null value must be an array, and
            // entries that are not objects are skipped.
            if (!root.isNull("reprints")) {
                val reprints = root.optJSONArray("reprints")
                val conut = reprints!!.length()
                for (i in 0 until conut) {
                    val reprintObj = reprints.optJSONObject(i) ?: continue
                    val reprint = Reprint()
                    reprint.pages = reprintObj.optInt("attempt")
                    reprint.name = reprintObj.optString("date_shipped")
                    reprint.previewUrl = reprintObj.optString("option_id")
                    reprintObj.optInt("quantity")
                    reprintObj.optString("abbr")
                    reprint.sizeLabel = reprintObj.optString("title")
                    // copies is the value printReprint matches on.
                    reprint.copies = reprintObj.optInt("product_type_id")
                    reprintObj.optInt("product_type_id_2")
                    reprintObj.optString("preview_url")
                    order.reprints.add(reprint)
                }
                // Set only when the reprints key holds a value, so reprintsJson stays null
                // otherwise.
                order.reprintsJson = reprints.toString()
            }
            if (!root.isNull("pickup_address")) {
                order.pickupAddress = root.optJSONObject("pickup_address")
            }
            // Keep the raw JSON of the order
            order.json = root.toString()

            return order
        }


        /**
         * Appends one Item to order.items for each object entry of the array and tags it with
         * source; other entries are skipped. Each item's list fields start empty, so optionIds,
         * additionalCancelItems and hideButtonKeys are never null after parsing. attempts stays
         * null unless its key exists.
         */
        private fun parseItems(items: JSONArray, order: Order, source: String) {
            val count: Int = items.length()
            for (i in 0 until count) {
                val itemObj = items.optJSONObject(i) ?: continue

                val item = Item()
                // These defaults keep the id fields non-null before the reads below. optString
                // then replaces them, giving an empty string for absent keys.
                item.itemId = ""
                item.optionId = ""
                item.optionIds = ArrayList<Any>()
                item.additionalCancelItems = ArrayList<Any>()
                item.hideButtonKeys = ArrayList<Any>()

                item.attempt = itemObj.optInt("attempt")
                item.itemId = itemObj.optString("id")
                item.realCartItemId = itemObj.optString("real_cart_item_id")
                item.optionId = itemObj.optString("option_id")
                item.title = itemObj.optString("title")
                itemObj.optString("caption")
                itemObj.optString("item_title")
                item.productTypeId = itemObj.optInt("product_type_id")
                item.productTypeId2 = itemObj.optInt("product_type_id_2")
                item.quantity = itemObj.optInt("quantity")
                item.state = itemObj.optInt("state")
                item.stateDisplay = itemObj.optString("state_display")
                item.isReturnPending = JSONUtil.optBoolean(itemObj, "is_return_pending", false)
                item.isMainProduct = JSONUtil.optBoolean(itemObj, "is_main_product", false)
                item.prQuantity = itemObj.optInt("pr_quantity", 0)


                item.thumbnail = itemObj.optString("thumbnail")
                itemObj.optString("upsell_title")
                itemObj.optString("size")
                // can_cancel defaults to true when absent, unlike the other item flags, so an item
                // without the key counts as cancellable.
                item.canCancel = JSONUtil.optBoolean(itemObj, "can_cancel", true)
                var option_ids: JSONArray? = null
                // The list is replaced only for a non-empty array. A missing key, a non-array
                // value or an empty array keeps the empty list set above.
                if (itemObj.has("option_ids")) {
                    option_ids = itemObj.optJSONArray("option_ids")
                    if (option_ids != null && option_ids.length() > 0) {
                        item.optionIds = ArrayList<Any>()
                        val ciatmp = option_ids.length()
                        for (ci in 0 until ciatmp) {
                            val cio = option_ids.optString(ci)
                            if (cio != null) {
                                item.optionIds!!.add(cio)
                            }
                        }
                    }
                }

                var additional_cancel_items: JSONArray? = null
                // Accepts either an array, with each entry stored in its string form, or a single
                // string. Example: "a" gives ["a"], and ["x","y"] gives ["x","y"]. Any other value
                // type yields an empty list, but a present key still replaces the default list.
                if (itemObj.has("additional_cancel_items")) {
                    val _addi = ArrayList<Any>()
                    val _rinfo = itemObj.opt("additional_cancel_items")
                    if (_rinfo != null) {
                        if (_rinfo is JSONArray) {
                            additional_cancel_items = _rinfo
                            val ciatmp = additional_cancel_items.length()
                            for (ci in 0 until ciatmp) {
                                val cio = additional_cancel_items.optString(ci)
                                if (cio != null) {
                                    _addi.add(cio)
                                }
                            }
                        } else if (_rinfo is String) {
                            _addi.add(_rinfo)
                        }
                    }
                    item.additionalCancelItems = _addi
                }
                // Accepts either an array, with each entry read through optInt, or a single Int.
                // Example: [1,"2","a"] gives [1,2,0], since optInt converts numeric strings and
                // falls back to 0.
                if (itemObj.has("attempts")) {
                    val _addi = ArrayList<Any>()
                    val _rinfo = itemObj.opt("attempts")
                    if (_rinfo != null) {
                        if (_rinfo is JSONArray) {
                            additional_cancel_items = _rinfo
                            val ciatmp = additional_cancel_items.length()
                            for (ci in 0 until ciatmp) {
                                _addi.add(additional_cancel_items.optInt(ci))
                            }
                        } else if (_rinfo is Int) {
                            _addi.add(_rinfo)
                        }
                    }
                    item.attempts = _addi
                }

                // Keys come from hide_button_key. Only a non-empty array adds entries to the list
                // created above.
                val hideButtons = itemObj.optJSONArray("hide_button_key")
                if (hideButtons != null && hideButtons.length() > 0) {
                    val ciatmp = hideButtons.length()
                    for (ci in 0 until ciatmp) {
                        val key = hideButtons.optString(ci)
                        if (key != null) {
                            item.hideButtonKeys!!.add(key)
                        }
                    }
                }
                item.cover = itemObj.optString("cover")
                item.calendarId = itemObj.optString("calendar_id", "")
                item.calendarIdKey = itemObj.optString("calendar_id_key", "")

                TextUtils.equals(itemObj.optString("book_shape", "rectangle"), "square")
                itemObj.optString("dimension_version")
                itemObj.optInt("pages")
                itemObj.optString("size_desc")
                itemObj.optString("ss_title")
                itemObj.optString("book_name")
                itemObj.optString("state_display")
                JSONUtil.optBoolean(itemObj, "can_edit", false)
                itemObj.optString("remote_cart_guid")
                // PB for entries from books and FP for entries from items, as passed in by parse.
                item.source = source

                // Each item is added before the next entry is read, so order.items keeps the JSON
                // order within each array.
                order.items.add(item)
                var thumbUrl: String? = null
                if (order.items.isNotEmpty() && order.items[0] != null) {
                    thumbUrl = if (!TextUtils.isEmpty(order.items[0].thumbnail)) order.items[0].thumbnail else thumbUrl
                }
            }
        }
    }
}
