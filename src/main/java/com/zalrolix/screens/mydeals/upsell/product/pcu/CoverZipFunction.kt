/*
 * Zip combiner for the cover download: it ignores the downloaded values and emits the preview data
 * it was built with.
 */
package com.zalrolix.screens.mydeals.upsell.product.pcu

import com.zalrolix.screens.mydeals.upsell.product.iseeme.ISeeMePreviewData

import io.reactivex.rxjava3.functions.Function

class CoverZipFunction(private val data: ISeeMePreviewData) : Function<Array<Any>, ISeeMePreviewData> {
    override fun apply(t: Array<Any>): ISeeMePreviewData {
        return data
    }
}
