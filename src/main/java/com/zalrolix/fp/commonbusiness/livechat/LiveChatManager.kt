/*
 * Coordinates live chat by fetching the chat configuration from the server, caching it in
 * chatConfigure and handing it to a callback, and by managing a floating chat button window.
 * showHelpBottomSheet shows a progress dialog and starts that fetch. Callbacks such as
 * FeedbackChatConfigureCallback then choose between chat and email. State lives in process-wide
 * mutable fields exposed as Java statics, so every caller shares one cached configuration.
 */
package com.zalrolix.fp.commonbusiness.livechat

import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.cardview.widget.CardView
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.ApiInterface
import com.alnoro.wrenda.commonlibrary.retrofit.ApiManager
import com.alnoro.wrenda.commonlibrary.retrofit.ApiRawResponse
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.exp.getBooleanValue
import com.zalrolix.fp.commonbusiness.floatwindow.FloatWindow
import com.zalrolix.fp.commonbusiness.floatwindow.SwipeHideDraggable
import com.zalrolix.fpie.R
import com.zalrolix.utils.ChatUtils
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONObject

object LiveChatManager {

    @JvmStatic
    var isSelectPicture: Boolean = false

    @JvmStatic
    var dataRequestCallback: LiveChatDataRequestCallback? = null

    /**
     * Only initChatUrl replaces this value. It starts as an all-default configuration, which
     * reports isUnavailable.
     */
    @JvmStatic
    var chatConfigure: ChatConfigure = ChatConfigure()
        private set

    /**
     * MainScope runs on the main thread, so the callback below also runs there and can touch
     * views.
     */
    private val coroutineScope = MainScope()

    @JvmStatic
    var isLiveChartOpen: Boolean = false

    @JvmStatic
    val productInfoPreviewUrl: String?
        get() {
            return null
        }

    @JvmStatic
    fun setIsChatBot(isChatBot: Boolean) {
    }

    @JvmStatic
    fun initChatUrl(callBack: ChatConfigureCallBack) {
        // The fetch is asynchronous, and callers get the result only through callBack; each call
        // overwrites chatConfigure when it finishes.
        coroutineScope.launch {
            val apiResponse = ApiManager.callRaw {
                val country = Localize.getCountry()
                ApiClient.getService(ApiInterface::class.java).getLiveChatInfo(country)
            }
            when (apiResponse) {
                is ApiRawResponse.NetworkError -> {
                    // A network error resets the configuration to defaults, so the callback sees
                    // isUnavailable as true.
                    chatConfigure = ChatConfigure()
                }

                is ApiRawResponse.Success -> {
                    val json = apiResponse.data as JSONObject
                    val accept = json.getBooleanValue("accept")
                    if (accept) {
                        // optString yields an empty string for a missing key, so an absent
                        // chatbot_url makes chatUrl fall back to redirect_url.
                        val liveChatUrl = json.optString("redirect_url")
                        val chatBotUrl = json.optString("chatbot_url")
                        val livechatAvailable =
                            json.getBooleanValue("livechat_available")
                        val chatBotAvailable =
                            json.getBooleanValue("chatbot_available")
                        chatConfigure = ChatConfigure(
                            liveChatUrl,
                            chatBotUrl,
                            livechatAvailable,
                            chatBotAvailable
                        )
                    } else {
                        // When accept is false, the configuration also resets to defaults instead
                        // of keeping an older one.
                        chatConfigure = ChatConfigure()
                    }
                }
            }
            // This runs after the when, so the callback gets the current chatConfigure whichever
            // branch ran.
            callBack.onChatConfigured(chatConfigure)
        }
    }

    @JvmStatic
    fun showHelpBottomSheet(activity: BaseActivity, liveChatParams: LiveChatParams) {
        Log.i("LiveChatManager", "showHelpBottomSheet : liveChatParams${liveChatParams}")
        // For the SA app nothing happens: no dialog is shown and no fetch starts.
        if (!AppInfo.isSAApp()) {
            activity.showProgressLoadDialog()
            // The progress dialog is shown before the asynchronous fetch starts.
            initChatUrl(ChatConfigureListener(activity, liveChatParams, 0))
        }
    }

    @JvmStatic
    fun showLiveChatFloatWindow(activity: BaseActivity?, chatParams: LiveChatParams?) {
        if (activity == null) {
            return
        }
        val builder = FloatWindow.getBuilder()
        val contentView: View =
            LayoutInflater.from(activity).inflate(R.layout.window_livechat, null)
        val question_icon: ImageView = contentView.findViewById(R.id.contactUsQuestionIcon)

        val cardView = contentView.findViewById<CardView>(R.id.cardView)
        if (AppInfo.getAppName() == APP_NAME.EasyTitle) {
            cardView.outlineAmbientShadowColor = activity.getColor(R.color.clrWhite)
            cardView.outlineSpotShadowColor = activity.getColor(R.color.clrWhite)
        }

        question_icon.setImageResource(R.drawable.live_chat_help)


        // A content view set by an earlier call is kept, and the newly inflated one is then
        // discarded.
        if (builder.contentView == null ) {
            builder.contentView = contentView
        }

        // x is the full screen width, and y is placed 173dp above the bottom; for example, if
        // dp2px(173f) returns 519 on a 2340px-tall screen, y is 1821.
        builder.position = Pair(
            DeviceUtil.getScreenWidth(activity),
            DeviceUtil.getScreenHeight(activity) - DeviceUtil.dp2px(173f)
        )
        builder.draggable = SwipeHideDraggable()
        // Taps go to ChatClickListener with the given params, which may be null, and index 1.
        builder.clickListener = ChatClickListener(chatParams, 1)
        FloatWindow.getWindowImpl().attach(activity)
    }

    @JvmStatic
    fun hideLiveChatFloatWindow() {
        FloatWindow.getWindowImpl().detach()
    }

    @JvmStatic
    fun addLiveChatToOptionMenu(menu: Menu) {
        ChatUtils.addLiveChatToOptionMenu(menu, MenuItem.SHOW_AS_ACTION_IF_ROOM)
    }
}
