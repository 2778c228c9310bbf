/*
 * Shows the candidate layout templates for one page as a horizontally scrolling strip of
 * non-interactive page previews, and commits the one the user picks back into the current photo
 * book. Templates, photo items, source page, page index and page type all come from the shared
 * CALPageViewSlotProvider singleton; the fragment only sizes and renders them. updateLayoutSizes
 * derives item sizes from the host's split percentage, and the adapter reads those fields through
 * a weak reference, so sizes must exist before binding. As the picker's updater it adds or removes
 * photos, re-queries templates and refreshes the strip. A pick either returns the template key via
 * setResult or first opens the text editor, whose result onActivityResult handles.
 */
package com.zalrolix.calendar.workflow.pages.changelayout;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.calendar.CALCommonOperationManager;
import com.zalrolix.calendar.facedetection.CALPBFaceDetectController;
import com.zalrolix.calendar.helper.CALDimensionHelper;
import com.zalrolix.calendar.info.CALSelectPhotoMessages;
import com.zalrolix.calendar.mode.CALCaption;
import com.zalrolix.calendar.mode.CALLayoutTemplate;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALPhotoItem;
import com.zalrolix.calendar.template.CALBookTemplateManager;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.view.pageview.CALPageViewInnerTextOnly;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDeskRootView;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALEditTextActivity;
import com.zalrolix.exp.ActivityUtils;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.upload.imageupload.ImageUploadManager;
import com.zalrolix.fplib.workflow.selectphoto.InternalSelectPhotoUpdater;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.selectphoto.common.UniquePhotoId;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CALTemplatePagerFragment extends CALCLBaseFragment implements InternalSelectPhotoUpdater {
    /**
     * Width-to-height factor for a non-square page: the reciprocal of the helper's aspect ratio,
     * computed once when the class loads. For example, a ratio of 0.75 gives 1.333, so a 300 px
     * tall item becomes 400 px wide. Square books use 1 instead.
     */
    public static final float inverseScale = 1 / CALDimensionHelper.getInstance().getCurrentAspectRatio();
    public GridLayoutManager layoutManager = null;
    public TemplatePageAdapter adapter;
    /**
     * Host split-pane activity, assigned outside this class. It must be set before the title is
     * laid out, because the title-height callbacks call it directly.
     */
    public CALChangeLayoutActivity activity3;
    /**
     * Set after the picker adds or removes a photo. onTemplateSelected uses the page stored in the
     * view's tag only when this is true and that page still matches.
     */
    public boolean needsRefresh = false;
    public CALFakeCircleIndicator indicator;
    /**
     * Index of the first fully visible template, updated when scrolling stops. It is -1 before
     * that, or while no item is fully in view.
     */
    public int currentPosition = -1;
    /**
     * Pixel sizes produced by updateLayoutSizes. The item sizes are the recycler cell and the
     * pageView sizes are the preview centred inside it; -1 means not computed yet.
     */
    public float itemWidth = -1, itemHeight = -1, pageViewWidth = -1, pageViewHeight = -1;
    /**
     * Height that curPercent is applied to in updateLayoutSizes. It is not assigned in this class.
     */
    public float containerHeight;
    /**
     * Split bounds in percent. Only maxTopPercent is compared here, to switch single-page mode;
     * both are also logged.
     */
    public float maxTopPercent, minTopPercent;
    /**
     * Share of containerHeight, in percent, given to the template strip. At 0 the root resize
     * observer does nothing.
     */
    public float curPercent = 0;
    public View indicatorBar = null;
    public CALCustomRecyclerView recyclerView = null;
    public RelativeLayout declareLayout;
    public LinearLayout indicatorContainer;
    /**
     * Last measured title height in pixels. It is reported to the host and subtracted from the
     * item height while the title is visible.
     */
    public int titleHeight = 0;
    public CALPage.LayoutMode layoutMode;
    public TextView titleView;
    /**
     * isChangeLayoutMode hides the title and, with at most one photo, the whole strip.
     * jumpToEditPage is copied from the launching intent and forwarded on the 1007 result.
     */
    public boolean isChangeLayoutMode = false; public boolean jumpToEditPage = false;
    public CALDeskRootView rootView;
    /**
     * Cell most recently passed to onTemplateSelected.
     */
    public View currentItemView;

    /**
     * Done menu: commits the first fully visible template (or, failing that, the first partly
     * visible one) exactly as a tap would. With no photos or no bound holder, the activity just
     * finishes without setting a result. If selection throws, the exception is logged and the
     * activity also finishes.
     */
    public final MenuProvider menuProvider = new MenuProvider() {
        @Override
        public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
            CALCommonOperationManager.CommonMenuCreation(menu, R.string.TXT_DONE,-1);
        }

        @Override
        public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
            int i = menuItem.getItemId();
            if (i == R.id.navigate_next) {
                ArrayList<CALPhotoItem> photoItems = CALPageViewSlotProvider.instance().photoItems;
                View itemView = null;
                // An empty photo list skips selection and goes straight to finish.
                if (photoItems != null && !photoItems.isEmpty()) {
                    // 获取当前可见的第一个项的 ViewHolder
                    if (layoutManager != null) {
                        int visibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                        if (visibleItem < 0) {
                            visibleItem = layoutManager.findFirstVisibleItemPosition();
                        }

                        if (visibleItem >= 0 && recyclerView != null) {
                            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(visibleItem);
                            itemView = viewHolder != null ? viewHolder.itemView : null;
                            if (itemView != null) {
                                try {
                                    // onTemplateSelected can return without finishing, for example
                                    // after showing the photo-count dialog; true is still
                                    // returned, so the screen stays open.
                                    onTemplateSelected(CALTemplatePagerFragment.this, itemView);
                                    return true;  // 事件已处理
                                } catch (Exception e) {
                                    LoggerUtil.logException("CALTemplatePagerFragment", e);
                                }
                            }
                        }
                    }
                }
                requireActivity().finish();
                return true;
            }
            return false;
        }
    };
    /**
     * True only in portrait while the split is at exactly maxTopPercent. It chooses between the
     * dot indicator and the indicator bar and is passed on to the recycler.
     */
    public boolean singlePageMode= false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        startOnCreateTrace();
        super.onCreate(savedInstanceState);
        stopOnCreateTrace();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        startOnCreateViewTrace(savedInstanceState);
        // Copies the caller's jumptoeditpage flag only when the key is present, so the field's
        // false default is kept otherwise.
        Intent intent = getActivity().getIntent();
        if (intent.getExtras().containsKey("jumptoeditpage"))
            jumpToEditPage = intent.getBooleanExtra("jumptoeditpage", false);
        // Change-layout mode needs the argument flag and also a source page whose template is not
        // set yet.
        if(getArguments() !=null)
             isChangeLayoutMode = getArguments().getBoolean("changlayout", false) && CALPageViewSlotProvider.instance().sourcePage != null && !CALPageViewSlotProvider.instance().sourcePage.isTemplateSet();

        // The cast requires the layout root to be a CALDeskRootView, whose size observer is used
        // below.
        rootView = (CALDeskRootView) inflater.inflate(R.layout.cal_fragment_template_pager, container, false);

        if (rootView == null) {
            return rootView;
        }
        indicator =  rootView.findViewById(R.id.indicator);
        indicatorBar = rootView.findViewById(R.id.indicator_bar);
        titleView = rootView.findViewById(R.id.tv_change_layout_declare);

        //If this is a change layout mode call,then declare is not visible
        if(isChangeLayoutMode){
            titleView.setVisibility(View.GONE);
        }
        recyclerView = rootView.findViewById(R.id.recycler_view);
        declareLayout = rootView.findViewById(R.id.declare);
        indicatorContainer = rootView.findViewById(R.id.indicator_container);
        // Span count 1, horizontal orientation (0), not reversed, so templates scroll sideways in
        // a single row.
        layoutManager = new GridLayoutManager(getActivity(), 1, 0, false);
        recyclerView.setLayoutManager(layoutManager);

        // Runs on every layout pass until sizes are known. Each pass resizes the host, recomputes
        // item sizes, and on the first pass creates the adapter after that, so the first bind
        // already has real dimensions. It detaches once itemHeight is neither 0 nor -1.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Log.e("gridview", "global layout observer");
                refreshActivity();
                updateLayoutSizes();

                if (adapter == null) {
                    adapter = new TemplatePageAdapter();
                    adapter.fragmentRef = null;
                    // The adapter is static and holds the fragment only through a WeakReference;
                    // onBindViewHolder returns early once that reference is cleared.
                    adapter.fragmentRef = new WeakReference<>(CALTemplatePagerFragment.this);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }

                if (itemHeight != 0 && itemHeight != -1) {
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        // Reports the title's first non-zero measured height to the host, then detaches. While the
        // height is still 0 the listener stays attached.
        titleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(titleView.getMeasuredHeight() > 0){
                    titleHeight = titleView.getMeasuredHeight();
                    activity3.onLayoutSizeChanged(titleHeight, titleView.getVisibility() == View.VISIBLE);
                    titleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        // When the root view changes size, this rebinds the items, resizes the host and reapplies
        // the current percent so sizes follow the new bounds. It is ignored while curPercent is 0.
        rootView.setSizeChangedObserver(new CALDeskRootView.RootSizeChangedObserver(){
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                Log.d("CALTemplatePagerFragment", "DeskRootView RootSizeChangedObserver onSizeChanged width:" + w + " height:" + h + "  " + "oldw:" + oldw + " oldh:" + oldh);
                if(curPercent!=0){
                    if(adapter!=null) {
                        adapter.notifyDataSetChanged();
                    }
                    refreshActivity();
                    setCurrentPercent(curPercent);
                }
            }
        });

        // Keeps the indicator on the page that has settled fully in view. Between pages this can
        // pass -1.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    currentPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (indicator!=null) {
                        indicator.setCurrentItem(currentPosition);
                    }
                }

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

            }
        });

        // A tap on a cell commits that cell's template. A failure is logged and the screen stays
        // open.
        recyclerView.setOnItemClickListener(new CALCustomRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                try {
                    onTemplateSelected(CALTemplatePagerFragment.this, view);
                } catch (Exception e) {
                    LoggerUtil.logException("exception:", e);
                }
            }
        });

        recyclerView.setAdapter(adapter);
        // The indicator area and the declare message both act as drag handles for resizing the
        // split. DividerTouchListener ignores touches in landscape.
        indicatorContainer.setOnTouchListener(new DividerTouchListener());
        declareLayout.setOnTouchListener(new DividerTouchListener());
        rootView.findViewById(R.id.indicator_container).setOnTouchListener(new DividerTouchListener());
        ArrayList<CALLayoutTemplate> templates = CALPageViewSlotProvider.instance().templates;
        refreshActivity();
        if (CALPageViewSlotProvider.instance().pageType != CALPage.PageType.CoverFront && CALPageViewSlotProvider.instance().pageType != CALPage.PageType.CoverRear
                && CALPageViewSlotProvider.instance().photoItems.size() <= 1) {
            CALPageViewSlotProvider.instance().templates.size();
        }
        // Applies the initial title text and strip visibility before the first layout pass.
        showTemplatePreview();
        stopOnCreateViewTrace();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        startOnViewCreatedTrace(savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
        // The menu is bound to the view lifecycle and shown only while RESUMED, so it goes away
        // with the view.
        this.requireActivity().addMenuProvider(menuProvider, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
        stopOnViewCreatedTrace();
    }

    @Override
    public void onStart() {
        startOnStartTrace();
        super.onStart();
        stopOnStartTrace();
    }

    @Override
    public void onResume() {
        startOnResumeTrace();
        // Resyncs the indicator's page count with the template list, which can change while
        // another screen is on top.
        ArrayList<CALLayoutTemplate> templates = CALPageViewSlotProvider.instance().templates;
        if (indicator!=null && templates != null) {
            indicator.setmPageCount(templates.size());
        }
        showTemplatePreview();
        super.onResume();
        stopOnResumeTrace();
    }

    /**
     * Asks the host to recompute its split sizes. It does nothing when detached or hosted by
     * another activity type.
     */
    public void refreshActivity() {
        if (getActivity() != null && getActivity() instanceof CALChangeLayoutActivity) {
            ((CALChangeLayoutActivity) getActivity()).updateLayoutSizes();
        }
    }


    /**
     * One item per provider template, by index. Item ids are just positions, so they move whenever
     * the template list changes.
     */
    public static class TemplatePageAdapter extends RecyclerView.Adapter<TemplatePageAdapter.ViewHolder> {
        public WeakReference fragmentRef;

        public class ViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout itemContainer;
            public ViewHolder(View view) {
                super(view);
            }
        }

        @Override
        public int getItemCount() {
            return CALPageViewSlotProvider.instance().templates == null ? 0 : CALPageViewSlotProvider.instance().templates.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Log.d("onBindViewHolder", "  position:" + position);
            // Skips binding once the fragment has been collected.
            if (fragmentRef.get() == null)
                return;
            LinearLayout container = holder.itemContainer;
            // Sizes the cell from itemWidth and itemHeight. The cast requires the item container
            // to sit inside a RelativeLayout.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) container.getLayoutParams();
            lp.width = (int) ((CALTemplatePagerFragment) fragmentRef.get()).itemWidth;
            lp.height = (int) ((CALTemplatePagerFragment) fragmentRef.get()).itemHeight;
            container.setLayoutParams(lp);

            CALLayoutTemplate template = CALPageViewSlotProvider.instance().templates.get(position);
            // A missing layout mode is written back to the fragment as ModeDefault, so later binds
            // use it too.
            if (((CALTemplatePagerFragment) fragmentRef.get()).layoutMode == null) {
                Log.e("WDTemplatePagerFragment", "TemplatePageAdapter--->getView--->m_layoutMode==null!");
                ((CALTemplatePagerFragment) fragmentRef.get()).layoutMode = CALPage.LayoutMode.ModeDefault;
            }

            CALPage.LayoutMode mode = ((CALTemplatePagerFragment) fragmentRef.get()).layoutMode;

            // A social-book template shown against a non-social source page maps every mode except
            // the two enlarge modes to its enlarge/shrink counterpart.
            if(template.isSocialBook() && CALPageViewSlotProvider.instance().sourcePage != null) {
                // socialbook
                CALLayoutTemplate socialTemplate = CALPageViewSlotProvider.instance().sourcePage.getTemplate();
                if((socialTemplate==null || !socialTemplate.isSocialBook())&&mode!=CALPage.LayoutMode.ModeEnlarge&&mode!=CALPage.LayoutMode.ModeEnlargeCP){
                    mode= CALLayoutTemplate.findRelevantLayoutModeByEnlargeShrink(mode);
                }
            }
            // Mode fallback for a template that has neither slots nor a listed entry for the mode.
            // It uses the enlarge/shrink counterpart when the template lists it, and otherwise the
            // CP counterpart.
            if (!template.hasSlotsForMode(mode) && !template.layoutModes.contains(mode)) {
                CALPage.LayoutMode tempMode=CALLayoutTemplate.findRelevantLayoutModeByEnlargeShrink(mode);
                if (template.layoutModes.contains(tempMode)) {
                    mode=tempMode;
                }else {
                    mode=CALLayoutTemplate.findRelevantLayoutModeByCP(mode);
                    template.layoutModes.contains(mode);
                }
            }

            Boolean isCover = CALPageViewSlotProvider.instance().pageType ==  CALPage.PageType.CoverFront || CALPageViewSlotProvider.instance().pageType ==  CALPage.PageType.CoverRear;
            CALPageView pageView;
            // On covers, a template without a thumbnail is rendered by building a real page on the
            // current cover (createCoverView). All other cases come from the provider's
            // getPageView.
            if (isCover && !template.hasThumbnail())
            {
                pageView = createCoverView(((CALTemplatePagerFragment) fragmentRef.get()).getActivity(), template.getTemplateKey(), (int) (((CALTemplatePagerFragment) fragmentRef.get()).pageViewWidth), (int) (((CALTemplatePagerFragment) fragmentRef.get()).pageViewHeight));
            } else {
                pageView = CALPageViewSlotProvider.instance().getPageView(
                        ((CALTemplatePagerFragment)fragmentRef.get()).getActivity(), template, mode,
                        (int) (((CALTemplatePagerFragment) fragmentRef.get()).pageViewWidth),
                        (int) (((CALTemplatePagerFragment) fragmentRef.get()).pageViewHeight),
                        new CALPageView.PageLoadingListener() {
                            // Both load outcomes make the preview visible, so a failed load still
                            // shows its frame.
                            @Override
                            public void onPageLoadFailed(CALPageView pageView) {
                                pageView.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadStarted(CALPageView pageView) {
                                pageView.setVisibility(View.VISIBLE);
                            }
                        }, true, true);
            }

            // do not respect the logic of PageView to show the bottom border
            // force the page border visible and display here
            pageView.hideSelectionView();

            // The border drawable depends on whether the preview page is a square calendar.
            if(pageView.bottomImageView!=null){
                if(pageView.page!=null&& pageView.page.bookType ==CALPhotoBook.CALBookType.SquareCalendar){
                    pageView.bottomImageView.setBackgroundResource(R.drawable.cal_page_border_cover_square);
                }else{
                    pageView.bottomImageView.setBackgroundResource(R.drawable.cal_page_border_cover);
                }
                pageView.bottomImageView.setVisibility(View.VISIBLE);
            }
            if ( (CALPageViewSlotProvider.instance().pageType ==  CALPage.PageType.CoverFront || CALPageViewSlotProvider.instance().pageType ==  CALPage.PageType.CoverRear)
                    && pageView instanceof CALPageViewInnerTextOnly ) {

                // The cast is safe because of the instanceof check on the line before.
                CALPageViewInnerTextOnly tempCoverPageView = (CALPageViewInnerTextOnly) pageView;
                // special cover needs a centerImage over
                if(tempCoverPageView.page!=null && tempCoverPageView.page.isSpecialCover()){
                    // template thumb image on left side or over
                    if (tempCoverPageView.templateThumbnail != null) {
                        tempCoverPageView.templateThumbnail.bringToFront();
                    }

                    // caption image over the thumb image in the middle
                    if (tempCoverPageView.centerImageView != null) {
                        tempCoverPageView.centerImageView.setVisibility(View.VISIBLE);
                        tempCoverPageView.centerImageView.bringToFront();
                    }
                }
            }

            // The tag on the cell carries the template. onTemplateSelected reads the page from the
            // page view's own tag instead.
            holder.itemView.setTag(template);
            // Previews are display only, so taps reach the recycler's item click listener.
            pageView.touchEnabled = false;
            pageView.clearTouchListeners();
            // A page view from the provider can still belong to an earlier cell. It is detached
            // first, because adding a view that already has a parent throws.
            if (pageView.getParent() != null) {
                ((ViewGroup) pageView.getParent()).removeView(pageView);
            }
            // The preview is centred, leaving itemWidth minus pageViewWidth as side margin (10 dp
            // in total).
            FrameLayout.LayoutParams p1 = new FrameLayout.LayoutParams((int) ((CALTemplatePagerFragment)fragmentRef.get()).pageViewWidth,  (int) ((CALTemplatePagerFragment)fragmentRef.get()).pageViewHeight);
            p1.gravity = Gravity.CENTER;
            container.removeAllViews();
            container.addView(pageView, p1);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Log.d("onCreateViewHolder", "  parent:" + parent);
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cal_wd_pageview_grid_item, parent, false);
            ViewHolder holder = new ViewHolder(itemView);
            holder.itemContainer = null;
            // Keeps the inner LinearLayout that onBindViewHolder sizes and fills.
            holder.itemContainer = (LinearLayout) itemView.findViewById(R.id.item_pageview);
            return holder;
        }
    }

    /**
     * Chooses between the template strip and the declare message, and sets the title text. The
     * strip shows only when templates exist and the screen is not in change-layout mode with at
     * most one photo. For example, change-layout mode with 1 photo and 5 templates shows the
     * declare message. With no photos, covers get the cover message and other pages keep the
     * default text.
     */
    public void showTemplatePreview() {
        boolean isTemplates = true;
        int photoCount = CALPageViewSlotProvider.instance().photoItems.size();

        Log.d("CALTemplatePagerFragment", "showTemplatePreview: photoCount = "+photoCount + " templateCount = " + (CALPageViewSlotProvider.instance().templates == null?0:CALPageViewSlotProvider.instance().templates.size()));
        int templateCount = CALPageViewSlotProvider.instance().templates == null?0:CALPageViewSlotProvider.instance().templates.size();
        if (templateCount <= 0 || (isChangeLayoutMode &&photoCount<=1)) {
            isTemplates = false;
        }
        // Default title text, which stays in place for non-cover pages that have no photos.
        String title = Localize.getString(R.string.cal_TXT_CHANGE_LAYOUT_DECLARE_FOR_TITLE);
        if (photoCount == 0) {
            if(CALPageViewSlotProvider.instance().pageType == CALPage.PageType.CoverFront || CALPageViewSlotProvider.instance().pageType == CALPage.PageType.CoverRear)
                title = Localize.getString(R.string.cal_TXT_FAKE_TEXT_TEMPLATE_MSG_COVER);
        }else if(isChangeLayoutMode){
            title = Localize.getString(R.string.cal_TXT_CHANGE_LAYOUT_DECLARE_FOR_TITLE);
        }else{
            title = Localize.getString(R.string.cal_TXT_SELECT_PHOTO_DECLARE_FOR_TITLE);
        }

        // titleView must already be found, so this can run only after onCreateView has inflated
        // the layout.
        titleView.setText(title);

        //titleHeight is not the final title's height, so update it while titleView has been layout
        updateTitleVisibility(!isSmallScreen() && !isLandscape());
        titleView.post(new Runnable() {
            @Override
            public void run() {
                if(titleView.getMeasuredHeight() > 0){
                    titleHeight = titleView.getMeasuredHeight();
                    activity3.onLayoutSizeChanged(titleHeight, titleView.getVisibility() == View.VISIBLE);
                }
            }
        });

        Log.d("CALTemplatePagerFragment", "showTemplatePreview: titleHeight "+titleHeight);
        if (isTemplates ) {
            if (recyclerView!=null) {
                recyclerView.setVisibility(View.VISIBLE);
            }
            if (indicatorContainer!=null) {
               indicatorContainer.setVisibility(View.VISIBLE);
            }
            updateIndicatorVisibility(true);
            if (declareLayout!=null) {
                declareLayout.setVisibility(View.GONE);
            }
            rootView.requestLayout();
        } else {
            if (recyclerView!=null) {
                recyclerView.setVisibility(View.INVISIBLE);
            }
            if (indicatorContainer!=null) {
                indicatorContainer.setVisibility(View.GONE);
            }
            updateIndicatorVisibility(false);
            if (declareLayout!=null) {
                declareLayout.setVisibility(View.VISIBLE);
            }
            rootView.requestLayout();
        }
        // Reports the current, possibly stale, titleHeight right away; the posted runnable reports
        // the measured value after layout.
        if (activity3!=null) {
            activity3.onLayoutSizeChanged(titleHeight, titleView.getVisibility() == View.VISIBLE);
        }
        rootView.requestLayout();
    }

    /**
     * The caller's request is overridden to hidden when there are no templates or in change-layout
     * mode. Callers pass true only when the screen is neither small nor landscape.
     */
    public void updateTitleVisibility(boolean visible) {
        if (CALPageViewSlotProvider.instance().templates == null || CALPageViewSlotProvider.instance().templates.size() <= 0 || isChangeLayoutMode) {
            visible = false;
        }
        if(titleView!=null) {
            titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * In portrait with visible requested, single-page mode shows the dots and keeps the bar's
     * space (INVISIBLE); otherwise the bar shows and the dots hide. Landscape or visible=false
     * hides both.
     */
    public void updateIndicatorVisibility(boolean visible){

        if(!isLandscape() && visible) {
            indicator.setVisibility(singlePageMode? View.VISIBLE:View.GONE);
            if(indicatorBar!=null){
                indicatorBar.setVisibility(singlePageMode? View.INVISIBLE:View.VISIBLE);
            }
        }
        else {
            indicator.setVisibility(View.GONE);
            indicatorBar.setVisibility(View.GONE);
        }
    }

    /**
     * The screen counts as small when it is less than 1.2 item widths wide. For example, 1080 px /
     * 1000 px = 1.08, which is small. An itemWidth of 0 returns false; the -1 sentinel gives a
     * negative ratio, so it counts as small.
     */
    public boolean isSmallScreen(){
        return  itemWidth==0?false:DeviceUtil.getScreenWidth(getContext())/itemWidth<1.2f;
    }



    /**
     * Builds a cover preview with the given template by creating a page from the template on top
     * of the real front or rear cover. The page is locked when the template differs from the
     * cover's current one. It also decides whether caption and raster colours must be corrected
     * when loading starts.
     */
    public static CALPageView createCoverView(Context context, String templateKey, int width, int height) {
        String template_id = templateKey;
        // Uses the front cover unless the provider's page type is CoverRear. A current book must
        // exist.
        CALPage coverPage = CALPhotoBookManager.getInstance().currentBook.frontCover();
        if (CALPageViewSlotProvider.instance().pageType == CALPage.PageType.CoverRear)
            coverPage = CALPhotoBookManager.getInstance().currentBook.rearCover();

        CALPage templatePage = CALPageViewSlotProvider.instance().createPageFromTemplate(template_id, coverPage, null);
        CALLayoutTemplate newtemplate = CALBookTemplateManager.findTemplateExact(template_id, templatePage.isOnlineBook(), templatePage.isPrintBook());

        CALLayoutTemplate tmplate = coverPage.getTemplate();
        if (coverPage.isCoverPageType()){
            if(!TextUtils.isEmpty(newtemplate.defaultBgColor)&& TextUtils.isEmpty(newtemplate.fixedBgColor)&&!coverPage.photoBook.coverColorManuallySet) {
                templatePage.isDirty = true;//这里需要将封面的背景设置为空,当前书籍不是自定义
            }
        }
        // Locked when the cover has no template or a different template key.
        if (tmplate == null || !TextUtils.equals(tmplate.getTemplateKey(), newtemplate.getTemplateKey()))
            templatePage.setLocked(true);

        templatePage.notifyBookChanged();

        CALPageView pageView = CALPageView.allocPageViewByPageType(context, templatePage.pageType);

        CALPageView.PageLoadingListener pageLoadingListener = null;
        //判断一下当前Caption颜色是否与选中的模板中默认颜色相同，如果不同需要将模板中默认的颜色改变，否则渲染出来的Caption无法显示
        boolean isUseSelectedTemplateColor = false;
        // Decides whether captions take the chosen template's colour. With no captions, and
        // caption slots in the template's first mode, the test is whether the template overlaps or
        // has editable captions in the cover's mode. With captions, the same test applies, but
        // only if the text colour was never changed. Exceptions are only logged.
        try{
            CALLayoutTemplate coverPageTemplate= CALBookTemplateManager.findTemplateExact(template_id, coverPage.isOnlineBook(), coverPage.isPrintBook());
            ArrayList coverPageTemplateCaptionSlots = coverPageTemplate.getCaptionSlots(coverPageTemplate.layoutModes.get(0));//前封面默认总有一种模式的默认Caption颜色
            if(coverPage.getCaptionsSorted().size()==0 && coverPageTemplateCaptionSlots!=null)
            {
                isUseSelectedTemplateColor = coverPageTemplate.isOverlap || coverPageTemplate.hasEditableCaption(coverPage.layoutMode)?true:false;
            }
            else{
                for (int i = 0; i < coverPage.getCaptionsSorted().size(); i++) {
                    CALLayoutTemplate layoutTemplate = coverPage.getTemplate();
                    if (!coverPage.hasChangedTextColor) {
                        isUseSelectedTemplateColor = coverPageTemplate.isOverlap || coverPageTemplate.hasEditableCaption(coverPage.layoutMode);
                    }
                }
            }
        }catch (Exception e){
            LoggerUtil.logException("exception:",e);
        }
        //in case coverPage has raster element
        if (isUseSelectedTemplateColor || templatePage.requiresRasterFix() || templatePage.hasRasterColor()) {
            final boolean colorChanged = isUseSelectedTemplateColor;//-----> this param as final!!!!

            pageLoadingListener = new CALPageView.PageLoadingListener() {
                @Override
                public void onPageLoadFailed(CALPageView view) {
                }

                @Override
                public void onLoadStarted(CALPageView view) {
                    if (colorChanged || templatePage.hasRasterColor())
                        CALPageView.getProperCaptionColorForCover(view, templatePage);
                    if (templatePage.requiresRasterFix() || templatePage.hasRasterColor())
                        CALPageView.getProperRasterColorForCoverPage(view, templatePage);
                }
            };
        }

        pageView.setEditing(true);

        // Falls back to the current book when the preview page has none.
        CALPhotoBook book = templatePage.photoBook;
        if (book == null)
            book = CALPhotoBookManager.getInstance().currentBook;

        pageView.bindPageData(book, templatePage, width, height, pageLoadingListener, false, true);

        return pageView;
    }

    /**
     * Commits the template shown in the given cell. It picks the preview page, replaces the book
     * page at the provider's page index, then either opens the text editor or finishes the host
     * with the template key. The cell must be a FrameLayout whose first child contains
     * item_pageview holding a CALPageView.
     */
    public static void onTemplateSelected(CALTemplatePagerFragment fragment, View item) {
        // Saves the photo-selection view's state before the page is replaced.
        if (fragment.getActivity() != null && fragment.getActivity() instanceof CALChangeLayoutActivity) {
            if (((CALChangeLayoutActivity) fragment.getActivity()).photoSelectView != null) {
                ((CALChangeLayoutActivity) fragment.getActivity()).photoSelectView.savePageState();
            }
        }
        fragment.currentItemView = item;
        View ll = ((FrameLayout) item).getChildAt(0);
        LinearLayout item_pageview = (LinearLayout) ll.findViewById(R.id.item_pageview);
        CALPageView pageView = (CALPageView) item_pageview.getChildAt(0);
        if (pageView == null) {
            Log.e("CALTemplatePagerFragment", "pageview is null");
            return;
        }
        CALPage pageViewPage = pageView.getWDPage();
        // Two candidate pages: the one bound to the page view and one stored as the view's tag.
        CALPage page = (CALPage) pageView.getTag();

        // The tag page is used only after a photo change (needsRefresh), and only if its photo
        // count and template key (compared case-insensitively) match the bound page. Otherwise the
        // bound page is committed.
        boolean hasChanged = true;
        boolean valid = true;
        if (page == null) {
            valid = false;
        } else if (pageViewPage.photos.size() != page.photos.size()) {//说明图片数量发生了改变
            valid = false;
        } else if (pageViewPage.getTemplate().getTemplateKey().compareToIgnoreCase(page.getTemplate().getTemplateKey()) != 0) {//发生了模板变化
            valid = false;
        }

        if (!fragment.needsRefresh || !valid) { //如果发生了图片变化或者切换模板
            hasChanged = false;
        }

        Intent data = new Intent();
        if (hasChanged) {
            pageViewPage = page;
        }

        // Number of photos selected for the page. With 0 or 1 photos the template's photo count
        // must match exactly; for example, 1 photo with a 2-photo template shows the dialog and
        // commits nothing.
        int phototype = CALPageViewSlotProvider.instance().photoItems.size();

        if ((phototype == 0 || phototype == 1)
                && pageViewPage.getTemplate().photoCount != phototype){
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
            builder.setMessage(R.string.cal_TXT_CHANGE_LAYOUT_DECLARE_FOR_TITLE);
            builder.setPositiveButton(R.string.cal_TXT_OK, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
            return;
        }

        // Background templates switch to the caption variant of their layout mode.
        if (pageViewPage.isBackgroundTemplate()) {
            CALPage.LayoutMode mode = pageViewPage.layoutMode;
            pageViewPage.setLayoutMode(CALPage.LayoutMode.convertToCaptionMode(mode));
        }
        CALLayoutTemplate pageViewTemplate = pageViewPage.getTemplate();
        CALLayoutTemplate sourceTemplate = CALPageViewSlotProvider.instance().sourcePage.getTemplate();
        if (!pageViewTemplate.getTemplateKey().equals(sourceTemplate.getTemplateKey()) && pageViewPage.isTemplateSet()) {
            //Template not equal, means to switch template
            //Clear linebreaks forcely because captions may has linebreaks from source template.
            ArrayList<CALCaption> captions = pageViewPage.getCaptionsSorted();
            for (CALCaption caption : captions) {
                caption.clearLineBreaks();
            }
        }


        // For a background template whose key differs from the source page's, the text editor
        // opens first. This happens when the page has text slots or onBackPressedHandled returns
        // true.
        boolean jumpToEditText = false;
        boolean isBGTemplate = pageViewPage.isBackgroundTemplate();
        if (isBGTemplate) {
            if (pageViewPage.hasTextSlots() || pageViewPage.onBackPressedHandled(fragment.getActivity())) {
                String templatekeyCurrent = pageViewPage.getTemplate().getTemplateKey();
                String templatekeySource = CALPageViewSlotProvider.instance().sourcePage.getTemplate().getTemplateKey();
                //Template not equal, means to switch template
                if (!templatekeyCurrent.equals(templatekeySource)) {
                    jumpToEditText = true;
                }
            }
        }

        // Covers whose template holds no photos always go to the text editor.
        if (pageViewPage.pageType == CALPage.PageType.CoverFront || pageViewPage.pageType == CALPage.PageType.CoverRear) {
            if (pageViewPage.getTemplate().hasNoPhotos()) {
                jumpToEditText = true;
            }
        }

        // Save the current page's index
        data.putExtra("page_index", CALPageViewSlotProvider.instance().pageIndex);
        // The book is updated before any navigation, so the page at page_index is already the new
        // one when the editor result comes back.
        pageViewPage.setPhotoBook(CALPhotoBookManager.getInstance().currentBook);
        pageViewPage.linkPhotosToPage();
        CALPhotoBookManager.getInstance().currentBook.replaceWithNewPage(pageViewPage,CALPageViewSlotProvider.instance().pageIndex);
        CALPhotoBookManager.getInstance().currentBook.selectedPage = pageViewPage;
        CALPhotoBookManager.getInstance().currentBook.refreshPages();

        if (pageViewPage.isSpecialCover()) {
            pageViewPage.onVisibilityChanged(false);
        }

        if (jumpToEditText) {
            // Editor results come back to this fragment: 1007 for covers whose template holds
            // photos, 1011 for everything else. onActivityResult handles both.
            Intent intent = new Intent(fragment.getActivity(), CALEditTextActivity.class);
            intent.putExtra("page_index", CALPageViewSlotProvider.instance().pageIndex);
            if (pageViewPage.isCoverPageType() && !pageViewPage.getTemplate().hasNoPhotos()) {
                int from = CALSelectCoverActivity.DEFAULT_INDEX;
                intent.putExtra("from", "CALSelectCoverActivity");
                //showing caption applyer when backing from edit page
                intent.putExtra("jumptoeditpage", true);
                fragment.startActivityForResult(intent, 1007);
                ActivityUtils.overrideTransitionOpen(fragment.getActivity(), R.anim.slide_in_down, R.anim.slide_out_up);
            } else {
                boolean isSplitPane = CALChangeLayoutActivity.isStarted;
                intent.putExtra("from", "CALChangeLayoutActivity");
                fragment.startActivityForResult(intent, 1011);
                ActivityUtils.overrideTransitionOpen(fragment.getActivity(), R.anim.slide_in_down, R.anim.slide_out_up);
            }
        } else {
            // The caller receives the template key, the selected slot name if any, the
            // jumptoeditpage flag, and noCaption when the page has no captions.
            data.putExtra("templateID", pageViewPage.getTemplate().getTemplateKey());
            // 如果有选中的slot把数据带回去
            if (pageView.getSelectedPhotoSlot() != null) {
                data.putExtra("selectedPhotoSlotName", pageView.getSelectedPhotoSlot().name);
            }
            //showing caption applyer when backing from edit page
            data.putExtra("jumptoeditpage", true);
            // for Caption Legend
            if (!pageViewPage.hasCaptions()) {
                data.putExtra("noCaption", true);
            }

            // 通过setresult返回呢
            fragment.getActivity().setResult(Activity.RESULT_OK, data);
            // Clears the picker's updater before finishing.
            SelectPhotoPicker.setInternalSelectPhotoUpdater(null);
            fragment.getActivity().finish();

        }
    }

    /**
     * Applies a new split percentage. At exactly maxTopPercent (float equality), portrait enters
     * single-page mode; any other value clears it and zeroes the recycler's left margin. Sizes are
     * then recomputed and the items rebound.
     */
    public void setCurrentPercent(float percent) {
        curPercent = percent;

        if(percent == maxTopPercent){
            singlePageMode=!isLandscape();
        }else{
            if(recyclerView!=null){//单页的时候不需左边距
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
                if(layoutParams!=null){
                    layoutParams.leftMargin = 0;
                }
            }
            singlePageMode=false;
        }
        updateLayoutSizes();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            updateIndicatorVisibility(true);

        }
        if(recyclerView!=null){
            recyclerView.setIsSinglePageMode(singlePageMode);
        }
    }

    /**
     * Derives all sizes from the split. Example for portrait, non-square: containerHeight 2000,
     * curPercent 50, visible title 60, margin 20, indicator 40 give itemHeight = 1000 − 80 − 20 −
     * 40 = 860. With inverseScale 1.333, itemWidth ≈ 1147. At density 3, pageViewWidth = 1147 − 30
     * = 1117 and pageViewHeight ≈ 838.
     */
    public void updateLayoutSizes() {
        if(recyclerView==null){
            return;
        }
        // The top and bottom margins read the same dimension.
        int margin = AppInfo.getApplication().getResources().getDimensionPixelSize(R.dimen.cal_change_layout_declare_top_bottom_margin);
        int bottomMargin = AppInfo.getApplication().getResources().getDimensionPixelSize(R.dimen.cal_change_layout_declare_top_bottom_margin);
        // Landscape has no indicator row, so no space is reserved for it.
        int indicatorHeight = isLandscape()?0: AppInfo.getApplication().getResources().getDimensionPixelSize(R.dimen.cal_change_layout_indicator_height);
        // Title space is subtracted only while the title is visible.
        int containerTopMargin = titleView.getVisibility()== View.VISIBLE? (titleHeight+margin)-0:0;
        //inverseScale值一旦大于1就代表pageView的width是大于height的，那也就是说这是个宽型书
        itemHeight = containerHeight * curPercent / 100-containerTopMargin-bottomMargin-indicatorHeight;
        itemWidth = (CALPhotoBookManager.getInstance().currentBook!=null&&CALPhotoBookManager.getInstance().currentBook.isSquareBook()?1:inverseScale)*itemHeight;

        pageViewWidth = itemWidth-DeviceUtil.dipToPixels(AppInfo.getApplication(), 10f);    // For portrait, allow to leave margin for two sides

        // Height follows width through the same factor, so the preview keeps the page's shape and
        // ends up slightly shorter than the cell.
        pageViewHeight = pageViewWidth / (CALPhotoBookManager.getInstance().currentBook!=null&&CALPhotoBookManager.getInstance().currentBook.isSquareBook()?1:inverseScale);
        // Quarter of the vertical slack. In the example, (860 − 838) / 4 = 5.5, so the title's top
        // margin becomes 25 px.
        float updateMargin = ((itemHeight - pageViewHeight) / 2 ) / 2;
        float containerTop = margin + updateMargin;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        layoutParams.topMargin =(int) containerTop;
        layoutParams.bottomMargin = 0;
        titleView.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams recyclerViewParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        // containerTop minus updateMargin is just margin, so the recycler top stays at 20 px in
        // the example.
        recyclerViewParams.topMargin = (int)(containerTop-updateMargin);
        if(isLandscape()){
            recyclerViewParams.bottomMargin = 0;
        }else{
            recyclerViewParams.bottomMargin = indicatorHeight;
        }

        recyclerView.setLayoutParams(recyclerViewParams);
        Log.d("CALTemplatePagerFragment", " screen width:" + DeviceUtil.getScreenWidth(getContext()) + "   screen height: " + DeviceUtil.getScreenHeight(getContext()) + " mCurPercent:" + curPercent + "  minTopPercent:" + minTopPercent + "   maxTopPercent:" + maxTopPercent + " itemHeight " + itemHeight + "  itemWidth:" + itemWidth + "    pageViewHeight" + pageViewHeight + " pageViewWidth:" + pageViewWidth);
    }

    /**
     * The host resizes first so updateLayoutSizes sees the new dimensions; then the items rebind
     * and title visibility is re-evaluated.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean isLandscape2 = isLandscape();
        refreshActivity();
        updateLayoutSizes();

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        updateTitleVisibility(!isSmallScreen() && !isLandscape());
    }

    /**
     * Picker callback for a picked photo. On covers it adds the photo to the book and hands off to
     * the cover selection screen. On other pages it adds the photo to the book and, unless an item
     * with the same id is already listed, appends it to the provider's items, re-queries templates
     * and clears cached views. Afterwards the strip, the indicator count and needsRefresh are
     * updated.
     */
    @Override
    public void internalPhotoSelected(
            View view,
            String uploadFilePath,
            Photo photo,
            Album album,
            WDFaceResult wdFaceResult,
            boolean bNeedIncrement) {

        if(CALPageViewSlotProvider.instance().pageType == CALPage.PageType.CoverFront ||
                CALPageViewSlotProvider.instance().pageType == CALPage.PageType.CoverRear) {
            // Here we need to handle differently for adding photo item to cover photo book, as the state is different
            CALPage page = CALPhotoBookManager.getInstance().currentBook.frontCover();//default to front
            if(CALPageViewSlotProvider.instance().pageType == CALPage.PageType.CoverRear)
                page = CALPhotoBookManager.getInstance().currentBook.rearCover();
            CALPhoto newPhotoAdded = new CALPhoto();
            newPhotoAdded.page = page;
            newPhotoAdded.useFaceInfo = true;//用户选取了照片  不管照片有没有脸 都要用
            // The photo becomes a book item first; the item's id is then set on the photo and used
            // for the upload task.
            CALPhotoItem newPhotoItemAdded = page.photoBook.addPhotoToBook(newPhotoAdded, page.photoBook.bookId, photo);

            ImageUploadManager.addTask(getActivity(), newPhotoItemAdded.toUploadPhoto());
            newPhotoAdded.setPhotoId(newPhotoItemAdded.itemId);

            // save face info if any, though it should be empty for cover flow
            CALPBFaceDetectController.getInstance().saveFacesToDb(wdFaceResult, photo);

            // Launch select cover screen
            Activity activity = getActivity();
            // Falls back to the last known activity when the fragment is detached.
            if (activity == null) {
                activity = BaseActivity.getLastPossibleActivity();
            }
            Intent intent = new Intent(activity, CALSelectCoverActivity.class);

            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("page_index", CALPhotoBookManager.getInstance().currentBook.pageIndexOf(page));
            intent.putExtra("layoutmode", page.layoutMode.label);
            intent.putExtra("photo", newPhotoAdded);
            intent.putExtra("jumptoeditpage", true);
            intent.putExtra("coverTemplateListMode", CALPageViewSlotProvider.eCoverTemplateListMode.All);

            // Request 1006 is started from the activity, so its result does not reach this
            // fragment's onActivityResult.
            activity.startActivityForResult(intent, 1006);
            ActivityUtils.overrideTransitionOpen(activity, R.anim.slide_in_down, R.anim.no_animation);

            return;
        }
        CALPageViewSlotProvider provider = CALPageViewSlotProvider.instance();
        FragmentActivity activity = getActivity();
        CALPage editingPage = provider.currentPage;
        if (editingPage != null) {
            // A page without a book is attached to the current book so the photo can be added.
            if (editingPage.photoBook == null) {
                editingPage.setPhotoBook(CALPhotoBookManager.getInstance().currentBook);
            }
            CALPage page = provider.currentPage;
            CALPhotoBook photoBook = page.photoBook;
            if (photoBook != null) {
                CALPhoto newPhotoAdded = new CALPhoto();
                newPhotoAdded.page = page;
                newPhotoAdded.useFaceInfo = true;
                CALPhotoItem newPhotoItemAdded = photoBook.addPhotoToBook(newPhotoAdded, photoBook.bookId, photo);
                ImageUploadManager.addTask(activity, newPhotoItemAdded.toUploadPhoto());
                // skip photos that are already on the page
                boolean alreadyAdded = false;
                // Duplicate check by item id, ignoring case. A match leaves the provider's items
                // and templates unchanged.
                for (int i = 0; i < provider.photoItems.size(); i++) {
                    CALPhotoItem photoItem = provider.photoItems.get(i);
                    if (photoItem != null && photoItem.itemId.compareToIgnoreCase(newPhotoItemAdded.itemId) == 0) {
                        alreadyAdded = true;
                        break;
                    }
                }
                if (!alreadyAdded) {
                    newPhotoAdded.setPhotoId(newPhotoItemAdded.itemId);
                    provider.photoItems.add(newPhotoItemAdded);
                    // A new photo count changes which templates fit, so templates are re-queried
                    // and cached page views dropped before the strip is rebound.
                    provider.queryTemplates();
                    provider.viewCache.clear();
                }
            }
        }
        CALPBFaceDetectController.getInstance().saveFacesToDb(wdFaceResult, photo);
        ArrayList<CALLayoutTemplate> templates = CALPageViewSlotProvider.instance().templates;
        if (templates != null) {
           int templateCount = templates.size();
        }

        if (templates != null && templates.size() <= 1) {
            ArrayList pageLayoutPhotos = CALPageViewSlotProvider.instance().layoutPhotos;
            CALPhotoBook book = CALPhotoBookManager.getInstance().currentBook;
            if (pageLayoutPhotos!=null && pageLayoutPhotos.size() == 0 && templates.size() == 1) {
                showTemplatePreview();
            } else if (pageLayoutPhotos!=null && pageLayoutPhotos.size() == 1 && templates.size() == 1) {
                if (book != null && book.isHardCover()) {
                    showTemplatePreview();
                } else {
                    showTemplatePreview();
                }
            }else{
                showTemplatePreview();
            }
        } else if (templates != null) {
            showTemplatePreview();
        }
        showTemplatePreview();
        // Rebinds previews for the new template list; the indicator count follows on the next
        // lines.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (templates != null) {
            indicator.setmPageCount(templates.size());
        }

        Source from = photo.from;
        // Records the photo change, which lets onTemplateSelected use the page stored in the
        // view's tag.
        needsRefresh = true;

    }

    /**
     * Reverse of selection: cancels the removed item's upload, drops provider items with the same
     * id (ignoring case), removes the photo from the page, then re-queries templates and clears
     * cached views.
     */
    @Override
    public void internalPhotoUnselected(View view, String photoPath, Photo photo, boolean bNeedDecrement) {
        // here we need to deal with delete the photo selection
        CALPageViewSlotProvider provider = CALPageViewSlotProvider.instance();
        FragmentActivity activity = getActivity();
        CALPage editingPage = provider.currentPage;
        if (editingPage != null) {
            // Looks the photo up in the book by the picker's id. When it is not found, nothing is
            // cancelled or removed, but templates are still re-queried.
            CALPhotoItem removedItem = editingPage.photoBook.findItemById(photo.id);
            if (removedItem != null) {
                ImageUploadManager.cancelTask(activity, removedItem.toUploadPhoto().getPhotoID());
            }
            for (int i = 0; i < provider.photoItems.size(); i++) {
                CALPhotoItem photoItem = provider.photoItems.get(i);
                if (photoItem != null && removedItem != null && photoItem.itemId.compareToIgnoreCase(removedItem.itemId) == 0) {
                    provider.photoItems.remove(i);
                }
            }
            if (removedItem != null) {
                provider.currentPage.removePhotoById(removedItem.itemId);
            }
            provider.queryTemplates();
            provider.viewCache.clear();
        }

        ArrayList<CALLayoutTemplate> templates = CALPageViewSlotProvider.instance().templates;

        if (templates != null && templates.size() <= 1) {
            ArrayList pageLayoutPhotos = CALPageViewSlotProvider.instance().layoutPhotos;
            CALPhotoBook book = CALPhotoBookManager.getInstance().currentBook;
            if (pageLayoutPhotos!=null && pageLayoutPhotos.size() == 0 && templates.size() == 1) {
                showTemplatePreview();
            } else if (pageLayoutPhotos!=null && pageLayoutPhotos.size() == 1 && templates.size() == 1) {
                if (book != null && book.isHardCover()) {
                    showTemplatePreview();
                } else {
                    showTemplatePreview();
                }
            }else{
                showTemplatePreview();
            }
        }
        showTemplatePreview();

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (templates != null) {
            indicator.setmPageCount(templates.size());
        }
        // Records the photo change for onTemplateSelected.
        needsRefresh = true;
    }

    /**
     * Covers always allow selection. Other pages allow it while fewer than 6 photos are listed.
     * For example, a pick with 6 already listed returns CANNOT_SELECT_DIALOG with 6 formatted into
     * both the title and the message.
     */
    @Override
    public SelectPhotoPicker.PhotoWillSelectReturnType internalPhotoWillSelect(
            String uploadFilePath,
            Photo photo,
            CustomParams params) {
        ArrayList<CALPhotoItem> photoItems = CALPageViewSlotProvider.instance().photoItems;

        if(CALPageViewSlotProvider.instance().pageType == CALPage.PageType.CoverFront ||
                CALPageViewSlotProvider.instance().pageType == CALPage.PageType.CoverRear){
            return SelectPhotoPicker.PhotoWillSelectReturnType.COVER_CAN_SELECT;
        }

        if (photoItems == null || photoItems.size() < 6)
            return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
        else {
            SelectPhotoPicker.PhotoWillSelectReturnType selectReturnType = SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG;
            selectReturnType.setDialog(
                    String.format(Localize.getString(R.string.cal_TXT_SELECT_COUNT_TITLE), 6),
                    String.format(Localize.getString(R.string.cal_TXT_DLG_MESSAGE_MAX_PHOTO_SELECTED), 6));
            selectReturnType.interceptByApp = false;
            return selectReturnType;
        }
    }

    @Override
    public int getMaxAutoSelectPhotoCount() {
        // Matches the 6-photo cap in internalPhotoWillSelect.
        return 6;
    }

    @Override
    public String getSelectPhotoTitle(SelectPhotoPicker.PickerMode pickerMode, int param) {
        return null;
    }

    @Override
    public void release() {
    }

    @Override
    public void dismissed(Activity activity) {
    }

    @Override
    public boolean enterMultiTilesWorkflow() {
        return false;
    }

    @Override
    public void cancelled() {
    }

    @Override
    public void showSaveOrderDialog(Activity activity) {
    }

    @Override
    public SelectPhotoPicker.PhotoWillSelectReturnType willDismissed() {
        return null;
    }


    @Override
    public void LaunchLoginViewWithinFlowEvent(Activity activity, Source source) {

    }

    @Override
    public void ProcessingNextOperation(Fragment fragment) {

    }

    /**
     * Distinct preview keys for the page's photos: the uri for local items (empty photoId), and
     * the server photoId otherwise. The first occurrence wins and the order follows the provider's
     * items.
     */
    @Override
    public ArrayList getPreviewList() {
        ArrayList<Object> previewList = new ArrayList<Object>();
        ArrayList<CALPhotoItem> photoItems = CALPageViewSlotProvider.instance().photoItems;
        for (CALPhotoItem info : photoItems) {
            String photoId = info.photoId;
            if (TextUtils.isEmpty(photoId)) {
                // local photo
                if (!previewList.contains(info.uri)){
                    previewList.add(info.uri);
                }
            } else {
                // server photo
                if (!previewList.contains(photoId)){
                    previewList.add(photoId);
                }
            }
        }
        return previewList;
    }

    /**
     * The same photos as unique ids, skipping empty ids and duplicates.
     */
    @Override
    public List getPreviewPhotoIdList() {
        ArrayList<UniquePhotoId> uniquePhotoIds = new ArrayList<UniquePhotoId>();
        ArrayList<CALPhotoItem> photoItems = CALPageViewSlotProvider.instance().photoItems;
        for (CALPhotoItem info : photoItems) {
            UniquePhotoId uniquePhotoId = info.toUniquePhotoId();
            if (!uniquePhotoId.isEmpty()) {
                if (!uniquePhotoIds.contains(uniquePhotoId)) {
                    uniquePhotoIds.add(uniquePhotoId);
                }
            }
        }
        return uniquePhotoIds;
    }
    @Override
    public HashMap getDialogMessages() {
        return CALSelectPhotoMessages.getDialogMessages();
    }


    /**
     * Request 1011 (text editor for non-cover pages): OK re-commits the page now stored at the
     * provider's index and finishes the host with its template key; any other result puts the
     * source page back and rebinds. Request 1007 (cover editor): OK forwards the editor's data,
     * adding jumptoeditpage when this screen was opened with it; other results do nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 1011){
            int page_index = CALPageViewSlotProvider.instance().pageIndex;
            if(resultCode == Activity.RESULT_OK){
                Intent intent = new Intent();
                CALPage page;
                page = CALPhotoBookManager.getInstance().currentBook.pageForIndex(page_index);
                // Leaves the screen open if the index no longer maps to a page.
                if (page == null)
                    return;
                if(page.isSpecialCover()){
                    page.onVisibilityChanged(false);
                }
                page.setPhotoBook(CALPhotoBookManager.getInstance().currentBook);
                page.linkPhotosToPage();
                CALPhotoBookManager.getInstance().currentBook.replaceWithNewPage(page,CALPageViewSlotProvider.instance().pageIndex);
                CALPhotoBookManager.getInstance().currentBook.selectedPage = page;
                CALPhotoBookManager.getInstance().currentBook.refreshPages();

                intent.putExtra("page_index", page_index);
                intent.putExtra("templateID", page.getTemplate().getTemplateKey());
                intent.putExtra("jumptoeditpage", true);
                if (!page.hasCaptions()) {
                    intent.putExtra("noCaption", true);
                }
                getActivity().setResult(Activity.RESULT_OK, intent);
                SelectPhotoPicker.setInternalSelectPhotoUpdater(null);
                getActivity().finish();
            }else{
                // Restores the source page, replacing the page committed in onTemplateSelected.
                CALPage page = CALPageViewSlotProvider.instance().sourcePage;
                page.setPhotoBook(CALPhotoBookManager.getInstance().currentBook);
                page.linkPhotosToPage();
                CALPhotoBookManager.getInstance().currentBook.replaceWithNewPage(page,CALPageViewSlotProvider.instance().pageIndex);
                CALPhotoBookManager.getInstance().currentBook.selectedPage = page;
                CALPhotoBookManager.getInstance().currentBook.refreshPages();
                if(null != adapter){
                    adapter.notifyDataSetChanged();
                }
            }
        }else if (requestCode == 1007) {//Done
            if (resultCode == Activity.RESULT_OK) {
                if (jumpToEditPage)
                    data.putExtra("jumptoeditpage", true);
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Drag handle for the split, portrait only. Movement of more than 20 px from the down point
     * starts a drag. While dragging, raw Y becomes the top share; for example, totalHeight 2000
     * and rawY 800 give 100 − 1200·100/2000 = 40 %. On release the host animates using the total
     * signed travel.
     */
    public class DividerTouchListener implements View.OnTouchListener {
        /**
         * Raw screen Y at ACTION_DOWN, the reference for both the 20 px threshold and the release
         * travel.
         */
        public float downY;
        /**
         * Once set, every later move keeps resizing even after returning inside the threshold. It
         * is reset on UP or CANCEL.
         */
        public boolean isDragging = false;

        public DividerTouchListener() {
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Returns false in landscape so the touch is not consumed.
            if(isLandscape()){
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = event.getRawY();
                    // Consuming DOWN is what makes MOVE and UP reach this listener.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (Math.abs(downY - event.getRawY()) > 20 || isDragging) {
                        // Check if the user is dragging
                        isDragging = true;
                        if (activity3 != null) {
                            //do ToplayoutWeight
                            float percent = 100 - (activity3.totalHeight - event.getRawY()) * 100 / activity3.totalHeight;
                            activity3.lastTopPercent = percent;
                            activity3.setWeights(percent);
                            ViewGroup splitPane = activity3.findViewById(R.id.activity_split_pane);
                            splitPane.requestLayout();
                        }
                        return true;
                    }

                    // Small moves are still consumed so the gesture stays with this listener.
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    isDragging = false;
                    return true;
                case MotionEvent.ACTION_UP:
                    // Check if this is a drag
                    if (Math.abs(downY - event.getRawY()) > 20 || isDragging) {
                        // Handle the drag end
                        isDragging = false;
                        if (activity3 != null) {
                            float sumOfYAxis = event.getRawY() - downY;
                            // Positive when the finger ended below where it went down.
                            activity3.animateLayoutWeight(sumOfYAxis);
                        }
                        return true;
                    }
                    return true;

            }
            return true;
        }
    }
}
