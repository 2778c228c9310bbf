/*
 * Hosts the shipping-address flow in a navigation graph and turns view-model events into
 * navigation, contact picking and dialogs. onCreate restores or rebuilds the user configuration,
 * checks that a callback is registered for the context tag, then either loads the country list or
 * picks a start page from the intent extras and stored addresses. Other screens reach it through
 * local event receivers: finish, switch page, or replace the address, each filtered by context
 * tag. At the root of the back stack, back reports a cancelled selection through
 * ShippingAddressStatusHelper and releases the tag. A main-looper handler shows and hides a shared
 * progress dialog.
 */
package com.jallator.shippingaddress.view

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.ContactsContract
import android.text.TextUtils
import android.view.MenuItem
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.NavOptions
import androidx.navigation.Navigation
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import callbacks.DialogCallbacks
import com.jallator.shippingaddress.ShippingAddressConfiguration
import com.jallator.shippingaddress.ShippingAddressManager
import com.jallator.shippingaddress.ShippingAddressStatusHelper
import com.jallator.shippingaddress.addressutil.AddressDisplayUtil
import com.jallator.shippingaddress.addressutil.ContactAddressFormatter
import com.jallator.shippingaddress.data.AddressDirectionData
import com.jallator.shippingaddress.data.InternationalCountryData
import com.jallator.shippingaddress.data.KnowFromData
import com.jallator.shippingaddress.data.LimitData
import com.jallator.shippingaddress.dialog.AddressDirectionPO
import com.jallator.shippingaddress.dialog.ObraVioConfirmPO
import com.jallator.shippingaddress.entity.HintContent
import com.jallator.shippingaddress.entity.ShippingAddress
import com.jallator.shippingaddress.view.fragment.BaseAddressFragment
import com.jallator.shippingaddress.view.fragment.EditAddressFragment
import com.jallator.shippingaddress.view.fragment.ReviewAddressFragment
import com.alnoro.jallator.workflow.pages.tellafriend.DialogDismissListener
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.data.PersistData
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.PermissionUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.utils.ClarityUtil
import java.util.Locale

