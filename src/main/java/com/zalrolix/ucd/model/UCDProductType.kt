/*
 * Maps the running app, as named by AppInfo.getRealAppName(), to one of the product types. The
 * result depends only on that name, and any name without its own branch yields STI.
 */
package com.zalrolix.ucd.model

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.APP_NAME

enum class UCDProductType {
    CW,
    CW_COLLAGE,
    STI,
    FPA,
    PCA;

    companion object {
        fun getUCDProductType(tpl: String?): UCDProductType {
            return when(AppInfo.getRealAppName()) {
                APP_NAME.CW -> CW
                APP_NAME.STI -> STI
                APP_NAME.PhotoArt -> FPA
                APP_NAME.PCApp -> PCA
                else -> STI
            }
        }
    }
}
