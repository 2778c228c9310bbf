/*
 * Builds one object chosen by an integer kind, creating a new instance on every invoke call. The
 * kinds cover the OneDrive serializer, a Gson with a Calendar adapter, a Graph Retrofit client,
 * gallery preferences, per-country date formats, several fragments and an adapter, a coroutine
 * scope, a view-model factory, two plain settings and a light direction vector.
 */
package com.zalrolix.gallerylib.onedrive.repository

import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder
import com.google.gson.GsonBuilder
import com.onedrive.sdk.logger.DefaultLogger
import com.onedrive.sdk.serializer.DefaultSerializer
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.zalrolix.gallerylib.manager.RetrofitManager
import com.zalrolix.gallerylib.tools.GalleryDataStore
import com.zalrolix.screens.changelayout.CommonChangeLayoutFragment
import com.zalrolix.screens.halfscreen.SinglePhotoSelectFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.ColorPreviewSelectorView
import com.zalrolix.screens.mydeals.upsell.product.formpcu.DynamicFormPreviewFragment
import com.zalrolix.screens.mydeals.upsell.product.formpcu.DynamicPCUViewFormFragment
import com.zalrolix.screens.mydeals.upsell.product.formpcu.TShirtPCUViewFormFragment
import com.zalrolix.screens.mydeals.upsell.product.pcu.DynamicScrollableFragment
import com.zalrolix.swbusiness.components.categories.views.CategoryLambdaDispatcher
import com.zalrolix.swbusiness.components.searchresult.viewmodel.SearchViewModel
import kotlinx.coroutines.MainScope
import java.text.SimpleDateFormat
import java.util.Calendar

/** Builds the object selected by [kind]; unknown kinds give [Unit]. */
class ObjectFactory(val kind: Int) : Function0<Any?> {

    /**
     * Kinds 7, 8, 14, 15, 17 and 18, and any value outside 0..22, return Unit rather than null.
     */
    override fun invoke(): Any? =
        when (kind) {
            0 -> DefaultSerializer(DefaultLogger())
            1 -> {
                val builder = GsonBuilder()
                // Routes every Calendar value Gson parses through CalendarDeserializer.
                builder.registerTypeAdapter(Calendar::class.java, CalendarDeserializer())
                builder.create()
            }
            // Retrofit client rooted at the Microsoft Graph base URL.
            2 -> RetrofitManager.createRetrofit("https://graph.microsoft.com/")
            3 -> GalleryDataStore("GalleryUIV2Preferences")
            // Maps each country from the locale manager to its own day-month-year formatter in
            // that country's locale.
            4 -> AppInfo.getLocaleManager().countries.associateWith { country ->
                SimpleDateFormat("d MMM yyyy", country.currentLocale)
            }
            5 -> CommonChangeLayoutFragment()
            6 -> SinglePhotoSelectFragment()
            9 -> DynamicScrollableFragment()
            10 -> DynamicFormPreviewFragment()
            11 -> DynamicPCUViewFormFragment()
            12 -> TShirtPCUViewFormFragment()
            13 -> ColorPreviewSelectorView.ColorPreviewAdapter(
                com.zalrolix.fpie.R.layout.layout_image_color_item,
                null
            )
            // Each call gives a separate MainScope, whose cancellation falls to whoever receives
            // it.
            16 -> MainScope()
            19 -> {
                val builder = InitializerViewModelFactoryBuilder()
                // The dispatcher's result is cast, so anything other than a SearchViewModel throws
                // ClassCastException when the model is created.
                builder.addInitializer(SearchViewModel::class) { CategoryLambdaDispatcher(9)(this) as SearchViewModel }
                builder.build()
            }
            // 50 for the STI app, 20 for any other.
            20 -> if (AppInfo.getAppName() == APP_NAME.STI) 50 else 20
            21 -> false
            22 -> {
                // Normalized light direction at azimuth 135 and elevation 45 degrees.
                val azimuth = Math.toRadians(135.0)
                val elevation = Math.toRadians(45.0)
                val x = (Math.cos(azimuth) * Math.cos(elevation)).toFloat()
                val y = (Math.sin(azimuth) * Math.cos(elevation)).toFloat()
                val z = Math.sin(elevation).toFloat()
                // Here x = -0.5, y = 0.5 and z ≈ 0.7071, so the squares sum to 0.25 + 0.25 + 0.5 =
                // 1 and dividing changes the values only by float rounding.
                val length = Math.sqrt((z * z + (y * y + x * x)).toDouble()).toFloat()
                floatArrayOf(x / length, y / length, z / length)
            }
            else -> Unit
        }
}
