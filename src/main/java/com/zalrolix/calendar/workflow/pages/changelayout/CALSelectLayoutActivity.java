/*
 * Shows a grid of layout templates for one page of the current photo book, sized to the screen.
 * onCreate reads the page index and option flags from the launching intent and finishes when the
 * index is missing, no book is open or the page is absent; it then calls the onPrepareData and
 * initUI hooks. initUI and onConfigurationChanged both refresh the screen sides before setting the
 * grid column width from them. applyTemplateBackground adjusts the current book's background for a
 * chosen template, and attachPageToBook replaces the page at pageIndex and saves.
 */
package com.zalrolix.calendar.workflow.pages.changelayout;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.appcompat.app.ActionBar;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.view.ViewUtils2;
import com.zalrolix.calendar.CALActivity;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.mode.CALLayoutTemplate;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;
import com.zalrolix.fpie.R;

import java.util.ArrayList;

public class CALSelectLayoutActivity extends CALActivity {
    /**
     * Takes its count from the outer items list and returns 0 while that list is null.
     */
    public class BaseTemplatePagerAdapter extends ArrayAdapter<FrameLayout> {
        public BaseTemplatePagerAdapter(Context context) {
            super(context, R.layout.cal_wd_pageview_grid_item);
        }

        @Override
        public int getCount() {
            if (items == null) {
                return 0;
            } else {
                return items.size();
            }
        }
    }
    public CALSelectLayoutActivity activityRef;

    public GridView gridView;
    /**
     * 是否是横向布局
     */
    public boolean isLandscape = false;
    /**
     * 屏幕的长边
     */
    public int longSide = 0;
    /**
     * 屏幕的短边
     */
    public int shortSide = 0;

    public CALPage currentPage;

    public CALPhoto photo;

    /**
     * -1 marks a missing page_index extra and makes onCreate finish.
     */
    public int pageIndex = -1;

    public boolean jumpToEditPage = false;

    public BaseTemplatePagerAdapter pagerAdapter;

    public CALTemplateCategoryView templateCategoryView;

    public boolean fromChangeLayout = false;

    public boolean needRestoreBackup = false;

    public boolean coverMergeMode = false;

    public boolean fromFoilAlert = false;
    public boolean onlyShowFoilCover = false;

    /**
     * Defaults to All and is replaced only when the intent carries coverTemplateListMode.
     */
    public CALPageViewSlotProvider.eCoverTemplateListMode coverTemplateListMode = CALPageViewSlotProvider.eCoverTemplateListMode.All;

    /**
     * Templates the grid counts through BaseTemplatePagerAdapter; null means an empty grid.
     */
    public ArrayList<CALLayoutTemplate> items;
    public void initUI()
    {
        // 配置ActionBar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        // The screen sides must be current before computeColumnWidth reads them below.
        updateScreenDimensions();

        gridView = (GridView) findViewById(R.id.grid);
        gridView.setAdapter(pagerAdapter);

        if (gridView != null) {
            gridView.setColumnWidth((int) computeColumnWidth());
        }

        onInitComplete();
    }

    /**
     * 根据屏幕宽度计算Column宽度
     * @return float
     */
    public final float computeColumnWidth()
    {
        // Landscape scales the long side by 525/1334 and portrait scales the short side by
        // 348/500; for example a portrait short side of 1000 px gives 696, and folded devices then
        // lose 30 dp converted to pixels.
        float columnWidth = 0;
        if (isLandscape) {
            columnWidth = (float)(longSide * 525.0 / 1334);
        } else {
            columnWidth = (float)(shortSide * 348.0 / 500);
        }

        if (DeviceUtil.isFoldedDevice(this)) {
            columnWidth -= DeviceUtil.dp2px(30.0f);
        }
        return columnWidth;
    }

    /**
     * Both hooks have empty bodies; onCreate calls onPrepareData just before initUI, and initUI
     * ends with onInitComplete.
     */
    public void onPrepareData() {}

