/*
 * Turns the JSON response of a custom-event fetch into a FetchCustomEventResult on the view model
 * and drives its loading flag. Loading goes true on subscribe and back to false after onNext,
 * onError or onComplete. Any outcome that is not a clear success becomes a Failure.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2.viewmodel

import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil
import com.zalrolix.calendar.mode.CustomEventsResponse
import com.zalrolix.calendar.mode.FetchCustomEventResult
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import org.json.JSONObject

class FetchCustomEventObserver(private val viewModel: CustomEventViewModel) :
    Observer<JSONObject> {
    override fun onSubscribe(d: Disposable) {
        viewModel.loading.value = true
    }

    override fun onNext(json: JSONObject) {
        try {
            val response = GSONUtil.getGsonInstance().fromJson(
                json.toString(),
                CustomEventsResponse::class.java
            )
            // Success needs all three checks to hold; a null parse, a false success flag or
            // missing customEvents each give Failure.
            if (response != null && response.isSuccess && response.customEvents != null) {
                val holidays = response.toHolidays()
                viewModel.fetchResult.setValue(FetchCustomEventResult.Success(holidays))
            } else {
                viewModel.fetchResult.setValue(FetchCustomEventResult.Failure())
            }
            viewModel.loading.value = false
        } catch (e: Throwable) {
            viewModel.fetchResult.setValue(FetchCustomEventResult.Failure())
            viewModel.loading.value = false
        }
    }

    override fun onError(e: Throwable) {
        viewModel.fetchResult.setValue(FetchCustomEventResult.Failure())
        viewModel.loading.value = false
    }

    override fun onComplete() {
        viewModel.loading.value = false
    }
}
