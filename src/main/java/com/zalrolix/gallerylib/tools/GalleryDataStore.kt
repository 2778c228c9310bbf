/*
 * Moves stored values from DataStoreImplV3 files into DataStoreImplV4 files once, then serves
 * reads and writes through V4. migrate checks a version marker, copies each listed key by its
 * declared type and clears each V3 source. GalleryDataStore instances lazily build a V4 store for
 * fileName and forward clear, getString and putString to it.
 */
package com.zalrolix.gallerylib.tools

import android.content.Context
import com.zalrolix.gallerylib.GalleryLib
import com.zalrolix.gallerylib.util.GalleryUIV2Preferences
import kotlin.reflect.KClass

class GalleryDataStore(@JvmField val fileName: String) {

    /**
     * type selects which typed getter and setter migrate uses; only Boolean, Int and String are
     * copied.
     */
    class Key<T: Any>(val name: String, val type: KClass<T>)

    companion object {
        /**
         * Needs GalleryLib.context set, since both the marker file and the V3 stores read it.
         */
        fun migrate() {
            val sp = GalleryLib.context.getSharedPreferences("gallery_data_version", Context.MODE_PRIVATE)
            // A null marker on first run, or any value other than "4.0", leads to migration.
            if (sp.getString("key_data_version", null) != "4.0") {
                // upgrade your shared preferences implement.
                sp.edit().putString("key_data_version", "4.0").apply()
            } else {
                // Marker already "4.0": migration ran before, so nothing is copied or cleared
                // again.
                return
            }
            // DataStoreImplV4 adds "sp_" again, so the target for "sp_zalrolix_instagram" is
            // named "sp_sp_zalrolix_instagram".
            listOf(
                DataStoreMigration(
                    DataStoreImplV3("sp_zalrolix_instagram"),
                    DataStoreImplV4("sp_zalrolix_instagram"),
                    listOf(
                        Key("key_instagram_token", String::class)
                    )
                ),
                DataStoreMigration(
                    DataStoreImplV3("sp_zalrolix_dropbox"),
                    DataStoreImplV4("sp_zalrolix_dropbox"),
                    listOf(
                        Key("credential", String::class)
                    )
                ),
                DataStoreMigration(
                    DataStoreImplV3("sp_zalrolix_google"),
                    DataStoreImplV4("sp_zalrolix_google"),
                    listOf(
                        Key("key_google_account", String::class),
                        Key("key_google_picker_session", String::class)
                    )
                ),
                DataStoreMigration(
                    DataStoreImplV3("sp_zalrolix_onedrive"),
                    DataStoreImplV4("sp_zalrolix_onedrive"),
                    listOf(
                        Key("key_onedrive_account_token", String::class)
                    )
                ),
                //********************* GalleryUIV2 *************************//
                DataStoreMigration(
                    DataStoreImplV3("GalleryUIV2Preferences"),
                    DataStoreImplV4("GalleryUIV2Preferences"),
                    GalleryUIV2Preferences.run {
                        listOf(
                            Key("pin_zoom_tutorial_shown", Boolean::class),
                            Key("photo_column_count", Int::class),
                            Key("high_quality_po_shown", Boolean::class),
                            Key("first_request_photo_permission", Boolean::class),
                            Key("auto_select_photo_executed", Boolean::class)
                        )
                    }
                ),
                //********************* GalleryPageState *************************//
                DataStoreMigration(
                    DataStoreImplV3("gallery_page_state"),
                    DataStoreImplV4("gallery_page_state"),
                    listOf(
                        Key("source", String::class),
                        Key("secondaryPageId", String::class),
                        Key("secondaryPagePosition", Int::class),
                        Key("bundle", String::class)
                    )
                ),
            ).forEach {
                // Inside this apply, contains, the getters and clear act on the V3 source, while
                // dataStore is the V4 target.
                it.from.apply {
                    it.to.also { dataStore ->
                        it.keys.forEach { key ->
                            if (contains(key.name)) {
                                // Keys are copied only when the source contains them, so an absent
                                // key writes nothing to the target.
                                when (key.type) {
                                    // A present value that fails to decrypt is written as false,
                                    // the getBoolean default given here.
                                    Boolean::class -> {
                                        dataStore.putBoolean(
                                            key.name,
                                            getBoolean(key.name, false)
                                        )
                                    }
                                    // putInt takes the value first; e.g. a stored "3" for
                                    // photo_column_count becomes putInt(3, "photo_column_count"),
                                    // and an unreadable value becomes 0.
                                    Int::class     -> {
                                        dataStore.putInt(
                                            getInt(key.name, 0),
                                            key.name
                                        )
                                    }
                                    // A string that fails to decrypt is copied as null.
                                    String::class  -> {
                                        dataStore.putString(
                                            key.name,
                                            getString(key.name)
                                        )
                                    }
                                    else           -> {
                                        /* do nothing */
                                    }
                                }
                            }
                        }
                    }
                    // Runs after every key of this pair is copied, emptying the whole V3 file,
                    // including keys not listed.
                    clear()
                }
            }
        }
    }

    /**
     * Built the same way migrate builds its targets, so an instance with a migrated fileName reads
     * the copied values.
     */
    val store: DataStoreInterface by lazy {
        DataStoreImplV4(fileName)
    }

    /**
     * Clears the whole V4 file for fileName.
     */
    fun clear() = store.clear()

    fun getString(key:String): String? = store.getString(key)

    fun putString(key:String, value:String?) = store.putString(key, value)
}
