/*
 * Shows the privacy policy and the terms as two swipeable pages, each a WebViewFragment given its
 * URL in a Bundle under "WebData". onCreate builds both TabInfo entries before attaching the
 * adapter, then reads the starting page from the "SelectPage" extra. onPause keeps the page on
 * screen, and onResume writes it to PersistData and scrolls back to it. Back and the ActionBar up
 * arrow both close the screen with RESULT_OK.
 */
package com.alnoro.jallator.workflow.pages.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alnoro.jallator.CommonOperationManager;
import com.alnoro.jallator.FBYActivity;
import com.alnoro.jallator.tools.MyLog;
import com.alnoro.jallator.tools.PersistData;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.model.TabInfo;
import com.zalrolix.fp.commonbusiness.web.WebPageHelper;
import com.zalrolix.fpie.R;

import java.util.ArrayList;

/**
 *	显示隐私和条款的WebView页面
 */
public class PrivacyTermsActivity extends FBYActivity {
	
	public PrivacyTermsActivity activity;
	public static final int defaultPage = 0;
	/**
	 * Page index into adapter.tabs: 0 is privacy and 1 is terms, following the order they are
	 * added in onCreate.
	 */
	public int selectedPage;
	public ViewPager viewPager;
	public PrivacyTermAdapter adapter;

	@Override
	public final void onBackPressedV2() {

		setResult(Activity.RESULT_OK);
		finish();
	}
	
	/** onCreate */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		startOnCreateTrace(savedInstanceState);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy_terms);
		activity = this;
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			// 设置ActionBar
			ab.setDisplayHomeAsUpEnabled(true);
			setTitle(activity.getResources().getString(R.string.policy_terms));
		}

		viewPager = findViewById(R.id.privacyterms_viewpager);
		adapter = new PrivacyTermAdapter(this);

		//tabbar
		Bundle bundle = new Bundle();
		bundle.putString("WebData", WebPageHelper.INSTANCE.getPrivacyUrl());
		TabInfo info = new TabInfo(bundle, Localize.getString(R.string.TXT_TAB_PRIVACY), WebViewFragment.class);
		adapter.tabs.add(info);
		adapter.notifyDataSetChanged();

		bundle = new Bundle();
		bundle.putString("WebData", WebPageHelper.INSTANCE.getTermsUrl());
		info = new TabInfo(bundle, Localize.getString(R.string.TXT_TAB_TERMS), WebViewFragment.class);
		adapter.tabs.add(info);
		adapter.notifyDataSetChanged();
		viewPager.setAdapter(adapter);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// 获取参数
		try {
			Bundle extras = getIntent().getExtras();
			// With no extras getExtras() returns null, the call throws and the catch falls back to
			// page 0; with extras but no SelectPage key, getInt also gives 0.
			selectedPage = extras.getInt("SelectPage");
		} catch (Exception ex) {
			selectedPage = defaultPage;
			MyLog.error(ex.toString());
		}
		stopOnCreateTrace();
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// 点击ActionBar左侧返回图标
			onBackPressedV2();
		} else {
			// Every other menu item is passed on to the shared menu handler, and true is returned
			// either way.
			CommonOperationManager.CommangMenuOperation(this, this, 0, item);
		}
		return true;
	}

	/** 暂停 */
	@Override
	public final void onPause() {
		// selectedPage takes the page currently shown, so the stored number is the page swiped to.
		selectedPage = viewPager.getCurrentItem();
		// In this putInt the value comes first and the key second.
		PersistData.instance().putInt(selectedPage, "PrivacyTerms_page_number");
		super.onPause();
	}
	
	/** 开始 */
	@Override
	public final void onStart() {
		startOnStartTrace();
		super.onStart();
		stopOnStartTrace();
	}
	
	@Override
	public final void onResume() {
		startOnResumeTrace();
		super.onResume();
		PersistData.instance().putInt(selectedPage, "PrivacyTerms_page_number");
		// Every resume restores the page last shown before the pause.
		this.viewPager.setCurrentItem(selectedPage);

		if (getmToolbar() != null)
			getmToolbar().setElevation(0);

		stopOnResumeTrace();
	}

	public class PrivacyTermAdapter extends FragmentPagerAdapter {
		public final ArrayList tabs = new ArrayList<TabInfo>();
		public final PrivacyTermsActivity activity;

		public PrivacyTermAdapter(PrivacyTermsActivity activity) {

			super(activity.getSupportFragmentManager());
			this.activity = activity;
		}

		@Override
		public final Fragment getItem(int position) {
			Fragment frag = null;
			try {
				// A position outside tabs, or a class that fails to instantiate, ends in the
				// catch, which hands the pager an empty Fragment instead.
				TabInfo info = (TabInfo)tabs.get(position);
				frag = Fragment.instantiate(activity, info.tabClass.getName(), info.args);
			} catch (Exception e) {
				frag = new Fragment();
			}
			return frag;
		}

		@Override
		public final int getCount() {
			return tabs != null ? tabs.size() : 0;
		}

		@Override
		public final CharSequence getPageTitle(int position) {
			// Within getCount the modulo leaves the index unchanged, e.g. position 1 with 2 tabs
			// gives 1; the title is that tab's tag in upper case.
			int pos = position % tabs.size();
			TabInfo info = (TabInfo)tabs.get(pos);
			return info.tag.toUpperCase();
		}
	}
}
