/*
 * Callback interface with one promo-showing entry point per activity type; both accept null.
 */
package com.zalrolix.common

import android.app.Activity
import com.alnoro.wrenda.commonlibrary.base.BaseActivity

interface PromoShowListener {
    fun showPromoInActivity(activity: Activity?)

    fun showPromoInBaseActivity(activity: BaseActivity?)
}
