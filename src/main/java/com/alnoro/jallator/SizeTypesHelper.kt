/*
 * Keeps the print size types held by BaseSizeTypesHelper, picks a finish (GLOSSY or MATTE) for a
 * size, and provides static helpers that depend on the locale. The descriptions come from the base
 * class's sizeTypes list. The instance methods filter that list, find entries in it and read
 * labels from it. Finish codes loaded by loadFromJson are stored in finishOverrides and take
 * priority in getFinishBySize, so the overrides should be loaded before finishes are read. The
 * companion holds one shared instance and builds size descriptions and size key lists for each
 * product id and locale group. It also turns response keys into size keys and gives a display
 * scale for each size.
 */
package com.alnoro.jallator

import android.annotation.SuppressLint
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.alnoro.jallator.info.Price
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper
import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper.SizeTypeDescription
import org.json.JSONObject

/**
 * Open so it can be subclassed, but getExcludedSizeTypes is final, so subclasses can't change
 * which sizes are excluded.
 */
@SuppressLint("DefaultLocale")
open class SizeTypesHelper : BaseSizeTypesHelper() {
    /**
     * Maps a size key such as "8x10" to a finish code: "m" means MATTE, and any other non-empty
     * code means GLOSSY. An empty or missing entry means the locale default applies. loadFromJson
     * replaces the whole map.
     */
    @JvmField
    val finishOverrides = HashMap<String, String>()

    /**
     * The excluded size types are whatever Price.hiddenPrintList holds at the time of the call.
     */
    final override fun getExcludedSizeTypes(): List<String>? = Price.hiddenPrintList

    /**
     * Scans sizeTypes in list order and returns the first description with isFree4x6 set. Returns
     * null when the list is empty or no entry has the flag.
     */
    fun findSelectedDescription(): SizeTypeDescription? {
        for (i in sizeTypes.indices) {
            val description = sizeTypes[i]
            if (description.isFree4x6) {
                return description
            }
        }
        return null
    }

    /**
     * Finds the first entry, in list order, that is neither a retro nor an easel type and whose
     * width equals its height. Its name is returned, or null when there is no such entry. For
     * example, a plain 5x5 with equal sides qualifies, but easel_5x5 is skipped by the easel
     * check.
     */
    val firstSquareSizeKey: String?
        get() {
            var firstSquare: SizeTypeDescription? = null
            for (i in sizeTypes.indices) {
                val sizeType = sizeTypes[i]
                if (!isRetroType(sizeType.name) && !isEaselType(sizeType.name) && (sizeType.width == sizeType.height)) {
                    firstSquare = sizeType
                    break
                }
            }
            return if (firstSquare != null) {
                firstSquare.name
            } else {
                null
            }
        }

    /**
     * Builds a new list on each read, holding the names of the non-null descriptions in list
     * order, so callers can change it without touching sizeTypes.
     */
    val allSizeKeys: ArrayList<String>
        get() {
            val sizes = ArrayList<String>()
            for (i in sizeTypes.indices) {
                val desc = sizeTypes[i]
                if (desc != null) {
                    sizes.add(desc.name)
                }
            }
            return sizes
        }

    /**
     * Keeps every non-easel size and drops any name that starts with "8x10ai". Easel sizes are
     * kept only when their shape matches the flag: square when square_Okay is true, non-square
     * when it is false.
     */
    fun getFilteredSizes(square_Okay: Boolean): ArrayList<SizeTypeDescription> {
        val ret = ArrayList<SizeTypeDescription>()
        val size = getSizeTypes().size
        for (i in 0 until size) {
            val desc = sizeTypes[i]
            if (desc != null) {
                // Matches by prefix, so any name beginning with "8x10ai" is dropped, whatever
                // follows.
                if (desc.name.startsWith("8x10ai")) {
                    continue
                }
                if (desc.name != "4x6" && isEaselType(desc.name)) {
                    // easel sizes
                    val w = (desc.width * 100).toInt()
                    val h = (desc.height * 100).toInt()

                    if ((square_Okay && w == h) || (!square_Okay && w != h)) {
                        ret.add(desc)
                    }
                } else {
                    ret.add(desc)
                }
            }
        }
        return ret
    }

