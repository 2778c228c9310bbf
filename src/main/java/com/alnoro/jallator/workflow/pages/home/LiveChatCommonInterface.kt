package com.alnoro.jallator.workflow.pages.home

import androidx.fragment.app.FragmentActivity
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams
import com.zalrolix.fp.commonbusiness.livechat.LiveChatManager
import com.zalrolix.fplib.FPLibInterface

class LiveChatCommonInterface : FPLibInterface.ICommonInterface {
    override fun startLiveChat(fragmentActivity: FragmentActivity?, params: LiveChatParams?) {
        // The activity must be a BaseActivity or null (then nothing opens); any other
        // FragmentActivity throws ClassCastException.
        LiveChatManager.showHelpBottomSheet((fragmentActivity as BaseActivity?) ?: return, params!!)
    }
}
