/*
 * Shows an order's printable thumbnails in a grid for review. onCreate reads the order id,
 * attaches a ReviewPhotoFragment to content_layout, builds a non-selectable OnlinePhotoAdapter and
 * starts the first load with action 1. loadPrintableThumbnails posts the order id and action to
 * the server. On success it hands each object of the "list" array to DispatchFunction and appends
 * printableThumbnails to the adapter, which the fragment's grid shows. On an error that carries
 * next_request it can show the server's message and schedule a retry on retryHandler. A network
 * callback is registered in onResume and removed in onPause, and onDestroy cancels retries and
 * releases the fragment.
 */
package com.alnoro.jallator.workflow.pages.reviewphoto

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.zalrolix.fpie.R
import com.alnoro.jallator.CommonOperationManager
import com.alnoro.jallator.FBYActivity
import com.alnoro.jallator.info.Preference
import com.alnoro.jallator.tools.MyLog
import com.alnoro.jallator.utilities.networking.JallaTorAPI
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.view.SafeToast
import com.zalrolix.exp.forEachJsonObject
import com.zalrolix.fplib.workflow.selectphoto.common.OnlinePhotoAdapter
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.list.DispatchFunction
import com.zalrolix.utils.ChatUtils
import org.json.JSONObject

class ReviewPhotoActivity : FBYActivity() {
    private var fragment: ReviewPhotoFragment? = null
    private lateinit var connectivityManager: ConnectivityManager
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reviewphoto)
        // connectivityManager is lateinit and must be assigned here, before onResume registers the
        // network callback with it.
        connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        intent.getStringExtra("album_id")
        // The stored orderId is what the first load below sends. Any retry reuses the value
        // captured in that call.
        orderId = intent.getStringExtra("order_id")
        var fragment = fragment
        // A fragment is built and attached only when none is held. reviewActivity is set before
        // the transaction, and commit only schedules it, so the fragment's view is created after
        // adapter is assigned below and setupGridView can bind it.
        if (fragment == null) {
            fragment = ReviewPhotoFragment()
            fragment.reviewActivity = this
            val transaction = supportFragmentManager.beginTransaction()
            if (fragment.isAdded) {
                transaction.show(fragment)
            } else {
                transaction.add(R.id.content_layout, fragment)
            }
            // If commit throws, for example once state has been saved, the transaction is
            // committed with commitAllowingStateLoss instead.
            runCatching { transaction.commit() }
                .onFailure { transaction.commitAllowingStateLoss() }
        }
        this.fragment = fragment
        adapter = OnlinePhotoAdapter(this)
        // Selection is switched off before any data arrives, so the grid is for viewing only.
        adapter!!.enableSelect(false)
        loadPrintableThumbnails(1, orderId)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.TXT_REVIEW_PHOTOS_TITLE)
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        val id = item.itemId
        // Every branch falls through to return true, so any selected item is reported as consumed.
        if (id == android.R.id.home) {
            onBackPressedV2()
        } else {
            // live chat menu item
            if (id == 10001) {
                startLiveChatActivity(this, getChatParams())
            } else {
                // Items other than home and the live chat entry go to the shared menu handler.
                CommonOperationManager.CommangMenuOperation(this, this, 0, item)
            }
        }
        return true
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Portrait is forced again on every configuration change. An exception from super or the
        // setter is logged rather than thrown.
        runCatching {
            super.onConfigurationChanged(newConfig)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
            .onFailure { LoggerUtil.logException("exception", it) }
    }

    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        ChatUtils.addLiveChatToMenu(menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        setTitle(R.string.TXT_REVIEW_PHOTOS_TITLE)
        // A callback that is still registered is kept as is, so a repeated onResume without an
        // onPause never registers twice.
        if (networkCallback != null) {
            return
        }
        val networkCallback: ConnectivityManager.NetworkCallback = object : ConnectivityManager.NetworkCallback() {
            // Only loss of a network is handled. The fragment's spinner is hidden and a long
            // network-error toast is shown, and any exception is logged.
            override fun onLost(network: Network) {
                runCatching {
                    val fragment1 = fragment
                    if (fragment1 != null) {
                        val progressBar = fragment1.progressBar
                        progressBar?.visibility = View.INVISIBLE
                    }
                    SafeToast.makeText(
                        this@ReviewPhotoActivity,
                        R.string.DLG_TEXT_NETWORK_ERROR,
                        Toast.LENGTH_LONG
                    )
                        .show()
                }
                    .onFailure { MyLog.error(it.toString()) }
            }
        }
        this.networkCallback = networkCallback
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        // The callback fires only for networks that offer internet capability.
        connectivityManager.registerNetworkCallback(request, networkCallback)
    }

    override fun onPause() {
        super.onPause()
        // The callback is unregistered and cleared so the next onResume registers a fresh one.
        val callback = networkCallback
        if (callback != null) {
            connectivityManager.unregisterNetworkCallback(callback)
            networkCallback = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending retry runnables are dropped, so no reload is posted after destruction.
        retryHandler.removeCallbacksAndMessages(null)
        runCatching { FPImageLoader.getInstance().clearMemoryCache() }.onFailure { LoggerUtil.logException(it) }
        fragment?.release()
    }

    fun loadPrintableThumbnails(action: Int, orderId: String?) {
        // The progress bar is set visible only when it is not already visible. The first run turns
        // a visible bar into null, which skips the second.
        fragment?.progressBar?.run {
            if (visibility == View.VISIBLE) null else this
        }?.run {
            visibility = View.VISIBLE
        }
        val method = Preference.urlGetPrintablePhotos()
        val callback: JallaTorAPI.APICallBack = object : JallaTorAPI.APICallBack() {
            override fun handleSuccess(result: JSONObject) {
                Log.i("success - customer.get_printable_thumbnail_photos", result.toString())
                // The list is emptied before each refill. It is then appended to the adapter.
                printableThumbnails.clear()
                result.optJSONArray("list")?.forEachJsonObject(DispatchFunction(this@ReviewPhotoActivity, 27))
                adapter?.run {
                    addAll(printableThumbnails)
                    notifyDataSetChanged()
                }
                fragment?.progressBar?.visibility = View.INVISIBLE
                // Any error dialog left over from an earlier failure is dismissed and its
                // reference dropped.
                dialog?.run { if (isShowing) this else null }?.dismiss()
                dialog = null
            }

            override fun handleError(error: JSONObject?) {
                // Errors without a next_request key, and null errors, are ignored: no dialog and
                // no retry.
                error?.run {
                    if (!has("next_request")) null else this
                }?.run {
                    // next_request is read in seconds. For example, 5 leads to a retry posted 5000
                    // ms later.
                    val nextRequestInterval = optLong("next_request")
                    // A dialog appears only when message is present and non-empty. The previous
                    // dialog is dismissed first, so at most one is showing.
                    if (!isNull("message")) {
                        val msg = optString("message")
                        if (msg.isNotEmpty()) {
                            dialog?.run { if (isShowing) this else null }?.dismiss()
                            dialog = AlertDialog.Builder(this@ReviewPhotoActivity)
                                .setTitle(optString("title"))
                                .setMessage(optString("message"))
                                .setPositiveButton(R.string.TXT_OK, null)
                                .setCancelable(true)
                                .create()
                            dialog!!.show()
                        }
                    }
                    // A zero or negative interval, or a missing number that optLong reads as 0,
                    // schedules no retry.
                    if (nextRequestInterval > 0) {
                        retryHandler.postDelayed({ loadPrintableThumbnails(action, orderId) }, nextRequestInterval * 1000)
                    }
                }
            }
        }
        val instance = JallaTorAPI.getsInstance()
        val queryMap = JallaTorAPI.getMethodNameQueryMap(method)
        val params = HashMap<String, String?>()
        // The session key is added only when one exists.
        JallaTorAPI.addSessionKeyIfHave(params)
        params["order_id"] = orderId
        params["action"] = action.toString()
        JallaTorAPI.postRequest2(queryMap, params, callback)
    }

    /**
     * Cleared and refilled on each successful load.
     */
    val printableThumbnails = ArrayList<Photo>()
    /**
     * Shared with ReviewPhotoFragment, which binds it to its grid in setupGridView.
     */
    var adapter: OnlinePhotoAdapter? = null
    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    /**
     * Bound to the main looper, so delayed retries run on the UI thread.
     */
    private val retryHandler = Handler(Looper.getMainLooper())
    override fun getChatParams(): LiveChatParams {
        return LiveChatParams(
            "OrderPreviewPage",
            Localize.getString(R.string.TXT_SELECT_SIZE_TITLE)
        )
    }

    /**
     * The private setter means only this activity replaces the dialog. Other code can only read
     * it.
     */
    var dialog: AlertDialog? = null
        private set
    var orderId: String? = null
        private set
}
