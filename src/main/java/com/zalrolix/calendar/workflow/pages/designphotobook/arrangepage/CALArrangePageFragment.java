/*
 * Shows the current calendar book as a grid of page previews that can be dragged, deleted, merged
 * or tapped, and sends taps and menu choices to the layout, cover, theme, calendar-option and
 * photo screens, then applies their results to the book. The book is the currentBook of the
 * CALPhotoBookManager singleton, and the grid's data is pageRefs, which refreshPageData rebuilds
 * from CALPageViewProvider and shares with CALDragAdapter. The adapter and grid report changes
 * through messageHandler and the drag listener. Those paths edit the book and pageRefs, call
 * onPageReady to redraw the grid, and call notifyPhotoBookUpdated to renumber pages.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.collection.LruCache;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.model.APP_NAME;
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil;
import com.alnoro.wrenda.commonlibrary.view.ViewUtils2;
import com.alnoro.wrenda.commonlibrary.view.menu.WDMenuViewBase;
import com.zalrolix.calendar.CALDesignBaseActivity;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.info.CALPreference;
import com.zalrolix.calendar.mode.CALCaptionSlot;
import com.zalrolix.calendar.mode.CALGraphicSlot;
import com.zalrolix.calendar.mode.CALLayoutTemplate;
import com.zalrolix.calendar.mode.CALLayoutTemplateManager;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALPhotoItem;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.mode.CALStartDate;
import com.zalrolix.calendar.mode.CalendarHolidayData;
import com.zalrolix.calendar.template.CALBookTemplateManager;
import com.zalrolix.calendar.tools.CALPersistData;
import com.zalrolix.calendar.tools.CALUtils;
import com.zalrolix.calendar.utilities.networking.CALPhotoBookAPI;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundColor;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALBackgroundThemesView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.LayoutMenu.CALLayoutMenuTabView;
import com.zalrolix.calendar.workflow.pages.calendarsize.CALMyCalendarActivity;
import com.zalrolix.calendar.workflow.pages.changelayout.CALChangeLayoutActivity;
import com.zalrolix.calendar.workflow.pages.changelayout.CALPageViewSlotProvider;
import com.zalrolix.calendar.workflow.pages.changelayout.CALSelectCoverActivity;
import com.zalrolix.calendar.workflow.pages.changelayout.CALSelectThemeActivity;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALContextMenuHelper;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDeskRootView;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageBaseFragment;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageViewProvider;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALUndoRedoManager;
import com.zalrolix.calendar.workflow.pages.designphotobook.ICALPhotoBookListener;
import com.zalrolix.calendar.workflow.pages.designphotobook.addremovepage.CALAddRemovePageActivity;
import com.zalrolix.calendar.workflow.pages.designphotobook.addremovepage.CALPageNumberDialog;
import com.zalrolix.calendar.workflow.pages.designphotobook.viewmodel.CALEditStatusViewModel;
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView;
import com.zalrolix.exp.ActivityUtils;
import com.zalrolix.fp.commonbusiness.livechat.LiveChatManager;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.fplib.upload.imageupload.UploadPhoto;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.utils.LoadingHandler;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.operators.observable.ObservableMap;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * Besides being a page fragment, it is the callback target for the background theme menu, the
 * layout menu, the page number dialog and the drag adapter, so those objects call into the methods
 * below.
 */
public class CALArrangePageFragment extends CALPageBaseFragment implements CALBackgroundThemesView.BackgroundColorMenuListener, CALLayoutMenuTabView.OnLayoutChangedListener, CALPageNumberDialog.IQuantityUpdate, CALDragAdapter.IDragAdapterListner {
    private static final String TAG = "CALArrangePageFragment";
    public CALDeskRootView rootView;
    public CALDragAdapter dragAdapter;
    /**
     * Holds the provider's page 0 at positions 0 and 1 and its last page at the last two
     * positions. Page index i therefore sits at position i + 1, and the list has two more entries
     * than the provider has pages. Entries can be cleared by the garbage collector, so readers
     * must handle a null get().
     */
    public final ArrayList<SoftReference<CALPage>> pageRefs = new ArrayList<>();
    public CALDragGridViewNew dragGridView;
    public CALSinglePageView singlePageView;
    public ImageView animationView;
    /**
     * Set around the first refreshPageData in onCreateView. While it is true, refreshPageData
     * compares old and new page counts before rebuilding the list.
     */
    public boolean isRebuilding = false;
    public boolean needsRelayout = true;
    /**
     * Preview size in pixels, recomputed by each refreshPageData from the display size. Every
     * preview created here uses it.
     */
    public int pageWidth = 0;
    public int pageHeight = 0;
    public CALEditStatusViewModel editStatusViewModel;

    /**
     * Grid position to return to. setSelectionIndex and rotateRestore set it, and onCreateView
     * selects it when the host is CALAddRemovePageActivity.
     */
    public int restorePosition = 0;

    /**
     * These three are written only by calculatePageSize.
     */
    public float pageSizePx;
    public float pageSizeDp;
    public float rootWidth;

    /**
     * The page view that a pending activity result applies to. It is set before the layout and
     * cover screens open and read in onActivityResult, which clears it after a result for request
     * code 1003.
     */
    public CALPageView currentPageView;

    public WDMenuViewBase menuView = null;
    /**
     * Tracks whether setMenuShown last asked for the common menu to show. A landscape change
     * re-shows the menu if this is false.
     */
    public boolean isMenuShown = true;
    public boolean isOrderChanged = false;

    /**
     * Copy of the book taken before the first add, delete or cover reset. Each of those writes it
     * only while it is still null, so it keeps the state from before the first change.
     */
    public CALPhotoBook pendingBackupBook = null;

    /**
     * Read from the host intent's "mode" extra. Modes 1 and 2 turn off dragging, deleting and long
     * press, and any mode other than 0 makes the back key finish the activity.
     */
    public int launchMode = 0;


    /**
     * Purpose: Save the current first visible index of the page view.
     * Definition: The initial value of firstVisibleIndex is set to -1.
     * Usage: The index of firstVisibleIndex can be used directly if the initial value is not -1.
     */
    public int firstVisibleIndex = -1;
    /**
     * Records the first visible grid position on every scroll. rotateRestore passes it to
     * CALUtils.smoothScrollToPositionFromTop.
     */
    public AbsListView.OnScrollListener scrollListener = null;

    /**
     * When true, updateLayout still lays out the grid in landscape design mode instead of
     * returning early. onCreateView copies it into the adapter's isLandscape.
     */
    public boolean skipLandscapeLayout = false;

