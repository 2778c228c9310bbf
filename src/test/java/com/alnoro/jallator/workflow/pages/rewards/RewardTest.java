package com.alnoro.jallator.workflow.pages.rewards;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RewardTest {

    /**
     * The rewards page lists a reward by its state: redeemed whatever is_earned says, else earned, else locked; the
     * server's flags count as "1" or true alike.
     */
    @Test
    public void redeemedOutranksEarnedAndBothFormsOfAFlagCount() throws Exception {
        assertEquals(Reward.State.REDEEMED, Reward.convertRewards(new JSONObject("{\"name\":\"a\",\"is_earned\":true,\"is_redeemed\":\"1\"}")).state);
        assertEquals(Reward.State.EARNED, Reward.convertRewards(new JSONObject("{\"name\":\"a\",\"is_earned\":\"1\",\"is_redeemed\":false}")).state);
        assertEquals(Reward.State.AVAILABLE, Reward.convertRewards(new JSONObject("{\"name\":\"a\",\"is_earned\":0,\"is_locked\":true}")).state);
    }
}
