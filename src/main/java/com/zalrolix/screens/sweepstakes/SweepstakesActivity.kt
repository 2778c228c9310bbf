/*
 * Invite-and-earn screen: onCreate sets the layout, up button and title, registers shareCallback
 * with a new CallbackManager through a ShareDialog, sizes margins and text from screen size and
 * device type, wires the share button and logs screen entry. Share results come back through
 * onActivityResult, which must forward them to the CallbackManager for shareCallback to run. The
 * options menu adds a live chat entry whose selection opens the help sheet with this screen's chat
 * parameters, and every item selection is reported as handled.
 */
package com.zalrolix.screens.sweepstakes

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.facebook.share.widget.ShareDialog
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.view.SafeToast
import com.zalrolix.fp.commonbusiness.livechat.LiveChatManager
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FBYActivity
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory.ActionClickListener
import com.zalrolix.views.TextCapWordsButton

class SweepstakesActivity : FBYActivity(), DialogInterface.OnCancelListener {

    lateinit var facebookCallback: CallbackManager
    var message: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace(savedInstanceState)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.md_activity_sweepstakes)
        val actionBar = this.supportActionBar
        // The support action bar is null when the theme provides none, so the up arrow is enabled
        // only when it exists.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }

        setTitle(resources.getString(R.string.TXT_TITLE_INVITE_AND_EARN))

        facebookCallback = CallbackManager.Factory.create()

        val shareDialog = ShareDialog(this)
        // shareCallback is a property initializer, run at construction, so it is already set here
        // even though it is declared further down.
        shareDialog.registerCallback(facebookCallback, shareCallback)

        // The margins below are fractions of these pixel sizes, truncated toward zero by toInt.
        val screenWidth = DeviceUtil.getScreenWidth(this)
        val screenHeight = DeviceUtil.getScreenHeight(this)

        val imageNav = this.findViewById<ImageView>(R.id.image_navigation)

        val deviceType = DeviceUtil.checkDeviceType(AppInfo.getApplication())

        val text_earn_bonus = this.findViewById<TextView>(R.id.text_earn_bonus)
        if (text_earn_bonus != null) {
            // The cast needs the view's parent to be a LinearLayout; any other parent type throws
            // ClassCastException.
            val params = text_earn_bonus.layoutParams as LinearLayout.LayoutParams
            // Example on a 1080x1920 screen: offsetX is 74.88, so 74; offsetY is 43.49, so 43; the
            // bottom margin offsetY/2 is 21 by integer division.
            val offsetX = (screenWidth*0.06933333f).toInt()  // Offset in pixels
            val offsetY = (screenHeight*0.022653721f).toInt()
            params.setMargins(offsetX, offsetY, offsetX, offsetY/2)
            text_earn_bonus.layoutParams = params
        }

        val container = this.findViewById<LinearLayout>(R.id.share_friends_container)
        if (container != null)
        {
            val params = container.layoutParams as LinearLayout.LayoutParams
            val offsetX = (screenWidth*0.06933333f).toInt()  // Offset in pixels
            // Side margins match text_earn_bonus; the bottom is a fixed 5 dp converted to pixels.
            params.setMargins(offsetX, 0, offsetX, DeviceUtil.dp2px(5f))
            container.layoutParams = params
        }

        val text_sharefriends_details = this.findViewById<TextView>(R.id.text_share_friends_detail)
        if (text_sharefriends_details != null) {
            val params = text_sharefriends_details.layoutParams as LinearLayout.LayoutParams
            val offsetX = (screenWidth*0.04f).toInt()   // Offset in pixels
            // The 10 is subtracted before truncation: a 1920 px height gives 43.49 - 10 = 33.49,
            // so 33.
            val offsetY = (screenHeight*0.022653721f - 10).toInt()
            params.setMargins(offsetX, 0, offsetX, offsetY)
            text_sharefriends_details.layoutParams = params
        }
        val text_sharefriends_maximum = this.findViewById<TextView>(R.id.text_share_friends_maximum)
        if (text_sharefriends_maximum != null) {
            val params = text_sharefriends_maximum.layoutParams as LinearLayout.LayoutParams
            val offsetX = (screenWidth*0.04f).toInt()  // Offset in pixels
            params.setMargins(offsetX, 0, offsetX, DeviceUtil.dp2px(10f))
            text_sharefriends_maximum.layoutParams = params

            // Any type other than PHONE_3_5 or PAD_3x4 gets 8. The sizes are in sp.
            when (deviceType) {
                DeviceUtil.DeviceType.PHONE_3_5 -> {
                    text_sharefriends_maximum.textSize = 12f
                }
                DeviceUtil.DeviceType.PAD_3x4 -> {
                    text_sharefriends_maximum.textSize = 10f
                }
                else -> {
                    text_sharefriends_maximum.textSize = 8f
                }
            }

            text_sharefriends_maximum.text = Localize.getString(R.string.TXT_SHARE_MAXIMUM_DETAIL)

        }

        // Typed as a non-null Button, so the layout must contain btnShare.
        val button: Button = this.findViewById(R.id.btnShare)
        val params = button.layoutParams as LinearLayout.LayoutParams
        // Example: a 1080 px width gives 43.2 - 10 = 33.2, so 33 px on each side.
        val offsetX = (screenWidth*0.04f - 10).toInt()
        params.setMargins(offsetX, 0, offsetX, DeviceUtil.dp2px(10f))
        button.layoutParams = params
        // Cap-words is turned off only when the view is a TextCapWordsButton; a plain Button is
        // left as is.
        if (button is TextCapWordsButton) {
            button.setTextCapWords(false)
        }
        button.text = Localize.getString(R.string.TXT_TITLE_INVITE_AND_EARN)
        button.setOnClickListener(ActionClickListener(this, 10))

        val shareDetails = Localize.getString(R.string.TXT_SHARE_FRIENDS_DETAIL)
        // The layout's own text stays when the localized string is null or empty.
        if (shareDetails != null && shareDetails.isNotEmpty()) {
            text_sharefriends_details.text = shareDetails
        }

        // Entry is logged under the screen name invite_and_earn with no extra parameters.
        TrackRepository.trackEnterScreenWithParams("invite_and_earn", null, null)

        stopOnCreateTrace()
    }

    override fun onCancel(dialog: DialogInterface?) {
        // Only a non-null dialog is dismissed; a null one is ignored.
        if(dialog != null) {
            dialog.dismiss()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The keyboard is hidden only for request code 100 with RESULT_OK, but every result is
        // still forwarded to the CallbackManager.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            DeviceUtil.hideSoftKeyboard(this)
        }
        facebookCallback.onActivityResult(requestCode, resultCode, data)
    }

    val shareCallback: FacebookCallback<Sharer.Result> = object : FacebookCallback<Sharer.Result> {
        override fun onSuccess(result: Sharer.Result) {
        }

        override fun onCancel() {
        }

        override fun onError(exception: FacebookException) {
            try {
                val s = exception.localizedMessage
                // A null or empty localized message ends here without a toast, because
                // s?.isNotEmpty() is then null or false and neither equals true.
                if (s?.isNotEmpty() != true)
                    return

                SafeToast.makeText(this@SweepstakesActivity, s, Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                // Any exception while building or showing the toast is logged instead of
                // propagated.
                LoggerUtil.logException("exception", e)
            }

        }
    }

    override fun release() {
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The live chat item is added only when the framework passes a non-null menu.
        menu?.let { addLiveChatToOptionMenu(it) }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressedV2()
            }

            // Live chat menu item
            10001 -> {
                LiveChatManager.showHelpBottomSheet(this, getChatParams())
            }

        }
        // true is returned for every item, handled or not, and the base onOptionsItemSelected is
        // never called.
        return true
    }

    override fun getChatParams(): LiveChatParams {
        // EarnBonusPrints and the invite-and-earn title are the parameters live chat receives when
        // opened from this screen.
        return LiveChatParams("EarnBonusPrints", getString(R.string.TXT_TITLE_INVITE_AND_EARN))
    }

    override fun onResume() {
        startOnResumeTrace()

        super.onResume()

        stopOnResumeTrace()
    }


    override fun onStart() {
        // The start and stop trace calls bracket super.onStart.
        startOnStartTrace()
        super.onStart()

        stopOnStartTrace()
    }

}
