/*
 * Hosts the live chat web view. onCreate gathers device, account and cart details plus the
 * optional source screen, builds the chat URL from the live_chat_url extra with them, and loads
 * it. Back steps through the web view's history before leaving. finish stamps the close time into
 * persisted data unless a stored flag forbids it, and onDestroy tears the web view down.
 */
package com.alnoro.jallator.workflow.pages.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.FBYActivity;
import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.info.Preference;
import com.alnoro.jallator.tools.PersistData;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fp.commonbusiness.livechat.AccountInfo;
import com.zalrolix.fp.commonbusiness.livechat.LiveChatWebView;
import com.zalrolix.fpie.R;

import java.util.HashMap;

public class FeedbackLiveChatActivity extends FBYActivity {
    public LiveChatWebView chatWindow;
    public String screenName;

    @Override
    public final void finish() {
        super.finish();
        // The flag defaults to true, so the finish time is saved unless
        // livechat_last_finish_time_canset was stored as false.
        if (PersistData.instance().prefs.getBoolean("livechat_last_finish_time_canset", true)) {
            PersistData.instance().putLong(System.currentTimeMillis(), "livechat_last_finish_time");
        }
        overridePendingTransition(R.anim.no_animation, R.anim.slid_out_down);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
    }

    @Override
    public final void onBackPressed() {
        boolean isBackClickHandled;
        // While the chat page has history, back moves within it; only from the first page does
        // back close the activity.
        if (this.chatWindow.canGoBack()) {
            this.chatWindow.goBack();
            isBackClickHandled = true;
        } else {
            isBackClickHandled = false;
        }
        if (!isBackClickHandled) {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            this.screenName = getIntent().getStringExtra("screen_name");
        }
        HashMap<String, String> customJSONData = new HashMap<>();
        customJSONData.put("Client Version", Preference.getClientID());
        customJSONData.put("OS Version", DeviceUtil.getReadableOsInfo());
        customJSONData.put("Device Type", Preference.getClientID());
        customJSONData.put("Last Order ID", Account.getLastOrderNo());
        customJSONData.put("Device ID", Preference.getInstallID());
        customJSONData.put("Cart ID", Cart.getInstance().cartGuid);
        // Source is added only for a non-empty screen name, so chat opened without one carries no
        // Source field.
        if (!TextUtils.isEmpty(this.screenName)) {
            customJSONData.put("Source", this.screenName);
        }
        setContentView(R.layout.activity_livechat);
        recoverHomeAsUp();
        setTitle(R.string.TXT_LIVE_CHAT);
        this.chatWindow = (LiveChatWebView) findViewById(R.id.embedded_chat_window);
        // Visitor name and email come from the signed-in account. AccountInfo holds them the way
        // LiveChatCallback fills the chat data: constructChatUrl joins name and email into the full
        // name and sends phone as the email.
        AccountInfo user = new AccountInfo();
        user.name = Account.getAccountFirstName();
        user.email = Account.getAccountLastName();
        user.phone = Account.getEmail();
        // If live_chat_url is absent, its null value goes into constructChatUrl as is;
        // registerResultLauncher then ties the web view to this activity.
        this.chatWindow.initWebView(null, LiveChatWebView.constructChatUrl(getIntent().getStringExtra("live_chat_url"), customJSONData, user));
        this.chatWindow.registerResultLauncher(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        LiveChatWebView liveChatWebView = this.chatWindow;
        // The null check covers a web view that was never found; teardown exceptions are caught
        // and printed so they do not escape onDestroy.
        if (liveChatWebView != null) {
            try {
                liveChatWebView.removeAllViews();
                this.chatWindow.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != 16908332) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The soft keyboard is hidden each time the chat screen pauses, so it does not stay over
        // the next screen.
        DeviceUtil.hideSoftKeyboard(this);
    }
}
