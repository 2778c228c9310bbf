/*
 * Feeds LiveData updates into StartActivity's drawer and launch flow. The sweepstake branch
 * signals a refresh, then fills the drawer's sweepstake banner and entries panel. The auto-login
 * branch applies the login country once per app update, then either logs in with the session key
 * or falls back to the pending email login. The promo branch shows the overlay once for this
 * activity. The list branch replaces the activity's drawer items and signals a refresh.
 */
package com.alnoro.jallator.workflow.pages.home;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.alnoro.jallator.FPLocaleManager;
import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.tools.PersistData;
import com.alnoro.jallator.utilities.networking.PromoOverlayController;
import com.alnoro.jallator.workflow.pages.home.tabs.HomeTabFragment;
import com.alnoro.wrenda.commonlibrary.autologin.AutoLoginInfo;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.alnoro.wrenda.commonlibrary.tools.lang.StringUtil;
import com.zalrolix.fp.commonbusiness.sweepstake.SweepStake;
import com.zalrolix.fpie.R;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.screens.sweepstakes.SweepstakesDataHelper;
import com.zalrolix.screens.sweepstakes.SweepstakesEntries;

import java.util.ArrayList;
import java.util.List;

/**
 * LiveData observer. id picks what value carries: 0 a sweepstake, 1 auto-login info, 2 a promo
 * overlay event, and any other value a list of drawer items.
 */
public final class StartActivityObserver implements Observer {
    public final int id;
    /**
     * Every branch reads and updates this activity, and the promo branch also compares it with the
     * activity the event refers to.
     */
    public final StartActivity packed;

    public StartActivityObserver(StartActivity startActivity, int id) {
        this.id = id;
        this.packed = startActivity;
    }

