/*
 * Keeps a single shared repository that links the shipping-address screens to the address API and
 * the local address database. The companion's static helpers answer one-off questions
 * synchronously (supported country codes, whether a user has a stored address, autocomplete
 * suggestions, a postcode lookup) and block the calling thread until the network or database
 * answers. The instance methods start asynchronous requests through ApiClient.request, write
 * returned addresses to the database on the io scheduler, and then return to the main thread to
 * hide the spinner and navigate ShippingAddressActivity. Which screen to drive is read from
 * pendingNavigation and activityRef, so callers must set those before the request completes;
 * running callbacks and observers are tracked in disposables.
 */
package com.jallator.shippingaddress.view

import android.text.TextUtils
import com.jallator.shippingaddress.AddressApiStore
import com.jallator.shippingaddress.ShippingAddressManager
import com.jallator.shippingaddress.ShippingAddressStatusHelper
import com.jallator.shippingaddress.addressutil.SmartStreetVerify
import com.jallator.shippingaddress.data.CountryData
import com.jallator.shippingaddress.data.InternationalCountryData
import com.jallator.shippingaddress.data.SmartStreetData
import com.jallator.shippingaddress.data.database.ShippingAddressDatabase
import com.jallator.shippingaddress.entity.AutoCompleteAddress
import com.jallator.shippingaddress.entity.AutoCompleteAddressResponse
import com.jallator.shippingaddress.entity.CountryEntry
import com.jallator.shippingaddress.entity.InternationalCountry
import com.jallator.shippingaddress.entity.PrisonMapAddress
import com.jallator.shippingaddress.entity.ShippingAddress
import com.jallator.shippingaddress.entity.SmartStreetResult
import com.jallator.shippingaddress.entity.StateEntry
import com.google.gson.reflect.TypeToken
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.repository.TogglesRepository
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil
import com.zalrolix.fpie.R
import com.zalrolix.tracklib.SmartStreetValidateErrorEvent
import com.zalrolix.tracklib.SmartStreetValidateSuccessEvent
import com.zalrolix.tracklib.TrackEventManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver
import io.reactivex.rxjava3.internal.operators.completable.CompletableAndThenCompletable
import io.reactivex.rxjava3.internal.operators.completable.CompletableObserveOn
import io.reactivex.rxjava3.internal.operators.completable.CompletableSubscribeOn
import io.reactivex.rxjava3.internal.operators.maybe.MaybeMap
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.IOException
import java.util.Locale
import java.util.Objects
import org.json.JSONArray
import org.json.JSONObject

/**
 * Normally reached through getInstance so that the pending-navigation fields and disposables are
 * shared by every caller in the process.
 */
class ShippingAddressRepository {

