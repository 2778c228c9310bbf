/*
 * Shows each layout template as a preview of the page being edited and applies the one the user
 * taps. initAdapter first prepares the page and has the slot provider load it with templates, then
 * builds TemplatePageAdapter over the provider's template list. For each cell the adapter takes a
 * page view from the provider, loads the edited page into it once loading starts, and wraps it in
 * a padded, backgrounded frame. A tap either cancels, or drops photos the template cannot hold,
 * applies the layout and returns the page index.
 */
package com.zalrolix.calendar.workflow.pages.changelayout;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.calendar.helper.CALDimensionHelper;
import com.zalrolix.calendar.mode.CALLayoutTemplate;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.CALDragAdapter;
import com.zalrolix.fpie.R;

import java.util.ArrayList;
import java.util.List;

public class CALSelectShapeActivity extends CALSelectLayoutActivity {

    public class TemplatePageAdapter extends BaseTemplatePagerAdapter {

        public TemplatePageAdapter(CALSelectLayoutActivity activity) {
            super(activity);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // The template key names the cell and is captured by the click listener below, so each
            // cell always applies the template it shows.
            final String templateKey = ((CALLayoutTemplate) templates.get(position)).getTemplateKey();
            CALPhotoBook currentBook = CALPhotoBookManager.getInstance().currentBook;
            // A recycled view is reused only if its tag, set on the container at the end of this
            // method, names this same template; otherwise a new cell is built.
            if (convertView != null && convertView.getTag().toString().equals(tagPrefix + templateKey)) {
                return convertView;
            }
            // The page view is sized to the cell's item width and height and uses the edited
            // page's layout mode; the two trailing flags are passed as false.
            final CALPageView pageView = CALPageViewSlotProvider.instance().getPageView(hostActivity, (CALLayoutTemplate) templates.get(position), page.layoutMode, (int) getItemWidth(), (int) getItemHeight(), new CALPageView.PageLoadingListener() {
                @Override
                public void onLoadStarted(CALPageView pageView) {
                    // The load runs in a posted runnable, so it happens on a later pass of the
                    // view's message queue and not inside this callback.
                    final CALPageView view = pageView;
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing the listener before loading means no later load start on
                            // this view reaches this callback again.
                            view.setPageLoadingListener(null);
                            // Loads the page being edited, not an empty template, so the preview
                            // shows the user's own photos in this layout.
                            view.loadPageContent(page, true);
                        }
                    });
                }

