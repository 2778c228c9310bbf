/*
 * Holds the signed-in account's rewards lists and the flags that decide the new-reward badge and
 * the welcome screen. fetchRewards posts to the server and parses the "available" and "redeemed"
 * arrays into Reward objects. It stores them in the shared rewards map, updates the first-earn and
 * welcome-screen flags, and broadcasts the badge state, then sends a refresh event 200 ms later.
 * hasNewBadge, updateNewBadge, markEarnedRewardsSeen and the two getters read only that map, so
 * they see nothing until a fetch has succeeded. openRewards picks the screen to launch from the
 * entry point and the A/B variation flags. Per-account flags use keys that start with the account
 * email followed by "#$#".
 */
package com.alnoro.jallator.workflow.pages.rewards;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.alnoro.jallator.FBYActivity;
import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.info.Preference;
import com.alnoro.jallator.tools.PersistData;
import com.alnoro.jallator.utilities.networking.JallaTorAPI;
import com.alnoro.jallator.workflow.pages.tellafriend.FPInviteAndEarnActivity;
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.exp.ActivityUtils;
import com.zalrolix.fpie.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RewardsManager implements Serializable {

    /**
     * Entry point given to openRewards. It chooses the launch path and is put into the intent as
     * the "from" extra.
     */
    public enum WhereFrom {
        DEEP_LINK, ORDER_SUMMARY, DRAWER,
    }

    /**
     * Receives the server's JSON answer from fetchRewards or redeemRewards. onFailure gets the
     * error object as the API delivered it.
     */
    public interface CallBack {
        void onSuccess(JSONObject response);
        void onFailure(JSONObject error);
    }

    /**
     * Single shared manager. The rewards map lives on this object, so every caller of getInstance
     * reads the same fetched lists.
     */
    public static final RewardsManager instance = new RewardsManager();

    public static RewardsManager getInstance() {
        return instance;
    }

    /**
     * Sends the badge state to local listeners under "RewardsManager_new_badge". The callers here
     * pass 1 when the badge conditions hold and -1 otherwise.
     */
    public static void broadcastNewBadgeCount(int newEarnedCount) {
        Bundle broadcastBundle = new Bundle();
        broadcastBundle.putInt("new_earned_count", newEarnedCount);
        LocalEventManager.INSTANCE.sendEvent("RewardsManager_new_badge", broadcastBundle);
    }

    // ----------------------------------------------------
    public final HashMap rewards = new HashMap();

    // ----------------------------------------------------
    public static boolean isRewardsFeatureEnabled() {
        // Enabled for every account that is not in the baseline group of the "reward" variation.
        boolean isBaseline = Account.isVariationBaseline("reward");
        return !isBaseline;
    }

    public static boolean shouldShowRewardsScreen() {
        PersistData fPrefs = PersistData.instance();
        String email = Account.getEmail();
        // The key is the email plus "#$#enableShowRewardsScreen0", and it defaults to true. So the
        // welcome screen is chosen until a fetch that finds unseen earned rewards writes the flag,
        // and that fetch writes true only on a first earn.
        return fPrefs.prefs.getBoolean(email + "#$#" + "enableShowRewardsScreen0", true);
    }

    public static boolean shouldShowNewIcon() {
        // The new icon stays off whenever the rewards feature is off, whatever the stored flag
        // says.
        if (!isRewardsFeatureEnabled()) {
            return false;
        }
        // This key has no email in it, so one value covers every account on the device. It
        // defaults to true when never written.
        return PurpleRainApp.getLastInstance().getSecureSharedPreferences("AccountInfo").getBoolean("enableShowNewIcon", true);
    }

    public static boolean isRewardUnseen(String perkName) {
        // For email E and perk P the key is E + "#$#Earn#" + P. A perk that was never marked
        // counts as unseen because the default is true.
        return PurpleRainApp.getLastInstance().getSecureSharedPreferences("AccountInfo")
                .getBoolean((Account.getEmail() + "#$#") + "Earn#" + perkName, true);
    }

    public static void markRewardSeen(String perkName) {
        // Writes false under the same key that isRewardUnseen reads, so the reward stops counting
        // toward the badge.
        PurpleRainApp.getLastInstance().getSecureSharedPreferences("AccountInfo")
                .putBoolean((Account.getEmail() + "#$#") + "Earn#" + perkName, false);
    }

    public static void setFirstEarnFlag(boolean firstEarn) {
        // Any write, true or false, creates this key. fetchRewards grants a first earn only while
        // the key is absent, so a first earn can happen at most once per account.
        PurpleRainApp.getLastInstance().getSecureSharedPreferences("AccountInfo")
                .putBoolean(Account.getEmail() + "#$#FirstEarn#", firstEarn);
    }

    public static void setRewardsStatusBar(FBYActivity activity, boolean isLightStatusbar) {
        // The light mode gives the status bar and toolbar the reward colors. Otherwise the status
        // bar is transparent and the toolbar returns to the app's primary color.
        if (isLightStatusbar) {
            DeviceUtil.setWindowStatusBarColor(activity, R.color.reward_color_status_bar);
            activity.getmToolbar().setBackgroundResource(R.color.reward_color_primary);
        } else {
            DeviceUtil.setWindowStatusBarColor(activity, android.R.color.transparent);
            activity.getmToolbar().setBackgroundResource(R.color.primary_color);
        }
    }

    /**
     * Reports to the server that the Invite & Earn screen was viewed. Both handlers are empty, so
     * the caller never learns the outcome.
     */
    public static void reportInviteAndEarnViewed() {
        JallaTorAPI api = JallaTorAPI.getsInstance();
        HashMap<String, String> methodNameQueryMap = JallaTorAPI.getMethodNameQueryMap(Preference.urlInviteAndEarnViewed());
        HashMap<String, String> params = new HashMap<>();
        // The group is fixed to "A", so the emptiness check passes and ab_test_group is always
        // sent.
        String abTestGroup = "A";
        if (!TextUtils.isEmpty(abTestGroup)) {
            params.put("ab_test_group", abTestGroup);
        }
        JallaTorAPI.addSessionKeyIfHave(params);
        JallaTorAPI.postRequest2(methodNameQueryMap, params, new JallaTorAPI.APICallBack() {
            public void handleSuccess(JSONObject jsonResponse) {
            }

            public void handleError(JSONObject jsonError) {
            }
        });
    }

    /**
     * Builds the same request as reportInviteAndEarnViewed but sends it to the customer-type
     * Invite & Earn URL. The response is discarded.
     */
    public static void requestInviteAndEarn() {
        JallaTorAPI api = JallaTorAPI.getsInstance();
        HashMap<String, String> methodNameQueryMap = JallaTorAPI.getMethodNameQueryMap(Preference.urlCustomerTypeInviteAndEarn());
        HashMap<String, String> params = new HashMap<>();
        String abTestGroup = "A";
        if (!TextUtils.isEmpty(abTestGroup)) {
            params.put("ab_test_group", abTestGroup);
        }
        JallaTorAPI.addSessionKeyIfHave(params);
        JallaTorAPI.postRequest2(methodNameQueryMap, params, new JallaTorAPI.APICallBack() {
            public void handleSuccess(JSONObject jsonResponse) {
            }

            public void handleError(JSONObject jsonError) {
            }
        });
    }

    /**
     * Opens the welcome screen, My Rewards, or Invite & Earn. A null whereFrom matches no branch,
     * and nothing opens.
     */
    public static void openRewards(Activity activity, WhereFrom whereFrom, String perkName) {
        if (whereFrom == WhereFrom.DEEP_LINK) {
            // If the feature is on, they see My Rewards. If it's off, they see Invite & Earn
            if (RewardsManager.isRewardsFeatureEnabled()) {
                // Show welcome screen first if needed, otherwise the rewards screen
                boolean shouldShowRewardsScreen = RewardsManager.shouldShowRewardsScreen();
                Intent intent;
                if (shouldShowRewardsScreen) {
                    intent = new Intent(activity, MyRewardsWelcomeActivity.class);
                    // NO_HISTORY keeps the welcome screen off the back stack once the user leaves
                    // it. setFlags replaces any flags the intent already had.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                } else {
                    intent = new Intent(activity, MyRewardsActivity.class);
                }
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // Enums are Serializable, so the entry point travels as a Serializable extra, and
                // the receiving screen reads it back the same way.
                intent.putExtra("from", whereFrom);
                intent.putExtra("perk_name", perkName);
                // Only the deep-link path starts for a result, with request code 1, so the calling
                // activity's onActivityResult runs when the screen closes.
                activity.startActivityForResult(intent, 1);
                // The transition is set right after the start call so it replaces the default open
                // animation.
                ActivityUtils.overrideTransitionOpen(activity, R.anim.slide_in_right, R.anim.no_animation);
            } else {
                // Show Invite & Earn screen
                FPInviteAndEarnActivity.startInviteAndEarnActivity(whereFrom,activity);
            }
        } else if (whereFrom == WhereFrom.DRAWER) {
            // Makes the same screen choice as the deep-link path, but starts it without asking for
            // a result.
            if (RewardsManager.isRewardsFeatureEnabled()) {
                // Show welcome screen first if needed, otherwise the rewards screen
                boolean shouldShowRewardsScreen = RewardsManager.shouldShowRewardsScreen();

                Intent intent;
                if (shouldShowRewardsScreen) {
                    intent = new Intent(activity, MyRewardsWelcomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                } else {
                    intent = new Intent(activity, MyRewardsActivity.class);
                }
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra("from", whereFrom);
                intent.putExtra("perk_name", perkName);
                activity.startActivity(intent);
                ActivityUtils.overrideTransitionOpen(activity, R.anim.slide_in_right, R.anim.no_animation);
            } else {
                // Show Invite & Earn screen
                FPInviteAndEarnActivity.startInviteAndEarnActivity(whereFrom,activity);
            }
        } else if (whereFrom == WhereFrom.ORDER_SUMMARY) {
            // The reward_popup baseline sees Invite & Earn, everyone else sees My Rewards.
            if (Account.isPopUpVariationBaseline("reward_popup")) {
                // Show Invite & Earn screen
                FPInviteAndEarnActivity.startInviteAndEarnActivity(whereFrom,activity);
            } else {
                // Show welcome screen first if needed, otherwise the rewards screen
                boolean shouldShowRewardsScreen = RewardsManager.shouldShowRewardsScreen();

                // This path never checks isRewardsFeatureEnabled. Only the reward_popup variation
                // decides, so My Rewards can open here even when the feature flag is off.
                Intent intent;
                if (shouldShowRewardsScreen) {
                    intent = new Intent(activity, MyRewardsWelcomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                } else {
                    intent = new Intent(activity, MyRewardsActivity.class);
                }
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra("from", whereFrom);
                intent.putExtra("perk_name", perkName);
                activity.startActivity(intent);
                ActivityUtils.overrideTransitionOpen(activity, R.anim.slide_in_right, R.anim.no_animation);
            }
        }
    }

    /** Clears the reward's "new" tag (the flag that Reward.isUnseenNew reads). */
    public void markRewardUnseen(String name) {
        // The key is the email plus "#$#" plus the name, with no "Earn#" segment. So it is a
        // different key from the one isRewardUnseen and markRewardSeen use.
        PurpleRainApp.getLastInstance().getSecureSharedPreferences("AccountInfo")
                .putBoolean(Account.getEmail() + "#$#" + name, false);
    }

    /** Tells the server the reward's page was viewed; the answer is ignored. */
    public void sendViewedMessage(int perkId) {
        // A null callback makes postPerk drop both outcomes.
        postPerk(Preference.urlCustomerViewed(), perkId, null);
    }

    /** Redeems an earned reward; the callback gets the server's answer. */
    public void redeemRewards(int perkId, CallBack callBack) {
        // Nothing here touches the rewards map. The stored lists keep the old state until
        // fetchRewards runs again.
        postPerk(Preference.urlRedeemReward(), perkId, callBack);
    }

    /**
     * Shared by the viewed and redeem requests. Sends perk_id as a decimal string plus the session
     * key, and forwards either result to callBack when it is not null.
     */
    private static void postPerk(String url, int perkId, final CallBack callBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("perk_id", String.valueOf(perkId));
        JallaTorAPI.addSessionKeyIfHave(params);
        JallaTorAPI.postRequest2(JallaTorAPI.getMethodNameQueryMap(url), params, new JallaTorAPI.APICallBack() {
            public void handleSuccess(JSONObject jsonResponse) {
                if (callBack != null) callBack.onSuccess(jsonResponse);
            }

            public void handleError(JSONObject jsonError) {
                if (callBack != null) callBack.onFailure(jsonError);
            }
        });
    }

    /**
     * Whether the new-reward badge shows: the rule of updateNewBadge; before the first fetch, the
     * new-icon flag alone.
     */
    public boolean hasNewBadge() {
        ArrayList availableRewards = (ArrayList) this.rewards.get("available");
        if (availableRewards == null) {
            return shouldShowNewIcon();
        }
        boolean unseenEarned = false;
        for (Object reward : availableRewards) {
            // The |= keeps scanning every reward rather than stopping at the first unseen earned
            // one. The result is the same either way.
            unseenEarned |= ((Reward) reward).state == Reward.State.EARNED && isRewardUnseen(((Reward) reward).name);
        }
        // Example: two available rewards, the icon flag false and one EARNED reward unseen give
        // true. An empty list gives false even when the icon flag is true.
        return !availableRewards.isEmpty() && (shouldShowNewIcon() || unseenEarned);
    }

    public void updateNewBadge() {
        int newEarnedCount = 0;
        if (this.rewards == null) {
            return;
        }
        ArrayList availableRewards = (ArrayList) this.rewards.get("available");
        // Before the first successful fetch there is no list, and no event is sent.
        if (availableRewards != null) {
            for (int i = 0; i < availableRewards.size(); i++) {
                Reward reward = (Reward) availableRewards.get(i);
                if (reward.state == Reward.State.EARNED && RewardsManager.isRewardUnseen(reward.name)) {
                    newEarnedCount++;
                }
            }
            // && binds tighter than ||, so the test reads as (no new icon and no unseen earned) or
            // an empty list. Example: icon flag false with 0 unseen earned sends -1, icon flag
            // true with 3 rewards sends 1, and an empty list sends -1.
            if (!shouldShowNewIcon() && newEarnedCount <= 0 || availableRewards.isEmpty()) {
                broadcastNewBadgeCount(-1);
            } else {
                broadcastNewBadgeCount(1);
            }
        }
    }

    public void markEarnedRewardsSeen() {
        if (this.rewards == null) {
            return;
        }
        ArrayList availableRewards = (ArrayList) this.rewards.get("available");
        if (availableRewards != null) {
            for (int i = 0; i < availableRewards.size(); i++) {
                Reward reward = (Reward) availableRewards.get(i);
                // Only EARNED rewards are marked, so a locked reward still counts as unseen once
                // it becomes earned. No badge event is sent here, so updateNewBadge must run
                // afterwards for the badge to change.
                if (reward.state == Reward.State.EARNED && RewardsManager.isRewardUnseen(reward.name)) {
                    RewardsManager.markRewardSeen(reward.name);
                }
            }
        }
    }

    public void fetchRewards(CallBack callBack) {
        JallaTorAPI api = JallaTorAPI.getsInstance();
        HashMap<String, String> methodNameQueryMap = JallaTorAPI.getMethodNameQueryMap(Preference.urlGetLockedAndEarned());
        HashMap<String, String> params = new HashMap<>();
        JallaTorAPI.addSessionKeyIfHave(params);
        // Everything below runs in the API callback. The stored lists change only on success, so
        // after an error the previous lists stay.
        JallaTorAPI.postRequest2(methodNameQueryMap, params, new JallaTorAPI.APICallBack() {
            public void handleSuccess(JSONObject response) {
                ArrayList availableRewards = new ArrayList();
                ArrayList redeemedRewards = new ArrayList();
                // optJSONArray gives null when the field is missing or not an array, and that
                // leaves the matching list empty.
                JSONArray available = response.optJSONArray("available");
                boolean hasFirstEarn = false;
                int numSeen = 0;
                int numUnseen = 0;
                if (available != null) {
                    for (int i = 0; i < available.length(); i++) {
                        Reward reward = Reward.convertRewards(available.optJSONObject(i));
                        // Only EARNED rewards count as seen or unseen. Every reward is still added
                        // to the list.
                        if (reward.state == Reward.State.EARNED) {
                            if (RewardsManager.isRewardUnseen(reward.name)) {
                                numUnseen++;
                            } else {
                                numSeen++;
                            }
                        }
                        availableRewards.add(reward);
                    }
                }
                JSONArray redeemed = response.optJSONArray("redeemed");
                if (redeemed != null) {
                    for (int j = 0; j < redeemed.length(); j++) {
                        redeemedRewards.add(Reward.convertRewards(redeemed.optJSONObject(j)));
                    }
                }
                // Both lists are replaced together, so they always come from the same response.
                // Both keys exist afterwards even if neither array came back, so hasNewBadge stops
                // falling back to the icon flag alone.
                rewards.clear();
                rewards.put("available", availableRewards);
                rewards.put("redeemed", redeemedRewards);
                if (numUnseen > 0) {
                    // reset drawer new reward badge flag
                    PersistData.instance().putBoolean("key_seen_in_drawer_reward", false);
                    PersistData.instance().putBoolean("is_drawer_reward_clicked", false);

                    // A first earn needs every earned reward to be unseen and the FirstEarn key
                    // never written. Example: 1 unseen, 0 seen and the key absent give true, while
                    // 1 unseen and 1 seen give false.
                    if (numSeen == 0) {
                        if (!PurpleRainApp.getLastInstance().getSecureSharedPreferences("AccountInfo")
                                .contains(Account.getEmail() + "#$#FirstEarn#")) {
                            hasFirstEarn = true;
                        }
                    }
                    // This write creates the FirstEarn key, so later fetches keep hasFirstEarn
                    // false. The welcome screen is therefore chosen after the first earn and not
                    // after later ones.
                    RewardsManager.setFirstEarnFlag(hasFirstEarn);
                    PersistData.instance().putBoolean(Account.getEmail() + "#$#" + "enableShowRewardsScreen0", hasFirstEarn);
                }
                // Unlike updateNewBadge, this emptiness test also counts redeemed rewards.
                // Example: the icon flag true, 0 available and 2 redeemed send 1 here, while
                // updateNewBadge would send -1 for the same lists.
                if (!RewardsManager.shouldShowNewIcon() && numUnseen <= 0) {
                    RewardsManager.broadcastNewBadgeCount(-1);
                } else if (availableRewards.size() + redeemedRewards.size() > 0) {
                    RewardsManager.broadcastNewBadgeCount(1);
                } else {
                    RewardsManager.broadcastNewBadgeCount(-1);
                }
                // The caller hears of success before the refresh event below is sent.
                if (callBack != null) {
                    callBack.onSuccess(response);
                }
                // new Handler() binds to the looper of the thread running this callback, and the
                // refresh event goes out about 200 ms later.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        LocalEventManager.INSTANCE.sendEventWithoutExtras("RewardsManager_do_refresh");
                    }
                }, 200);
            }

            // On error the stored lists stay as they were, and no badge event is sent.
            public void handleError(JSONObject error) {
                if (callBack != null) {
                    callBack.onFailure(error);
                }
            }
        });
    }

    public ArrayList getAvailableRewards() {
        if (this.rewards == null || this.rewards.isEmpty()) {
            return new ArrayList();
        }
        // Returns a new list on each call, so callers may change it without touching the stored
        // one. It is empty before any fetch succeeds.
        return new ArrayList(this.rewards.get("available") == null ? new ArrayList() : (Collection) this.rewards.get("available"));
    }

    public ArrayList getRedeemedRewards() {
        if (this.rewards == null || this.rewards.isEmpty()) {
            return new ArrayList();
        }
        // Uses the same copy rule as getAvailableRewards, applied to the "redeemed" key.
        return new ArrayList(this.rewards.get("redeemed") == null ? new ArrayList() : (Collection) this.rewards.get("redeemed"));
    }
}
