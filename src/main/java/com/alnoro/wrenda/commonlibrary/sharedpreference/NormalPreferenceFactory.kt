/*
 * Hands out one NormalPreference per fixed file name and caches each one, so repeated calls for
 * the same name return the same instance. Each public getter passes its constant to getPreference.
 * getPreference looks the name up in a lazily created map and creates and stores a wrapper only
 * while holding the companion's lock. The constants are the file names given to
 * getSharedPreferences, so changing one points its getter at a different file.
 */
package com.alnoro.wrenda.commonlibrary.sharedpreference


class NormalPreferenceFactory {


    companion object {
        const val SP_ZALROLIX_SHARED_PREFERENCES_BCMD: String =
            "sp_zalrolix_from_factory_bc_md_list"//BCMD
        const val SP_ZALROLIX_SHARED_PREFERENCES_BCPCUMD = "sp_zalrolix_from_factory_bc_pcu_md_list"

        const val SP_ZALROLIX_SHARED_PREFERENCES_CAL_MON_FONT = "sp_zalrolix_from_factory_cal_month_font_list"

        const val SP_ZALROLIX_SHARED_PREFERENCES_CAL_PAGE_FONT = "sp_zalrolix_from_factory_cal_page_font_list"

        /**
         * 移动抽屉的记录存储
         */
        const val SP_ZALROLIX_SHARED_PREFERENCES_DRAWER_MD: String =
            "sp_zalrolix_from_factory_drawer_md_list"// DRAWER MD文件列表

        const val SP_ZALROLIX_SHARED_PREFERENCES_POST_UPSELL_MD = "sp_zalrolix_from_factory_post_upsell_md_list"

        /**
         * Insertion-ordered map from file name to wrapper; the synchronized lazy holder creates it
         * once even if several threads touch it first.
         */
        private val preferenceCache: Lazy<MutableMap<String?, NormalPreference?>> =
            lazy<MutableMap<String?, NormalPreference?>>(
                mode = LazyThreadSafetyMode.SYNCHRONIZED,
                initializer = { LinkedHashMap() }
            )

        @JvmStatic
        fun getCalendarMonthFontList(): NormalPreference {
            return getPreference(SP_ZALROLIX_SHARED_PREFERENCES_CAL_MON_FONT)
        }

        @JvmStatic
        fun getCalendarPageFontList(): NormalPreference {
            return getPreference(SP_ZALROLIX_SHARED_PREFERENCES_CAL_PAGE_FONT)
        }

        @JvmStatic
        fun getBCMDList(): NormalPreference {
            return getPreference(SP_ZALROLIX_SHARED_PREFERENCES_BCMD)
        }

        @JvmStatic
        fun getBCPCUMDList(): NormalPreference {
            return getPreference(SP_ZALROLIX_SHARED_PREFERENCES_BCPCUMD)
        }

        @JvmStatic
        fun getDrawerMDList(): NormalPreference {
            return getPreference(SP_ZALROLIX_SHARED_PREFERENCES_DRAWER_MD)
        }

        @JvmStatic
        fun getPostUpsellMDList(): NormalPreference {
            return getPreference(SP_ZALROLIX_SHARED_PREFERENCES_POST_UPSELL_MD)
        }

        // 内部获取 preference 方法，双重检查加锁创建
        private fun getPreference(name: String): NormalPreference {
            // The first lookup takes no lock. On a miss, the lock is taken and the map is checked
            // again, so racing callers for the same name build at most one wrapper.
            return preferenceCache.value[name] ?: synchronized(this) {
                preferenceCache.value[name] ?: NormalPreference(name).also {
                    preferenceCache.value[name] = it
                }
            }

        }
    }
}
