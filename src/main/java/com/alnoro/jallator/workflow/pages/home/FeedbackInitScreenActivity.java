/*
 * Contact screen listing a live chat row above an email row; the live chat row starts dimmed with
 * a spinner until a server call says whether chat is open. onCreate reads screen_name and the
 * live-help popup flag from the intent, builds both rows, then posts the availability request. On
 * acceptance the success handler stores chatAvailable and liveChatUrl, which the live chat click
 * checks before opening FeedbackLiveChatActivity. The email row goes to FeedbackMailActivity when
 * the screen was opened from the live help popup and to FeedbackQuestionActivity otherwise,
 * forwarding the caller's extras.
 */
package com.alnoro.jallator.workflow.pages.home;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import android.graphics.drawable.Drawable;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.alnoro.jallator.FBYActivity;
import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.info.Preference;
import com.alnoro.jallator.tools.MarketCollectTracker;
import com.alnoro.jallator.utilities.networking.JallaTorAPI;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;
import com.zalrolix.fpie.R;

import java.util.HashMap;

import org.json.JSONObject;

public class FeedbackInitScreenActivity extends FBYActivity {
    /**
     * Stays false until a response carries accept true; a click before that, or after a refusal,
     * shows the unavailable alert.
     */
    public boolean chatAvailable = false;
    public boolean fromLiveHelpPopup = false;
    /**
     * Filled from redirect_url on acceptance; an empty value blocks opening chat even when
     * chatAvailable is true.
     */
    public String liveChatUrl = "";
    /**
     * Null when the intent has no screen_name; no live chat screen is tracked then.
     */
    public String screenName;

    @Override
    public final void finish() {
        super.finish();
        // Called after super.finish so that closing slides the screen down.
        overridePendingTransition(R.anim.no_animation, R.anim.slid_out_down);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_init_screen);
        recoverHomeAsUp();

        if (getIntent() != null) {
            this.screenName = getIntent().getStringExtra("screen_name");
            this.fromLiveHelpPopup = getIntent().getBooleanExtra("is_popup_from_livehelp", false);
        }

