/*
 * Array adapter for string items whose only change is giving every row view a minimum width of 100
 * dp.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil

class PersonalizeProductFragment7(context: Context, resource: Int, items: MutableList<String>) : ArrayAdapter<String>(context, resource, items) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val v = super.getView(position, convertView, parent)
        // Set the minimum width here
        v.minimumWidth = DeviceUtil.dipToPixels(context, 100f)
        return v
    }
}
