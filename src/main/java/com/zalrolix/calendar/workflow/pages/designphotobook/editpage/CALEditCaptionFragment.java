/*
 * Lets the user edit the text captions of one calendar page and choose its sentiment candidate, in
 * a ViewPager with at most two tabs. onCreate reads the page from an activity-scoped
 * CALEditCaptionViewModel, then onCreateView fills tabTitles, and the tab-type checks compare
 * against those titles. Keyboard height, menu layout mode and caption area height changes all end
 * in postLayoutUpdate, which resizes the menu container and the pager. Done and back run a chain
 * of warning checks before CALEditCaptionHelper.onClickDone; discarding restores captions from
 * editedCaptions and the spine from a copy taken in onCreate.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Size;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.KeyboardHeightObserver;
import com.alnoro.wrenda.commonlibrary.tools.KeyboardHeightProvider;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.view.menu.WDMenuViewAnimateController;
import com.zalrolix.calendar.CALBaseFragment;
import com.zalrolix.calendar.CALDesignBaseActivity;
import com.zalrolix.calendar.helper.CALCandidatesHelper;
import com.zalrolix.calendar.info.ThemeListItem;
import com.zalrolix.calendar.mode.CALCaption;
import com.zalrolix.calendar.mode.CALCaptionSlot;
import com.zalrolix.calendar.mode.CALCoverSpine;
import com.zalrolix.calendar.mode.CALFontManagerForPage;
import com.zalrolix.calendar.mode.CALGraphicSlot;
import com.zalrolix.calendar.mode.CALLayoutTemplate;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALStartDate;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CaptionMenu.CALCaptionMenuInfo;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CaptionMenu.CALCaptionMenuManager;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDeskRootView;
import com.zalrolix.calendar.workflow.pages.designphotobook.viewmodel.CALEditCaptionViewModel;
import com.zalrolix.calendar.workflow.pages.edit.text.CALCheckSlotResult;
import com.zalrolix.calendar.workflow.pages.edit.text.CALMyForegroundSpan;
import com.zalrolix.calendar.workflow.pages.edit.text.CALValidText;
import com.zalrolix.calendar.workflow.pages.edit.text.callback.CALChangeDefaultTitleCallback;
import com.zalrolix.calendar.workflow.pages.edit.text.callback.CALEditCaptionCallback;
import com.zalrolix.calendar.workflow.pages.edit.text.callback.CALInvalidCaptionAlertCallback;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.workflow.selectphoto.common.ItemClickSupport;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;
import com.zalrolix.tracklib.EditcoverAltyearDisplayEvent;
import com.zalrolix.tracklib.TrackEventManager;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONException;

public class CALEditCaptionFragment extends CALBaseFragment implements KeyboardHeightObserver,
    CALEditCaptionCallback {

  /**
   * onCreate replaces this with the localized year or sentiment string. isSentimentTab and
   * selectSlot match tab titles against this value, so tabTitles must be built after onCreate has
   * set it.
   */
  public String pageTitle = "sentiment";

  /**
   * The argument keys written here must match the keys onCreate reads back. When no arguments are
   * present, the defaults below remain in effect.
   */
  public static CALEditCaptionFragment newInstance(int captionAreaHeight, String selectedSlotName, Size pageSize) {
    Bundle args = new Bundle();
    args.putInt("caption_area_height", captionAreaHeight);
    args.putString("selected_slot_name", selectedSlotName);
    args.putSize("page_size", pageSize);

    CALEditCaptionFragment fragment = new CALEditCaptionFragment();
    fragment.setArguments(args);
    return fragment;
  }

  public CALDeskRootView rootView;
  public TabLayout tabLayout;
  public VpCaptionAdapter pagerAdapter;

  public FrameLayout captionMenuContainer;
  public CALCaptionMenuManager captionMenuManager;
  public FrameLayout keyboardContainer;
  public KeyboardHeightProvider keyboardHeightProvider;

  /**
   * Sentiment beans shown in the sentiment list, filled once in onCreate. The same list is handed
   * to SentimentAdapter, so a clicked row position indexes straight into it.
   */
  public final ArrayList<CALGraphicSlot.SentimentBean> candidates = new ArrayList<>();
  public CALPage page;
  public CALEditCaptionViewModel viewModel;
  public ViewPager viewPager;

  /**
   * Both LiveData fields point at the view model's objects, and they are set only when the host
   * activity is a CALDesignBaseActivity.
   */
  public MutableLiveData rootHeight;
  public MutableLiveData keyboardHeightLiveData;
  /**
   * Starts from the fragment arguments, then follows the view model's captionAreaHeight observer.
   * Pager heights are worked out against it.
   */
  public int captionAreaHeight = 0;
  public String selectedSlotName = null;
  public int menuBarHeight;
  public int expandedMenuHeight;
  /**
   * 0 means only the collapsed menu bar is shown. Any other value also adds expandedMenuHeight.
   * The menu's layout-changed listener sets it.
   */
  public int menuLayoutMode = 0;
  /**
   * The last height reported by KeyboardHeightProvider. getPageHeight adds it to every tab's
   * height.
   */
  public int keyboardHeight = 0;

  /**
   * Counts reposts of the delayed keyboard runnable in onCreateView, which gives up once this
   * passes 3.
   */
  public int retryCount = 0;
  public ArrayList<CALCaption> captions;
  /**
   * Maps slot name to a CALCaption. CALEditCaptionHelper.addEditText fills it, and the don't-save
   * button restores text and style from it. createCaptionPage clears it before each rebuild.
   */
  public final HashMap editedCaptions = new HashMap<>();

  /**
   * The candidate selection as it was in onCreate. Discarding changes writes it back to the page.
   */
  public String pageId = null;
  /**
   * One editor per caption, filled by addEditText. The code indexes it in parallel with captions,
   * so entry i must belong to captions.get(i).
   */
  public final ArrayList<EditText> editTexts = new ArrayList<>();
  /**
   * The 4x2 size is only an initial value. createCaptionPage replaces it with one row of two spans
   * per caption.
   */
  public CALMyForegroundSpan[][] colorSpans = new CALMyForegroundSpan[4][2];
  /**
   * Set by every menu setter, by sentiment clicks and by undo. It decides whether back opens the
   * save/discard dialog, and it is passed on to onClickDone.
   */
  public boolean hasUnsavedChanges = false;

  /**
   * Set by onSlotChanged. The menu listener uses it to index editTexts and captions.
   */
  public int selectedCaptionIndex = 0;
  /**
   * Tab position to localized title. This is the only record of which tab is cover, sentiment or
   * spine, so it must follow the same cases as VpCaptionAdapter.getCount.
   */
  public final SparseArray<String> tabTitles = new SparseArray<>();
  /**
   * Makes onResume pick a slot only once. It also stops onSlotChanged from posting a caption while
   * a requested slot is still pending.
   */
  public boolean initialSelectionDone = false;
  /**
   * Screen size is only the fallback. The page_size argument overrides it, and it is passed as
   * width and height to addEditText.
   */
  public Size pageSize = DeviceUtil.getScreenSize(AppInfo.getThisActivity());

  public CALCaptionSlot selectedSlot;
  /**
   * The book's live spine object. editCoverSpine holds its state from onCreate, and the don't-save
   * button copies that state back into it.
   */
  public CALCoverSpine coverSpine;
  public CALCoverSpine editCoverSpine;
  /**
   * isTitleChangeAllowed checks the empty-spine warning first. If it applies, the alert is shown
   * and true is returned, and the alert's buttons continue the flow. Otherwise it returns whatever
   * onClickDone returns.
   */
  public final CALChangeDefaultTitleCallback changeTitleCallback = new CALChangeDefaultTitleCallback() {
    @Override
    public boolean isTitleChangeAllowed() {
      if (CALEditCaptionHelper.isNeedSpineEmptyWarning(null)) {
        CALEditCaptionHelper.alertEmptySpine(getContext(), spineAlertCallback);
        return true;
      } else {
        return CALEditCaptionHelper.onClickDone(page, captions, editTexts, getContext(), 0, 0,
            hasUnsavedChanges, CALEditCaptionFragment.this, true, null);
      }
    }

    @Override
    public void onDefaultTitleChanged() {
      if (editTexts == null || editTexts.size() <= 0) {
        return;
      }

      EditText et = null;
      // Non-breaking spaces in the editor text are turned into plain spaces before the comparison.
      // Only captions not marked as locally edited qualify, and the first match wins.
      for (int i = 0; i < captions.size(); i++) {
        if (CALEditCaptionHelper.getPlaceHolderText(page, captions.get(i).getSlot())
            .equals(("" + editTexts.get(i).getText()).replace("\u00A0", " ")) && !captions.get(i).isLocalEdited()) {
          et = editTexts.get(i);
          break;
        }
      }
      // focus the first caption that still shows its placeholder text
      if (et != null) {
        et.requestFocus();
        et.selectAll();
        View parent = (View) et.getParent();
        // Highlights the editor's parent row so the focused placeholder caption stands out.
        parent.setBackgroundResource(R.color.button_light_color);
      }
    }
  };

  /**
   * Confirming saves despite the empty spine. Cancelling moves to the spine tab through selectSlot
   * so the user can fill it in.
   */
  public final CALInvalidCaptionAlertCallback spineAlertCallback = new CALInvalidCaptionAlertCallback() {
    @Override
    public void onAlertConfirmed() {
      CALEditCaptionHelper.onClickDone(page, captions, editTexts, getContext(), 0, 0,
          hasUnsavedChanges, CALEditCaptionFragment.this, true, null);
    }

    @Override
    public void onAlertCancelled() {
      selectSlot("spine_slot");
    }
  };

  /**
   * Confirming saves with the default dedication. Cancelling focuses the dedication slot, and only
   * when the page has one.
   */
  public final CALInvalidCaptionAlertCallback dedicationAlertCallback = new CALInvalidCaptionAlertCallback() {
    @Override
    public void onAlertConfirmed() {
      CALEditCaptionHelper.onClickDone(page, captions, editTexts, getContext(), 0, 0, hasUnsavedChanges,
          CALEditCaptionFragment.this, true, null);
    }

    @Override
    public void onAlertCancelled() {
      if (page.getDedicationSlot() != null) {
        selectSlot(page.getDedicationSlot().slotName);
      }
    }
  };

  /**
   * A per-caption state map shared with every CALEditCaptionHelper call that builds or restyles
   * editors.
   */
  public final HashMap textStates = new HashMap<>();

  /**
   * Portrait gives a 38dp bar and a 220dp expanded area; landscape gives 28dp and 145dp. It runs
   * again from updateCaptionMenu, so a rotation picks up the new sizes.
   */
  public final void updateMenuSizes() {
    boolean isLandscape = DeviceUtil.isScreenLandscape(getContext());

    menuBarHeight = DeviceUtil.dp2px(isLandscape ? 28 : 38);
    expandedMenuHeight = DeviceUtil.dp2px(isLandscape ? 145 : 220);
  }

  /**
   * A tab is a spine tab only when its stored title equals the localized spine string. The same
   * holds for the cover and sentiment checks below.
   */
  public final boolean isSpineTab(int position) {
    String title = tabTitles.get(position);
    return TextUtils.equals(Localize.getString(R.string.cal_TXT_SPINE), title);
  }

  public final boolean isSentimentTab(int position) {
    String title = tabTitles.get(position);
    return TextUtils.equals(pageTitle, title);
  }

  public final boolean hasCaptions() {
    return captions != null && captions.size() > 0;
  }

  /**
   * A linear search by slot name that skips null captions. It returns -1 when no caption has that
   * slot.
   */
  private int indexOfCaptionSlot(String slot) {
    for (int j = 0; j < captions.size(); j++) {
      if (captions.get(j) != null && TextUtils.equals(captions.get(j).getSlot(), slot)) {
        return j;
      }
    }
    return -1;
  }

  /**
   * True only when the sentiment key is not "year" and the template offers more than one
   * sentiment. For example, a "year" key with five sentiments gives false, and any other key with
   * exactly one sentiment also gives false.
   */
  public final boolean hasSentimentCandidates() {
    if (page != null) {
      List sentiments = CALCandidatesHelper.getSentiments(page, page.getTemplate());
      if (!TextUtils.equals("year", page == null ? "sentiment" : page.getSentimentKey()) &&
          sentiments != null && sentiments.size() > 1) {
        return true;
      }
    }
    return false;
  }

  public final boolean isCoverTab(int position) {
    String title = tabTitles.get(position);
    return TextUtils.equals(Localize.getString(R.string.cal_TXT_COVER), title);
  }

  /**
   * Sentiment tabs take captionAreaHeight minus the tab strip. Other tabs start from their
   * measured height and grow to fill the area when getPageHeight plus the strip is too small.
   * Example: area 800, strip 100, measured 300, menu bar 100, keyboard 0 gives getPageHeight 400;
   * 500 < 800, so the height becomes 300 + 300 = 600. A 500px keyboard makes getPageHeight 900, so
   * no growth happens.
   */
  public static void updateViewPagerHeight(CALEditCaptionFragment fragment) {
    int position = fragment.viewPager.getCurrentItem();
    int pageHeight;
    if (fragment.isSentimentTab(position)) {
      pageHeight = fragment.captionAreaHeight - fragment.tabLayout.getHeight();
    } else {
      pageHeight = fragment.pagerAdapter.pageHeights.get(position, 0);
    }

    ViewGroup.LayoutParams layoutParams = fragment.viewPager.getLayoutParams();
    if (!fragment.isSentimentTab(position)) {
      int totalPageHeight = fragment.getPageHeight(position) + fragment.tabLayout.getHeight();
      if (totalPageHeight < fragment.captionAreaHeight) {
        int offset = fragment.getPageHeight(position);
        pageHeight += (fragment.captionAreaHeight - (offset + fragment.tabLayout.getHeight()));
      }
      layoutParams.height = pageHeight;
      if (fragment.isCoverTab(position)) {
        // The cover tab always gets an extra 63dp below its content, added after the fill-up step.
        float bottomAreaHeight = 63.0F;
        layoutParams.height += DeviceUtil.dp2px(bottomAreaHeight);
      }
    } else {
      layoutParams.height = pageHeight;
    }

    fragment.viewPager.setLayoutParams(layoutParams);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    startOnCreateTrace();
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);

    if (getActivity() instanceof CALDesignBaseActivity) {
      viewModel = (new ViewModelProvider(getActivity())).get(CALEditCaptionViewModel.class);

      rootHeight = viewModel.rootHeight;
      keyboardHeightLiveData = viewModel.keyboardHeight;
      keyboardHeightProvider = new KeyboardHeightProvider(getActivity());

      page = (CALPage) viewModel.pageStatus.getValue();
      if (page != null) {
        pageId = page.getCandidateSelection();
      }
    }

    String sentimentKey = page == null ? "sentiment" : page.getSentimentKey();
    pageTitle = TextUtils.equals("year", sentimentKey) ? Localize.getString(R.string.cal_TXT_YEAR) :
        Localize.getString(R.string.cal_TXT_SENTIMENT);
    List sentiments = page != null ? CALCandidatesHelper.getSentiments(page,
        page.getTemplate()) : new ArrayList<>();
    // In year mode, candidates are filled only when the start month is above 0, after filtering
    // with SentimentLabelPredicate; otherwise the list stays empty. Other keys take every
    // sentiment unfiltered.
    if (page != null && TextUtils.equals("year", sentimentKey)) {
      CALStartDate startDate = page.photoBook.startDate;
      if (startDate.month > 0) {
        sentiments = (List) sentiments.stream().filter(new SentimentLabelPredicate(startDate.year, 0)).collect(
            Collectors.toList());
        candidates.addAll(sentiments);
      }
    } else {
      candidates.addAll(sentiments);
    }

    // Arguments override the defaults set in the field initializers. A missing selected_slot_name
    // gives null.
    Bundle arguments = getArguments();
    if (arguments != null) {
      captionAreaHeight = arguments.getInt("caption_area_height");
      selectedSlotName = arguments.getString("selected_slot_name", null);
      pageSize = arguments.getSize("page_size");
    }

    // keep a copy of the spine so it can be restored when changes are discarded
    if (CALPhotoBookManager.getInstance().currentBook != null) {
      coverSpine = CALPhotoBookManager.getInstance().currentBook.coverSpine;
      editCoverSpine = new CALCoverSpine();
      editCoverSpine.copyFrom(coverSpine);
    }

    updateMenuSizes();
    stopOnCreateTrace();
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

    super.onResume();
    if (getActivity() != null) {
      getActivity().invalidateOptionsMenu();
    }

    if (keyboardHeightProvider != null) {
      keyboardHeightProvider.observer = this;
      keyboardHeightProvider.start();
    }

    // selectSlot sets initialSelectionDone itself, but only when the name matches a spine, graphic
    // or caption slot. An unknown name leaves it false, so the next resume tries again.
    if (!initialSelectionDone && !TextUtils.isEmpty(selectedSlotName)) {
      selectSlot(selectedSlotName);
    } else if (!initialSelectionDone && TextUtils.isEmpty(selectedSlotName)) {
      if (isSpineTab(viewPager.getCurrentItem())) {
        viewModel.postCaption("spine_slot");
        // Selecting on a 100 ms delay lets the pager instantiate its pages first, so the caption
        // editors exist when selectSlot looks for them.
        viewPager.postDelayed(new Runnable() {
          @Override
          public void run() {
            selectSlot("spine_slot");
          }
        }, 100L);
      } else if (isSentimentTab(viewPager.getCurrentItem())) {
        viewModel.postCaption(page.findEditableGraphicSlot().slotName);
      } else if (isCoverTab(viewPager.getCurrentItem())) {
        if (captions != null && captions.size() > 0) {
          CALCaption caption = captions.get(0);
          if (caption != null) {
            viewModel.postCaption(caption.getSlot());
            viewPager.postDelayed(new Runnable() {
              @Override
              public void run() {
                String slotName = caption.getSlot();
                selectSlot(slotName);
              }
            }, 100L);
          }
        }
      }

      initialSelectionDone = true;
    }

    stopOnResumeTrace();
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    startOnViewCreatedTrace(savedInstanceState);
    super.onViewCreated(view, savedInstanceState);

    stopOnViewCreatedTrace();
  }

  @Override
  public void onConfigurationChanged(@NonNull Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    updateCaptionMenu();
    postLayoutUpdate(null);
    if (isCoverTab(viewPager.getCurrentItem())) {
      captionMenuManager.showMenu(getActivity(), null, false, null);
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    if (keyboardHeightProvider != null) {
      keyboardHeightProvider.running = false;
      keyboardHeightProvider.observer = null;
      keyboardHeightProvider.dismiss();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    startOnCreateViewTrace(savedInstanceState);

    rootView = (CALDeskRootView) inflater.inflate(R.layout.cal_fragment_edit_caption, container, false);

    page = (CALPage) viewModel.pageStatus.getValue();

    View line = rootView.findViewById(R.id.v_line);
    if (page != null) {
      if (page.isRearCover()) {
        CALCaption dedicationCaption = page.getDedicationCaption();
        captions = new ArrayList<>();
        captions.add(dedicationCaption);
        line.setVisibility(View.GONE);
      } else {
        captions = page.getCaptionsSorted();
      }
    }

    // Tab layout cases: rear cover gives COVER. Captions plus sentiments give COVER then
    // pageTitle. Sentiments only give pageTitle, and captions only give COVER. With neither, no
    // titles are stored and the adapter reports 0 pages.
    final int selectedPosition = 0;
    if (page != null && page.isRearCover()) {
      tabTitles.put(0, Localize.getString(R.string.cal_TXT_COVER));
    } else {
      if (hasSentimentCandidates() && hasCaptions()) {
        tabTitles.put(0, Localize.getString(R.string.cal_TXT_COVER));
        tabTitles.put(1, pageTitle);
      } else if (hasSentimentCandidates() && !hasCaptions()) {
        tabTitles.put(0, pageTitle);
      } else if (!hasSentimentCandidates() && hasCaptions()) {
        tabTitles.put(0, Localize.getString(R.string.cal_TXT_COVER));
      }

      if (TextUtils.equals(Localize.getString(R.string.cal_TXT_YEAR), pageTitle) && hasSentimentCandidates()) {
        TrackEventManager.INSTANCE.dispatch(new EditcoverAltyearDisplayEvent());
      }
    }

    viewPager = rootView.findViewById(R.id.vp_captions);
    // The adapter is set before setupWithViewPager, so the TabLayout builds one tab per adapter
    // page before the loop below decorates them.
    pagerAdapter = new VpCaptionAdapter(viewModel, this);
    viewPager.setAdapter(pagerAdapter);

    tabLayout = rootView.findViewById(R.id.tab_captions);
    tabLayout.setupWithViewPager(viewPager);

    // Each tab gets a custom view with its title from tabTitles. The first tab starts with its
    // underline shown and a bold title, matching the initial current item 0.
    for (int i = 0; i < tabLayout.getTabCount(); i++) {
      TabLayout.Tab tab = tabLayout.getTabAt(i);
      View customView = inflater.inflate(R.layout.cal_tab_item_edit_caption, tab.view, false);
      tab.setCustomView(customView);
      TextView tabTitle = customView.findViewById(R.id.tv_tab_title);
      tabTitle.setText(tabTitles.get(i));

      if (i == 0) {
        View lineView = customView.findViewById(R.id.v_line);
        if (lineView != null) {
          lineView.setVisibility(View.VISIBLE);
          TextView tv = tab.getCustomView().findViewById(R.id.tv_tab_title);
          tv.setTypeface(null, Typeface.BOLD);
        }
      }
    }

    // On every tab switch the menu is hidden, then shown again only on the cover tab. The keyboard
    // is hidden 100 ms later on non-cover tabs, and the view model is told which slot is now being
    // edited.
    tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        final ArrayList<EditText> editTextsTmp = editTexts;
        if (captionMenuManager != null) {
          captionMenuManager.hideMenu(false, null);
          if (isCoverTab(tab.getPosition())) {
            captionMenuManager.showMenu(getActivity(), null, false, null);
          }
        }

        if (!isCoverTab(tab.getPosition())) {
          rootView.postDelayed(new KeyboardHideRunnable(CALEditCaptionFragment.this), 100);
        }

        if (isSpineTab(tab.getPosition())) {
          DeviceUtil.showSoftKeyboard(getContext(), null);
          viewModel.postCaption("spine_slot");
        } else if (isSentimentTab(tab.getPosition())) {
          viewModel.postCaption(page.findEditableGraphicSlot().slotName);
        } else if (isCoverTab(tab.getPosition())) {
          // On the cover tab the first caption's slot is posted and the keyboard is opened on its
          // editor, but only once editors exist.
          if (editTextsTmp != null && editTextsTmp.size() > 0) {
            viewModel.postCaption(captions.get(0).getSlot());
            View view = editTextsTmp.get(0);
            DeviceUtil.showSoftKeyboard(getContext(), view);
          }
        }

        // The tab is passed so the layout uses the newly selected position, even if the pager's
        // current item has not caught up yet.
        postLayoutUpdate(tab);
        View customView = tab.getCustomView();
        if (customView != null) {
          customView.findViewById(R.id.v_line).setVisibility(View.VISIBLE);
          TextView tv = customView.findViewById(R.id.tv_tab_title);
          tv.setTypeface(null, Typeface.BOLD);
        }
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {
        View customView = tab.getCustomView();
        if (customView != null) {
          customView.findViewById(R.id.v_line).setVisibility(View.GONE);
          TextView tv = customView.findViewById(R.id.tv_tab_title);
          tv.setTypeface(null, Typeface.NORMAL);
        }
      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {

      }
    });

    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });

    viewPager.addOnAdapterChangeListener(new ViewPager.OnAdapterChangeListener() {
      @Override
      public void onAdapterChanged(@NonNull ViewPager viewPager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
      }
    });

    // The pager has at most two pages, so a limit of 3 keeps every page and its editors alive
    // while switching tabs, and its measured height in pageHeights stays valid.
    viewPager.setOffscreenPageLimit(3);
    viewPager.setCurrentItem(selectedPosition);
    if (page != null && page.isRearCover()) {
      tabLayout.setVisibility(View.GONE);
    }

    // Runs 200 ms after view creation, and only when no slot was requested. If the fragment is
    // resumed and the cover tab has editors, the keyboard is toggled. Otherwise the runnable
    // reposts itself: attempts at 200, 400, 600 and 800 ms, then it stops.
    viewPager.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (!TextUtils.isEmpty(selectedSlotName)) {
          return;
        }

        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
          if (isCoverTab(selectedPosition)) {
            if (editTexts != null && editTexts.size() > 0) {
              DeviceUtil.toggleSoftKeyboard(getContext());
            }
          } else if (isSpineTab(selectedPosition)) {
          }
        } else {
          ++retryCount;
          if (viewPager != null && retryCount <= 3) { // retry at most 3 times, 200ms apart
            viewPager.postDelayed(this, 200);
          }
        }
      }
    }, 200);

    captionMenuContainer = rootView.findViewById(R.id.container_edit_caption_menu);
    keyboardContainer = rootView.findViewById(R.id.container_keyboard);

    if (viewModel != null) {
      viewModel.pageStatus.observe(getViewLifecycleOwner(), new Observer<CALPage>() {
        @Override
        public void onChanged(CALPage calPage) {
        }
      });
    }

    // Wrap content lets the root's height follow its content. The size observer then reports each
    // new height.
    ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    rootView.setLayoutParams(layoutParams);

    // The new height reaches rootHeight 200 ms after the size change, through setValue on the
    // view's handler.
    rootView.setSizeChangedObserver(new CALDeskRootView.RootSizeChangedObserver() {
      @Override
      public void onSizeChanged(int w, int h, int oldw, int oldh) {
        rootView.postDelayed(new Runnable() {
          @Override
          public void run() {
            rootHeight.setValue(h);
          }
        }, 200L);

        Log.d("test height", "onSizeChanged height = " + h + " time = " + System.currentTimeMillis());
      }
    });

    // Each new caption area height from the view model replaces the local value and triggers a
    // relayout.
    viewModel.captionAreaHeight.observe(getViewLifecycleOwner(), new Observer<Integer>() {
      @Override
      public void onChanged(Integer integer) {
        captionAreaHeight = integer;

        postLayoutUpdate(null);
      }
    });

    stopOnCreateViewTrace();

    return rootView;
  }

  @Override
  public void onPause() {
    super.onPause();
    if (getActivity() != null) {
      DeviceUtil.hideSoftKeyboard(getContext(), getActivity().getCurrentFocus());
    }

    if (rootView != null) {
      CALDeskRootView finalRootView = rootView;
      finalRootView.postDelayed(new Runnable() {
        @Override
        public void run() {
          if (keyboardHeightProvider != null) {
            keyboardHeightProvider.observer = null;
          }
        }
      }, 1000L);
    }
  }

  @Override
  public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
    menu.clear();
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public boolean onOptionsItemSelected(@NonNull MenuItem item) {
    if (item.getItemId() == R.string.cal_done_legal || item.getItemId() == android.R.id.home) {
      CALPage tmpPage = page;
      ArrayList<CALCaption> tmpCaptions = captions;
      ArrayList<EditText> tmpEditTexts = editTexts;

      CALCheckSlotResult result = CALEditCaptionHelper.isNeedCoverTitleUneditWarning(tmpCaptions, tmpEditTexts, tmpPage);
      boolean showTitleAlert = result.valid;
      String alertMessage = result.message;
      CALChangeDefaultTitleCallback changeDefaultTitleCallback = changeTitleCallback;
      if (showTitleAlert) {
        CALEditCaptionHelper.alertToChangeDefaultTitle(getContext(), false, alertMessage, this,
            changeDefaultTitleCallback);
        return true;
      }
      if (page != null && page.isOnlineBook() && page.isPageType()
          && CALEditCaptionHelper.isNeedPageTitleUneditWarning(captions, tmpEditTexts, page).valid) {
        CALEditCaptionHelper.alertToChangeDefaultTitle(getContext(), true, alertMessage, this,
            changeDefaultTitleCallback);
        return true;
      }
      if (CALEditCaptionHelper.isNeedSpineEmptyWarning(null)) {
        CALEditCaptionHelper.alertEmptySpine(getContext(), spineAlertCallback);
        return true;
      }
      CALPage dedicationPage = page;
      if (CALEditCaptionHelper.isNeedDefaultDedicationWarning(dedicationPage, captions, tmpEditTexts,
          dedicationPage.getDedicationSlot())) {
        CALEditCaptionHelper.alertToChangeDefaultDedication(getContext(), page.getDedicationSlot().slotName,
            dedicationAlertCallback);
        return true;
      }

      return CALEditCaptionHelper.onClickDone(page, captions, tmpEditTexts, getContext(), 0, 0,
          hasUnsavedChanges, this, true, null);
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Runs on the pager's queue. The menu container is dp2px(38) in portrait when collapsed and
   * dp2px(38) + dp2px(220) when expanded, but only on the cover tab with a menu manager; otherwise
   * its height is 0. The pager height is recomputed afterwards.
   */
  public final void postLayoutUpdate(TabLayout.Tab tab) {
    viewPager.post(new Runnable() {
      @Override
      public void run() {
        int currentPosition = viewPager.getCurrentItem();
        final int position = tab != null ? tab.getPosition() : currentPosition;
        LinearLayout.LayoutParams  layoutParams = (LinearLayout.LayoutParams) captionMenuContainer.getLayoutParams();
        layoutParams.topMargin = 0;
        if (captionMenuManager != null && isCoverTab(position)) {
          if (menuLayoutMode == 0) {
            layoutParams.height = menuBarHeight;
          } else {
            layoutParams.height = menuBarHeight + expandedMenuHeight;
          }
        } else {
          layoutParams.height = 0;
        }

        captionMenuContainer.setLayoutParams(layoutParams);
        updateViewPagerHeight(CALEditCaptionFragment.this);
      }
    });
  }

  /**
   * Example: a cover tab measured at 300 with a 100px collapsed bar and a 500px keyboard gives
   * 900. Sentiment tabs get no menu height but still add the keyboard height.
   */
  public final int getPageHeight(int position) {
    int height;
    if (isSentimentTab(position)) {
      height = captionAreaHeight - tabLayout.getHeight();
    } else {
      height = pagerAdapter.pageHeights.get(position, 0);
    }
    if (captionMenuManager != null && !isSentimentTab(position)) {
      if (menuLayoutMode == 0) {
        height = height + menuBarHeight;
      } else {
        height = height + menuBarHeight + expandedMenuHeight;
      }
    }
    height += keyboardHeight;
    return height;
  }

  /**
   * "spine_slot" (any case) selects the spine tab. A graphic slot selects the sentiment tab. A
   * caption slot selects the cover tab, then 50 ms later focuses the matching editor with the
   * cursor at the end, opens the keyboard and menu, and posts the slot. A name matching none of
   * these changes nothing.
   */
  public final void selectSlot(String slotName) {
    if ("spine_slot".equalsIgnoreCase(slotName)) {
      initialSelectionDone = true;
      int position = tabTitles.indexOfValue(Localize.getString(R.string.cal_TXT_SPINE));
      viewPager.setCurrentItem(position);
      viewModel.postCaption("spine_slot");
    } else if (page.findGraphicSlot(slotName) != null) {
      initialSelectionDone = true;
      // SparseArray.indexOfValue compares references, and pageTitle is the same object that
      // onCreateView stored in tabTitles.
      int position = tabTitles.indexOfValue(pageTitle);
      viewPager.setCurrentItem(position);
    } else if (page.findCaptionSlot(slotName) != null) {
      int position = tabTitles.indexOfValue(Localize.getString(R.string.cal_TXT_COVER));
      viewPager.setCurrentItem(position);
      viewPager.postDelayed(new Runnable() {
        @Override
        public void run() {
          ArrayList<EditText> tmpEditTexts = editTexts;
          ArrayList<CALCaption> tmpCaptions = captions;
          if (tmpCaptions == null) return;
          for (int i = 0; i < tmpCaptions.size(); i++) {
            if (tmpCaptions.get(i) != null) {
              String slot = tmpCaptions.get(i).getSlot();
              if (TextUtils.equals(slot, slotName) && tmpEditTexts != null
                  && tmpEditTexts.size() > i) {
                if (captionMenuManager != null) {
                  captionMenuManager.showMenu(getActivity(), null, false, null);
                }
                EditText et = tmpEditTexts.get(i);
                et.requestFocus();
                et.setSelection(et.getText().length());
                DeviceUtil.showSoftKeyboard(getContext(), et);
                viewModel.postCaption(slotName);
              }
            }
          }
          // In the caption case, the flag is set once this delayed pass runs, whether or not an
          // editor matched.
          initialSelectionDone = true;
        }
      }, 50L);
    }
  }

  @Override
  public void release() {

  }

  /**
   * Builds the cover and sentiment pages from the fragment's state. pageHeights records each
   * page's natural height when it is instantiated, and positions not yet instantiated read as 0.
   */
  public class VpCaptionAdapter extends PagerAdapter {
    public final SparseIntArray pageHeights = new SparseIntArray(3);
    public final CALEditCaptionViewModel viewModel;
    public final CALEditCaptionFragment fragment;

    public VpCaptionAdapter(CALEditCaptionViewModel viewModel, CALEditCaptionFragment fragment) {
      this.viewModel = viewModel;
      this.fragment = fragment;
    }

    /**
     * Must follow the same cases as the tabTitles setup in onCreateView: null page 0, rear cover
     * 1, captions and sentiments 2, neither 0, exactly one of them 1.
     */
    @Override
    public int getCount() {
      CALPage tmpPage = page;
      if (tmpPage == null) {
        return 0;
      }

      if (tmpPage.isRearCover()) {
        return 1;
      } else if ((hasSentimentCandidates() && hasCaptions())){
        return 2;
      } else if (!hasSentimentCandidates() && !hasCaptions()) {
        return 0;
      } else {
        return 1;
      }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
      return tabTitles.get(position, "");
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
      LayoutInflater inflater = LayoutInflater.from(container.getContext());
      // createCaptionPage changes this shared object to WRAP_CONTENT before addView. Only the
      // sentiment page keeps the fixed caption-area height.
      ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          this.fragment.captionAreaHeight - this.fragment.tabLayout.getHeight());
      View view = null;
      if (page.isRearCover()) {
        view = createCaptionPage((ViewPager) container, inflater, layoutParams);
      } else if ((hasSentimentCandidates() && hasCaptions())) {
        if (position == 0) {
          view = createCaptionPage((ViewPager) container, inflater, layoutParams);
        } else if (position == 1) {
          view = createSentimentPage((ViewPager) container);
        }
      } else if (!hasSentimentCandidates() && hasCaptions()) {
        if (position == 0) {
          view = createCaptionPage((ViewPager) container, inflater, layoutParams);
        }
      } else if (hasSentimentCandidates() && !hasCaptions()) {
        if (position == 0) {
          view = createSentimentPage((ViewPager) container);
        }
      }

      view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
          View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
      pageHeights.put(position, view.getMeasuredHeight());

      container.addView(view, layoutParams);

      return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
      container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
      if (view != null) {
        return view.equals(o);
      } else {
        return false;
      }
    }

    /**
     * editedCaptions is cleared and colorSpans is resized to one row per caption before
     * addEditText fills both, along with editTexts and textStates, and adds the editors to the
     * inflated layout.
     */
    public final View createCaptionPage(ViewPager viewPager, LayoutInflater inflater,
                                   ViewGroup.LayoutParams layoutParams) {
      final CALEditCaptionFragment fragment = CALEditCaptionFragment.this;
      layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      View layout = inflater.inflate(R.layout.cal_container_captions, viewPager, false);
      fragment.editedCaptions.clear();
      fragment.colorSpans = (CALMyForegroundSpan[][]) Array.newInstance(CALMyForegroundSpan.class,
          fragment.captions.size(), 2);
      CALEditCaptionHelper.addEditText(fragment.editedCaptions, fragment.captions, fragment.page,
          (ViewGroup) layout, fragment.editTexts, (BaseActivity) fragment.getActivity(), fragment.colorSpans, fragment,
          fragment.changeTitleCallback, fragment.textStates, fragment.pageSize.getWidth(), fragment.pageSize.getHeight(),
          true);

      return layout;
    }

    /**
     * A click marks the page dirty, makes the clicked candidate's key the page's selection, posts
     * a null errorEvent, and rebinds every row so the bold selected style moves to the new choice.
     */
    public final View createSentimentPage(ViewPager viewPager) {
      View layout = LayoutInflater.from(viewPager.getContext()).inflate(R.layout.cal_container_sentiment,
          viewPager, false);

      RecyclerView rv = layout.findViewById(R.id.rv_sentiment);
      rv.setLayoutManager(new LinearLayoutManager(viewPager.getContext(), RecyclerView.VERTICAL, false));
      CALEditCaptionFragment fragment = CALEditCaptionFragment.this;
      SentimentAdapter adapter = new SentimentAdapter(page, fragment.candidates);
      rv.setAdapter(adapter);
      ItemClickSupport.addTo(rv).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
        @Override
        public void onItemClicked(RecyclerView recyclerView, int position, View v) {
          fragment.hasUnsavedChanges = true;
          fragment.page.setCandidateSelection(fragment.candidates.get(position).key);
          viewModel.errorEvent.setValue(null);

          adapter.notifyDataSetChanged();
        }
      });

      return layout;
    }
  }

  /**
   * Shows each candidate by its label. The row whose key equals the page's candidate selection is
   * drawn selected and bold.
   */
  public static class SentimentAdapter extends RecyclerView.Adapter<SentimentViewHolder> {
    public final CALPage page;
    public final ArrayList beans;

    public SentimentAdapter(CALPage page, ArrayList sentiments) {
      this.page = page;
      beans = sentiments;
    }

    @Override
    public int getItemCount() {
      return beans == null ? 0 : beans.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SentimentViewHolder holder, int position) {
      SentimentViewHolder viewHolder = holder;
      CALGraphicSlot.SentimentBean bean = (CALGraphicSlot.SentimentBean) beans.get(position);
      CALPage tmpPage = this.page;
      CALLayoutTemplate template = tmpPage.getTemplate();
      if (template != null) {
        CALPage.LayoutMode layoutMode = tmpPage.layoutMode;
        String key = bean.key;
        // falls back to the key when no slot provides a label for it
        String sentimentLabel = key;
        if (TextUtils.isEmpty(key)) {
          sentimentLabel = null;
        } else {
          ArrayList slots = template.getGraphicSlots(layoutMode);
          if (slots != null) {
            Iterator iterator = slots.iterator();
            // Graphic slots without sentiments are skipped. The loop stops at the first slot that
            // knows the key, or at the end of the list, in which case the label stays as the key.
            while (true) {
              CALGraphicSlot slot = null;
              if (iterator.hasNext()) {
                CALGraphicSlot tmpSlot = (CALGraphicSlot) iterator.next();
                if (tmpSlot.hasSentiments()) {
                  slot = tmpSlot;
                }

                if (slot != null) {
                  CALGraphicSlot.SentimentBean sentiment = slot.getSentiment(key);
                  if (sentiment != null) {
                    sentimentLabel = sentiment.name;
                    break;
                  }
                }
              } else {
                break;
              }
            }
          }
        }

        viewHolder.label.setText(sentimentLabel);
      } else {
        // Without a template no label is resolved, so the row text is cleared.
        viewHolder.label.setText(null);
      }

      if (TextUtils.equals(bean.key, tmpPage.getCandidateSelection())) {
        holder.label.setSelected(true);
        holder.label.setTypeface(null, Typeface.BOLD);
        holder.itemView.setSelected(true);
      } else {
        holder.label.setSelected(false);
        holder.itemView.setSelected(false);
        holder.label.setTypeface(null, Typeface.NORMAL);
      }
    }

    @NonNull
    @Override
    public SentimentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.cal_rv_item_sentiment,
          parent, false);
      SentimentViewHolder viewHolder = new SentimentViewHolder(layout);
      viewHolder.label = layout.findViewById(R.id.tv_sentiment);

      return viewHolder;
    }
  }

  public static class SentimentViewHolder extends RecyclerView.ViewHolder {

    public TextView label;
    public SentimentViewHolder(@NonNull View itemView) {
      super(itemView);
    }
  }

  /**
   * Builds a new menu manager on every call, after hiding the old one. Size is disabled for theme
   * templates. Font and color are disabled when the selected slot is locked. The colors come from
   * the selected slot, or from a null slot name when none is selected.
   */
  public final void updateCaptionMenu() {
    updateMenuSizes();

    if (captionMenuManager != null) {
      captionMenuManager.hideMenu(false, null);
    }

    CALCaptionMenuInfo initMenuInfo = new CALCaptionMenuInfo();

    if (page.isThemeTemplate()) {
      initMenuInfo.sizeStatus.enabled = false;
    } else {
      initMenuInfo.sizeStatus.enabled = true;
    }

    // With a theme, its font names are matched in order against each font's name, display name or
    // family, ignoring case. Unmatched and embedded fonts are dropped; for example, two theme
    // names where only the first matches a non-embedded font give a one-font list.
    if (CALPhotoBookManager.getInstance().currentBook.themeItem != null) {
      CALFontManagerForPage fontMgr = CALFontManagerForPage.getInstance();
      ThemeListItem theme = CALPhotoBookManager.getInstance().currentBook.themeItem;
      ArrayList<WDFont> themeFonts = new ArrayList<>();
      List<String> fontNames = theme != null ? theme.getFontList() : new ArrayList<>();
      if (fontNames != null && !fontNames.isEmpty()) {
        for (String fontName : fontNames) {
          WDFont matchedFont = null;
          for (WDFont font : (List<WDFont>) fontMgr.getFonts()) {
            if (font.fontName.equalsIgnoreCase(fontName) || font.displayName.equalsIgnoreCase(fontName)
                || font.fontFamily.equalsIgnoreCase(fontName)) {
              matchedFont = font;
              break;
            }
          }
          if (matchedFont != null && !matchedFont.embedded) {
            themeFonts.add(matchedFont);
          }
        }
      }
      initMenuInfo.fonts = themeFonts;
    } else {
      // Without a theme, every non-embedded font is offered, in the font manager's order.
      CALFontManagerForPage fontMgr = CALFontManagerForPage.getInstance();
      ArrayList<WDFont> nonEmbeddedFonts = new ArrayList<>();
      for (WDFont font : (List<WDFont>) fontMgr.getFonts()) {
        if (font.embedded) {
          continue;
        }
        nonEmbeddedFonts.add(font);
      }
      initMenuInfo.fonts = nonEmbeddedFonts;
    }

    initMenuInfo.fontStatus.enabled = selectedSlot == null || !selectedSlot.locked ? true : false;
    initMenuInfo.colorStatus.enabled = selectedSlot == null || !selectedSlot.locked ? true : false;

    captionMenuManager = new CALCaptionMenuManager(getActivity(),
            page.getCaptionColors(selectedSlot != null ? selectedSlot.slotName : null),
            new CaptionMenuListener(),
            initMenuInfo);
    // The menu reports its collapsed or expanded mode here, and the container and pager are
    // resized to match.
    captionMenuManager.setLayoutChangedListener(new CALCaptionMenuManager.OnLayoutChangedListener() {
      @Override
      public void onLayoutChanged(int layoutMode) {
        menuLayoutMode = layoutMode;
        postLayoutUpdate(null);
      }
    });
  }

  /**
   * Getters read captions at selectedCaptionIndex. An index or lookup failure is
   * logged and falls back to SMALL, "#000000" or CERTER. Every setter marks the page dirty and
   * fires saveEvent.
   */
  public class CaptionMenuListener implements ICALCaptionUpdated {
    @Override
    public CALCaption.Size getSize() {
      try {
        return captions.get(selectedCaptionIndex).getSize();
      } catch (Exception e) {
        LoggerUtil.logException("exception:", e);
        return CALCaption.Size.SMALL;
      }
    }

    @Override
    public void setSize(CALCaption.Size size) {
      CALEditCaptionHelper.changeTextSize(editTexts.get(selectedCaptionIndex), size, page,
          captions.get(selectedCaptionIndex), textStates, 0, 0);
      hasUnsavedChanges = true;
      viewModel.saveEvent.setValue(null);
    }

    @Override
    public WDFont getFont() {
      // Unlike the other getters, this one has no fallback.
      return captions.get(selectedCaptionIndex).getFont();
    }

    @Override
    public void setFonts(WDFont baseFont, WDFont captionFont) {
      EditText editText = editTexts.get(selectedCaptionIndex);
      CALEditCaptionHelper.changeTextFont(getContext(), editText, captionFont, baseFont, page,
          captions.get(selectedCaptionIndex), captionMenuManager, textStates, 0, 0, CALEditCaptionFragment.this);
      hasUnsavedChanges = true;
      viewModel.saveEvent.setValue(null);

      // After the font change, the pager height is applied again from the current pageHeights,
      // menu and keyboard values.
      updateViewPagerHeight(CALEditCaptionFragment.this);
    }

    @Override
    public String getText2() {
      try {
        return captions.get(selectedCaptionIndex).getColor();
      } catch (Exception e) {
        LoggerUtil.logException("exception:", e);
        return "#000000";
      }
    }

    @Override
    public void setText2(String color) {
      EditText editText = editTexts.get(selectedCaptionIndex);
      // colorSpans and the index are passed so the helper can update that caption's row of spans.
      CALEditCaptionHelper.changeTextColor(page, editText,
          captions.get(selectedCaptionIndex), color, colorSpans, selectedCaptionIndex);
      hasUnsavedChanges = true;
      viewModel.saveEvent.setValue(null);
    }

    @Override
    public CALCaption.Algin getAlign() {
      try {
        return captions.get(selectedCaptionIndex).getAlign();
      } catch (Exception e) {
        LoggerUtil.logException("exception:", e);
        return CALCaption.Algin.CERTER;
      }
    }

    @Override
    public void setAlign(CALCaption.Algin align) {
      CALEditCaptionHelper.changeTextAlign(page, captions.get(selectedCaptionIndex),
          editTexts.get(selectedCaptionIndex), align);
      hasUnsavedChanges = true;
      viewModel.saveEvent.setValue(null);
    }

    @Override
    public void refresh() {
      DeviceUtil.hideSoftKeyboard(getContext(), getView());
    }

    @Override
    public void dismissEditor() {
      if (getActivity() != null) {
        DeviceUtil.showSoftKeyboard(getActivity(), getActivity().getCurrentFocus());
      }
    }
  }

  @Override
  public void onKeyboardHeightChanged(int i) {
    keyboardHeight = i;

    keyboardHeightLiveData.setValue(i);
    ViewGroup.LayoutParams  layoutParams = keyboardContainer.getLayoutParams();
    layoutParams.height = i;
    keyboardContainer.setLayoutParams(layoutParams);
    Log.d("test height", "onKeyboardHeightChanged height = " + i + " time = " + System.currentTimeMillis());

    postLayoutUpdate(null);
  }

  @Override
  public void onCaptionUpdated(@NonNull CALCaption caption, @NonNull CALValidText text) {

    try {
      // store the validated text on the caption
      caption.setText(text.text);
      caption.captionJson.put("refercontent", text.text);
    } catch (JSONException e) {
      LoggerUtil.logException("exception:", e);
    }

    viewModel.saveEvent.setValue(caption.getSlot());
  }

  @Override
  public void onSlotChanged(int selected, @Nullable CALCaptionSlot slot) {
    selectedCaptionIndex = selected;
    selectedSlot = slot;

    viewModel.rootHeight.setValue(0);

    if (captions != null && captions.size() > selected) {
      if (isCoverTab(viewPager.getCurrentItem())
          && (initialSelectionDone || TextUtils.isEmpty(selectedSlotName))) {
        viewModel.postCaption(captions.get(selected).getSlot());
      }

    }
  }

  @Override
  public void onTextChanged(String slot) {
    selectSlot(slot);
  }

  @Override
  public void onEditDone() {
    if (getActivity() != null) {
      DeviceUtil.hideSoftKeyboard(getActivity(), getActivity().getCurrentFocus());
      viewModel.dismissEvent.setValue(null);
    }
  }

  @Override
  public void onCaptionMenuRequested() {
    if (!(viewPager == null || !isCoverTab(viewPager.getCurrentItem()) || page.isRearCover())) {
      if (getActivity() != null) {
        updateCaptionMenu();
        captionMenuManager.showMenu(getActivity(), null, false, new WDMenuViewAnimateController.WDMenuViewAnimateListener() {
          @Override
          public void onAnimationFinished() {

          }
        });
      }
    }
  }

  @Override
  public void onCaptionUndo() {
    // Undo counts as an unsaved change, so back will offer the save dialog.
    hasUnsavedChanges = true;
  }

  @Override
  public void setEditingEnabled(boolean enabled) {
    if (viewModel != null) {
      viewModel.finishEvent.setValue(null);
    }
  }

  @Override
  public boolean onBackPressed() {
    if (hasUnsavedChanges) {
      AlertDialog alertDialog = (new AlertDialog.Builder(getContext())).create();
      alertDialog.setTitle(Localize.getString(R.string.cal_DLG_TITLE_UNSAVED_CHANGES));
      alertDialog.setMessage(Localize.getString(R.string.cal_DLG_TXT_ALERTTOSAVE));

      // Save button.
      alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
          Localize.getString(R.string.cal_BTN_SAVE),
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              CALEditCaptionFragment fragment = CALEditCaptionFragment.this;
              CALPage tmpPage = fragment.page;
              ArrayList<CALCaption> tmpCaptions = fragment.captions;
              ArrayList<EditText> tmpEditTexts = fragment.editTexts;

              CALChangeDefaultTitleCallback tmpCallback = changeTitleCallback;
              // This save path runs the title and spine checks but not the dedication check. The
              // dialog is cancelled only after onClickDone.
              CALCheckSlotResult titleResult = CALEditCaptionHelper.isNeedCoverTitleUneditWarning(tmpCaptions, tmpEditTexts, tmpPage);
              boolean isTitleWarning = titleResult.valid;
              String message = titleResult.message;
              if (isTitleWarning) {
                CALEditCaptionHelper.alertToChangeDefaultTitle(getContext(), false, message, CALEditCaptionFragment.this, tmpCallback);
                return;
              }
              if (page != null && page.isOnlineBook() && page.isPageType()
                  && CALEditCaptionHelper.isNeedPageTitleUneditWarning(captions, tmpEditTexts, page).valid) {
                CALEditCaptionHelper.alertToChangeDefaultTitle(getContext(), true, message, CALEditCaptionFragment.this, tmpCallback);
                return;
              }
              if (CALEditCaptionHelper.isNeedSpineEmptyWarning(null)) {
                CALEditCaptionHelper.alertEmptySpine(getContext(), spineAlertCallback);
                return;
              }

              CALEditCaptionHelper.onClickDone(page, captions, tmpEditTexts, getContext(), 0, 0,
                  hasUnsavedChanges, CALEditCaptionFragment.this, true, null);
              dialog.cancel();
            }
          });
      // Don't save button.
      alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
          Localize.getString(R.string.cal_BTN_DONOT_SAVE),
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              Intent intent = new Intent();
              //restore caption
              for (int i = 0; i < page.getCaptionsSorted().size(); i++) {
                CALCaption caption = page.getCaptionsSorted().get(i);

                try {
                  if (caption.getText().equalsIgnoreCase(page.getTemplate().getDefaultCaptionText(caption.getSlot(), page.layoutMode))) {
                    // mark it as an empty caption
                    intent.putExtra("noCaption", true);
                  }
                } catch (NullPointerException npe) {
                  // mark it as an empty caption
                  intent.putExtra("noCaption", true);
                }

                CALCaption editedCaption = (CALCaption) editedCaptions.get(caption.getSlot());
                if (editedCaption != null) {

                  try {
                    // The editor is reset first, and the caption's text is then read back from the
                    // CALValidText in the editor's tag. The font, size, color and align values
                    // come from the stored caption.
                    EditText editText = editTexts.get(indexOfCaptionSlot(caption.getSlot()));
                    editText.setText(editedCaption.getText());
                    CALValidText validText = (CALValidText) editText.getTag();
                    caption.setText(validText.text);
                    caption.captionJson.put("refercontent", validText.text);
                    caption.setFont(editedCaption.getFont());
                    caption.setSize(editedCaption.getSize());
                    caption.setColor(editedCaption.getColor());
                    caption.setAlign(editedCaption.getAlign());
                  } catch (JSONException e) {
                    LoggerUtil.logException("exception:", e);
                  }
                }
              }

              // Restores the sentiment choice from onCreate, then writes the page's edit info back
              // to the book and signals a save.
              page.setCandidateSelection(pageId);
              viewModel.errorEvent.setValue(null);
              CALEditCaptionHelper.saveEditInfoToBook(page, 0);
              viewModel.saveEvent.setValue(null);

              // restore the spine from the copy taken in onCreate
              CALPhotoBook book = CALPhotoBookManager.getInstance().currentBook;
              CALCoverSpine coverSpine = editCoverSpine;
              if (book.coverSpine != null) {
                book.coverSpine.copyFrom(coverSpine);
              }

              // After the spine is restored, the book is saved, then the refresh and finish events
              // tell observers to redraw and close.
              CALPhotoBookManager.getInstance().currentBook.saveBook();
              viewModel.refreshEvent.setValue(null);
              viewModel.finishEvent.setValue(null);
            }
          });
      alertDialog.show();
      return true;
    } else {
      ArrayList<CALCaption> tmpCaptions = captions;
      CALPage tmpPage = page;
      ArrayList<EditText> tmpEditTexts = editTexts;

      CALCheckSlotResult titleResult = CALEditCaptionHelper.isNeedCoverTitleUneditWarning(tmpCaptions, tmpEditTexts, tmpPage);
      boolean isTitleWarning = titleResult.valid;
      String message = titleResult.message;
      CALChangeDefaultTitleCallback tmpCallback = changeTitleCallback;
      if (isTitleWarning) {
        CALEditCaptionHelper.alertToChangeDefaultTitle(getContext(), false, message, CALEditCaptionFragment.this, tmpCallback);
        return true;
      }
      if (page != null && page.isOnlineBook() && page.isPageType()
          && CALEditCaptionHelper.isNeedPageTitleUneditWarning(captions, tmpEditTexts, page).valid) {
        CALEditCaptionHelper.alertToChangeDefaultTitle(getContext(), true, message, CALEditCaptionFragment.this, tmpCallback);
        return true;
      }
      if (CALEditCaptionHelper.isNeedSpineEmptyWarning(null)) {
        CALEditCaptionHelper.alertEmptySpine(getContext(), spineAlertCallback);
        return true;
      }
      CALPage dedicationPage = page;
      // Dedication warnings apply only on this path and in the Done menu item, not in the dialog's
      // save button.
      if (CALEditCaptionHelper.isNeedDefaultDedicationWarning(dedicationPage, captions, tmpEditTexts, dedicationPage.getDedicationSlot())) {
        CALEditCaptionHelper.alertToChangeDefaultDedication(getContext(),
            page.getDedicationSlot().slotName, dedicationAlertCallback);
        return true;
      }

      CALEditCaptionHelper.onClickDone(page, captions, tmpEditTexts, getContext(), 0, 0,
          hasUnsavedChanges, CALEditCaptionFragment.this, true, null);
      return true;
    }
  }
}