    @Override
    public final void onChanged(Object value) {
        StartActivity activity = this.packed;
        switch (this.id) {
            case 0: {
                SweepStake stake = (SweepStake) value;
                // Signals a refresh before any view work, so the refresh happens even when the
                // layout is missing or detached.
                activity.emitRefreshSignal();
                View view = activity.getSweepstakeLayout();
                SweepstakesEntries entries = SweepstakesDataHelper.sweepstakesEntries;
                // Skips all view work when the layout is absent or not attached, or when there is
                // neither a sweepstake nor cached entries.
                if (view != null && view.getParent() != null && (stake != null || entries != null)) {
                    ImageView bannerView = (ImageView) view.findViewById(R.id.image_sweepstakes_banner);
                    View entriesLayout = view.findViewById(R.id.sweepstakes_entries_layout);
                    TextView entriesView = (TextView) view.findViewById(R.id.sweepstakes_entries);
                    TextView rightTextView = (TextView) view.findViewById(R.id.sweepstakes_right_text);
                    View infoView = view.findViewById(R.id.sweepstakes_info);
                    // The banner's click listener is set whether or not the banner is shown
                    // afterwards.
                    bannerView.setOnClickListener(new MenuClickListener(activity, 0));
                    if (stake != null && !TextUtils.isEmpty(stake.getSweepstakesBanner())) {
                        bannerView.setVisibility(View.VISIBLE);
                        infoView.setVisibility(View.VISIBLE);
                        FPImageLoader imageLoader = FPImageLoader.getInstance();
                        String sweepstakesBanner = stake.getSweepstakesBanner();
                        imageLoader.loadImage(FPImageLoader.defaultOptions, sweepstakesBanner, bannerView, new DrawerImageLoadingListener(activity, bannerView));
                        SweepStakeLayoutListener layoutListener = new SweepStakeLayoutListener(stake, infoView);
                        if (stake.getSweepstakesInfoCoordinate() != null) {
                            bannerView.addOnLayoutChangeListener(layoutListener);
                        }
                        infoView.setOnClickListener(new DrawerItemClickListener(activity, stake, 0));
                    } else {
                        bannerView.setVisibility(View.GONE);
                        infoView.setVisibility(View.GONE);
                    }
                    if (entries != null) {
                        String rightText = entries.getRight_text();
                        String textColor = entries.getEntries_text_color();
                        String entriesBackgroundColor = entries.getEntries_bg_color();
                        String backgroundColor = entries.getEntries_layout_bg_color();
                        String count = entries.getEntries();
                        // Only a count that stringToInt reads as zero or more shows the panel. Any
                        // other value falls through to the hide below.
                        if (StringUtil.stringToInt(count) >= 0) {
                            entriesLayout.setVisibility(View.VISIBLE);
                            // Each color is applied only when given, so empty fields leave the
                            // current background or text color in place.
                            if (!TextUtils.isEmpty(backgroundColor)) {
                                entriesLayout.setBackgroundColor(ColorUtil.colorWithHexString(backgroundColor));
                            }
                            if (!TextUtils.isEmpty(entriesBackgroundColor)) {
                                entriesView.setBackground(HomeTabFragment.getShapeDrawable(ColorUtil.colorWithHexString(entriesBackgroundColor)));
                            }
                            if (!TextUtils.isEmpty(textColor)) {
                                int parsedTextColor = ColorUtil.colorWithHexString(textColor);
                                entriesView.setTextColor(parsedTextColor);
                                rightTextView.setTextColor(parsedTextColor);
                            }
                            entriesView.setText(count);
                            if (!TextUtils.isEmpty(rightText)) {
                                rightTextView.setText(rightText);
                            }
                            // Returning here skips the hide below. Reaching the hide means entries
                            // are null or the count is negative.
                            return;
                        }
                    }
                    entriesLayout.setVisibility(View.GONE);
                }
                return;
            }
            case 1: {
                AutoLoginInfo info = (AutoLoginInfo) value;
                if (info != null) {
                    Log.i("AutoLogin", "checkAutoLogin FP getSessionKey");
                    PurpleRainApp.getLastInstance();
                    // The flag reads true when it has never been stored, so the first auto-login
                    // applies the country and language. The branch then writes false, so later
                    // logins skip this step.
                    if (PersistData.instance().prefs.getBoolean("app_version_updated", true)) {
                        String country = info.getCountry();
                        String language = info.getLanguage();
                        // Maps the login country "UK", in any case, to "GB" before passing it on.
                        // Other values, including null, pass through unchanged.
                        String countryCode = "UK".equalsIgnoreCase(country) ? "GB" : country;
                        FPLocaleManager.sharedManager().setCountryFromLogin(countryCode, language);
                        PurpleRainApp.getLastInstance();
                        PersistData.instance().putBoolean("app_version_updated", false);
                    }
                    String sessionkey = info.getSessionkey();
                    String fromApp = info.getFromApp();
                    // Without a session key there is nothing to log in with, so the activity
                    // checks for a pending email login, just as it does when no info arrives.
                    if (TextUtils.isEmpty(sessionkey)) {
                        activity.checkPendingEmailLogin();
                    } else {
                        String loginType = info.getLoginType();
                        Account.tryAutoLogin(fromApp, sessionkey, new AutoLoginCallback(activity, fromApp, loginType));
                    }
                } else {
                    activity.checkPendingEmailLogin();
                }
                return;
            }
            case 2: {
                PromoOverlayController.LaunchPromoOverlayDecisionCompletedEvent event = (PromoOverlayController.LaunchPromoOverlayDecisionCompletedEvent) value;
                // The event must come from this exact activity, and compareAndSet lets only the
                // first observer that sees it show the overlay. A finishing activity still marks
                // the event handled without showing anything.
                if (event != null && event.activityRef.get() == activity && event.handled.compareAndSet(false, true) && !activity.isFinishing()) {
                    activity.showMcPoSafely("launch_decision_event");
                }
                return;
            }
            default: {
                List newItems = (List) value;
                ArrayList drawerItems = activity.drawerItems;
                // A null or empty list leaves the current drawer items unchanged and triggers no
                // refresh.
                if (newItems != null && !newItems.isEmpty()) {
                    // Clear followed by addAll replaces the contents in place, so any code holding
                    // the same list sees the new items.
                    drawerItems.clear();
                    drawerItems.addAll(newItems);
                    Log.i("SweepstakesDrawer", " drawer items change size = " + drawerItems.size());
                    activity.emitRefreshSignal();
                }
                return;
            }
        }
    }
}
