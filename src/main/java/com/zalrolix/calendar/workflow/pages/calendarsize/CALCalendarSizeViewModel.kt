/*
 * Holds the state of the calendar size page and drives the step from choosing a size to opening
 * either the design screen or photo selection. The selected SKU and the start date live in
 * LiveData that is restored from, and written back to, the SavedStateHandle when one is given.
 * selectSizeAndProceed waits, if needed, for the shared layout template update in
 * CALLayoutTemplateManager and then calls loadPhotoBook. loadPhotoBook requests instructions from
 * CALPhotoBookAPI and picks the next screen from the response and the current book.
 * refreshLayoutTemplates clears the manager's cached result and restarts the update, onCancel
 * drops a pending wait, and progress and failure reach the UI through the one-shot loadingEvent
 * and failureEvent.
 */
package com.zalrolix.calendar.workflow.pages.calendarsize

import android.app.Application
import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.jallator.shippingaddress.view.SingleLiveEvent
import com.alnoro.wrenda.commonlibrary.data.PersistData
import com.zalrolix.calendar.info.CALDeveloperPreferences
import com.zalrolix.calendar.info.CALSKU
import com.zalrolix.calendar.info.PDPCalendarData
import com.zalrolix.calendar.info.ThemeListItem
import com.zalrolix.calendar.mode.CALLayoutTemplateManager
import com.zalrolix.calendar.mode.CALPhotoBookManager
import com.zalrolix.calendar.mode.CALStartDate
import com.zalrolix.calendar.tools.SelectPhotoPOListener
import com.zalrolix.calendar.tools.TipsDialog
import com.zalrolix.calendar.utilities.networking.CALPhotoBookAPI
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDesignPhotoBookActivity
import com.zalrolix.calendar.workflow.pages.home.CALHomeFragment
import com.zalrolix.gallerylib.manager.GalleryPermissionManager
import org.json.JSONObject

open class CALCalendarSizeViewModel(application: Application, @JvmField val savedState: SavedStateHandle?) : AndroidViewModel(application) {
    /**
     * When it has a non-empty url, loadPhotoBook registers a SelectPhotoPOListener for it before
     * photo selection starts, unless the calendar is precurated or the tips flag is already set.
     */
    var poInfo: TipsDialog.POInfo? = null

    /**
     * Only its isPreCuratedCalendar flag is read here, and a null value counts as not precurated.
     */
    @JvmField var calendarData: PDPCalendarData? = null

    /**
     * Fallback used wherever selectedSize has no value.
     */
    val defaultSku = CALDeveloperPreferences.getDefaultSkus()
    @JvmField var selectedSize: MutableLiveData<CALSKU> = MutableLiveData<CALSKU>()
    /**
     * Only filled from saved state here; loadPhotoBook dereferences its value with !!, so a start
     * date must be set before any book is loaded.
     */
    @JvmField var startDate = MutableLiveData<CALStartDate>()

    /**
     * One-shot events: loadingEvent shows or hides progress, and failureEvent reports a failed
     * template update.
     */
    @JvmField val loadingEvent = SingleLiveEvent<Boolean>()
    @JvmField val failureEvent = SingleLiveEvent<Boolean>()

    /**
     * When true, the activity passed to loadPhotoBook is finished after a successful response.
     */
    @JvmField var finishOnLoad = false

    /**
     * Number of copies passed to photo selection; 1 is used if the value is ever null.
     */
    val quantity = MutableLiveData(1)

    init {
        if (savedState != null) {
            if (savedState.contains(KEY_SELECTED_SIZE)) {
                // Replaces the field with the handle's own LiveData, so the selected size kept in
                // the saved state survives process recreation and stays in step with the field.
                selectedSize = savedState.getLiveData<CALSKU>(KEY_SELECTED_SIZE)
            } else {
                // On a first launch the default SKU is stored, so both the handle and the LiveData
                // start with a value.
                saveSelectedSize(defaultSku)
            }
            if (savedState.contains(KEY_START_DATE)) {
                // Without a saved start date this LiveData stays empty until the page sets one.
                startDate = savedState.getLiveData<CALStartDate>(KEY_START_DATE)
            }
        } else {
            saveSelectedSize(defaultSku)
        }
    }

    private val TAG = "CalendarSizeViewModel"