    companion object {
        /**
         * Created lazily by getInstance and kept for the life of the process.
         */
        private var instance: ShippingAddressRepository? = null

        @JvmStatic
        fun getInstance(): ShippingAddressRepository {
            // The outer check skips the lock once the instance exists; the inner check, made while
            // holding the class lock, stops two threads that both saw null from each creating an
            // instance.
            if (instance == null) {
                synchronized(ShippingAddressRepository::class.java) {
                    if (instance == null) {
                        instance = ShippingAddressRepository()
                    }
                }
            }
            return instance!!
        }

        @JvmStatic
        fun getSupportedCountryCodes(localizedCountryCode: String?): ArrayList<String?> {
            ShippingAddressManager.getInstance()

            var list: ArrayList<String?> = ArrayList()
            for (country in InternationalCountryData.countries) {
                list.add(country.id)
            }
            // Both conditions must hold; an empty cache falls back to the localized list even when
            // the toggle is on.
            if(list.isNotEmpty() && TogglesRepository.supportInternational()) return list


            //the default localized country
            list = ArrayList()
            list.add(localizedCountryCode)

            if ("FR" == localizedCountryCode) {

                list.add("LU")

            } else if ("AT" == localizedCountryCode) {

                list.add("DE")

            } else if ("NL" == localizedCountryCode) {

                list.add("BE")

            } else if ("BE" == localizedCountryCode) {

                list.add("NL")

            } else if ("IE" == localizedCountryCode) {

                list.add("UK")

            } else if ("US" == localizedCountryCode) {

                for (countryEntry in CountryData.getCountryEntryList()) {
                    if (countryEntry != null) {
                        val c = countryEntry.code
                        if (!TextUtils.isEmpty(c)) {
                            list.add(if (!TextUtils.isEmpty(c)) c?.uppercase(Locale.getDefault()) else null)
                        }
                    }
                }

            }

            return list
        }

        @JvmStatic
        fun loadAddress(email: String): ShippingAddress? {
            // Subscribes the DAO query on the io scheduler but waits for it with blockingGet, so
            // the caller's thread is held until the row is read. The !! throws if the database
            // instance is null.
            return ShippingAddressDatabase.getInstance()?.shippingAddressDao()!!
                .getAddress(email)
                .subscribeOn(Schedulers.io())
                .blockingGet()
        }

        @JvmStatic
        fun fetchCraftyClicks(query: String): JSONObject? {
            try {
                val response = ApiClient.getService(
                    AddressApiStore::class.java
                ).getCraftyClicks(query).execute()
                return response?.body()
            } catch (e: IOException) {
                LoggerUtil.logException("exception:", e)
            }
            return null
        }

        @JvmStatic
        fun buildCountryEntries(): ArrayList<CountryEntry> {
            var entries: ArrayList<CountryEntry> = ArrayList()

            for (layer1Country in InternationalCountryData.countries) {
                val id = layer1Country.id.lowercase()
                val name = layer1Country.name
                val blockZips = layer1Country.blockZips

                val layer2States = layer1Country.states
                val iStates: ArrayList<StateEntry> = ArrayList()
                for (s in layer2States) {
                    iStates.add(StateEntry(s.shortname, s.name, s.cities))
                }
                layer1Country.supportMydeals
                entries.add(CountryEntry(id, name, blockZips, iStates))
            }
            return entries
        }

        /**
         * Blocks on execute like the other lookups. It returns null when the typed address is
         * empty, when the request throws an IOException, when the body is missing or lacks
         * "result": true, or when Gson yields null; otherwise it returns the parsed suggestions.
         */
        @JvmStatic
        fun getSmartStreetSuggestions(
            typedAddress: String?,
            typedCity: String?,
            typedState: String?,
            typedZipCode: String?,
            typedCountry: String?
        ): List<AutoCompleteAddress>? {
            var list: List<AutoCompleteAddress>? = null
            if (!TextUtils.isEmpty(typedAddress)) {
                try {
                    val call = ApiClient.getService(
                        AddressApiStore::class.java
                    ).smartStreetAddressAutoComplete(
                        typedAddress,
                        typedCity,
                        typedState,
                        typedZipCode,
                        typedCountry
                    )

                    val response =
                        call.execute()
                    if (response != null) {
                        val body = response.body()
                        if (body != null && body.optBoolean("result", false)) {
                            val responseJsonString = body.toString()
                            val parsedResponse = GSONUtil.getGsonInstance().fromJson(
                                responseJsonString,
                                AutoCompleteAddressResponse::class.java
                            )
                            if (parsedResponse != null) {
                                list = parsedResponse.suggestions
                            }
                        }
                    }
                } catch (e: IOException) {
                    LoggerUtil.logException("exception:", e)
                }
            }

            return list
        }

        @JvmStatic
        fun hasAddress(email: String): Boolean {
            val supportedCountries = getSupportedCountryCodes(Localize.getCountry())
            val maybe = ShippingAddressDatabase.getInstance()?.shippingAddressDao()!!
                .findAddressIn(email, supportedCountries)
                .subscribeOn(Schedulers.io())
            return RxJavaPlugins.onAssembly(MaybeMap(maybe, Function<Int, Boolean> { t ->
                        t > 0 }))
                .blockingGet() ?: false
        }

        @JvmStatic
        fun sendReferredFrom(address: ShippingAddress){
            // Sends the referral fields without waiting; all three callbacks are empty, so neither
            // success nor failure reaches the caller.
            ApiClient.request(
                ApiClient.getService(AddressApiStore::class.java)
                    .setReferredFrom(address.referredFromId.toString(), address.referredOtherText),
                object : ApiCallback<JSONObject>() {
                    override fun onSuccess(response: JSONObject) {
                    }

                    override fun onFailure(message: String?) {
                    }

                    override fun onFinish() {

                    }
                })
        }

    }

    /**
     * Holds the callbacks and completion observers of running requests so they can be dropped
     * together or one by one.
     */
    @JvmField val disposables = CompositeDisposable()
    /**
     * Read once by handlePendingNavigation after addresses are saved, then cleared so that a later
     * completion cannot navigate again.
     */
    var pendingNavigation: AddressListener? = null
    /**
     * When set, a successful country list hides the spinner and opens the initial screen, after
     * which the field is cleared.
     */
    var activityRef: ShippingAddressRepositoryConsumer? = null
    /**
     * If set, handlePendingNavigation removes it from disposables together with the address-list
     * callback.
     */
    @JvmField var pendingObserver: CallbackCompletableObserver? = null
    var addressListCallback: ApiCallback<JSONObject>? = null
    var countryListCallback: ApiCallback<JSONObject>? = null

