package com.alnoro.jallator.jobs;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.alnoro.jallator.R;
import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.start.JobTest;
import com.alnoro.jallator.workflow.pages.rewards.MyRewardsActivity;
import com.alnoro.jallator.workflow.pages.rewards.MyRewardsWelcomeActivity;
import com.alnoro.jallator.workflow.pages.rewards.RewardsManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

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
        assertEquals("See My Rewards", button.getText().toString());
        assertFalse(RewardsManager.shouldShowRewardsScreen());
        button.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyRewardsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(RewardsManager.WhereFrom.ORDER_SUMMARY, next.getSerializableExtra("from"));
    }

    @After
    public void signOut() {
        Account.logoutBySessionExpired();
    }

    @Test
    public void myRewardsShowsTheMemberAndTheLockedRewards() throws Exception {
        Account.updateAccountInfo(new JSONObject("{\"customerInfo\":{\"email\":\"anna@example.com\",\"firstName\":\"Anna\",\"lastName\":\"Muster\"}}"));
        // The welcome's "See my rewards", as RewardsManager opens the welcome from the order summary
        MyRewardsWelcomeActivity welcome = open(MyRewardsWelcomeActivity.class, new Intent()
                .putExtra("from", RewardsManager.WhereFrom.ORDER_SUMMARY).putExtra("perk_name", ""));
        welcome.findViewById(R.id.button_personalize).performClick();
        MyRewardsActivity activity = open(MyRewardsActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(activity.getString(R.string.TXT_REWARDS), ((TextView) activity.findViewById(R.id.home_subtitle)).getText().toString());
        assertTrue(texts(activity).contains("Anna Muster"));
        // no rewards fetched: the locked tab pads its list with locked rows
        assertEquals(activity.getString(R.string.TXT_LOCKED), ((TextView) activity.findViewById(R.id.locked_reward_txt)).getText().toString());
    }
}
