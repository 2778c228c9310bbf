/*
 * Checks the tell-a-friend screens: invite and earn showing the account's invite code, the share
 * screen's bottom-sheet menu, and the history entry that leads to the bonus history. Each test
 * builds the intent extras the screens read and opens the activity through JobTest's open helper,
 * so account data set beforehand is what the screen shows.
 */
package com.alnoro.jallator.jobs;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.start.JobTest;
import com.alnoro.jallator.workflow.pages.rewards.RewardsManager;
import com.alnoro.jallator.workflow.pages.tellafriend.FPBonusHistoryActivity;
import com.alnoro.jallator.workflow.pages.tellafriend.FPInviteAndEarnActivity;
import com.alnoro.jallator.workflow.pages.tellafriend.FPShareActivity;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.commons.MenuSheetView;
import com.zalrolix.fpie.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TellAFriendJobTest extends JobTest {

    @Test
    public void inviteAndEarnShowsTheAccountsInviteCode() throws Exception {
        // The account's sign-in answer holds the invite code; the drawer opens the screen (startInviteAndEarnActivity).
        Account.updateAccountInfo(new JSONObject("{\"inviteCode\":\"ANNA25\"}"));
        // The category and "from" extra copy the drawer's launch, so the screen is built on its
        // drawer path.
        FPInviteAndEarnActivity activity = open(FPInviteAndEarnActivity.class, new Intent()
                .addCategory(Intent.CATEGORY_DEFAULT).putExtra("from", RewardsManager.WhereFrom.DRAWER));
        // One title string is expected on both the share button and the subtitle, so a single
        // lookup serves both checks.
        String title = activity.getString(R.string.TXT_TITLE_INVITE_AND_EARN);
        assertEquals("ANNA25", ((TextView) activity.findViewById(R.id.tv_inviteCode)).getText().toString());
        assertEquals(title, ((Button) activity.findViewById(R.id.btnShare)).getText().toString());
        assertEquals(title, ((TextView) activity.findViewById(R.id.home_subtitle)).getText().toString());
    }

    @Test
    public void shareOpensItsMenuAndClosesWithIt() {
        // RewardsDetailPageActivity: FPShareActivity.startShareActivity(true, activity)
        FPShareActivity activity = open(FPShareActivity.class, new Intent().putExtra("from_rewards", true));
        BottomSheetLayout sheet = activity.findViewById(R.id.bottomsheet);
        // No tap is made after opening, so this proves the share screen raises its menu as soon as
        // it starts.
        assertTrue(sheet.isSheetShowing());
        MenuSheetView menu = (MenuSheetView) sheet.getSheetView();
        assertEquals(2, menu.getMenu().size());
        // Index 1 is the second of the two items; the check uses the literal English title, so it
        // relies on the default-locale strings.
        assertEquals("Copy link", menu.getMenu().getItem(1).getTitle().toString());
        sheet.dismissSheet();
        // Closing the sheet finishes the activity, so the share screen lasts only as long as its
        // menu.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void historyFromInviteAndEarnLoadsTheBonusHistory() {
        // Invite and earn opened from the drawer offers its history (FPInviteAndEarnFragment's R.string.history item).
        FPInviteAndEarnActivity invite = open(FPInviteAndEarnActivity.class, new Intent()
                .addCategory(Intent.CATEGORY_DEFAULT).putExtra("from", RewardsManager.WhereFrom.DRAWER));
        // clickMenuItem returns true only if the history item exists and was handled.
        assertTrue(shadowOf(invite).clickMenuItem(R.string.history));
        Intent intent = shadowOf(invite).getNextStartedActivity();
        assertEquals(FPBonusHistoryActivity.class.getName(), intent.getComponent().getClassName());

        // The captured intent is reused, so the history screen gets exactly the extras the invite
        // screen set.
        FPBonusHistoryActivity activity = open(FPBonusHistoryActivity.class, intent);
        assertEquals(activity.getString(R.string.TXT_HISTORY), ((TextView) activity.findViewById(R.id.home_subtitle)).getText().toString());
        // the history request is under way (here it stops at the hidden signing key)
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(activity.getString(R.string.TXT_GETTING_HISTORY_MSG)));
    }
}
