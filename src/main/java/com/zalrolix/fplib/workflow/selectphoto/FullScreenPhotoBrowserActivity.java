/*
 * Shows a list of photo strings in a full-screen swipe pager and lets the user toggle selection of
 * the photo on screen from a single action-bar item. Before launch, setSelectStatusManager stores
 * a static manager and the list it supplies; in review mode the list comes from the launching
 * extras instead. onCreate reads the extras and builds the pager, and the page listener keeps
 * _currentpos current. The menu methods read and change selection through the manager while
 * keeping the _currentSelects counter, which updateTitleText turns into the title. onDestroy
 * clears the manager, so it has to be set again before each launch.
 */
package com.zalrolix.fplib.workflow.selectphoto;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.APP_NAME;
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.FBYActivity;
import com.zalrolix.fplib.FPLib;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class FullScreenPhotoBrowserActivity extends FBYActivity {
    private static final String TAG = "FullScreenPhotoBrowserActivity";

    /**
     * Set to true whenever back is pressed here. Nothing in this class resets it, so readers see
     * the value from the last exit.
     */
    public static boolean isFullScreenBack = false;
    /**
     * Static, so it is shared by every instance and outlives the activity until onDestroy nulls
     * it. Every selection path is skipped while it is null.
     */
    private static ISelectStatusUpdate _selectMangaer;
    private AlbumViewPager _pagerPreview;
    private AlbumViewPager.ViewPagerAdapter _pagerAdapter;
    private MenuItem _mi;
    private ImageView _selector;
    private int _currentpos = 0;
    /**
     * Static list the pager pages through and that selection calls index with _currentpos. It is
     * replaced by setSelectStatusManager, or by the launching extras in review mode.
     */
    private static ArrayList<String> _imageUrls = new ArrayList<>();
    private boolean isLocalPhotoPreview = false;
    public static int _startpos = 0;    //position the browser was opened at
    public static int _offsetpos = 0;   //current position compare with the start position
    /**
     * Local running count seeded from the "SelectedItems" extra. It is changed here on each toggle
     * rather than re-read from the manager, and a deselect never takes it below zero.
     */
    private int _currentSelects = 0;
    private boolean singleMode = false;
    /**
     * Chooses which manager query decides the checked state: isCurrentPageSelected when true,
     * isItemSelected when false.
     */
    private boolean forceEnableSelectMode = true;
    private boolean isFromHalfScreenSelectPhoto = false;
    private boolean isFromSingleModeSelectPhoto = false;
    private boolean isFromReviewPhotos = false;
    private SelectPhotoPicker.PickerMode pickerMode = SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO;
    /**
     * -1 means no theme override was passed.
     */
    private int themeId = -1;

    @Override
    public void onBackPressedV2() {
        // The flag is raised before delegating, so it is already true while the parent's back
        // handling runs.
        isFullScreenBack = true;
        super.onBackPressedV2();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        try {
            // The adapter is told to rebind its pages after a configuration change. Any exception
            // is logged and swallowed so the activity keeps running.
            super.onConfigurationChanged(newConfig);
            if (_pagerAdapter != null) {
                _pagerAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception", e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        startOnCreateTrace(savedInstanceState);

        super.onCreate(savedInstanceState);
        Intent intent =getIntent();
        Bundle b = intent.getExtras();
        // The mode arrives as an int and goes through PickerMode.valueOf(int). When the extra is
        // missing, the default is MODE_SELECTPHOTO's ordinal.
        pickerMode = SelectPhotoPicker.PickerMode.valueOf(intent.getIntExtra("mode", SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO.ordinal()));
        if (b != null) {
            isFromHalfScreenSelectPhoto = b.getBoolean("isFromHalfScreenSelectPhoto", false);
            isFromSingleModeSelectPhoto = b.getBoolean("isFromSingleModeSelectPhoto", false);
            // This defaults to true when extras exist but lack the key. With no extras at all, the
            // field keeps its false initial value.
            singleMode = b.getBoolean("singlemode", true);
            forceEnableSelectMode = b.getBoolean("forceEnableSelectMode", true);
            isFromReviewPhotos = b.getBoolean("isFromReviewPhotos", false);
            // Only review mode replaces the static list from the extras. Otherwise the list
            // installed by setSelectStatusManager is kept.
            if (isFromReviewPhotos) {
                _imageUrls = b.getStringArrayList("ImageUrlList");
            }
            _currentpos = b.getInt("CurrentPosition");
            isLocalPhotoPreview = b.getBoolean("IsLocalPhotoPreview");
            // The start position and offset are static, so they are reset on every creation to
            // avoid carrying values over from an earlier launch.
            _startpos = _currentpos;
            _offsetpos = 0;
            _currentSelects = b.getInt("SelectedItems");
            SelectPhotoParams selectPhotoParams = (SelectPhotoParams) b.getSerializable("selectPhotoParams");
            // Portrait is locked only for one APP_NAME value and only when the params mark the
            // launch as fromMyDeals.
            if (AppInfo.getAppName() == APP_NAME.PhotoBooks && selectPhotoParams != null && selectPhotoParams.fromMyDeals) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

        }
        // The theme is applied here, before _initUI calls setContentView, so the layout inflates
        // with it.
        themeId = intent.getIntExtra("otherStyle", -1);
        if (themeId != -1) {
            setTheme(themeId);
        }
        _initUI();
        // A lifecycle-bound receiver finishes this screen when the ACTION_DISMISS_SELECT_PHOTO
        // event is posted.
        LocalEventManager.INSTANCE.registerReceiverWithLifecycle(this, Lifecycle.State.CREATED, dismissReceiver);
        stopOnCreateTrace();
    }

    private void _initUI() {
        // The action bar's up arrow is routed to back handling in onOptionsItemSelected.
        this.setContentView(R.layout.fplib_activity_fullscreenbrowser);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
        _initImagePagerView();
        this.updateTitleText(_currentSelects);
    }


    private void _initImagePagerView() {
        _pagerPreview = findViewById(R.id.pager);
        if (_pagerPreview != null) {
            // The adapter is an inner class of the pager and is built over the current static
            // list. The list must therefore be set before onCreate.
            _pagerAdapter = _pagerPreview.new ViewPagerAdapter(_imageUrls);
            _pagerAdapter.mIsLocalPhotoPreview = isLocalPhotoPreview;
            _pagerPreview.setAdapter(_pagerAdapter);
            // Opens on the position passed in the extras.
            _pagerPreview.setCurrentItem(_currentpos);
            _pagerPreview.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // onPageScrolled fires repeatedly during a drag, and position is the leftmost
                    // visible page, so work is done only when that page changes.
                    if (getCurrentPos(FullScreenPhotoBrowserActivity.this) != position) {
                        int listsize = getImageUrlList().size();
                        // Clamped to the last index, e.g. 5 items and position = 5 gives 4.
                        FullScreenPhotoBrowserActivity.setCurrentPos(FullScreenPhotoBrowserActivity.this, (position >= listsize ? (listsize - 1) : position));
                        updateTitleText(getCurrentSelects(FullScreenPhotoBrowserActivity.this));
                        supportInvalidateOptionsMenu();
                        Log.d("FullScreenPreviewActivity", "onPageScrolled: current position = " + getCurrentPos(FullScreenPhotoBrowserActivity.this));
                    }
                    // Zero pixel offset means the pager has settled on a page. The offset is then
                    // recomputed, e.g. start 3 and settle on 5 gives _offsetpos 2.
                    if (positionOffsetPixels == 0) {
                        _offsetpos = getCurrentPos(FullScreenPhotoBrowserActivity.this) - _startpos;
                    }
                }

                @Override
                public void onPageSelected(int i) {

                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }

            });
        }

        _selector = findViewById(R.id.selecter);
    }

    /**
     * Finishes this activity when the dismiss event is received. The bundle is ignored.
     */
    private final LocalEventManager.EventReceiver dismissReceiver = new LocalEventManager.EventReceiver("ACTION_DISMISS_SELECT_PHOTO") {
        @Override
        public void onReceive(@Nullable Bundle bundle) {
            finish();
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Review mode shows no selection item.
        if (isFromReviewPhotos) return super.onCreateOptionsMenu(menu);

        // The item id is the TXT_SELECT string resource id, which onOptionsItemSelected matches.
        // supportInvalidateOptionsMenu on each page change rebuilds the item so its icon and title
        // follow the photo now shown.
        _mi = menu.add(1, R.string.TXT_SELECT, Menu.NONE, R.string.TXT_SELECT);
        if (_mi != null) {
            _mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            if (_selectMangaer != null) {
                if (forceEnableSelectMode) {
                    if (_selectMangaer.isCurrentPageSelected(_imageUrls.get(_currentpos))) {
                        _mi.setIcon(R.drawable.ic_actionbar_checked_55x55);
                        _mi.setTitle(getResources().getString(R.string.TXT_DESELECT));
                    } else {
                        _mi.setIcon(R.drawable.ic_actionbar_unchecked_55x55);
                        _mi.setTitle(getResources().getString(R.string.TXT_SELECT));
                    }
                } else {
                    if (_selectMangaer.isItemSelected(_imageUrls.get(_currentpos))) {
                        _mi.setIcon(R.drawable.ic_actionbar_checked_55x55);
                        _mi.setTitle(getResources().getString(R.string.TXT_DESELECT));
                    } else {
                        _mi.setIcon(R.drawable.ic_actionbar_unchecked_55x55);
                        _mi.setTitle(getResources().getString(R.string.TXT_SELECT));
                    }
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Title precedence: a non-empty getSelectPhotoTitle from the internal updater wins. Next,
     * review mode shows position and total, e.g. _currentpos 2 of 7 items gives 3 and 7. Then
     * half-screen, single-mode or add-pages launches show a fixed text. Otherwise the title is an
     * app-specific one or is based on the count. The count argument is only checked in the review
     * branch; every other branch reads _currentSelects.
     */
    public void updateTitleText(int count) {
        if (SelectPhotoPicker.getInternalSelectPhotoUpdater() != null) {
            String title = SelectPhotoPicker.getInternalSelectPhotoUpdater().getSelectPhotoTitle(pickerMode, _currentSelects);
            if (!TextUtils.isEmpty(title)) {
                this.setTitle(title);
                return;
            }
        }
        String GetSelectTitle = "";
        if (isFromReviewPhotos) {
            if (count >= 0) {
                GetSelectTitle = String.format(getResources().getString(R.string.TXT_SELECT_SIZE_NUMBER), _currentpos + 1, _imageUrls.size());
            }
        } else if (isFromHalfScreenSelectPhoto ||
                isFromSingleModeSelectPhoto ||
                pickerMode == SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO_ADDPAGES) {
            GetSelectTitle = getResources().getString(R.string.TXT_SELECT_PHOTO);
        } else {
            // Only three APP_NAME values ask the updater for a full-screen title. An empty or null
            // answer falls through to the count-based texts.
            if ((AppInfo.getAppName() == APP_NAME.PhotoTitles || AppInfo.getAppName() == APP_NAME.EasyTitle || AppInfo.getAppName() == APP_NAME.CalendarApp)
                    && SelectPhotoPicker.getInternalSelectPhotoUpdater() != null) {
                GetSelectTitle = SelectPhotoPicker.getInternalSelectPhotoUpdater().getFullScreenSelectPhotoTitle(this, pickerMode, _currentSelects);
            }
            if (TextUtils.isEmpty(GetSelectTitle)) {
                // Count-based fallback: exactly 1, more than 1, or zero and below each has its own
                // string.
                if (_currentSelects == 1) {
                    GetSelectTitle = String.format(getResources().getString(R.string.TXT_SELECT_ONEPHOTO_TITLE), _currentSelects);
                } else if (_currentSelects >1) {
                    GetSelectTitle = String.format(getResources().getString(R.string.TXT_SELECT_COUNT_TITLE), _currentSelects);
                } else {
                    GetSelectTitle = getResources().getString(R.string.TXT_SELECT_PHOTOS_TITLE);
                }
            }
        }

        this.setTitle(GetSelectTitle);
    }


    /**
     * Static accessors take the instance explicitly so the anonymous page listener can reach the
     * fields.
     */
    public static void setCurrentPos(FullScreenPhotoBrowserActivity mycontext, int pos) {
        mycontext._currentpos = pos;
    }

    public static int getCurrentSelects(FullScreenPhotoBrowserActivity mycontext) {
        return mycontext._currentSelects;

    }

    public static int getCurrentPos(FullScreenPhotoBrowserActivity mycontext) {
        return mycontext._currentpos;
    }


    public static ArrayList getImageUrlList() {
        return _imageUrls;
    }

    /**
     * Installing a manager also replaces the static list with its getImageUrls result. Passing
     * null clears the manager but keeps the old list.
     */
    public static void setSelectStatusManager(ISelectStatusUpdate val) {
        _selectMangaer = val;
        if (_selectMangaer != null)
            _imageUrls = _selectMangaer.getImageUrls();
    }


    /**
     * Handles the up arrow and the select/deselect item. Every id is reported as consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            this.onBackPressedV2();
            return true;
        }
        //let's select current item
        if (id == R.string.TXT_SELECT) {
            if (_selectMangaer != null) {
                if (forceEnableSelectMode) {
                    // Deselect path: the manager drops the item, the icon returns to unchecked,
                    // and the counter drops by one with a floor of zero.
                    if (_selectMangaer.isCurrentPageSelected(_imageUrls.get(_currentpos))) {
                        //let's unselect current item
                        _selectMangaer.deSelectItem(_imageUrls.get(_currentpos));
                        _mi.setIcon(R.drawable.ic_actionbar_unchecked_55x55);
                        _mi.setTitle(getResources().getString(R.string.TXT_SELECT));
                        if (_currentSelects > 0) {
                            _currentSelects--;
                        }
                    } else {
                        // The manager's answer decides the flow: ASK_CONFIRM_SELECT shows a
                        // dialog, APPLY_ALL shows a dialog and returns, and any answer whose
                        // isSelectable is true marks the item selected here.
                        SelectPhotoPicker.PhotoWillSelectReturnType returnType = _selectMangaer.selectItem(_imageUrls.get(_currentpos), this);
                        if (returnType == SelectPhotoPicker.PhotoWillSelectReturnType.ASK_CONFIRM_SELECT) {
                            // "Yes" runs the answer's okListener, then re-runs this handler with
                            // the same item to retry. "No" closes the dialog, and unless
                            // noClickToNext is set, finishes and calls the manager's onFinished.
                            // Execution still continues to the isSelectable check below while the
                            // dialog is pending.
                            showConfirmDialog(returnType, this, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    if (returnType.okListener != null) {
                                        returnType.okListener.onClick(dialogInterface, i);
                                    }
                                    onOptionsItemSelected(item);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    if (returnType.noClickToNext) {
                                        return;
                                    }
                                    FullScreenPhotoBrowserActivity.this.finish();
                                    getSelectStatusManager().onFinished();
                                }
                            });
                        } else if (returnType == SelectPhotoPicker.PhotoWillSelectReturnType.APPLY_ALL) {
                            // The listeners hold the activity only through a weak reference. Both
                            // buttons end in confirmFromDialog or cancelFromDialog, which count
                            // the photo as selected and refresh the title. The early return skips
                            // the title refresh at the end of this method.
                            showConfirmDialog(returnType, this, new FullScreenClickListener(this, returnType, FullScreenClickListener.TYPE_SELECT_CONFIRM),
                                    new FullScreenClickListener(this, returnType, FullScreenClickListener.TYPE_SELECT_CANCEL)
                            );
                            return true;
                        }

                        if (returnType.isSelectable()) {
                            _mi.setIcon(R.drawable.ic_actionbar_checked_55x55);
                            _mi.setTitle(getResources().getString(R.string.TXT_DESELECT));
                            _currentSelects++;
                            // In forced mode, single mode closes after one pick except in
                            // JallaTor; the non-forced branch below closes in every app.
                            if (singleMode && AppInfo.getAppName() != APP_NAME.JallaTor) {
                                this.finish();
                            }
                        }
                    }
                } else {
                    // The non-forced branch mirrors the forced one, but checks state with
                    // isItemSelected and has no APPLY_ALL handling.
                    if (_selectMangaer.isItemSelected(_imageUrls.get(_currentpos))) {
                        //let's unselect current item
                        _selectMangaer.deSelectItem(_imageUrls.get(_currentpos));
                        _mi.setIcon(R.drawable.ic_actionbar_unchecked_55x55);
                        _mi.setTitle(getResources().getString(R.string.TXT_SELECT));
                        if (_currentSelects > 0) {
                            _currentSelects--;
                        }
                    } else {
                        SelectPhotoPicker.PhotoWillSelectReturnType returnType = _selectMangaer.selectItem(_imageUrls.get(_currentpos), this);
                        if (returnType == SelectPhotoPicker.PhotoWillSelectReturnType.ASK_CONFIRM_SELECT) {
                            showConfirmDialog(returnType, this, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    if (returnType.okListener != null) {
                                        returnType.okListener.onClick(dialogInterface, i);
                                    }
                                    onOptionsItemSelected(item);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    if (returnType.noClickToNext) {
                                        return;
                                    }
                                    FullScreenPhotoBrowserActivity.this.finish();
                                    getSelectStatusManager().onFinished();
                                }
                            });
                        }
                        if (returnType.isSelectable()) {
                            _mi.setIcon(R.drawable.ic_actionbar_checked_55x55);
                            _mi.setTitle(getResources().getString(R.string.TXT_DESELECT));
                            _currentSelects++;
                            if (singleMode) {
                                this.finish();
                            }
                        }
                    }
                }
                // The title is refreshed once after any toggle that reaches this point.
                updateTitleText(_currentSelects);
            }
        }
        return true;
    }

    @Override
    public void onResume() {
        startOnResumeTrace();
        super.onResume();

        stopOnResumeTrace();
    }

    /**
     * Builds and shows a yes/no dialog on the main thread using the answer's title and message.
     * The title is set only when one is given.
     */
    public static void showConfirmDialog(SelectPhotoPicker.PhotoWillSelectReturnType returnType, Activity context, DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener) {
        FPLib.getInstance().postToMainThread(() -> {
            AlertDialog.Builder build = new AlertDialog.Builder(context);
            if (returnType.dialogTitle != null) {
                build.setTitle(returnType.dialogTitle);
            }
            build.setMessage(returnType.dialogMessage);
            build.setPositiveButton(context.getString(R.string.TXT_YES), yesListener);
            build.setNegativeButton(context.getString(R.string.TXT_NO), noListener);
            AlertDialog dialog = build.create();
            dialog.show();
            // Buttons can only be fetched after show(), so recoloring has to follow it.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.colorPrimary));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.colorPrimary));
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        startOnStartTrace();
        super.onStart();

        stopOnStartTrace();
    }

    @Override
    public void release() {
    }

    @Override
    public void onDestroy() {
        // The static manager is cleared so a later launch does not reuse a stale one.
        _selectMangaer = null;
        super.onDestroy();
    }

    public static ISelectStatusUpdate getSelectStatusManager() {

        return _selectMangaer;
    }

    /**
     * Lets outside callers bump the count and refresh the title in one step.
     */
    public void increaseCurrentSelects() {
        _currentSelects++;
        updateTitleText(_currentSelects);
    }

    /**
     * The selected argument is not read. The item always switches to the checked icon and the
     * Deselect title.
     */
    private void updateTitleForApplyAll(boolean selected) {
        updateTitleText(_currentSelects);
        _mi.setIcon(R.drawable.ic_actionbar_checked_55x55);
        _mi.setTitle(getResources().getString(R.string.TXT_DESELECT));

    }

    /**
     * APPLY_ALL confirm: dismisses the dialog, asks the manager's parentDoSelectPhoto to select
     * the current photo, runs the answer's okListener, then counts the photo and refreshes.
     */
    private void confirmFromDialog(SelectPhotoPicker.PhotoWillSelectReturnType returnType, DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        getSelectStatusManager().parentDoSelectPhoto(_imageUrls.get(_currentpos));
        if (returnType.okListener != null) {
            returnType.okListener.onClick(dialogInterface, which);
        }
        _currentSelects++;
        updateTitleForApplyAll(true);

    }


    /**
     * APPLY_ALL cancel: the same steps, but runs cancelListener. The current photo is still
     * selected and counted.
     */
    private void cancelFromDialog(SelectPhotoPicker.PhotoWillSelectReturnType returnType, DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        getSelectStatusManager().parentDoSelectPhoto(_imageUrls.get(_currentpos));
        if (returnType.cancelListener != null) {
            returnType.cancelListener.onClick(dialogInterface, which);
        }
        _currentSelects++;
        updateTitleForApplyAll(false);
    }


    /**
     * Dialog listener that holds the activity weakly and sends the click to the confirm or cancel
     * path according to type.
     */
    static class FullScreenClickListener implements DialogInterface.OnClickListener {
        static final int TYPE_SELECT_CONFIRM = 0;
        static final int TYPE_SELECT_CANCEL = 1;
        WeakReference<FullScreenPhotoBrowserActivity> _activityRef;
        SelectPhotoPicker.PhotoWillSelectReturnType _returnType;
        int type = 0;

        public FullScreenClickListener(FullScreenPhotoBrowserActivity activity, SelectPhotoPicker.PhotoWillSelectReturnType returnType, int type) {
            _activityRef = new WeakReference<FullScreenPhotoBrowserActivity>(activity);
            _returnType = returnType;
            this.type = type;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (type == TYPE_SELECT_CONFIRM) {
                FullScreenPhotoBrowserActivity.onSelectConfirmClicked(_activityRef.get(), _returnType, dialog, which);
            } else {
                FullScreenPhotoBrowserActivity.onSelectCancelClicked(_activityRef.get(), _returnType, dialog, which);
            }
        }
    }


    /**
     * Static bridges let the nested listener reach the private confirm and cancel methods of the
     * activity it holds.
     */
    public static void onSelectConfirmClicked(FullScreenPhotoBrowserActivity mycontext, SelectPhotoPicker.PhotoWillSelectReturnType returnType, DialogInterface dialogInterface, int which) {
        mycontext.confirmFromDialog(returnType, dialogInterface, which);
    }

    public static void onSelectCancelClicked(FullScreenPhotoBrowserActivity mycontext, SelectPhotoPicker.PhotoWillSelectReturnType returnType, DialogInterface dialogInterface, int which) {
        mycontext.cancelFromDialog(returnType, dialogInterface, which);
    }
}
