/*
 * Shows the shared chat web view in a full-screen bottom sheet and handles leaving it, either by
 * ending the chat or by minimizing it to the float window. onCreate hides the float window and
 * loads the dialog texts from the chatbot settings JSON. It then moves the singleton web view into
 * this layout and wires up the close button, the sheet's swipe states and a chat-end event
 * receiver. finishToFloatWindow is the shared minimize path, used by the swipe, the receiver and
 * the close dialog's minimize button. onResume asks the web view to reconnect after a pause, and
 * release undoes the file chooser registration and reapplies the app locale.
 */
package com.zalrolix.fp.commonbusiness.livechat;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.lifecycle.Lifecycle;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.mlkit.vision.text.TwoArgDispatchingRunnable;
import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.data.BaseApplication;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.config.AppConfigManager;
import com.zalrolix.exp.ActivityUtils;
import com.zalrolix.fp.commonbusiness.floatwindow.FloatWindow;
import com.zalrolix.fpie.R;
import com.zalrolix.tracklib.ChatGrabberSwipedEvent;
import com.zalrolix.tracklib.TrackEventManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveChatWindowActivity extends BaseActivity {
    public static final int DEFAULT_INDEX = 0;
    public LinearLayout bottomSheet;
    public LiveChatWebView webView;
    /**
     * Empty until onCreate fills these three texts from the settings or from resources;
     * ChatClickListener reads them to build the end-or-minimize dialog.
     */
    public String endChatAlertText = "";
    public String endChatText = "";
    public String minimizeChatText = "";
    /**
     * Starts true and only onPause changes it, setting it to false, so the first onResume never
     * reconnects and later ones may.
     */
    public boolean active = true;

    @Override
    public final boolean isApplyImeInsetsEnabled() {
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        startOnCreateTrace(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Set before setContentView so that the translucent theme applies to the inflated layout.
        setTheme(R.style.Theme_AppCompat_Translucent);
        setContentView(R.layout.activity_live_chat_window);
        bottomSheet = findViewById(R.id.detail_container);
        ((RelativeLayout)findViewById(R.id.toolbar)).setBackgroundResource(R.drawable.bg_live_chat_window_toolbar);
        webView = LiveChatWindow.getInstance().webView;

        LiveChatManager.hideLiveChatFloatWindow();
        String chatbotSettings = AppConfigManager.Companion.getInstance().getChatbotSettings();
        String defaultKeepMessage = getString(R.string.TXT_KEEP_CHAT_MESSAGE);
        String defaultEndText = getResources().getString(R.string.TXT_KEEP_CHAT_END);
        String defaultKeepText = getResources().getString(R.string.TXT_KEEP_CHAT_KEEP);
        try {
            // A settings string that is not valid JSON throws here, and all three texts fall back
            // to the resource strings. A valid object that lacks a key falls back for that key
            // only: {"end_chat":"Stop"} gives endChatText "Stop" and resource texts for the other
            // two.
            JSONObject jsonObject = new JSONObject(chatbotSettings);
            // 更新变量
            endChatAlertText = jsonObject.optString("end_chat_alert", defaultKeepMessage);
            endChatText = jsonObject.optString("end_chat", defaultEndText);
            minimizeChatText = jsonObject.optString("minimize_chat", defaultKeepText);
        } catch (JSONException e) {
            Log.e("JSON Parsing", "Error parsing chatbot settings", e);
            endChatAlertText = defaultKeepMessage;
            endChatText = defaultEndText;
            minimizeChatText = defaultKeepText;
        }

        findViewById(R.id.close).setOnClickListener(new ChatClickListener(this, 0));

        LinearLayout view = findViewById(R.id.view_window);
        if (view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = DeviceUtil.getScreenHeight(this);
            // The web view is one instance owned by LiveChatWindow and may still sit in an earlier
            // layout; adding a view that already has a parent throws, so all children of that
            // parent are removed first.
            if (webView.getParent() != null) {
                ((ViewGroup)webView.getParent()).removeAllViews();
            }
            ((FrameLayout)findViewById(R.id.webview_content)).addView(webView);
            // Registers the web view's file chooser launcher against this activity; release
            // unregisters it.
            webView.registerResultLauncher(this);
        }
        BottomSheetBehavior<LinearLayout> bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        // A peek height equal to the screen height makes even the collapsed sheet cover the full
        // screen.
        bottomSheetBehavior.setPeekHeight(DeviceUtil.getScreenHeight(this), false);
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Swiping the sheet away counts as minimizing: the swipe is tracked, then handled
                // the same way as the minimize button.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    TrackEventManager.INSTANCE.dispatch(new ChatGrabberSwipedEvent());
                    finishToFloatWindow(LiveChatWindowActivity.this);
                } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    // Expanding hides the float window, as onCreate does.
                    LiveChatManager.hideLiveChatFloatWindow();
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });
        LocalEventManager.INSTANCE.registerReceiverWithLifecycle(this, Lifecycle.State.CREATED, chatEndReceiver);
        stopOnCreateTrace();
    }

    public final LocalEventManager.EventReceiver chatEndReceiver = new LocalEventManager.EventReceiver("liveChatReceiver") {
        @Override
        public final void onReceive(Bundle bundle) {
            // A null bundle, or one without isEndChat, counts as false and leads to minimizing
            // instead of ending.
            boolean isEndChat = bundle != null ? bundle.getBoolean("isEndChat", false) : false;
            if (isEndChat) {
                int index = LiveChatWindowActivity.DEFAULT_INDEX;
                // Ending repeats ChatClickListener's end button: reset the web view, show the bot
                // dialog when a data request callback exists, clear the window builder, then
                // finish with 0, 0 passed as the transition.
                LiveChatWindow instance = LiveChatWindow.getInstance();
                LiveChatWebView chatWebView = instance.webView;
                chatWebView.post(new TwoArgDispatchingRunnable(18, chatWebView, "reSetUUID(1)"));
                LiveChatDataRequestCallback dataRequestCallback = LiveChatManager.getDataRequestCallback();
                if (dataRequestCallback != null) {
                    instance.showBotDialog(dataRequestCallback.getChatData());
                }

                LiveChatWindow.getInstance().builder = null;
                finish();
                ActivityUtils.overrideTransitionOpen(LiveChatWindowActivity.this, 0, 0);
            } else {
                finishToFloatWindow(LiveChatWindowActivity.this);
            }
        }
    };

    @Override
    public final void onStart() {
        startOnStartTrace();
        super.onStart();
        stopOnStartTrace();
    }

    @Override
    public final void onResume() {
        startOnResumeTrace();
        super.onResume();

        Log.i("LiveChatWebView", "onResume isSelectPicture: " + LiveChatManager.isSelectPicture());
        // Any exception in this block is ignored, so the resume trace is still stopped.
        try {
            // Reconnects only after a pause, and only when LiveChatManager does not report a
            // picture selection.
            if (!active && !LiveChatManager.isSelectPicture()) {
                webView.post(new TwoArgDispatchingRunnable(18, webView, "reConnect()"));
            }
            // Cleared on every resume, so the picture-selection flag can skip at most one
            // reconnect.
            LiveChatManager.setSelectPicture(false);
        } catch (Exception error) {
        }

        stopOnResumeTrace();
    }

    @Override
    public final void onPause() {
        super.onPause();
        active = false;

    }

    @Override
    public final void release() {
        DeviceUtil.hideSoftKeyboard(this);

        // The launcher registered in onCreate is unregistered here when present.
        ActivityResultLauncher fileChooserLauncher = webView.fileChooserLauncher;
        if (fileChooserLauncher != null) {
            fileChooserLauncher.unregister();
        }


        //fix language
        try {
            // Reapplies the current locale to both the application and this activity; any failure
            // is ignored.
            Localize.fixLocale(BaseApplication.getBaseInstance(), Localize.getCurrentLocale());
            Localize.fixLocale(this, Localize.getCurrentLocale());

        }catch(Exception error){
        }

    }

    /**
     * Minimizes the chat: finishes the activity, clears the unread mark that incoming messages set
     * and refreshes the float window, then shows it again with LiveChatWindow's context and
     * builder. After the end-chat path has run, that builder is null.
     */
    public static void finishToFloatWindow(LiveChatWindowActivity ac) {
        ac.finish();
        ActivityUtils.overrideTransitionOpen(ac, 0, 0);
        FloatWindow.INSTANCE.getBuilder().setHasUnread(false);
        FloatWindow.INSTANCE.getWindowImpl().postUpdate();
        LiveChatManager.showLiveChatFloatWindow(LiveChatWindow.getInstance().context, LiveChatWindow.getInstance().builder);
    }
}
