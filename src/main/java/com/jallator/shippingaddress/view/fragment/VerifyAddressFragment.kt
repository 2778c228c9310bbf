/*
 * Shows an editable shipping address from the view model, explains and marks what verification
 * flagged, and offers street suggestions. LiveData updates reach onChanged, which fills the form
 * and rebuilds the notice. A tapped suggestion reaches onItemClick, which fills fields and may
 * start an Rx lookup on the IO scheduler; its main-thread observer then refreshes a dropdown or
 * calls fillFromAutoComplete. The save button, the next menu item and onClick all end in
 * submitAddress, which writes the form back into the held address and validates it. binding is set
 * in onCreateView, so every form access depends on that having run.
 */
package com.jallator.shippingaddress.view.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.lifecycle.Observer
import com.jallator.shippingaddress.addressutil.SmartStreetVerifyUtil
import com.jallator.shippingaddress.addressutil.ZipCodeFormatter
import com.jallator.shippingaddress.data.SmartStreetData
import com.jallator.shippingaddress.databinding.FragmentVerifyAddressBinding
import com.jallator.shippingaddress.entity.AddressProcess.AddressOptionEnum
import com.jallator.shippingaddress.entity.AutoCompleteAddress
import com.jallator.shippingaddress.entity.ShippingAddress
import com.jallator.shippingaddress.view.addressview.SmartAddress2AutoCompleteTextView
import com.jallator.shippingaddress.view.workflow.Workflow.WorkflowAction
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.tracklib.AddressSelectionUpdateAddressNextButtonTapped
import com.zalrolix.tracklib.AddressSelectionUpdateAddressView
import com.zalrolix.tracklib.TrackEventManager
import com.zalrolix.utils.setOnExtClickListener
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Arrays
import java.util.Locale
import java.util.stream.Collectors

