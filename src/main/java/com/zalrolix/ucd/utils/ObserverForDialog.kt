package com.zalrolix.ucd.utils

import android.graphics.Typeface
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.zalrolix.mydeaslib.databinding.DialogPdpPriceListBinding
import com.zalrolix.ucd.model.MorePriceTableValue
import kotlin.jvm.internal.Ref

/**
 * Watches the activity while the price list dialog is open: when the activity resumes, the table of
 * the selected tab is shown again. The dialog's close and OK buttons remove it.
 */
class ObserverForDialog(
    private val typeface: Typeface?,
    private val activity: FragmentActivity,
    private val binding: DialogPdpPriceListBinding,
    private val priceList: List<MorePriceTableValue>,
    private val selectIndex: Ref.IntRef
) : DefaultLifecycleObserver {
    override fun onResume(owner: LifecycleOwner) {
        PriceListResetRunnable(typeface, activity, binding, priceList, selectIndex).run()
    }
}