class ShippingAddressActivity : BaseActivity() {
    /**
     * Obtained from ViewModelProvider, so it survives configuration changes. It carries the
     * context tag, the current address and the ad flags that the fragments and the workflow read.
     * onResume hands it to the workflow.
     */
    lateinit var viewModel: ShippingAddressViewModel
    /**
     * Taken from the "selectedCountry" extra. onActivityResult uses it as the country of a picked
     * contact whose address has none. The contact decoder reads viewModel.selectedCountry instead.
     */
    var selectedCountry:String ?=null
    /**
     * The theme and the restored configuration are applied before super.onCreate, the call in
     * which the fragment manager restores its fragments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace(savedInstanceState)
        val theme = AppInfo.getAppTheme()
        if (theme != 0) {
            setTheme(theme)
        }
        // After recreation the singleton configuration may be gone, so it is rebuilt from the keys
        // written in onSaveInstanceState. The names must match exactly, including the capital S of
        // the first name key. Horizontal support defaults to true when the key is missing.
        if (savedInstanceState != null) {
            val builder = ShippingAddressConfiguration.Builder()
            val firstName = savedInstanceState.getString("SaveInstance_firstName")
            val lastName = savedInstanceState.getString("saveInstance_lastName")
            val email = savedInstanceState.getString("saveInstance_email")
            val supportHorizontal = savedInstanceState.getBoolean("saveInstance_supportHorizontal", true)
            builder.setUserInfo(firstName, lastName, email)
            builder.horizontalSupport = supportHorizontal
            ShippingAddressManager.getInstance().setConfiguration(ShippingAddressConfiguration(builder))
        }
        super.onCreate(savedInstanceState)
        // All four receivers are registered against this activity's lifecycle at the CREATED
        // state, before the layout is set. Each one reads viewModel, which is only assigned
        // further down.
        LocalEventManager.registerReceiver(
            this,
            Lifecycle.State.CREATED,
            finishReceiver
        )
        LocalEventManager.registerReceiver(
            this,
            Lifecycle.State.CREATED,
            gotoManageAddressReceiver
        )
        LocalEventManager.registerReceiver(
            this,
            Lifecycle.State.CREATED,
            gotoNewAddressReceiver
        )
        LocalEventManager.registerReceiver(
            this,
            Lifecycle.State.CREATED,
            updateAddressReceiver
        )
        setContentView(R.layout.activity_shipping_address)
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        // Fallback to values persisted in prefs. All three must be non-null and the email
        // non-empty. Empty first or last names still pass. For example, first "A", last "" and
        // email "x" build a configuration.
        if (ShippingAddressManager.getInstance().configuration == null) {
            // try read userInfo from prefs
            val firstName = PersistData.instance().prefs.getString("shippingAddress_configuration_firstName", null)
            val lastName = PersistData.instance().prefs.getString("shippingAddress_configuration_lastName", null)
            val email = PersistData.instance().prefs.getString("shippingAddress_configuration_email", null)
            if (firstName != null && lastName != null && !email.isNullOrEmpty()) {
                ShippingAddressManager.getInstance().configuration = ShippingAddressConfiguration(
                    ShippingAddressConfiguration.Builder().apply {
                        setUserInfo(firstName, lastName, email)
                    }
                )
            }
            // Without a configuration the flow cannot continue: a toast is shown and the activity
            // finishes. The return skips everything below, so viewModel and navigation are never
            // set up.
            if (ShippingAddressManager.getInstance().configuration == null) {
                // still null , please set ShippingAddressConfiguration before call activity
                Toast.makeText(
                    this,
                    "please set ShippingAddressConfiguration",
                    Toast.LENGTH_LONG
                ).show()
                finish()
                return
            }
        }
        // Runs after the toolbar field is assigned, so its height adjustment takes effect.
        updateLayoutForOrientation()
        ClarityUtil.maskViewClarity(
            findViewById(
                R.id.nav_host_fragment
            )
        )
        appBarConfiguration = AppBarConfiguration.Builder().build()
        // The context tag keys every callback, receiver and release call below.
        viewModel = ViewModelProvider(this)[ShippingAddressViewModel::class.java]
        viewModel.contextTag = intent.getStringExtra("contextTag")
        // The caller must register a callback for this tag with ShippingAddressStatusHelper before
        // starting the activity. Otherwise the activity logs and finishes.
        if (ShippingAddressStatusHelper.getCallback(
                viewModel.contextTag
            ) == null
        ) {
            LoggerUtil.logException("ShippingAddressActivity", IllegalStateException("no callback for tag:" + viewModel.contextTag))
            finish()
            return
        }
        // isFirstLoad changes back behaviour at the root of the stack (see onBackPressedV2).
        // adReady starts equal to adRequested and is reset to it when the user backs off the
        // review page.
        viewModel.isFirstLoad = intent.getBooleanExtra("needCheckCancelAddress", false)
        viewModel.adRequested =
            intent.getBooleanExtra("reviewAD", false)
        viewModel.adReady = viewModel.adRequested
        intent.getBooleanExtra("enableSelectCountry", true)
        selectedCountry = intent.getStringExtra("selectedCountry")
        // Each navigation event becomes a navigateTo call, which also sets the toolbar title from
        // the destination label.
        viewModel.navigationEvent.observe(
            this,
            Observer<Int> { dest ->
                navigateTo(
                    dest
                )
            })
        // A null code means a single navigateUp. A destination id pops back to that destination
        // and keeps it, because inclusive is false. Both are ignored until navController exists.
        viewModel.workflowEvent.observe(
            this,
            Observer<Int?> { code ->
                navController?.let { controller ->
                    if (code == null) {
                        controller.navigateUp()
                    } else {
                        // pops back to the destination id
                        controller.popBackStack(code, false)
                    }
                }
            })
        viewModel.actionEvent.observe(
            this,
            Observer { title -> toolbar?.title = title })
        viewModel.hintEvent.observe(this, ShippingAddressEventObserver(this))
        // Type 1 opens the contact picker and type 2 returns to the review page or the start page.
        // Any other value does nothing.
        viewModel.dialogEvent.observe(
            this,
            Observer { type ->
                this@ShippingAddressActivity.let {
                    when (type) {
                        1 -> {
                            // Request code 2000 serves both the permission request and the picker
                            // result. If READ_CONTACTS is missing, the picker is deferred to
                            // onRequestPermissionsResult.
                            val permission =
                                arrayOf(Manifest.permission.READ_CONTACTS)
                            if (!PermissionUtil.getInstance().hasPermissions(this, permission)) {
                                PermissionUtil.getInstance().requestPermissions(this, permission, 2000)
                                return@Observer
                            }

                            val intent = Intent(
                                Intent.ACTION_PICK,
                                ContactsContract.Contacts.CONTENT_URI
                            )
                            // When no app can handle the pick intent, nothing happens. A launch
                            // failure is only logged.
                            if (intent.resolveActivity(packageManager) != null) {
                                try {
                                    startActivityForResult(
                                        intent,
                                        2000
                                    )
                                } catch (e: Exception) {
                                    LoggerUtil.logException(e)
                                }
                            }
                        }
                        // The review page is only popped to when an advertisement is registered
                        // and this launch asked for one. Otherwise the stack pops to the graph's
                        // start destination.
                        2 ->
                            if (ShippingAddressStatusHelper.getAddressAdvertisement() != null && viewModel.adRequested) {
                                // go back to the review page to show the ad
                                navController!!.popBackStack(
                                    R.id.nav_review_address,
                                    false
                                )
                            } else {
                                reloadCurrentDestination()
                            }
                    }
                }
            })
        // Fresh start. When international countries are enabled but the list is not loaded yet, a
        // spinner is shown and the repository gets a consumer holding this activity before the
        // fetch starts. navigateToInitialScreen is not called in that branch.
        if (savedInstanceState == null) {
            val hasSupportList =
                ShippingAddressManager.hasInternationalCountries()
            if (hasSupportList && InternationalCountryData.countries.isEmpty()) {
                // load the country list first
                viewModel.showSpinner()
                ShippingAddressRepository.getInstance().activityRef =
                    ShippingAddressRepositoryConsumer(this)
                ShippingAddressRepository.getInstance().fetchCountryList()
            } else {
                navigateToInitialScreen()
            }
        } else {
            //recreate saved fragment
            navController =
                Navigation.findNavController(
                    this,
                    R.id.nav_host_fragment
                )
            val navGraph = navController!!.navInflater.inflate(
                ShippingAddressConfiguration.getWorkflow().getNavigationId()
            )
            navGraph.setStartDestination(savedInstanceState.getInt("saveInstance_startFragment"))
            navController!!.graph = navGraph
            NavigationUI.setupActionBarWithNavController(
                this,
                navController!!,
                appBarConfiguration!!
            )
        }
        stopOnCreateTrace()
    }

    override fun isApplyImeInsetsEnabled(): Boolean {
        return true
    }

    /**
     * Each call forces the locale onto the shared Resources: UK when Localize reports UK,
     * otherwise the locale of the app's country. updateConfiguration changes that Resources object
     * in place every time it is fetched.
     */
    override fun getResources(): Resources {
        val resource = super.getResources()
        val config: Configuration = resource.getConfiguration()
        if (Localize.isUK()) {
            config.setLocale(Locale.UK)
        } else {
            config.setLocale(AppInfo.getCountry().locale)
        }
        resource.updateConfiguration(config, resource.displayMetrics)
        return resource
    }