    public void onInitComplete() {}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // "横屏";
            Log.d("WDSelectLayoutActivity", "onConfigurationChanged--->Landscape!");
            isLandscape = true;
        } else {
            // "竖屏";
            Log.d("WDSelectLayoutActivity", "onConfigurationChanged--->portrait!");
            isLandscape = false;
        }

        // updateScreenDimensions recomputes isLandscape from DeviceUtil, so its result overwrites
        // the flag set above from newConfig.
        updateScreenDimensions();

        if (gridView != null) {
            gridView.setColumnWidth((int) computeColumnWidth());
        }
    }

    @Override
    public final void release() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cal_activity_select_cover);

        templateCategoryView = findViewById(R.id.templateCategoryView);

        // 获得传进来的变量
        Intent intent = getIntent();
        // finish only schedules closing, so after any finish call below, onCreate still runs
        // onPrepareData and initUI.
        pageIndex = intent.getIntExtra("page_index", -1);
        if (pageIndex == -1) {
            finish();
            Log.e("WDSelectLayoutActivity", "onCreate: page index = -1");
        } else if (null == CALPhotoBookManager.getInstance().currentBook) {
            finish();
        } else {
            fromChangeLayout = intent.getBooleanExtra("FROM_CHANGE_LAYOUT", false);
            needRestoreBackup = intent.getBooleanExtra("NEED_RESTORE_BACKUP", false);
            currentPage = CALPhotoBookManager.getInstance().currentBook.pageForIndex(pageIndex);
            photo = intent.getParcelableExtra("photo");

            // Each optional flag is read only when its key is present, so absent keys keep the
            // field defaults.
            if (intent.getExtras() != null) {
                if (intent.getExtras().containsKey("jumptoeditpage")) {
                    jumpToEditPage = intent.getBooleanExtra("jumptoeditpage", false);
                }
                if (intent.getExtras().containsKey("iscovermergemode")) {
                    coverMergeMode = intent.getBooleanExtra("iscovermergemode", false);
                }
                if (intent.getExtras().containsKey("isJumpFromFoilAlert")) {
                    fromFoilAlert = intent.getBooleanExtra("isJumpFromFoilAlert", false);
                }
                if (intent.getExtras().containsKey("isOnlyShowFoilCover")) {
                    onlyShowFoilCover = intent.getBooleanExtra("isOnlyShowFoilCover", false);
                }
                if (intent.getExtras().containsKey("coverTemplateListMode")) {
                    coverTemplateListMode = (CALPageViewSlotProvider.eCoverTemplateListMode) intent.getSerializableExtra("coverTemplateListMode");
                }
            }

            if (currentPage == null) {
                finish();
            }
        }

        onPrepareData();
        initUI();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // Home runs onBackPressedV2, and the item is still passed to the superclass afterwards.
        if (id == android.R.id.home) {
            this.onBackPressedV2();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * 计算适配GridView的column 宽度
     */
    public final float getScaledColumnWidth()
    {
        // Starts from the same base width as computeColumnWidth, scaled through
        // ViewUtils2.scaleByDimension.
        float columnWidth = computeColumnWidth();

        CALPhotoBook.CALBookType productType = CALPhotoBookManager.getInstance().currentBook.bookType;
        return ViewUtils2.scaleByDimension(columnWidth);
    }

    /**
     * 应用模板的背景
     * @param template CALLayoutTemplate
     */
    public final void applyTemplateBackground(CALPage page, CALLayoutTemplate template)
    {
        CALPhotoBook book = CALPhotoBookManager.getInstance().currentBook;
        // Nothing happens without a current book or when the page does not support backgrounds;
        // both checks use the activity's currentPage rather than the page argument.
        if ((book != null) && (currentPage.supportsBackground())) {
            // The template's default colour replaces the book background unless the cover colour
            // was set by hand.
            if (!TextUtils.isEmpty(template.defaultBgColor)) {
                // 应用模板的背景颜色
                if (!page.photoBook.coverColorManuallySet) {
                    CALBackgroundBase background = CALBackgroundBase.parseString(template.defaultBgColor, book.isDesignerCalendar, book.isPrecuratedCalendar);
                    book.background = background;
                }
            }
            // When the new template and the current page's template both carry a default colour
            // and the cover colour was not set by hand, the book background is reset and saved,
            // after the assignment above.
            if (!TextUtils.isEmpty(template.defaultBgColor) &&
                    (currentPage.getTemplate() != null) &&
                    !TextUtils.isEmpty(currentPage.getTemplate().defaultBgColor) && !book.coverColorManuallySet) {
                book.resetBackgroundAndSave();
            }

            // The blacklist branch runs only when the new template has a blacklist, but the
            // excluded colours come from the page's current template.
            if (template.bgColorBlacklist != null && template.bgColorBlacklist.size() > 0) {
                // 获取当前页面背景色
                CALBackgroundBase currentBkg = page.background;
                // 获取当前使用的样式
                CALLayoutTemplate currentTemplate = page.getTemplate();

                // 遍历黑名单，通过排除法获取到要设置的背景色
                if (currentTemplate != null) {
                    ArrayList<CALBackgroundBase> blackList = currentTemplate.bgColorBlacklist;
                    // 获取样式支持的颜色
                    CALBackgroundBase[] backgroundList = CALDeveloperPreferences.getMenuList(page.bookType);
                    if (blackList != null && blackList.size() > 0) {
                        if (page.background != null && backgroundList != null && backgroundList.length > 0) {
                            // Picks the first menu background that is not in that blacklist; if
                            // none is found, currentBkg keeps the page background and nothing
                            // changes below.
                            for (CALBackgroundBase background : backgroundList) {
                                if (!blackList.contains(background)) {
                                    currentBkg = background;
                                    break;
                                }
                            }
                        }
                    }
                }

                // The book background changes only when the page has a background and the chosen
                // one differs from it by equals.
                if (page.background != null && currentBkg != null && !page.background.equals(currentBkg)) {
                    book.background = currentBkg;
                }
            }
        }
    }

    public final void attachPageToBook(CALPage page) {
        // These two calls bind the page and link its photos before the book null check, so they
        // run even when no book is open.
        page.setPhotoBook(CALPhotoBookManager.getInstance().currentBook);
        page.linkPhotosToPage();

        // 将页面加入到PhotoBook
        if (CALPhotoBookManager.getInstance().currentBook != null) {
            // Replaces the page at pageIndex, makes it the book's current page, then saves in the
            // background.
            CALPhotoBookManager.getInstance().currentBook.replaceWithNewPage(page, pageIndex);
            CALPhotoBookManager.getInstance().currentBook.currentPage = page;
            CALPhotoBookManager.getInstance().currentBook.saveBookAsync();
        }
    }

    /**
     * 根据屏幕模式更新当前长边和短边
     */
    public final void updateScreenDimensions()
    {
        // On a folded device, the side that lies along the screen width comes from the root view
        // width instead: the long side in landscape, the short side in portrait.
        isLandscape = DeviceUtil.isScreenLandscape(this);
        if (isLandscape) {
            // 屏幕的长边和短边
            longSide = DeviceUtil.getScreenWidth(this);
            shortSide = DeviceUtil.getScreenHeight(this);

            if (DeviceUtil.isFoldedDevice(this)) {
                longSide = DeviceUtil.getRootViewSize(this).getWidth();
            }
        } else {
            longSide = DeviceUtil.getScreenHeight(this);
            shortSide = DeviceUtil.getScreenWidth(this);

            if (DeviceUtil.isFoldedDevice(this)) {
                shortSide = DeviceUtil.getRootViewSize(this).getWidth();
            }
        }
    }
}