    /** Where and for whom to navigate once a running address request has stored its addresses. */
    interface AddressListener {
        val activity: ShippingAddressActivity
        val userEmail: String?
    }
    interface CountryListListener{ }

    /**
     * Runs on the main thread when saved addresses have been inserted. CompositeDisposable.remove
     * also disposes the item it removes, so the finished address-list request stops delivering. It
     * then picks the destination: a stored address for the pending email opens the review screen;
     * otherwise a last-edited address opens the edit screen, prefilled unless the activity was
     * started with "selectAddress" true; otherwise the add screen opens.
     */
    fun handlePendingNavigation(){
        addressListCallback?.let {
            if(!it.isDisposed) disposables.remove(it)
        }
        pendingObserver?.let {
            if(!it.isDisposed) disposables.remove(it)
        }

        if(pendingNavigation != null){

            val activity = pendingNavigation!!.activity
            activity.viewModel.hideSpinner()

            ShippingAddressManager.getInstance()
            val email = pendingNavigation!!.userEmail
            val address = ShippingAddressManager.findAddressByEmail(email)

            if(address != null){
                activity.viewModel.setAddress(address)
                activity.navigateTo(R.id.nav_review_address)
            } else if(ShippingAddressStatusHelper.getLastEditAddress() != null){
                if(!activity.intent.getBooleanExtra("selectAddress", false))
                    activity.viewModel.setAddress(ShippingAddressStatusHelper.getLastEditAddress())
                activity.navigateTo(R.id.nav_edit_address)
            } else {
                activity.navigateTo(R.id.nav_add_address)
            }
            pendingNavigation = null
        }
    }

    /**
     * The callback only logs. The response is saved on the io scheduler with markHidden true, and
     * navigation comes from the completion of that insert inside saveAddresses, not from this
     * callback. A response with no addresses makes saveAddresses return without inserting, so
     * handlePendingNavigation is not reached on that path.
     */
    fun fetchAddressList(email: String){
        addressListCallback = object : ApiCallback<JSONObject>() {
            override fun onSuccess(response: JSONObject) {
                Log.d("ShippingAddressRepository", "getAddressList Success")
            }

            override fun onFailure(message: String?) {
                Log.d("ShippingAddressRepository", "getAddressList Failure")
            }

            override fun onFinish() {
                Log.d("ShippingAddressRepository", "getAddressList Finish")
            }
        }

        ApiClient.request(ApiClient.getService(AddressApiStore::class.java)
            .getAddressList(Localize.getCountryCode())
            .observeOn(Schedulers.io())
            .doOnNext{response -> saveAddresses(response, email, true)}
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(ShippingAddressRepositoryConsumer(this)), addressListCallback!!)

        disposables.add(addressListCallback!!)
    }

    /**
     * Disposing the previous callback first means only the newest country request can replace the
     * cache or navigate.
     */
    fun fetchCountryList(){
        countryListCallback?.let {
            it.dispose()
        }
        countryListCallback = object : ApiCallback<JSONObject>() {
            override fun onSuccess(response: JSONObject) {

                // This is the shared list itself, so clearing and refilling it changes what
                // getSupportedCountryCodes and buildCountryEntries see.
                val internationalCountry = InternationalCountryData.countries
                // A missing "countries" key gives null here; Gson returns null for a null string,
                // so the cache is left as it was.
                val arr = response.optJSONArray("countries")
                try {
                    val parsedResponse = GSONUtil.getGsonInstance().fromJson<List<InternationalCountry>>(
                        arr?.toString(),
                        object : TypeToken<List<InternationalCountry>>() {}.type
                    )
                    if(parsedResponse != null){
                        // The cache is replaced only when parsing produced a list, so a failed
                        // response never empties it.
                        internationalCountry.clear()
                        internationalCountry.addAll(parsedResponse)
                    }
                } catch (e: Throwable){
                    // a list that fails to parse leaves the cached countries unchanged
                }

                ShippingAddressRepository.getInstance()

                // Navigation depends on the cache holding countries after the update, which may be
                // the previous contents if the new list failed to parse.
                if(internationalCountry.isNotEmpty()){

                    val pendingCallback = countryListCallback
                    if(pendingCallback != null && !pendingCallback.isDisposed){
                        disposables.remove(pendingCallback)
                    }

                    if(activityRef != null){
                        // The cast throws ClassCastException unless the consumer's repository
                        // property is a ShippingAddressActivity.
                        val activity = activityRef!!.repository as ShippingAddressActivity
                        activity.viewModel.hideSpinner()
                        activity.navigateToInitialScreen()
                        activityRef = null
                    }
                }

            }

            override fun onFailure(message: String?) {
            }

            override fun onFinish() {
            }
        }

        ApiClient.request(
            ApiClient.getService(FPApiStores::class.java).getCountryList(HashMap()),
            countryListCallback!!)

        disposables.add(countryListCallback!!)
    }

