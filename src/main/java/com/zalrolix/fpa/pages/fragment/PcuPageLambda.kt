/*
 * Supplies the composable content of a PCU screen. The PaddingValues overload wraps loading in
 * LoadingStateContainer, which calls the UpgradePCU overload to render PCUPage wired to the
 * fragment's view model and its retry, cancel and back actions.
 */
package com.zalrolix.fpa.pages.fragment

import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import com.zalrolix.fpa.common.view.LoadingStateContainer
import com.zalrolix.fpa.model.UpgradePCU

class PcuPageLambda(
    private val fragment: BasePCUFragment,
) {
    @Composable
    operator fun invoke(upgradePCU: UpgradePCU) {
        PCUPage(fragment.viewModel, fragment::onRetry, fragment::onCancel) { (fragment.activity as? BaseActivity)?.onBackPressedV2() }
    }

    @Composable
    operator fun invoke(values: PaddingValues) {
        LoadingStateContainer(fragment.viewModel) {
            invoke(it)
        }
    }
}