                @Override
                public void onPageLoadFailed(CALPageView pageView) {
                }
            }, false, false);
            // A preview cell is display only: touch, editing, caption editing and the selection
            // view are all turned off, and the pending-load flag is cleared.
            pageView.touchEnabled = false;
            pageView.editing = false;
            pageView.dirty2 = false;
            pageView.dirty3 = false;
            pageView.hasPendingLoad = false;
            pageView.setCaptionEditable(false);
            pageView.hideSelectionView();

            FrameLayout containerLayout = new FrameLayout(CALSelectShapeActivity.this.hostActivity);
            containerLayout.setLayoutParams(new AbsListView.LayoutParams(-1, -1));
            CALSelectLayoutViewGroup layout = new CALSelectLayoutViewGroup(CALSelectShapeActivity.this.hostActivity);

            CALDimensionHelper dimensionHelper = CALDimensionHelper.getInstance();
            float aspectRatio = dimensionHelper.getCurrentAspectRatio();
            // The cell is the item width plus the page padding on each side. For example, a width
            // of 300, an aspect ratio of 1.5 and padding of 10 on every side give 320 by 470.
            int widthPx = (int)(getItemWidth() + CALDragAdapter.pagePaddingLeft + CALDragAdapter.pagePaddingRight);
            int heightPx = (int)(getItemWidth() * aspectRatio + CALDragAdapter.pagePaddingTop + CALDragAdapter.pagePaddingBottom);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(widthPx, heightPx);
            layoutParams.gravity = Gravity.CENTER;
            layout.setLayoutParams(layoutParams);
            // The background drawable is chosen by item width and by whether the current book is
            // square.
            int drawableResId = CALDimensionHelper.getInstance().getDrawableId(getContext(), "page_edit_bg", (int) getItemWidth(), currentBook.isSquareBook());
            layout.setBackgroundResource(drawableResId);
            // addView throws if the child still has a parent, and a provider-supplied view may
            // still be attached to an earlier cell, so it is detached first.
            if (pageView.getParent() != null && (pageView.getParent() instanceof ViewGroup)) {
                ((ViewGroup) pageView.getParent()).removeView(pageView);
            }
            FrameLayout.LayoutParams pageViewLayoutParams = new FrameLayout.LayoutParams(pageView.getPageWidth(), pageView.getPageHeight());
            pageViewLayoutParams.gravity = Gravity.CENTER;
            layout.addView(pageView, pageViewLayoutParams);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Returns RESULT_CANCELED without touching the page only when the page has
                    // photos and already uses the tapped template.
                    CALPage currentPage = page;
                    CALLayoutTemplate currentTemplate = currentPage.getTemplate();
                    // Same template on a page with photos: close without changes
                    if (currentPage.hasPhotos() && currentTemplate.getTemplateKey() != null && currentTemplate.getTemplateKey().equals(templateKey)) {
                        Intent intent = new Intent();
                        setResult(RESULT_CANCELED, intent);
                        finish();
                        return;
                    }
                    if (pageView == null) {
                        return;
                    }
                    CALPage calPage = pageView.getWDPage();
                    if (calPage != null) {
                        // Photos are kept only if their slot name matches, ignoring case, the
                        // label of some slot the template has for this layout mode.
                        List<CALPhoto> photos = calPage.photos;
                        if (photos.size() > 0) {
                            CALLayoutTemplate template = calPage.getTemplate();

                            ArrayList<CALPhoto> photosToLoose = new ArrayList<CALPhoto>();
                            ArrayList<CALPhotoSlot> slots = template.getPhotoSlots(calPage.layoutMode);
                            // With a null or empty slot list nothing is dropped and all photos
                            // stay on the page.
                            if (slots != null && slots.size() > 0) {
                                // Drop photos that have no matching slot in the template
                                for (CALPhoto photo : photos) {
                                    boolean found = false;
                                    for (CALPhotoSlot slot : slots) {
                                        if (photo.slotName.equalsIgnoreCase(slot.label)) {
                                            found = true;
                                            break;
                                        }
                                    }
                                    if (!found) {
                                        photosToLoose.add(photo);
                                    }
                                }

                                // Photos are removed only after the scan ends, so the scan never
                                // runs over a list that removal may change.
                                for (CALPhoto photo : photosToLoose) {
                                    calPage.removePhoto2(photo);
                                }
                            }
                        }
                    }

                    CALSelectShapeActivity.this.applyPageLayout(calPage);
                    Intent resultIntent = new Intent();
                    // The caller receives the page index, plus a jumptoeditpage flag only when it
                    // was asked for; -1 is Activity.RESULT_OK.
                    if (jumpToEditPage) {
                        resultIntent.putExtra("jumptoeditpage", true);
                    }
                    resultIntent.putExtra("page_index", pageIndex);
                    CALSelectShapeActivity.this.setResult(-1, resultIntent);
                    finish();
                }
            });
            containerLayout.addView(layout);
            containerLayout.setTag(tagPrefix + templateKey);
            return containerLayout;
        }
    }

    @Override
    public final void initAdapter() {
        // Before templates are read, the page's slot caches are cleared, it is tied to the current
        // book, and the provider loads it at its index in that book. A null page skips this and
        // only the templates and adapter are set up.
        CALPage currentPage = page;
        if(currentPage != null) {
            currentPage.clearSlotCaches();
            currentPage.setPhotoBook(CALPhotoBookManager.getInstance().currentBook);
            CALPageViewSlotProvider.instance().loadPageWithTemplates(currentPage, currentPage.photoBook.pageIndexOf(currentPage), true, slotLoadMode);
        }
        // Read after the load call, so the list is whatever the provider holds once this page is
        // loaded.
        templates = CALPageViewSlotProvider.instance().templates;
        // Set before the adapter is built, because each cell creates its frames from hostActivity.
        hostActivity = this;
        adapter = new TemplatePageAdapter(hostActivity);
    }

    @Override
    public final void initTitle(){
        setTitle(R.string.cal_TXT_SELECT_SHAPE);
    }

    @Override
    public final void initUI(){
        super.initUI();
        // Adds 15 dp of padding above and below the grid and none at the sides.
        gridView.setPadding(0, DeviceUtil.dipToPixels(AppInfo.getApplication(), 15.0F), 0, DeviceUtil.dipToPixels(AppInfo.getApplication(), 15.0F));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The trace brackets super.onCreate, so it times the base activity's setup; onResume and
        // onStart below follow the same pattern.
        startOnCreateTrace(savedInstanceState);
        super.onCreate(savedInstanceState);
        stopOnCreateTrace();
    }

    @Override
    public final void onResume() {
        startOnResumeTrace();
        super.onResume();
        stopOnResumeTrace();
    }

    @Override
    public final void onStart() {
        startOnStartTrace();
        super.onStart();
        stopOnStartTrace();
    }
}
