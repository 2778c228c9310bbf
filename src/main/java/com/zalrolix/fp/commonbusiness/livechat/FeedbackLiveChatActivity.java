/*
 * Hosts live chat in a LiveChatWebView. onCreate finishes immediately unless LiveChatManager has a
 * data callback and a non-empty chat URL. Chat data comes either from a V2 callback's observable
 * through ApiClient, asynchronously, or at once from getChatData. loadChat turns that data plus
 * device, app and screen values into the chat URL and starts the web view. After the activity has
 * paused, a later resume asks the page to reconnect when a chatbot is available. Closing records a
 * finish timestamp in persisted preferences.
 */
package com.zalrolix.fp.commonbusiness.livechat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.exp.ActivityUtils;
import com.zalrolix.fpie.R;
import com.zalrolix.utils.ChatUtils;

import java.util.HashMap;

public class FeedbackLiveChatActivity extends BaseActivity {

  /**
   * Read from the launch intent in onCreate and replaced by onNewIntent; loadChat reads its screen
   * name, title and greeting parameter.
   */
  public LiveChatParams chatParams;
  /**
   * Null until found in the V2 branch or in loadChat; back handling, resume and release all check
   * for null first.
   */
  public LiveChatWebView webView;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    startOnCreateTrace(savedInstanceState);
    super.onCreate(savedInstanceState);
    // The check runs before any layout is set; the overridden finish still records the finish
    // timestamp on this path.
    LiveChatDataRequestCallback callback = LiveChatManager.getDataRequestCallback();
    String url = LiveChatManager.getChatConfigure().getChatUrl();
    if (callback == null || TextUtils.isEmpty(url)) {
      finish();
      return;
    }

    // The launch intent must carry the bundle that showFeedbackLiveChatActivity writes.
    Bundle bundle = getIntent().getBundleExtra("chatParamsBundle");
    chatParams = bundle.getParcelable("liveChatParams");

    setContentView(R.layout.activity_live_chat);
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    toolbar.setTitle(R.string.TXT_LIVE_CHAT);

    // The SA app clears the built-in title and shows the toolbar's own title view instead.
    if (AppInfo.isSAApp()) {
      toolbar.setTitle("");
      TextView title = toolbar.findViewById(R.id.tv_toolbar_title);
      if (title != null) {
        title.setVisibility(View.VISIBLE);
        title.setText(R.string.TXT_LIVE_CHAT);
      }
    }

    LiveChatDataRequestCallback request = LiveChatManager.getDataRequestCallback();
    // load chat data
    if (request instanceof LiveChatDataRequestCallbackV2) {
      // The web view is found and registered during onCreate, before the asynchronous data arrives
      // and loadChat runs.
      webView = findViewById(R.id.embedded_chat_window);
      if (this.webView != null) {
        this.webView.registerResultLauncher(this);
      }
      ApiClient.request(
          ((LiveChatDataRequestCallbackV2) request).getDataObservable(),
          new ApiCallback<LiveChatData>() {
            @Override
            public void onSuccess(LiveChatData data) {
              loadChat(data);
            }

            @Override
            public void onFailure(String errMsg) {}

            @Override
            public void onFinish() {}
          });
    } else if (request != null) {
      loadChat(request.getChatData());
    }

