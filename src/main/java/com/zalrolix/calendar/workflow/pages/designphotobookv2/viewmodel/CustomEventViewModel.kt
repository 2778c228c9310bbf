package com.zalrolix.calendar.workflow.pages.designphotobookv2.viewmodel

import androidx.lifecycle.ViewModel
import com.jallator.shippingaddress.view.SingleLiveEvent
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.zalrolix.calendar.info.CALPreference
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.mode.CalendarHolidayData
import com.zalrolix.calendar.mode.FetchCustomEventResult
import com.zalrolix.calendar.mode.ImportCustomEventResult
import com.zalrolix.calendar.utilities.networking.CALPhotoBookAPI
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Holds one-shot events for custom-event fetch and import; the observers below fill them.
 */
class CustomEventViewModel : ViewModel() {

    val fetchResult = SingleLiveEvent<FetchCustomEventResult>()
    val pendingEvent = SingleLiveEvent<Any>()
    val loading = SingleLiveEvent<Boolean>()
    val importResult = SingleLiveEvent<ImportCustomEventResult>()
    /** 1 once the promo bubble may show. */
    val showPromoBubbleEvent = androidx.lifecycle.MutableLiveData<Int>()

    val dateFormat: SimpleDateFormat

    init {
        val locale: Locale = if (AppInfo.isSAApp()) {
            AppInfo.getCountry().locale
        } else {
            AppInfo.getLocaleManager().getCurrentCountry().currentLocale
        }
        // The date pattern is fixed; only the locale depends on the app type.
        dateFormat = SimpleDateFormat("yyyy-MM-dd", locale)
    }

    /**
     * The account events the user picked join the book's custom events; the book's holidays for its
     * months are then fetched again, and ImportCustomEventObserver keeps the custom events and goes
     * on to the SPI request. The number of picked events travels as the result's index.
     */
    fun importCustomEvent(photoBook: CALPhotoBook, events: Set<CalendarHolidayData.Holidays>) {
        val holidayData = photoBook.holidayData ?: CalendarHolidayData(HashMap<Any, Any>()).also { photoBook.holidayData = it }
        val customEvents = ArrayList(holidayData.customEvents)
        customEvents.addAll(events)
        val customTitle = holidayData.customTitle
        customTitle.selected = true
        holidayData.holidaysByTitle[customTitle] = customEvents
        val dateRange = getMonthDateRange(photoBook)
        val params = HashMap<String, String>()
        CALPhotoBookAPI.addSessionKeyIfHave(params)
        params["start_date"] = dateRange.first
        params["end_date"] = dateRange.second
        val methodNameQueryMap = CALPhotoBookAPI.getMethodNameQueryMap(CALPreference.getCalendarHolidays())
        CALPhotoBookAPI.postRequestRx(ApiClient.SourceType.NewAPI, methodNameQueryMap, params)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(ImportCustomEventObserver(this, photoBook, events.size))
    }

    /**
     * Requests the SPI instruction for the photo book with its current holiday data.
     */
    internal fun realImportCustomEvent(photoBook: CALPhotoBook, index: Int) {
        CALPhotoBookAPI.getsInstance()
        val startDate = photoBook.startDate.toString()
        val monthCount = photoBook.bookSize
        val holidayData = photoBook.holidayData
        val methodNameQueryMap =
            CALPhotoBookAPI.getMethodNameQueryMap(CALPreference.urlGetSpiInstruction())
        val params = CALPhotoBookAPI.buildSpiParams(
            photoBook.templateId,
            startDate,
            monthCount,
            holidayData,
            photoBook
        ) as HashMap<String, String>
        // If postRequestRx returns null, nothing is subscribed and no loading or result event is
        // sent. The observer calls setValue, so results are delivered on the main thread.
        CALPhotoBookAPI.postRequestRx(ApiClient.SourceType.NewAPI, methodNameQueryMap, params)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(RealImportCustomEventObserver(this, index))
    }

    /**
     * Returns the first and last day covered, both inclusive. Starting on the 15th with monthCount
     * 2 ends on the 14th two months later.
     */
    fun getMonthDateRange(currentPhotoBook: CALPhotoBook): Pair<String, String> {
        val months = currentPhotoBook.bookSize
        val cal = currentPhotoBook.startDate!!.toCalendar()
        // A separate Calendar is used so that adding to the end date leaves cal unchanged.
        val endCal = Calendar.getInstance()
        endCal.time = cal.time
        val startDate = dateFormat.format(cal.time)
        endCal.add(Calendar.MONTH, months)
        // Steps back one day so the range stops before the first day after the covered months.
        // With monthCount 0 the end falls one day before the start.
        endCal.add(Calendar.DAY_OF_MONTH, -1)
        val endDate = dateFormat.format(endCal.time)
        return Pair(startDate, endDate)
    }
}