    /**
     * Returns the shortLabel of each entry from getFilteredSizes(square_Okay), in the same order
     * and with the same filtering.
     */
    fun getFilteredSizeNames(square_Okay: Boolean): ArrayList<String> {
        val sizes = getFilteredSizes(square_Okay)
        val ret = ArrayList<String>()
        for (j in sizes.indices) {
            val desc = sizes[j]
            ret.add(desc.shortLabel)
        }
        return ret
    }

    /**
     * Example: "print_8x10ai" is looked up as "8x10". With override "m" it gives MATTE, and with
     * any other non-empty code it gives GLOSSY. With no override in a US locale, "5x7" gives
     * GLOSSY because it is in getLocaleSizeKeys, and "11x14" gives MATTE.
     */
    fun getFinishBySize(size: String): String {
        var lookupSize = size
        // the AI 8x10 variants use the 8x10 finish
        if (lookupSize == "print_8x10ai" || lookupSize == "print_8x10ai-drawer") {
            lookupSize = "8x10"
        }

        // look up an override for this size first
        val overrideFinish: String? = finishOverrides[lookupSize]
        var finish: String
        if (TextUtils.isEmpty(overrideFinish)) {
            // no override: the locale's default sizes are glossy, everything else matte
            sharedController()
            // A locale with no key list makes every size without an override MATTE.
            finish = if (getLocaleSizeKeys().contains(lookupSize)) "GLOSSY" else "MATTE"
        } else {
            // m = matte
            finish = if (overrideFinish == "m") "MATTE" else "GLOSSY"
        }
        Log.i("SizeTypesHelper", "getPrintsFinishBySize size=$size lookupSize=$lookupSize finish=$finish")
        return finish
    }

    /**
     * A null argument returns early and leaves the current overrides in place. Gson parses the
     * JSON text into a map from string to string, and a parse exception from Gson is not caught
     * here.
     */
    fun loadFromJson(overrideJson: JSONObject?) {

        if (overrideJson == null) {
            // no overrides to load
            return
        }

        // parse the overrides as a map of size to finish code
        val jsonObjectType = object : TypeToken<Map<String, String>>() {}.type

        // create the dictionary
        val dict: Map<String, String>? = GSONUtil.getGsonInstance().fromJson<Map<String, String>>(overrideJson.toString(), jsonObjectType)

        // The old map is cleared before the new entries are copied in, so a size missing from the
        // new JSON loses its old override instead of keeping it.
        if (dict != null) {
            // replace the current overrides with the loaded ones
            finishOverrides.clear()
            finishOverrides.putAll(dict)
        }
    }

