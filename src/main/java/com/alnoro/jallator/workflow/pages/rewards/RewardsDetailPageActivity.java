/*
 * Shows the detail page for one reward taken from the launching intent. It loads the badge and
 * wallpaper images, sizes the header and badge circle from the screen width, and fills the text,
 * code box and action button through bindReward. A local refresh event looks up the same reward by
 * name in the manager's available and redeemed lists and rebinds when that copy is no longer
 * AVAILABLE. The action button either redeems an earned reward and shows a dialog built from the
 * JSON reply, or opens the share screen or a URI. The skipResume flag makes only resumes after the
 * first refetch rewards, and only while the reward is still available.
 */
package com.alnoro.jallator.workflow.pages.rewards;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.alnoro.jallator.DeepLinkController;
import com.alnoro.jallator.FBYActivity;
import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.workflow.pages.tellafriend.FPShareActivity;
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager;
import com.alnoro.wrenda.commonlibrary.tools.deeplink.DEEPLINK_FROM;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.html.HtmlTagFormatter;
import com.alnoro.wrenda.commonlibrary.tools.network.NetworkUtil;
import com.alnoro.wrenda.commonlibrary.view.SafeToast;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fpie.R;
import com.zalrolix.imagelib.imageloader.FPImageSize;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class RewardsDetailPageActivity extends FBYActivity {
  public ImageView unlockWhiteBorder;
  public RelativeLayout circleImageRoot;
  public TextView dateAccomplishedView;
  public TextView staticInviteCodeView;
  public TextView inviteCodeView;
  public TextView badgeDescView;
  public LinearLayout inviteCodeLayout;
  public ProgressBar loadingView;
  public ImageView headerBackView;
  public AppCompatButton downloadButton;
  /**
   * The reward being displayed; it is null when the intent carried no "rewardItem", and the
   * refresh receiver replaces it with an updated copy.
   */
  public Reward reward;
  /**
   * Set at the end of onCreate and cleared by the next onResume, so the resume that directly
   * follows creation does not call fetchRewards.
   */
  public boolean skipResume;
  /**
   * Read from the "from" extra, so it is null when that extra is absent; it is passed on to every
   * openUrl call.
   */
  public RewardsManager.WhereFrom whereFrom;
  /**
   * Dialog button ids are computed as DEFAULT_CODE - i for i from 1. This gives -1, -2 and -3,
   * which match AlertDialog's positive, negative and neutral buttons.
   */
  public static final int DEFAULT_CODE = 0;
  /**
   * These flags make the one-time text size tweaks in bindReward happen once, even though
   * bindReward runs again on every refresh. Without them the badge name would grow by another 3 px
   * on each rebind.
   */
  private boolean badgeNameSizeAdjusted;
  private boolean dateSizeAdjusted;
  public final LocalEventManager.EventReceiver refreshReceiver = new LocalEventManager.EventReceiver("RewardsManager_do_refresh") {
    @Override
    public void onReceive(Bundle data) {
      // refresh the shown reward once its state has changed
      if (downloadButton != null && (!downloadButton.isEnabled() || !(downloadButton.getVisibility() == View.VISIBLE))) {
        // Ignores refreshes once the button is disabled or not visible, for example after an
        // INACTIVE or HIDDEN binding. bindReward never re-enables or re-shows the button, so every
        // later refresh is also ignored.
        return;
      }
      ArrayList<Reward> allRewards = new ArrayList<>();
      allRewards.addAll(RewardsManager.getInstance().getAvailableRewards());
      allRewards.addAll(RewardsManager.getInstance().getRedeemedRewards());
      Reward newReward = null;
      for (Reward _r : allRewards) {
        // The first entry with the same name whose state is not AVAILABLE wins. Available entries
        // are added first, then redeemed ones. If the reward is still available everywhere,
        // nothing is rebound.
        if (_r.name.equals(reward.name) && _r.state != Reward.State.AVAILABLE) {
          newReward = _r;
          break;
        }
      }
      if (newReward == null)
        return;
      // For "share_twitter" an optional toast is shown. When a pushUri is present, the deep link
      // is opened, the receiver unregisters itself and the page finishes. The code then still
      // falls through to the rebind below.
      if (newReward.name.equals("share_twitter")) {
        if (!TextUtils.isEmpty(newReward.pushNotification)) {
          SafeToast.makeText(RewardsDetailPageActivity.this, newReward.pushNotification, Toast.LENGTH_LONG).show();
        }
        if (!TextUtils.isEmpty(newReward.pushUri)) {
          DeepLinkController.sharedController().openDeepLink(RewardsDetailPageActivity.this, newReward.pushUri, DEEPLINK_FROM.OTHERS, false);
          LocalEventManager.unregisterReceiver(this);
          finish();
        }
      }
      reward = newReward;
      bindReward(reward);
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The create trace brackets the whole method and is stopped as the method's last step.
    startOnCreateTrace(savedInstanceState);
    super.onCreate(savedInstanceState);

    setContentView(R.layout.rewards_detail_page);

    whereFrom = (RewardsManager.WhereFrom) getIntent().getSerializableExtra("from");
    // Registered without lifecycle binding, so it stays active until the explicit unregister in
    // onDestroy.
    LocalEventManager.INSTANCE.registerReceiverWithoutLifecycle(refreshReceiver);

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null)
      actionBar.setDisplayHomeAsUpEnabled(true);

    this.downloadButton = (AppCompatButton) findViewById(R.id.btnDownloadToUnlock);
    this.unlockWhiteBorder = (ImageView) findViewById(R.id.imgUnlockWhiteBorder);
    this.loadingView = (ProgressBar) findViewById(R.id.loading);
    this.dateAccomplishedView = (TextView) findViewById(R.id.date_accomplished);
    this.headerBackView = (ImageView) findViewById(R.id.header_back);
    this.circleImageRoot = (RelativeLayout) findViewById(R.id.circle_image_root);
    this.inviteCodeLayout = (LinearLayout) findViewById(R.id.invite_code_layout);
    this.staticInviteCodeView = (TextView) findViewById(R.id.static_invite_code);
    this.inviteCodeView = (TextView) findViewById(R.id.text_invite_code);

    setTitle(R.string.TXT_REWARDS);
    updateBrandingRewardView();

    Intent intent = getIntent();
    if (intent != null) {
      Bundle bundle = intent.getExtras();
      if (bundle != null) {
        // If no reward is found here, image loading is skipped, bindReward returns at once and the
        // guarded calls below are skipped.
        reward = (Reward) bundle.getSerializable("rewardItem");
      }
    }

    if (reward != null) {
      String badgeUrl = reward.badgeUrl;
      if (!TextUtils.isEmpty(badgeUrl)) {
        // The badge is requested as a square matching the white border dimension.
        int size = (int) getResources().getDimension(R.dimen.rewards_white_border_width);
        FPImageSize fpImageSize = new FPImageSize(size, size);
        final ImageView unlockView = unlockWhiteBorder;
        // Both image loads share one spinner: each hides its view and shows the spinner, and the
        // first load to finish hides it again.
        unlockView.setVisibility(View.INVISIBLE);
        if (loadingView != null)
          loadingView.setVisibility(View.VISIBLE);
        MDResourceHelper.getInstance().loadBanner(badgeUrl, fpImageSize  , unlockView, new MDResourceHelper.OnImageLoadedListener() {
          @Override
          public void onImageLoaded(String url, View v, Bitmap transformedBitmap) {
            if (loadingView != null)
              loadingView.setVisibility(View.GONE);
            unlockView.setVisibility(View.VISIBLE);
            unlockView.setImageBitmap(transformedBitmap);
          }
        });
      }
      // Only with a wallpaper are the header and circle resized; otherwise they keep their layout
      // sizes.
      if (!TextUtils.isEmpty(reward.wallpaper)) {
        String wallpaperUrl = reward.wallpaper;
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

        LinearLayout.LayoutParams headerBackParam = (LinearLayout.LayoutParams) headerBackView.getLayoutParams();
        int screenWidth = DeviceUtil.getScreenWidth(this);
        headerBackParam.width = screenWidth;
        // The header height follows the width. A 1080 px screen gives 0.53968257 * 1080 = 582.86,
        // truncated to 582 px.
        headerBackParam.height = (int) (0.53968257f * screenWidth);
        headerBackView.setLayoutParams(headerBackParam);

        int width = headerBackParam.width;
        int height = headerBackParam.height;
        FPImageSize fpImageSize = new FPImageSize(width, height);
        final ImageView headerView = headerBackView;
        headerView.setVisibility(View.INVISIBLE);
        if (loadingView != null)
          loadingView.setVisibility(View.VISIBLE);
        MDResourceHelper.getInstance().loadBanner(wallpaperUrl, fpImageSize, headerView, new MDResourceHelper.OnImageLoadedListener() {
          @Override
          public void onImageLoaded(String s, View view, Bitmap transformedBitmap) {
            if (loadingView != null)
              loadingView.setVisibility(View.GONE);
            headerView.setVisibility(View.VISIBLE);
            headerView.setImageBitmap(transformedBitmap);
          }
        });

        LinearLayout.LayoutParams circleParam = (LinearLayout.LayoutParams) circleImageRoot.getLayoutParams();
        // On a 1080 px screen the circle is 321 px. The negative top margin of 160 px pulls it up
        // so that half of it overlaps the header.
        float circleSize = screenWidth * 0.29761904f;
        circleParam.height = circleParam.width = (int) circleSize;
        circleParam.setMargins(0, -(int) (circleSize * 0.5), 0, 0);
        circleImageRoot.setLayoutParams(circleParam);


        RelativeLayout.LayoutParams circleViewPam = (RelativeLayout.LayoutParams) unlockWhiteBorder.getLayoutParams();
        // The white border image is given the same square size as the circle container.
        circleViewPam.height = circleViewPam.width = circleParam.width;
        unlockWhiteBorder.setLayoutParams(circleViewPam);

      }
    }
    bindReward(reward);

    skipResume = true;
    // cancel the new tag if status updated
    if(reward != null && reward.isUnseenNew()) {
      // markRewardUnseen is called for the reward's name only when the reward reports isUnseenNew.
      RewardsManager.getInstance().markRewardUnseen(reward.name);
    }

    if(reward != null && reward.state == Reward.State.EARNED) {
      RewardsManager.getInstance().markRewardSeen(reward.name);
    }
    if (reward != null) {
      // A viewed message with the perk id is sent every time the page is created.
      RewardsManager.getInstance().sendViewedMessage(reward.perkId);
    }


    stopOnCreateTrace();
  }

  @Override
  public void onDestroy() {
    LocalEventManager.unregisterReceiver(refreshReceiver);
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();
    if (itemId == android.R.id.home) {
      // Up navigation goes through onBackPressedV2. The item still reaches
      // super.onOptionsItemSelected, whose result is returned.
      super.onBackPressedV2();
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onResume() {
    startOnResumeTrace();
    super.onResume();

    // Skipped on the first resume after onCreate, then fetchRewards runs with no callback on each
    // resume while the reward is available.
    if (!skipResume && reward != null && reward.state == Reward.State.AVAILABLE) {
      RewardsManager.getInstance().fetchRewards(null);
    }
    skipResume = false;
    // The rewards status bar is switched on here and off again in onStop.
    RewardsManager.getInstance().setRewardsStatusBar(this, true);
    stopOnResumeTrace();
  }

  @Override
  public void onStart() {
    startOnStartTrace();
    super.onStart();
    stopOnStartTrace();
  }


  @Override
  public void onStop() {
    RewardsManager.getInstance().setRewardsStatusBar(this, false);
    super.onStop();
  }

  /**
   * Runs from onCreate and again from each refresh, so it overwrites views rather than building
   * them. A null reward leaves the page untouched.
   */
  public void bindReward(final Reward reward) {
    if (reward == null)
      return;

    TextView badgeName = (TextView) findViewById(R.id.badge_name);
    // With an empty badge name, the view keeps whatever text and visibility it already had.
    if (!TextUtils.isEmpty(reward.badgeName)) {
      badgeName.setVisibility(View.VISIBLE);
      badgeName.setText(reward.badgeName);
      if (!badgeNameSizeAdjusted) {
        // getTextSize is in pixels, so 3 px is added exactly once.
        badgeName.setTextSize(TypedValue.COMPLEX_UNIT_PX, badgeName.getTextSize() + 3f);
        badgeNameSizeAdjusted = true;
      }
    }

    this.badgeDescView = (TextView) findViewById(R.id.badge_desc);
    // If the HTML formatter throws, the plainer NetworkUtil.fromHtml rendering is used instead.
    try {
      Spanned desc = new HtmlTagFormatter().formatHtml(this, reward.badgeDescription);
      badgeDescView.setText(desc);
    } catch (Exception e) {
      badgeDescView.setText(NetworkUtil.fromHtml(reward.badgeDescription));
    }

    downloadButton.setText(reward.buttonText);


    // Earned active rewards get a yellow tint and other active rewards blue. INACTIVE greys out
    // and disables the button, and HIDDEN removes it from the layout.
    if (reward.buttonType == Reward.ButtonType.ACTIVE) { //active

      if (reward.state == Reward.State.EARNED) {
        // set color yellow
        ViewCompat.setBackgroundTintList(downloadButton, ContextCompat.getColorStateList(this, R.color.btn_default_holo_light_yellow_color));
      } else {
        // set color blue
        ViewCompat.setBackgroundTintList(downloadButton, ContextCompat.getColorStateList(this, R.color.btn_default_holo_light_color));
      }

    } else if (reward.buttonType == Reward.ButtonType.INACTIVE) { //inactive

      // set color grey
      ViewCompat.setBackgroundTintList(downloadButton, ContextCompat.getColorStateList(this, R.color.btn_default_holo_gray_color));
      downloadButton.setEnabled(false);

    } else if (reward.buttonType == Reward.ButtonType.HIDDEN) { //hidden
      downloadButton.setVisibility(View.GONE);
    }

    // Redeemed rewards show their redemption date; every other state shows the accomplished date.
    dateAccomplishedView.setText(reward.state == Reward.State.REDEEMED ? reward.dateRedeemed : reward.dateAccomplished);
    if (!dateSizeAdjusted) {
      // Shrinks the date text by 1 px exactly once.
      dateAccomplishedView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dateAccomplishedView.getTextSize() - 1f);
      dateSizeAdjusted = true;
    }

    // invite rewards and rewards with a promo code show a code that can be copied
    if (reward.inviteEarn || !TextUtils.isEmpty(reward.promoCode)) {
      inviteCodeLayout.setVisibility(View.VISIBLE);
      if (reward.inviteEarn) {
        staticInviteCodeView.setText(R.string.your_invite_code);
        // The invite code comes from the account, not from the reward.
        String inviteCode = Account.getInviteCode();
        inviteCodeView.setText(inviteCode);
      } else {
        staticInviteCodeView.setText(R.string.TXT_YOUR_PROMO_CODE);
        inviteCodeView.setText(reward.promoCode);
      }

      // Copies whatever the code view currently shows, whether an invite or a promo code, to the
      // clipboard under the label "Invite Code", then confirms with a dialog.
      inviteCodeView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          ClipboardManager clipboard = (ClipboardManager) PurpleRainApp.getLastInstance().getSystemService(Context.CLIPBOARD_SERVICE);
          ClipData clip = ClipData.newPlainText("Invite Code", inviteCodeView.getText());
          clipboard.setPrimaryClip(clip);

          AlertDialog.Builder builder = new AlertDialog.Builder(RewardsDetailPageActivity.this);
          builder.setMessage(R.string.TXT_INVITE_CODE_COPY);
          builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
            }
          }).create().show();
        }
      });

    } else {
      inviteCodeLayout.setVisibility(View.GONE);
    }

    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) downloadButton.getLayoutParams();
    // Side margins are about 11.7% of the screen width; a 1080 px screen gives 126 px on each
    // side.
    int leftDp = (int) (DeviceUtil.getScreenWidth(this) * 0.11706349206349206);
    params.leftMargin = leftDp;
    params.rightMargin = leftDp;
    // spacing depends on whether the description ends with a closing block tag
    if (!(reward.badgeDescription.toLowerCase().endsWith("</p>") || reward.badgeDescription.toLowerCase().endsWith("</span>"))) {
      LinearLayout.LayoutParams paramsInviteLayout = (LinearLayout.LayoutParams) inviteCodeLayout.getLayoutParams();
      paramsInviteLayout.topMargin = DeviceUtil.dp2px(16);
      inviteCodeLayout.setLayoutParams(paramsInviteLayout);
      params.topMargin = DeviceUtil.dp2px(16);

    } else {
      if (inviteCodeLayout.getVisibility() == View.VISIBLE) {
        LinearLayout.LayoutParams paramsInviteLayout = (LinearLayout.LayoutParams) inviteCodeLayout.getLayoutParams();
        paramsInviteLayout.topMargin = DeviceUtil.dp2px(-16);
        inviteCodeLayout.setLayoutParams(paramsInviteLayout);
        params.topMargin = DeviceUtil.dp2px(16);
      } else {
        params.topMargin = DeviceUtil.dp2px(-16);
      }
    }
    downloadButton.setLayoutParams(params);

    params = (LinearLayout.LayoutParams) badgeDescView.getLayoutParams();
    // The description is inset 15dp more than the button on each side.
    params.rightMargin = params.leftMargin = leftDp + DeviceUtil.dp2px(15);
    badgeDescView.setLayoutParams(params);

    // The listener captures this call's reward parameter. Each rebind installs a new listener, so
    // clicks always act on the latest bound reward.
    downloadButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (reward.state == Reward.State.EARNED) {
          // an earned reward without a promo code is redeemed first
          if (TextUtils.isEmpty(reward.promoCode)) {
            // Earned rewards without a promo code are redeemed by perk id.
            RewardsManager.getInstance().redeemRewards(reward.perkId, new RewardsManager.CallBack() {
              @Override
              public void onSuccess(JSONObject jsonObject) {
                // A dialog appears only when the reply has a non-empty message; otherwise a
                // successful redeem shows nothing.
                if (!jsonObject.optString("message", "").isEmpty()) {
                  String title = jsonObject.optString("title", "");
                  String message = jsonObject.optString("message", "");
                  final JSONArray buttonArr = jsonObject.optJSONArray("button");
                  AlertDialog alertDialog = new AlertDialog.Builder(RewardsDetailPageActivity.this)
                      .setTitle(title)
                      .setMessage(message)
                      .create();
                  // Buttons are taken from the end of the array. For ["A","B"], i=1 gives j=1 and
                  // puts B on the positive button (-1), and i=2 gives j=0 and puts A on the
                  // negative button (-2).
                  for (int i = 1; buttonArr != null && i <= buttonArr.length(); i++) {
                    final int j = buttonArr.length() - i;
                    alertDialog.setButton(DEFAULT_CODE - i, buttonArr.optJSONObject(buttonArr.length() - i).optString("button_text"),
                        new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // A button without a URI only dismisses the dialog.
                            if (buttonArr.optJSONObject(j).optString("button_uri").isEmpty()) {
                              // if no uri, do nothing
                              return;
                            } else {
                              DeepLinkController.sharedController().openUrl(RewardsDetailPageActivity.this, buttonArr.optJSONObject(j).optString("button_uri"), whereFrom);
                            }
                          }
                        }
                    );
                  }
                  alertDialog.show();
                }
              }

              // Redeem failures are ignored, with no message to the user.
              @Override
              public void onFailure(JSONObject jsonObject) {
              }
            });
          } else {
            // redirect
            if (reward.buttonFunctionType == Reward.ButtonFunctionType.INVITE_EARN) {
              // An invite-earn reward opens the share screen.
              FPShareActivity.startShareActivity(true, RewardsDetailPageActivity.this);
            } else if (reward.buttonFunctionType == Reward.ButtonFunctionType.URI) {
              DeepLinkController.sharedController().openUrl((RewardsDetailPageActivity.this), reward.buttonUri, whereFrom);
            }
          }
        } else {
          // redirect
          if (reward.buttonFunctionType == Reward.ButtonFunctionType.INVITE_EARN) {
            // Non-earned rewards take the same redirect as earned rewards that have a promo code.
            FPShareActivity.startShareActivity(true, RewardsDetailPageActivity.this);
          } else if (reward.buttonFunctionType == Reward.ButtonFunctionType.URI) {
            DeepLinkController.sharedController().openUrl((RewardsDetailPageActivity.this), reward.buttonUri, whereFrom);
          }
        }
      }
    });
  }

}
