/*
 * Maps an integer index to a newly built object, so that a lazy delegate can create its singleton
 * from it. Because it implements a function type, it can be passed straight to lazy, as
 * DropboxRepositoryV2 does with index 1. Results are typed as Any, so each caller must cast to the
 * type its index yields. Indexes are not range-checked: any value other than 0 to 28 builds a
 * OneDriveRepositoryMicroGraph.
 */
package com.zalrolix.gallerylib.dropbox.repository

import android.os.Build
import com.facebook.CallbackManager
import com.google.gson.Gson
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.tools.PermissionUtil
import com.zalrolix.gallerylib.GalleryLib
import com.zalrolix.gallerylib.bestphoto.PhotoSelectionService
import com.zalrolix.gallerylib.exp.dp2px
import com.zalrolix.gallerylib.facebook.repository.FacebookRepository
import com.zalrolix.gallerylib.jallator.repository.JallatorRepostitory
import com.zalrolix.gallerylib.googledrive.repository.GoogleDriveRepositoryV2
import com.zalrolix.gallerylib.googlephoto.api.GooglePhotoPickerApiService
import com.zalrolix.gallerylib.googlephoto.repository.GooglePhotoPickerRepository
import com.zalrolix.gallerylib.googlephoto.repository.GoogleRepositoryV2
import com.zalrolix.gallerylib.instagram.repository.InstagramRepository
import com.zalrolix.gallerylib.local.repository.LocalRepositoryApi29
import com.zalrolix.gallerylib.manager.RetrofitManager
import com.zalrolix.gallerylib.onedrive.repository.OneDriveRepositoryMicroGraph
import com.zalrolix.gallerylib.tools.GalleryDataStore
import com.zalrolix.gallerylib.util.TimeFormat
import com.zalrolix.gallerylib.widget.HorizontalSpacingItemDecoration
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Locale

// Creates the lazily initialized singletons of the gallery, selected by index
class GalleryServiceFactory(val index: Int) : () -> Any {

    constructor(owner: Any?, index: Int) : this(index)

    /**
     * Nothing is cached here. Invoking twice with the same index builds two objects, and
     * uniqueness comes only from the Lazy that holds the result.
     */
    override fun invoke(): Any = when (index) {
        0 -> GalleryDataStore("sp_zalrolix_dropbox")
        1 -> DropboxRepositoryV2()
        // Months are read from the default locale at creation time. Once the Lazy holds this list,
        // a later locale change is not reflected.
        2 -> DateFormatSymbols(Locale.getDefault()).months.toList()
        3 -> CallbackManager.Factory.create()
        4 -> FacebookRepository()
        5 -> Gson()
        6 -> HorizontalSpacingItemDecoration(dp2px(8f), false)
        7 -> JallatorRepostitory()
        8 -> Gson()
        9 -> Gson()
        10 -> GoogleDriveRepositoryV2()
        11 -> RetrofitManager.createRetrofit("https://www.googleapis.com/")
        12 -> Gson()
        13 -> GalleryDataStore("sp_zalrolix_google")
        14 -> RetrofitManager.createRetrofit("https://photospicker.googleapis.com/")
        15 -> GooglePhotoPickerRepository.getRetrofit().create(GooglePhotoPickerApiService::class.java)
        16 -> GoogleRepositoryV2()
        17 -> InstagramRepository()
        18 -> RetrofitManager.createRetrofit("https://graph.instagram.com")
        19 -> RetrofitManager.createRetrofit("https://api.instagram.com")
        20 -> Gson()
        21 -> GalleryDataStore("sp_zalrolix_instagram")
        22 -> {
            // Short month names, lower-cased for Italian
            val locale = TimeFormat.getDateLocale2()
            val calendar = Calendar.getInstance()
            // The day is set to 1 before each month change so that short months do not roll over.
            // For example, on the 31st, setting month 1 would resolve leniently to early March and
            // yield the wrong name.
            calendar.set(Calendar.DAY_OF_MONTH, 1)
            // Here i is the Calendar month constant 0 to 11, so element 0 is January.
            Array(12) { i ->
                calendar.set(Calendar.MONTH, i)
                // A null display name becomes an empty entry, so the array always holds 12
                // strings.
                var displayName = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, locale) ?: ""
                if (Localize.isIT()) {
                    // Lower-casing uses the same locale as the lookup, not the default one.
                    displayName = displayName.lowercase(locale)
                }
                displayName
            }
        }
        23 -> {
            val permissions = mutableListOf(PermissionUtil.readMediaPermission)
            permissions.add("android.permission.ACCESS_MEDIA_LOCATION")
            // The user-selected visual media permission only exists from API 34, so it is
            // requested only on those devices.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                permissions.add("android.permission.READ_MEDIA_VISUAL_USER_SELECTED")
            }
            permissions
        }
        24 -> PhotoSelectionService(GalleryLib.getApp())
        25 -> LocalRepositoryApi29()
        26 -> GalleryDataStore("gallery_page_state")
        27 -> GalleryDataStore("library_date_range")
        28 -> GalleryDataStore("sp_zalrolix_onedrive")
        else -> OneDriveRepositoryMicroGraph()
    }
}
