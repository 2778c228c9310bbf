/*
 * Click handlers for the address prompt first dismiss the prompt, then run the optional static
 * callback on ObraVioConfirmPO, then report a tracking event. The confirm path hands tracking to
 * AddressTracking.trackClick. The cancel path builds the event name and screen id itself and
 * attaches the shipping address id.
 */
package obravio

import android.view.View
import com.jallator.shippingaddress.addressutil.AddressTracking
import com.jallator.shippingaddress.data.AddressDirectionData
import com.jallator.shippingaddress.dialog.ObraVioConfirmPO
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository

/**
 * 地址提示框点击事件
 * */
class ObraVioClickListener(val confirmPo: ObraVioConfirmPO) : View.OnClickListener {
    override fun onClick(v: View?) {
        confirmPo.dismiss()
        // This is skipped when onConfirmClick is null. It runs after dismiss, so the callback sees
        // the prompt already closing.
        ObraVioConfirmPO.onConfirmClick?.invoke()
        trackClick(confirmPo)
    }

    private fun trackClick(confirmPo: ObraVioConfirmPO) {
        val eventName = AddressTracking.ClickEvent.LeftClickEvent
        AddressTracking.trackClick(confirmPo, eventName)
    }
}

/**
 * 关闭提示框并上报带地址 id 的点击事件
 * */
class CancelClickListener(val confirmPo: ObraVioConfirmPO) : View.OnClickListener {
    override fun onClick(v: View?) {
        confirmPo.dismiss()
        ObraVioConfirmPO.onDismissClick?.invoke()
        val eventName = AddressTracking.ClickEvent.RightClickEvent
        // The false argument is passed through to AddressTracking.getScreenId. The resulting
        // screen id both names the event and is sent alongside it.
        val screenId = AddressTracking.getScreenId(confirmPo, false)
        val trackEvent = eventName.getEventName(screenId)
        // Falls back to an empty id when no shipping address is set.
        val id = AddressDirectionData.shippingAddress?.id ?: ""
        val hashMap = hashMapOf("addr_id" to id)
        TrackRepository.trackHomeScreenStatus(trackEvent, screenId, hashMap)
    }
}
