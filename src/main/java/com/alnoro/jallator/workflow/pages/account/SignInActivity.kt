/*
 * Hosts a two-page pager where the user can sign up or log in, including Facebook and Google
 * sign-in, and then sends them on to the next screen. onCreate builds the pages and the two social
 * login helpers, and the helpers' listener classes call back into this activity. selectPage is set
 * at launch and updated by onPageSelected; it picks the toolbar title, the analytics event names
 * and the live chat type. When a social login returns without a session and with error code 25, an
 * email dialog opens; its OK button retries the login with the typed address, and a failed retry
 * goes back into the same listener. Every successful path ends in onLoginSuccess, which refreshes
 * remote data, shows a welcome toast and calls jumpAfterLogin to finish and open the page named by
 * ForwardPage.
 */
package com.alnoro.jallator.workflow.pages.account

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.DialogInterface.OnShowListener
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

import com.facebook.AccessToken
import com.facebook.appevents.AppEventsLogger
import com.facebook.internal.CallbackManagerImpl
import com.alnoro.jallator.CommonOperationManager
import com.alnoro.jallator.DeepLinkController
import com.alnoro.jallator.FBYActivity
import com.alnoro.jallator.helper.AmplitudeValueHelper
import com.alnoro.jallator.helper.PushNotificationHelper
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.main.databinding.ActivitySigninSignupBinding
import com.alnoro.jallator.tools.PersistData
import com.alnoro.jallator.utilities.networking.JallaTorAPI
import com.alnoro.jallator.utilities.networking.MultiAPIRepository
import com.alnoro.jallator.workflow.pages.home.FeedbackQuestionActivity
import com.alnoro.jallator.workflow.pages.home.FeedbackQuestionTempActivity
import com.alnoro.jallator.workflow.pages.home.StartActivity
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams
import com.alnoro.wrenda.commonlibrary.model.TabInfo
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.account.EMailUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.view.SafeToast
import com.zalrolix.exp.overrideTransitionOpen
import com.zalrolix.fp.commonbusiness.livechat.FeedbackInitScreenActivity
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.facebook.repository.FacebookRepository
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.utils.ChatUtils

import java.lang.ref.WeakReference
import java.util.Locale

import kotlin.text.contains
import kotlin.text.replace
import kotlin.text.startsWith

import org.json.JSONObject

/**
 * Sign up and sign in screen.
 */
@Deprecated("")
class SignInActivity : FBYActivity(), ErrorDialogFragment.ErrorDialogListener {
    /**
     * Every branch below tests only for 0, so any other value is handled as the login page. The
     * value is saved in onStop and drives the title, the analytics names and the chat type.
     */
    private var selectPage = 0            // 0 means Signup, 1 means Login
    /**
     * Created in onCreate and attached to the pager before its tabs are filled. onPageSelected
     * reads the fragment references it keeps.
     */
    lateinit var adapter: AccountSignedCreateAdapter
    /**
     * Read from the launch extras. It is used only when forwardPage names OrderSummaryActivity; if
     * it is null or empty there, no screen is opened.
     */
    private var orderId: String? = null
    /**
     * Launch extra naming where to go after login or on back. jumpAfterLogin and onBackPressedV2
     * match it by substring, so a fully qualified class name and the stripped form handed to the
     * fragments select the same branch.
     */
    private var forwardPage: String? = null
    /**
     * One instance shared by both social flows. showProgressDialog2 creates it on first use and
     * reuses it, and the listeners call dismissProgressDialog once the server answers.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Stays null if construction in onCreate throws. startFaceBookLogin and onActivityResult check
     * for null before using it.
     */
    private var faceBookLogin: LoginByFaceBook? = null
    /**
     * Public because GoogleLoginBindListener signs out through it after a server message. It is
     * null when construction failed.
     */
    var googleLogin: LoginByGoogle? = null
    /**
     * Defaults to true. Only an explicit IsShowNextButton extra can hide the next item added in
     * onCreateOptionsMenu.
     */
    private var showNextButton = true
    lateinit var binding: ActivitySigninSignupBinding
    /**
     * Its current text is also sent as the live chat title by getChatParams.
     */
    lateinit var toolbarTitle: TextView

