/*
 * Shows one URL in a web view and decides, link by link, whether the page loads it in place or
 * whether it becomes a deep link or an outside intent. Arguments set by newInstacne are read in
 * onCreate, before the view exists. onCreateView then uses them to set up the web view and start
 * the load. A progress bar is visible from view creation until a page finishes. A privacy terms
 * fragment reference, when set, turns privacy links into a switch to that fragment's second page.
 */
package com.alnoro.jallator.workflow.pages.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import com.alnoro.jallator.DeepLinkController;
import com.alnoro.jallator.FBYBaseFragment;
import com.alnoro.jallator.FPLocaleManager;
import com.alnoro.jallator.tools.TLSCompatibleWebViewClient;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.deeplink.DEEPLINK_FROM;
import com.zalrolix.fpie.R;

public class WebViewFragment extends FBYBaseFragment {

	public PrivacyTermsFragment privacyTermsFragment;
	public WebView webView;
	public ProgressBar progressBar;
	public String webData;
	public boolean hasOwnMenu;
	public boolean needCloseWebActivity;

	/**
	 * The short form shows the fragment's own menu and does not close the activity after an
	 * external link.
	 */
	public static WebViewFragment newInstacne(Context context, int backgroudImageResId, String url) {
		return newInstacne(context, backgroudImageResId, url, true, false);
	}
	
	public static WebViewFragment newInstacne(Context context, int backgroudImageResId, String url, boolean showMenu, boolean needCloseWebActivity) {
		WebViewFragment fragment = new WebViewFragment();

		Bundle b = new Bundle();
		b.putInt("BackgroundResourceID", backgroudImageResId);
		b.putString("WebData", url);
		b.putBoolean("HasOwnMenu", showMenu);
		b.putBoolean("NeedCloseWebActivity", needCloseWebActivity);

		fragment.setArguments(b);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		startOnCreateTrace();
		Bundle bundle = getArguments();
		if (bundle != null) {
			webData = bundle.getString("WebData");
			hasOwnMenu = bundle.getBoolean("HasOwnMenu");
			needCloseWebActivity = bundle.getBoolean("NeedCloseWebActivity");
		}

		super.onCreate(savedInstanceState);
		stopOnCreateTrace();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		startOnCreateViewTrace(savedInstanceState);
		View v = inflater.inflate(R.layout.fragment_webview, container, false);


		progressBar = (ProgressBar)v.findViewById(R.id.fragemnt_webivew_indicator);
		progressBar.setVisibility(View.VISIBLE);

		webView = (WebView)v.findViewById(R.id.fragment_webview_web);
		// hasOwnMenu only opts into menu callbacks. onCreateOptionsMenu then clears whatever the
		// menu holds when it is called.
		setHasOptionsMenu(hasOwnMenu);

		if(webView != null){
			webView.setWebViewClient(new CustomizedWebViewClient());
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setDisplayZoomControls(false);
			Log.i(WebViewFragment.class.getSimpleName(), "url: " + webData);
			webView.loadUrl(webData);
			
		}

		stopOnCreateViewTrace();
		return v;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
	}

	@Override
	public void release() {
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		startOnViewCreatedTrace(savedInstanceState);
		super.onViewCreated(view, savedInstanceState);
		stopOnViewCreatedTrace();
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
		FPLocaleManager.sharedManager().applyLocale(getContext());
		super.onPause();
	}

	public class CustomizedWebViewClient extends TLSCompatibleWebViewClient {
		
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if(url.startsWith("authorize")){
				return false;
			}
			
			// With no privacy terms fragment, the host title is changed and the page loads
			// normally. With one, the load is cancelled and its view pager, if present, moves to
			// index 1.
			if(url.contains("mobile_client_internal_jump=privacy")){
				if (privacyTermsFragment == null) {
					try {
						getActivity().setTitle(Localize.getString(R.string.TXT_TAB_PRIVACY));
					} catch (Exception e) {
						LoggerUtil.logException(e);
					}
					return false;
				} else {
					
					if (privacyTermsFragment.viewPager != null) {
						
						privacyTermsFragment.viewPager.setCurrentItem(1);
					}
				}
				return true;
			}else if(url.startsWith("freeprintsapp:")){
				try {
					FragmentActivity activity = getActivity();
					if(null != activity){
						
						DeepLinkController.sharedController().openDeepLink(activity, url, DEEPLINK_FROM.OTHERS, false);
					}
				} catch (Exception e) {
					LoggerUtil.logException("exception", e);
				}

				return true;
			}else if(url.startsWith("https://www.paypal.com")){
				return super.shouldOverrideUrlLoading(view, url);
			}


			try {
				// Remaining http and https URLs go to the base client. Any other scheme, such as
				// "tel:123", becomes an ACTION_VIEW intent, and the host activity finishes right
				// after it when needCloseWebActivity is set. If starting it fails, the error is
				// logged and the URL is still reported as handled.
				if(url.startsWith("http")){
					return super.shouldOverrideUrlLoading(view, url);
				} else {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					FragmentActivity activity = getActivity();
					if(activity != null){
						activity.startActivity(i);
						if (needCloseWebActivity) {
							activity.finish();
						}
					}
				}
			} catch (Exception e) {
				LoggerUtil.logException("exception", e);
			}

			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Runs for every finished page, so the bar stays hidden while any later page loads.
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

}
