/*
 * Screen that splits its height between a template pager on top and a photo picker below, with the
 * top share kept as a percent between minTopPercent and maxTopPercent. The bounds come either from
 * intent extras or from updateLayoutSizes, which derives them from the screen, toolbar, title and
 * dimension resources and pushes them to the pager fragment. setWeights applies a share at once,
 * and animateLayoutWeight animates it through the two listener classes. Selected photos reach the
 * pager through the picker's gallery listener and a static SelectPhotoPicker updater, which are
 * registered on create and resume and cleared on back and destroy.
 */
package com.zalrolix.calendar.workflow.pages.changelayout;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.calendar.CALActivity;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.fp.commonbusiness.livechat.LiveChatManager;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.v2.BaseGallerysFragment;
import com.zalrolix.fplib.workflow.selectphoto.v2.BaseSelectPhotoView;

public class CALChangeLayoutActivity extends CALActivity implements ICALUpdatePanelView {
    /**
     * Static flag shared by all instances: true from onStart until onStop.
     */
    public static boolean isStarted;

    public int screenWidth = 0;
    public int screenHeight = 0;
    /**
     * Both bounds are percents of totalHeight on the 0 to 100 scale used as the top pane's layout
     * weight; the bottom pane gets 100 minus that weight.
     */
    public float maxTopPercent;
    public float minTopPercent;
    public boolean landscape = false;
    public FrameLayout templatesViewTop;
    public FrameLayout selectPhotoViewBottom;
    public int titleHeight = 0;
    /**
     * Pixel height the two panes share: the screen height minus the status bar (portrait only) and
     * the toolbar, once updateLayoutSizes has run.
     */
    public float totalHeight;
    public float screenWidthPx = 0;
    public int toolbarHeight = 0;
    /**
     * Starting point for animateLayoutWeight, which clamps it into the min to max range.
     */
    public float lastTopPercent;
    public CALPage page;
    public boolean changeLayoutMode;
    public BaseSelectPhotoView photoSelectView;

    public CALTemplatePagerFragment templatePagerFragment;

    //passed back with the result so the caller can jump to the edit page
    public boolean jumpToEditPage = false;

    /**
     * When non-empty, updateTitle uses this instead of the mode's default string.
     */
    public String title = null;

    @Override
    public final LiveChatParams getChatParams() {
        // The chat title follows the same mode switch as updateTitle's default.
        final String title = changeLayoutMode ? Localize.getString(R.string.cal_TXT_MENU_CHANGELAYOUT) : Localize.getString(R.string.cal_TXT_SELECT_PHOTO);
        return new LiveChatParams("CalendarChangeLayout", title);
    }

