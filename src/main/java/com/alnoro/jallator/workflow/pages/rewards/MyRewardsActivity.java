/*
 * Hosts a rewards screen that wraps a single MyRewardsFragment, passing it the launch source and
 * perk name read from the starting Intent. The launch source is kept in whereFrom so the options
 * menu can offer a go-home item only when the screen was opened from the order summary.
 * RewardsManager's status bar is switched on in onResume and off in onStop, pairing across each
 * visible period.
 */
package com.alnoro.jallator.workflow.pages.rewards;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.FBYActivity;
import com.alnoro.jallator.tools.MarketCollectTracker;
import com.alnoro.jallator.tools.MyLog;
import com.alnoro.jallator.tools.SelfServiceUtil;
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager;
import com.zalrolix.fpie.R;

public class MyRewardsActivity extends FBYActivity {
    /**
     * This is the place the user opened this Activity
     */
    public RewardsManager.WhereFrom whereFrom;

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the pair request 200 with result 1 closes this screen; super is still called in
		// that case.
		if (200 == requestCode && 1 == resultCode) {
			this.finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) 
	{
		try 
		{
			super.onConfigurationChanged(newConfig);
			// Both branches pick portrait, so every configuration change re-requests portrait; any
			// exception is logged rather than rethrown.
			int orientation;
		    // Checks the orientation of the screen
		    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
		    	orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		    } else {
		    	orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		    }
			setRequestedOrientation(orientation);
		} catch (Exception ex) {
			MyLog.error(ex.toString());
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		startOnCreateTrace(savedInstanceState);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_and_earn);
		final ActionBar actionBar = getSupportActionBar();
		// Title and branding are only applied when an action bar exists.
		if ( actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
            setTitle(R.string.TXT_REWARDS);

            updateBrandingRewardView();
        }

        // A missing "from" extra leaves whereFrom null, which the menu check treats as not
        // ORDER_SUMMARY.
        whereFrom = (RewardsManager.WhereFrom) getIntent().getSerializableExtra("from");
        String perkName = getIntent().getStringExtra("perk_name");

		// After recreation the fragment manager restores the existing fragment, so adding another
		// here would stack a duplicate.
		if (savedInstanceState == null) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		MyRewardsFragment fragment = MyRewardsFragment.newInstance(whereFrom, perkName);
		ft.add(R.id.frag, fragment, null);
		ft.commit();
		}
		stopOnCreateTrace();
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		if(RewardsManager.WhereFrom.ORDER_SUMMARY == whereFrom) {
			// The string resource id doubles as the menu item id, matched in
			// onOptionsItemSelected.
			menu.add(Menu.NONE, R.string.navigate_home, 0, R.string.navigate_home).setShowAsAction(
					MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return true;
	}

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // send event to show home.
            LocalEventManager.INSTANCE.sendEventWithoutExtras("RewardsManager_show_home");
            finish();
            return true;
        }

        if (item.getItemId() == R.string.navigate_home) {
            // for marketCollect tracker
            MarketCollectTracker.getInstance().saveCartChangeReason(Cart.getInstance().cartGuid, MarketCollectTracker.MARKETCOLLECT_CARTCAHNGE_REASON.REASON_PURCHASED);

            SelfServiceUtil.getInstance().resetCartAndGoHome(this);
            return true;
        }

        // Other items are not passed to super, so they report unhandled.
        return false;
    }

	@Override
	public final void onResume() {
		startOnResumeTrace();
		super.onResume();
		RewardsManager.getInstance().setRewardsStatusBar(this, true);
		stopOnResumeTrace();
	}

	@Override
	public final void onStart() {
		startOnStartTrace();
		super.onStart();
		stopOnStartTrace();
	}

	@Override
	public final void onStop() {
		RewardsManager.getInstance().setRewardsStatusBar(this, false);
		super.onStop();
	}
}