    //Accept address json, convert to List and save to database
    fun saveAddresses(addressJson: JSONObject, email: String, markHidden: Boolean): CallbackCompletableObserver? {
        val addressArr: JSONArray? = addressJson.optJSONArray("addresses")
        if (addressArr != null && addressArr.length() > 0) {
            try {
                var addressList = ArrayList<ShippingAddress>()
                for (i in 0 until addressArr.length()) {
                    val json = addressArr.optJSONObject(i)
                    val address = ShippingAddress.obtain(email, json)
                    // Only blank values are filled, so an address the server marked hidden stays
                    // hidden.
                    if (markHidden && TextUtils.isEmpty(address.hidden)) address.hidden = "N"
                    addressList.add(address)
                }

                val inserted = ShippingAddressDatabase.getInstance()?.shippingAddressDao()!!
                        .insertAddresses(addressList)
                val scheduled = RxJavaPlugins.onAssembly(
                    CompletableObserveOn(
                        RxJavaPlugins.onAssembly(CompletableSubscribeOn(inserted, Schedulers.io())),
                        AndroidSchedulers.mainThread()))
                // Completion is the trigger for navigation, so navigation waits until the rows are
                // in the database and findAddressByEmail can see them.
                val observer = CallbackCompletableObserver(
                                Functions.ERROR_CONSUMER,
                                Action { handlePendingNavigation() })
                scheduled.subscribe(observer)
                return observer
            } catch ( e: Exception){
                return null
            }
        }

        return null
    }

    fun updateAddress2(
        address: ShippingAddress,
        callback: ApiCallback<JSONObject?>
    ) {
        // Sends every editable field and, on success, brings the local database in line before
        // reporting. If "updatedID" equals the current id, nothing local changes and the caller
        // succeeds at once. A different "updatedID" deletes the old row (when the old id is
        // non-empty) and writes the new id into the caller's address object. Returned addresses
        // are inserted with hidden "N". For example, id "12" with updatedID "15" and one address
        // deletes row 12, sets the id to "15" and inserts one row.
        val updateCallback = object : ApiCallback<JSONObject>() {
                override fun onSuccess(response: JSONObject) {
                    //同個id
                    if(response.has("updatedID")){
                        val updateId = response.optString("updatedID")
                        if(updateId.equals(address.id)){
                            callback.onSuccess(response)
                            return
                        }
                    }

                    var inserted: Completable? = null
                    var removed: Completable? = null

                    if(response.has("updatedID")){
                        removed = if(!TextUtils.isEmpty(address.id)) ShippingAddressDatabase.getInstance()?.shippingAddressDao()!!.deleteAddress(address.id)
                        else null
                        address.id = response.optString("updatedID")
                    }

                    val list:  JSONArray? = response.optJSONArray("addresses")
                    if(list != null && list.length() > 0){
                        val addresses = ArrayList<ShippingAddress>()
                        for (x in 0 until list.length()){
                            val json = list.optJSONObject(x)
                            val newAddresses = ShippingAddress.obtain(address.email,  json)
                            newAddresses.hidden = "N"
                            addresses.add(newAddresses)
                        }

                        inserted = ShippingAddressDatabase.getInstance()?.shippingAddressDao()!!
                            .insertAddresses(addresses)
                    }

                    var completable : Completable?  = null
                    // The delete runs before the insert, so a returned row that reuses the old id
                    // is not removed after being written.
                    if( removed != null && inserted != null){
                        completable = RxJavaPlugins.onAssembly(CompletableAndThenCompletable(removed, inserted))
                    }else if(removed != null ){
                        completable = removed
                    }else if(inserted != null ){
                        completable = inserted
                    }

                    // With nothing to delete or insert, the caller is told of success directly and
                    // no database work is scheduled.
                    if(completable == null) {
                        callback.onSuccess(response)
                        return
                    }

                    // The database work runs on io and its completion runs on the main thread, so
                    // the completion action may touch UI state.
                    val scheduled = RxJavaPlugins.onAssembly(
                        CompletableObserveOn(
                            RxJavaPlugins.onAssembly(CompletableSubscribeOn(completable, Schedulers.io())),
                            AndroidSchedulers.mainThread()))
                    val observer = CallbackCompletableObserver(Functions.ERROR_CONSUMER,
                                RetryOrCallbackAction(0, callback, response))
                    scheduled.subscribe(observer)
                    disposables.add(observer)
                }

                // Failure and finish are passed straight to the caller's callback.
                override fun onFailure(message: String?) {
                    callback.onFailure(message)
                }

                override fun onFinish() {
                    callback.onFinish()
                }
            }

        ApiClient.request(
            ApiClient.getService(AddressApiStore::class.java)
                .updateAddress(
                    address.id,
                    address.firstName,
                    address.lastName,
                    address.inmate,
                    address.address1,
                    address.address2,
                    address.address3,
                    address.via,
                    address.city,
                    address.county,
                    address.state,
                    address.country,
                    address.zipCode,
                    address.phone,
                    address.companyName,
                    address.numeroCivico,
                    address.referredFromId,
                    address.referredOtherText,
                    address.finish_correctional_facility,
                    address.skipAddressValidation
                ), updateCallback)

        disposables.add(updateCallback)
    }

