/*
 * Drives the rewards screens: the welcome page and its button into My Rewards, the member's name
 * and the locked and earned reward lists, redeeming an earned reward, and a tweet credited in the
 * bonus history. Tests that need rewards or a history create an account on the test server and
 * wait for the sign-in, then let frames and server answers run before reading views, since the
 * data arrives later. openMyRewards reaches My Rewards through the welcome button, so the page
 * gets the intent that the button builds. The @After sign-out runs after every test.
 */
package com.alnoro.jallator.jobs;

import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.jallator.R;
import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.start.JobTest;
import com.alnoro.jallator.workflow.pages.rewards.MyRewardsActivity;
import com.alnoro.jallator.workflow.pages.rewards.MyRewardsWelcomeActivity;
import com.alnoro.jallator.workflow.pages.rewards.RewardsDetailPageActivity;
import com.alnoro.jallator.workflow.pages.rewards.RewardsManager;
import com.alnoro.jallator.workflow.pages.tellafriend.FPBonusHistoryActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppPagesRewardsJobTest extends JobTest {

    @Test
    public void rewardsWelcomeLeadsToMyRewardsAndIsShownOnce() {
        // RewardsManager opens it so for a first visit from the order summary
        MyRewardsWelcomeActivity activity = open(MyRewardsWelcomeActivity.class, new Intent()
                .putExtra("from", RewardsManager.WhereFrom.ORDER_SUMMARY).putExtra("perk_name", "free_prints"));
        Button button = activity.findViewById(R.id.button_personalize);
        // SEE_MY_REWARDS ("See my rewards"), every word capitalised by TextCapWordsButton outside French
        assertEquals("See my rewards", activity.getString(R.string.SEE_MY_REWARDS));
        // The string resource holds "See my rewards", yet the button shows each word capitalised.
        assertEquals("See My Rewards", button.getText().toString());
        // Once the welcome has opened, the manager no longer asks for the rewards screen; this is
        // the "shown once" half of the test.
        assertFalse(RewardsManager.shouldShowRewardsScreen());
        button.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyRewardsActivity.class.getName(), next.getComponent().getClassName());
        // The "from" extra given to the welcome is passed on unchanged to My Rewards.
        assertEquals(RewardsManager.WhereFrom.ORDER_SUMMARY, next.getSerializableExtra("from"));
    }

    @After
    public void signOut() {
        // Ends any session a test started, so that no test finds an account left signed in by
        // another.
        Account.logoutBySessionExpired();
    }

    /** The welcome's "See my rewards", as RewardsManager opens the welcome from the order summary. */
    private static MyRewardsActivity openMyRewards() {
        MyRewardsWelcomeActivity welcome = open(MyRewardsWelcomeActivity.class, new Intent()
                .putExtra("from", RewardsManager.WhereFrom.ORDER_SUMMARY).putExtra("perk_name", ""));
        // Clears earlier starts so that the intent read below is the one the button click starts,
        // not one left from opening the welcome.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        welcome.findViewById(R.id.button_personalize).performClick();
        return open(MyRewardsActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void myRewardsShowsTheMemberAndTheLockedRewards() throws Exception {
        // Only a name and email are given; the page joins first and last name as "Anna Muster".
        Account.updateAccountInfo(new JSONObject("{\"customerInfo\":{\"email\":\"anna@example.com\",\"firstName\":\"Anna\",\"lastName\":\"Muster\"}}"));
        MyRewardsActivity activity = openMyRewards();
        assertEquals(activity.getString(R.string.TXT_REWARDS), ((TextView) activity.findViewById(R.id.home_subtitle)).getText().toString());
        assertTrue(texts(activity).contains("Anna Muster"));
        // no rewards fetched: the locked tab pads its list with locked rows
        assertEquals(activity.getString(R.string.TXT_LOCKED), ((TextView) activity.findViewById(R.id.locked_reward_txt)).getText().toString());
    }

    /**
     * A signed-in customer's rewards page lists the stand-in's rewards (perks.json): the one that every account has
     * earned offers "get it now", the others stay locked. Its page redeems it, and the next visit lists it as earned.
     */
    @Test
    public void myRewardsListsTheRewardsAndRedeemsAnEarnedOne() throws Exception {
        Account.tryCreateAccount("rita.reward@mail.example", "Prints4Rita", "Rita", "Reward", "", "", null);
        // Account creation finishes asynchronously, so the test waits for the login before reading
        // perks.
        waitUntil(Account::hasLogin);
        // The server's perks list: entry 0 is the reward every account has earned, entry 2 a
        // locked one.
        JSONArray perks = serverData("perks").getJSONArray("perks");
        String earned = perks.getJSONObject(0).getString("badge_name");
        String locked = perks.getJSONObject(2).getString("badge_name");
        MyRewardsActivity activity = openMyRewards();
        RecyclerView list = activity.findViewById(R.id.locked_reward_list);
        // Waits for the fetched rewards to reach the list, then runs frames so every row is laid
        // out before its texts are read.
        waitUntil(() -> texts(list).contains(earned));
        runFrames(Duration.ofMillis(300));
        List<String> rows = texts(list);
        // Each row gives two texts, the badge name and its button label, so texts 0 and 1 belong
        // to the first reward and texts 4 and 5 to the third.
        assertEquals(Arrays.asList(earned, activity.getString(R.string.TXT_REWARDS_GETITNOW)), rows.subList(0, 2));
        assertEquals(Arrays.asList(locked, activity.getString(R.string.TXT_LEARN_MORE)), rows.subList(4, 6));

        list.getChildAt(0).performClick();
        // The row opens the detail page for a result; the test opens that page from the intent the
        // list started.
        RewardsDetailPageActivity page = open(RewardsDetailPageActivity.class, shadowOf(activity).getNextStartedActivityForResult().intent);
        assertEquals(earned, ((TextView) page.findViewById(R.id.badge_name)).getText().toString());
        Button redeem = page.findViewById(R.id.btnDownloadToUnlock);
        assertEquals(perks.getJSONObject(0).getString("button_text"), redeem.getText().toString());
        redeem.performClick();
        // Gives the redeem request time to reach the server and its answer time to show the
        // dialog.
        runWithTheServer(Duration.ofMillis(500));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(perks.getJSONObject(0).getJSONObject("redeem").getString("message")));

        MyRewardsActivity again = openMyRewards();
        RecyclerView grid = again.findViewById(R.id.earned_reward_grid);
        waitUntil(() -> texts(grid).contains(earned));
        runFrames(Duration.ofMillis(300));
        // On the second visit the earned grid holds just the redeemed badge, and the locked list
        // no longer lists it.
        assertEquals(Collections.singletonList(earned), texts(grid));
        assertFalse(texts((RecyclerView) again.findViewById(R.id.locked_reward_list)).contains(earned));
    }

    /** The tweet composer's success (TwitterResultReceiver) credits the share to the account: its bonus history lists it. */
    @Test
    public void aTweetIsCreditedInTheBonusHistory() throws Exception {
        Account.tryCreateAccount("tom.tweet@mail.example", "Prints4Tom", "Tom", "Tweet", "", "", null);
        waitUntil(Account::hasLogin);
        // setPackage limits the broadcast to this app's own receivers.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        runWithTheServer(Duration.ofMillis(500));
        // the history, as the invite page's menu opens it (TellAFriendJobTest)
        FPBonusHistoryActivity activity = open(FPBonusHistoryActivity.class, new Intent());
        ListView list = activity.findViewById(R.id.account_bonus_history_ListView);
        // The history list gets its adapter only once the history has arrived, so the test waits
        // for it.
        waitUntil(() -> list.getAdapter() != null);
        runFrames(Duration.ofMillis(100));
        // The share text formatted with "1" means exactly one tweet was credited.
        assertTrue(texts(list).contains(activity.getString(R.string.TXT_SHARE_TWITTER, "1")));
    }
}
