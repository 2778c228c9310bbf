package com.zalrolix.ucd.fragment

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil

// Callbacks of B2BUucdPdpFragment, selected by kind: 0 current quantity, 1 option change, else content-width limit.
class UucdPdpSelectorFunction(
    val fragment: B2BUucdPdpFragment,
    val proxyKind: Int
) : Function0<Any?> {
    override fun invoke(): Any? {
        return when (proxyKind) {
            // Any kind other than 0 or 1 takes the width branch, which is false without an
            // activity.
            0 -> fragment.quantityLayout.currentQuantity
            1 -> fragment.onOptionChanged()
            else -> fragment.getActivity()?.let { DeviceExtUtil.needLimitContentWidth(it) } ?: false
        }
    }
}
