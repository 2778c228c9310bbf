/*
 * Builds a contact-us screen with five tappable question rows and a config-driven banner, then
 * routes each tap to a sign-in, order-history, feedback or live-chat screen. newInstance stores a
 * LiveChatParams in the arguments, and onCreateView reads it back while inflating the rows. Each
 * row gets its label and icon by index and a QuestionItemClickListener holding that same index, so
 * questionTexts, questionIcons and the index checks in onClick must stay in step. onResume
 * re-binds the banner from AppConfigManager each time the fragment returns. onConfigurationChanged
 * rewrites two row labels in place and relies on the exact child order that onCreateView produces.
 */
package com.alnoro.jallator.workflow.pages.home

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alnoro.jallator.FBYBaseFragment
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.info.Price
import com.alnoro.jallator.workflow.pages.account.OrderHistoryActivity
import com.alnoro.jallator.workflow.pages.login.SignInActivity
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.model.FeedbackEmailParams
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.view.LiveText
import com.zalrolix.config.AppConfigManager
import com.zalrolix.exp.overrideTransitionOpen
import com.zalrolix.fp.commonbusiness.livechat.FeedbackInitScreenActivity
import com.zalrolix.fpie.R
import org.json.JSONException
import org.json.JSONObject

class FeedbackQuestionTempFragment : FBYBaseFragment() {
    /**
     * Looked up from the inflated layout in onCreateView and re-bound on every onResume; the safe
     * call there covers a layout without that view.
     */
    var bannerView: LiveText? = null
    /**
     * Filled in onCreateView, so reading it earlier throws; entry i becomes row i's label and tag,
     * and its position also picks the icon and the click action.
     */
    lateinit var questionTexts: Array<String?>
    /**
     * Parallel to questionTexts: icon i is shown on row i, so both arrays need five entries in the
     * same order.
     */
    val questionIcons = intArrayOf(
        R.drawable.icon_change_order,
        R.drawable.icon_late_order,
        R.drawable.icon_order_problem,
        R.drawable.icon_app_problem,
        R.drawable.icon_suggestion
    )
    /**
     * Read from the arguments and later given feedbackEmailParams in onClick before being passed
     * to the next screen, so that screen sees the chosen priority and subject.
     */
    var liveChatParams: LiveChatParams? = null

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
        val arg = arguments
        // Arguments must be set before the view is created, as newInstance does; without them the
        // !! throws.
        liveChatParams = arg!!.getParcelable("liveChatParams")
        questionTexts = arrayOf(
            activity!!.resources.getString(R.string.CONTACT_US_CHANGE_ORDER),
            activity!!.resources.getString(R.string.CONTACT_US_ORDER_LATE),
            activity!!.resources.getString(R.string.CONTACT_US_PHOTO_BOOK_PROBLEM),
            activity!!.resources.getString(R.string.CONTACT_US_APP_PROBLEM),
            activity!!.resources.getString(R.string.CONTACT_US_HAVE_SUGGESTION)
        )
        val v = inflater.inflate(R.layout.fragment_feedbackquestiontemp, container, false)
        bannerView = v.findViewById(R.id.liveText)
        val headerTv = v.findViewById<TextView>(R.id.contactUsQuestionTitle)
        // For the PL locale the title keeps its own casing and is centred both ways.
        if (headerTv != null && Localize.isPL()) {
            headerTv.isAllCaps = false
            headerTv.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        }
        val itemContainer = v.findViewById<LinearLayout>(R.id.contactUsQuestionContainer)
        if (itemContainer != null) {
            // Rows and dividers are added in turn, so with five texts the children are item0,
            // divider, item1, divider, item2, divider, item3, divider, item4: item2 sits at child
            // 4 and item3 at child 6.
            for (i in questionTexts.indices) {
                var item = View.inflate(activity, R.layout.contact_us_item, null) as LinearLayout?
                if (item != null) {
                    item.tag = questionTexts[i]
                    val clickListener = QuestionItemClickListener(i)
                    item.setOnClickListener(clickListener)
                    val iconImageView = item.findViewById<ImageView>(R.id.contactUsQuestionIcon)
                    iconImageView.setImageResource(questionIcons[i])
                    val textView = item.findViewById<TextView>(R.id.contactUsQuestionText)
                    textView.text = item.tag.toString()
                    item.contentDescription = item.tag.toString()
                    itemContainer.addView(item)
                    // The first row gets the rounded top background and the last the rounded
                    // bottom one; every row except the last is followed by a divider.
                    if (i == 0) {
                        item.setBackgroundResource(R.drawable.btn_default_holo_light_gray_top)
                        addDivider(itemContainer)
                    } else if (i == questionTexts.size - 1) {
                        item.setBackgroundResource(R.drawable.btn_default_holo_light_gray_bottom)
                    } else {
                        addDivider(itemContainer)
                    }
                }
            }
        }
        stopOnCreateViewTrace()
        return v
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        bannerView?.run {
            val config = AppConfigManager.instance.bannerOnContactPage
            if (config != null) {
                // The banner is shown only when the config string parses as JSON; a JSONException
                // is logged and falls through to hiding it.
                try {
                    bindBanner(JSONObject(config), "emergency_banner", false)
                    visibility = View.VISIBLE
                    // Leaves the run block early so the GONE below is skipped once the banner has
                    // been bound.
                    return@run
                } catch (e: JSONException) {
                    LoggerUtil.logException("exception", e)
                }
            }
            visibility = View.GONE
        }
        stopOnResumeTrace()
    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        stopOnStartTrace()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startOnViewCreatedTrace(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)
        stopOnViewCreatedTrace()
    }

    /**
     * Adds a 1dp-high TextView filled with the border colour as a row separator; it needs an
     * attached activity for the colour lookup.
     */
    fun addDivider(itemContainer: LinearLayout) {
        val divider = TextView(activity)
        divider.height = DeviceUtil.dp2px(1f)
        divider.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.contact_us_border))
        itemContainer.addView(divider)
    }

    /**
     * Each row gets its own listener, and questionIndex is the row's position in questionTexts and
     * decides where the tap goes.
     */
    inner class QuestionItemClickListener(val questionIndex: Int) :
        View.OnClickListener {

        override fun onClick(view: View?) {
            // A tap that arrives after the fragment is detached does nothing.
            val activity = this@FeedbackQuestionTempFragment.activity ?: return
            // Row 0 opens FeedbackQuestionTempActivity for a logged-in user; otherwise sign-in
            // starts with that activity's name, presumably so it can continue there afterwards.
            if (questionIndex == 0) {
                if (Account.hasLogin()) {
                    val intent = Intent(activity, FeedbackQuestionTempActivity::class.java)
                    activity.startActivity(intent)
                    activity.overrideTransitionOpen(
                        R.anim.fade_in,
                        R.anim.no_animation
                    )
                } else {
                    SignInActivity.startSignIn(
                        1,
                        "FeedbackQuestionTempActivity",
                        activity
                    )
                }
            } else if (questionIndex == 1) {
                // Row 1 opens order history with the "reprint" state preselected and marked as
                // coming from contact us; signed-out users are sent to sign-in first.
                if (Account.hasLogin()) {
                    val orderIntent = Intent(activity, OrderHistoryActivity::class.java)
                    orderIntent.addCategory(Intent.CATEGORY_DEFAULT)
                    orderIntent.putExtra("select_order_state", "reprint")
                    orderIntent.putExtra("from_where", "from_contact_us")
                    startActivity(orderIntent)
                    activity.overrideTransitionOpen(
                        R.anim.slide_in_right,
                        R.anim.no_animation
                    )
                } else {
                    SignInActivity.startSignIn(
                        1,
                        "OrderHistoryActivity",
                        activity
                    )
                }
            } else {
                // Rows 2 to 4 land here: row 2 gets priority High, row 3 Urgent and row 4 Low,
                // each with its own subject; the tag stays empty and is not set.
                var priority = ""
                var subject = ""
                var tag = ""
                when (questionIndex) {
                    1 -> {
                        tag = "WISMO"
                    }

                    2 -> {
                        priority = "High"
                        subject = "Order Problem"
                    }

                    3 -> {
                        priority = "Urgent"
                        subject = "App Problem"
                    }

                    4 -> {
                        priority = "Low"
                        subject = "Suggestion"
                    }
                }
                val param = FeedbackEmailParams()
                param.priority = priority
                param.subject = subject
                if (!TextUtils.isEmpty(tag)) {
                    param.tag = tag
                }
                // liveChatParams must be non-null on this path, since the !! throws otherwise.
                liveChatParams!!.feedbackEmailParams = param
                val logIntent = Intent()
                // Only a signed-out user on row 2 goes through SignInActivity, carrying
                // liveChatParams in a bundle; ForwardPage names the screen to open after sign-in,
                // chosen by the same live-chat test as the branch below.
                if (!Account.hasLogin() && questionIndex == 2) {
                    val bundle = Bundle()
                    bundle.putParcelable("liveChatParams", liveChatParams)
                    logIntent.putExtra("chatParamsBundle", bundle)
                    logIntent.setClass(activity, SignInActivity::class.java)
                    if (Price.liveChatEnabled && !liveChatParams!!.isPopupFromLiveHelp) {
                        logIntent.putExtra("ForwardPage", "FeedbackInitScreenActivity")
                    } else {
                        logIntent.putExtra("ForwardPage", "FeedbackQuestionActivity")
                    }
                    logIntent.putExtra("SelectPage", 1)
                    activity.startActivity(logIntent)
                    activity.overrideTransitionOpen(
                        R.anim.fade_in,
                        R.anim.no_animation
                    )
                } else {
                    // The live-chat init screen is used only when live chat is enabled and the
                    // params did not come from the live-help popup; otherwise the plain feedback
                    // question screen opens.
                    if (Price.liveChatEnabled && !liveChatParams!!.isPopupFromLiveHelp) {
                        FeedbackInitScreenActivity.showFeedbackInitScreenActivity(
                            activity,
                            liveChatParams
                        )
                    } else {
                        FeedbackQuestionActivity.showFeedbackQuestionActivity(
                            activity,
                            liveChatParams
                        )
                    }
                }
            }
        }

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Does nothing when the view is gone; any failure in the child lookups or casts below is
        // caught and logged.
        val mView = view
        if (mView != null) {
            try {
                val itemContainer =
                    mView.findViewById<LinearLayout>(R.id.contactUsQuestionContainer)
                // In landscape, line breaks in the labels of rows 2 and 3 (children 4 and 6)
                // become spaces, and portrait restores the original texts.
                if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    (itemContainer.getChildAt(4)
                        .findViewById<View>(R.id.contactUsQuestionText) as TextView).text =
                        questionTexts[2]!!.replace("\n", " ")
                    (itemContainer.getChildAt(6)
                        .findViewById<View>(R.id.contactUsQuestionText) as TextView).text =
                        questionTexts[3]!!.replace("\n", " ")
                }
                if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    (itemContainer.getChildAt(4)
                        .findViewById<View>(R.id.contactUsQuestionText) as TextView).text =
                        questionTexts[2]
                    (itemContainer.getChildAt(6)
                        .findViewById<View>(R.id.contactUsQuestionText) as TextView).text =
                        questionTexts[3]
                }
            } catch (e: Exception) {
                LoggerUtil.logException("exception", e)
            }
        }
    }

    override fun release() {}

    companion object {
        @JvmStatic
        fun newInstance(liveChatParams: LiveChatParams?): FeedbackQuestionTempFragment {
            val theFragment = FeedbackQuestionTempFragment()
            val bundle = Bundle()
            bundle.putParcelable("liveChatParams", liveChatParams)
            theFragment.arguments = bundle
            return theFragment
        }
    }
}
