package com.zalrolix.fp.commonbusiness.springboard

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.item.click.ItemClickListener
import app.lazy.DeferredProvider

/**
 * The order summary's "more apps" zone: one button for each app zone that the order's links
 * reach; a tap opens that zone's link (ItemClickListener kind 9). Hidden while no zone has a link.
 */
class AppDiscoveryZoneView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    val container: LinearLayout by lazy { DeferredProvider(this, 3).invoke() as LinearLayout }

    private var zoneDataHelper: AppZoneDataHelper? = null

    val appZoneDataHelper: AppZoneDataHelper?
        get() = zoneDataHelper

    fun setAppZoneDataHelper(value: AppZoneDataHelper?) {
        zoneDataHelper = value
        container.removeAllViews()
        if (container.parent == null) addView(container)
        AppZoneDataHelper.EAppZoneType.values().filter { value?.hasLink(it) == true }.forEach { type ->
            container.addView(TextView(context).apply {
                text = type.name
                setOnClickListener(ItemClickListener(9, this@AppDiscoveryZoneView, AppDiscoveryInfo(type, type.code)))
            })
        }
        visibility = if (value?.hasAnyLink() == true) VISIBLE else GONE
    }
}
