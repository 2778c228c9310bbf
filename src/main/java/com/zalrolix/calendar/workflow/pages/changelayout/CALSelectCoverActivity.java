package com.zalrolix.calendar.workflow.pages.changelayout;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalrolix.calendar.helper.CALDimensionHelper;
import com.zalrolix.calendar.mode.CALLayoutTemplate;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.view.CALPageView;

/**
 * The layout picker opened for a cover page. CALSelectLayoutActivity reads the cover extras
 * (page_index, jumptoeditpage, iscovermergemode, isJumpFromFoilAlert, isOnlyShowFoilCover).
 * The grid lists the cover templates that the slot provider loads for the page; tapping one
 * applies it to the page and returns the page index to the caller.
 */
public class CALSelectCoverActivity extends CALSelectLayoutActivity {
    public static final int DEFAULT_INDEX = 0;

    public class TemplatePageAdapter extends BaseTemplatePagerAdapter {

        public TemplatePageAdapter(Context context) {
            super(context);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            final CALLayoutTemplate template = items.get(position);
            int width = (int) getScaledColumnWidth();
            int height = (int) (width * CALDimensionHelper.getCurrentAspectRatio());
            CALPageView pageView = CALPageViewSlotProvider.instance().getPageView(CALSelectCoverActivity.this, template, currentPage.layoutMode, width, height, null, false, true);
            // Previews are display only
            pageView.touchEnabled = false;
            pageView.hideSelectionView();
            if (pageView.getParent() instanceof ViewGroup) {
                ((ViewGroup) pageView.getParent()).removeView(pageView);
            }
            FrameLayout containerLayout = new FrameLayout(getContext());
            CALSelectLayoutViewGroup layout = new CALSelectLayoutViewGroup(getContext());
            layout.addView(pageView, new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    applyCoverTemplate(template);
                }
            });
            containerLayout.addView(layout);
            return containerLayout;
        }
    }

    @Override
    public void onPrepareData() {
        // The base has already finished the screen when there is no such page
        if (currentPage == null) {
            return;
        }
        CALPageViewSlotProvider provider = CALPageViewSlotProvider.instance();
        provider.loadPageWithTemplates(currentPage, pageIndex, false, coverTemplateListMode);
        items = provider.templates;
        pagerAdapter = new TemplatePageAdapter(this);
    }

    /**
     * The cover page is rebuilt on the template (with the picked photo, if any) and replaces the
     * page at pageIndex. The caller reads "page_index" and, if present, "jumptoeditpage".
     */
    public final void applyCoverTemplate(CALLayoutTemplate template) {
        applyTemplateBackground(currentPage, template);
        CALPage page = CALPageViewSlotProvider.instance().createPageFromTemplate(template.getTemplateKey(), currentPage, photo);
        attachPageToBook(page);
        Intent resultIntent = new Intent();
        if (jumpToEditPage) {
            resultIntent.putExtra("jumptoeditpage", true);
        }
        resultIntent.putExtra("page_index", pageIndex);
        setResult(RESULT_OK, resultIntent);
        finish();
    }
}