        // Without an action bar, the close button is never wired and the welcome drawer is not
        // hidden.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            View welcomeDrawLay = findViewById(R.id.welcome_drawer_layout);
            if (welcomeDrawLay != null) {
                welcomeDrawLay.setVisibility(View.INVISIBLE);
            }
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE, ActionBar.DISPLAY_SHOW_TITLE);
            // The begin button is reused as a Close button that behaves like the back key.
            final Button startOver = (Button) findViewById(R.id.begin_button);
            startOver.setText(Localize.getString(R.string.TXT_CLOSE));
            startOver.setAllCaps(false);
            startOver.setVisibility(View.VISIBLE);
            startOver.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    onBackPressed();
                }
            });
        }

        setTitle(R.string.contact_us);

        final ViewGroup container = (LinearLayout) findViewById(R.id.list_container);

        final LayoutInflater inflater = LayoutInflater.from(this);

        View emailUs = inflater.inflate(R.layout.contact_us_item, container, false);
        final ImageView emailIcon = (ImageView) emailUs.findViewById(R.id.contactUsQuestionIcon);
        emailIcon.setImageResource(R.drawable.contact_us_email_icon);
        // The icon drawable is wrapped so a primary color tint list can be set on it, then it is
        // put back on the icon.
        Drawable emailTinted = DrawableCompat.wrap(emailIcon.getDrawable());
        DrawableCompat.setTintList(emailTinted, ContextCompat.getColorStateList(this, R.color.primary_color));
        emailIcon.setImageDrawable(emailTinted);
        ((TextView) emailUs.findViewById(R.id.contactUsQuestionText)).setText(R.string.TXT_EMAIL_US);
        emailUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Log.d("FeedbackInitScreenActiv", "onClick: ");
                Intent intent;
                // Opened from the live help popup, email goes to the mail form with only the popup
                // flag; otherwise it goes to the question form.
                if (fromLiveHelpPopup) {
                    intent = new Intent(FeedbackInitScreenActivity.this, FeedbackMailActivity.class);
                    intent.putExtra("is_popup_from_livehelp", true);
                    startActivity(intent);
                } else {
                    intent = new Intent(FeedbackInitScreenActivity.this, FeedbackQuestionActivity.class);
                    // Extras from the intent that opened this screen become the question form's
                    // values. When there are none, the question form gets no extras at all, not
                    // even the order id.
                    Bundle extras = FeedbackInitScreenActivity.this.getIntent().getExtras();
                    if (extras != null) {
                        // Each value falls back when its key is absent, e.g. a missing priority
                        // gives Urgent and a missing index gives 3.
                        intent.putExtra("title", extras.getString("title", Localize.getString(R.string.TXT_FEEDBACKQUESTION_TITLE)));
                        intent.putExtra("priority", extras.getString("priority", "Urgent"));
                        intent.putExtra("subject", extras.getString("subject", "App Problem"));
                        intent.putExtra("type", extras.getString("type", "inquiry"));
                        intent.putExtra("index", extras.getInt("index", 3));
                        intent.putExtra("is_from_selfservice", extras.getBoolean("is_from_selfservice", false));
                        // tag is copied only when the caller sent it, so no tag key reaches the
                        // question form otherwise.
                        if (extras.containsKey("tag")) {
                            intent.putExtra("tag", extras.getString("tag", ""));
                        }
                        intent.putExtra("current_order_id", Account.getLastOrderNo());
                    }
                    startActivity(intent);
                }
            }
        });
        // This background is replaced by the bottom-rounded one once the rows are added to the
        // container.
        emailUs.setBackgroundResource(R.drawable.btn_default_holo_light_gray_radius);

        // A plain TextView one dip tall serves as the divider line between the two rows.
        TextView divider = new TextView(this);
        divider.setHeight(DeviceUtil.dipToPixels(1));
        divider.setBackgroundColor(ContextCompat.getColor(this, R.color.contact_us_border));

        final View liveChat = inflater.inflate(R.layout.contact_us_item, container, false);
        final ImageView chatIcon = (ImageView) liveChat.findViewById(R.id.contactUsQuestionIcon);
        chatIcon.setImageResource(R.drawable.contact_us_chat_icon);
        Drawable chatTinted = DrawableCompat.wrap(chatIcon.getDrawable());
        DrawableCompat.setTintList(chatTinted, ContextCompat.getColorStateList(this, R.color.primary_color));
        chatIcon.setImageDrawable(chatTinted);
        final TextView chatText = (TextView) liveChat.findViewById(R.id.contactUsQuestionText);
        chatText.setText(R.string.TXT_LIVE_CHAT);
        final ProgressBar loading = (ProgressBar) liveChat.findViewById(R.id.loading);
        // Until the server replies, the row shows a spinner in place of the arrow, and its icon
        // and text are dimmed to 30 percent opacity.
        loading.setVisibility(View.VISIBLE);
        final ImageView liveChatArrow = (ImageView) liveChat.findViewById(R.id.contactUsQuestionArrow);
        liveChatArrow.setVisibility(View.GONE);
        final View rightMargin = liveChat.findViewById(R.id.right_margin);
        rightMargin.setVisibility(View.VISIBLE);


        chatIcon.setAlpha(0.3f);
        chatText.setAlpha(0.3f);

        liveChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Both server acceptance and a non-empty URL are needed; any other case, including
                // a click while the request is still pending, shows the unavailable alert.
                if (chatAvailable && !TextUtils.isEmpty(liveChatUrl)) {

                    // Track the screen the live chat was opened from
                    if (!TextUtils.isEmpty(screenName)) {
                        Log.d("FeedbackInitScreenActiv", new StringBuilder("trackLiveChatScreen---name = ").append(screenName).toString());
                        MarketCollectTracker.trackLiveChatScreen(new LiveChatParams(screenName, ""));
                    }

                    Intent intent = new Intent(FeedbackInitScreenActivity.this, FeedbackLiveChatActivity.class);
                    intent.putExtra("live_chat_url", FeedbackInitScreenActivity.this.liveChatUrl);
                    intent.putExtra("screen_name", screenName);
                    startActivity(intent);

                    // The runnable finishes this screen after chat is started, so backing out of
                    // chat does not return here.
                    PurpleRainApp.getLastInstance().postInMainQuery(new Runnable() {
                        @Override
                        public final void run() {
                            finish();
                        }
                    });
                    return;
                }

                new AlertDialog.Builder(FeedbackInitScreenActivity.this)
                        .setTitle(R.string.TXT_LIVE_CHAT_UNAVAILABLE_TITLE)
                        .setMessage(R.string.TXT_LIVE_CHAT_UNAVAILABLE_MSG)
                        .setPositiveButton(R.string.TXT_OK, new LiveChatAlertDismissListener())
                        .create()
                        .show();
            }
        });

        // Rows are added as live chat, divider, email, and get top-rounded and bottom-rounded
        // backgrounds so they form one group.
        container.addView(liveChat);
        container.addView(divider);
        container.addView(emailUs);
        emailUs.setBackgroundResource(R.drawable.btn_default_holo_light_gray_bottom);
        liveChat.setBackgroundResource(R.drawable.btn_default_holo_light_gray_top);

        // Ask the server whether live chat is available
        JallaTorAPI.getsInstance();
        // The callback closes over the live chat row's views built above and updates them in
        // place.
        JallaTorAPI.APICallBack listener = new JallaTorAPI.APICallBack() {
            @Override
            public final void handleSuccess(JSONObject jsonObject) {
                // A missing accept field counts as false and leads to the refused look below.
                if (JSONUtil.optBoolean(jsonObject, "accept", false)) {
                    liveChat.setEnabled(true);
                    FeedbackInitScreenActivity feedbackInitScreenActivity = FeedbackInitScreenActivity.this;
                    feedbackInitScreenActivity.chatAvailable = true;
                    // optString returns an empty string when redirect_url is missing, and the
                    // click then treats chat as unavailable.
                    feedbackInitScreenActivity.liveChatUrl = jsonObject.optString("redirect_url");
                    loading.setVisibility(View.GONE);
                    liveChatArrow.setVisibility(View.VISIBLE);
                    rightMargin.setVisibility(View.GONE);
                    chatIcon.setAlpha(1.0f);
                    chatText.setAlpha(1.0f);
                    return;
                }
                // On refusal the spinner goes and the arrow shows dimmed; chatAvailable stays
                // false, and the icon and text stay dimmed.
                loading.setVisibility(View.GONE);
                liveChatArrow.setVisibility(View.VISIBLE);
                liveChatArrow.setAlpha(0.3f);
                rightMargin.setVisibility(View.GONE);
            }

            @Override
            public final void handleError(JSONObject jsonObject) {
                loading.setVisibility(View.GONE);
                liveChatArrow.setVisibility(View.VISIBLE);
                liveChatArrow.setAlpha(0.3f);
                rightMargin.setVisibility(View.GONE);
                // The error alert appears only when the response carries a message and the screen
                // is not finishing, so an error that arrives after leaving shows nothing.
                if (!TextUtils.isEmpty(jsonObject.optString("message")) && !FeedbackInitScreenActivity.this.isFinishing()) {
                    AlertDialog.Builder editPhotoAlertDialog = new AlertDialog.Builder(FeedbackInitScreenActivity.this);
                    editPhotoAlertDialog.setMessage(jsonObject.optString("message"));
                    if (!TextUtils.isEmpty(jsonObject.optString("title"))) {
                        editPhotoAlertDialog.setTitle(jsonObject.optString("title"));
                    }
                    editPhotoAlertDialog.setPositiveButton(R.string.TXT_OK, new ErrorAlertDismissListener());
                    editPhotoAlertDialog.create().show();
                }
            }
        };
        // The request targets the live chat open URL from Preference, and addSessionKeyIfHave puts
        // the session key into the params.
        HashMap<String, String> methodNameQueryMap = JallaTorAPI.getMethodNameQueryMap(Preference.urlLivechatOpenChat());
        HashMap<String, String> params = new HashMap<>();
        JallaTorAPI.addSessionKeyIfHave(params);
        JallaTorAPI.postRequest2(methodNameQueryMap, params, listener);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // The Close item uses its string resource id as its item id, which is what
        // onOptionsItemSelected matches.
        menu.add(0, R.string.TXT_CLOSE, 0, R.string.TXT_CLOSE).setShowAsAction(2);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the popup flag is refreshed; screenName and the chat state keep the values set in
        // onCreate.
        this.fromLiveHelpPopup = intent.getBooleanExtra("is_popup_from_livehelp", false);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Both the 16908332 item and the Close item act as back; any other item goes to the
        // superclass.
        if (item.getItemId() == 16908332) {
            onBackPressed();
        } else if (item.getItemId() == R.string.TXT_CLOSE) {
            onBackPressed();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