    /**
     * Looks the toolbar up in the layout on every call rather than returning the toolbar field.
     */
    override fun getmToolbar(): Toolbar {
        return findViewById(R.id.toolbar)
    }


    /**
     * The screen title comes from the toolbar when it has text. Otherwise it is left as given to
     * the constructor.
     */
    override fun getChatParams(): LiveChatParams {
        val params = LiveChatParams("ShippingAddress", "")
        if (toolbar != null && !TextUtils.isEmpty(toolbar!!.title)) {
            params.screenTitle = toolbar!!.title.toString()
        }
        return params
    }

    /**
     * A reused instance takes the new tag and first-load flag. setIntent makes later getIntent
     * calls see the new extras. The current page is kept and only the saved first address is
     * reloaded.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        //refresh UI
        setIntent(intent)
        viewModel.contextTag = intent.getStringExtra("contextTag")
        viewModel.isFirstLoad = intent.getBooleanExtra("needCheckCancelAddress", false)
        loadSavedFirstAddress()
    }
    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        AmplitudeEventHelper.addressScreenDisplayed("Unknown")
        stopOnStartTrace()
    }
    override fun onStop() {
        super.onStop()
        AmplitudeEventHelper.addressScreenHidden()
    }
    /**
     * The back stack is reversed and the current entry dropped. The first entry that is not a
     * graph is the page back would return to. For the stack [graph, review, edit] that is review.
     * For [graph, review] only the graph is left, so the result is null and back leaves the flow.
     */
    override fun onBackPressedV2() {
        DeviceUtil.hideSoftKeyboard(this)
        navController?.let {
            // previous back stack entry that is not a graph
            val currentBackStackEntryOnBack =
                it.currentBackStack.value.asReversed().drop(1)
                    .firstOrNull { entry -> entry.destination !is NavGraph }
            if (currentBackStackEntryOnBack == null) {
                AmplitudeEventHelper.addressSelectionScreenBackButtonTapped()
                // On a first load, back exits at once when there is no address. With an address
                // whose country is unsupported, isCountrySupported shows a dialog and the activity
                // stays open.
                if (viewModel.isFirstLoad) {
                    // leave directly without an address, otherwise its country must be supported
                    if (viewModel.isAddressEmpty()){
                        super.onBackPressedV2()
                        return
                    }else if(!isCountrySupported(viewModel.getAddress()!!.country)){
                        return
                    }
                }
                // remove subFragment if necessary
                getCurrentAddressFragment()?.let {
                    if (it is EditAddressFragment) {
                        it.onBackPressed()
                    }
                }
                // Before leaving, the workflow gets this view model, is told the id of the current
                // address and the tag's cancel callback runs. Exceptions from the callback are
                // swallowed, so the tag is still released.
                ShippingAddressConfiguration.getWorkflow().viewModel = viewModel
                val address = viewModel.getAddress()
                ShippingAddressConfiguration.getWorkflow().also { workflow ->
                    if (address != null) {
                        workflow.viewModel?.notifyAddressUpdated(address.id)
                    }
                    workflow.viewModel?.let { model ->
                        try {
                            ShippingAddressStatusHelper.onCancelAddressSelect(model.contextTag, address)
                        } catch (_: Exception) {
                        }
                    }
                }
                ShippingAddressStatusHelper.release(viewModel.contextTag)
            } else {
                // Backing off the review page rearms the ad, so it can show again when the page is
                // revisited.
                val currentNavDestination = it.currentDestination
                if (currentNavDestination != null && currentNavDestination.id == R.id.nav_review_address) {
                    viewModel.adReady = viewModel.adRequested
                }
            }
        }
        super.onBackPressedV2()
    }

