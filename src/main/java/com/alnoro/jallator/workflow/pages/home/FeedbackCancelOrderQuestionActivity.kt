/*
 * Shows the cancellation reasons for an order and acts on the one the user taps. onCreate reads
 * orderId, cancelType and the cancel_order_v2 flag from the intent. It takes the reasons from
 * Price.cancelReasons, or builds a default JSON list from two parallel arrays, and inflates one
 * row per reason, with the reason JSON as the row's tag. QuestionItemClickListener reads that tag:
 * a reason with msg 1 opens FeedbackCancelOrderDetailQuestionActivity with the same extras, id "0"
 * just goes back, and any other id submits the cancellation. The title chosen in onCreate is also
 * the live chat context, so getChatParams throws if it runs before onCreate.
 */
package com.alnoro.jallator.workflow.pages.home

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alnoro.jallator.FBYActivity
import com.alnoro.jallator.info.Price
import com.alnoro.jallator.tools.SelfServiceUtil
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.cancelorder.CancelOrderHelper
import com.zalrolix.cancelorder.CancelOrderTranslateHelp
import com.zalrolix.exp.overrideTransitionOpen
import com.zalrolix.fpie.R
import com.zalrolix.utils.ChatUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class FeedbackCancelOrderQuestionActivity : FBYActivity() {
    @JvmField
    var orderId: String? = null
    @JvmField
    var cancelType: String? = null
    @JvmField
    var cancelOrderV2 = false
    @JvmField
    var title: String? = null

    override fun getChatParams(): LiveChatParams {
        return LiveChatParams("CancellationReason", title!!)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // The trace brackets the whole creation: started before super.onCreate and stopped as the
        // last step.
        startOnCreateTrace(savedInstanceState)

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_feedbackquestiontemp)

        val ab = supportActionBar

        title = CancelOrderTranslateHelp.reasonTitle
        // A missing or empty translated title falls back to the string resource.
        if (title == null || title!!.isEmpty()) {
            title = getString(R.string.CANCEL_ORDER_QUESTION_TITLE)
        }
        if (ab != null) { //show back button
            ab.setDisplayHomeAsUpEnabled(true)
            // The title is set on screen only when an action bar exists, but it is kept in the
            // field either way for live chat.
            setTitle(title)
        }

        val intent = intent
        if (intent != null) {
            orderId = intent.getStringExtra("orderId")
            cancelType = intent.getStringExtra("cancelType")

            // Defaults to false, which sends the submission through SelfServiceUtil instead of
            // CancelOrderHelper.
            cancelOrderV2 = intent.getBooleanExtra("cancel_order_v2", false)
        }
        // find the content which should display the localized contents
        val contactUsTitle = findViewById<TextView>(R.id.contactUsQuestionTitle)
        contactUsTitle.isAllCaps = false
        contactUsTitle.gravity = Gravity.CENTER

        var subTitle = CancelOrderTranslateHelp.reasonMsg
        // Only an empty subtitle is replaced by the resource string; a null one is passed to the
        // TextView as it is.
        if (subTitle != null && subTitle.isEmpty()) {
            subTitle = getString(R.string.CANCEL_ORDER_QUESTION_SUBTITLE)
        }
        contactUsTitle.text = subTitle
        val questionContainer = findViewById<LinearLayout>(R.id.contactUsQuestionContainer)

        var reasons = Price.cancelReasons
        if (reasons == null) {
            reasons = JSONArray()
            try {
                // captionResIds and reasonIds are read by the same index, so they must keep the
                // same length and order. Example: i = 0 pairs id "0" with the NOT_CANCEL caption,
                // and i = 4 pairs "205" with the CANCEL caption and msg 1. That makes the last
                // default the only one that leads to the detail question screen.
                for (i in captionResIds.indices) {
                    val reason = JSONObject()
                    reason.put("id", reasonIds[i])
                    reason.put("caption", resources.getString(captionResIds[i]))
                    reason.put("msg", if (i == captionResIds.size - 1) 1 else 0)
                    reasons.put(reason)
                }
            } catch (e: JSONException) {
                // After a JSON error, the entries added so far are still shown.
                LoggerUtil.logException("exception", e)
            }
        }

        for (i in 0 until reasons.length()) {
            val reason = reasons.optJSONObject(i)
            val questionItem =
                View.inflate(this, R.layout.contact_us_item, null) as LinearLayout
            if (questionItem != null) {
                // The tag carries the reason JSON to QuestionItemClickListener.
                questionItem.tag = reason
                questionItem.setOnClickListener(QuestionItemClickListener())

                var localizedCaption: String? = null

                val localizedCaptions = reason.optJSONObject("caption_v2")

                if (localizedCaptions != null) {
                    // When caption_v2 has no entry for the current localeKey, optString returns an
                    // empty string, and the plain caption is used instead.
                    localizedCaption =
                        localizedCaptions.optString(CancelOrderTranslateHelp.localeKey)
                    if (localizedCaption != null && localizedCaption.isEmpty()) localizedCaption =
                        reason.optString(
                            "caption"
                        )
                } else {
                    localizedCaption = reason.optString("caption")
                }

                val iconView =
                    questionItem.findViewById<View>(R.id.contactUsQuestionIcon) as ImageView
                iconView.visibility = View.GONE
                val textView =
                    questionItem.findViewById<View>(R.id.contactUsQuestionText) as TextView
                textView.text = localizedCaption
                // The icon is hidden just above, so the text always gets a 15dp left inset.
                if (iconView.visibility == View.GONE) {
                    textView.setPadding(DeviceUtil.dp2px(15f), 0, 0, 0)
                }
                questionContainer.addView(questionItem)
                // The first row gets the top background and a divider after it, the last row gets
                // the bottom background and no divider, and the middle rows get a divider after
                // them. Example with 5 reasons: dividers follow rows 0 to 3, none follows row 4. A
                // single reason takes the first-row branch.
                if (i == 0) {
                    questionItem.setBackgroundResource(R.drawable.btn_default_holo_light_gray_top)
                    val view = TextView(this)
                    view.height = DeviceUtil.dp2px(1f)
                    view.setBackgroundColor(
                        ContextCompat.getColor(
                            this,
                            R.color.contact_us_border
                        )
                    )
                    questionContainer.addView(view)
                } else if (i == reasons.length() - 1) {
                    questionItem.setBackgroundResource(R.drawable.btn_default_holo_light_gray_bottom)
                } else {
                    val view = TextView(this)
                    view.height = DeviceUtil.dp2px(1f)
                    view.setBackgroundColor(
                        ContextCompat.getColor(
                            this,
                            R.color.contact_us_border
                        )
                    )
                    questionContainer.addView(view)
                }
            }
        }

        stopOnCreateTrace()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Throws if the menu is null.
        ChatUtils.addLiveChatToMenu(menu!!)

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            super.onBackPressedV2()
        } else if (item.itemId == 10001) {
            // The item with id 10001 starts live chat with the cancellation-reason context from
            // getChatParams.
            startLiveChatActivity(this, getChatParams())
        }

        // The superclass still handles every item, including the ones handled above.
        return super.onOptionsItemSelected(item)
    }

    public override fun onResume() {
        startOnResumeTrace()

        super.onResume()

        stopOnResumeTrace()
    }

    public override fun onStart() {
        startOnStartTrace()

        super.onStart()

        stopOnStartTrace()
    }

    @JvmField
    val captionResIds = intArrayOf(R.string.CANCEL_ORDER_QUESTION_NOT_CANCEL, R.string.CANCEL_ORDER_QUESTION_ADD_OR_REMOVE, R.string.CANCEL_ORDER_QUESTION_FASTER, R.string.CANCEL_ORDER_QUESTION_NOT_MEAN, R.string.CANCEL_ORDER_QUESTION_CANCEL)

    /**
     * Id "0" is the choice to keep the order, which just closes this screen.
     */
    @JvmField
    val reasonIds = arrayOf("0", "202", "203", "204", "205") // 0 means: don't cancel order

    inner class QuestionItemClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // A row without a reason tag ignores the click.
            val reason = v.tag as JSONObject?
            if (reason == null) return
            val reasonId = reason.optString("id")
            val msgReason = reason.optInt("msg")

            if (msgReason == 1) { // ask another question
                val intent = Intent(
                    this@FeedbackCancelOrderQuestionActivity,
                    FeedbackCancelOrderDetailQuestionActivity::class.java
                )
                // These extras are forwarded, so the follow-up screen can finish the same
                // cancellation.
                intent.putExtra("orderId", orderId)
                intent.putExtra("cancelType", cancelType)
                intent.putExtra("reason", reasonId)
                intent.putExtra("cancel_order_v2", cancelOrderV2)
                // The transition is set before startActivity, so the new screen slides in from the
                // right.
                this@FeedbackCancelOrderQuestionActivity.overrideTransitionOpen(
                    R.anim.slide_in_right,
                    R.anim.no_animation
                )
                this@FeedbackCancelOrderQuestionActivity.startActivity(intent)
            } else {
                if ("0" == reasonId) { // cancel to not do it
                    this@FeedbackCancelOrderQuestionActivity.onBackPressedV2()
                } else { // submit order cancellation
                    if (cancelOrderV2) {

                        // These CancelOrderHelper fields are shared static state, set just before
                        // getCancelMode is called with this activity.
                        CancelOrderHelper.productCode = reasonId
                        CancelOrderHelper.locale = ""

                        CancelOrderHelper.getCancelMode(this@FeedbackCancelOrderQuestionActivity)
                    } else {
                        // orderId!! throws if the intent had no orderId; cancelType may be passed
                        // as null.
                        SelfServiceUtil.instance.cancelOrder(
                            this@FeedbackCancelOrderQuestionActivity,
                            orderId!!,
                            reasonId,
                            "",
                            cancelType
                        )
                    }
                }
            }
        }
    }
}