    /**
     * Asks CALPhotoBookAPI for instructions for the current book's template, or for the default
     * theme id when there is no book, covering monthCount months from the start date. On error it
     * only hides loading and logs, and no failureEvent is sent. On success it opens the design
     * screen or photo selection.
     */
    fun loadPhotoBook(
        activity: FragmentActivity,
        themeListItem: ThemeListItem?,
        monthCount: Int,
        forceNewBook: Boolean
    ) {
        loadingEvent.value = true

        val photoBookManager = CALPhotoBookManager.getInstance()
        val currentPhotoBook = photoBookManager.currentBook
        var calendarId = CALDeveloperPreferences.getDefaultCalendarThemeId()
        var bookEdited = false
        if (currentPhotoBook != null) {
            calendarId = currentPhotoBook.templateId
            // bookEdited is captured before the request and read again in the callback.
            bookEdited = currentPhotoBook.isEdited()
        }

        CALPhotoBookAPI.getSpiInstruction(
            calendarId,
            startDate.value!!.toString(),
            monthCount,
            currentPhotoBook?.holidayData,
            currentPhotoBook, object : CALPhotoBookAPI.APICallBack() {
                override fun onError(response: JSONObject) {
                    loadingEvent.value = false
                    Log.d(TAG, "onFailed: $response")
                }

                override fun onSuccess(response: JSONObject) {
                    loadingEvent.value = false
                    // The activity is finished before the design screen or photo selection is
                    // started from it.
                    if (finishOnLoad) {
                        activity.finish()
                    }
                    var restoreFlag = false
                    // Goes straight to the design screen when forced, when the book was edited, or
                    // for a themed (precurated or designer) book, which comes with its design.
                    // Otherwise photo selection starts.
                    if (forceNewBook || bookEdited || (currentPhotoBook != null && (currentPhotoBook.isPrecuratedCalendar || currentPhotoBook.isDesignerCalendar))) {
                        if (currentPhotoBook != null) {
                            // The response's data object becomes the book's spi data together with
                            // the chosen start date. The book's updateRealCartData flag is passed
                            // on as the restore flag, which stays false when there is no book.
                            val selectedPhotos = response.optJSONObject("data")
                            currentPhotoBook.setStartDate(startDate.value)
                            currentPhotoBook.spiData = selectedPhotos
                            restoreFlag = currentPhotoBook.updateRealCartData
                        }
                        CALDesignPhotoBookActivity.start(activity, true, restoreFlag, forceNewBook)
                    } else {
                        val selectedPhotos = response.optJSONObject("data")
                        val holidayData = response.optJSONObject("holiday_slot")
                        // A null calendarData counts as not precurated.
                        val isPreCuratedCalendar = calendarData?.let {
                            it.isPreCuratedCalendar
                        } == true
                        poInfo?.let {
                            if (!TextUtils.isEmpty(it.url) && !isPreCuratedCalendar) {
                                // register the PO tips listener unless the tips flag is already set
                                if (!PersistData.instance().prefs.getBoolean("cal_select_photo_po_tips", false)) {
                                    val listeners = GalleryPermissionManager.listeners
                                    // The gallery listener list is shared, so the listener is
                                    // added under its lock.
                                    synchronized(listeners) {
                                        listeners.add(SelectPhotoPOListener(it))
                                    }
                                }
                            }
                        }
                        // start photo selection
                        CALHomeFragment.doStartSelectPhoto(
                            activity,
                            null,
                            themeListItem,
                            selectedSize.value ?: defaultSku,
                            startDate.value!!,
                            selectedPhotos,
                            holidayData,
                            quantity.value ?: 1,
                            isPreCuratedCalendar
                        )
                    }

                }
            })
    }


