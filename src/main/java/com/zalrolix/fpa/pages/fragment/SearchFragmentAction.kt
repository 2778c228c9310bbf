/*
 * An invokable action whose caseIndex picks what one click does on the fragment: 0 shows the
 * live-chat help sheet, 1 opens the shopping cart, 2 flips a boolean view-model state, and any
 * other value runs back navigation. Every branch returns Unit.
 */
package com.zalrolix.fpa.pages.fragment

import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.alnoro.wrenda.commonlibrary.base.IBackPressable
import com.zalrolix.fp.commonbusiness.livechat.LiveChatManager
import com.zalrolix.fpa.common.FPABaseActivity
import com.zalrolix.fpa.pages.activity.ShoppingCartActivity

/**
 * Click actions of [SearchFragment]; [caseIndex] selects which one runs.
 */
class SearchFragmentAction(private val fragment: SearchFragment, private val caseIndex: Int) : () -> Any {
    override fun invoke(): Any = when(caseIndex) {
        0 -> fragment.run {
            // The context is cast to BaseActivity, so this branch needs the fragment to be
            // attached to such an activity.
            LiveChatManager.showHelpBottomSheet(context as BaseActivity, chatParams)
            Unit
        }
        1 -> {
            FPABaseActivity.start(fragment.requireActivity(), ShoppingCartActivity::class.java)
            Unit
        }

        2 -> {
            // Negates the current value, so false becomes true and true becomes false.
            fragment.viewModel.state.value = !fragment.viewModel.state.value
            Unit
        }
        else -> {
            // The fragment handles back first; the activity's onBackPressedV2 runs only if the
            // fragment returns false and the activity implements IBackPressable.
            if (!fragment.onBackPressed()) {
                val activity = fragment.activity
                if (activity is IBackPressable) {
                    activity.onBackPressedV2()
                }
            }
            Unit
        }
    }

}
