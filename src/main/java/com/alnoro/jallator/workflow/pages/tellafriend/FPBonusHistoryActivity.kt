/*
 * Loads the signed-in account's bonus history from the server and shows it as a list with active
 * entries first, then an expired section header row, then expired entries. onCreate shows a
 * progress dialog and posts the email with the session parameters. The success callback splits the
 * returned "historyList" into active and expired arrays and hands both to BonusHistoryListAdapter.
 * The adapter maps each list position onto one of those arrays or the header row. Either callback
 * dismisses the dialog, and an empty result replaces the list with the empty-state view.
 */
package com.alnoro.jallator.workflow.pages.tellafriend

import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBar

import com.alnoro.jallator.FBYActivity
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.info.Preference
import com.alnoro.jallator.utilities.networking.JallaTorAPI
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil
import com.alnoro.wrenda.commonlibrary.view.SafeToast
import com.zalrolix.fpie.R
import com.zalrolix.utils.ChatUtils

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class FPBonusHistoryActivity : FBYActivity() {
    /**
     * Set once in onCreate and read from the request callback. It is nullable, so every use is
     * null-checked.
     */
    private var historyListView: ListView? = null
    private var adapter: BonusHistoryListAdapter? = null
    private var emptyView: View? = null

    /**
     * Supplies the page key and title for live chat; onOptionsItemSelected passes the result to
     * startLiveChatActivity.
     */
    public override fun getChatParams(): LiveChatParams {
        val title: String = getString(R.string.TXT_HISTORY)
        return LiveChatParams("bounsHistoryPage", title)
    }

    /**
     * Portrait is forced again after every configuration change. Any exception is logged and not
     * rethrown, so the activity keeps running.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        try {
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
            LoggerUtil.logException(e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fp_activity_bonus_history)
        val actionBar: ActionBar? = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
        setTitle(R.string.TXT_HISTORY)
        historyListView = findViewById<ListView?>(R.id.account_bonus_history_ListView)
        emptyView = findViewById(R.id.layout_empty)
        // The dialog stays up until handleError or handleSuccess calls dismissProgressLoadDialog.
        showProgressDialog(
            Localize.getString(R.string.TXT_GETTING_HISTORY),
            Localize.getString(R.string.TXT_GETTING_HISTORY_MSG),
            false
        )
        JallaTorAPI.getsInstance()
        val email = Account.getEmail()
        val methodNameQueryMap = JallaTorAPI.getMethodNameQueryMap(Preference.urlBonusHistory())
        val params = HashMap<String, String>()
        JallaTorAPI.addSessionKeyIfHave(params)
        params.put("email", email)
        JallaTorAPI.postRequest2(methodNameQueryMap, params,
            object : JallaTorAPI.APICallBack() {
                // optString yields an empty string when "message" is absent, so the toast can
                // appear blank.
                override fun handleError(result: JSONObject) {
                    dismissProgressLoadDialog()
                    val msg = result.optString("message")
                    SafeToast.makeText(this@FPBonusHistoryActivity, msg, Toast.LENGTH_SHORT).show()
                }

                override fun handleSuccess(responseJSON: JSONObject?) {
                    dismissProgressLoadDialog()
                    // historyArray stays null when the response is null or has no "historyList".
                    // In that case only the dialog is dismissed: no adapter is set and the empty
                    // view is not shown.
                    var historyArray: JSONArray? = null
                    if (responseJSON != null) {
                        historyArray = responseJSON.optJSONArray("historyList")
                    }
                    if (historyArray != null) {
                        val activeHistoryArray: JSONArray = JSONArray()
                        val expiredHistoryArray: JSONArray = JSONArray()
                        val count: Int? = historyArray.length()
                        for (i in 0..<count!!) {
                            try {
                                val item = historyArray.getJSONObject(i)
                                // Entries with "raw" are sorted by raw.expired, which defaults to
                                // false, so they count as active unless flagged. Entries without
                                // "raw" are kept as active only if they carry "description"; all
                                // others are dropped. Example: [{raw:{expired:true}}, {raw:{}},
                                // {description:"x"}, {}] gives 2 active, 1 expired and 1 dropped.
                                if (item.has("raw")) {
                                    val raw = item.getJSONObject("raw")
                                    val expired = JSONUtil.optBoolean(raw, "expired", false)
                                    if (expired) {
                                        expiredHistoryArray.put(item)
                                    } else {
                                        activeHistoryArray.put(item)
                                    }
                                } else {
                                    if (item.has("description")) {
                                        activeHistoryArray.put(item)
                                    }
                                }
                            } catch (e: JSONException) {
                                // A malformed entry is skipped and the loop continues with the
                                // next index.
                                LoggerUtil.logException("exception", e)
                            }
                        }

                        // Setup the ListView
                        adapter = BonusHistoryListAdapter()
                        // context and inflater must be set before setAdapter, because getView
                        // dereferences both.
                        adapter!!.context = this@FPBonusHistoryActivity
                        adapter!!.inflater = LayoutInflater.from(this@FPBonusHistoryActivity)
                        adapter!!.activeItems = activeHistoryArray
                        adapter!!.expiredItems = expiredHistoryArray
                        if (historyListView != null) {
                            historyListView!!.setAdapter(adapter)
                        }

                        // There are no items
                        if (0 == activeHistoryArray.length() && 0 == expiredHistoryArray.length()) {
                            if (historyListView != null) {
                                historyListView!!.setVisibility(View.GONE)
                            }
                            if (emptyView != null) {
                                emptyView!!.setVisibility(View.VISIBLE)
                            }
                        }
                    }
                }
            })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The live chat entry is added before the superclass builds the rest of the menu.
        ChatUtils.addLiveChatToMenu(menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Home closes the page and id 10001 opens live chat. True is returned for every item, so no
     * item reaches the superclass handler.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id: Int = item.itemId
        if (id == android.R.id.home) {
            finish()
        } else if (id == 10001) {
            startLiveChatActivity(this, getChatParams())
        }
        return true
    }

    /**
     * Rows are laid out as positions 0..a-1 for active items, a for the expired header, and
     * a+1..a+e for expired items, where a and e are the two array lengths.
     */
    class BonusHistoryListAdapter : BaseAdapter {
        var activeItems: JSONArray? = null
        var expiredItems: JSONArray? = null
        var inflater: LayoutInflater? = null

        constructor()

        lateinit var context: Activity

        /**
         * One extra row is counted for the header whenever any item exists. Example: 3 active and
         * 2 expired give 6; 3 active and 0 expired give 4, so the header still appears; 0 and 0
         * give 0, so no lone header appears.
         */
        override fun getCount(): Int {
            val activeCount: Int = if (null != activeItems) activeItems!!.length() else 0
            val expiredCount: Int = if (null != expiredItems) expiredItems!!.length() else 0
            var count: Int = activeCount + expiredCount
            if (0 != count) {
                count = count + 1
            }
            return count
        }

        /**
         * Returns the boxed position, not the JSON entry.
         */
        override fun getItem(position: Int): Any {
            return (position)
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * A new cell is inflated and bound for every row, since row heights and styling differ by
         * position. A recycled convertView is not reused.
         */
        @SuppressLint("ResourceAsColor")
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var convertView: View? = null
            if (null == convertView) {
                convertView = inflater!!.inflate(R.layout.account_order_history_cell, parent, false)
                try {
                    var activeCount: Int? = 0
                    if (null != activeItems) {
                        activeCount = activeItems!!.length()
                    }
                    var item: JSONObject
                    if (activeCount!! > position) {
                        // Current active items
                        var layoutParams: ViewGroup.LayoutParams? = convertView.getLayoutParams()
                        // Active rows are made 16dp taller than the cell's layout height.
                        layoutParams!!.height += DeviceUtil.dp2px(16f)
                        convertView.setLayoutParams(layoutParams)
                        item = activeItems!!.getJSONObject(position)
                    } else if (position == activeCount) {
                        // Expired item header. For example: a Expired title item
                        val historyTime: TextView? = convertView.findViewById<TextView?>(R.id.order_history_time)
                        historyTime!!.text = ""
                        val historyDesp: TextView? = convertView.findViewById<TextView?>(R.id.order_history_orderid)
                        historyDesp!!.setText(R.string.TXT_EXPIRED_TABLE_SECTION)
                        convertView.setBackgroundColor(context.resources.getColor(R.color.bg_gray, null))
                        val layoutParams = convertView.getLayoutParams()
                        layoutParams.height -= DeviceUtil.dp2px(10f)
                        convertView.setLayoutParams(layoutParams)
                        return convertView!!
                    } else {
                        // For expired items
                        var layoutParams: ViewGroup.LayoutParams? = convertView.getLayoutParams()
                        // Expired rows grow 22dp only when Localize.isUS() is false.
                        if (!Localize.isUS()) {
                            layoutParams!!.height += DeviceUtil.dp2px(22f)
                        }
                        convertView.setLayoutParams(layoutParams)
                        // Subtracting one skips the header row. Example: with 3 active items,
                        // position 5 maps to expired index 1.
                        item = expiredItems!!.getJSONObject(position - activeCount - 1)
                    }
                    var raw: JSONObject? = null
                    if (item.has("raw")) {
                        raw = item.get("raw") as JSONObject
                    }
                    // text stays empty when "raw" is missing or its type or target matches none of
                    // the cases below.
                    var text: String = ""
                    if (null != raw) {
                        // Each recognized type formats its localized template with raw "number".
                        // getString throws JSONException when "type", "target" or "number" is
                        // missing.
                        if (raw.getString("type").equals("INVITE", ignoreCase = true)) {
                            text = String.format(Localize.getString(R.string.TXT_INVITE), raw.getString("number"))
                        } else if (raw.getString("type").equals("SHARE", ignoreCase = true)) {
                            if (raw.getString("target").equals("FACEBOOK", ignoreCase = true)) {
                                text = String.format(Localize.getString(R.string.TXT_SHARE_FACEBOOK), raw.getString("number"))
                            } else if (raw.getString("target").equals("TWITTER", ignoreCase = true)) {
                                text = String.format(Localize.getString(R.string.TXT_SHARE_TWITTER), raw.getString("number"))
                            } else if (raw.getString("target").equals("GOOGLE+", ignoreCase = true)) {
                                text = String.format(Localize.getString(R.string.TXT_SHARE_GOOGLEPLUS), raw.getString("number"))
                            }
                        } else if (raw.getString("type").equals("REGISTRY", ignoreCase = true)) {
                            text = String.format(Localize.getString(R.string.TXT_REG), raw.getString("number"))
                        } else if (raw.getString("type").equals("USED", ignoreCase = true)) {
                            text = String.format(Localize.getString(R.string.TXT_USED), raw.getString("number"))
                        }
                    }
                    val historyDate: TextView? = convertView.findViewById<TextView?>(R.id.order_history_time)
                    // The date is wrapped in parentheses, so a missing date shows as "()".
                    historyDate!!.text = "(" + item.optString("date") + ")"
                    val historyDetail: TextView? = convertView.findViewById<TextView?>(R.id.order_history_orderid)
                    // Raw-based text is shown on the "invite_earn" baseline or outside the US and
                    // UK. Otherwise the server's "description" is shown. Example: a UK user who is
                    // not on the baseline sees the description.
                    if (Account.isVariationBaseline("invite_earn") || (!Localize.isUS() && !Localize.isUK())) {
                        historyDetail!!.text = text
                    } else {
                        historyDetail!!.text = item.optString("description")
                    }
                } catch (e: JSONException) {
                    // The row is still returned, with whatever fields were bound before the
                    // exception.
                    LoggerUtil.logException("exception", e)
                }
            }
            return convertView!!
        }
    }
}
