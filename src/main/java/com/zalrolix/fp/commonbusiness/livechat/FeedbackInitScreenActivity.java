/*
 * Contact-us screen that builds two rows from one item layout, live chat on top and email below,
 * separated by a 1dp divider. The live chat row starts in a dimmed loading state until
 * applyItemState settles it. The SA app marks it disabled at once; otherwise the chat URL is
 * requested from LiveChatManager and the row is enabled. A chat tap reads the chat URL at tap time
 * and either shows an unavailable dialog or opens FeedbackLiveChatActivity. An email tap goes
 * through LiveChatManager's data callback. Parameters travel in a nested Bundle under
 * "chatParamsBundle"/"liveChatParams", the same keys FeedbackLiveChatActivity reads.
 */
package com.zalrolix.fp.commonbusiness.livechat;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fpie.R;

public class FeedbackInitScreenActivity extends BaseActivity {

  /**
   * Starts as an empty object and is replaced only when the intent carries the bundle extra; if
   * the bundle lacks the key, getParcelable yields null. Both click listeners read this field at
   * tap time, so they see the latest value.
   */
  public LiveChatParams chatParams = new LiveChatParams();

  /**
   * Wraps the params in a nested Bundle using the keys read back by onCreate and onNewIntent here
   * and by FeedbackLiveChatActivity.
   */
  public static void showFeedbackInitScreenActivity(Activity activity, LiveChatParams chatParams) {
    Intent intent = new Intent(activity, FeedbackInitScreenActivity.class);
    Bundle bundle = new Bundle();
    bundle.putParcelable("liveChatParams", chatParams);
    intent.putExtra("chatParamsBundle", bundle);

    activity.startActivity(intent);
  }

  /**
   * Looks the toolbar up on every call instead of caching it.
   */
  @Override
  public final Toolbar getmToolbar() {
    return (Toolbar) findViewById(R.id.toolbar);
  }