    stopOnCreateTrace();
  }

  /**
   * Null data leaves the page unloaded. The extra-fields map takes token as "Last Order ID" and
   * accountId as "Cart ID". The account fields take chatData's url, title and description as name,
   * email and phone.
   */
  public final void loadChat(LiveChatData chatData) {
    if (chatData == null) {
      return;
    }

    webView = (LiveChatWebView) findViewById(R.id.embedded_chat_window);
    HashMap<String, String> jc = new HashMap<>();
    jc.put("Client Version", AppInfo.getClientId());
    jc.put("OS Version", DeviceUtil.getReadableOsInfo());
    jc.put("Device Type", DeviceUtil.getOSInfo());
    jc.put("Last Order ID", chatData.token);
    if (AppInfo.isSAApp() && !TextUtils.isEmpty(null)) {
      jc.put("Device ID", null);
    } else {
      jc.put("Device ID", AppInfo.getInstallId());
    }
    jc.put("Cart ID", chatData.accountId);
    // "Source" is added only when a screen name is set.
    if (!TextUtils.isEmpty(chatParams.getTrackScreenName())) {
      jc.put("Source", chatParams.getTrackScreenName());
    }

    AccountInfo accountInfo = new AccountInfo();
    accountInfo.name = chatData.url;
    accountInfo.email = chatData.title;
    accountInfo.phone = chatData.description;

    // The trim and case-insensitive match also clear padded or upper-case variants of the
    // placeholder; null and empty names stay unchanged.
    if (accountInfo.name != null
        && !TextUtils.isEmpty(accountInfo.name)
        && accountInfo.name.trim().equalsIgnoreCase("ra_empty_name_placeholder")) {
      accountInfo.name = "";
    }

    // The email field is matched against the same placeholder text as the name.
    if (accountInfo.email != null
        && !TextUtils.isEmpty(accountInfo.email)
        && accountInfo.email.trim().equalsIgnoreCase("ra_empty_name_placeholder")) {
      accountInfo.email = "";
    }

    // The parameters that follow are joined with "&", so they rely on the constructed URL already
    // holding a query string.
    String url =
        LiveChatWebView.constructChatUrl(
            LiveChatManager.getChatConfigure().getChatUrl(), jc, accountInfo);

    // The session key is appended unencoded, unlike the screen name and title below.
    if (!TextUtils.isEmpty(AppInfo.getSessionKey())) {
      url += "&user_id=" + AppInfo.getSessionKey();
    }

    if (!TextUtils.isEmpty(this.chatParams.getTrackScreenName())) {
      // Uri.encode turns a screen name such as "Order Detail" into "Order%20Detail".
      url += "&crm_customer_url=" + Uri.encode(this.chatParams.getTrackScreenName());
    }

    if (!TextUtils.isEmpty(this.chatParams.getScreenTitle())) {
      url += "&start_page_name=" + Uri.encode(this.chatParams.getScreenTitle());
    }

    // The greeting value is appended as returned, without encoding here.
    String greeting_problem = ChatUtils.getGreetingProblem(chatParams.getGreetingParam());
    if (!TextUtils.isEmpty(greeting_problem)) url += ("&greeting_problem=" + greeting_problem);

    webView.initWebView(this, url);
  }

  @Override
  public final void onBackPressedV2() {
    // Steps back through the page's history before leaving the activity.
    if (webView != null && webView.canGoBack()) {
      webView.goBack();
    } else {
      super.onBackPressedV2();
    }
  }

  /**
   * Only the field changes; an already-loaded chat keeps the URL built from the earlier params.
   */
  @Override
  public final void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    Bundle bundle = intent.getBundleExtra("chatParamsBundle");
    chatParams = bundle.getParcelable("liveChatParams");
  }

  @Override
  public final void onStart() {
    startOnStartTrace();
    super.onStart();

    stopOnStartTrace();
  }

  @Override
  public final void onPause() {
    // Pausing clears the flag; nothing sets it back to true.
    super.onPause();
    active = false;
  }

  @Override
  public final void onResume() {
    startOnResumeTrace();
    super.onResume();

    ChatConfigure configure = LiveChatManager.getChatConfigure();
    // Because active starts true, the first resume never reconnects; after any pause, each resume
    // with a chatbot available posts reConnect() to the web view.
    if (!active && configure.getChatBotAvailable() && webView != null) {
      webView.post(new com.google.mlkit.vision.text.TwoArgDispatchingRunnable(18, webView, "reConnect()"));
    }
    stopOnResumeTrace();
  }

  @Override
  public final Toolbar getmToolbar() {
    return (Toolbar) findViewById(R.id.toolbar);
  }

  /**
   * Teardown exceptions are logged and swallowed so release never throws.
   */
  @Override
  public final void release() {
    if (webView != null) {
      try {
        webView.removeAllViews();
        webView.destroy();
      } catch (Exception ee) {
        LoggerUtil.logException("exception:", ee);
      }
    }
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    boolean handled;
    if (item.getItemId() == android.R.id.home) {
      onBackPressedV2();
      handled = true;
    } else {
      handled = super.onOptionsItemSelected(item);
    }
    return handled;
  }

  /**
   * Starts true and is only ever set false, in onPause.
   */
  public boolean active = true;
  public static final int DEFAULT_STATE = 0;

  /**
   * Uses the same nested-bundle keys that onCreate reads, and opens with a slide-in-down animation
   * while the previous screen stays still.
   */
  public static void showFeedbackLiveChatActivity(Activity activity, LiveChatParams chatParams) {
    Intent intent = new Intent(activity, FeedbackLiveChatActivity.class);
    Bundle bundle = new Bundle();
    bundle.putParcelable("liveChatParams", chatParams);
    intent.putExtra("chatParamsBundle", bundle);

    activity.startActivity(intent);
    ActivityUtils.overrideTransitionOpen(activity, R.anim.slide_in_down, R.anim.no_animation);
  }

  @Override
  public final void finish() {
    super.finish();
    // Defaults to true when the preference is absent, so the time is recorded unless
    // "livechat_last_finish_time_canset" is explicitly false.
    if (PersistData.instance().prefs.getBoolean("livechat_last_finish_time_canset", true)) {
      PersistData.instance().putLong(System.currentTimeMillis(), "livechat_last_finish_time");
    }
  }
}
