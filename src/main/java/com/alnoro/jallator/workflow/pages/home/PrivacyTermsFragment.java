/*
 * Shows the FAQ web page inside a fragment, reusing the privacy-terms layout with its own toolbar
 * hidden and the host's home arrow hidden. onCreateView builds a pager whose adapter holds
 * parallel lists of URLs and titles, here a single FAQ entry, and each page is a WebViewFragment
 * pointing back to this fragment. The start page comes from the "SelectPage" argument set by
 * newInstacne and is written to PersistData on resume, pause and stop. The tab callbacks do
 * nothing; onPageSelected only forwards the index to the host ActionBar.
 */
package com.alnoro.jallator.workflow.pages.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.alnoro.jallator.FBYBaseFragment;
import com.alnoro.jallator.FPLocaleManager;
import com.alnoro.jallator.tools.MyLog;
import com.alnoro.jallator.tools.PersistData;
import com.zalrolix.fp.commonbusiness.web.WebPageHelper;
import com.zalrolix.fpie.R;

import java.util.ArrayList;

/**
 *	以分页形式显示FAQ网页的Fragment
 */
public class PrivacyTermsFragment extends FBYBaseFragment implements ActionBar.TabListener, ViewPager.OnPageChangeListener, IPrivacyTermsManager {
	
	public int selectedPage;
	public ViewPager viewPager;
	public PrivacyTermAdapter adapter;
	public ActionBar actionBar;

	/**
	 * Only selectedPage goes into the arguments; onCreateView reads it back.
	 */
	public static PrivacyTermsFragment newInstacne(Context context, int selectedPage) {
		PrivacyTermsFragment fragment = new PrivacyTermsFragment();
		Bundle arg = new Bundle();
		arg.putInt("SelectPage", selectedPage);
		fragment.setArguments(arg);
		return fragment;
	}
	
	/** onCreate */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		startOnCreateTrace();
		super.onCreate(savedInstanceState);
		stopOnCreateTrace();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		startOnCreateViewTrace(savedInstanceState);
		View rootView = inflater.inflate(R.layout.activity_privacy_terms, container, false);
		// The layout carries its own action bar view, which is hidden because the host activity's
		// ActionBar is used instead.
		rootView.findViewById(R.id.actionbar).setVisibility(View.GONE);
		viewPager = rootView.findViewById(R.id.privacyterms_viewpager);

		// The cast requires the host to be an AppCompatActivity.
		actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		if (null != actionBar) {
			// 设置ActionBar
			actionBar.setDisplayShowHomeEnabled(true);
			View home = getActivity().findViewById(android.R.id.home);
			if (null != home) {
				// 去掉箭头
				View parent = (View) home.getParent();
				// Both the home view and its parent are hidden.
				parent.setVisibility(View.GONE);
				home.setVisibility(View.GONE);
			}
		}
		// Needed for onCreateOptionsMenu to be called, which then clears the menu.
		setHasOptionsMenu(true);

		// Pages use the child fragment manager, so they live inside this fragment.
		adapter = new PrivacyTermAdapter(getActivity(), getChildFragmentManager());
		String tagName = getString(R.string.FAQs);
		String url = WebPageHelper.INSTANCE.getFaqUrl();
		adapter.urls.add(url);
		// urls and tabs must be added in pairs: getCount reads urls and getPageTitle reads tabs.
		adapter.tabs.add(tagName);
		adapter.notifyDataSetChanged();

		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		viewPager.setAdapter(adapter);
		// 获取参数
		try {
			Bundle args = getArguments();
			// Null arguments throw here, and the catch falls back to
			// PrivacyTermsActivity.defaultPage.
			selectedPage = args.getInt("SelectPage");
		} catch (Exception ex) {
			selectedPage = PrivacyTermsActivity.defaultPage;
			MyLog.error(ex.toString());
		}
		// ViewPager clamps the index to its pages, so with the single FAQ page any SelectPage
		// value lands on page 0.
		viewPager.setCurrentItem(selectedPage);
		stopOnCreateViewTrace();
		return rootView;
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		startOnViewCreatedTrace(savedInstanceState);
		super.onViewCreated(view, savedInstanceState);
		stopOnViewCreatedTrace();
	}

	@Override
	public final void onStart() {
		startOnStartTrace();
		super.onStart();
		adapter.notifyDataSetChanged();
		stopOnStartTrace();
	}

	@Override
	public final void onStop() {
		PersistData.instance().putInt(selectedPage, "PrivacyTerms_page_number");
		super.onStop();
	}

	@Override
	public final void onResume() {
		startOnResumeTrace();
		super.onResume();
		PersistData.instance().prefs.putInt2(selectedPage, "PrivacyTerms_page_number");
		if (null != actionBar) {
			// 设置ActionBar
			actionBar.setDisplayShowHomeEnabled(true);
		}
		stopOnResumeTrace();
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// 清空菜单项
		menu.clear();
	}
	
	/** 暂停 */
	@Override
	public final void onPause() {
		// The app locale is re-applied to the context as the fragment pauses.
		FPLocaleManager.sharedManager().applyLocale(getContext());
		PersistData.instance().putInt(selectedPage, "PrivacyTerms_page_number");
		super.onPause();
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixel) {
	}

	@Override
	public final void onPageSelected(int position) {
		((AppCompatActivity) getActivity()).getSupportActionBar().setSelectedNavigationItem(position);
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public final void release() {

	}

	public class PrivacyTermAdapter extends FragmentPagerAdapter {
		public final ArrayList<String> urls = new ArrayList<String>();
		public final ArrayList<String> tabs = new ArrayList<String>();
		public final FragmentActivity activity;

		public PrivacyTermAdapter(FragmentActivity activity, FragmentManager fm) {

			super(fm);
			this.activity = activity;
		}

		/**
		 * Every page is a new WebViewFragment at index 0. It keeps a reference back to this
		 * fragment through privacyTermsFragment.
		 */
		@Override
		public final Fragment getItem(int position) {
			String url = urls.get(position);
			WebViewFragment fragment = WebViewFragment.newInstacne(activity, 0, url);
			fragment.privacyTermsFragment = PrivacyTermsFragment.this;
			return fragment;
		}

		@Override
		public final int getCount() {
			// The page count comes from urls alone.
			return urls.size();
		}

		@Override
		public final CharSequence getPageTitle(int position) {
			// The title is the tabs entry for that position in upper case; the modulo keeps the
			// index inside tabs.
			int pos = position % tabs.size();
			String info = tabs.get(pos);
			return info.toUpperCase();
		}
	}
}