    fun validateAddress(
        listener: SmartStreetData.SmartStreetListener,
        prisonListener: SmartStreetData.getPrisonAddressMapListener,
        address: ShippingAddress?,
        bToPrisonmap: Boolean
    ) {
        // When verification is off, the address is reported as corrected with an empty
        // SmartStreetResult and no request is made; this path is taken even for a null address.
        if (SmartStreetData.isIsSmartStreetEnable()) {
            if (address == null) {
                listener.onAddressError("")
                return
            }
            // A stored prison-map address whose flag equals "1" is used once: it is cleared and
            // the address is reported as corrected without calling the server.
            var prisonMapAddress: PrisonMapAddress? = SmartStreetData.prisonMapAddress
            if (prisonMapAddress != null && Objects.equals(prisonMapAddress.flag, "1")) {
                SmartStreetData.prisonMapAddress = null
                val result = SmartStreetResult()
                listener.onAddressCorrected(address, result)
                return
            }

            val callback = object : ApiCallback<JSONObject>() {
                override fun onSuccess(response: JSONObject) {
                    // With "result" true, a non-empty "prison_map_addrs" array is tracked with its
                    // length and handed to the prison-map handler when bToPrisonmap is set, or to
                    // the plain result handler otherwise. An empty or missing array is tracked as
                    // 0, clears any stored prison-map address when bToPrisonmap is set, and goes
                    // to the plain handler.
                    if (response != null && response.optBoolean("result", false)) {
                        val prisonMapAddrs = response.optJSONArray("prison_map_addrs")
                        if (prisonMapAddrs != null && prisonMapAddrs.length() > 0) {
                            TrackEventManager.dispatch(SmartStreetValidateSuccessEvent(prisonMapAddrs.length()))
                            if (bToPrisonmap) SmartStreetData.handlePrisonAddressMap(
                                address,
                                response,
                                prisonListener,
                                listener
                            ) else {
                                SmartStreetVerify.handleJsonResult(address, response, listener)
                            }
                        } else {
                            TrackEventManager.dispatch(SmartStreetValidateSuccessEvent(0))
                            if (bToPrisonmap) SmartStreetData.prisonMapAddress = null
                            SmartStreetVerify.handleJsonResult(address, response, listener)
                        }
                        return
                    } else {
                        // A response without "result" true is treated like a disabled check: the
                        // address is reported as corrected with an empty result.
                        val result = SmartStreetResult()
                        listener.onAddressCorrected(address, result)
                    }
                }

                // A failed request is tracked as a validation error and its message is passed to
                // the listener.
                override fun onFailure(message: String?) {
                    TrackEventManager.dispatch(SmartStreetValidateErrorEvent())
                    listener.onAddressError(message)
                }

                override fun onFinish() {
                }
            }

            ApiClient.request(
                ApiClient.getService(AddressApiStore::class.java)
                    .smartStreetAddressValidate(
                        address.lastName,
                        address.address1,
                        address.address2,
                        address.city,
                        address.state,
                        address.zipCode,
                        "invalid",
                        address.inmate,
                        "1",
                        address.skipAddressValidation
                    ), callback)

            // Tracked so the request can be dropped with the other running callbacks.
            disposables.add(callback)
        } else {
            val result = SmartStreetResult()
            listener.onAddressCorrected(address, result)
        }
    }

}