  @Override
  public final void release() {}

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // The trace starts before super.onCreate so the whole create is timed, and both exits from
    // this method call stopOnCreateTrace.
    startOnCreateTrace(savedInstanceState);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_feedback_init);
    recoverHomeAsUp();

    {
      Bundle bundle = getIntent().getBundleExtra("chatParamsBundle");
      if (bundle != null) {
        this.chatParams = bundle.getParcelable("liveChatParams");
      }
    }

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    toolbar.setTitle(R.string.contact_us);

    LinearLayout contact_us_list_container = (LinearLayout) findViewById(R.id.list_container);
    LayoutInflater inflater = LayoutInflater.from(this);

    // Inflating with the container but attachToRoot false gives the row the container's layout
    // params, while the rows are added later in a chosen order.
    final View emailItem =
        inflater.inflate(R.layout.contact_us_item, contact_us_list_container, false);
    ImageView contactUsQuestionIcon = (ImageView) emailItem.findViewById(R.id.contactUsQuestionIcon);
    contactUsQuestionIcon.setImageResource(R.drawable.contact_us_email_icon);

    Drawable contactUsQuestionIconDrawable = contactUsQuestionIcon.getDrawable();
    ColorStateList colorStateList =
        ContextCompat.getColorStateList(this, R.color.colorPrimary);
    // Wrapping lets DrawableCompat apply the colorPrimary tint list on API levels without native
    // drawable tinting.
    Drawable wrappedDrawable = DrawableCompat.wrap(contactUsQuestionIconDrawable);
    DrawableCompat.setTintList(wrappedDrawable, colorStateList);
    contactUsQuestionIcon.setImageDrawable(wrappedDrawable);

    ((TextView) emailItem.findViewById(R.id.contactUsQuestionText)).setText(R.string.TXT_EMAIL_US);
    // A V2 callback refreshes data instead of opening email; with no callback registered, a tap
    // does nothing.
    emailItem.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Log.d("FeedbackInitScreenActiv", "onClick: ");
            LiveChatDataRequestCallback dataRequestCallback =
                LiveChatManager.getDataRequestCallback();
            if (dataRequestCallback != null) {
              if (dataRequestCallback instanceof LiveChatDataRequestCallbackV2) {
                ((LiveChatDataRequestCallbackV2) dataRequestCallback).refreshData();
              } else {
                LiveChatManager.getDataRequestCallback().openEmail(chatParams);
              }
            }
          }
        });

    // This background is replaced after the rows are added by the bottom-rounded one.
    emailItem.setBackgroundResource(R.drawable.btn_default_holo_light_gray_radius);

    // A plain TextView serves as the 1dp separator line in the border colour.
    final TextView divider = new TextView(this);
    divider.setHeight(DeviceUtil.dp2px(1.0f));
    divider.setBackgroundColor(ContextCompat.getColor(this, R.color.contact_us_border));

    // Starts in the loading look: spinner shown, arrow hidden, right margin shown, icon and text
    // at 30% alpha.
    final View chatItem = inflater.inflate(R.layout.contact_us_item, contact_us_list_container, false);
    ImageView contactUsChatIcon = (ImageView) chatItem.findViewById(R.id.contactUsQuestionIcon);
    contactUsChatIcon.setImageResource(R.drawable.contact_us_chat_icon);

    Drawable contactUsChatIconDrawable = contactUsChatIcon.getDrawable();
    ColorStateList chatColorStateList =
        ContextCompat.getColorStateList(this, R.color.colorPrimary);
    Drawable wrappedChatDrawable = DrawableCompat.wrap(contactUsChatIconDrawable);
    DrawableCompat.setTintList(wrappedChatDrawable, chatColorStateList);
    contactUsChatIcon.setImageDrawable(wrappedChatDrawable);

    TextView liveChatText = (TextView) chatItem.findViewById(R.id.contactUsQuestionText);
    liveChatText.setText(R.string.TXT_LIVE_CHAT);
    ((ProgressBar) chatItem.findViewById(R.id.loading)).setVisibility(View.VISIBLE);
    ((ImageView) chatItem.findViewById(R.id.contactUsQuestionArrow)).setVisibility(View.GONE);
    chatItem.findViewById(R.id.right_margin).setVisibility(View.VISIBLE);

    contactUsChatIcon.setAlpha(0.3f);
    liveChatText.setAlpha(0.3f);

    chatItem.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The URL is read at tap time, so a URL set by initChatUrl after the screen opened is
            // picked up. An empty URL greys the arrow via applyItemState and shows the unavailable
            // dialog.
            if (TextUtils.isEmpty(LiveChatManager.getChatConfigure().getChatUrl())) {
              applyItemState(chatItem, false);
              AlertDialog.Builder builder = new AlertDialog.Builder(FeedbackInitScreenActivity.this);
              builder.setTitle(R.string.TXT_LIVE_CHAT_UNAVAILABLE_TITLE);
              builder.setMessage(R.string.TXT_LIVE_CHAT_UNAVAILABLE_MSG);
              builder.setPositiveButton(R.string.TXT_OK, new DismissDialogClickListener(1))
                  .create()
                  .show();
            } else {
              // The params are handed to the data callback before launching;
              // FeedbackLiveChatActivity finishes itself if the callback is null or the URL empty
              // when it starts.
              if (LiveChatManager.getDataRequestCallback() != null) {
                LiveChatManager.getDataRequestCallback().setChatParams(FeedbackInitScreenActivity.this.chatParams);
              }
              FeedbackLiveChatActivity.showFeedbackLiveChatActivity(FeedbackInitScreenActivity.this, FeedbackInitScreenActivity.this.chatParams);
            }
          }
        });
    // Chat, divider, email: this order matches the top- and bottom-rounded backgrounds set next.
    contact_us_list_container.addView(chatItem);
    contact_us_list_container.addView(divider);
    contact_us_list_container.addView(emailItem);

    emailItem.setBackgroundResource(R.drawable.btn_default_holo_light_gray_bottom);
    chatItem.setBackgroundResource(R.drawable.btn_default_holo_light_gray_top);

    // In the SA app no chat URL is requested here, so a tap depends on whatever URL
    // LiveChatManager already holds.
    if (AppInfo.isSAApp()) {
      LiveChatManager.getDataRequestCallback();
      applyItemState(chatItem, false);
      stopOnCreateTrace();
      return;
    }
    // The row is enabled right after the request, without waiting for its result; the empty-URL
    // check on tap covers a URL that has not arrived.
    LiveChatManager.initChatUrl(new ChatBridgeListener());
    applyItemState(chatItem, true);

    stopOnCreateTrace();
  }

  @Override
  public final void onStart() {
    startOnStartTrace();
    super.onStart();

    stopOnStartTrace();
  }

  /**
   * Replaces chatParams only when the new intent carries the bundle. getIntent still returns the
   * original intent, so the field is the only place the new params live.
   */
  @Override
  public final void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    Bundle bundle = intent.getBundleExtra("chatParamsBundle");
    if (bundle == null) return;

    chatParams = bundle.getParcelable("liveChatParams");
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar's up button takes the same route as a back press.
    if (item.getItemId() == android.R.id.home) {
      onBackPressedV2();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public final void onResume() {
    startOnResumeTrace();
    super.onResume();

    stopOnResumeTrace();
  }

  public static final int DEFAULT_FLAG = 0;

  /**
   * Requires the view to contain all five ids used here. Enabled: hides the spinner and right
   * margin, shows the arrow, and restores icon and text to full alpha. Disabled: also hides the
   * spinner and margin and shows the arrow, but at 30% alpha, and leaves the icon and text alpha
   * unchanged. From the initial state, that leaves them at 0.3. The arrow's alpha is set only in
   * the disabled branch, so it stays at 0.3 through a later enable.
   */
  public static void applyItemState(View view, boolean enabled) {
    ProgressBar loading = (ProgressBar) view.findViewById(R.id.loading);
    ImageView arrow = (ImageView) view.findViewById(R.id.contactUsQuestionArrow);
    View right_margin = view.findViewById(R.id.right_margin);
    ImageView icon = (ImageView) view.findViewById(R.id.contactUsQuestionIcon);
    TextView text = (TextView) view.findViewById(R.id.contactUsQuestionText);

    if (enabled) {
      loading.setVisibility(View.GONE);
      arrow.setVisibility(View.VISIBLE);
      right_margin.setVisibility(View.GONE);
      icon.setAlpha(1f);
      text.setAlpha(1f);
    } else {
      loading.setVisibility(View.GONE);
      arrow.setVisibility(View.VISIBLE);
      arrow.setAlpha(0.3f);
      right_margin.setVisibility(View.GONE);
    }
  }
}