    /**
     * Assumes navController and appBarConfiguration are already set.
     */
    override fun onSupportNavigateUp(): Boolean {
        return NavigationUI.navigateUp(
            navController!!,
            appBarConfiguration!!
        ) || super.onSupportNavigateUp()
    }

    /**
     * The toolbar and orientation flags are reapplied first. A showing alert dialog is then
     * rebuilt: its title and message are read, it is cancelled and the view model shows it again.
     * If either text view cannot be found, the dialog is left as it is.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateLayoutForOrientation()
        if (alertDialog != null && alertDialog!!.isShowing) {
            val title:TextView? = alertDialog!!.findViewById(
                androidx.appcompat.R.id.alertTitle
            )
            val message:TextView? = alertDialog!!.findViewById(android.R.id.message)
            if(title!=null&&message!=null){
                val tile=title.text.toString()
                val text=message.text.toString()
                alertDialog!!.cancel()
                viewModel.showMessageDialog(
                    tile,
                    text)
            }else{
                return
            }
        } else if (alternateDialog != null && alternateDialog!!.isShowing) {
            alternateDialog!!.cancel()
            viewModel.hintEvent.value = HintContent().apply { type = 3 }
        }
    }

    /**
     * These keys are read back in onCreate. Without a navController the saved start page is the
     * manage-address page.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(
            "SaveInstance_firstName",
            ShippingAddressConfiguration.getUserFirstName()
        )
        outState.putString(
            "saveInstance_lastName",
            ShippingAddressConfiguration.getUserLastName()
        )
        outState.putString("saveInstance_email", ShippingAddressConfiguration.getUserEmail())
        outState.putBoolean(
            "saveInstance_supportHorizontal",
            ShippingAddressConfiguration.supportHorizontal()
        )
        outState.putInt(
            "saveInstance_startFragment",
            navController?.let { it.graph.startDestinationId }
                ?: R.id.nav_manage_address
        )
    }

    /**
     * Returns false, after showing the unsupported-address dialog, when the country is rejected.
     * With an international list, countries that supportsMydealsById accepts always pass. Others
     * pass only when the cart is not MyDeals and their code is in the list. For example "FR"
     * listed with a normal cart gives true, and the same code with a MyDeals cart gives false.
     * Without a list, only a US locale with a non-US code is checked. A null code counts as
     * non-US.
     */
    fun isCountrySupported(countryCode: String?): Boolean {
        if (ShippingAddressManager.hasInternationalCountries()){
            if(!InternationalCountryData.supportsMydealsById(countryCode)){
                val productType =
                    AppInfo.getCurrentCartProductType()
                if (productType != AppInfo.ProductType.MyDeals) {
                    val countries =
                        InternationalCountryData.countries
                    countries?.let {
                        for (country in it) {
                            if (TextUtils.equals(
                                    countryCode,
                                    country.id
                                )
                            ) {
                                return true
                            }
                        }
                    }
                }
                viewModel.showAddressDialog() //not support
                return false
            }
        }else{
            if (Localize.isUS() && !"US".equals(countryCode, true)) {
                // only support US country, so we have to check current product type
                val productType =
                    AppInfo.getCurrentCartProductType()
                if (productType != AppInfo.ProductType.MyDeals && LimitData.isInternationalEnable()) {
                    return true
                }
                viewModel.showAddressDialog() //not support
                return false
            }
        }

        return true
    }

