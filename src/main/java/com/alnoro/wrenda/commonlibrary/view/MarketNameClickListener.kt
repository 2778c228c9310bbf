/*
 * Handles a tap in a market-name dialog: puts the chosen name in the target view and hands it to
 * DeviceMarketNameUtil, marked as requested.
 */
package com.alnoro.wrenda.commonlibrary.view

import android.content.DialogInterface
import android.widget.TextView
import com.zalrolix.utils.DeviceMarketNameUtil

internal class MarketNameClickListener(private val targetView : TextView, private val marketNames : Array<String> ) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // which is the tapped entry's position, so marketNames must match the dialog's item order.
        val selectedName = marketNames[which]
        targetView.setText(selectedName)
        val device = DeviceMarketNameUtil
        device.getInstance()
        device.setDeviceMarketNameAsRequested(true)
        device.writeMarketName(marketNames[which])
    }
}