class VerifyAddressFragment : BaseAddressFragment(), Observer<ShippingAddress>,
    View.OnClickListener, AdapterView.OnItemClickListener,
    SmartAddress2AutoCompleteTextView.OtherFieldGetListener {
    /**
     * Address being edited. It is replaced on each LiveData change and written into in place by
     * submitAddress, which does nothing while it is null.
     */
    private var shippingAddress: ShippingAddress? = null
    /**
     * Assigned in onCreateView; the Rx observers in this package reach the street fields through
     * it to update their dropdowns.
     */
    lateinit var binding: FragmentVerifyAddressBinding
    /**
     * Loaded from resources on the first parse of an address_text and reused afterwards; null
     * until then.
     */
    private var multiWordCityNames: Array<String>? = null

    /**
     * Each reset of the loading state also forwards VerifyPage_SaveAddress to the workflow, after
     * the base class has done its part.
     */
    override fun resetLoading() {
        super.resetLoading()
        workflow.handleWorkflowAction(WorkflowAction.VerifyPage_SaveAddress)
    }

    /**
     * A rejected first name is wiped and shown as an error after the base handling; the last name
     * below works the same way.
     */
    override fun onFirstNameBadWord() {
        super.onFirstNameBadWord()
        binding.edtFirstName.setText("")
        binding.edtFirstName.showError()
    }

    override fun onLastNameBadWord() {
        super.onLastNameBadWord()
        binding.edtLastName.setText("")
        binding.edtLastName.showError()
    }

    /**
     * A passed name check rebuilds the notice and field highlights from the current verification
     * data.
     */
    override fun onNameCheckPassed() {
        updateVerificationMessage()
    }

    /**
     * Fills the form from a suggestion in one of two shapes. Without address_text, the structured
     * street, locality, administrative_area and postal_code are used and address2 is cleared. With
     * it, the text is read from the end: the last two words are the postal code, the third-last is
     * the province and the fourth-last is a first guess at the city. Example: "10 Oak Ave Halifax
     * NS B3H 1A1" gives zip "B3H 1A1", province "NS", city "Halifax" and address1 "10 Oak Ave".
     */
    fun fillFromAutoComplete(autoCompleteAddress: AutoCompleteAddress) {
        if (TextUtils.isEmpty(autoCompleteAddress.address_text)) {
            binding.autoEdtAddress1.setText(autoCompleteAddress.street)
            binding.autoEdtAddress2.setText("")
            binding.edtCity.setText(autoCompleteAddress.locality)
            binding.spinnerProvinces.data = autoCompleteAddress.administrative_area
            binding.autoEdtZipCode.setText(autoCompleteAddress.postal_code)
        } else {
            // Splits on single spaces, so a doubled space yields an empty word that shifts the
            // positions read below.
            val addressArray = autoCompleteAddress.address_text!!.split(" ").toTypedArray()
            // Fewer than four words cannot hold a city, a province and a two-word code, so the
            // form is left untouched.
            if (addressArray.isEmpty() || addressArray.size < 4) {
                return
            }
            //zip code, made of the last two words
            val zipCode = addressArray[addressArray.size - 2] + " " + addressArray[addressArray.size - 1]
            //province
            val province = addressArray[addressArray.size - 3]
            //city name
            var city = addressArray[addressArray.size - 4]

            if (multiWordCityNames == null) {
                multiWordCityNames =
                    AppInfo.getApplication().resources.getStringArray(R.array.multi_word_city_names)
            }
            //filter multi-word city names.
            val filteredMultiWordCities =
                multiWordCityNames?.let { strings ->
                    Arrays.stream(strings)
                        .filter { s: String ->
                            s.uppercase(Locale.getDefault())
                                .contains(city.uppercase(Locale.getDefault()))
                        }
                        .collect(Collectors.toList())
                }

            // Of those candidates, the first that appears whole in the full address text replaces
            // the guess, so "1 Main St North Bay ON P1B 1A1" gives "North Bay". With no such
            // match, the one-word guess stays.
            if (filteredMultiWordCities != null && filteredMultiWordCities.isNotEmpty()) {
                city = filteredMultiWordCities.stream()
                    .filter { candidate: String ->
                        autoCompleteAddress.address_text!!.uppercase(Locale.getDefault()).contains(candidate.uppercase(
                            Locale.getDefault()))
                    }
                    .findFirst()
                    .orElse(city)
            }

            val zipCodeFormatter = ZipCodeFormatter()
            val countryCode = Localize.getCountryCode()
            val isZipCodeValid = zipCodeFormatter.matchesZipPattern(zipCode, countryCode)

            // Fields are written only when the code's length and pattern both fit the current
            // country and a province was found; otherwise the form keeps its previous values.
            if (zipCodeFormatter.hasValidLength(zipCode, countryCode)
                && isZipCodeValid
                && !TextUtils.isEmpty(province)
            ) {
                // Strips the "city province code" tail, with the city possibly widened to its
                // multi-word form, and the rest becomes the street line.
                binding.autoEdtAddress1.setText(
                    autoCompleteAddress.address_text!!.replace("$city $province $zipCode", "").trim()
                )
                binding.edtCity.setText(city)
                binding.spinnerProvinces.data = province
                binding.autoEdtZipCode.setText(zipCode)
            }
        }
    }

    /**
     * Colors the first occurrence of the VERIFY_ADDRESS_NEED_RED_STRING text inside the current
     * notice; when the notice lacks it, the notice is left as it is. It reads and replaces the
     * notice text, so it must run after that text is set.
     */
    private fun highlightMissingText() {
        val noticeText = binding.tvNotice.text.toString()
        val spannableStrBuilder = SpannableString(noticeText)
        val redStr = getString(R.string.VERIFY_ADDRESS_NEED_RED_STRING)
        val startIndex = noticeText.indexOf(redStr)
        if (startIndex != -1) {
            val endIndex = startIndex + redStr.length
            val color = resources.getColor(R.color.update_address_missing_color)
            val foregroundColorSpan = ForegroundColorSpan(color)
            spannableStrBuilder.setSpan(foregroundColorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            binding.tvNotice.text = spannableStrBuilder
        }
    }

    /**
     * Rebuilds the notice and field error styles from the shared verification state. The address,
     * address2, city and zip styles are cleared first so flags from an earlier run do not linger;
     * the names and state pickers are not reset here.
     */
    private fun updateVerificationMessage() {
        binding.apply {
            autoEdtAddress1.clearError()
            autoEdtAddress2.clearError()
            edtCity.resetStyle()
            autoEdtZipCode.clearError()
        }
        //highlight the error option.
        val errorOptionEnums: HashSet<AddressOptionEnum?> = SmartStreetData.errorOptionEnums
        // Messages come from validationKeys minus excludedKeys, looked up in addressValidationMap,
        // keeping only non-empty messages. Null or empty keys give null.
        val validationMessage: List<String>? = SmartStreetVerifyUtil.validationKeys?.let {
            if(it.isNotEmpty()) {
                val addressValidationMap = SmartStreetData.addressValidationMap
                // This removes entries from the shared validationKeys collection itself, so the
                // excluded keys are gone for every later reader too.
                it.removeAll(SmartStreetVerifyUtil.excludedKeys)
                it.mapNotNull { key -> addressValidationMap[key] }.mapNotNull { data -> data.message }
                    .filter { message -> message.isNotEmpty() }
            } else null
        }

        // With no messages, the generic correction text is shown and its red part is colored.
        if (validationMessage.isNullOrEmpty()) {
            binding.tvNotice.text = getString(R.string.VERIFY_ADDRESS_CORRECT_ERROR_MESSAGE)
            highlightMissingText()
        } else {
            // The question line goes first; for example, messages ["A", "B"] show as the
            // is_address_correct text, then A, then B, one per line.
            val list = validationMessage.toMutableList()
            list.add(0, getString(R.string.is_address_correct))
            binding.tvNotice.text = list.joinToString("\n")
        }

        // update error hint for each textView.
        for (optionEnum in errorOptionEnums) {
            // Each option in SmartStreetData.errorOptionEnums marks its own field; null or
            // unlisted options are ignored.
            when (optionEnum) {
                AddressOptionEnum.OPTION_INDEX_ADDRESS1 -> {
                    // checkAddressHighlight decides the styling. When its first value is true, the
                    // street text is replaced by its second value and drawn bold with a red bold
                    // hint; otherwise the field shows the usual error.
                    val resultData =
                        SmartStreetVerifyUtil.checkAddressHighlight(binding.autoEdtAddress1.text.toString())
                    if (resultData.first) {
                        binding.autoEdtAddress1.editText?.setText(resultData.second)
                        val highlight = binding.autoEdtAddress1.editText
                        if (highlight != null) {
                            highlight.setTypeface(null, Typeface.BOLD)
                            highlight.setHintTextColor(binding.autoEdtAddress1.resources.getColor(R.color.colorRed))
                            highlight.hint = Html.fromHtml("<b>${highlight.hint}</b>")
                        }
                    } else {
                        binding.autoEdtAddress1.showError()
                    }
                }
                AddressOptionEnum.OPTION_INDEX_ADDRESS2 -> {
                    // address2 gets its hint restored before being marked.
                    binding.autoEdtAddress2.hint = getString(R.string.TXT_HINT_ADDRESS2)
                    binding.autoEdtAddress2.showError()
                }
                AddressOptionEnum.OPTION_INDEX_CITY -> binding.edtCity.showError()
                // State errors go to whichever picker is visible; the provinces picker is shown
                // only by the Canada branch in onViewCreated.
                AddressOptionEnum.OPTION_INDEX_STATE -> if (binding.spinnerProvinces.visibility == View.VISIBLE) {
                    binding.spinnerProvinces.showError()
                } else {
                    binding.spinnerState.showError()
                }
                AddressOptionEnum.OPTION_INDEX_ZIPCODE -> binding.autoEdtZipCode.showError()
                else -> {}
            }
        }
    }

    /**
     * Copies every form field into the held address object in place, taking the state from the
     * visible picker, then validates it and tracks the tap. The tracked first line falls back to
     * an empty string. Nothing happens while no address is held.
     */
    private fun submitAddress() {
        shippingAddress?.let {
            it.firstName = binding.edtFirstName.data
            it.lastName = binding.edtLastName.data
            it.address1 = binding.autoEdtAddress1.data
            it.address2 = binding.autoEdtAddress2.data
            if (binding.spinnerProvinces.visibility == View.VISIBLE) {
                it.state = binding.spinnerProvinces.data
            } else {
                it.state = binding.spinnerState.data
            }
            it.city = binding.edtCity.data
            it.zipCode = binding.autoEdtZipCode.data
            //validate address with user's edit information.
            validateAddress(binding.rootView, it)
            TrackEventManager.dispatch(AddressSelectionUpdateAddressNextButtonTapped().apply { addressLine1 = it.address1 ?: ""; addressLine2 = it.address2 })
        }
    }

    /**
     * Builds a new address from the street line, state, zip and city only; names and address2 stay
     * unset, and the held address is not touched.
     */
    override fun getShippingAddress(): ShippingAddress {
        val address = ShippingAddress()
        address.address1 = binding.autoEdtAddress1.data
        if (binding.spinnerProvinces.visibility == View.VISIBLE) {
            address.state = binding.spinnerProvinces.data
        } else {
            address.state = binding.spinnerState.data
        }
        address.zipCode = binding.autoEdtZipCode.data
        address.city = binding.edtCity.data
        return address
    }

    /**
     * Both pickers get the same state so whichever one is visible shows it. The notice is rebuilt
     * last because checkAddressHighlight reads the street text written just above.
     */
    override fun onChanged(address: ShippingAddress) {
        shippingAddress = address
        binding.apply {
            edtFirstName.setText(address.firstName)
            edtLastName.setText(address.lastName)
            autoEdtAddress1.setText(address.address1)
            autoEdtAddress2.setText(address.address2)
            edtCity.setText(address.city)
            spinnerState.data = address.state
            spinnerProvinces.data = address.state
            autoEdtZipCode.setText(address.zipCode)
        }
        updateVerificationMessage()
    }

    /**
     * Any click routed here submits, the same as the save button and the next menu item.
     */
    override fun onClick(v: View) {
        submitAddress()
    }

    /**
     * The trace calls bracket the base call so only its work is measured; the other lifecycle
     * methods below follow the same pattern.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace()
        super.onCreate(savedInstanceState)
        stopOnCreateTrace()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        startOnCreateViewTrace(savedInstanceState)
        this.shippingAddress = this.viewModel.address
        // Observing before binding is inflated still works, because LiveData only delivers to
        // observers whose lifecycle is at least started, which comes after this method returns.
        viewModel.addressLiveData.observe(viewLifecycleOwner, this)

        // Inflate the layout for this fragment.
        binding = FragmentVerifyAddressBinding.inflate(inflater, container, false)

        stopOnCreateViewTrace()

        return binding.root
    }

    /**
     * Handles a tap on a suggestion in either street field, chosen by the tapped view's tag; other
     * tags do nothing. position indexes that field's autoCompleteList.
     */
    override fun onItemClick(
        parent: AdapterView<*>?,
        view: View,
        position: Int,
        id: Long,
    ) {
        val selectedAddressList: List<AutoCompleteAddress>? =
            when (view.tag) {
                "SmartStreetAutoCompleteTextView" -> binding.autoEdtAddress1.autoCompleteList
                "SmartAddress2AutoCompleteTextView" -> binding.autoEdtAddress2.autoCompleteList
                else -> null
            }
        selectedAddressList?.let {
            val selectedAddress = it[position]

            // A plain suggestion without address_text that is not Canadian fills only address2,
            // city, state and zip, and address1 is not written here. Every other suggestion goes
            // through fillFromAutoComplete.
            if (TextUtils.isEmpty(selectedAddress.address_text) && !selectedAddress.isCAAddress()) {
                binding.autoEdtAddress2.setText(selectedAddress.secondary)
                binding.edtCity.setText(selectedAddress.city)
                binding.spinnerState.data = selectedAddress.state
                binding.autoEdtZipCode.setText(selectedAddress.zipcode)
            } else {
                fillFromAutoComplete(selectedAddress)
            }

            //handle click event to hide keyboard.
            DeviceUtil.hideSoftKeyboard(requireContext(), binding.root)
            // Follow-up lookups: an address_id asks for suggestions by that id, and one result
            // fills the form while several refresh the dropdown. Otherwise, entries above one ask
            // again with the chosen line and refresh the dropdown. With no id and at most one
            // entry, no lookup starts. subscribeOn puts just, map and the repository call on IO
            // even though it follows map. observeOn brings the list to the main thread before the
            // filter and observer touch views.
            if (!TextUtils.isEmpty(selectedAddress.address_id)) {
                //we are dealing with canada, continue search for suggestions with the "address_id"
                Observable.just(selectedAddress)
                    .map(SelectedCAAddressMapper(selectedAddress))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(SelectedCAAddressNonEmptyFilter)
                    .subscribe(SelectedCAAddressObserver(view, this))
            } else if (selectedAddress.entries > 1) {
                //set the observable to the selectedAddress, we need to handle the logic in IO thread.
                Observable.just(selectedAddress)
                    .map(OnItemClickAddressMapper(selectedAddress))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(OnItemClickNonEmptyFilter)
                    .subscribe(OnItemClickAddressListObserver(view, this))
            }
        }
    }

    /**
     * The next action submits and then still returns the base result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_next -> {
                //handle action_next click event.
                submitAddress()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        stopOnResumeTrace()
    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        stopOnStartTrace()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        startOnViewCreatedTrace(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)

        //setOnItemListener for the autoEdtAddress1, the callback is defined from android.widget.adapterView.OnItemClickListener.
        binding.autoEdtAddress1.setOnItemClickListener(this)
        binding.autoEdtAddress1.setAutoCompleteEnable(SmartStreetData.isIsStreetAutoComplete())
        binding.autoEdtAddress2.setOnItemClickListener(this)
        if (!Localize.isCA()){
            binding.autoEdtAddress2.setAutoCompleteEnable(SmartStreetData.isIsStreetAutoComplete())
        }
        binding.autoEdtAddress2.setOtherFieldGetListener(this)
        // A tap clears the name errors and submits the address (names checked again there); a
        // double tap submits once.
        binding.btnSave.setOnExtClickListener(singleClickCallback = {
            binding.edtFirstName.resetStyle()
            binding.edtLastName.resetStyle()
            submitAddress()
        }, doubleClickCallback = { submitAddress() })
        // Canada uses the provinces picker instead of the state picker, plus a different zip hint.
        // getShippingAddress, submitAddress and the error marking all read whichever picker this
        // leaves visible.
        if (Localize.isCA()) {
            binding.spinnerState.visibility = View.GONE
            binding.spinnerProvinces.visibility = View.VISIBLE
            binding.autoEdtZipCode.hint = getString(R.string.TXT_ZIP_CODE_mx)
        }
        // Colors the notice text present at this point; a later onChanged rebuilds the notice and
        // colors it again when needed.
        highlightMissingText()
        //TRACK THE ADDRESS SELECTION UPDATE ADDRESS VIEW EVENT INFORMATION
        TrackEventManager.dispatch(AddressSelectionUpdateAddressView())
        stopOnViewCreatedTrace()
    }
}