    /**
     * Clears the repository's disposables, which are held by its singleton, not by this activity.
     * Both handler messages are removed so a queued show cannot run after release.
     */
    override fun release() {
        progressDialog?.let {
            if (it.isShowing) it.dismiss()
        }
        ShippingAddressRepository.getInstance()!!.disposables.clear()
        messageHandler.removeMessages(1)
        messageHandler.removeMessages(0)
    }

    /**
     * The request code is not checked. Any non-empty, fully granted result opens the contact
     * picker, matching the deferred type-1 dialog event.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionUtil.getInstance()
        // all requested permissions must be granted
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            val intent =
                Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
            if (intent.resolveActivity(packageManager) != null) {
                try {
                    startActivityForResult(
                        intent,
                        2000
                    )
                } catch (e: Exception) {
                    LoggerUtil.logException(e)
                }
            }
        }
    }

    /**
     * With international countries enabled, a contact address that has a country is applied only
     * if isCountrySupported accepts it. One without a country gets selectedCountry. Otherwise the
     * decoded value is posted as it is, even when it is null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 2000 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val address =
                    ContactAddressFormatter.decode(this, data.data, viewModel.selectedCountry)
                if (ShippingAddressManager.hasInternationalCountries() &&  address != null) {
                    if (!TextUtils.isEmpty(address.country)) {
                        if (isCountrySupported(address.country)) {
                            viewModel.addressLiveData.value = address
                        }
                    } else {
                        address.country = selectedCountry
                        viewModel.addressLiveData.value = address
                    }
                } else {
                    viewModel.addressLiveData.value = address
                }
            }
        }
    }

    /**
     * The workflow is shared, so on every resume it is pointed back at this activity's view model.
     * The instance resumed most recently wins.
     */
    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        val workFlow = ShippingAddressConfiguration.getWorkflow()
        workFlow.viewModel = viewModel
        stopOnResumeTrace()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressedV2()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The toolbar height is reset from the action bar dimension, which can differ by orientation.
     * With horizontal support the orientation is left to the sensor and landscape hides the status
     * bar. Without it the screen is locked to portrait.
     */
    fun updateLayoutForOrientation() {
        if (toolbar != null) {
            val params = toolbar!!.layoutParams
            params.height = resources.getDimensionPixelSize(R.dimen.actionBarHeight)
            toolbar!!.minimumHeight = resources.getDimensionPixelSize(R.dimen.actionBarHeight)
            toolbar!!.layoutParams = params
        }
        if (ShippingAddressConfiguration.supportHorizontal()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            //handle landscape
            if (DeviceUtil.isScreenLandscape(this)) {
                //hide status bar
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

    }

    /**
     * Created lazily by messageHandler on the first show, then reused.
     */
    var progressDialog: ProgressDialog? = null

    // 0 shows the progress dialog, 1 hides it
    @JvmField val messageHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 0) {
                if (isDestroyed) {
                    return
                }
                if (progressDialog == null) {
                    progressDialog =
                        ProgressDialog(this@ShippingAddressActivity, R.style.MyDialogTheme)
                    progressDialog!!.setMessage(getString(R.string.TXT_PAYMENT_PROCESSING))
                    progressDialog!!.setCancelable(false)
                }
                progressDialog!!.show()
            } else if (msg.what == 1) {
                if (progressDialog != null && progressDialog!!.isShowing) {
                    progressDialog!!.dismiss()
                }
            }
        }
    }
    /**
     * The page currently shown is the primary navigation fragment of the nav host's child fragment
     * manager. Any other fragment type, or a missing host, gives null.
     */
    fun getCurrentAddressFragment(): BaseAddressFragment? {
        return supportFragmentManager.run {
            val parentFragment: Fragment? = findFragmentById(
                R.id.nav_host_fragment)
            if (parentFragment != null && parentFragment.childFragmentManager.
                primaryNavigationFragment is BaseAddressFragment
            ) {
                return parentFragment.childFragmentManager.
                primaryNavigationFragment as BaseAddressFragment
            }
            return null
        }


    }

    /**
     * Extras are checked in this order: showPrisonRule, editAddress, newAddress, verifyAddress.
     * The first one that is true wins. Edit and verify preload the address named by "addressId",
     * which may be null if no address matches.
     */
    fun navigateToInitialScreen() {
        if (intent.getBooleanExtra(
                "showPrisonRule",
                false
            )
        ) {
            navigateTo(R.id.nav_inmate_address)
            return
        }
        if (intent.getBooleanExtra(
                "editAddress",
                false
            )
        ) {
            val addressId: String? =
                intent.getStringExtra("addressId")
            viewModel.setAddress(ShippingAddressManager.getAddressById(addressId))
            navigateTo(R.id.nav_edit_address)
            return
        } else if (intent.getBooleanExtra(
                "newAddress",
                false
            )
        ) {
            navigateTo(R.id.nav_add_address)
            return
        } else if (intent.getBooleanExtra(
                "verifyAddress",
                false
            )
        ) {
            val addressId: String? =
                intent.getStringExtra("addressId")
            viewModel.setAddress(ShippingAddressManager.getAddressById(addressId))
            navigateTo(R.id.nav_verify_address)
            return
        }
        //check if current user has a default address
        val userEmail = ShippingAddressConfiguration.getUserEmail()
        val currentUserDefaultAddress =
            ShippingAddressManager.findAddressByEmail(userEmail)
        if (currentUserDefaultAddress != null) {
            viewModel.setAddress(currentUserDefaultAddress)
            if (intent.getBooleanExtra(
                    "selectAddress",
                    false
                )
            ) {      //select an address and return
                // A given id opens the manage page with that address selected, unless it is
                // missing or its hidden flag is "Y". In that case the default address is kept.
                // Without an id, defaultAddress (true by default) keeps the default. False clears
                // the selection.
                val id = intent.getStringExtra("addressId")
                if (id != null) {
                    navigateTo(R.id.nav_manage_address)
                    // check current default address id with selected address id
                    val selectAddressById =
                        ShippingAddressManager.getAddressById(id)
                    if (selectAddressById != null && "Y" != selectAddressById.hidden) {
                        viewModel.setAddress(selectAddressById)
                    } else {
                        viewModel.setAddress(currentUserDefaultAddress)
                    }
                } else if (intent.getBooleanExtra(
                        "defaultAddress",
                        true
                    )
                ) {  //select default address and return
                    navigateTo(R.id.nav_manage_address)
                } else {
                    viewModel.setAddress(null)
                    navigateTo(R.id.nav_manage_address)
                }
            } else {
                //display default address
                navigateTo(R.id.nav_review_address)
            }
        } else {
            // No default address. If no address-list request or pending observer is live, the add
            // page opens, prefilled with the last edited address unless selectAddress is set.
            val repository = ShippingAddressRepository.getInstance()
            val addressListCallback = repository.addressListCallback
            val pendingObserver = repository.pendingObserver
            if ((addressListCallback == null || addressListCallback.isDisposed) &&
                (pendingObserver == null || pendingObserver.isDisposed)
            ) {
                if (ShippingAddressStatusHelper.getLastEditAddress() != null) {  //restore the last edited address
                    if (!intent.getBooleanExtra("selectAddress", false)) {
                        viewModel.setAddress(ShippingAddressStatusHelper.getLastEditAddress())
                    }
                    navigateTo(R.id.nav_add_address)
                } else {
                    navigateTo(R.id.nav_add_address)
                }
            } else {
                // an address request is still running, wait for it
                viewModel.showSpinner()
                // A request is still running: a spinner is shown and a listener holding this
                // activity and the user email is stored on the repository.
                ShippingAddressRepository.getInstance().pendingNavigation =
                    object : ShippingAddressRepository.AddressListener {
                        override val activity = this@ShippingAddressActivity
                        override val userEmail = ShippingAddressConfiguration.getUserEmail()
                    }
            }
        }
    }

    /**
     * The first call finds the controller and inflates the workflow graph with destId as its start
     * destination, so nothing sits beneath that page. If the controller cannot be found, the error
     * is logged and nothing is shown.
     */
    fun navigateTo(destId: Int) {
        if (navController == null) {
            try {
                navController =
                    Navigation.findNavController(
                        this,
                        R.id.nav_host_fragment
                    )
            }catch (e:Exception){
                LoggerUtil.logException("Exception", e)
            }
            if (navController == null) {
                return
            }
            val navGraph = navController!!.navInflater.inflate(
                ShippingAddressConfiguration.getWorkflow().getNavigationId()
            )
            navGraph.setStartDestination(destId)
            navController!!.graph = navGraph
            NavigationUI.setupActionBarWithNavController(
                this,
                navController!!,
                appBarConfiguration!!
            )
        }
        // The toolbar title comes from the node's label. If destId is not in the graph the title
        // is left unchanged.
        val currentFragment =
            navController!!.graph.findNode(destId)
        val previousFragment = navController!!.currentDestination
        var newToolbarTitle: String? = null
        if (currentFragment != null) {
            newToolbarTitle = currentFragment.label.toString()
            toolbar!!.title = newToolbarTitle
        }
        // A new destination slides in from the right and pops out to the right. Asking for the
        // destination already shown refreshes it instead of pushing a duplicate. This is also what
        // happens right after the graph is first set.
        if (previousFragment != null) {
            // only navigate when the destination is not already shown
            if (previousFragment.id != destId) {
                navController?.let { controller ->
                    var navOptionsBuilder = NavOptions.Builder()
                    navOptionsBuilder = navOptionsBuilder.setEnterAnim(R.anim.slide_in_right)
                    navOptionsBuilder = navOptionsBuilder.setPopExitAnim(R.anim.slide_out_right)
                    val navOptions = navOptionsBuilder.build()
                    controller.navigate(destId, null, navOptions)
                }
            } else {
                val currentAddressFragment = getCurrentAddressFragment()
                currentAddressFragment?.refreshPage()
            }
        }
    }

    /**
     * Returns to the graph's start destination and keeps it. When the start destination is already
     * current, nothing is popped.
     */
    fun reloadCurrentDestination() {
        // pop back to the start destination of the graph
        navController!!.popBackStack(
            navController!!.graph.startDestinationId,
            false
        )
    }

    /**
     * Both dialogs are checked in onConfigurationChanged and rebuilt when they are showing.
     */
    @JvmField var alertDialog: AlertDialog? = null
    @JvmField var alternateDialog: AlertDialog? = null
    @JvmField var navController: NavController? = null
    var toolbar: Toolbar? = null
    var appBarConfiguration: AppBarConfiguration? = null
    /**
     * Finishes only when the event's tag equals this activity's tag. Two null tags also count as
     * equal.
     */
    val finishReceiver: LocalEventManager.EventReceiver = object :
        LocalEventManager.EventReceiver("finish_activity") {
        override fun onReceive(dexList: Bundle?) {
            val tag :String?=dexList?.getString("contextTag")
            if (viewModel.contextTag == tag) {
                finish()
            }
        }
    }
    /**
     * Reacts only on the review page and only for a matching tag.
     */
    val gotoManageAddressReceiver: LocalEventManager.EventReceiver =
        object : LocalEventManager.EventReceiver("goto_manage_address") {
            override fun onReceive(dexList: Bundle?) {
                val tag : String? = dexList?.getString("contextTag")
                if(TextUtils.equals(tag, viewModel.contextTag) && getCurrentAddressFragment()
                    is ReviewAddressFragment){
                    navigateTo(R.id.nav_manage_address)
                }
            }
    }
    /**
     * No tag check, so every open instance reacts. The address is reset to an empty one and the
     * stack pops back to the add page if it is on the stack, otherwise to the edit page.
     */
    val gotoNewAddressReceiver: LocalEventManager.EventReceiver =
        object : LocalEventManager.EventReceiver("goto_new_address") {
            override fun onReceive(dexList: Bundle?) {
                viewModel.setAddress(ShippingAddress())
                navController?.apply {
                    if (popBackStack(R.id.nav_add_address, false, false)) return
                    navController?.popBackStack(R.id.nav_edit_address , false)
                }
            }
    }

    /**
     * Acts only when the event's tag differs from this one. For example, tag "A" reaches an
     * instance with tag "B". A non-empty addressId loads that address; otherwise the saved first
     * address is tried. A null bundle gives a null tag, which matches an instance whose tag is
     * also null, and nothing happens.
     */
    val updateAddressReceiver: LocalEventManager.EventReceiver =
        object : LocalEventManager.EventReceiver("update_address") {
            override fun onReceive(dexList: Bundle?) {
                var tag:String?=null
                var addressId:String?=null
                dexList?.let {
                     tag = it.getString("contextTag")
                     addressId = it.getString("addressId")
                }
                if (!TextUtils.equals(tag, viewModel.contextTag)){
                    if (!TextUtils.isEmpty(addressId)) {
                        val shippingAddress=ShippingAddressManager.getAddressById(addressId)
                        viewModel.setAddress(shippingAddress)
                    } else {
                        loadSavedFirstAddress()
                    }
                }
            }
    }
    /**
     * Used only when the user has no stored address. A prison address is applied only if no
     * prison-verify callback is registered for this tag.
     */
    fun loadSavedFirstAddress() {
        if (!ShippingAddressRepository.hasAddress(ShippingAddressConfiguration.getUserEmail())){
            val address =  KnowFromData.savedFirstAddress
            if (address != null
                && (!address.isPrisonAddress || ShippingAddressStatusHelper.getPrisonVerifyCallback(viewModel.contextTag) == null)){
                viewModel.setAddress(address)
            }
        }
    }
    /**
     * AddressDirectionPO.sequence counts failed verifications of one address. It resets to 0 when
     * the address id becomes null or changes.
     */
    fun showAddressDirectionDialog(offline: Boolean) {
        val address = viewModel.getAddress()
        // reset the counter when the selected address changed
        if (address?.id == null && AddressDirectionData.shippingAddress?.id != null) {
            AddressDirectionPO.sequence = 0
        } else if (address?.id != null
            && address.id != AddressDirectionData.shippingAddress?.id
        ) {
            AddressDirectionPO.sequence = 0
        }
        AddressDirectionData.shippingAddress = address
        //sync with AddressInfo
        AddressDirectionPO.addressText = AddressDisplayUtil.getAddressWithError(address)
        AddressDirectionPO.onEditClick = DialogCallbacks(13)
        AddressDirectionPO.onDismissClick = { ShippingAddressActivityAction(
            this,
            0
        ).invoke() }
        val dialog = AddressDirectionPO.instance
        // A dialog that is already showing is neither replaced nor counted again. Offline sets the
        // count to 2; otherwise it rises by one. Override is offered once the count exceeds 1, or
        // when offline, and not in Canada. For example, a first failure gives 1 with no override
        // and a second gives 2 with override.
        if (dialog == null || !dialog.isShowing) {
            if (offline) {
                AddressDirectionPO.sequence = 2
            } else {
                AddressDirectionPO.sequence =
                    AddressDirectionPO.sequence + 1           //verify failed count =times + 1
            }
            val showOverride: Boolean = AddressDisplayUtil.showOverridePO() &&
                    (AddressDirectionPO.sequence > 1 || offline) &&
                    !Localize.isCA()
            AddressDirectionPO.instance = AddressDirectionPO(
                this,
                showOverride
            )
            AddressDirectionPO.instance?.setOnDismissListener(DialogDismissListener(14))
            AddressDirectionPO.instance?.show()
        }
    }

    /**
     * Reuses the showing instance if there is one. Otherwise a new dialog is created and shown
     * with the dismiss and confirm callbacks set first.
     */
    fun showObraVioDialog() {
        ObraVioConfirmPO.onDismissClick = { ShippingAddressActivityAction(
            this,
            1
        ).invoke() }
        ObraVioConfirmPO.onConfirmClick = DialogCallbacks(14)
        val dialog = ObraVioConfirmPO.instance
        if (dialog == null || !dialog.isShowing
        ) {
            ObraVioConfirmPO.instance = ObraVioConfirmPO(this)
            ObraVioConfirmPO.instance?.setOnDismissListener(DialogDismissListener(15))
            ObraVioConfirmPO.instance?.show()
        }
    }

    companion object {
        const val DEFAULT_CODE = 0
    }
}