    /**
     * Proceeds with the selected size, or with the default when none is selected, and returns
     * early when both are null. If CALLayoutTemplateManager already holds both update results, it
     * either loads the book at once or reports failure; otherwise it registers a callback and
     * waits for the update to end.
     */
    fun selectSizeAndProceed(activity: FragmentActivity, themeListItem: ThemeListItem?) {
        loadingEvent.value = true
        val currentSelectSKU = selectedSize.value ?: defaultSku ?: return
        var monthCount = currentSelectSKU.calendarMonthCount

        CALDeveloperPreferences.getSkus()?.let {
            if (it.size > 1) {
                monthCount = it[1].calendarMonthCount
            }
        }
        val isTemplateUpdateSucceeded =
            CALLayoutTemplateManager.getInstance().updateResult
        val isTemplateUpdateFinished =
            CALLayoutTemplateManager.getInstance().updateSucceeded
        // refreshLayoutTemplates sets both values to null before it restarts the update; while
        // they are null the method waits below instead of deciding now.
        if (isTemplateUpdateSucceeded != null && isTemplateUpdateFinished != null) {
            if (isTemplateUpdateSucceeded && isTemplateUpdateFinished) loadPhotoBook(
                activity,
                themeListItem,
                monthCount,
                false
            )
            else {
                loadingEvent.value = false
                failureEvent.value = true
            }
            return
        }
        // Each handler except onUpdateStarted removes this callback from the manager, so the
        // callback acts on only one outcome.
        val callback: CALLayoutTemplateManager.ILayoutTemplateUpdateCallback =
            object : CALLayoutTemplateManager.ILayoutTemplateUpdateCallback {
                override fun onUpdateStarted() {}
                override fun onUpdateProgress() {
                    CALLayoutTemplateManager.getInstance().removeUpdateCallback(this)
                    failureEvent.value = true
                }

                override fun onUpdateSucceeded() {
                    // Loading is hidden here and shown again by loadPhotoBook, which keeps it
                    // shown until its own response arrives.
                    loadingEvent.value = false
                    CALLayoutTemplateManager.getInstance().removeUpdateCallback(this)
                    loadPhotoBook(activity, themeListItem, monthCount, false)
                }

                override fun onUpdateFailed() {
                    CALLayoutTemplateManager.getInstance().removeUpdateCallback(this)
                    loadingEvent.value = false
                    failureEvent.value = true
                }
            }
        if (!CALLayoutTemplateManager.getInstance().callbacks.contains(callback)) {
            CALLayoutTemplateManager.getInstance().callbacks.add(callback)
        }
        // Kept so that onCancel can unregister it; a later call overwrites it.
        pendingUpdateCallback = callback
    }

    /** The callback selectSizeAndProceed left waiting for the template update. */
    private var pendingUpdateCallback: CALLayoutTemplateManager.ILayoutTemplateUpdateCallback? = null

    /** Leaving the size page drops the wait for the template update, so no book is loaded after it. */
    fun onCancel() {
        CALLayoutTemplateManager.getInstance().removeUpdateCallback(pendingUpdateCallback)
        pendingUpdateCallback = null
        loadingEvent.value = false
    }

    /**
     * Clears the manager's cached results and starts a new template update. With forceNewBook the
     * user waits: loading is shown, a failure is reported, and on success the book is loaded for
     * the selected SKU's month count. Without it the update runs in the background and only hides
     * loading when it ends.
     */
    fun refreshLayoutTemplates(
        activity: FragmentActivity,
        themeListItem: ThemeListItem?,
        forceNewBook: Boolean
    ) {
        if (forceNewBook) {
            loadingEvent.value = true
        }

        val layoutTemplateManager = CALLayoutTemplateManager.getInstance()
        // With both values null, any selectSizeAndProceed call during the update waits for a
        // callback instead of using an old result.
        layoutTemplateManager.updateResult = null
        layoutTemplateManager.updateSucceeded = null
        CALLayoutTemplateManager.getInstance()
            .startTemplateUpdate(object : CALLayoutTemplateManager.ILayoutTemplateUpdateCallback {
                override fun onUpdateStarted() {
                    Log.d(TAG, "update template success")
                }

                override fun onUpdateProgress() {
                    CALLayoutTemplateManager.getInstance().removeUpdateCallback(this)
                    loadingEvent.value = false
                    if (forceNewBook) {
                        failureEvent.value = true
                        Log.d(TAG, "update template failed")
                    }
                }

                override fun onUpdateSucceeded() {
                    CALLayoutTemplateManager.getInstance().removeUpdateCallback(this)
                    if (forceNewBook) {
                        val currentSelectSKU = selectedSize.value ?: defaultSku
                        val monthCount = currentSelectSKU.calendarMonthCount

                        loadPhotoBook(activity, themeListItem, monthCount, false)
                    } else {
                        loadingEvent.value = false
                    }
                }

                override fun onUpdateFailed() {
                    CALLayoutTemplateManager.getInstance().removeUpdateCallback(this)
                    loadingEvent.value = false
                    if (forceNewBook) {
                        failureEvent.value = true
                    }
                }
            })
    }

    /**
     * Writes the SKU to the saved state first and then to selectedSize. When selectedSize is the
     * handle's own LiveData, both writes reach the same holder.
     */
    fun saveSelectedSize(calsku: CALSKU?) {
        savedState?.set(KEY_SELECTED_SIZE, calsku)
        selectedSize.value = calsku
    }

    companion object {
        const val KEY_SELECTED_SIZE = "key_selected_size"
        const val KEY_START_DATE = "key_start_date"
    }
}