    /**
     * Recomputes totalHeight and both percent bounds from the current screen and titleHeight, so
     * landscape and titleHeight must already be set; onConfigurationChanged and
     * onLayoutSizeChanged set them first and then call it.
     */
    public final void updateLayoutSizes() {
        screenWidth = DeviceUtil.getScreenWidth(this);
        screenHeight = DeviceUtil.getScreenHeight(this);
        Log.d("CALChangeLayoutActivity", "calMaxAndMinTopPercent: screenWidth " + screenWidth + " screen height " + screenHeight);
        if (getmToolbar() != null) {
            toolbarHeight = getmToolbarHeight();
        }
        // Landscape leaves the status bar, and further down the indicator, out of the height
        // budget.
        float statusBarHeight = this.landscape ? 0 : DeviceUtil.getStatusHeight(this);
        totalHeight = screenHeight - statusBarHeight - toolbarHeight;
        this.screenWidthPx = this.screenWidth;
        float declareTopBottomMargin = AppInfo.getApplication().getResources().getDimensionPixelSize(R.dimen.cal_change_layout_declare_top_bottom_margin);
        float declareOnlyBottomMargin = AppInfo.getApplication().getResources().getDimensionPixelSize(R.dimen.cal_change_layout_declare_top_bottom_margin);
        float indicatorHeight = this.landscape ? 0 : AppInfo.getApplication().getResources().getDimensionPixelSize(R.dimen.cal_change_layout_indicator_height);

        float largeTopDimenHeight;
        float largeTopDescriptionTitleHeight;
        float smallTopDescriptionTitleHeight;
        float largeMinTopHeight;
        float smallMinTopHeight;
        // Each item height is a share of the width divided by 4/3. Portrait uses the full width
        // for the large item and width/2.2 for the small one; landscape uses width/5.2 for both.
        if (this.landscape) {
            largeTopDimenHeight = (this.screenWidthPx / 5.2F) / (4.0F / 3.0F);
            largeMinTopHeight = largeTopDimenHeight + declareOnlyBottomMargin + indicatorHeight;
            largeTopDescriptionTitleHeight = this.titleHeight != 0 ? (this.titleHeight + declareTopBottomMargin) : 0;
            smallTopDescriptionTitleHeight = (this.screenWidthPx / 5.2F) / (4.0F / 3.0F);
            // Only the small-layout bound adds the description title block, which is zero when
            // titleHeight is 0.
            smallMinTopHeight = largeTopDescriptionTitleHeight + declareOnlyBottomMargin + smallTopDescriptionTitleHeight + indicatorHeight;
        } else {
            largeTopDimenHeight = (this.screenWidthPx / 1.0F) / (4.0F / 3.0F);
            largeMinTopHeight = largeTopDimenHeight + declareOnlyBottomMargin + indicatorHeight;
            largeTopDescriptionTitleHeight = this.titleHeight != 0 ? (this.titleHeight + declareTopBottomMargin) : 0;
            smallTopDescriptionTitleHeight = (this.screenWidthPx / 2.2F) / (4.0F / 3.0F);
            smallMinTopHeight = largeTopDescriptionTitleHeight + declareOnlyBottomMargin + smallTopDescriptionTitleHeight + indicatorHeight;
        }

        // Example in portrait with width 1080, totalHeight 2000, margin 20, indicator 30 and no
        // title: the large item is 810 px, so max is 860/2000*100 = 43; the small item is about
        // 368 px, so min is about 20.9.
        maxTopPercent = largeMinTopHeight / totalHeight * 100;
        minTopPercent = smallMinTopHeight / totalHeight * 100;
        if (this.landscape) {
            // In landscape the two bounds are equal, so the split cannot move.
            maxTopPercent = minTopPercent;
        }

        // During onCreate this runs before the fragment exists, so the fragment gets these values
        // only on a later call.
        if (templatePagerFragment != null) {
            templatePagerFragment.containerHeight = totalHeight;
            templatePagerFragment.maxTopPercent = maxTopPercent;
            templatePagerFragment.minTopPercent = minTopPercent;
        }

        Log.d("CALChangeLayoutActivity", " totalHeight" + totalHeight);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for 1003, 1006 and 1007 with RESULT_OK are handed back to this screen's caller
        // and the screen finishes; for 1007 the jumptoeditpage flag is added when it was requested
        // at launch.
        if (requestCode == 1003 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        } else if (requestCode == 1006 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        } else if (requestCode == 1007 && resultCode == RESULT_OK) {
            if (jumpToEditPage) {
                data.putExtra("jumptoeditpage", true);
            }
            setResult(RESULT_OK, data);
            finish();
        }
        // The picker view receives every result, including those that just finished the screen.
        photoSelectView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onBackPressedV2() {
        if (photoSelectView != null) {
            // Back leaves the screen only when goBackIfNeeded returns true. The static updater and
            // gallery listener are cleared first so they no longer point at this screen's pager.
            if (photoSelectView.goBackIfNeeded()) {
                SelectPhotoPicker.setInternalSelectPhotoUpdater(null);
                photoSelectView.setGallerySelectListener(null);
                super.onBackPressedV2();
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d("CALChangeLayoutActivity", "onConfigurationChanged--->Landscape!");
            landscape = true;
        } else {
            Log.d("CALChangeLayoutActivity", "onConfigurationChanged--->portrait!");
            landscape = false;
        }
        // The bounds are recomputed for the new orientation, and then the top pane animates to the
        // new minTopPercent, since -1 is not positive.
        updateLayoutSizes();
        animateLayoutWeight(-1);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        startOnCreateTrace(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cal_activity_changelyout);
        templatesViewTop = (FrameLayout) findViewById(R.id.templates_view_top);
        selectPhotoViewBottom = (FrameLayout) findViewById(R.id.selectphot_view_bottom);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        // Provisional value that lasts until updateLayoutSizes runs; onCreate skips that call when
        // both percents come from the intent.
        landscape = DeviceUtil.isScreenLandscape(this);
        totalHeight = landscape ? DeviceUtil.getScreenWidth(this) : DeviceUtil.getScreenHeight(this);

        // The percents arrive as int extras with -1 marking an absent value; if either one is
        // missing, both are recomputed.
        maxTopPercent = getIntent().getIntExtra("EXTRA_PERCENT_TOP", -1);
        minTopPercent = getIntent().getIntExtra("EXTRA_MINIMUM_HEIGHT_TOP", -1);

        if (maxTopPercent == -1 || minTopPercent == -1) {
            // percents were not passed in, compute them here
            updateLayoutSizes();
        }

        Intent current_intent = getIntent();
        try {
            int pageIndex = current_intent.getIntExtra("page_index", -1);
            // Without a page_index there is no page to work on, so the screen closes before any
            // views are built.
            if (pageIndex != -1) {
                page = CALPhotoBookManager.getInstance().currentBook.pageForIndex(pageIndex);
            } else {
                finish();
                return;
            }
            // Each flag keeps its field default when its key is absent.
            if (current_intent.getExtras().containsKey("changlayout")) {
                changeLayoutMode = current_intent.getExtras().getBoolean("changlayout");
            }

            if (current_intent.getExtras().containsKey("jumptoeditpage")) {
                jumpToEditPage = current_intent.getBooleanExtra("jumptoeditpage", false);
            }

            if (current_intent.getExtras().containsKey("coverTemplateListMode")) {
                CALPageViewSlotProvider.eCoverTemplateListMode coverTemplateListMode = (CALPageViewSlotProvider.eCoverTemplateListMode) current_intent.getSerializableExtra("coverTemplateListMode");
            }

            title = current_intent.getStringExtra("title");

        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
            finish();
            return;
        }
        // The picker is set up for multi-select in half-screen mode, with deselection allowed and
        // no bottom bar; it is then added to the bottom pane and observes this activity's
        // lifecycle.
        photoSelectView = new BaseSelectPhotoView(this, getSupportFragmentManager());
        photoSelectView.setRecentMode(true);
        photoSelectView.setChangeLayout(true);
        photoSelectView.setSingleSelectMode(false);
        photoSelectView.setHalfScreenSelectMode(true);
        photoSelectView.setEnableDeselectPhoto(true);
        photoSelectView.setHideBottomBar(true);
        photoSelectView.setTips(null);

        // The pager gets the mode through its arguments, a direct reference to this activity in
        // activity3, and the page's layoutMode when a page was found.
        templatePagerFragment = new CALTemplatePagerFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("changlayout", changeLayoutMode);
        templatePagerFragment.setArguments(bundle);
        templatePagerFragment.activity3 = this;
        if (page != null) {
            templatePagerFragment.layoutMode = page.layoutMode;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (templatePagerFragment.isAdded()) {
            fragmentTransaction.show(templatePagerFragment);
        } else {
            // Replace puts the pager into the top pane and drops any fragment already there.
            fragmentTransaction.replace(R.id.templates_view_top, templatePagerFragment, null);
        }

        FrameLayout selectPhoto_view_bottom = (FrameLayout) findViewById(R.id.selectphot_view_bottom);
        selectPhoto_view_bottom.addView(photoSelectView);
        getLifecycle().addObserver(photoSelectView);
        photoSelectView.showGalleries(BaseGallerysFragment.getFACTORY().createGallerysFragment(false));

        try {
            // State loss is allowed so the commit still runs after state was saved; an
            // IllegalStateException is logged instead of crashing the screen.
            fragmentTransaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            LoggerUtil.logException("exception:", e);
        }
        //send selected photos to the template pager.
        SelectPhotoPicker.setInternalSelectPhotoUpdater(templatePagerFragment);
        photoSelectView.setGallerySelectListener(templatePagerFragment);
        // The top pane opens at its minimum share.
        setWeights(minTopPercent);
        updateTitle(this.landscape);
        stopOnCreateTrace();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        LiveChatManager.addLiveChatToOptionMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        // Clearing the static updater keeps SelectPhotoPicker from holding on to this destroyed
        // screen's pager.
        SelectPhotoPicker.setInternalSelectPhotoUpdater(null);
        if (photoSelectView != null) {
            photoSelectView.setGallerySelectListener(null);
        }
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The Up button takes the same back path, so it also waits for the picker.
            onBackPressedV2();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        startOnResumeTrace();
        super.onResume();
        CALTrackerHelper.sendTaplyticsView(this, "ChangeLayout");

        // Registration is repeated on each resume, because onBackPressedV2 and onDestroy clear the
        // same static slot.
        if (templatePagerFragment != null) {
            //send selected photos to the template pager.
            SelectPhotoPicker.setInternalSelectPhotoUpdater(templatePagerFragment);
            photoSelectView.setGallerySelectListener(templatePagerFragment);
        }
        updateTitle(this.landscape);
        stopOnResumeTrace();
    }

    @Override
    public final void onStart() {
        try {
            startOnStartTrace();
            super.onStart();
            isStarted = true;
            // Any exception from super.onStart or from the picker is logged and swallowed, so the
            // trace still stops.
            photoSelectView.setPreviousSourceLocation();
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
        stopOnStartTrace();
    }

    @Override
    public final void onStop() {
        super.onStop();
        isStarted = false;
    }

    /**
     * Animates the top share over 600 ms, starting from lastTopPercent clamped into the bounds. It
     * ends at maxTopPercent when percent is positive and at minTopPercent otherwise; frames go
     * through CALChangeLayoutActivity$1, start and end through CALChangeLayoutActivity$2.
     */
    public final void animateLayoutWeight(float percent) {
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.activity_split_pane);
        viewGroup.requestLayout();
        float endPercent = maxTopPercent;
        // Zero, negative values and NaN all fail the > 0 test and pick the minimum.
        if (!(percent > 0)) {
            endPercent = minTopPercent;
        }
        float startPercent = lastTopPercent;
        // Example with min 20 and max 43: a lastTopPercent of 0 starts the animation at 20, and 50
        // starts it at 43.
        ValueAnimator mValueAnimator = ValueAnimator
                .ofFloat((startPercent > maxTopPercent) ? maxTopPercent : (startPercent < minTopPercent) ? minTopPercent : startPercent, endPercent)
                .setDuration(600);
        mValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mValueAnimator
                .addUpdateListener(new CALChangeLayoutActivity$1(this));
        float finalPercent = endPercent;
        // The end listener gets the raw request percent along with the chosen end value.
        mValueAnimator.addListener(new CALChangeLayoutActivity$2(this, percent, finalPercent));
        mValueAnimator.start();
    }

    /**
     * Takes a new title height, recomputes the bounds here and in the pager, rebinds the pager
     * items and resets the split: to the maximum on a small screen and to the minimum otherwise.
     */
    public final void onLayoutSizeChanged(int updateTitleHeight, boolean needUpdateTitle) {
        // A height of 0 removes the title block from the small-layout bound.
        titleHeight = needUpdateTitle ? updateTitleHeight : 0;
        updateLayoutSizes();
        if (templatePagerFragment != null) {
            templatePagerFragment.updateLayoutSizes();
            RecyclerView.Adapter customRecyclerViewAdapter = templatePagerFragment.adapter;
            if (customRecyclerViewAdapter != null) {
                customRecyclerViewAdapter.notifyDataSetChanged();
            }
        }
        boolean isSmallScreen = templatePagerFragment != null && templatePagerFragment.isSmallScreen();
        if (!isSmallScreen) {
            setWeights(minTopPercent);
        } else {
            setWeights(maxTopPercent);
        }
        Log.d("CALChangeLayoutActivity", "onLayoutSizeChanged: titleHeight " + titleHeight + " topPercent = " + minTopPercent);
    }

    @Override
    public final void release() {
    }

    public final void updateTitle(boolean isLandscape) {
        // An explicit title extra takes priority over the mode's default string.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        } else {
            if (changeLayoutMode) {
                setTitle(Localize.getString(R.string.cal_TXT_MENU_CHANGELAYOUT));
            } else {
                setTitle(Localize.getString(R.string.cal_TXT_SELECT_PHOTO));
            }
        }
    }

    /**
     * Applies a share immediately: value is clamped into the bounds, the top pane gets it as its
     * weight, the bottom pane gets the rest of 100, and the pager is told the result.
     */
    public final void setWeights(float value) {
        float computed = value;
        if (value < minTopPercent) {
            computed = minTopPercent;
        }
        // The max check runs second, so if minTopPercent exceeds maxTopPercent the result is
        // maxTopPercent. Example with min 20 and max 43: 10 gives 20, 30 stays 30, and 60 gives
        // 43.
        if (value > maxTopPercent) {
            computed = maxTopPercent;
        }
        StringBuilder append = new StringBuilder("setWeights: max ").append(maxTopPercent).append(" min ").append(minTopPercent).append(" cur ").append(value).append(" computed ");
        Log.d("CALChangeLayoutActivity", append.append(computed).toString());
        Log.d("CALChangeLayoutActivity", "setWeights: totalHeight" + totalHeight + " topHeight " + (totalHeight * computed) + " bottomHeight " + ((1 - value) * computed));
        templatesViewTop.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, computed));
        selectPhotoViewBottom.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 100 - computed));
        if (templatePagerFragment != null) {
            templatePagerFragment.setCurrentPercent(computed);
        }
    }
}
