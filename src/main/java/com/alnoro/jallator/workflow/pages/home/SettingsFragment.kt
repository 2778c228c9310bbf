/*
 * Shows the settings screen as a ListView whose rows come from two parallel static arrays:
 * settingsPosition holds a numeric row-type code and settingsContents holds the string-array
 * resource for the same index. buildSettingsRows fills both from locale, login, passkey and
 * photo-source state. SettingsListAdapter.getView then picks a layout for each code and reads the
 * header and body text from that row's resource array. Country and language spinners inside the
 * list store the user's pick, and the options-menu handler later applies it through
 * FPLocaleManager. An activity-scoped PasskeyViewModel is collected while the fragment is started,
 * and each created passkey is sent to Account to be added or updated.
 */
package com.alnoro.jallator.workflow.pages.home

import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.alnoro.jallator.CommonOperationManager
import com.alnoro.jallator.FBYActivity
import com.alnoro.jallator.FBYBaseFragment
import com.alnoro.jallator.FPLocaleManager
import com.alnoro.jallator.PurpleRainApp
import com.alnoro.jallator.ada.ADAManager
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.info.Preference
import com.alnoro.jallator.info.Price
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.android.AppUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fp.commonbusiness.livechat.LiveChatManager
import com.zalrolix.fp.commonbusiness.passkey.PasskeyUiState
import com.zalrolix.fp.commonbusiness.passkey.PasskeyViewModel
import com.zalrolix.fp.commonbusiness.web.WebPageHelper
import com.zalrolix.fplib.tools.ToastUtil
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.fpie.R
import com.zalrolix.config.AppConfigManager
import com.zalrolix.gallerylib.GalleryLib
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.utils.ChatUtils
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class SettingsFragment : FBYBaseFragment() {
    /**
     * Host activity, cast in onCreateView. getShadowLayout and the adapter's inflaters dereference
     * it with !!, so they need the view to have been created first.
     */
    private var activity: FBYActivity? = null

    /**
     * Set menu on create options menu
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The live chat entry is always added. The TXT_DONE entry is added only when there is more
        // than one country or the current country has more than one locale, which is the same test
        // onOptionsItemSelected makes before applying a choice.
        ChatUtils.addLiveChatToMenu(menu)
        val showCountryList = FPLocaleManager.sharedManager().countries.size > 1
        val showLanguageList = FPLocaleManager.sharedManager()
            .getCurrentCountry().locales.size > 1
        if (showLanguageList || showCountryList) {
            CommonOperationManager.CommonMenuCreation(menu, R.string.TXT_DONE, -1)
        }
    }

    /**
     * Labels the chat with "Settings" and the host's screen title, or with an empty title before
     * onCreateView has set activity.
     */
    override fun getChatParams(): LiveChatParams =
        LiveChatParams("Settings", activity?.screenTitle ?: "")


    override fun onCreate(savedInstanceState: Bundle?) {
        // Each lifecycle override brackets its super call with the matching start and stop trace
        // calls.
        startOnCreateTrace()
        super.onCreate(savedInstanceState)
        stopOnCreateTrace()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        startOnCreateViewTrace(savedInstanceState)
        // Rows must be built before the adapter is attached, because getCount and getView read the
        // lateinit companion arrays and would throw if those were unset. This call also resets
        // selectedCountryPosition, so a recreated view starts from the current country.
        buildSettingsRows()
        activity = getActivity() as FBYActivity?
        val view = inflater.inflate(R.layout.activity_about_list, container, false)
        val aboutList = view.findViewById<View>(R.id.about_list) as ListView
        // Kept in a field so the passkey-add callback can notify it after the rows are rebuilt.
        settingsListAdapter = SettingsListAdapter()
        aboutList.adapter = settingsListAdapter
        setHasOptionsMenu(true)
        stopOnCreateViewTrace()
        return view
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        val isLiveChatOpened = LiveChatManager.isLiveChartOpen
        // Item id 10001 opens live chat with getChatParams, and every other item goes to the
        // locale branch. The method returns true for all items, even ones it ignores.
        if (id == 10001) {
            if (activity != null) activity!!.startLiveChatActivity(activity, chatParams)
        } else {
            val showCountryList = FPLocaleManager.sharedManager().countries.size > 1
            val showLanguageList = FPLocaleManager.sharedManager()
                .getCurrentCountry().locales.size > 1
            if (item.itemId == R.id.navigate_next && (showCountryList || showLanguageList)) {
                // Country and language IDs are 1-based, so subtracting one gives the list index,
                // and a spinner that exists overrides this with the user's current pick. Both
                // indexes go straight into FPLocaleManager's lists, so the spinners' adapters must
                // list their entries in that same order.
                var cIndex = CountryEntry.getCurrentCountryID() - 1
                if (countriesSpinner != null) {
                    cIndex = countriesSpinner!!.selectedItemPosition
                }
                val country =
                    FPLocaleManager.sharedManager().countries[cIndex]
                // A single-locale country always uses its first locale; otherwise the language
                // spinner, or the current language ID, picks one.
                var locale = country.locales[0]
                if (country.locales.size > 1) {
                    var lIndex = LanguageEntry.getCurrentLanguageID(country) - 1
                    if (languagesSpinner != null) {
                        lIndex = languagesSpinner!!.selectedItemPosition
                    }
                    locale = country.locales[lIndex]
                }
                val currentCountryCode: Boolean =
                    country.countryCode.equals(
                        FPLocaleManager.sharedManager()
                            .getCurrentCountry().countryCode, ignoreCase = true
                    )
                // The locale is applied only when the language or the country differs from the
                // current one, and a country change logs the user out before setLanguageManually
                // switches it. Example: keeping the country but picking a new language only calls
                // setLanguageManually, with no logout.
                if (!locale.language.equals(
                        FPLocaleManager.sharedManager().getLanguageCode(), ignoreCase = true
                    ) || !currentCountryCode
                ) {
                    if (!currentCountryCode) {
                        // logout user when country is changed by user.
                        Account.logoutByUserByLocale()
                    }
                    FPLocaleManager.sharedManager().setLanguageManually(country, locale)
                    // tabsNeedRefresh is a static flag on StartActivity, and it is set only when
                    // the host is a StartActivity.
                    if (getActivity() is StartActivity) {
                        StartActivity.tabsNeedRefresh = true
                    }
                }
                // Home and menu are refreshed after every confirm in this branch, whether or not
                // anything changed.
                val activity = getActivity()
                if (activity != null && activity is StartActivity) {
                    val mainPage = activity
                    mainPage.refreshHomeAndMenu()
                }
            }
        }
        return true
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

    override fun release() {
    }


    private lateinit var settingsListAdapter: SettingsListAdapter
    /**
     * Scoped to the activity, so the state it carries outlives this fragment's view and is shared
     * with other fragments of the same activity.
     */
    internal val passkeyViewModel: PasskeyViewModel by activityViewModels()

    override fun onStop() {
        super.onStop()
        // uiState accepts update, so it is a MutableStateFlow that keeps its last value. Resetting
        // it to Idle on stop means a handled PasskeyCreated or Error is not left as the current
        // value for the next start.
        passkeyViewModel.uiState.update { PasskeyUiState.Idle }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startOnViewCreatedTrace(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)
        // Collection is launched in the view's scope but follows the fragment's own lifecycle. It
        // restarts each time the fragment reaches STARTED and stops when it falls below.
        viewLifecycleOwner.lifecycleScope.launch {
            this@SettingsFragment.repeatOnLifecycle(Lifecycle.State.STARTED) {
                passkeyViewModel.uiStateAlias.collectLatest { state ->
                    when (state) {
                        is PasskeyUiState.PasskeyCreated -> {
                            // clientDataJson is passed as the first argument and attestationObject
                            // as the second to both Account calls, under the local names given
                            // here.
                            val credentialAttestationObject = state.attestationObject
                            val attestationObjectJson = state.clientDataJson
                            val isUpdate = state.isUpdate
                            // isUpdate chooses between the update call and the add call; only the
                            // add path rebuilds the row list.
                            if (isUpdate) {
                                Account.tryUpdateAccountPasskey(
                                    attestationObjectJson,
                                    credentialAttestationObject,
                                    object :
                                        Account.AccountAPICallback {
                                        override fun onSuccess(jsonObject: JSONObject) {
                                            // The callbacks may run after the fragment is
                                            // detached, so each touches the UI only while context
                                            // is still non-null.
                                            context?.let {
                                                ToastUtil.showShort(
                                                    it,
                                                    R.string.TXT_SETTING_PASSKEY_UPDATE_SUCCESS
                                                )
                                            }
                                        }

                                        override fun onFailure2(jsonObject: JSONObject?) {
                                            context?.let {
                                                // A non-empty message field from the server is shown
                                                // as it is. A missing body, a missing field or empty
                                                // text falls back to the generic server error
                                                // string.
                                                val msg = jsonObject?.optString("message")
                                                ToastUtil.showShort(
                                                    it,
                                                    if (!msg.isNullOrEmpty()) msg else it.getString(
                                                        R.string.DLG_TEXT_JALLATOR_SERVER_ERROR
                                                    )
                                                )
                                            }
                                        }
                                    })
                            } else {
                                Account.tryAddAccountPasskey(
                                    attestationObjectJson,
                                    credentialAttestationObject,
                                    object :
                                        Account.AccountAPICallback {
                                        override fun onSuccess(jsonObject: JSONObject) {
                                            // Rebuilding re-reads Account.isPasskeyExist to choose
                                            // between the add and update passkey entries. It also
                                            // resets selectedCountryPosition to -1, so a redrawn
                                            // country spinner returns to the current country.
                                            buildSettingsRows()
                                            settingsListAdapter.notifyDataSetChanged()
                                            context?.let {
                                                ToastUtil.showShort(
                                                    it,
                                                    R.string.TXT_SETTING_PASSKEY_ADD_SUCCESS
                                                )
                                            }
                                        }

                                        override fun onFailure2(jsonObject: JSONObject?) {
                                            context?.let {
                                                val msg = jsonObject?.optString("message")
                                                ToastUtil.showShort(
                                                    it,
                                                    if (!msg.isNullOrEmpty()) msg else it.getString(
                                                        R.string.DLG_TEXT_JALLATOR_SERVER_ERROR
                                                    )
                                                )
                                            }
                                        }
                                    })
                            }
                        }

                        is PasskeyUiState.Error -> {
                            ToastUtil.showShort(context, state.message)
                        }

                        else -> Unit
                    }
                }
            }
        }
        stopOnViewCreatedTrace()
    }

    /**
     * Wraps a row in a vertical LinearLayout followed by a 10 dp TextView drawn with
     * back_card_metro, which closes a section. The wrapper keeps the default view id, so the id
     * checks in getView never match it when it comes back as convertView.
     */
    private fun getShadowLayout(itemView: View): LinearLayout {
        val containerLy = LinearLayout(activity!!)
        containerLy.orientation = LinearLayout.VERTICAL
        containerLy.addView(itemView)

        val shadowView = TextView(activity!!)
        shadowView.setBackground(
            ResourcesCompat.getDrawable(
                activity!!.resources,
                R.drawable.back_card_metro, null
            )
        )
        shadowView.setHeight(DeviceUtil.dp2px(10f))
        containerLy.addView(shadowView)

        return containerLy
    }

    /**
     * Adapter to show sections and items
     */
    inner class SettingsListAdapter : BaseAdapter() {

        /**
         * Marker ids set on the roots of subject, item and switch rows. getView reuses convertView
         * only when its id matches the marker of the row being drawn; spinner and action rows are
         * always inflated fresh.
         */
        private val subjectViewId: Int = 1
        private val itemViewId: Int = 2
        private val switchViewId: Int = 3

        /**
         * The count comes from settingsContents while getView reads settingsPosition at the same
         * index, so both arrays must always change together and keep equal length.
         */
        override fun getCount(): Int {
            return settingsContents.size
        }

        override fun getItem(pos: Int): Any? {
            return settingsContents[pos]
        }

        override fun getItemId(pos: Int): Long {
            return pos.toLong()
        }

        override fun getView(pos: Int, convertView: View?, parent: ViewGroup): View? {
            // Branch order matters. Action rows (legal rows as SettingsLegalRows reports them,
            // plus codes 25 to 27) are tested first, then 20 for country, 22 for language, the
            // subject codes and item codes 11 and 12. Every other code, including the photo-source
            // codes, falls through to the switch row.
            val item = settingsPosition[pos]
            if (isSettingsActionRow(item)) {
                var convertView: View = LayoutInflater.from(this@SettingsFragment.activity!!)
                    .inflate(R.layout.setting_legal_item, parent, false)
                val itemHeader = convertView.findViewById<TextView>(R.id.item_header)
                val itemdivider = convertView.findViewById<View>(R.id.item_divider)
                val ctrl_switch = convertView.findViewById<View>(R.id.ctrl_switch)
                itemdivider.visibility = View.VISIBLE
                ctrl_switch.visibility = View.VISIBLE

                if (itemHeader != null) {
                    val resources = requireActivity().resources
                    // Only the first entry of the row's string array is used, as the header text.
                    val cons = resources.getStringArray(settingsContents[pos])
                    itemHeader.setText(cons[0])
                    if (Localize.isLaunguageFR()) {
                        itemHeader.textSize = 17f
                    }
                }


                val position: Int = pos
                convertView.setTag(position)
                // The row position is stored as the tag. SettingsClickListener receives 0 here and
                // 1 for switch buttons.
                convertView.setOnClickListener(SettingsClickListener(this@SettingsFragment, 0))
                // buildSettingsRows chooses code 27 (update passkey) or 26 (add passkey) from
                // Account.isPasskeyExist; both rows hide the switch control.
                if (26 == settingsPosition[pos]) {
                    ctrl_switch.visibility = View.INVISIBLE
                } else if (27 == settingsPosition[pos]) {
                    ctrl_switch.visibility = View.INVISIBLE
                }

                // Code 25 carries settings_delete_account. It gets a red header, no switch and a
                // shadow wrapper, and its divider is hidden when passkeys are unavailable.
                if (25 == settingsPosition[pos]) {
                    if (!PasskeyViewModel.isPasskeyAvailable()) {
                        itemdivider.visibility = View.INVISIBLE
                    }

                    ctrl_switch.visibility = View.INVISIBLE
                    if (itemHeader != null) {
                        itemHeader.setTextColor(resources.getColor(R.color.colorRed, null))
                    }
                    convertView = getShadowLayout(convertView)
                }

                // Only the last legal row for the current region gets a shadow; see
                // shouldShowLegalSectionShadow.
                if (shouldShowLegalSectionShadow(settingsPosition[pos])) {
                    convertView = getShadowLayout(convertView)
                }
                return convertView
            } else if (20 == item) {
                var containView: View? = null
                var convertView =
                    LayoutInflater.from(this@SettingsFragment.activity!!).inflate(
                        R.layout.setting_select_country_item, parent, false
                    )
                val itemHeader = convertView.findViewById<TextView>(R.id.item_header)
                if (itemHeader != null) {
                    val resources = requireActivity().resources
                    val cons = resources.getStringArray(settingsContents[pos])
                    itemHeader.setText(cons[0])
                }

                // Stored in a field so onOptionsItemSelected can read its selection. It is
                // replaced each time this row is drawn.
                countriesSpinner = convertView.findViewById<Spinner>(R.id.setting_country_spinner)
                val list = CountryEntry.CountryList("")
                // With an empty country list the spinner gets no adapter or listener, but the row
                // is still wrapped and shown.
                if (list.isNotEmpty()) {
                    val requireActivity = requireActivity()
                    countriesAdapter = CountriesAdapter(requireActivity, list)
                    val listener = SettingsClickListener2(this@SettingsFragment)
                    countriesAdapter!!.host = listener
                    try {
                        countriesSpinner!!.setAdapter(countriesAdapter)
                        countriesSpinner!!.setOnItemSelectedListener(object :
                            AdapterView.OnItemSelectedListener {
                            override fun onItemSelected(
                                parent: AdapterView<*>?,
                                view: View,
                                pos: Int, id: Long
                            ) {
                                try {
                                    // When the reported item id equals the stored position the
                                    // call does nothing. Otherwise the new position is stored and
                                    // the language rows are resized for that country.
                                    if (id == selectedCountryPosition.toLong()) {
                                        return
                                    }

                                    selectedCountryPosition = pos
                                    val languageList =
                                        LanguageEntry.LanguageList(
                                            FPLocaleManager.sharedManager().countries[pos]
                                        )
                                    // A country with one language or none loses its language
                                    // header and spinner rows. Codes 21 and 22 and their two
                                    // arrays are removed together so the parallel arrays stay
                                    // aligned.
                                    if (languageList.size <= 1) {
                                        settingsPosition = removeElement(settingsPosition, 21)
                                        settingsPosition = removeElement(settingsPosition, 22)
                                        settingsContents = removeElement(
                                            settingsContents, R.array.settings_language
                                        )
                                        settingsContents = removeElement(
                                            settingsContents, R.array.settings_language_detail
                                        )
                                        this@SettingsListAdapter.notifyDataSetChanged()
                                        return
                                    }

                                    // Otherwise the two language rows go in before code 10 and
                                    // about_about. insertElement leaves an array unchanged if the
                                    // value is already present, so picking another multi-language
                                    // country does not duplicate the rows.
                                    settingsPosition = insertElement(settingsPosition, 21, 10)
                                    settingsPosition = insertElement(settingsPosition, 22, 10)
                                    settingsContents = insertElement(
                                        settingsContents,
                                        R.array.settings_language,
                                        R.array.about_about
                                    )
                                    settingsContents = insertElement(
                                        settingsContents,
                                        R.array.settings_language_detail,
                                        R.array.about_about
                                    )
                                    this@SettingsListAdapter.notifyDataSetChanged()

                                    // When a language spinner already exists, its adapter is
                                    // refilled in place with the new country's languages.
                                    val adapter = languagesAdapter
                                    if (adapter != null) {
                                        adapter.clear()
                                        adapter.addAll(languageList)
                                        adapter.notifyDataSetChanged()
                                    }
                                } catch (e: Exception) {
                                    LoggerUtil.logException(e)
                                }
                            }

                            override fun onNothingSelected(parent: AdapterView<*>?) {
                            }
                        })

                        // -1 means no country has been chosen since the rows were last built, so
                        // the spinner starts on the current country, whose 1-based ID minus one is
                        // its index. Otherwise the earlier pick is restored when the row is
                        // redrawn.
                        if (selectedCountryPosition == -1) {
                            countriesSpinner!!.setSelection(CountryEntry.getCurrentCountryID() - 1)
                            selectedCountryPosition = CountryEntry.getCurrentCountryID() - 1
                        } else {
                            countriesSpinner!!.setSelection(selectedCountryPosition)
                        }
                    } catch (e: Exception) {
                        LoggerUtil.logException("exception:", e)
                    }
                }
                containView = getShadowLayout(convertView)
                return containView
            } else if (22 == item) {
                var convertView =
                    LayoutInflater.from(this@SettingsFragment.activity!!).inflate(
                        R.layout.setting_select_country_item, parent, false
                    )
                val itemHeader = convertView.findViewById<TextView>(R.id.item_header)
                if (itemHeader != null) {
                    val resources = requireActivity().resources
                    val cons = resources.getStringArray(settingsContents[pos])
                    itemHeader.setText(cons[0])
                }

                languagesSpinner = convertView.findViewById(R.id.setting_country_spinner)

                // Languages follow the country picked in the country spinner if there is one,
                // otherwise the current country.
                var country = FPLocaleManager.sharedManager().getCurrentCountry()
                if (selectedCountryPosition != -1) {
                    country = FPLocaleManager.sharedManager()
                        .countries[selectedCountryPosition]
                }

                val languagesList = LanguageEntry.LanguageList(country)
                // With no languages, the bare row is returned without a spinner adapter or shadow
                // wrapper.
                if (languagesList.isEmpty()) {
                    return convertView
                }

                languagesAdapter = LanguagesAdapter(requireActivity(), languagesList)
                val llistener = SettingsClickListener2(this@SettingsFragment)
                languagesAdapter!!.settingsHolder = llistener
                try {
                    languagesSpinner!!.setAdapter(languagesAdapter)
                    languagesSpinner!!.setContentDescription(
                        ADAManager.getLabel(500002)
                    )
                    languagesSpinner!!.setLabelFor(android.R.id.text1)
                    // Selection here triggers nothing; the chosen index is read only when the menu
                    // confirm is handled.
                    languagesSpinner!!.setOnItemSelectedListener(object :
                        AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(
                            parent: AdapterView<*>?,
                            view: View,
                            pos: Int, id: Long
                        ) {
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?) {
                        }
                    })
                    // Preselects the current language ID minus one for the 0-based spinner. With a
                    // single entry the spinner is made unclickable.
                    languagesSpinner!!.setSelection(LanguageEntry.getCurrentLanguageID(country) - 1)
                    val langugaesAdp = languagesAdapter
                    if (langugaesAdp!!.getCount() == 1) {
                        languagesSpinner!!.setClickable(false)
                    }
                } catch (e: Exception) {
                    LoggerUtil.logException("exception:", e)
                }
                convertView = getShadowLayout(convertView)

                return convertView
            } else if (17 == item || 14 == item || 19 == item || 21 == item || 0 == item || 10 == item) {
                // Subject rows (codes 0, 10, 14, 17, 19 and 21) are plain headers. The layout root
                // must be a TextView, because the reused or new view is cast to one below.
                val subjectView = if (convertView != null && convertView.getId() == subjectViewId) {
                    convertView
                } else {
                    val newView =
                        LayoutInflater.from(this@SettingsFragment.activity!!).inflate(
                            R.layout.activity_about_list_subject, parent, false
                        )
                    newView.setId(subjectViewId)
                    newView
                }

                val item_header = subjectView as TextView
                val resources = requireActivity().resources
                val cons = resources.getStringArray(settingsContents[pos])
                item_header.setText(cons[0])
                return item_header
            } else if (11 == item || 12 == item) {
                val itemView = if (convertView != null && convertView.getId() == itemViewId) {
                    convertView
                } else {
                    val newView =
                        LayoutInflater.from(this@SettingsFragment.activity!!).inflate(
                            R.layout.activity_about_list_item, parent, false
                        )
                    newView.setId(itemViewId)
                    newView
                }
                val resources = requireActivity().resources
                val cons = resources.getStringArray(settingsContents[pos])
                val itemHeader = itemView.findViewById<TextView>(R.id.item_header)
                itemHeader.setText(cons[0])
                val itemBody = itemView.findViewById<TextView>(R.id.item_body)
                itemBody.setMovementMethod(LinkMovementMethod.getInstance())
                // A second array entry is used as a format string filled with one argument and
                // rendered as HTML. The body keeps LinkMovementMethod so links in it respond to
                // taps.
                if (cons.size > 1) {
                    var body = cons[1]
                    val args = arrayOfNulls<Any>(1)
                    args[0] = 2026
                    body = String.format(body, *args)
                    itemBody.setText(Html.fromHtml(body))
                }

                // Code 12 replaces the body with the app's full version and shows the item's
                // shadow view instead of its divider.
                if (12 == settingsPosition[pos]) {
                    try {
                        itemBody.setText(AppUtil.getAppFullVersion(activity))
                    } catch (e: Exception) {
                        LoggerUtil.logException("exception:", e)
                    }
                    val divider = itemView.findViewById<View>(R.id.item_divider)
                    divider.visibility = View.INVISIBLE
                    val shadow = itemView.findViewById<View?>(R.id.item_shdow)
                    if (null != shadow) {
                        shadow.visibility = View.VISIBLE
                    }
                }
                return itemView
            } else {
                // A recycled switch row is reused and rebound with the header, tag and enabled
                // state of this position.
                val switchView = switchViewId
                val row = if (convertView != null && convertView.getId() == switchView) {
                    convertView
                } else {
                    LayoutInflater.from(this@SettingsFragment.activity!!).inflate(
                        R.layout.activity_about_list_item_switch, parent, false
                    )
                }
                row.setId(switchView)
                val resources = requireActivity().resources
                val cons = resources.getStringArray(settingsContents[pos])
                val item_header = row.findViewById<TextView>(R.id.item_header)
                item_header.setText(cons[0])
                val ctrl_switch = row.findViewById<Button>(R.id.ctrl_switch)
                ctrl_switch.setTag(pos)
                // The switch is enabled only while its photo source is logged in. SnapFish and
                // unknown codes have no case in isSourceLoggedIn, so their switch is always
                // disabled.
                ctrl_switch.setEnabled(getLoginStatusBySource(pos))
                ctrl_switch.setOnClickListener(SettingsClickListener(this@SettingsFragment, 1))
                val divider = row.findViewById<View?>(R.id.item_divider)
                if (null != divider) {
                    // Code 1, the Facebook row, shows no divider.
                    divider.visibility =
                        if (settingsPosition[pos] == 1) View.INVISIBLE else View.VISIBLE
                }

                // lastPosition is the index of the last photo-source row, so only that switch row
                // gets the closing shadow.
                if (pos == lastPosition) {
                    return getShadowLayout(row)
                }
                return row
            }
        }
    }

    /**
     * Action rows are the legal rows plus codes 25, 26 and 27. All of them use setting_legal_item
     * with a click listener on the whole row.
     */
    private fun isSettingsActionRow(item: Int): Boolean {
        return SettingsLegalRows.isLegalRowIndex(item) || item == 25 || item == 26 || item == 27
    }

    /**
     * Maps the row position to its source through the companion's code table, then asks GalleryLib
     * whether that source is signed in.
     */
    private fun getLoginStatusBySource(position: Int): Boolean {
        val source = getSourceAt(position)
        return isSourceLoggedIn(source)
    }

    /**
     * Signs out of the photo source shown at the given row, if it is logged in.
     */
    fun signoutBySource(position: Int) {
        val source = getSourceAt(position)
        // Nothing happens for a signed-out source. Picasa and GoogleDrive share the Google Photos
        // sign-out, and SnapFish or unknown sources fall to the empty branch.
        if (isSourceLoggedIn(source)) {
            when (source) {
                Source.Facebook -> GalleryLib.signOutSource(SOURCE.GALLERY_SOURCE_FACEBOOK)
                Source.Instagram -> GalleryLib.signOutSource(SOURCE.GALLERY_SOURCE_INSTAGRAM)
                Source.Picasa, Source.GoogleDrive -> GalleryLib.signOutSource(SOURCE.GALLERY_SOURCE_GOOGLE_PHOTOS)
                Source.Dropbox -> GalleryLib.signOutSource(SOURCE.GALLERY_SOURCE_DROPBOX)
                Source.OneDrive -> GalleryLib.signOutSource(SOURCE.GALLERY_SOURCE_ONEDRIVE)
                else -> {}
            }
        }
    }

    /**
     * Opens the web page of a legal row; returns false if the row has no page.
     */
    fun openLegalWebRow(item: Int): Boolean {
        // The argument is a row code, not a list position. Code 18 opens the terms page titled
        // TXT_TERMS_SETTING in the US and TXT_TAB_TERMS elsewhere; code 14 and all non-legal codes
        // return false.
        when (item) {
            15 -> CommonOperationManager.StartCommonWebViewActivity(
                getActivity(),
                WebPageHelper.getPrivacyUrl(),
                Localize.getString(R.string.TXT_TAB_PRIVACY)
            )

            16 -> CommonOperationManager.StartCommonWebViewActivity(
                getActivity(),
                Preference.urlForStaticPage("cpr.php"),
                Localize.getString(R.string.TXT_CALIFORNIA_PRIVACY_RIGHTS)
            )

            18 -> if (Localize.isUS()) {
                CommonOperationManager.StartCommonWebViewActivity(
                    getActivity(),
                    WebPageHelper.getTermsUrl(),
                    Localize.getString(R.string.TXT_TERMS_SETTING)
                )
            } else {
                CommonOperationManager.StartCommonWebViewActivity(
                    getActivity(),
                    WebPageHelper.getTermsUrl(),
                    Localize.getString(R.string.TXT_TAB_TERMS)
                )
            }

            28 -> CommonOperationManager.StartCommonWebViewActivity(
                getActivity(),
                WebPageHelper.buildLocalizedUrl("/msa_statement"),
                Localize.getString(R.string.txt_msa_statement)
            )

            23 -> CommonOperationManager.StartCommonWebViewActivity(
                getActivity(),
                Price.getSweepStakeTermsUrl(),
                Localize.getString(R.string.TXT_TAB_SWEET_STAKE)
            )

            24 -> CommonOperationManager.StartCommonWebViewActivity(
                getActivity(),
                WebPageHelper.buildLocalizedUrl("/supplier_coc"),
                Localize.getString(R.string.TXT_TAB_CONDUCT_POLICY)
            )

            else -> return false
        }
        return true
    }

    /**
     * Returns true only for the last row that buildSettingsRows adds to the legal list for the
     * current region. Example: US with conduct policy on and sweepstakes off builds 14, 15, 16,
     * 18, 24, so only 24 is true; UK always ends with 28.
     */
    private fun shouldShowLegalSectionShadow(sectionItem: Int): Boolean {
        val isUS = Localize.isUS()
        val isUK = Localize.isUK()
        val isUSOn = Price.isConductPolicyOn
        val isSweetOn = Price.iskSweepStakeSwitchOn()
        val legalRowsConfig = SettingsLegalRowsConfig(isUS, isUK, isUSOn, isSweetOn)
        if (!SettingsLegalRows.isLegalRowIndex(sectionItem)) {
            return false
        } else {
            return when {
                isUK -> {
                    28 == sectionItem
                }
                // Reached only when the region is not UK. Sweepstakes row 23 is added after
                // conduct row 24, so it ends the section when both are on.
                isUS || isUK -> if (isSweetOn) {
                    23 == sectionItem
                } else if (isUSOn) {
                    24 == sectionItem
                } else {
                    18 == sectionItem
                }
                else -> {
                    18 == sectionItem
                }
            }
        }
    }

    /**
     * Construct settings content array index and settings item type array
     */
    fun buildSettingsRows() {
        // Both locale flags read the current country, so the language rows follow the current
        // country's locales until the country spinner changes them.
        val showCountryList = FPLocaleManager.sharedManager().countries.size > 1
        val showLanguageList = FPLocaleManager.sharedManager()
            .getCurrentCountry().locales.size > 1
        selectedCountryPosition = -1

        // Photo sources come from Price first, then from the app config JSON string, then from the
        // default_photo_sources resource. Each fallback applies only when the earlier result is
        // null or empty, and a parse error leaves the value null.
        var enabledPhotoSources = Price.getPhotoSources()
        if (enabledPhotoSources == null || enabledPhotoSources.length() < 1) {
            enabledPhotoSources = runCatching {
                JSONArray(AppConfigManager.getInstance().getPhotoSources())
            }.getOrNull()
        }
        if (enabledPhotoSources == null || enabledPhotoSources.length() < 1) {
            try {
                enabledPhotoSources = JSONArray(
                    PurpleRainApp.lastInstance!!.getResources().getStringArray(
                        R.array.default_photo_sources
                    )
                )
            } catch (e: Exception) {
                LoggerUtil.logException(e)
            }
        }

        val photoSources = ArrayList<Source?>()
        // Entries are read only when there is more than one, so a list with exactly one entry adds
        // no photo-source rows.
        if (enabledPhotoSources != null && enabledPhotoSources.length() > 1) {
            for (i in 0..<enabledPhotoSources.length()) {
                try {
                    val source = enabledPhotoSources.getString(i)
                    when {
                        source.compareTo("Local", ignoreCase = true) == 0 -> photoSources.add(Source.Local)
                        source.compareTo("Facebook", ignoreCase = true) == 0 -> photoSources.add(Source.Facebook)
                        source.compareTo("Instagram", ignoreCase = true) == 0 -> photoSources.add(Source.Instagram)
                        source.compareTo("Dropbox", ignoreCase = true) == 0 -> photoSources.add(Source.Dropbox)
                        source.compareTo("Picasa", ignoreCase = true) == 0 -> photoSources.add(Source.Picasa)
                        source.compareTo("OneDrive", ignoreCase = true) == 0 -> photoSources.add(Source.OneDrive)
                        source.compareTo("GoogleDrive", ignoreCase = true) == 0 -> photoSources.add(Source.GoogleDrive)
                        // Names are matched ignoring case. JallaTor counts only while an account
                        // is logged in, and unknown names are skipped.
                        source.compareTo("JallaTor", ignoreCase = true) == 0 -> if (Account.hasLogin()) photoSources.add(
                            Source.JallaTor
                        )
                        source.compareTo("SnapFish", ignoreCase = true) == 0 -> photoSources.add(Source.SnapFish)
                        else -> {}
                    }
                } catch (e: Exception) {
                    LoggerUtil.logException("exception:", e)
                }
            }
        }
        // Both arrays restart empty and are rebuilt in step. Every addElement or insertElement on
        // one has a matching call on the other, so index i of each describes row i.
        settingsPosition = IntArray(0)
        settingsContents = IntArray(0)

        val isUS = Localize.isUS()
        val isUK = Localize.isUK()
        val isUSOn = Price.isConductPolicyOn
        val isSweetOn = Price.iskSweepStakeSwitchOn()
        // Legal rows start with 14 and 15. 16 is US only and 18 always follows; then come 24 and
        // 23 for US or UK when their switches are on, and 28 last for UK. This order decides which
        // row shouldShowLegalSectionShadow treats as last.
        val legalRows = mutableListOf(
            SettingsLegalRow(14, R.array.settings_legal),
            SettingsLegalRow(15, R.array.settings_privacy_policy)
        )
        if (isUS) {
            legalRows.add(SettingsLegalRow(16, R.array.settings_california_privacy_rights))
        }
        legalRows.add(SettingsLegalRow(18, R.array.settings_terms_use))
        if ((isUS || isUK) && isUSOn) {
            legalRows.add(SettingsLegalRow(24, R.array.settings_conduct_policy))
        }
        if ((isUS || isUK) && isSweetOn) {
            legalRows.add(SettingsLegalRow(23, R.array.settings_sweet_stake))
        }
        if (isUK) {
            legalRows.add(SettingsLegalRow(28, R.array.settings_msa_statement))
        }

        for (legalRow in legalRows) {
            settingsPosition = addElement(settingsPosition, legalRow.index)
            settingsContents = addElement(settingsContents, legalRow.contentArrayRes)
        }

        // Code 0 with settings_signout always follows the legal rows.
        settingsPosition = addElement(settingsPosition, 0)
        settingsContents = addElement(settingsContents, R.array.settings_signout)

        if (photoSources.contains(Source.Facebook)) {
            settingsPosition = addElement(settingsPosition, 1)
            settingsContents = addElement(settingsContents, R.array.settings_facebook)
        }
        if (photoSources.contains(Source.Instagram)) {
            settingsPosition = addElement(settingsPosition, 2)
            settingsContents = addElement(settingsContents, R.array.settings_instagram)
        }
        if (photoSources.contains(Source.SnapFish)) {
            settingsPosition = addElement(settingsPosition, 13)
            settingsContents = addElement(settingsContents, R.array.settings_snapfish)
        }
        // Picasa or GoogleDrive adds a single Google row, code 4, which getSourceAt maps back to
        // Picasa.
        if (photoSources.contains(Source.GoogleDrive) || photoSources.contains(Source.Picasa)) {
            settingsPosition = addElement(settingsPosition, 4)
            settingsContents = addElement(settingsContents, R.array.settings_google)
        }
        if (photoSources.contains(Source.Dropbox)) {
            settingsPosition = addElement(settingsPosition, 3)
            settingsContents = addElement(settingsContents, R.array.settings_dropbox)
        }
        if (photoSources.contains(Source.OneDrive)) {
            settingsPosition = addElement(settingsPosition, 6)
            settingsContents = addElement(settingsContents, R.array.settings_onedrive)
        }

        // Taken before the about rows are added. Every later insertion goes before code 10, which
        // lies after this index, so it stays the index of the last photo-source row, or of the
        // sign-out row when there are none.
        lastPosition = settingsContents.size - 1

        settingsPosition = addElement(settingsPosition, 10)
        settingsContents = addElement(settingsContents, R.array.about_about)
        settingsPosition = addElement(settingsPosition, 11)
        settingsContents = addElement(settingsContents, R.array.about_jallator)
        settingsPosition = addElement(settingsPosition, 12)
        settingsContents = addElement(settingsContents, R.array.about_version)

        // Each insertElement places its value directly before code 10, so values inserted later
        // end up nearer the about rows. Example: US, logged in, passkeys available but none
        // created, two countries, one locale, Facebook and Dropbox gives
        // 14,15,16,18,0,1,3,19,20,17,26,25,10,11,12.
        if (showCountryList) {
            settingsPosition = insertElement(settingsPosition, 19, 10)
            settingsPosition = insertElement(settingsPosition, 20, 10)
            settingsContents = insertElement(
                settingsContents,
                R.array.settings_country,
                R.array.about_about
            )
            settingsContents = insertElement(
                settingsContents,
                R.array.settings_country_detail,
                R.array.about_about
            )
        }
        if (showLanguageList) {
            settingsPosition = insertElement(settingsPosition, 21, 10)
            settingsPosition = insertElement(settingsPosition, 22, 10)
            settingsContents = insertElement(
                settingsContents,
                R.array.settings_language,
                R.array.about_about
            )
            settingsContents = insertElement(
                settingsContents,
                R.array.settings_language_detail,
                R.array.about_about
            )
        }

        // Position codes 17, then 26 or 27, then 25 are inserted first, and their arrays (manage
        // account, add or update passkey, delete account) follow in the same order, so both arrays
        // line up. The passkey row exists only when PasskeyViewModel.isPasskeyAvailable returns
        // true.
        if (Account.hasLogin()) {
            settingsPosition = insertElement(settingsPosition, 17, 10)
            if (PasskeyViewModel.isPasskeyAvailable()) {
                val passkeyExists = Account.isPasskeyExist()
                settingsPosition = insertElement(settingsPosition, if (passkeyExists) 27 else 26, 10)
            }
            settingsPosition = insertElement(settingsPosition, 25, 10)
            settingsContents = insertElement(
                settingsContents,
                R.array.settings_manage_account,
                R.array.about_about
            )
            if (PasskeyViewModel.isPasskeyAvailable()) {
                val passkeyExists = Account.isPasskeyExist()
                settingsContents = insertElement(
                    settingsContents,
                    if (passkeyExists) R.array.settings_update_passkey else R.array.settings_add_passkey,
                    R.array.about_about
                )
            }
            settingsContents = insertElement(
                settingsContents,
                R.array.settings_delete_account,
                R.array.about_about
            )
        }
    }

    private var countriesAdapter: CountriesAdapter? = null
    /**
     * Set when the country and language rows are drawn and read in onOptionsItemSelected; null
     * until those rows exist.
     */
    internal var countriesSpinner: Spinner? = null
    internal var languagesSpinner: Spinner? = null
    private var languagesAdapter: LanguagesAdapter? = null
    /**
     * Index into FPLocaleManager's countries for the country spinner, or -1 when none has been
     * chosen since the last buildSettingsRows.
     */
    private var selectedCountryPosition = -1
    /**
     * Index of the row that closes the photo-source section, set in buildSettingsRows.
     */
    private var lastPosition = 0

    companion object {
        private const val defaultType = 0

        /**
         * Row-type codes, one per list row in display order. Being static, it is shared by every
         * instance and readable by getSourceAt.
         */
        @JvmStatic
        lateinit var settingsPosition: IntArray

        /**
         * String-array resource id for each row, at the same index as its code in
         * settingsPosition. Entry 0 of each array is the header and entry 1, if present, the body.
         */
        @JvmStatic
        lateinit var settingsContents: IntArray

        /**
         * Code 4 maps to Picasa, which also stands for GoogleDrive; every non-photo code gives
         * Source.Unknown.
         */
        fun getSourceAt(position: Int): Source {
            return when (settingsPosition[position]) {
                1 -> Source.Facebook
                2 -> Source.Instagram
                3 -> Source.Dropbox
                4 -> Source.Picasa
                6 -> Source.OneDrive
                13 -> Source.SnapFish
                else -> Source.Unknown
            }
        }

        /**
         * Picasa and GoogleDrive both check the Google Photos source; any other source, such as
         * SnapFish, Local or JallaTor, returns false.
         */
        fun isSourceLoggedIn(source: Source): Boolean {
            return when (source) {
                Source.Facebook -> GalleryLib.isSourceLoggedIn(SOURCE.GALLERY_SOURCE_FACEBOOK)
                Source.Instagram -> GalleryLib.isSourceLoggedIn(SOURCE.GALLERY_SOURCE_INSTAGRAM)
                Source.Picasa, Source.GoogleDrive -> GalleryLib.isSourceLoggedIn(SOURCE.GALLERY_SOURCE_GOOGLE_PHOTOS)
                Source.OneDrive -> GalleryLib.isSourceLoggedIn(SOURCE.GALLERY_SOURCE_ONEDRIVE)
                Source.Dropbox -> GalleryLib.isSourceLoggedIn(SOURCE.GALLERY_SOURCE_DROPBOX)
                else -> false
            }
        }

        /**
         * Append a value to an array
         */
        private fun addElement(orignalArray: IntArray, nextElement: Int): IntArray {
            // Returns a new array one element longer, so callers must reassign the result.
            return orignalArray + nextElement
        }

        /**
         * Insert a value in front of the first occurrence of [insertAfter]
         */
        private fun insertElement(orignalArray: IntArray, newElement: Int, insertAfter: Int): IntArray {
            // A value already present returns the array unchanged, so a row is never added twice.
            // Example: inserting 19 before 10 in [0,10,11,12] gives [0,19,10,11,12]. If
            // insertAfter is absent, the elements are copied and newElement is not added.
            if (orignalArray.contains(newElement)) {
                return orignalArray
            }
            val newList = ArrayList<Int>()
            var appendPos = orignalArray.size
            for (i in orignalArray.indices) {
                val element = orignalArray[i]
                // The matched element itself is not added here; the tail copy that follows starts
                // at its index and adds it after newElement.
                if (element == insertAfter) {
                    newList.add(newElement)
                    appendPos = i
                    break
                }
                newList.add(element)
            }
            if (appendPos < orignalArray.size - 1) {
                for (i in appendPos until orignalArray.size) {
                    newList.add(orignalArray[i])
                }
            }
            return newList.toIntArray()
        }

        /**
         * Remove every occurrence of a value from an array
         */
        private fun removeElement(originalArray: IntArray, delElement: Int): IntArray {
            // Example: removing 21 from [19,20,21,22,10] gives [19,20,22,10], and an absent value
            // returns an unchanged copy.
            return originalArray.filter { it != delElement }.toIntArray()
        }
    }
}