    /**
     * Builds the pager with sign-up at index 0 and login at index 1. It copies DefaultEmail and
     * fromDeepLink into the login page's arguments, may show a message dialog, reads the routing
     * extras and creates both social login helpers.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySigninSignupBinding.inflate(layoutInflater)
        setContentView(binding.root)
        adapter = AccountSignedCreateAdapter(this)
        binding.viewPager.adapter = adapter
        val bundle = intent.extras
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        setmToolbar(R.id.accountbar)
        toolbarTitle = findViewById(R.id.toolbar_title)
        toolbarTitle.text = resources.getString(R.string.signin_alnoro)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.show()
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowCustomEnabled(true)
            // Passing 0 with the DISPLAY_SHOW_TITLE mask clears only the title flag, so
            // toolbar_title is the only title on screen.
            actionBar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_TITLE)
        }
        val login = Bundle()
        var defaultEmail: String? = null
        if (bundle != null) {
            defaultEmail = bundle.getString("DefaultEmail")
        }
        // An empty DefaultEmail is dropped, so the login page gets the key only when there is text
        // to prefill.
        if (defaultEmail != null && defaultEmail.isNotEmpty()) {
            login.putString("DefaultEmail", defaultEmail)
        }
        // Without extras this is false. With extras it is the stored flag, and a missing key reads
        // as false.
        login.putBoolean("fromDeepLink", bundle != null && bundle.getBoolean("fromDeepLink"))
        // The order of these adds fixes the page indexes that getItem, selectPage and the fragment
        // tag in onOptionsItemSelected rely on. Index 0 is sign-up, with no arguments; index 1 is
        // login, with the bundle built above.
        adapter.mTabs.add(TabInfo(null, getString(R.string.TXT_SIGN_UP), SignupFragment::class.java))
        adapter.notifyDataSetChanged()
        adapter.mTabs.add(TabInfo(login, getString(R.string.TXT_LOGIN), LoginFragment::class.java))
        adapter.notifyDataSetChanged()
        val message = bundle?.getString("message")
        // The dialog opens only for a non-empty message. A missing title just leaves it untitled.
        if (!TextUtils.isEmpty(message)) {
            val title = bundle?.getString("title")
            androidx.appcompat.app.AlertDialog.Builder(this)
                    .setTitle(title)
                    .setMessage(message)
                    .setNegativeButton(R.string.TXT_OK, null)
                    .create().show()
        }
        orderId = bundle?.getString("orderId")
        // With no extras at all this is 1. When extras exist but lack SelectPage, Bundle.getInt
        // returns 0, so the sign-up page is chosen.
        selectPage = bundle?.getInt("SelectPage") ?: 1 // default select Login
        if (bundle != null && bundle.containsKey("IsShowNextButton")) {
            showNextButton = bundle.getBoolean("IsShowNextButton")
        }
        if (bundle != null && bundle.containsKey("ForwardPage")) {
            forwardPage = bundle.getString("ForwardPage")
        }

        // Each helper is created in its own try, so a failure in one still leaves the other
        // usable. The failed field stays null.
        try {
            faceBookLogin = LoginByFaceBook()
            faceBookLogin!!.context = this
            faceBookLogin!!.bindListener = FaceBookLoginBindListener(this)
        } catch (e: Exception) {
            LoggerUtil.logException(e)
        }
        try {
            googleLogin = LoginByGoogle(this)
            googleLogin!!.listener = GoogleLoginBindListener(this)
        } catch (e: Exception) {
            LoggerUtil.logException(e)
        }
        processNotification()
    }

    /**
     * Shows the notification_info extra in a dialog, once while the hasShownNotificationDialog
     * preference stays true. The flag is written only after the dialog shows without throwing, so
     * a failed attempt is tried again on a later launch. Nothing happens when there are no extras
     * or the key is missing.
     */
    private fun processNotification() {
        val bundle = intent.extras
        if (bundle != null) {
            val notification = PersistData.instance().prefs.getBoolean("hasShownNotificationDialog", false)
            if (!notification) {
                // has remote notification info
                if (bundle.containsKey("notification_info")) {
                    val pushNotificationInfo = bundle.getString("notification_info")
                    Log.i(TAG, "processNotification: $pushNotificationInfo")
                    try {
                        val dialogBuilder = androidx.appcompat.app.AlertDialog.Builder(this)
                        dialogBuilder.setTitle(R.string.DLG_TITLE_REMOTE_NOTIFICATION)
                        dialogBuilder.setMessage(pushNotificationInfo)
                        dialogBuilder.setPositiveButton(R.string.TXT_OK, null)
                        dialogBuilder.show()
                        PersistData.instance().putBoolean("hasShownNotificationDialog", true)
                    } catch (e: Exception) {
                        LoggerUtil.logException("exception", e)
                    }
                }
            }
        }
    }

    /**
     * Live chat is added on every call, and the shared next item only when showNextButton is true.
     * Returning true keeps the menu displayed.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        ChatUtils.addLiveChatToMenu(menu!!)
        if (showNextButton) {
            CommonOperationManager.CommonMenuCreation(menu, true)
        }
        return true
    }

    /**
     * Each time the screen becomes visible, re-applies the title and pager position for
     * selectPage. A page chosen in onCreate or through onPageSelected is therefore restored after
     * coming back from another screen. showPage also sends the displayed analytics event again.
     */
    override fun onStart() {
        super.onStart()
        if (toolbarTitle == null) {
            finish()
            return
        }
        updateToolbarTitle(if (selectPage == 0) 0 else 1)
        if (getmToolbar() != null) {
            // Zero elevation removes the toolbar shadow under the pager tabs.
            getmToolbar()!!.elevation = 0f
        }
        showPage(selectPage)
    }

    /**
     * Sends the hidden event for the page shown last and stores selectPage through PersistData
     * under CreateAccountSign_page_number.
     */
    override fun onStop() {
        super.onStop()
        if (selectPage == 0) {
            // sign up
            AmplitudeEventHelper.accountSignUpScreenHidden()
        } else {
            // login
            AmplitudeEventHelper.accountLogInScreenHidden()
        }

        // remember the last shown page
        PersistData.instance().putInt(selectPage, "CreateAccountSign_page_number")
    }

