/*
 * Returns the first selected entry from the current preview response: for kind 0 a
 * ProofPreference, for any other kind a Config of the retouching service. state.value is read on
 * each call, so the result follows the latest response. It returns null when the response, the
 * list or the config is null, or when no entry is selected.
 */
package com.zalrolix.ucd.view

import androidx.compose.runtime.State
import com.zalrolix.ucd.model.Config
import com.zalrolix.ucd.model.ProofPreference
import com.zalrolix.ucd.model.UCDPreviewResponse

/**
 * 查找选中项：0 为校样偏好，其它为修图服务配置
 */
class SelectedOptionFinder(
    private val state: State<UCDPreviewResponse?>,
    private val kind: Int
) : Function0<Any?> {

    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val proofService = state.value?.proofPreference ?: return null
                var result: ProofPreference? = null
                for (item in proofService) {
                    // selected is compared with true, so both null and false are skipped; break
                    // keeps the first match when several are selected.
                    if (item.selected != true) continue
                    result = item
                    break
                }
                result
            }
            else -> {
                // retouching
                val retouchService = state.value?.retouchingService ?: return null
                // A retouching service without a config list gives null at once.
                val configs = retouchService.config ?: return null
                var result: Config? = null
                for (config in configs) {
                    if (config.selected != true) continue
                    result = config
                    break
                }
                result
            }
        }
    }
}
