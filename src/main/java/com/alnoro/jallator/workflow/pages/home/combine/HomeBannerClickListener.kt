/*
 * Forwards banner taps to HomeEventManager with the fragment's activity and the McType given at
 * construction, with NoDoubleClickListener debouncing them using a value of 1000.
 */
package com.alnoro.jallator.workflow.pages.home.combine

import android.view.View
import com.alnoro.jallator.workflow.pages.upsell.McType
import com.zalrolix.utils.NoDoubleClickListener

class HomeBannerClickListener(private val fragment: HomeCombineFragment, private val mcType: McType) :
    NoDoubleClickListener(1000) {

    override fun onDebouncedClick(v: View) {
        HomeEventManager.onMcBannerClick(fragment.activity, mcType,null)
    }
}
