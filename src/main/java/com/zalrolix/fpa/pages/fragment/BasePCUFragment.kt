package com.zalrolix.fpa.pages.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.compose.content
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.zalrolix.fpa.common.FPABaseFragment
import com.zalrolix.fpa.viewmodel.BasePCUViewModel

abstract class BasePCUFragment : FPABaseFragment() {
    abstract val viewModel: BasePCUViewModel

    /**
     * Final so no subclass can turn the toolbar back on; back handling is passed to the Compose
     * content as onBackAction.
     */
    final override fun isToolbarEnabled() = false

    final override fun getFragmentContent(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // pcuId is set from itemId before onAfterRequest runs, so the view model already holds
        // this fragment's id.
        viewModel.pcuId = itemId
        viewModel.onAfterRequest()
        return content {
            BasePCUContent(
                viewModel = viewModel,
                onBackAction = { (activity as? BaseActivity)?.onBackPressedV2() },
                onRetryAction = { onRetry() },
                onCancelAction = { onCancel() },
            )
        }
    }

    abstract fun onRetry()

    abstract fun onCancel()
}
