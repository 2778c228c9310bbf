/*
 * Final step of an import: reports the SPI request outcome on importResult. Success carries the
 * JSON and index; Failure carries the response "message" or the error text. Loading is set true on
 * subscribe and cleared on every outcome.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2.viewmodel

import com.zalrolix.calendar.mode.ImportCustomEventResult
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import org.json.JSONObject

class RealImportCustomEventObserver(
    private val viewModel: CustomEventViewModel,
    private val index: Int
) : Observer<JSONObject> {
    override fun onSubscribe(d: Disposable) {
        viewModel.loading.value = true
    }

    override fun onNext(json: JSONObject) {
        val result = json.optBoolean("result")
        if (result) {
            // index arrives unchanged from importCustomEvent and equals the number of picked
            // events.
            viewModel.importResult.setValue(ImportCustomEventResult.Success(json, index))
            viewModel.loading.value = false
        } else {
            viewModel.loading.value = false
            viewModel.importResult.setValue(
                ImportCustomEventResult.Failure(json.optString("message"))
            )
        }
    }

    override fun onError(e: Throwable) {
        viewModel.loading.value = false
        viewModel.importResult.setValue(ImportCustomEventResult.Failure(e.toString()))
    }

    override fun onComplete() {
        viewModel.loading.value = false
    }
}