    /**
     * Does nothing when no dialog exists or it is already hidden, and any exception from dismiss
     * is only logged. Listeners and onDestroy call it without checking state first.
     */
    fun dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }
    }

    /**
     * Sets the orientation back to portrait after any configuration change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        try {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }
    }

    /**
     * The type is "SignUp" when selectPage is 0 and "LogIn" otherwise. The title is whatever
     * updateToolbarTitle last set.
     */
    override fun getChatParams(): LiveChatParams {
        val typeFormatter = if (selectPage == 0) "SignUp" else "LogIn"
        val title = toolbarTitle.text.toString()
        return LiveChatParams(typeFormatter, title)
    }

    /**
     * Only the Facebook login request code is passed to the Facebook callback manager. That
     * manager then reports through LoginByFaceBook to FaceBookLoginBindListener.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode() == requestCode) {
            if (faceBookLogin != null) {
                faceBookLogin!!.callbackManager.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Logs the cancel event for the current page. When forwardPage contains StartActivity, back
     * opens StartActivity with CLEAR_TOP and a fade. Otherwise the upsell manager's listener, if
     * one is set, gets onAdded before the normal back handling. Any exception is logged and the
     * keyboard is hidden.
     */
    override fun onBackPressedV2() {
        try {
            if (selectPage == 0) {
                AmplitudeEventHelper.accountSignUpScreenCancelButtonTapped()
            } else {
                AmplitudeEventHelper.accountLogInScreenCancelButtonTapped()
            }
            if (forwardPage != null && forwardPage!!.contains("StartActivity")) {
                val i = Intent(this, StartActivity::class.java)
                i.addCategory(Intent.CATEGORY_DEFAULT)
                i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(i)
                this.overrideTransitionOpen(R.anim.fade_in, R.anim.no_animation)
            } else {
                try {
                    val addAndRemoveListener = MDUpsellManager.getInstance().addAndRemoveListener
                    addAndRemoveListener?.onAdded()
                } catch (e: Exception) {
                    LoggerUtil.logException("exception", e)
                }
                super.onBackPressedV2()
            }
            DeviceUtil.hideSoftKeyboard(this)
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }
        super.onBackPressedV2()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.navigate_next) {
            // 10001 is the live chat menu item
            if (item.itemId == 10001) {
                startLiveChatActivity(this, chatParams)
            } else {
                CommonOperationManager.CommangMenuOperation(this, this, 0, item)
            }
        } else {
            // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<item id>", and the
            // item id defaults to the position, so selectPage 1 finds the login fragment. Nothing
            // happens if that page has not been created yet.
            val fragment = supportFragmentManager.findFragmentByTag("android:switcher:${binding.viewPager.id}:${selectPage}") as INavigateNext?
            fragment?.navigateNext()
        }
        return true
    }

    /**
     * Closes the progress dialog if it is still showing when the activity goes away.
     */
    override fun onDestroy() {
        super.onDestroy()
        dismissProgressDialog()
    }

    /**
     * Creates each page from its TabInfo and adds ForwardPage to the page's arguments. It also
     * keeps typed references to the sign-up and login fragments, which onPageSelected uses to copy
     * text between them.
     */
    inner class AccountSignedCreateAdapter(activity: SignInActivity) : FragmentPagerAdapter(activity.supportFragmentManager) {
        private val mActivity: SignInActivity
        /**
         * Filled only in onCreate. Its order defines the page positions used throughout the
         * activity.
         */
        val mTabs = ArrayList<TabInfo>()
        override fun getCount(): Int {
            return mTabs.size
        }

        /**
         * Example: position 1 builds a LoginFragment with the login bundle, adds the stripped
         * ForwardPage, stores it in loginFragment and hands it a weak reference to the activity.
         * Any exception, such as an out-of-range position or a page class that fails the cast,
         * returns a blank Fragment instead.
         */
        override fun getItem(position: Int): Fragment {
            try {
                val info = mTabs[position]

                val fragment = Fragment.instantiate(mActivity, info.tabClass!!.name, info.args)
                if (mActivity.forwardPage != null) {
                    // The sign-up tab is added with null arguments, so this creates a bundle
                    // before ForwardPage can be put in.
                    if (fragment.arguments == null) {
                        fragment.arguments = Bundle()
                    }
                    if (fragment.arguments != null) {
                        // The package prefix is stripped before the fragments get it. For example
                        // "com.alnoro.jallator.workflow.X" becomes "workflow.X".
                        fragment.arguments!!.putString("ForwardPage", mActivity.forwardPage!!.replace("com.alnoro.jallator.", ""))
                    }
                }
                // Positions other than 0 and 1 are returned without being stored or given an
                // activity reference.
                when (position) {
                    0 -> {
                        signupFragment = fragment as SignupFragment
                        // set the weak reference here
                        signupFragment!!.activityRef = WeakReference(mActivity)
                    }
                    1 -> {
                        loginFragment = fragment as LoginFragment
                        // set the weak reference here
                        loginFragment!!.signInActivityRef = WeakReference(mActivity)
                    }
                }
                return fragment
            } catch (e: java.lang.Exception) {
                // fall back to an empty fragment
            }
            return Fragment()
        }

        override fun getPageTitle(position: Int): CharSequence {
            // With two tabs, position 1 picks index 1 and returns the login label in upper case
            // for the default locale.
            val tabLabel = mTabs[position % mTabs.size].tag
            return tabLabel.uppercase(Locale.getDefault())
        }

        /**
         * Assigned only in getItem, so each stays null until the pager has created that page.
         */
        var signupFragment: SignupFragment? = null
        var loginFragment: LoginFragment? = null

        init {
            mActivity = activity
        }
    }

    /**
     * Hides the keyboard for the focused view, moves the pager, sets the title and selectPage, and
     * sends the hidden event for the page being left. Switching to sign-up copies the username
     * typed on the login page into the sign-up email field, but only when both fragments exist.
     */
    fun onPageSelected(page: Int) {
        val view: View? = currentFocus
        DeviceUtil.hideSoftKeyboard(this, view)
        showPage(page)
        updateToolbarTitle(page)
        // Page values other than 0 and 1 leave selectPage unchanged, although the pager and
        // showPage still act on them.
        when (page) {
            0 -> {
                selectPage = 0
                val oldFragment = adapter.signupFragment
                // pass the previous login text to signup email
                if (this.adapter.signupFragment != null && adapter.loginFragment != null) {
                    if (oldFragment != null) {
                        oldFragment.editEmail!!.setText(adapter.loginFragment!!.usernameEdit!!.text.toString())
                    }
                }
                AmplitudeEventHelper.accountLogInScreenHidden()
            }
            1 -> {
                selectPage = 1
                AmplitudeEventHelper.accountSignUpScreenHidden()
            }
        }
    }

    /**
     * Page values other than 0 and 1 leave the title unchanged.
     */
    fun updateToolbarTitle(page: Int) {
        when (page) {
            0 -> toolbarTitle.setText(R.string.TXT_SIGN_UP)
            1 -> toolbarTitle.setText(R.string.signin_alnoro)
        }
    }

    /**
     * Moves the pager with animation and sends the displayed events. onStart and onPageSelected
     * both call it, so every visit to a page is counted again.
     */
    fun showPage(page: Int) {
        binding.viewPager.setCurrentItem(page, true)
        val source = AmplitudeValueHelper.getSource()
        // Only the sign-up page also sends the JallaTorAPI "enter_screen" event. Both pages send
        // an Amplitude "displayed" event with the current source.
        if (page == 0) {
            JallaTorAPI.trackScreenEvent("enter_screen", "sign_up", null, null)
            AmplitudeEventHelper.accountSignUpScreenDisplayed(source)
        } else {
            AmplitudeEventHelper.accountLogInScreenDisplayed(source)
        }
    }

    /**
     * Switches to the login page, writes the given email into the login field and moves focus to
     * the password field. Both fields are found by id in the activity's view tree, so nothing is
     * filled if the login page has no views yet.
     */
    fun showLoginWithEmail(email: String?) {
        updateToolbarTitle(1)
        binding.viewPager.setCurrentItem(1, true)
        val editUsername = findViewById<EditText>(R.id.edtEmail_login)
        val editPassword = findViewById<EditText>(R.id.edtPassword_login)
        if (editUsername != null) {
            editUsername.setText(email)
        }
        // 光标聚焦到密码框
        if (editPassword != null) {
            // Focus is enabled first because requestFocus does nothing on a view that cannot take
            // focus.
            editPassword.isFocusable = true
            editPassword.isFocusableInTouchMode = true
            editPassword.requestFocus()
        }
    }

    /**
     * Common end of the Facebook and Google flows, with isFaceBook choosing the provider name. The
     * steps run in order: success analytics, push token upload, refresh of remote data, screen
     * event, Facebook token refresh, welcome toast, clearing local instance info, then
     * jumpAfterLogin.
     */
    private fun onLoginSuccess(isFaceBook: Boolean) {
        AmplitudeEventHelper.accountLogInLogInReceivedSuccess(if (isFaceBook) "Facebook" else "Google")
        AmplitudeValueHelper.sendLoginAndLaunchInfo()
        // refresh the app data after login
        try {
            PushNotificationHelper.uploadPushTokenDirectly(this)
            // Four endpoint names are fetched in one request. LoginSuccessCallback ignores both
            // outcomes, and a throw here is only logged, so the login carries on.
            val apiEndPoints = ArrayList<String>()
            val jsonCountries = "register"
            apiEndPoints.add(jsonCountries)

            apiEndPoints.add("ab")

            apiEndPoints.add("toggles")

            apiEndPoints.add("activity")


            MultiAPIRepository.getInstance().fetchMultiData(true, false, apiEndPoints, LoginSuccessCallback())
        } catch (e: Exception) {
            LoggerUtil.logException("Exception", e)
        }
        // The event name combines page and provider. For example, selectPage 0 with Google sends
        // "google_sign_up", and selectPage 1 with Facebook sends "facebook_login".
        if (selectPage == 0) {
            if (isFaceBook) {
                JallaTorAPI.trackScreenEvent("enter_screen", "facebook_sign_up", null, null)
            } else {
                JallaTorAPI.trackScreenEvent("enter_screen", "google_sign_up", null, null)
            }
        } else {
            if (isFaceBook) {
                JallaTorAPI.trackScreenEvent("enter_screen", "facebook_login", null, null)
            } else {
                JallaTorAPI.trackScreenEvent("enter_screen", "google_login", null, null)
            }
        }
        if (isFaceBook) {
            // Only Facebook logins reach this. The getInstance return value is not used, and a
            // failed async token refresh is ignored.
            FacebookRepository.getInstance()
            try {
                AccessToken.refreshCurrentAccessTokenAsync()
            } catch (e: Exception) {
                // ignore
            }
        }
        // With a first name, the toast is the welcome text, a space, the name and " !". Without
        // one, it is the welcome text followed by "~~".
        val first = Account.getAccountFirstName()
        if (first != null) {
            SafeToast.makeText(this@SignInActivity, Localize.getString(R.string.TXT_WELCOME) + " " + first + " !", Toast.LENGTH_SHORT).show()
        } else {
            SafeToast.makeText(this@SignInActivity, Localize.getString(R.string.TXT_WELCOME) + "~~", Toast.LENGTH_SHORT).show()
        }

        Account.clearLocalInstanceInfo()
        jumpAfterLogin()
    }

    /**
     * Passes the account email to the Facebook AppEventsLogger user data and starts cart id
     * collection, whose result is only logged. It then sets RESULT_OK and finishes. finish() does
     * not end this method, so the forwardPage routing below still starts the next screen from this
     * activity.
     */
    fun jumpAfterLogin() {
        AppEventsLogger.setUserData(Account.getEmail(), null, null, null, null, null, null, null, null, null)
        JallaTorAPI.collectCartId(JumpAfterLoginCallback())
        try {
            setResult(Activity.RESULT_OK)
            finish()
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }
        // Branches are tried in order and the first contained name wins. Each returns, so the
        // generic launch below does not run. For OrderSummaryActivity without an orderId, no
        // screen opens.
        if (forwardPage != null) {
            try {
                // This branch returns after the address screen opens, so the generic
                // Class.forName launch below does not run.
                if (forwardPage!!.contains("ShippingAddressActivity")) {
                    val addressBook = Account.getAddressBook()
                    addressBook.gotoAddressPage(this, true, false)
                    return
                } else if (forwardPage!!.contains("OrderSummaryActivity")) {
                    if (orderId != null && orderId!!.isNotEmpty()) {
                        OrderSummaryActivity.actionStart(this, orderId, -1)
                    }
                    return
                } else if (forwardPage!!.contains("StartActivity")) {
                    // Reuses this activity's own launch intent with a new target class, so every
                    // launch extra, orderId and ForwardPage included, goes on to StartActivity.
                    // The feedback branches below that call setClass do the same.
                    val intent = intent
                    intent.setClass(this, StartActivity::class.java)
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivity(intent)
                    this.overrideTransitionOpen(R.anim.fade_in, R.anim.no_animation)
                    return
                } else if (forwardPage!!.contains("FeedbackQuestionTempActivity")) {
                    // A fresh intent, so the only extra this screen gets is the fixed title.
                    val intent = Intent(this, FeedbackQuestionTempActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    intent.putExtra("title", "Contact Us")
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    startActivity(intent)
                    this.overrideTransitionOpen(R.anim.fade_in, R.anim.no_animation)
                    return
                } else if (forwardPage!!.contains("FeedbackInitScreenActivity")) {
                    val intent = intent
                    intent.setClass(this, FeedbackInitScreenActivity::class.java)
                    startActivity(intent)
                    this.overrideTransitionOpen(R.anim.fade_in, R.anim.no_animation)
                    return
                } else if (forwardPage!!.contains("FeedbackQuestionActivity")) {
                    val intent = intent
                    intent.setClass(this, FeedbackQuestionActivity::class.java)
                    startActivity(intent)
                    this.overrideTransitionOpen(R.anim.fade_in, R.anim.no_animation)
                    return
                } else if (forwardPage!!.contains("OrderHistoryActivity")) {
                    // The order history screen opens with fixed reprint and contact-us extras, and
                    // none of this activity's extras.
                    val intent = Intent(this, OrderHistoryActivity::class.java)
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    intent.putExtra("select_order_state", "reprint")
                    intent.putExtra("from_where", "from_contact_us")
                    startActivity(intent)
                    this.overrideTransitionOpen(R.anim.slide_in_right, R.anim.no_animation)
                    return
                }
                // A relative name gets the package prefix. For example "workflow.pages.X" becomes
                // "com.alnoro.jallator.workflow.pages.X". An unknown class makes
                // Class.forName throw, which is only logged.
                val activityToStart = if (!forwardPage!!.startsWith("com.alnoro.jallator.")) {
                    "com.alnoro.jallator." + forwardPage
                } else forwardPage
                val i = Intent(this, Class.forName(activityToStart!!))
                // Only the jumpParam bundle is copied from the launch intent. Other launch extras
                // are not passed to the generic target.
                val jumpParam = intent.getBundleExtra("jumpParam")
                if (jumpParam != null) {
                    i.putExtra("jumpParam", jumpParam)
                }
                startActivity(i)
            } catch (e: Exception) {
                LoggerUtil.logException("exception", e)
            }
        }
    }

    /**
     * Title and message are set again on each call. A failure to create or show the dialog is only
     * logged.
     */
    fun showProgressDialog2() {
        try {
            if (progressDialog == null) {
                progressDialog = ProgressDialog(this)
            }
            progressDialog!!.setTitle(Localize.getString(R.string.TXT_LOADING) + "...")
            progressDialog!!.setMessage(Localize.getString(R.string.TXT_GETTING_HISTORY_MSG) + "...")
            progressDialog!!.show()
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }
    }

    /**
     * Called through ErrorDialogListener and dismisses the dialog it is given. A failure is
     * logged.
     */
    override fun onErrorDismissed(dialog: DialogFragment) {
        try {
            dialog.dismiss()
        } catch (e: Exception) {
            LoggerUtil.logException(e)
        }
    }

    /**
     * Does nothing when the Facebook helper failed to construct. Exceptions from login are logged.
     */
    fun startFaceBookLogin() {
        try {
            faceBookLogin?.login(this)
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }
    }

    /**
     * Negative button of the email dialog. It closes the dialog without retrying the login.
     */
    class EmailDialogCancelListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /**
     * Builds the dialog but does not show it. Callers attach a show listener first, because the
     * positive button exists only after show. org.json optString returns "" for a missing key, so
     * the message and title views are made visible only when the server sent text.
     */
    private fun showEmailDialog(data: JSONObject?): Pair<EditText, AlertDialog> {
        val builder = AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)

        // custom view with the email field
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_enter_email, null)

        // use server message
        val messageText = data?.optString("message")
        val titleText = data?.optString("title")

        if (!TextUtils.isEmpty(messageText)) {
            val messageTextView = dialogView.findViewById<TextView>(R.id.tv_message)
            messageTextView.text = messageText
            messageTextView.visibility = View.VISIBLE
        }
        val emailEditText = dialogView.findViewById<EditText>(R.id.edt_email)
        if (!TextUtils.isEmpty(titleText)) {
            val titleTextView = dialogView.findViewById<TextView>(R.id.tv_title)
            titleTextView.text = titleText
            titleTextView.visibility = View.VISIBLE
        }
        builder.setCancelable(false)
                .setView(dialogView)
                .setPositiveButton(R.string.TXT_OK, null) // will overwrite in setOnShowListener
                .setNegativeButton(R.string.TXT_CANCEL, EmailDialogCancelListener())
        return Pair(emailEditText, builder.create())
    }

    /**
     * Receives the Facebook login outcome. When isBind is true, this only dismisses the progress
     * dialog.
     */
    class FaceBookLoginBindListener     // strong reference
    (private val activity: SignInActivity) : LoginByFaceBook.FBBindListener {
        override fun onResult(isBind: Boolean, facebookId: String?, bindToken: String?, email: String?, data: JSONObject?) {
            activity.dismissProgressDialog()
            if (!isBind) {
                if (Account.hasLogin()) { // means call Login success
                    activity.onLoginSuccess(true)
                    return
                }

                // we need to show a dialog to let the user to input email
                val code = data?.optInt("error") ?: Int.MIN_VALUE
                if (code == 25) {
                    val dialog = activity.showEmailDialog(data)
                    val editText = dialog.first
                    val alert = dialog.second
                    // The listener chain keeps this listener. A failed retry therefore comes back
                    // to onResult with new server data.
                    alert.setOnShowListener(FaceBookShowListener(editText, this, activity, facebookId, bindToken, email, isBind))
                    alert.show()
                    return
                }
                // No dialog is shown once the activity is finishing, and none when the message is
                // empty.
                if (data != null && !activity.isFinishing) {
                    // show the server message
                    val message = data.optString("message")
                    if (!TextUtils.isEmpty(message)) {
                        val title = data.optString("title")

                        val builder: androidx.appcompat.app.AlertDialog.Builder = androidx.appcompat.app.AlertDialog.Builder(activity)
                                .setMessage(message)
                                .setPositiveButton(R.string.TXT_OK) { dialog, _ -> dialog.dismiss() }
                        if (!TextUtils.isEmpty(title)) {
                            builder.setTitle(title)
                        }
                        builder.create().show()
                        return
                    }
                }
            }
        }

    }

    /**
     * Carries the Facebook login values from onResult to the click listener it installs.
     */
    class FaceBookShowListener(private val emailEdit: EditText, private val bindListener: FaceBookLoginBindListener, // strong reference
                               private val activity: SignInActivity, // strong reference
                               private val facebookId: String?, private val bindToken: String?, private val email: String?, private val isBind: Boolean) : OnShowListener {
        override fun onShow(dialog: DialogInterface) {
            // getButton returns the positive button only after the dialog is shown, which is why
            // the handler is swapped in onShow.
            val mPositiveButton = (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)
            // replace the click handling so the dialog stays open on an invalid email
            mPositiveButton.setOnClickListener(FaceBookOnClickListener(emailEdit, activity, dialog, facebookId, bindToken, email, bindListener, isBind))
        }

    }

    /**
     * Handles the email dialog's OK button in the Facebook flow.
     */
    class FaceBookOnClickListener(private val emailEdit: EditText, private val activity: SignInActivity, // strong reference
                                  private val dialog: DialogInterface, // strong reference
                                  private val facebookId: String?, private val bindToken: String?, private val email: String?, private val bindListener: FaceBookLoginBindListener, // strong reference
                                  private val isBind: Boolean) : View.OnClickListener {

        /**
         * onClick callback function for FB Login when first Login
         * @param v clicked view
         */
        override fun onClick(v: View) {
            // Uses the PL email pattern when Localize.isPL() and null otherwise. If validation
            // throws, the click is dropped and the dialog stays open.
            val validEmail: Boolean
            try {
                // validate the typed email before retrying the login
                validEmail = EMailUtil.isValidEmailPattern(emailEdit.text, if (Localize.isPL()) EMailUtil.PL_EMAIL_PATTERN else null)
            } catch (e: Exception) {
                LoggerUtil.logException("exception", e)
                return
            }
            try {
                if (validEmail) {
                    (dialog as AlertDialog).dismiss()
                    activity.showProgressDialog2()
                    // Without an invite code, both code and URL are sent as empty strings. The URL
                    // is read only when a code exists.
                    var inviteCode = DeepLinkController.sharedController().inviteCode
                    val inviteUrl: String
                    if (TextUtils.isEmpty(inviteCode)) {
                        inviteUrl = ""
                        inviteCode = ""
                    } else {
                        inviteUrl = DeepLinkController.sharedController().inviteUrl
                    }
                    // Sends both the email Facebook reported and the typed one. The result goes to
                    // AccountCallbackFaceBook.
                    Account.tryLoginUsingFacebookToken(email, emailEdit.text.toString(), facebookId, bindToken, inviteCode, inviteUrl,
                            AccountCallbackFaceBook(emailEdit, bindListener, activity, facebookId, bindToken, email, isBind))
                } else {
                    SafeToast.makeText(activity, R.string.DLG_TEXT_UNABLE_SIGN_IN_EMAIL, Toast.LENGTH_LONG).show()
                }
            } catch (e: Exception) {
                LoggerUtil.logException("exception", e)
            }
        }

    }

    /**
     * Handles the result of the retried Facebook login started from the email dialog.
     */
    class AccountCallbackFaceBook(
        private val emailEdit: EditText,
        private val bindListener: FaceBookLoginBindListener,  // strong reference
        private val activity: SignInActivity, // strong reference
        private val facebookId: String?,
        private val bindToken: String?,
        private val email: String?,
        private val isBind: Boolean
    ) : Account.AccountAPICallback {

        override fun onSuccess(data: JSONObject?) {
            activity.dismissProgressDialog()
            DeviceUtil.hideSoftKeyboard(activity, emailEdit)
            // Without a session after success, nothing further happens beyond closing the progress
            // dialog and keyboard.
            if (Account.hasLogin()) {
                activity.onLoginSuccess(true)
            }
        }

        /**
         * Sends the failure data back into onResult with the captured isBind. That value is false,
         * because the email dialog is only built on the !isBind path, so another error 25 reopens
         * the dialog and other errors show the server message. Null data only sends the failure
         * event.
         */
        override fun onFailure2(data: JSONObject?) {
            activity.dismissProgressDialog()
            AmplitudeEventHelper.accountLogInLogInReceivedFailure()
            if (data != null) {
                bindListener.onResult(isBind, facebookId, bindToken, email, data) // fire the callback
            }
        }

    }

    /**
     * Receives the Google sign-in outcome. Unlike the Facebook listener, there is no bind flag, so
     * a session always leads to onLoginSuccess.
     */
    class GoogleLoginBindListener     // strong reference
    (override val activity: SignInActivity) : LoginByGoogle.GoogleSignInBindListener {
        override fun onSignedIn(idToken: String?, email: String?, phoneNumber: String?, data: JSONObject?) {
            activity.dismissProgressDialog()
            if (Account.hasLogin()) {
                activity.onLoginSuccess(false)
                return
            }

            // we need to show a dialog to let the user to input email
            val code = data?.optInt("error") ?: Int.MIN_VALUE
            if (code == 25) {
                val dialog = activity.showEmailDialog(data)
                val editText = dialog.first
                val alert = dialog.second
                alert.setOnShowListener(GoogleShowListener(editText, this, activity, idToken, email, phoneNumber))
                alert.show()
                return
            }
            // With a server message, the dialog shows only while the activity is not finishing.
            // signOut runs in either case. An empty message does neither.
            val message = data?.optString("message")
            if (!TextUtils.isEmpty(message)) {
                // show the server message and sign out of Google
                if (!activity.isFinishing) {
                    val dialog: androidx.appcompat.app.AlertDialog.Builder = androidx.appcompat.app.AlertDialog.Builder(activity)
                    val title = data?.optString("title")

                    dialog.setMessage(message)
                            .setPositiveButton(R.string.TXT_OK) { d, _ -> d.dismiss() }
                    if (!TextUtils.isEmpty(title)) {
                        dialog.setTitle(title)
                    }
                    dialog.create().show()
                }
                if (activity.googleLogin != null) {
                    activity.googleLogin!!.signOut()
                }
            }
        }

    }

    /**
     * At its one creation site, the fields named googleGivenName and googleFamilyName receive the
     * email and phone number from onSignedIn.
     */
    class GoogleShowListener(
        private val emailEdit: EditText,
        private val bindListener: GoogleLoginBindListener,  // strong reference
        private val activity: SignInActivity, // strong reference
        private val googleIdToken: String?,
        private val googleGivenName: String?,
        private val googleFamilyName: String?
    ) : OnShowListener {

        override fun onShow(dialog: DialogInterface) {
            // The positive button exists only once the dialog is shown, so the click handler is
            // replaced here.
            val mPositiveButton = (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)
            // replace the click handling so the dialog stays open on an invalid email
            mPositiveButton.setOnClickListener(GoogleOnClickListener(emailEdit, activity, dialog, googleIdToken, googleGivenName, googleFamilyName, bindListener))
        }

    }

    /**
     * Handles the email dialog's OK button in the Google flow.
     */
    class GoogleOnClickListener(private val emailEdit: EditText,
                                private val activity: SignInActivity,  // strong reference
                                private val dialog: DialogInterface, // strong reference
                                private val googleIdToken: String?, private val googleGivenName: String?, private val googleFamilyName: String?, private val bindListener: GoogleLoginBindListener) : View.OnClickListener {
        /**
         * onClick callback function for Google Login when first Login
         * @param v clicked view
         */
        override fun onClick(v: View) {
            // Uses the PL email pattern when Localize.isPL() and null otherwise. If validation
            // throws, the click is dropped and the dialog stays open.
            val validEmail: Boolean
            try {
                // validate the typed email before retrying the login
                validEmail = EMailUtil.isValidEmailPattern(emailEdit.text, if (Localize.isPL()) EMailUtil.PL_EMAIL_PATTERN else null)
            } catch (e: Exception) {
                LoggerUtil.logException("exception", e)
                return
            }
            try {
                if (validEmail) {
                    (dialog as AlertDialog).dismiss()
                    activity.showProgressDialog2()
                    // Without an invite code, both code and URL are sent as empty strings. The URL
                    // is read only when a code exists.
                    var inviteCode = DeepLinkController.sharedController().inviteCode
                    val inviteUrl: String
                    if (TextUtils.isEmpty(inviteCode)) {
                        inviteUrl = ""
                        inviteCode = ""
                    } else {
                        inviteUrl = DeepLinkController.sharedController().inviteUrl
                    }
                    // Sends the typed email first, then the token and the two carried values. The
                    // result goes to AccountCallbackGoogle.
                    Account.tryLoginUsingGoogleSignToken(emailEdit.text.toString(), googleIdToken, googleGivenName, googleFamilyName, inviteCode, inviteUrl,
                            AccountCallbackGoogle(emailEdit, bindListener, activity, googleIdToken, googleGivenName, googleFamilyName))
                } else {
                    SafeToast.makeText(activity, R.string.DLG_TEXT_UNABLE_SIGN_IN_EMAIL, Toast.LENGTH_LONG).show()
                }
            } catch (e: Exception) {
                LoggerUtil.logException("exception", e)
            }
        }

    }

    /**
     * Handles the result of the retried Google login started from the email dialog.
     */
    class AccountCallbackGoogle(
        private val emailEdit: EditText,
        private val bindListener: GoogleLoginBindListener,
        private val activity: SignInActivity,
        private val googleIdToken: String?,
        private val googleGivenName: String?,
        private val googleFamilyName: String?
    ) : Account.AccountAPICallback {
        /**
         * Without a session after success, nothing further happens beyond closing the progress
         * dialog and keyboard.
         */
        override fun onSuccess(data: JSONObject?) {
            activity.dismissProgressDialog()
            DeviceUtil.hideSoftKeyboard(activity, emailEdit)
            if (Account.hasLogin()) {
                activity.onLoginSuccess(false)
            }
        }

        /**
         * Passes the token and the two carried values back into onSignedIn in the same positions.
         * The email and phone number therefore reach it unchanged, and another error 25 reopens
         * the email dialog.
         */
        override fun onFailure2(data: JSONObject?) {
            activity.dismissProgressDialog()
            AmplitudeEventHelper.accountLogInLogInReceivedFailure()
            if (data != null) {
                bindListener.onSignedIn(googleIdToken, googleGivenName, googleFamilyName, data) // fire the callback
            }
        }

    }

    companion object {
        /**
         * Log tag used by processNotification.
         */
        private const val TAG = "SignInActivity"
    }

    /**
     * Receives the result of collectCartId from jumpAfterLogin. Both outcomes are only logged
     * under the collectCartId tag.
     */
    class JumpAfterLoginCallback : JallaTorAPI.APICallBack() {
        override fun handleSuccess(data: JSONObject?) {
            Log.d("collectCartId", "onSuccess")
        }

        override fun handleError(data: JSONObject?) {
            Log.d("collectCartId", "onFailed")
        }
    }

    /**
     * Receives the result of the fetch for the four endpoints in onLoginSuccess. Both outcomes are
     * ignored.
     */
    class LoginSuccessCallback : JallaTorAPI.APICallBack() {
        override fun handleSuccess(data: JSONObject?) {
        }

        override fun handleError(error: JSONObject?) {
        }
    }
}