    /**
     * Built with the no-argument Handler constructor, so it runs messages on the looper of the
     * thread that creates the fragment. The drag adapter gets it in onCreateView and posts the
     * codes handled below.
     */
    public final Handler messageHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1001 with arg1 1 hides the animation overlay and brings the single-page
                // view to the front. With any other arg1, it re-shows and re-enables the grid.
                case 1001:
                    if (msg.arg1 == 1) {
                        dragGridView.clearAnimation();
                        animationView.setVisibility(View.GONE);
                        singlePageView.setVisibility(View.VISIBLE);
                        singlePageView.bringToFront();
                        break;
                    }
                    dragGridView.setVisibility(View.VISIBLE);
                    dragGridView.setEnabled(true);
                    break;
                case 1002:
                    // Message 1002 marks the page order as changed, but only when the host is
                    // CALArrangePageActivity, whose orderChanged flag is kept in step.
                    if ((getActivity() != null) && ((getActivity() instanceof CALArrangePageActivity))) {
                        isOrderChanged = true;
                        ((CALArrangePageActivity) getActivity()).orderChanged = isOrderChanged;
                    }
                    break;
                case 1003:
                    // Message 1003 inserts a page. The backup is taken first, so it still holds
                    // the book as it was before the insert.
                    if (pendingBackupBook == null)
                        pendingBackupBook = CALPhotoBookManager.getInstance().currentBook.copyBook(true);
                    // arg1 is a grid position. getPreviousIndex turns it into the index passed to
                    // addPageAt, and gives -1 for the first and last positions, for example
                    // position 0.
                    int pageIndex = getPreviousIndex(msg.arg1);
                    CALPhotoBookManager.getInstance().currentBook.addPageAt(pageIndex);
                    // The list is rebuilt from the provider before the adapter is told to redraw,
                    // so the new page appears in the grid.
                    refreshPageData();
                    onPageReady();
                    break;
                case 1004:
                    // Message 1004 runs the same deletion path as the grid's delete gesture.
                    onPageDeleted(msg.arg1);
                    break;
                case 2001:
                    // Message 2001 carries a page view in obj and attaches this fragment's
                    // listener to it, so taps on that preview reach WDPhotoBookListener.
                    CALPageView _pageView = (CALPageView) msg.obj;
                    if (_pageView != null) {
                        _pageView.setPhotoBookListener(new CALArrangePageFragment.WDPhotoBookListener());
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Filled by other code and passed to CALContextMenuHelper whenever the context menu is built.
     * A tap on the rear cover empties it.
     */
    public final ArrayList contextMenuItems = new ArrayList<>();

    /**
     * When true, refreshPageData skips its unchanged-count shortcut once, then clears the flag.
     */
    public boolean bookCountPending = false;

    @Override
    public final void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // Kept in the base class field that refreshPageData, getPageViewByIndex and the dialogs
        // use. onDetach and release set it to null.
        this.activity = activity;
    }

    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        // The inherited inProgress field holds the landscape state here. Its old value is kept so
        // a change of orientation can be detected.
        boolean lastInProgress = inProgress;
        boolean landscape;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d(TAG, "onConfigurationChanged--->Landscape!");
            landscape = true;
        } else {
            Log.d(TAG, "onConfigurationChanged--->portrait!");
            landscape = false;
        }
        // Set only when orientation actually flips. A configuration change with the same
        // orientation leaves it as it was.
        if (landscape != lastInProgress)
            needsRelayout = true;
        inProgress = landscape;
        if (dragAdapter != null)
            dragAdapter.isLandscape = landscape;

        // In launch mode 0 inside a design activity, going to landscape only makes sure the menu
        // is shown. The grid keeps its layout and data.
        if ((launchMode == 0) && ((getActivity() instanceof CALDesignBaseActivity)) && (inProgress)) {
            Log.d(TAG, "onConfigurationChanged--->Landscape! return-----------------------");
            if (!isMenuShown) {
                setMenuShown(true);
            }
            super.onConfigurationChanged(newConfig);
            return;
        }

        // Landscape shows 4 columns and portrait shows 2. updateLayout sets the same counts
        // together with the column widths.
        if (inProgress) {
            dragGridView.setNumColumns(4);
            if (!isMenuShown) {
                setMenuShown(true);
            }
        }
        else
            dragGridView.setNumColumns(2);

        // Layout first, so the column width is set. Next the list is rebuilt and the adapter
        // redraws. Last, the first preview renumbers the pages.
        updateLayout();
        refreshPageData();
        onPageReady();

        notifyPhotoBookUpdated();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        startOnCreateTrace();
        super.onCreate(savedInstanceState);
        // Makes the host call onCreateOptionsMenu for this fragment, where the checkout or save
        // item is added.
        setHasOptionsMenu(true);
        // Scoped to the host activity, so the modified flag read by onCreateOptionsMenu is shared
        // with the other fragments of that activity.
        this.editStatusViewModel = new ViewModelProvider(requireActivity()).get(CALEditStatusViewModel.class);
        stopOnCreateTrace();
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        startOnCreateViewTrace(savedInstanceState);
        this.activity = getActivity();

        this.rootView = ((CALDeskRootView) inflater.inflate(R.layout.cal_wd_arrangepage, container, false));
        // Root size changes go through RootViewSizeChangedObserver, which relays out the grid or
        // updates its bottom padding.
        this.rootView.setSizeChangedObserver(new RootViewSizeChangedObserver());
        // A long press on the root view opens the context menu built in onCreateContextMenu.
        // onDestroy unregisters it.
        registerForContextMenu(this.rootView);

        isOrderChanged = false;

        dragGridView = (CALDragGridViewNew) this.rootView.findViewById(R.id.dragGridViewNew);
        dragGridView.setVisibility(View.VISIBLE);
        dragGridView.setSizeChangedObserver(new GridViewSizeChangedObserver());
        dragGridView.setGridViewListener(new CALDragGridViewNew.IWDGridViewListener() {});

        singlePageView = this.rootView.findViewById(R.id.singlepageview);
        singlePageView.setVisibility(View.GONE);
        singlePageView.setFragment(this);
        animationView = this.rootView.findViewById(R.id.animationview);
        animationView.setVisibility(View.GONE);
        // refreshPageData runs here before the adapter exists, so its cache trim is skipped, and
        // the adapter gets a list that is already filled.
        isRebuilding = true;
        refreshPageData();
        isRebuilding = false;

        // Read only after the first refreshPageData, which does not depend on the mode.
        launchMode = getActivity().getIntent().getIntExtra("mode", 0);

        // The adapter gets the same pageRefs list object, so later edits to pageRefs show in the
        // grid after notifyDataSetChanged.
        dragAdapter = new CALDragAdapter(this.activity, this.pageRefs, this.messageHandler, this);
        dragAdapter.mode = launchMode;
        // On LruCache, trimToSize(-1) evicts every entry, so the adapter starts with no cached
        // views.
        dragAdapter.viewCache.trimToSize(-1);
        // Dragging and deleting are turned off in modes 1 and 2
        if ((dragAdapter.mode == 1) || (dragAdapter.mode == 2)) {
            dragAdapter.dragEnabled = false;
            dragAdapter.deleteEnabled = false;
        } else {
            dragAdapter.dragEnabled = true;
            dragAdapter.deleteEnabled = true;
        }
        // The adapter's landscape flag starts from skipLandscapeLayout. onConfigurationChanged
        // later sets it to the real orientation.
        dragAdapter.isLandscape = skipLandscapeLayout;

        dragGridView.setAdapter(dragAdapter);
        // Modes 1 and 2 also turn off long press on the grid, matching the adapter flags set
        // above.
        if (launchMode == 1 || launchMode == 2)
            dragGridView.longPressEnabled = false;

        dragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // Starting a drag hides the common menu through a posted runnable, so the hide runs after
        // the current touch handling.
        dragGridView.setDragListener(new CALDragGridViewNew.IWDDragListener() {
            @Override
            public void onDragStart() {
                (new Handler()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (isMenuShown && designActivity != null)
                            designActivity.toggleCommonMenu(false, null);
                    }
                });
            }

            @Override
            public void onDragEnd() {
                // Ending a drag clears the adapter's record of the dragged item.
                dragAdapter.clearDragIndex();
            }

            @Override
            public void onDeleteItem(int index) {
                // Dropping an item on the delete target goes through the same path as message
                // 1004.
                onPageDeleted(index);
            }
        });

        // Keeps firstVisibleIndex current, so onPageMoved and getRestorePosition can pass on where
        // the user has scrolled to.
        scrollListener = new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                firstVisibleIndex = firstVisibleItem;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        };
        // ActionBar stuffs...
        if ((!dragAdapter.isDesignMode()) && ((getActivity() instanceof CALAddRemovePageActivity)))
        {
            // Outside design mode in CALAddRemovePageActivity, the toolbar shows an up arrow with
            // a fixed icon resource, and the welcome drawer layout is hidden.
            ActionBar actionBar = ((CALAddRemovePageActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                RelativeLayout welcomeDrawerLayout = (RelativeLayout) getActivity().findViewById(R.id.welcome_drawer_layout);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_HOME);
                ((BaseActivity) getActivity()).setHomeAsUp(2131231149, true);
                welcomeDrawerLayout.setVisibility(View.GONE);
            }
        }
        // Design hosts rebuild their own toolbar each time the view is created.
        if (getActivity() instanceof CALDesignBaseActivity)
        {
            ((CALDesignBaseActivity) getActivity()).setupToolbar();
        }
        // The add/remove screen reopens at restorePosition, which the caller may have set before
        // the view was created.
        if ((getActivity() != null) && ((getActivity() instanceof CALAddRemovePageActivity))) {
            dragGridView.setSelection(this.restorePosition);
        }
        stopOnCreateViewTrace();
        return this.rootView;
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        startOnViewCreatedTrace(savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
        stopOnViewCreatedTrace();
    }

    @Override
    public final void onPageSelected() {
        // Despite its name, this shows the arrange-pages tip dialog and logs the icon tap. Any
        // failure to build the dialog is logged and ignored.
        closeDrawer();

        try {
            AmplitudeEventHelper.designCalendarArrangeIconClick();

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.cal_TXT_TITLE_ARRANGEPAGES);
            builder.setMessage(R.string.CAL_TEXT_ARRANGEPAGES_TIPS_INPORTRAIT);
            builder.setPositiveButton(R.string.cal_TXT_OK, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    @Override
    public final void onPageDeselected() {
        // Opens the theme picker after logging the tap. It does nothing when the fragment is
        // detached.
        closeDrawer();

        if (getActivity() != null) {
            AmplitudeEventHelper.designCalendarThemeIconClick();
            CALSelectThemeActivity.start(this);
        }
    }

    @Override
    public final void onPageMoved() {
        // Opens the add/remove page screen in mode 2, starting at the current scroll position,
        // with request code 1008. onActivityResult handles that code.
        if (getActivity() == null) {
            Log.e(TAG, "onClickDeletePage--->getActivity()==null!");
            return;
        }

        closeDrawer();
        // The drawer is closed before the new screen starts.
        Intent intent = new Intent(getActivity(), CALAddRemovePageActivity.class);
        intent.putExtra("mode", 2);
        intent.putExtra("startindex", firstVisibleIndex);
        startActivityForResult(intent, 1008);
    }

    public final void onClickMetadata() {
        // Checks the activity and book, then only closes the drawer.
        if ((getActivity() == null) || (CALPhotoBookManager.getInstance().currentBook == null)) {
            Log.e(TAG, "onClickMetadata--->getActivity()==null || CurrentPhotoBook==null!");
            return;
        }
        closeDrawer();
    }

    @Override
    public final void onPageAdded() {
        // Opens the calendar options screen with the book's current start date. Both the activity
        // and the book must be non-null.
        CALPhotoBook photoBook = CALPhotoBookManager.getInstance().currentBook;

        if (getActivity() == null) {
            Log.e(TAG, "onClickMyCalendar--->getActivity()==null!");
            return;
        }
        if (photoBook == null) {
            Log.e(TAG, "onClickMyCalendar--->currentBook==null!");
            return;
        }

        AmplitudeEventHelper.designCalendarOptionsIconClick();
        CALMyCalendarActivity.start(this, photoBook.startDate);
    }

    public final void calculatePageSize() {
        // Sets the page size from the root view width with a 10% margin on each side. For a root
        // 1000 wide, portrait gives 1000 - 100 - 100 = 800 and landscape gives (1000 - 200) / 2 =
        // 400, before ViewUtils2.scaleByDimension.
        rootWidth = rootView.getWidth();
        float rootHeight = rootView.getHeight();

        if (inProgress) {
            Log.i(TAG, "-------------------------calculatePageSize---Landscape-----------------------------");
            float margin = 0.1f * rootWidth;
            pageSizeDp = (rootWidth - margin - margin) / 2.0f;
            pageSizePx = ViewUtils2.scaleByDimension(pageSizeDp);
        } else {
            Log.i(TAG, "-------------------------calculatePageSize---Portrait-----------------------------");
            float margin = 0.1f * rootWidth;
            pageSizeDp = rootWidth - margin - margin;
            pageSizePx = ViewUtils2.scaleByDimension(pageSizeDp);
        }
    }

    public final int getPreviousIndex(int index) {
        // Returns index - 1 only for positions strictly inside the list. For a 24-entry list, 5
        // gives 4, while 0 and 23 give -1. Callers use -1 to recognise an end position.
        if (index > 0 && index < dragAdapter.dataList.size() - 1) {
            return index - 1;
        } else
            return -1;
    }

    public final void prepareForEdit() {
        // Only when a design host is showing its edit page does this clear the pending layout
        // change and show the common menu. In every other case it does nothing.
        if ((getActivity() != null) && (getActivity() instanceof CALDesignBaseActivity) && ((CALDesignBaseActivity) getActivity()).isEditPageVisible()) {
            ((CALDesignBaseActivity) getActivity()).setHasPendingLayoutChange(false);
            ((CALDesignBaseActivity) getActivity()).toggleCommonMenu(true, null);
        }
    }

    public final CALPageView getPageViewByIndex(int index) {
        CALPageView pageView = null;
        SoftReference<CALPage> reference = null;
        CALPage page = null;

        // Reads the page through its soft reference. A lookup that throws is logged and treated
        // like a cleared reference.
        if ((pageRefs != null) && (pageRefs.size() > 0)) {
            try {
                reference = pageRefs.get(index);
                page = reference.get();
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
                page = null;
            }
        }

        if (activity == null) {
            Log.e(TAG, "getPageViewByIndex--->m_context == null");
            return null;
        }

        // A cleared reference is reloaded from the provider and stored back at the same position,
        // so later lookups find the page again.
        if (page == null) {
            Log.e(TAG, "getPageViewByIndex--->page == null");
            page = CALPageViewProvider.instance().getPageAt(index);
            pageRefs.set(index, new SoftReference<>(page));
        }

        // A new preview view is built on every call, at the size set by refreshPageData. Its
        // listener ignores every event.
        pageView = page.createPreviewView(activity, pageWidth, pageHeight, new ICALPhotoBookListener() {
            @Override
            public void onPageSelected(CALPageView pageView, View targetView, boolean wasOnPageSelected, boolean allowEditListener) {
            }

            @Override
            public void onPageItemClicked(CALPageView pageView, View view) {
            }

            @Override
            public boolean onCaptionSlotClicked(CALPageView pageView, CALCaptionSlot captionSlot) {
                return false;
            }

            @Override
            public void onPageViewLongClicked(CALPageView pageView, View view) {
            }

            @Override
            public void onPageReady(CALPageView pageView) {
            }

            @Override
            public void onPageIndexChanged(int pageIndex) {
            }

            @Override
            public void onTouchEnabledChanged(boolean enabled) {
            }

            @Override
            public boolean onGraphicSlotClicked(CALGraphicSlot graphicSlot) {
                return false;
            }

            @Override
            public void onPhotoSlotClicked(CALPhotoSlot photoSlot) {
            }
        });
        // The preview is marked for refresh and ignores gestures, so it only displays the page.
        pageView.needsRefresh = true;
        pageView.enableGestures(false);

        return pageView;
    }

    public final int getRestorePosition() {
        // If no scroll has been seen yet, the grid's first visible position is used and kept for
        // later calls.
        if (this.firstVisibleIndex < 0) {
            this.firstVisibleIndex = dragGridView.getFirstVisiblePosition();
        }
        return this.firstVisibleIndex;
    }

    public final void gotoChangeLayout(CALPageView page) {
        if (getActivity() == null) {
            Log.e(TAG, "gotoChangeLayout: activity = null");
            return;
        }
        // Remembered so that the result for request code 1003 or 1006 can update this same view.
        currentPageView = page;

        Intent intent = new Intent(getActivity(), CALChangeLayoutActivity.class);
        if (page.getM_gesture_imageView() != null) {
            intent.putExtra("slot", page.getM_gesture_imageView().getPhotoSlot());
        }
        intent.putExtra("halfscreenmode", true);
        intent.putExtra("page_index", page.getPageIndex());

        // Covers load their caption-only template list and open in single mode with request code
        // 1006. Ordinary pages load normally and use request code 1003.
        if ((page.getPageType() == CALPage.PageType.CoverFront) || (page.getPageType() == CALPage.PageType.CoverRear)) {
            CALPageViewSlotProvider.instance().loadPageWithTemplates(page.getWDPage(), page.getPageIndex(), false, CALPageViewSlotProvider.eCoverTemplateListMode.CaptionOnly);
            intent.putExtra("singlemode", true);
            intent.putExtra("jumptoeditpage", true);
            intent.putExtra("title", Localize.getString(R.string.cal_TXT_SELECT_LAYOUT));
            intent.putExtra("coverTemplateListMode", CALPageViewSlotProvider.eCoverTemplateListMode.CaptionOnly);

            getActivity().startActivityForResult(intent, 1006);

        } else {
            // The request is started from the activity, not from the fragment.
            CALPageViewSlotProvider.instance().loadPage(page.getWDPage(), page.getPageIndex());
            intent.putExtra("singlemode", false);
            getActivity().startActivityForResult(intent, 1003);
        }
        // Both branches use the same slide-down opening transition.
        ActivityUtils.overrideTransitionOpen(getActivity(), R.anim.slide_in_down, R.anim.slide_out_up);
    }

    public final void rotateRestore(int index) {
        Log.e("rotate_restore", "index = " + index + ", mRestorePosition = " + firstVisibleIndex);
        // Stores the index as restorePosition and scrolls the grid to put that position at the
        // top.
        restorePosition = index;
        if (dragGridView != null)
            CALUtils.smoothScrollToPositionFromTop(dragGridView, index, this.scrollListener);
    }

    @Override
    public final void onColorSelected(CALBackgroundBase background) {
        CALPhotoBook photoBook = CALPhotoBookManager.getInstance().currentBook;
        // A theme with an empty icon name is ignored. Otherwise the icon name becomes the book's
        // template id, and the book is fetched again with index -1.
        if ((designActivity != null) && (photoBook != null) && (!TextUtils.isEmpty(background.getIconName()))) {
            prepareForEdit();

            photoBook.setTemplateId(background.getIconName());
            fetchBookHistory(photoBook, -1);
        }
    }

    public final void notifyPhotoBookUpdated() {
        CALPageView pageView = null;
        // The first preview carries the listener and pushes page numbers to the book. Position 1
        // is tried only if position 0 gives no view.
        if ((this.pageRefs != null) && (this.pageRefs.size() > 0)) {
            pageView = getPageViewByIndex(0);
            if (pageView == null)
                pageView = getPageViewByIndex(1);
            if (pageView != null) {
                pageView.setPhotoBookListener(new WDPhotoBookListener());
                pageView.notifyPageIndex();
            }
        } else {
            Log.e(TAG, "notifyPhotoBookUpdated---m_dataList==null");
        }
    }

    public final void onPageDeleted(int position) {
        CALPage page = null;

        // Position 1 is the front cover and the second-to-last position is the rear cover.
        // Deleting a cover empties it and resets it instead of removing it.
        if ((position == 1) || (position == dragAdapter.dataList.size() - 2)) {
            if (position == 1)
                page = CALPhotoBookManager.getInstance().currentBook.frontCover();
            else
                page = CALPhotoBookManager.getInstance().currentBook.rearCover();
            // Only a cover that had photos or captions counts as a change and takes the backup.
            if (page.hasPhotos() || page.hasCaptions()) {
                markAddRemoveChanged();
                if (pendingBackupBook == null)
                    pendingBackupBook = CALPhotoBookManager.getInstance().currentBook.copyBook(true);
            }

            // Captions and photos are cleared before the default template for the book type is
            // applied.
            page.clearCaptions();
            page.clearPhotoList();

            // The front cover goes back to the enlarge layout and the rear cover to the default
            // layout.
            CALPage.LayoutMode layoutMode = CALPage.LayoutMode.ModeEnlarge;
            if (page.pageType == CALPage.PageType.CoverRear) {
                layoutMode = CALPage.LayoutMode.ModeDefault;
            }

            // The old template is kept so that, after the reset, the code can check whether it had
            // a rear cover that needs reloading.
            CALLayoutTemplate selTemplate = page.getTemplate();
            CALLayoutTemplate template = CALLayoutTemplateManager.getInstance().getDefaultPageTemplate(CALPhotoBookManager.getInstance().currentBook.bookType);

            page.applyTemplate(template);
            page.setLayoutMode(layoutMode);

            if (page.isFrontCover()) {
                CALBackgroundBase background = page.background;
                CALBackgroundBase bookBackground = null;

                bookBackground = CALPhotoBookManager.getInstance().currentBook.background;
                // A front cover whose background differs from the book's resets the book
                // background to white and sets coverColorManuallySet; a matching one clears the
                // flag.
                if ((background != null) && (!background.equals(bookBackground))) {
                    CALPhotoBookManager.getInstance().currentBook.background = new CALBackgroundColor(ColorUtil.hexStringForColor(Color.WHITE));
                    CALPhotoBookManager.getInstance().currentBook.coverColorManuallySet = true;
                } else {
                    CALPhotoBookManager.getInstance().currentBook.coverColorManuallySet = false;
                }
            }
            // When the old front template also shaped the rear cover, the rear cover reloads its
            // own template.
            if ((page.isFrontCover()) && (selTemplate != null) && (selTemplate.hasRearCover())) {
                CALPhotoBookManager.getInstance().currentBook.rearCover().reloadTemplate();
            }
            // The book change is reported before the grid redraws. The method then returns without
            // touching pageRefs.
            page.notifyBookChanged();
            onPageReady();
            notifyPhotoBookUpdated();
            return;
        }

        // In a book of 20 pages or fewer, an inner page without photos is not deleted. An OK
        // dialog shows the delete-page warning and the method returns.
        if ((CALPhotoBookManager.getInstance().currentBook.getPageCount() <= 20) && (getPreviousIndex(position) != -1)) {
            CALPageView pageView = getPageViewByIndex(position);
            if ((pageView != null) && (!pageView.page.hasPhotos())) {
                AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                dialog.setMessage(Localize.getString(R.string.cal_TXT_DELETEPAGE_WARNING));
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, Localize.getString(R.string.cal_TXT_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
                dialog.show();
                return;
            }
        }

        // Set when the book has exactly 20 pages, which the log calls the minimum.
        boolean isMinimum = false;

        markAddRemoveChanged();
        if (pendingBackupBook == null) {
            pendingBackupBook = CALPhotoBookManager.getInstance().currentBook.copyBook(true);
        }

        // The count is read before any removal from pageRefs.
        if (CALPhotoBookManager.getInstance().currentBook.getPageCount() == 20) {
            isMinimum = true;
            Log.e(TAG, "onPageDeleted--->count is minimum!");
        }
        // End positions give -1 and are left as they are.
        if (getPreviousIndex(position) != -1) {
            CALPageView pageView = getPageViewByIndex(position);
            if (pageView != null) {
                // The listener is removed and the view's book state cleared before the entry is
                // dropped, so this view stops reporting changes.
                pageView.setPhotoBookListener(null);
                pageView.clearPhotoBookState();

                // At the minimum, the book fills itself back to its minimum page count and
                // pageRefs is rebuilt in full from the provider.
                if (isMinimum) {
                    pageRefs.remove(position);
                    CALPhotoBookManager.getInstance().currentBook.ensureMinimumPages();
                    refreshPageData();
                    CALPhotoBookManager.getInstance().currentBook.refreshPages();
                    onPageReady();
                    notifyPhotoBookUpdated();
                    return;
                }

                // With an even page count, the entry four from the end is removed first, then the
                // tapped position. For 24 entries and position 5, entries 20 and then 5 go,
                // leaving 22.
                if (CALPhotoBookManager.getInstance().currentBook.getPageCount() % 2 == 0) {
                    pageRefs.remove(pageRefs.size() - 4);
                    pageRefs.remove(position);
                } else {
                    pageRefs.remove(position);

                    // With an odd count, a new preview for display index pageCountForDisplay() - 3
                    // is created, and its page goes in three from the end, so the list length
                    // stays the same.
                    pageView = CALPageViewProvider.instance().createPageView(activity,
                                    CALPhotoBookManager.getInstance().currentBook.pageCountForDisplay() - 3,
                                    pageWidth, pageHeight);
                    pageView.needsRefresh = true;
                    pageView.enableGestures(false);
                    // Only the page is stored. The preview view itself is not kept.
                    pageRefs.add(pageRefs.size() - 3, new SoftReference<>(pageView.getWDPage()));
                }

                // The book refreshes its pages before the grid redraws and the first preview
                // renumbers.
                CALPhotoBookManager.getInstance().currentBook.refreshPages();
                onPageReady();
                notifyPhotoBookUpdated();
            }
        }
    }

    @Override
    public final void onPagesChanged(ArrayList pages) {
        // A null list is ignored, and an empty one changes nothing. Otherwise the grid scrolls to
        // the first changed page.
        if (pages == null) {
            return;
        }
        if (pages.size() > 0) {
            // The position comes from the book's page index, not from a pageRefs position.
            int position = CALPhotoBookManager.getInstance().currentBook.pageIndexOf((CALPage) pages.get(0));
            if (dragGridView != null) {
                dragGridView.smoothScrollToPosition(position);
            }
            // Cached views are evicted so the redraw builds fresh previews of the changed pages.
            LruCache viewCache = this.dragAdapter.viewCache;
            if (viewCache != null) {
                viewCache.trimToSize(-1);
            }
            onPageReady();
        }
    }

    @Override
    public final void onPageReady() {
        // Redraws the grid from pageRefs. Every path that edits the list ends by calling this.
        if (this.dragAdapter != null)
            this.dragAdapter.notifyDataSetChanged();
    }

    public final void onPageMerged(int firstIndex, int lastIndex, CALPage.PageType pageType) {
        // The change is marked before the null check, so it is marked even when no book is loaded.
        markAddRemoveChanged();

        CALPhotoBook photoBook = CALPhotoBookManager.getInstance().currentBook;
        if (photoBook == null) {
            Log.e(TAG, "mergeItems--->photoBook==null!");
            return;
        }

        boolean isMinimum = false;
        // The threshold here is fewer than 20 pages, while deletion checks for exactly 20.
        if (CALPhotoBookManager.getInstance().currentBook.getPageCount() < 20) {
            isMinimum = true;
            Log.e(TAG, "onPageMerged--->count is less than minimum!");
        }

        if (isMinimum) {
            CALPhotoBookManager.getInstance().currentBook.ensureMinimumPages();
            refreshPageData();
            CALPhotoBookManager.getInstance().currentBook.refreshPages();
            onPageReady();
            notifyPhotoBookUpdated();
        } else {
            // Same list surgery as deletion. An even count removes the entry four from the end and
            // then firstIndex. An odd count removes firstIndex and adds a new page three from the
            // end.
            if (CALPhotoBookManager.getInstance().currentBook.getPageCount() % 2 == 0) {
                pageRefs.remove(pageRefs.size() - 4);
                pageRefs.remove(firstIndex);
            } else {
                pageRefs.remove(firstIndex);

                CALPageViewProvider pageFactory = CALPageViewProvider.instance();
                CALPageView pageView = pageFactory.createPageView(activity,
                        CALPhotoBookManager.getInstance().currentBook.pageCountForDisplay() - 3,
                        pageWidth,
                        pageHeight);
                pageView.needsRefresh = true;
                pageView.enableGestures(false);
                pageRefs.add(pageRefs.size() - 3, new SoftReference(pageView.getWDPage()));
            }
            CALPhotoBookManager.getInstance().currentBook.refreshPages();
            onPageReady();
            notifyPhotoBookUpdated();
        }

        // Only a merge that involves a cover goes on to open the cover selection screen.
        if ((pageType != CALPage.PageType.CoverFront) && (pageType != CALPage.PageType.CoverRear)) {
            return;
        }

        CALPage page;
        // lastIndex + 1 is used after a full rebuild. The rear cover with list surgery uses
        // lastIndex itself, since an earlier entry was removed from pageRefs.
        if (pageType == CALPage.PageType.CoverFront) {
            currentPageView = getPageViewByIndex(lastIndex + 1);
            page = photoBook.frontCover();
        } else {
            if (isMinimum) {
                currentPageView = getPageViewByIndex(lastIndex + 1);
            } else {
                currentPageView = getPageViewByIndex(lastIndex);
            }
            page = photoBook.rearCover();
        }
        // The cover screen opens in merge mode with request code 1006, asking to open the edit
        // page and restore the backup. It receives the cover's page index and layout label.
        Intent intent = new Intent(getActivity(), CALSelectCoverActivity.class);
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("page_index", photoBook.pageIndexOf(page));
        intent.putExtra("layoutmode", page.layoutMode.label);
        intent.putExtra("jumptoeditpage", true);
        intent.putExtra("iscovermergemode", true);
        intent.putExtra("NEED_RESTORE_BACKUP", true);

        getActivity().startActivityForResult(intent, 1006);
        ActivityUtils.overrideTransitionOpen(getActivity(), R.anim.slide_in_down, R.anim.no_animation);
    }

    public final void markAddRemoveChanged() {
        // Only CALAddRemovePageActivity tracks unsaved changes. Other hosts are left unchanged.
        if ((getActivity() != null) && (getActivity() instanceof CALAddRemovePageActivity)) {
            ((CALAddRemovePageActivity) getActivity()).hasUnsavedChanges = true;
        }
    }

    public final void setSelectionIndex(int index) {
        Log.i("UndoRedoManager", "setSelection  index = " + index);
        // Negative indexes are ignored. The selection is posted to the grid's queue instead of
        // being set at once.
        if (index >= 0) {
            restorePosition = index;
            if (dragGridView != null) {
                dragGridView.post(new Runnable() {
                    @Override
                    public void run() {
                        CALArrangePageFragment.this.dragGridView.setSelection(index);
                    }
                });
            }
        }
    }

    public final void setMenuShown(boolean visible) {
        // The state is recorded even when there is no design activity to show or hide the menu.
        isMenuShown = visible;
        if (visible) {
            // Once the show animation ends, the single-page view is brought to the front again, so
            // it stays above the menu.
            if (designActivity != null) {
                ((CALDesignBaseActivity) getActivity()).toggleCommonMenu(true, new com.alnoro.wrenda.commonlibrary.view.menu.WDMenuViewAnimateController.WDMenuViewAnimateListener() {
                    @Override
                    public void onAnimationFinished() {
                        if (singlePageView != null) {
                            singlePageView.bringToFront();
                        }
                    }
                });
            }
        } else {
            if (designActivity != null)
                ((CALDesignBaseActivity) getActivity()).toggleCommonMenu(false, new com.alnoro.wrenda.commonlibrary.view.menu.WDMenuViewAnimateController.WDMenuViewAnimateListener() {
                    @Override
                    public void onAnimationFinished() {
                    }
                });
        }
    }

    public final void saveCoverPreview() {
        // Position 1 in the adapter is the front cover. Its cached bitmap becomes the preview
        // image.
        CALPageView pageView = this.dragAdapter.getPageViewAt(1, false, false, false);
        Bitmap original = pageView.getCachedBmpOfView();
        Bitmap blankReverseCover = ((BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.cal_page_cover_rear_bg)).getBitmap();
        // The canvas has the size of the rear-cover background drawable. The cover is drawn 20
        // pixels in from the left, right and bottom and 40 from the top, and the background is
        // drawn over it.
        Bitmap reverseCover = Bitmap.createBitmap(blankReverseCover.getWidth(), blankReverseCover.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(reverseCover);
        canvas.drawBitmap(original, new Rect(0, 0, original.getWidth(), original.getHeight()), new RectF(20.0f, 40.0f, blankReverseCover.getWidth() - 20, blankReverseCover.getHeight() - 20), null);
        canvas.drawBitmap(blankReverseCover, new Matrix(), null);

        // Scales to 40%. For a 1000 × 800 result, w = 400 and h = 320, so a 400 × 400 white square
        // gets the cover drawn at (0, 40).
        int w = (int) (reverseCover.getWidth() * 0.4f);
        int h = (int) (reverseCover.getHeight() * 0.4f);
        Bitmap scaledPreview = Bitmap.createBitmap(Math.max(w, h), Math.max(w, h), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(scaledPreview);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);

        canvas.drawRect(0, 0, Math.max(w, h), Math.max(w, h), paint);
        Matrix matrix = new Matrix();
        float scale = 0.4f;
        matrix.setScale(scale, scale);
        Bitmap scaledCover = Bitmap.createBitmap(reverseCover, 0, 0, reverseCover.getWidth(), reverseCover.getHeight(), matrix, true);

        // The offsets centre the scaled cover on the longer side and leave white bands on the
        // shorter one.
        canvas.drawBitmap(scaledCover, ((float) Math.max(w, h) - w) / 2, ((float) Math.max(w, h) - h) / 2, null);

        String path = FileUtil.getFilePath(AppInfo.getApplication());
        CALPhotoBook book = CALPhotoBookManager.getInstance().currentBook;
        // The JPG is written to the book's cover preview path under the app file directory, and
        // the saved path is stored on the book.
        String coverFilePath = CALPhotoBook.getCoverPreviewPath(book.bookId);
        String fileSrc = ImageUtil.convertBitmapToJpgFile(scaledPreview, path + File.separator + coverFilePath);
        book.coverImagePath = fileSrc;

        // Upload happens only for the four listed app names. In other apps the file is only saved
        // locally.
        boolean needUpload = AppInfo.getAppName() == APP_NAME.PhotoBooks
                || AppInfo.getAppName() == APP_NAME.EasyTitle
                || AppInfo.getAppName() == APP_NAME.PhotoTitles
                || AppInfo.getAppName() == APP_NAME.CalendarApp;

        if (needUpload) {
            // The upload is marked as preview-only, hashed from the file path and dated with the
            // current time.
            UploadPhoto photo = new UploadPhoto("calendar", book.bookId, FBYMD5Utils.getStringHash(fileSrc),
                    FileUtil.convertLocalPathToUri(FileUtil.addFileHeadForPath(fileSrc)), fileSrc, "", "", "",
                    Source.Local, (System.currentTimeMillis()), ApiClient.SourceType.OldAPI_Normal);
            photo.setJustForPreview(true);
            photo.setPreview(fileSrc);

            // The photo is handled on the io scheduler, and PhotoUploadConsumer gets the result
            // together with the book.
            Observable observable = Observable.just(photo).observeOn(Schedulers.io());
            RxJavaPlugins.onAssembly(new ObservableMap(observable, new com.nimbusds.jose.shaded.gson.internal.DispatchingCallback(16)))
                    .subscribe(new PhotoUploadConsumer(photo, book, 0), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION);
        }
    }

    @Override
    public final LiveChatParams getChatParams() {
        // Live chat opens with the design-calendar topic and the fixed "DesignCalendar" key.
        String topic = Localize.getString(R.string.cal_txt_design_calendar);
        return new LiveChatParams(topic, "DesignCalendar");
    }

    public final void refreshPageData() {
        // Nothing is rebuilt without an activity, because the display size comes from its window
        // manager.
        if (activity == null) {
            Log.e(TAG, "updateDatas--->m_context == null");
            return;
        }

        // Counts the cached entries that are ordinary pages, leaving out covers and cleared
        // references, and compares them with the book's page count.
        if ((isRebuilding) && (pageRefs != null) && (pageRefs.size() > 0)) {
            int newCount = 0;
            if (CALPhotoBookManager.getInstance().currentBook != null) {
                newCount = CALPhotoBookManager.getInstance().currentBook.getPageCount();
            }
            int oldCount = 0;

            for (SoftReference<CALPage> pageRef : pageRefs) {
                CALPage refPage = pageRef.get();
                if ((refPage != null) && (refPage.pageType == CALPage.PageType.Page)) {
                    ++oldCount;
                }
            }
            // A change counts only when both counts are positive and differ. For example, 24
            // cached and 22 in the book is a change, while 24 and 24 is not, and neither is a zero
            // on either side.
            boolean isBookCountChanged = ((newCount > 0) && (oldCount > 0)) && (newCount != oldCount);

            Log.d(TAG, "isBookCountChanged--->cur = " + newCount + ", pre = " + oldCount + ", ret = " + isBookCountChanged);
            // With unchanged counts and no pending count change, a tracking event with the book id
            // and install id is sent and isRebuilding is cleared. The list is still rebuilt below.
            if (!isBookCountChanged && !bookCountPending) {
                Log.d(TAG, "updateDatas--->filter! just recreate");
                try {
                    String bookId = "";
                    if (CALPhotoBookManager.getInstance().currentBook != null) {
                        bookId = CALPhotoBookManager.getInstance().currentBook.bookId;
                    }
                    CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Cover Losing",
                            "WDArragePageFragment-updateDatas!", "book=" + bookId + ", " + CALPreference.getInstallID(), 1L);
                } catch (Exception e) {
                    LoggerUtil.logException("exception:", e);
                }
                isRebuilding = false;
            }
        }

        // The pending flag lasts for one call only.
        if (bookCountPending)
            bookCountPending = false;

        Log.e("WREN-3644", "updateDatas!");
        // Orientation here comes from the display's width and height, not from inProgress.
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int displayWidth = display.getWidth();
        if (displayWidth > display.getHeight())
        {
            // Landscape fits 4 previews and portrait fits 2. On a 1080-wide portrait display, the
            // width is 540 less twice the adapter's item margin.
            pageWidth = (int) (displayWidth / 4 - (CALDragAdapter.itemMargin * 2));
            pageHeight = (int) ViewUtils2.scaleByDimension(pageWidth);
        }
        else
        {
            pageWidth = (int) (displayWidth / 2 - (CALDragAdapter.itemMargin * 2));
            pageHeight = (int) ViewUtils2.scaleByDimension(pageWidth);
        }
        // Every call rebuilds the list. The first and last pages are added twice, which puts page
        // i at position i + 1.
        pageRefs.clear();
        int totalPages = CALPageViewProvider.instance().getPageCount();
        for (int i = 0; i < totalPages; ++i) {
            if (i == 0) {
                CALPage firstPage = CALPageViewProvider.instance().getPageAt(i);
                pageRefs.add(new SoftReference(firstPage));
            } else if (i == totalPages - 1) {
                CALPage lastPage = CALPageViewProvider.instance().getPageAt(i);
                pageRefs.add(new SoftReference(lastPage));
            }
            CALPage page = CALPageViewProvider.instance().getPageAt(i);
            pageRefs.add(new SoftReference(page));
        }
        // The adapter exists only after the first call from onCreateView. From then on, its cached
        // views are evicted so they match the new list.
        if (dragAdapter != null) {
            LruCache viewCache = dragAdapter.viewCache;
            if (viewCache != null) {
                viewCache.trimToSize(-1);
            }
        }
    }

    public final void updateLayout() {
        // Returns early in landscape design mode unless skipLandscapeLayout is set. It also does
        // nothing before the grid exists.
        if ((!this.skipLandscapeLayout) && (inProgress) && (this.dragAdapter.isDesignMode())) {
            Log.e(TAG, "updateLayout--->isLandscape!");
            return;
        }
        if (this.dragGridView == null) {
            Log.e(TAG, "updateLayout--->mDragGridView==null!");
            return;
        }

        // The action bar height is fixed at 0 and is only logged.
        int heightActionBar = 0;
        Log.e(TAG, "updateLayout--->heightActionBar = " + heightActionBar);

        WindowManager windowManager = (WindowManager) AppInfo.getApplication().getSystemService(Context.WINDOW_SERVICE);
        int displayWidth = windowManager.getDefaultDisplay().getWidth();
        // Columns take a quarter of the display width in landscape and half in portrait, for
        // example 540 on a 1080-wide portrait display. The adapter gets the same item width.
        if (this.inProgress) {
            Log.i(TAG, "-------------------------updateLayout---Landscape-----------------------------");
            this.dragGridView.setNumColumns(4);
            this.dragGridView.setColumnWidth(displayWidth / 4);

            this.dragAdapter.setItemWidth(displayWidth / 4);
        } else {
            Log.i(TAG, "-------------------------updateLayout---Portrait-----------------------------");
            this.dragGridView.setNumColumns(2);
            this.dragGridView.setColumnWidth(displayWidth / 2);

            this.dragAdapter.setItemWidth(displayWidth / 2);
        }

        // CALAddRemovePageActivity has no common menu. Other hosts reload it in a posted runnable
        // that skips a null menu.
        if ((getActivity() != null) && ((getActivity() instanceof CALAddRemovePageActivity))) {
            Log.d(TAG, "updateLayout--->is WDAddRemovePageActivity");
        } else {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (commonMenuView == null) {
                        return;
                    }
                    commonMenuView.reload();
                }
            });
        }
        // The grid's top margin is reset to 0 each time.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.dragGridView.getLayoutParams();
        layoutParams.topMargin = 0;
        this.dragGridView.setLayoutParams(layoutParams);

        if (this.currentPageView != null)
            this.currentPageView.refreshPage();
        // The single-page view gets the current status bar height for its own layout.
        this.singlePageView.setStatusBarHeight(DeviceUtil.getStatusHeight(getContext()));
    }

    public final void fetchBookHistory(final CALPhotoBook book, final int index) {
        // The loading dialog shows only while attached. The API call goes ahead either way.
        if (getActivity() != null) {
            LoadingHandler.showLoadingDialog("", FPLocalize.getString(R.string.cal_TXT_GETTING_HISTORY_MSG), false, this.requireActivity());
        }
        CALPhotoBookAPI api = CALPhotoBookAPI.getsInstance();
        String templateId = book.templateId;
        String startDate = book.startDate.toString();
        int bookSize = book.bookSize;
        CalendarHolidayData holidayData = book.holidayData;
        // The request sends the template id, start date string, book size and holiday data. The
        // callback object gets the book and index.
        CALArrangePageFragment$15 callback = new CALArrangePageFragment$15(this, book, index);
        api.getSpiInstruction(templateId, startDate, bookSize, holidayData, book, callback);
    }

    /**
     * When the grid changes size, the layout is redone in portrait. This is skipped while the
     * fragment is paused.
     */
    public class GridViewSizeChangedObserver implements CALDragGridViewNew.DragGridViewSizeChangedObserver {
        @Override
        public final void onSizeChanged2()
        {
            if (paused)
                return;

            // Forcing portrait makes updateLayout use 2 columns.
            inProgress = false;
            updateLayout();
        }
    }

    public class RootViewSizeChangedObserver implements CALDeskRootView.RootSizeChangedObserver {
        public final CALArrangePageFragment fragment = CALArrangePageFragment.this;
        @Override
        public final void onSizeChanged(final int w, final int h, final int oldW, final int oldH) {
            Handler handler = messageHandler;
            if (paused)
                return;

            // A hidden grid gets the full portrait relayout and data rebuild. A visible one in
            // design mode only gets bottom padding equal to the menu height, so the menu does not
            // cover the last row.
            if (dragGridView.getVisibility() != View.VISIBLE) {
                inProgress = false;
                updateLayout();
                refreshPageData();
                onPageReady();
            } else {
                if ((commonMenuView != null) && (dragAdapter.isDesignMode())) {
                    int menuTotalHeight = commonMenuView.getMenuTotalHeightInPixels();
                    dragGridView.setPadding(0, 0, 0, menuTotalHeight);
                }
            }

            // A refresh task is posted on the message handler after every size change that is not
            // paused.
            handler.post(new ArrangePageRefreshTask(this));

            // A background menu open over the resized grid is closed and shown again 50 ms later,
            // laid out for the new size.
            if (designActivity != null && designActivity.isBackgroundMenuShowing()) {
                designActivity.handleBackFromMenu();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dragAdapter != null) {
                            designActivity.showBackgroundThemeMenu(true);
                        }
                    }
                }, 50);
            }

        }
    }

    /**
     * Attached to previews by message 2001, notifyPhotoBookUpdated and onActivityResult, it
     * decides what a tap, long press or page change on a preview leads to.
     */
    public class WDPhotoBookListener implements ICALPhotoBookListener {
        @Override
        public final boolean onCaptionSlotClicked(CALPageView pageView, CALCaptionSlot captionSlot) {
            // Caption taps only prepare the edit state. Returning false leaves the click
            // unconsumed.
            prepareForEdit();
            return false;
        }

        @Override
        public final void onPageSelected(CALPageView currentSelectedPageView, View targetView, boolean wasOnPageSelected, boolean allowEditListener) {
            // The tapped view's tag holds the slot key. It stays null when no target view is
            // given.
            prepareForEdit();
            String editSlotKey = null;
            if (targetView != null)
            {
                // targetView is assumed to be a CALImageTouchView. Any other view type would fail
                // this cast.
                CALImageTouchView currentTouchView = (CALImageTouchView) targetView;
                if (currentTouchView != null)
                    editSlotKey = (String) currentTouchView.getTag();
            }

            // Design hosts are told which page index was tapped.
            if ((getActivity() != null) && ((getActivity() instanceof CALDesignBaseActivity)))
                ((CALDesignBaseActivity) getActivity()).setPendingArrangeIndex(currentSelectedPageView.getPageIndex());
            if (currentSelectedPageView.getPageType() == CALPage.PageType.Page) {
                currentPageView = currentSelectedPageView;
                CALLayoutTemplate template = currentSelectedPageView.getWDPage().getTemplate();
                // A tap on an empty slot of a page whose template has photo slots picks a photo
                // for online and print books. Other books open the layout screen instead.
                if ((!currentSelectedPageView.containsPhoto(editSlotKey)) && (allowEditListener) && (!template.hasNoPhotos())) {
                    if ((currentSelectedPageView.getWDPage().isOnlineBook()) || (currentSelectedPageView.getWDPage().isPrintBook())) {
                        currentSelectedPageView.pickPhotoForView(targetView);
                        return;
                    }
                    gotoChangeLayout(currentSelectedPageView);
                    return;
                }
                // The same choice applies when the page has photo slots and no page with the WD
                // flag.
                if ((currentSelectedPageView.hasPhotoSlots) && (!currentSelectedPageView.hasPageWithWdFlag()) && (allowEditListener) && (!template.hasNoPhotos())) {
                    if ((currentSelectedPageView.getWDPage().isOnlineBook()) || (currentSelectedPageView.getWDPage().isPrintBook())) {
                        currentSelectedPageView.pickPhotoForView(targetView);
                        return;
                    }
                    gotoChangeLayout(currentSelectedPageView);
                    return;
                }

                // A page with photos opens the edit page without showing the caption editor.
                if (currentSelectedPageView.getWDPage().hasPhotos()) {
                    openEditPage(currentSelectedPageView, false);
                    return;
                }

                // What remains is a page with no photos. Online and print books pick a photo, and
                // the rest open the layout screen.
                if ((currentSelectedPageView.getWDPage().isOnlineBook()) || (currentSelectedPageView.getWDPage().isPrintBook())) {
                    currentSelectedPageView.pickPhotoForView(targetView);
                    return;
                }

                gotoChangeLayout(currentSelectedPageView);
                return;
            }

            // Front cover taps are logged and remembered, then handled in the order pick, edit,
            // page click.
            if (currentSelectedPageView.getPageType() == CALPage.PageType.CoverFront) {
                AmplitudeEventHelper.designCalendarFrontCoverClick();
                currentPageView = currentSelectedPageView;

                // A photo is picked directly only in CALArrangePageActivity, for a cover with the
                // WD flag whose tapped slot is empty, when the page was not already selected and
                // edit is allowed.
                if ((CALArrangePageFragment.this.getActivity() != null) && ((CALArrangePageFragment.this.getActivity() instanceof CALArrangePageActivity)) &&
                        ((currentSelectedPageView.hasPageWithWdFlag()) && (currentSelectedPageView.getWDPage().findPhotoBySlot(editSlotKey) == null)) && (!wasOnPageSelected) &&
                        (allowEditListener)) {
                    currentSelectedPageView.pickPhotoForView(targetView);
                } else if (currentSelectedPageView.getWDPage().hasPhotos()) {
                    openEditPage(currentSelectedPageView, false);
                } else {
                    dispatchPageClick(targetView, currentSelectedPageView.getWDPage());
                }
                return;
            }

            // Rear cover taps do nothing here. onPageItemClicked handles them.
            if (currentSelectedPageView.getPageType() == CALPage.PageType.CoverRear) {
                return;
            }

            // Inner covers cannot be edited, so an alert is shown. Any failure to show it is
            // logged.
            if ((currentSelectedPageView.getPageType() == CALPage.PageType.CoverFrontBack) || (currentSelectedPageView.getPageType() == CALPage.PageType.CoverRearBack)) {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.cal_TXT_TITLE_ALERTINSIDECOVER);
                    builder.setMessage(R.string.cal_DLG_TXT_ALERTINSIDECOVER);
                    builder.setPositiveButton(R.string.cal_TXT_OK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                } catch (Exception e) {
                    LoggerUtil.logException("exception:", e);
                }
            }
        }

        @Override
        public final void onPageItemClicked(CALPageView pageView, View view) {
            // A rear cover click becomes the current page and empties the context menu items.
            prepareForEdit();

            if (pageView.getPageType() == CALPage.PageType.CoverRear) {
                currentPageView = pageView;
                contextMenuItems.clear();
            }
        }

        @Override
        public final void onPageViewLongClicked(CALPageView pageView, View view) {
            prepareForEdit();

            // Covers that have a page with the WD flag skip enlarge or shrink on long press. All
            // other pages toggle.
            if (((pageView.getPageType() == CALPage.PageType.CoverFront) || (pageView.getPageType() == CALPage.PageType.CoverRear)) && (pageView.hasPageWithWdFlag())) {
                Log.e(TAG, "onPageDoubleClicked--->return by multislot cover!");
            } else
                enlargeOrShrinkPage(pageView, enlargeShrinkListener);
        }

        @Override
        public final void onPhotoSlotClicked(CALPhotoSlot photoSlot) {
        }

        @Override
        public final void onPageReady(CALPageView pageView) {
            // Page index i is stored at pageRefs position i + 1, which matches the duplicated
            // first entry. Negative indexes are ignored.
            if ((pageRefs == null) || (dragAdapter == null)) {
                Log.e(TAG, "onPageChanged--->m_dataList==null || mAdapter==null!");
                return;
            }
            int i = pageView.getPageIndex();
            if (i >= 0) {
                pageRefs.set(i + 1, new SoftReference<>(pageView.getWDPage()));
                dragAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public final void onPageIndexChanged(int index) {
            // Any index change marks the order as changed in CALArrangePageActivity, then rebuilds
            // and redraws the grid.
            Log.d(TAG, "onPhotoBookChanged--->index = " + index);

            if ((getActivity() != null) && ((getActivity() instanceof CALArrangePageActivity))) {
                isOrderChanged = true;
                ((CALArrangePageActivity) getActivity()).orderChanged = isOrderChanged;
            }
            refreshPageData();
            CALArrangePageFragment.this.onPageReady();
        }

        @Override
        public final void onTouchEnabledChanged(boolean enabled) {
        }

        @Override
        public final boolean onGraphicSlotClicked(CALGraphicSlot graphicSlot) {
            return false;
        }
    }

    @Override
    public final boolean onBackPressed() {
        // In any mode other than 0, back ends the activity with RESULT_OK and is consumed. Mode 0
        // leaves the key to the host.
        if (this.dragAdapter.mode != 0) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
            return true;
        }
        return false;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Intent.getExtras returns a copy, so keys removed from bundle change only the later
        // bundle checks, not data's own extras.
        Bundle bundle = null;
        if (data != null)
            bundle = data.getExtras();

        // If the user cancelled layout selection, the persisted flag drops the jump-to-edit
        // request, so no edit page opens, and the flag is cleared.
        if (((bundle != null) && (bundle.containsKey("jumptoeditpage"))) || (resultCode == Activity.RESULT_CANCELED)) {
            if (CALPersistData.instance().preferences.getBoolean("isCancelSelectLayout", false)) {
                if (bundle != null) {
                    bundle.remove("jumptoeditpage");
                }
                CALPersistData.instance().remove("isCancelSelectLayout");
            }
        }
        // A cancelled layout change forgets the current view. A successful one puts the returned
        // page into it.
        if (requestCode == 1003) {
            if (resultCode != Activity.RESULT_OK) {
                this.currentPageView = null;
                return;
            }
            if (bundle != null) {
                // The returned page index is looked up in the book, then the page is linked to the
                // book and its photos are linked to it before it replaces the view's page.
                int index = data.getIntExtra("page_index", 0);
                CALPage page = CALPhotoBookManager.getInstance().currentBook.pageAt(index);
                if (page != null) {
                    page.setPhotoBook(CALPhotoBookManager.getInstance().currentBook);
                    page.linkPhotosToPage();
                    if (this.currentPageView != null) {
                        CALPage pageNT = this.currentPageView.getWDPage();
                        this.currentPageView.page = page;
                        this.currentPageView.notifyPageIndex();
                        this.currentPageView.refreshPage();

                        // The edit page opens only when the jump key survived the cancel check,
                        // and the caption editor opens only when asked.
                        if (bundle.containsKey("jumptoeditpage")) {
                            boolean autoShowEditCaption = bundle.getBoolean("auto_show_edit_caption", false);
                            openEditPage(this.currentPageView, autoShowEditCaption);
                        }
                        // The view is forgotten after use, and the grid is laid out again.
                        this.currentPageView = null;
                        updateLayout();
                    }
                }
            }
        } else if ((requestCode == 1006) && (resultCode == Activity.RESULT_OK)) {
            // The book id and install id label the tracking events sent when any step below fails.
            String idInfo = "";
            try {
                idInfo = CALPhotoBookManager.getInstance().currentBook.bookId + ", "
                        + CALPreference.getInstallID();
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }
            if (data != null) {
                // A result that came from undoing a merge skips the page update, and only a
                // tracking event is sent.
                if ((bundle != null) && (!bundle.getBoolean("undo_from_merge_page", false))) {
                    int index = data.getIntExtra("page_index", 0);
                    CALPage page = CALPhotoBookManager.getInstance().currentBook.pageAt(index);
                    if (page != null) {
                        page.setPhotoBook(CALPhotoBookManager.getInstance().currentBook);
                        page.linkPhotosToPage();
                        if ((bundle.containsKey("isJumpFromFoilAlert")) && (data.getBooleanExtra("isJumpFromFoilAlert", false))) {
                            // For the foil cover flags, the current view becomes position 1 when
                            // the returned index is 0 and position 0 otherwise.
                            this.currentPageView = getPageViewByIndex(0 == index ? 1 : 0);
                        }

                        if ((bundle.containsKey("isOnlyShowFoilCover")) && (data.getBooleanExtra("isOnlyShowFoilCover", false))) {
                            this.currentPageView = getPageViewByIndex(0 == index ? 1 : 0);
                        }

                        if (this.currentPageView != null) {
                            this.currentPageView.page = page;
                        } else {
                            CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Cover Losing",
                                    "WDArragePageFragment-menu_PageView error!",
                                    "bookID=" + idInfo, 1L);
                        }

                        // The template is found by the returned page's template key and its online
                        // or print kind.
                        CALLayoutTemplate template = CALBookTemplateManager.findTemplateExact(page.getTemplate().getTemplateKey(), page.isOnlineBook(), page.isPrintBook());
                        // When the view being updated is the rear cover and the returned page is
                        // an ordinary page, the book type's default wide template is used. A
                        // failure there keeps the found template.
                        if ((this.currentPageView != null) && (this.currentPageView.getPageType() == CALPage.PageType.CoverRear) && (page.pageType == CALPage.PageType.Page)) {
                            try {
                                template = CALLayoutTemplateManager.getInstance().getDefaultWideTemplate(CALPhotoBookManager.getInstance().currentBook.bookType);
                            } catch (Exception e) {
                                LoggerUtil.logException("exception:", e);
                            }
                        }
                        onLayoutChanged(template);
                        // The edit photo menu shows before the edit page opens.
                        if (bundle.containsKey("jumptoeditpage")) {
                            if (designActivity != null)
                                designActivity.showEditPhotoMenu(true);
                            boolean autoShowCaptionEdit = bundle.getBoolean("auto_show_edit_caption");
                            openEditPage(this.currentPageView, autoShowCaptionEdit);
                        }
                    } else {
                        CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Cover Losing",
                                "WDArragePageFragment-newPage error!", "bookID=" + idInfo, 1L);
                    }
                } else {
                    CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Cover Losing",
                            "WDArragePageFragment-bundle error!", "bookID=" + idInfo, 1L);
                }
            } else
                CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Cover Losing", "WDArragePageFragment-data error!", "bookID=" + idInfo, 1L);

            // The updated view gets this listener back if it has none, then renumbers and redraws.
            if (this.currentPageView != null) {
                if (currentPageView.photoBookListener == null) {
                    this.currentPageView.setPhotoBookListener(new WDPhotoBookListener());
                }
                this.currentPageView.notifyPageIndex();
                this.currentPageView.refreshPage();
            }
        } else if ((requestCode == 1005) && (resultCode == Activity.RESULT_OK)) {
            // The picked photo and album name come from the photo picker's result.
            Photo photo = (Photo) data.getSerializableExtra("photo");
            String albumName = data.getStringExtra("albumName");

            if (currentPageView != null) {
                CALPhotoItem savedItem = null;
                CALPhoto savedPhoto = new CALPhoto();
                savedPhoto.useFaceInfo = true;
                String slotKey = null;
                // The tapped slot key comes from the gesture image view's tag. That view's edit
                // helper is dropped, so the new photo starts without the old edits.
                CALImageTouchView gestureImageView = currentPageView.getM_gesture_imageView();
                if (gestureImageView != null) {
                    slotKey = (String) gestureImageView.getTag();
                    gestureImageView.photoEditHelper = null;
                }
                CALPage page = currentPageView.getWDPage();
                // Without a slot key, the next free slot is used. A template with 3 slots on a
                // page with 1 photo takes slot 1. A full page leaves the slot name unset.
                if ((slotKey == null) || (slotKey.length() == 0)) {
                    if (this.currentPageView.getWDPage().getTemplate().photoCount > page.photos.size()) {
                        CALPhotoSlot slot = page.getTemplate().getPhotoSlots(page.layoutMode).get(page.photos.size());
                        savedPhoto.slotName = slot.label;
                    }
                } else {
                    savedPhoto.slotName = slotKey;
                }

                // The photo is registered with the book, and the new item's id becomes the page
                // photo's id.
                savedItem = page.photoBook.addPhotoItem(false, savedPhoto, photo, null);
                savedPhoto.setPhotoId(savedItem.itemId);
                WDFaceResult faceResult = (WDFaceResult) data.getParcelableExtra("faceResult");

                if (faceResult != null) {
                    savedItem.faceResult = faceResult;
                }
                if (faceResult != null) {
                    savedPhoto.faceResult = faceResult;
                }

                // Any photo already in that slot is removed before the new one is added and made
                // the page's profile photo.
                CALPhoto oldPhoto = page.findPhotoBySlot(slotKey);
                page.removePhoto2(oldPhoto);
                page.addPhotoToPage(savedPhoto);
                page.profilePhoto = savedPhoto;
                // Edit info starts from the picked photo's width and height.
                page.initPhotoEditInfoSimple(savedPhoto.slotName, savedPhoto, new PhotoEditHelperBase.BitmapObject(savedPhoto.photoId, photo.getWidth(), photo.getHeight()));
                page.notifyBookChanged();
                currentPageView.clearSlotEditHelper(slotKey);
                currentPageView.refreshPage();
            }
        } else if (requestCode == 1008) {
            // Any return from the add/remove screen clears the first-launch flag. Only RESULT_OK
            // saves the current state again and renumbers the pages.
            CALDesignBaseActivity.isFirstLaunch = false;
            if (resultCode == Activity.RESULT_OK) {
                CALUndoRedoManager.resaveCurrent();
                notifyPhotoBookUpdated();
            }
        } else if ((requestCode == 1010) && (resultCode == Activity.RESULT_OK)) {
            CALPageBaseFragment.handleIntentExtras(data);
        } else if ((requestCode == 1012) && (resultCode == Activity.RESULT_OK)) {
            notifyPhotoBookUpdated();
        } else if ((requestCode == 1013) && (resultCode == Activity.RESULT_OK)) {
            CALPhotoBook photoBook = CALPhotoBookManager.getInstance().currentBook;

            if (getActivity() == null) {
                Log.e(TAG, "onClickMyCalendar--->getActivity()==null!");
                return;
            }
            if (photoBook == null) {
                Log.e(TAG, "onClickMyCalendar--->currentBook==null!");
                return;
            }

            // The new start date is set before the fetch, which reads book.startDate. The page
            // list is rebuilt first only when the calendar size changed.
            photoBook.setStartDate((CALStartDate) data.getParcelableExtra("startDate"));
            if (data.getBooleanExtra("calendarSizeChanged", false)) {
                refreshPageData();
            }
            fetchBookHistory(photoBook, data.getIntExtra("custom_holiday_page_index", -1));
        } else if ((requestCode == 1014) && (resultCode == Activity.RESULT_OK)) {
            // The theme list is always the one for RectangleCalendar. The book is fetched again
            // only when the chosen icon name differs from the current template id.
            int position = data.getIntExtra("themeClickPosition", 0);
            CALBackgroundBase[] themeList = CALDeveloperPreferences.getThemeList(CALPhotoBook.CALBookType.RectangleCalendar);
            if (themeList != null) {
                CALBackgroundBase selectedTheme = themeList[position];
                CALPhotoBook photoBook = CALPhotoBookManager.getInstance().currentBook;
                if (photoBook != null) {
                    String themeName = photoBook.templateId;
                    if (!TextUtils.equals(selectedTheme.getIconName(), themeName)) {
                        photoBook.setTemplateId(selectedTheme.getIconName());
                        fetchBookHistory(photoBook, -1);
                    }
                }
            }
        }
    }

    @Override
    public final boolean onContextItemSelected(MenuItem menuItem) {
        // In group 1, items 9 and 10 show or hide the current page's logo. Everything else is left
        // to others.
        if (menuItem.getGroupId() == 1) {
            if (9 == menuItem.getItemId()) {
                Log.d(TAG, "onContextItemSelected--->MENU_REAR_LOGO_SHOW");
                currentPageView.setLogoVisible(true);
                return true;
            }
            if (10 == menuItem.getItemId()) {
                Log.d(TAG, "onContextItemSelected--->MENU_REAR_LOGO_HIDE");
                currentPageView.setLogoVisible(false);
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The menu is built from contextMenuItems each time it opens.
        CALContextMenuHelper.instance().populateMenu(menu, contextMenuItems, true);
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public final void onDestroy() {
        // Undoes the context menu registration made in onCreateView.
        if (rootView != null) {
            unregisterForContextMenu(rootView);
        }
        super.onDestroy();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Methods that check for a null activity stop working after this.
        activity = null;
    }

    @Override
    public final void release() {
        // Drops both activity references the base class holds.
        designActivity = null;
        activity = null;
    }

    @Override
    public final void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // A detached fragment adds nothing, since the resources and host below are unavailable.
        if (!isAdded()) {
            Log.e(TAG, "onCreateOptionsMenu: not attached to activity");
            return;
        }
        // The menu is rebuilt from scratch, with the live chat item first.
        menu.clear();
        LiveChatManager.addLiveChatToOptionMenu(menu);

        // Outside design mode, nothing beyond live chat is added. In design mode,
        // CALArrangePageActivity and a visible edit page also stop there.
        if (!dragAdapter.isDesignMode()) {
            if ((getActivity() != null) && ((getActivity() instanceof CALArrangePageActivity))) {
                return;
            }
        } else {
            if ((getActivity() != null) && ((getActivity() instanceof CALArrangePageActivity))) {
                return;
            }
            if ((designActivity != null) && (designActivity.isEditPageVisible())) {
                return;
            }
            // Self-service books get a submit action instead of checkout.
            if ((CALPhotoBookManager.getInstance().currentBook != null) && (CALPhotoBookManager.getInstance().currentBook.isSelfService)) {
                menu.add(0, R.string.cal_SS_SELF_SERVICE_SUBMIT, 0, getResources().getString(R.string.cal_SS_SELF_SERVICE_SUBMIT)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            } else {
                CALPhotoBook photoBook = CALPhotoBookManager.getInstance().currentBook;
                CALPhotoBook firstCartBook = CALPhotoBookManager.getInstance().getFirstCartBook();
                // A modified book that is not the first cart book shows Save. Otherwise SA apps
                // show the add-to-cart label and other apps show Checkout.
                menu.add(0, R.string.cal_TXT_CHECKOUT, 0, this.editStatusViewModel.modified ?
                                (photoBook != firstCartBook ? getResources().getString(R.string.cal_strSave) :
                                        AppInfo.isSAApp() ? getResources().getString(R.string.cal_ADD_TO_CART_SAVED_ITEM) : getResources().getString(R.string.cal_TXT_CHECKOUT))
                                : (AppInfo.isSAApp() ? getResources().getString(R.string.cal_ADD_TO_CART_SAVED_ITEM) : getResources().getString(R.string.cal_TXT_CHECKOUT)))
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // In a design host, home goes back from the menu unless the edit page is visible, and the
        // item is left unconsumed. The arrange screen returns isOrderChanged, and the add/remove
        // screen returns RESULT_OK.
        if (item.getItemId() == android.R.id.home) {
            if ((getActivity() != null) && ((getActivity() instanceof CALDesignBaseActivity))) {
                if (!((CALDesignBaseActivity) getActivity()).isEditPageVisible()) {
                    ((CALDesignBaseActivity) getActivity()).handleBackFromMenu();
                }
                return false;
            } else if ((getActivity() != null) && ((getActivity() instanceof CALArrangePageActivity))) {
                Intent intent = new Intent();
                intent.putExtra("isOrderChanged", isOrderChanged);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
                return true;
            } else if ((getActivity() != null) && ((getActivity() instanceof CALAddRemovePageActivity))) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                return true;
            }
        } else if (item.getItemId() == R.string.cal_TXT_CHECKOUT) {
            // A failure to build the preview is logged, so checkout still runs.
            if ((getActivity() != null) && ((getActivity() instanceof CALDesignBaseActivity))) {
                // A failure to build the preview is logged, so the checkout still runs.
                try {
                    saveCoverPreview();
                } catch (Exception e) {
                    LoggerUtil.logException("exception:", e);
                }
                ((CALDesignBaseActivity) getActivity()).onCheckoutClick();
                return false;
            }
        } else if (item.getItemId() == R.string.cal_SS_SELF_SERVICE_SUBMIT) {
            if ((getActivity() != null) && ((getActivity() instanceof CALDesignBaseActivity))) {
                ((CALDesignBaseActivity) getActivity()).onCheckoutClick();
                return false;
            }
        } else if (item.getItemId() == R.string.cal_orderconfirm_done) {
            // Done finishes with RESULT_OK unless a design host is showing its edit page.
            if ((getActivity() == null) || !(getActivity() instanceof CALDesignBaseActivity) || !((CALDesignBaseActivity) getActivity()).isEditPageVisible()) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                return true;
            }
        } else if (item.getItemId() == 10001) {
            // Item 10001 records the edit page as the live chat source when it is visible, then
            // passes to the base handling.
            if ((getActivity() != null) && ((getActivity() instanceof CALDesignBaseActivity))) {
                if (((CALDesignBaseActivity) getActivity()).isEditPageVisible()) {
                    CALPersistData.instance().putStringPair("livechat_track_param", "CALEditPageFragment");
                }
                super.onOptionsItemSelected(item);
            }
        }
        return false;
    }

    @Override
    public final void onLayoutChanged(CALLayoutTemplate template) {
        // The template is applied to both the current preview and the single-page view, and each
        // reports the book change.
        if (currentPageView != null) {
            currentPageView.applyLayoutTemplate(template);
            if (currentPageView.getWDPage() != null)
                currentPageView.getWDPage().notifyBookChanged();
        }
        if ((singlePageView != null) && (singlePageView.getPageView() != null)) {
            singlePageView.getPageView().applyLayoutTemplate(template);
            if (singlePageView.getPageView().getWDPage() != null)
                singlePageView.getPageView().getWDPage().notifyBookChanged();
        }
    }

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
        // Rebuilds the options menu, so its label follows the latest modified state.
        invalidateOptionMenu();
        stopOnResumeTrace();
    }
}
