/*
 * Removes in-cart projects from the repository's local data source and hands the removed count, a
 * message and logTag to UpsellInlineHelper.p.
 */
package com.zalrolix.ucd.fragment

import com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper
import com.zalrolix.ucd.repository.UCDTemplateRepository

suspend fun UcdPdpViewModel.removeInCartLocalProject() {
    val count = UCDTemplateRepository.localDataSource.removeInCartLocalProject()
    UpsellInlineHelper.p(count, "removeInCartLocalProject  removedCount = ", logTag)
}
