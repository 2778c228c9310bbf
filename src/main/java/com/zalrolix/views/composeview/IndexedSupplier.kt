/*
 * Maps an integer index to a value built fresh on each call. The values are fixed numbers, new
 * objects such as a Paint, lists and maps, a Gson-backed Retrofit converter factory, colour and
 * app-install lookups, database DAOs, or Unit. The secondary constructor fixes the index at 11, so
 * such an instance returns 0L. Results are typed Any, so callers must cast to the type their index
 * yields, and index 17 throws instead of returning.
 */
package com.zalrolix.views.composeview

import android.graphics.Paint
import com.google.gson.GsonBuilder
import com.google.gson.Strictness
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.tools.android.AppUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.alnoro.wrenda.commonlibrary.tools.gson.ExpectListTypeAdapterFactory
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil
import com.alnoro.wrenda.commonlibrary.tools.zalrolix.PackageUtil
import com.zalrolix.calendar.template.db.CALAppDatabase
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.repository.GallerysRepository
import com.zalrolix.swbusiness.utils.ToIntPolicy
import com.zalrolix.ucd.model.UCDArrayElementFactory
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.model.UCDTemplateFactory
import kotlin.text.CharDirectionality
import kotlin.time.AbstractLongTimeSource
import retrofit2.converter.gson.GsonConverterFactory

/** Shared supplier whose result is chosen by [index]. */
class IndexedSupplier(val index: Int) : () -> Any {

    /**
     * The time source argument is never read; only the fixed index matters.
     */
    constructor(source: AbstractLongTimeSource) : this(11)

    override fun invoke(): Any {
        return when (index) {
            0 -> 10
            1 -> 6
            2 -> 15
            3 -> 3
            4 -> Int.MAX_VALUE
            5 -> Paint()
            // Each call builds a new Gson. Untyped numbers go through ToIntPolicy, and lenient
            // strictness accepts loosely formed JSON. The UCD factories and the list-expecting
            // factory for UCDSubTemplate are registered before create() fixes the configuration.
            6 -> {
                val builder = GsonBuilder()
                builder.setObjectToNumberStrategy(ToIntPolicy())
                builder.setStrictness(Strictness.LENIENT)
                GSONUtil.registerBoolean(builder)
                builder.registerTypeAdapterFactory(UCDArrayElementFactory())
                builder.registerTypeAdapterFactory(UCDTemplateFactory())
                builder.registerTypeAdapterFactory(ExpectListTypeAdapterFactory(UCDSubTemplate::class.java))
                GsonConverterFactory.create(builder.create())
            }
            // Indices 7 and 8 each return a new, independent mutable list, so callers share no
            // state.
            7 -> ArrayList<Any>()
            8 -> ArrayList<Any>()
            9 -> {
                val bgImg = R.drawable.gift_box_bg_img
                val giftboxUi = R.drawable.gift_box_bg_giftbox_ui
                // Four file names map onto two drawables, so the 12- and 15-prefixed names with
                // the same suffix resolve to the same resource id.
                mutableMapOf(
                    "12-gift_box_bg-gift_box_bg_img.png" to bgImg,
                    "12-gift_box_bg-giftbox_ui.jpg" to giftboxUi,
                    "15-gift_box_bg-gift_box_bg_img.png" to bgImg,
                    "15-gift_box_bg-giftbox_ui.jpg" to giftboxUi
                )
            }
            // Keys are each direction's integer value, so looking up that value returns the enum
            // entry.
            10 -> CharDirectionality.entries.associateBy { it.value }
            11 -> 0L
            12 -> {
                val installId: String = AppInfo.getInstallId()
                installId
            }
            13 -> Unit
            14 -> GallerysRepository()
            15 -> Unit
            16 -> Unit
            // A caller reaching index 17 gets this exception rather than a value.
            17 -> throw IllegalStateException("CompositionLocal LocalSavedStateRegistryOwner not present")
            18 -> ColorUtil.getColor(R.color.colorRed)
            19 -> ColorUtil.getColor(R.color.clrBlack)
            20 -> mutableSetOf(APP_NAME.JallaTor, APP_NAME.PhotoTitles, APP_NAME.EasyTitle, APP_NAME.PhotoBooks, APP_NAME.PhotoArt)
            // Indices 21 to 26 each compute a Boolean from the application context at call time,
            // so the result follows the current install state.
            21 -> PackageUtil.isFPInstalled(AppUtil.getApplication())
            22 -> PackageUtil.isPBInstalled(AppUtil.getApplication())
            23 -> PackageUtil.isPTInstalled(AppUtil.getApplication())
            24 -> PackageUtil.isGiftInstalled(AppUtil.getApplication())
            25 -> PackageUtil.isFCUKInstalled(AppUtil.getApplication())
            26 -> PackageUtil.isInkUSInstalled(AppUtil.getApplication())
            // The database is looked up on every invocation for indices 27 and 28.
            27 -> CALAppDatabase.database.designerCalendarDao()
            28 -> CALAppDatabase.database.precuratedCalendarDao()
            // The other indices stood for the Attentive SDK's own insides, which only that SDK
            // builds and its stand-in (README) doesn't have.
            else -> Unit
        }
    }
}
