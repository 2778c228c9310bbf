/*
 * Runs a two-step caption editor whose activity swaps an edit fragment and a preview fragment in
 * one container by hiding every fragment and then showing or adding the target. Before launch,
 * callers use setCaptionAddedCallback to store a callback and caption UI settings in companion
 * fields, and then call startLivePreview. onCreate derives the line count, font size calculator
 * and text size from the screen width and stores them in the companion object, where
 * PreviewCaptionFragment reads them. Leaving the preview with Next turns the caption's wrapped
 * lines into marked text, hands it to the callback and finishes.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart

import android.app.Activity
import android.content.Intent
import android.graphics.RectF
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.alnoro.jallator.Cart
import com.alnoro.jallator.CommonOperationManager
import com.alnoro.jallator.FBYActivity
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.exp.overrideTransitionOpen
import com.zalrolix.fp.commonbusiness.livechat.LiveChatManager
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont
import com.zalrolix.screens.mydeals.upsell.product.mask.MDTextFontSizeCalculator
import com.zalrolix.screens.mydeals.upsell.product.mask.template.RichCaptionSlot
import com.zalrolix.utils.ChatUtils

class LivePreviewCaptionActivity : FBYActivity() {

    var previewFragment: PreviewCaptionFragment? = null

    var editFragment: EditBackCaptionFragment? = null

    override fun getChatParams(): LiveChatParams {
        // The same localized string is passed as both chat parameters.
        return LiveChatParams(Localize.getString(R.string.TXT_EDIT_CAPTION), Localize.getString(R.string.TXT_EDIT_CAPTION))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_preview_caption)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)

        // The preview width is the screen width less 12dp and two margins, and
        // PreviewCaptionFragment repeats this formula, so the two must change together; height is
        // the caption area's share of a 3:2 box.
        val width = DeviceUtil.getScreenSize(this, true).width - DeviceUtil.dp2px(12f) - 2 * margin
        val height = width.toFloat() / 1.5f * captionArea.height()
        val captionSlot = RichCaptionSlot()
        captionSlot.lineHeight2 = backprintCaptionUi?.lineHeight ?: 0.1f
        captionSlot.lineSpacing = backprintCaptionUi?.lineSpacing ?: 0f
        val lineHeight: Float = height * captionSlot.lineHeight2
        val lineSpace = captionSlot.lineSpacing * lineHeight
        val eachLineHeight = lineHeight + lineSpace
        val max = (height / (eachLineHeight)).toInt()
        // The last line needs no trailing spacing, so one more line fits when the remainder still
        // holds a bare line: with height 300, line height 30 and spacing 0.5 (15), each line takes
        // 45, max is 6, the remainder 30 is at least 30, giving 7 lines; with spacing 0.2 the
        // remainder is 12, so 8 stays 8.
        if (height - max * eachLineHeight >= lineHeight) {
            captionSlot.maxLine = max +1
        } else {
            captionSlot.maxLine = max
        }
        lineCount = captionSlot.maxLine
        fontSizeCalculator = MDTextFontSizeCalculator().apply {
            font =  captionFont
            shrinkToFit = true
            this.captionSlot = captionSlot
            letterSpacing = captionFont.defaultLetterSpacing
            fontSize = lineHeight
            this.lineSpacing = lineSpace
            boundingRect = RectF(0f,0f, width.toFloat(), height)
        }
        val maxSize =  fontSizeCalculator?.fitFontSize(lineHeight, captionFont.getTypeface(), captionFont.getSampleText())
        Log.i("LivePreview", "recWidth: $width , recHeight: $height, lineH: $lineHeight, txtSize: $textSize --- maxSize: ${maxSize}")
        maxSize?.let {
            textSize = it
        }
        // After recreation the FragmentManager has already re-attached the fragments, so only the
        // references and title are recovered; creating a new edit fragment here would stack a
        // second copy.
        if (savedInstanceState != null) {
            supportFragmentManager.fragments.forEach {
                if (it is EditBackCaptionFragment) editFragment = it
                if (it is PreviewCaptionFragment) previewFragment = it
            }
            if (editFragment != null || previewFragment != null) {
                if (previewFragment?.isHidden == false) {
                    setTitle(R.string.TXT_HC_PREVIEW)
                } else {
                    setTitle("")
                }
                return
            }
        }
        val caption = intent.getStringExtra("caption") ?: ""
        // Incoming captions may carry the wrap markers added on Next, so they are stripped before
        // editing.
        showEditFragment(caption.replace("\u00a4", ""), false)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The preview gets live chat plus Continue, and the editor gets Done; the fragments call
        // invalidateOptionsMenu when shown, so this is re-evaluated on each swap.
        if (previewFragment?.isVisible == true) {
            ChatUtils.addLiveChatToMenu(menu)
            CommonOperationManager.CommonMenuCreation(menu, R.string.TXT_BUTTON_CONTINUE, -1)
        } else {
            CommonOperationManager.CommonMenuCreation(menu, R.string.TXT_DONE, -1)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Up from the editor leaves the screen; up from the preview returns to the editor with
            // isBack true, so the editor keeps its current text.
            if (editFragment?.isVisible == true) {
                DeviceUtil.hideSoftKeyboard(this)
                onBackPressedV2()
                return true
            }
            showEditFragment("", true)
            return true
        }
        if (item.itemId == R.id.navigate_next) {
            if (editFragment?.isVisible == true) {
                editFragment?.let {
                    DeviceUtil.hideSoftKeyboard(it.activity, it.captionEditText)
                }
                // The edited text is written back to the edit fragment's caption so it survives
                // the swap, and an empty string is used when there is no editor.
                val captionText = editFragment?.let {
                    val eText = editFragment?.captionEditText?.text.toString()
                    it.caption = eText
                    eText
                }?: ""

                setTitle(R.string.TXT_HC_PREVIEW)
                // The first preview receives the caption through arguments; a preview that already
                // exists gets its caption field overwritten instead.
                if (previewFragment == null) {
                    previewFragment = PreviewCaptionFragment()
                    previewFragment?.arguments = Bundle().apply {
                        putString("caption", captionText)
                    }
                } else {
                    previewFragment?.caption = captionText
                }
                previewFragment?.let {
                    replaceFragment(it)
                }
                return true
            }
            var caption = ""
            previewFragment?.let {
                val text = it.contentEditText?.text.toString()
                caption = text
                if (text.isNotEmpty() && it.contentEditText?.layout != null && it.contentEditText?.layout?.lineCount != 0) {
                    val newStr = StringBuilder()
                    it.contentEditText?.let { edit ->
                        // Mark each soft line wrap with a currency sign
                        edit.layout.run {
                            for (i in 0 until lineCount) {
                                val lineStart = getLineStart(i)
                                val lineEnd = getLineEnd(i)

                                // Lines whose offsets fall outside the current text are skipped
                                // rather than sliced.
                                if (lineStart < text.length && lineEnd <= text.length) {
                                    newStr.append(text.substring(lineStart, lineEnd))
                                    if (i < lineCount - 1) {
                                        if ((if (lineEnd > 0) text[lineEnd - 1] else ' ') != '\n') {
                                            newStr.append('\u00a4')
                                        }
                                    }
                                }
                            }
                        }
                        caption = newStr.toString()
                    }
                }
                captionCallback?.invoke(caption)
            }
            finish()
            return true
        }

        val liveChartOpen = LiveChatManager.isLiveChartOpen
        // Item id 10001 is handled as the live chat menu entry.
        if (item.itemId == 10001) {
            startLiveChatActivity(this, this.chatParams)
            return true
        }
        // Every other item goes to the shared menu handler and is reported as consumed.
        CommonOperationManager.CommangMenuOperation(this, this, 0, item)
        return true
    }

    /**
     * isBack true keeps an existing editor's text, while false overwrites it with caption; a new
     * editor always takes caption and the intent's hint from its arguments.
     */
    fun showEditFragment(caption: String, isBack : Boolean){
        setTitle("")
        if (editFragment == null) {
            editFragment = EditBackCaptionFragment()
            editFragment?.arguments = Bundle().apply {
                putString("caption", caption)
                putString("hint", intent.getStringExtra("hint"))
            }
        } else if (!isBack){
            editFragment?.caption = caption
        }
        editFragment?.let {
            replaceFragment(it)
        }
    }

    fun replaceFragment(fragment: Fragment) {
        // Flushing pending commits first lets the fragments list and isAdded reflect earlier
        // swaps, so a fragment whose add is still queued is not added a second time.
        supportFragmentManager.executePendingTransactions()
        val transaction = supportFragmentManager.beginTransaction()
        // The four fade animations cover enter, exit, pop-enter and pop-exit.
        transaction.setCustomAnimations(
            R.anim.fade_in,
            R.anim.fade_out,
            R.anim.fade_in,
            R.anim.fade_out
        )
        // Hiding every attached fragment before showing the target leaves at most one fragment
        // visible when this transaction commits.
        supportFragmentManager.fragments.forEach {
            transaction.hide(it)
        }
        if (fragment.isAdded) {
            transaction.show(fragment)
        } else {
            transaction.add(R.id.fragment_container, fragment, null)
        }
        transaction.commit()
    }

    /**
     * Clears the static callback and UI settings so they do not outlive this screen.
     */
    override fun release() {
        backprintCaptionUi = null
        captionCallback = null
    }

    companion object {
        /**
         * Fractions of the 3:2 preview box, with the caption spanning 0.02 to 0.98 across and 0.02
         * to 0.8 down (0.78 of the height), and the date strip below it.
         */
        val captionArea = RectF(0.02f, 0.02f, 0.98f, 0.8f)
        val dateArea = RectF(0.02f, 0.82f, 0.98f, 0.86f)
        /**
         * The 20dp margin is divided by 1.5, less 0.5, and truncated toward zero.
         */
        val margin = (DeviceUtil.dp2px(20f) / 1.5f - 0.5f).toInt()

        val captionFont =  WDFont.createWDFontObject("Montserrat SemiBold", "Montserrat SemiBold", "Montserrat-SemiBold.otf", "fonts/Montserrat-SemiBold.otf", "Montserrat-SemiBold.otf")

        /**
         * Overwritten in onCreate with the fitted size when the calculator returns one, and read
         * by the preview as a pixel size.
         */
        var textSize: Float = DeviceUtil.dp2px(12f).toFloat()

        var lineCount = 10

        /**
         * Static and shared across instances, so the caller must set it with
         * setCaptionAddedCallback before each launch.
         */
        var captionCallback: ((String) -> Unit)? = { }

        var backprintCaptionUi: CartSummary.BackprintCaptionUI? = null

        var fontSizeCalculator: MDTextFontSizeCalculator? = null

        @JvmStatic
        fun setCaptionAddedCallback(callback: (String) -> Unit, ui: CartSummary.BackprintCaptionUI?) {
            captionCallback = callback
            backprintCaptionUi = ui
        }

        @JvmStatic
        fun startLivePreview(activity: Activity, text: String?, hintText: String?) {
            val intent = Intent(activity, LivePreviewCaptionActivity::class.java)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            text?.let {
                intent.putExtra("caption", it)
            }
            hintText?.let {
                intent.putExtra("hint", it)
            }
            activity.startActivity(intent)
            activity?.overrideTransitionOpen(R.anim.slide_in_right, R.anim.no_animation)
        }

        /**
         * Only the first cart item and its first size are checked; an empty cart or empty size
         * list yields false.
         */
        fun isMatteFinish(): Boolean{
            val cartItems = Cart.getInstance().items
            if (cartItems.isNotEmpty()) {
                val sizes = cartItems[0].getSizes()
                if (sizes.isNotEmpty()) {
                    val finish = cartItems[0].getFinish(Cart.getInstance(), cartItems[0].getSizes()[0])
                    return finish == "MATTE"
                }
            }
            return false
        }
    }

}
