/*
 * Hosts one web view fragment, passing it a URL and a close flag read from the launching intent's
 * extras. actionStart builds those extras, and onCreate reads them back, sets the title and puts
 * the fragment in the content container. The menu adds a live chat entry and, when the done flag
 * is set, an always-shown done action that closes the screen through the same back handling as the
 * up button.
 */
package com.alnoro.jallator.workflow.pages.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;

import com.alnoro.jallator.FBYActivity;
import com.alnoro.jallator.FPLocaleManager;
import com.alnoro.wrenda.commonlibrary.data.BaseApplication;
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.exp.ActivityUtils;
import com.zalrolix.fpie.R;
import com.zalrolix.utils.ChatUtils;

public class WebViewActivity extends FBYActivity {
	public String webData;
	public boolean doneActionBar;
	public boolean needCloseWebActivity;
	
	/**
	 * An empty web data or title is left out of the bundle, so onCreate reads it as null. The done
	 * flag is always written.
	 */
	public static void actionStart(@NonNull Activity activity, @Nullable String webData, @Nullable String title, boolean isDone) {
    	Intent intent = new Intent(activity, WebViewActivity.class);
    	Bundle b = new Bundle();
    	b.putBoolean("DoneActionBar", isDone);
    	if (!TextUtils.isEmpty(webData)) {
    		b.putString("WebData", webData);
    	}
		if (!TextUtils.isEmpty(title)) {
			b.putString("Title", title);
		}
    	
		intent.putExtras(b);
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		BaseApplication.startOrPendIntent(activity, intent);
		ActivityUtils.overrideTransitionOpen(activity, R.anim.slide_in_right, R.anim.no_animation);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		startOnCreateTrace(savedInstanceState);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		ActionBar ab = getSupportActionBar();
		if(ab != null){
			ab.setDisplayHomeAsUpEnabled(true);
		}
		Bundle b = getIntent().getExtras();
		if (b != null) {
			webData = b.getString("WebData");
			String title = b.getString("Title");
			doneActionBar = b.getBoolean("DoneActionBar");
			// actionStart never puts NeedCloseWebActivity, so intents it builds read false here.
			// Only a caller that adds the extra itself gets the fragment's
			// close-after-external-link behaviour.
			needCloseWebActivity = b.getBoolean("NeedCloseWebActivity");
			setTitle(title);
		}

		final WebViewFragment frag;
		// Passing -1 gives no background resource, and false keeps the fragment from taking its
		// own options menu, leaving this activity's menu in place.
		frag = WebViewFragment.newInstacne(this, -1, webData, false, needCloseWebActivity);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.activity_webview_content, frag, null);
		transaction.commit();
		stopOnCreateTrace();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ChatUtils.INSTANCE.addLiveChatToMenu(menu);

		if (doneActionBar) {
			MenuItem m = menu.add(1, R.string.done_legal, Menu.NONE, R.string.done_legal);
			
			View v = LayoutInflater.from(this).inflate(R.layout.info_actionber, null);
			
			m.setActionView(v);
			m.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try{
						// An IllegalStateException from the back handling is caught and logged, so
						// the tap does not crash the activity.
						onBackPressedV2();
					}catch(IllegalStateException e){
						LoggerUtil.logException(e);
					}
				}
			});
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			try{
				onBackPressedV2();
			}catch(IllegalStateException e){
				LoggerUtil.logException(e);
			}
		} else if (item.getItemId() != R.string.done_legal && item.getItemId() == 10001){
			// live chat menu item
            startLiveChatActivity(this, getChatParams());
		}
		// Returning true for every item, including unknown ones, marks each selection as handled
		// here.
		return true;
	}

	@Override
	public LiveChatParams getChatParams() {
		String title = getScreenTitle();
		return new LiveChatParams("WebViewPage", title);
	}

	@Override
	public void onResume() {
		startOnResumeTrace();
		super.onResume();
		stopOnResumeTrace();
	}
	
	@Override
	public void onStart() {
		startOnStartTrace();
		super.onStart();
		stopOnStartTrace();
	}
	
	@Override
	public void onPause() {
		FPLocaleManager.sharedManager().applyLocale(this);
		super.onPause();
	}
	
}