    companion object {
        /**
         * Created once, when the companion object is first used. Its sizeTypes list stays empty
         * until getSizeTypes() fills it, for example through sharedController.
         */
        @JvmField
        val sharedInstance = SizeTypesHelper()

        /**
         * Calls getSizeTypes() on the shared instance only while its list is empty. It always
         * returns the same object, so every caller shares one finishOverrides map.
         */
        @JvmStatic
        fun sharedController(): SizeTypesHelper {
            if (sharedInstance.sizeTypes.isEmpty()) {
                // load the size types on first use
                sharedInstance.getSizeTypes()
            }
            return sharedInstance
        }

        /**
         * Easel keys, keys starting with "backprinting" or "supreme_upsell", wallet keys and every
         * listed upsell type are returned unchanged. Any other key loses everything up to and
         * including its first underscore.
         */
        @JvmStatic
        fun convertFromResponseSizeKey(responseKey: String): String {
            // strips the product prefix up to the first underscore, except for easel, backprinting,
            // supreme upsell, wallet and the other upsell product types, which are returned unchanged
            var responseKey = responseKey
            if (!isEaselType(responseKey)) {
                if (!TextUtils.isEmpty(responseKey) && responseKey.startsWith("backprinting")) {
                    return responseKey
                } else if (!TextUtils.isEmpty(responseKey) && responseKey.startsWith("supreme_upsell")) {
                    return responseKey
                } else if (!isWalletType(responseKey)
                    && !MyDealsSDKManager.isFrameUpsellType(responseKey)
                    && !MyDealsSDKManager.isEaselUpsellType(responseKey)
                    && !MyDealsSDKManager.isGiftBoxUpsellType(responseKey)
                    && !MyDealsSDKManager.isCanvasUpsellType(responseKey)
                    && !MyDealsSDKManager.isTShirtUpsellType(responseKey)
                    && !MyDealsSDKManager.isPlateUpsellType(responseKey)
                    && !MyDealsSDKManager.isWallFrameUpsellType(responseKey)
                    && !MyDealsSDKManager.isPosterUpsellType(responseKey)
                    && !MyDealsSDKManager.isToteUpsellType(responseKey)
                    && !MyDealsSDKManager.isAcrylicUpsellType(responseKey)
                    && !MyDealsSDKManager.isOrnamentUpsellType(responseKey)
                    && !MyDealsSDKManager.isWoodenHeartType(responseKey)
                    && !MyDealsSDKManager.isPhotoBundleType(responseKey)
                    && !MyDealsSDKManager.isJournalUpsellType(responseKey)
                    && !MyDealsSDKManager.isGroceryUpsellType(responseKey)
                    && !MyDealsSDKManager.isPuzzleUpsellType(responseKey)
                    && !MyDealsSDKManager.isMagnetUpsellType(responseKey)
                    && !MyDealsSDKManager.isMaskUpsellType(responseKey)
                    && !MyDealsSDKManager.isDynamicUpsellType(responseKey)
                    && !MyDealsSDKManager.isPopSocketUpsellType(responseKey)
                    && !MyDealsSDKManager.isFreeTileUpsellType(responseKey)
                    && !MyDealsSDKManager.isCalendarUpsellType(responseKey)
                    && !MyDealsSDKManager.isInstantBookType(responseKey)
                ) {
                    // With no underscore, indexOf returns -1 and substring(0) keeps the whole key,
                    // so "4x6" stays "4x6". "print_4x6" becomes "4x6", and "a_b_c" becomes "b_c"
                    // because only the first underscore counts.
                    val index = responseKey.indexOf("_")
                    responseKey = responseKey.substring(index + 1)
                }
            }
            return responseKey
        }

        /**
         * Picks a base value by exact key and divides it by 300. For example, "8x10" gives 120/300
         * = 0.4 and "30x40" gives 600/300 = 2.0. Any key not listed, including easel keys, keeps
         * the default 90 and gives 0.3.
         */
        @JvmStatic
        fun getScaleBySize(size: String): Float {
            // scale for the given size, relative to 300
            var ret = 90.0f

            if (size == "4x6") {
                ret = 90.0f
            } else if (size == "5x5" || size == "5x7" || size == "6x8") {
                ret = 90.0f
            } else if (size == "8x10" || size == "8x12") {
                ret = 120.0f
            } else if (size == "10x15") {
                ret = 200.0f
            } else if (size == "11x14") {
                ret = 220.0f
            } else if (size == "12x18") {
                ret = 240.0f
            } else if (size == "16x20") {
                ret = 320.0f
            } else if (size == "20x30") {
                ret = 400.0f
            } else if (size == "24x36") {
                ret = 480.0f
            } else if (size == "30x40") {
                ret = 600.0f
            }
            return ret / 300f
        }

        /**
         * Returns false for null or empty input. After that it returns true only when the key is
         * in the poster list for the locale. For example, "16x20" is a poster in the US, while
         * "8x12" is a poster only in the non-US branch.
         */
        @JvmStatic
        fun isPosterType(sizeType: String?): Boolean {
            // Runs first only so that the shared list gets filled when it is empty. Its return
            // value is ignored.
            sharedController()
            if (sizeType.isNullOrEmpty()) {
                return false
            }

            var normalPrint = false
            var posterPrint = false
            // The else branch covers every locale that is not the US, including locales outside
            // the groups that getSizeDescriptions knows.
            if (Localize.isUS()) {
                normalPrint = sizeType == "4x6" || sizeType == "5x5" || sizeType == "5x7" || sizeType == "8x10"
                posterPrint = sizeType == "11x14" || sizeType == "12x18" || sizeType == "16x20" || sizeType == "20x28" || sizeType == "20x30"
                // easel sizes are compared but do not count as posters
                sizeType == "easel_5x5" || sizeType == "easel_5x7"
            } else {
                normalPrint = sizeType == "4x6" || sizeType == "5x5" || sizeType == "5x7" || sizeType == "6x8" || sizeType == "8x10"
                posterPrint = sizeType == "8x12" || sizeType == "10x15" || sizeType == "12x18" || sizeType == "24x36" || sizeType == "30x40"
                // easel sizes are compared but do not count as posters
                sizeType == "easel_6x6" || sizeType == "easel_5x7" || sizeType == "easel_8x10"
            }

            return !normalPrint && posterPrint
        }

        /**
         * True only for "5x5", in any letter case ("5X5" also matches). Null, "easel_5x5" and
         * other square sizes return false.
         */
        @JvmStatic
        fun isSquareType(size: String?): Boolean {
            return "5x5".equals(size, ignoreCase = true)
        }

        /**
         * Product id 0, 1 or 2 selects one block of descriptions for each of three locale groups:
         * the US, a group of mainland European locales, and the UK with Ireland. Any other id or
         * locale returns an empty list. The second argument is always the product of the two
         * numbers in the key, for example 4 * 6 for "4x6".
         */
        @JvmStatic
        fun getSizeDescriptions(productId: Int): ArrayList<SizeTypeDescription> {
            val retArr = ArrayList<SizeTypeDescription>()
            if (Localize.isUS()) {
                when (productId) {
                    0 -> {
                        retArr.add(createSizeDescription("4x6", 4 * 6, 4, 6, 4.0f, 6.0f, 120))
                        retArr.add(createSizeDescription("5x5", 5 * 5, 5, 5, 5.0f, 5.0f, 120))
                        retArr.add(createSizeDescription("5x7", 5 * 7, 5, 7, 5.0f, 7.0f, 120))
                        retArr.add(createSizeDescription("8x10", 8 * 10, 8, 10, 8.0f, 10.0f, 120))
                    }

                    1 -> {
                        retArr.add(createSizeDescription("11x14", 11 * 14, 11, 14, 11.0f, 14.0f, 120))
                        retArr.add(createSizeDescription("12x18", 12 * 18, 12, 18, 12.0f, 18.0f, 105))
                        retArr.add(createSizeDescription("16x20", 16 * 20, 16, 20, 16.0f, 20.0f, 105))
                        retArr.add(createSizeDescription("20x28", 20 * 28, 20, 28, 20.0f, 28.0f, 100))
                        retArr.add(createSizeDescription("20x30", 20 * 30, 20, 30, 20.0f, 30.0f, 100))
                    }

                    2 -> {
                        retArr.add(createSizeDescription("easel_5x5", 5 * 5, 5, 5, 5.25f, 5.25f, 120))
                        retArr.add(createSizeDescription("easel_5x7", 5 * 7, 5, 7, 5.25f, 7.25f, 120))
                    }
                }
            } else if (Localize.isFR() || Localize.isDE() || Localize.isIT() || Localize.isES() || Localize.isNL() || Localize.isBE() || Localize.isPL() || Localize.isSE() || Localize.isAT()) {
                when (productId) {
                    0 -> {
                        retArr.add(createSizeDescription("4x6", 4 * 6, 10, 15, 10.0f, 15.0f, 120))
                        retArr.add(createSizeDescription("5x5", 5 * 5, 13, 13, 13.0f, 13.0f, 120))
                        retArr.add(createSizeDescription("5x7", 5 * 7, 13, 18, 13.0f, 18.0f, 120))
                        retArr.add(createSizeDescription("6x8", 6 * 8, 15, 20, 15.0f, 20.0f, 120))
                        retArr.add(createSizeDescription("8x10", 8 * 10, 20, 25, 20.0f, 25.0f, 120))
                    }

                    1 -> {
                        retArr.add(createSizeDescription("8x12", 8 * 12, 20, 30, 20.0f, 30.0f, 120))
                        retArr.add(createSizeDescription("10x15", 10 * 15, 25, 38, 25.0f, 38.0f, 120))
                        retArr.add(createSizeDescription("12x18", 12 * 18, 30, 45, 30.0f, 45.0f, 105))
                        retArr.add(createSizeDescription("24x36", 24 * 36, 60, 90, 60.0f, 90.0f, 90))
                        retArr.add(createSizeDescription("30x40", 30 * 40, 76, 100, 76.0f, 100.0f, 80))
                    }

                    2 -> {
                        retArr.add(createSizeDescription("easel_6x6", 6 * 6, 15, 15, 15.0f, 15.0f, 120))
                        retArr.add(createSizeDescription("easel_5x7", 5 * 7, 13, 18, 13.0f, 18.0f, 120))
                        retArr.add(createSizeDescription("easel_8x10", 8 * 10, 20, 25, 20.0f, 25.0f, 120))
                    }
                }
            } else if (Localize.isUK() || Localize.isIE()) {
                when (productId) {
                    0 -> {
                        retArr.add(createSizeDescription("4x6", 4 * 6, 4, 6, 4.0f, 6.0f, 120))
                        retArr.add(createSizeDescription("5x5", 5 * 5, 5, 5, 5.0f, 5.0f, 120))
                        retArr.add(createSizeDescription("5x7", 5 * 7, 5, 7, 5.0f, 7.0f, 120))
                        retArr.add(createSizeDescription("6x8", 6 * 8, 6, 8, 6.0f, 8.0f, 120))
                        retArr.add(createSizeDescription("8x10", 8 * 10, 8, 10, 8.0f, 10.0f, 120))
                    }

                    1 -> {
                        retArr.add(createSizeDescription("8x12", 8 * 12, 8, 12, 8.0f, 12.0f, 120))
                        retArr.add(createSizeDescription("10x15", 10 * 15, 10, 15, 10.0f, 15.0f, 120))
                        retArr.add(createSizeDescription("12x18", 12 * 18, 12, 18, 12.0f, 18.0f, 105))
                        retArr.add(createSizeDescription("24x36", 24 * 36, 24, 36, 24.0f, 36.0f, 90))
                        retArr.add(createSizeDescription("30x40", 30 * 40, 30, 40, 30.0f, 40.0f, 80))
                    }

                    2 -> {
                        retArr.add(createSizeDescription("easel_6x6", 6 * 6, 6, 6, 6.236f, 6.236f, 120))
                        retArr.add(createSizeDescription("easel_5x7", 5 * 7, 5, 7, 5.236f, 7.236f, 120))
                        retArr.add(createSizeDescription("easel_8x10", 8 * 10, 8, 10, 8.236f, 10.236f, 120))
                    }
                }
            }
            return retArr
        }

        /**
         * Returns only the names from getSizeDescriptions, in the same order. It is empty for the
         * same unknown ids and locales.
         */
        @JvmStatic
        fun getSizeKeys(productId: Int): ArrayList<String> {
            val retArr = getSizeDescriptions(productId)
            val sizes = ArrayList<String>()
            for (j in retArr.indices) {
                val desc = retArr[j]
                sizes.add(desc.name)
            }
            return sizes
        }

        /**
         * Returns the same fixed key in every locale, although outside the US and UK that key
         * carries other numbers.
         */
        @JvmStatic
        fun get4x6SizeMainKey(): String {
            return "4x6"
        }

        /**
         * A fixed key like get4x6SizeMainKey; it does not depend on the locale.
         */
        @JvmStatic
        fun get5x7SizeMainKey(): String {
            return "5x7"
        }

        /**
         * The US gets six keys. The European group, now including the UK and Ireland, gets those
         * six plus "6x8" and "8x12", for eight in all. Any other locale gets an empty list. "2x3"
         * and "3.5x4" appear here but have no entry in getSizeDescriptions.
         */
        @JvmStatic
        fun getLocaleSizeKeys(): ArrayList<String> {
            // sizes for the current locale, in order
            val retArr = ArrayList<String>()
            if (Localize.isUS()) {
                retArr.add("2x3")
                retArr.add("4x6")
                retArr.add("3.5x4")
                retArr.add("5x5")
                retArr.add("5x7")
                retArr.add("8x10")
            } else if (Localize.isFR() || Localize.isUK() || Localize.isIE() || Localize.isDE() || Localize.isIT() || Localize.isES() || Localize.isNL() || Localize.isBE() || Localize.isPL() || Localize.isSE() || Localize.isAT()) {
                // Same first six keys as the US list, with "6x8" and "8x12" added in their size
                // order.
                retArr.add("2x3")
                retArr.add("4x6")
                retArr.add("3.5x4")
                retArr.add("5x5")
                retArr.add("5x7")
                retArr.add("6x8")
                retArr.add("8x10")
                retArr.add("8x12")
            }
            return retArr
        }
    }
}
