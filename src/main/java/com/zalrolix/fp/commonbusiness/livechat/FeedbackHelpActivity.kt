/*
 * Shows a help screen with two tappable rows, FAQs and contact us, built in code inside
 * list_container with a thin divider between them. The caller's LiveChatParams travel in a nested
 * bundle. They are read in onCreate, refreshed in onNewIntent and kept on the public
 * liveChatParams field, which FeedbackChatConfigureCallback reads when it opens chat or email.
 * Each lifecycle override wraps its super call in matching start and stop trace calls.
 */
package com.zalrolix.fp.commonbusiness.livechat

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.exp.overrideTransitionOpen
import com.zalrolix.fpie.R

class FeedbackHelpActivity : BaseActivity() {

    override fun release() {
    }

    companion object {
        @JvmStatic
        fun showFeedbackHelpActivity(activity: Activity, liveChatParams: LiveChatParams?) {
            val intent = Intent(activity, FeedbackHelpActivity::class.java)
            val bundle = Bundle()
            // These keys must match the ones read back in onCreate and onNewIntent; a null params
            // value is stored as null and comes back as null.
            bundle.putParcelable("liveChatParams", liveChatParams)
            intent.putExtra("chatParamsBundle", bundle)
            activity.startActivity(intent)
            // Applied right after startActivity so the screen opens with no_animation.
            activity.overrideTransitionOpen(R.anim.no_animation, R.anim.no_animation)
        }
    }

    /**
     * Set from the launch intent; this is separate from getChatParams, which always returns fixed
     * Help params.
     */
    var liveChatParams: LiveChatParams? = null

    override fun getChatParams(): LiveChatParams {
        return LiveChatParams("Help", getString(R.string.TXT_HELP))
    }

    override fun getmToolbar(): Toolbar {
        return findViewById<View?>(R.id.toolbar) as Toolbar
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace(savedInstanceState)
        super.onCreate(savedInstanceState)
        // The layout must be set before any findViewById below; the !! calls throw if the toolbar,
        // list_container or row ids are missing.
        setContentView(R.layout.activity_feedback_help)
        recoverHomeAsUp()
        liveChatParams = intent.getBundleExtra("chatParamsBundle")?.getParcelable("liveChatParams")

        val toolbar: Toolbar = findViewById(R.id.toolbar)!!
        setSupportActionBar(toolbar)
        toolbar.setTitle(R.string.TXT_HELP)

        val listContainer = findViewById<LinearLayout>(R.id.list_container)!!
        val inflater = LayoutInflater.from(this)

        // space
        val space = TextView(this)
        space.height = DeviceUtil.dp2px(1f)
        space.setBackgroundColor(ContextCompat.getColor(this, R.color.contact_us_border))

        // faq
        val faqItem = inflater.inflate(R.layout.help_us_item, listContainer, false)
        val questionIcon: ImageView = faqItem.findViewById(R.id.contactUsQuestionIcon)!!
        questionIcon.setImageResource(R.drawable.ic_drawer_help_faqs)
        var drawable = questionIcon.drawable
        val csl = ContextCompat.getColorStateList(this, R.color.colorPrimary)
        // wrap may return a different wrapper object, so the tinted result is set back on the
        // ImageView for the tint to show.
        drawable = DrawableCompat.wrap(drawable)
        DrawableCompat.setTintList(drawable, csl)
        questionIcon.setImageDrawable(drawable)
        val questionText = faqItem.findViewById<TextView>(R.id.contactUsQuestionText)!!
        questionText.setText(R.string.FAQs)
        // Each row gets a HelpOptionClickListener with its own index: 0 here and 1 for the contact
        // row.
        faqItem.setOnClickListener(HelpOptionClickListener(this, 0))
        faqItem.setBackgroundResource(R.drawable.btn_default_holo_light_gray_top)

        // contact us
        val chatItem = inflater.inflate(R.layout.help_us_item, listContainer, false)
        val chatIcon: ImageView = chatItem.findViewById(R.id.contactUsQuestionIcon)!!
        chatIcon.setImageResource(R.drawable.ic_chat_help)
        var chatDrawable = chatIcon.drawable
        val chatCsl = ContextCompat.getColorStateList(this, R.color.colorPrimary)
        chatDrawable = DrawableCompat.wrap(chatDrawable)
        DrawableCompat.setTintList(chatDrawable, chatCsl)
        chatIcon.setImageDrawable(chatDrawable)
        val chatText = chatItem.findViewById<TextView>(R.id.contactUsQuestionText)!!
        chatText.setText(R.string.contact_us)
        chatItem.setBackgroundResource(R.drawable.btn_default_holo_light_gray_bottom)
        chatItem.setOnClickListener(HelpOptionClickListener(this, 1))

        // Added in display order: FAQs, the 1dp divider, then contact us.
        listContainer.addView(faqItem)
        listContainer.addView(space)
        listContainer.addView(chatItem)
        stopOnCreateTrace()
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

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only the field is updated and the rows are not rebuilt; later chat or email openings
        // read the new value.
        liveChatParams = intent.getBundleExtra("chatParamsBundle")?.getParcelable("liveChatParams")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up button is routed to onBackPressedV2 and reported as handled.
        if (item.itemId == android.R.id.home) {
            onBackPressedV2()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
