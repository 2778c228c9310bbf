/*
 * Static helpers that activities share for action-bar menus and navigation. They handle common
 * menu ids, add a single next-style menu item, and launch the sign-in and web-view screens with a
 * slide-in transition. CommangMenuOperation reports whether it handled the item, so callers can
 * fall back to their own handling when it returns false. The sign-in launchers and menu-item
 * creation log and swallow exceptions, so callers may get no screen or a null item.
 */
package com.alnoro.jallator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.alnoro.jallator.tools.MyLog;
import com.alnoro.jallator.workflow.pages.home.WebViewActivity;
import com.alnoro.jallator.workflow.pages.login.SignInActivity;
import com.alnoro.wrenda.commonlibrary.base.IBackPressable;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.exp.ActivityUtils;
import com.zalrolix.fpie.R;
import com.zalrolix.wrenda.tools.ADAKt;

public class CommonOperationManager {

	/**
	 * Returns true for the home, create-account, login and invite ids even when nothing visible
	 * happens (home on an activity that is not IBackPressable, or invite, which only logs), and
	 * false for any other id; launchType is not read.
	 */
	public static boolean CommangMenuOperation(Context context, Activity activity, int launchType, MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			if (activity instanceof IBackPressable) {
				((IBackPressable) activity).onBackPressedV2();
			}
		} else if (item.getItemId() == R.id.first_launch_CreateAccount_menu) {
			MyLog.log("MenuOperation", "create account from " + activity.toString());
			CreateAccount(context, activity);
		} else if (item.getItemId() == R.id.first_launch_Login_menu) {
			MyLog.log("MenuOperation", "login from " + activity.toString());
			SignWithEmail(context, activity);
		} else if (item.getItemId() == R.id.Invite_Earn) {
			MyLog.log("MenuOperation", "invite & Earn from" + activity.toString());
		} else {
			return false;
		}
		return true;
	}

	@SuppressLint("InlinedApi")
	public static MenuItem CommonMenuCreation(Menu menu, boolean isDone) {
		// Done mode titles the item navigate_next; otherwise the title is empty. Either way no
		// icon is set, because -1 is passed.
		if (isDone) {
			return CommonMenuCreation(menu, R.string.navigate_next, -1);
		} else {
			return CommonMenuCreation(menu, -1, -1);
		}
	}

	/**
	 * context is not read; sign-in starts with page 0 through SignInActivity.startSignIn.
	 */
	public static void CreateAccount(Context context, Activity activity) {
		try {
			SignInActivity.startSignIn(0, activity);
		} catch (Exception e) {
			LoggerUtil.logException("exception", e);
		}
	}

	public static void SignWithEmail(Context context, Activity from) {
		try {
			Bundle args = new Bundle();
			// Opens SignInActivity on SelectPage 1, where CreateAccount uses 0, with the next
			// button hidden; the activity is started from context, while the transition is applied
			// to from.
			args.putInt("SelectPage", 1);
			args.putBoolean("IsShowNextButton",false);
			Intent intent = new Intent(context,SignInActivity.class);
			intent.putExtras(args);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			context.startActivity(intent);
			ActivityUtils.overrideTransitionOpen(from, R.anim.slide_in_right, R.anim.no_animation);
		} catch (Exception e) {
			LoggerUtil.logException("exception", e);
		}
	}

	public static void StartCommonWebViewActivity(Activity context, String webData, String webTitle) {
		Intent intentWeb = new Intent(context, WebViewActivity.class);
		intentWeb.addCategory(Intent.CATEGORY_DEFAULT);
		Bundle extra = new Bundle();
		extra.putString("WebData", webData);
		extra.putString("Title", webTitle);
		extra.putBoolean("DoneActionBar", false);
		intentWeb.putExtras(extra);
		// Not wrapped in a try, so a failing start propagates to the caller, unlike the sign-in
		// helpers above.
		context.startActivity(intentWeb);
		ActivityUtils.overrideTransitionOpen(context, R.anim.slide_in_right, R.anim.no_animation);
	}

	public static Context getCurrentContext() {
		// Gives the context returned by PurpleRainApp.getLastInstance for callers that have no
		// activity at hand.
		return PurpleRainApp.getLastInstance();
	}

	public static MenuItem CommonMenuCreation(Menu menu, int title, int iconId) {
		// Supplies 1 as the showAs value.
		return CommonMenuCreation(menu, title, iconId, 1);
	}

	public static MenuItem CommonMenuCreation(Menu menu, int title, int iconId, int showAs) {
		// Every item gets this same id, so click handlers match on R.id.navigate_next, and two
		// calls on one menu add two items sharing the id.
		int itemId = R.id.navigate_next;
		MenuItem menuItem = null;
		try {
			// A title id of 0 or below, such as the -1 passed by the boolean overload, gives an
			// empty title.
			if (title > 0) {
				menuItem = menu.add(0, itemId, 0, title);
			} else {
				menuItem = menu.add(0, itemId, 0, "");
			}
			if (menuItem != null) {
				if (iconId != -1) {
					menuItem.setIcon(iconId);
				}
				// The fixed value 1 is MenuItem.SHOW_AS_ACTION_IF_ROOM.
				menuItem.setShowAsAction(1);
			}
			if (menuItem != null) {
				// The accessibility description is derived from the item's current title text.
				menuItem.setContentDescription(ADAKt.addButtonForContentDescription(menuItem.getTitle().toString()));
			}
		} catch (Exception e) {
			LoggerUtil.logException("exception", e);
		}
		// Null if menu.add returned null or anything in the try threw.
		return menuItem;
	}
}
