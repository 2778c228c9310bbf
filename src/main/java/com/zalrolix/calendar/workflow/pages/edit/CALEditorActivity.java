/*
 * Runs the page editor: it reads a page and slot name from the launching intent, shows that page
 * in a CALCommonPageViewFragment, and passes edit-menu actions (replace, rotate, filter, flip) to
 * the fragment's gesture image view. Every edit goes through updateSaveState, which sets
 * hasUnsavedEdits and brightens or dims the save icon. Saving returns the fragment's current page
 * with RESULT_OK, and discarding returns RESULT_CANCELED. A new photo comes either from
 * CALReplacePhotoActivity (request 1005, handled in onActivityResult) or from the picker opened by
 * the options menu. After a picker choice, the item's bitmap is loaded asynchronously into the
 * bitmap field, and Source.GoogleDrive items are first downloaded into a cache folder by
 * DownloadImageTask. While the editor is open, the fragment is registered as the picker's internal
 * updater; finishEditing and onBackPressedV2 clear that registration.
 */
package com.zalrolix.calendar.workflow.pages.edit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.listeners.DispatchClickListener;

import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.AsyncTaskExucutor;
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.HttpHelper;
import com.zalrolix.calendar.CALActivity;
import com.zalrolix.calendar.CALCommonOperationManager;
import com.zalrolix.calendar.facedetection.CALPBFaceDetectController;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALPhotoItem;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALEditPhotoMenuView;
import com.zalrolix.calendar.workflow.pages.replacephoto.CALCommonPageViewFragment;
import com.zalrolix.calendar.workflow.pages.replacephoto.CALReplacePhotoActivity;
import com.zalrolix.exp.ActivityUtils;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.fplib.upload.imageupload.ImageUploadManager;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.selectphoto.common.UniquePhotoId;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageDownloader;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as both the image-change listener for the page's touch views and the listener for the photo
 * edit menu, so both kinds of change end in updateSaveState.
 */
@SuppressLint("NewApi")
public class CALEditorActivity extends CALActivity implements CALImageTouchView.ImageChangedListener,CALEditPhotoMenuView.OnPhotoEditListener{

    /**
     * Compared with 1 in DownloadImageTask.onPostExecute; because it is 0, that comparison is
     * false and downloaded files load with the disk-caching options.
     */
    public static final int defaultFlag = 0;
    private  final static String fpie_TAG = "CALEditorActivity";
    public ActionBar actionBar;
    /**
     * Parcelled in from the "page" extra in onCreate; finishEditing replaces it with the
     * fragment's currentPage before returning it.
     */
    public CALPage page = null;
    /**
     * The photo placed in slotName on the page, or null when that slot has none; the delete menu
     * item and the picker callbacks read it.
     */
    public CALPhoto photo = null;
    /**
     * Book item whose id matches photo.photoId; its uri and source decide how photoSelected
     * reloads the image.
     */
    public CALPhotoItem currentItem = null;
    public String slotName = null;



    /**
     * Most recent bitmap delivered by a loader callback; photoSelected clears it, and the Save
     * menu item only acts while it is non-null.
     */
    public Bitmap bitmap = null;

    /**
     * Decides whether back shows the save/discard dialog or finishes at once.
     */
    public boolean hasUnsavedEdits = false;

    public Button saveButton = null;
    public ImageView saveImageView = null;

    public TextView titleView;

    /**
     * Created in onCreate and used only to post the finish from the "don't save" dialog button.
     */
    public Handler handler;

    /**
     * At most one download is kept: a new one cancels the previous task, and release cancels
     * whatever is still running.
     */
    public DownloadImageTask downloadTask = null;

    /**
     * Target size for every bitmap load, taken from the screen width and height in onCreate.
     */
    public FPImageSize screenSize;

    public CALEditPhotoMenuView photoEditMenu = null;

    public CALCommonPageViewFragment pageFragment;

    /**
     * Opens CALReplacePhotoActivity in single, half-screen mode for the current page; the result
     * comes back to onActivityResult as request 1005.
     */
    @Override
    public final void onReplacePhoto() {
        Intent intent = new Intent(this, CALReplacePhotoActivity.class);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("singlemode",true);
        intent.putExtra("halfscreenmode",true);
        String selected = null;
        // The gesture view's tag is sent as the selected photo name; with no gesture view the
        // extra is null.
        View view =   pageFragment.getGestureImageView();
        if (view != null) {
            selected = (String) view.getTag();
        }
        intent.putExtra("selectedphotoname",selected);
        intent.putExtra("page", pageFragment.currentPage);
        intent.putExtra("layoutmode",pageFragment.currentPage.layoutMode.label);
        startActivityForResult(intent, 1005);
        // Applied right after the start so the picker slides in from the top while this screen
        // stays still.
        ActivityUtils.overrideTransitionOpen(this, R.anim.slide_in_down, R.anim.no_animation);
    }

    /**
     * Each transform handler follows the same pattern: apply the change to the gesture view, call
     * pageView.restoreMaskHelpers(), then mark edits unsaved. That last step runs even when no
     * view is selected.
     */
    @Override
    public final void onRotatePhoto() {
        if (pageFragment.getGestureImageView() != null) {
            pageFragment.getGestureImageView().rotateRCCW90();
            pageFragment.pageView.restoreMaskHelpers();
        }
        updateSaveState(true);
    }

    @Override
    public final void onFilterPhoto() {
        if (pageFragment.getGestureImageView() != null) {
            pageFragment.getGestureImageView().filterEffectBitmap();
            pageFragment.pageView.restoreMaskHelpers();
        }
        updateSaveState(true);
    }

    @Override
    public final void onFlipHorizontal() {
        if (pageFragment.getGestureImageView() != null) {
            pageFragment.getGestureImageView().flipBitmapH();
            pageFragment.pageView.restoreMaskHelpers();
        }
        updateSaveState(true);
    }

    @Override
    public final void onFlipVertical() {
        if (pageFragment.getGestureImageView() != null) {
            pageFragment.getGestureImageView().flipBitmapV();
            pageFragment.pageView.restoreMaskHelpers();
        }
        updateSaveState(true);
    }

    /**
     * Marks the page dirty only when the fragment and its page view exist and no swap is pending,
     * so a swap in progress does not count as an edit.
     */
    @Override
    public final void onImageChanged() {
        if(pageFragment!=null){
            if(pageFragment.pageView!=null){
                if(pageFragment.pageView.hasPendingSwap!=true) {
                    updateSaveState(true);
                }
            }
        }
    }


    /**
     * The picker updater is cleared up front. Cancelling the dialog re-registers pageFragment
     * because the editor stays open. "Save" goes through finishEditing, and "don't save" finishes
     * with RESULT_CANCELED.
     */
    @Override
    public final void onBackPressedV2() {
        SelectPhotoPicker.setInternalSelectPhotoUpdater(null);

        final Runnable finishRunnable = new Runnable() {
            @Override
            public void run() {
                setResult(RESULT_CANCELED);
                finish();
            }
        };
        if (hasUnsavedEdits) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setMessage(R.string.cal_strSaveEdit);
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    SelectPhotoPicker.setInternalSelectPhotoUpdater(pageFragment);
                }
            });
            builder.setNegativeButton(R.string.cal_strDonotSave, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Finishing is posted rather than called inline, so it runs after the dialog's
                    // click handling returns; with a null handler the activity stays open.
                    if(handler!=null) handler.post(finishRunnable);
                }
            });
            builder.setPositiveButton(R.string.cal_strSave, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finishEditing(CALEditorActivity.this);
                }
            });
            builder.create().show();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Static so dialog and button listeners can call it with the activity. It copies the
     * fragment's currentPage into page so edits made in the fragment are what gets returned, adds
     * that page and its template id, and finishes with RESULT_OK. pageFragment must already be set
     * by onCreate.
     */
    public static void finishEditing(CALEditorActivity actor) {
        actor.updateSaveState(false);
        Intent intent = new Intent();
        actor.page = actor.pageFragment.currentPage;
        intent.putExtra("page", actor.page);
        intent.putExtra("templateID", actor.page.getTemplate().templateId);
        actor.setResult(RESULT_OK, intent);
        SelectPhotoPicker.setInternalSelectPhotoUpdater(null);
        actor.finish();
    }

    /**
     * The toolbar is set before getSupportActionBar is read. The save controls and title are wired
     * only when an action bar exists. Without a parcelled page the activity finishes early.
     * Otherwise the fragment is configured fully before its transaction is committed, and the edit
     * menu is shown last.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        startOnCreateTrace(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cal_new_editor_activity);
        setmToolbar(R.id.editor_actionbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.show();
            actionBar.setDisplayShowCustomEnabled(false);
            // Clears only the DISPLAY_SHOW_TITLE flag; the custom bar title view is handled
            // separately below.
            actionBar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_TITLE);
            recoverHomeAsUp();
            saveImageView = (ImageView) findViewById(R.id.editor_save_image);
            saveButton = (Button) findViewById(R.id.editor_save_button);
            // The save icon starts dimmed at alpha 0.5 because nothing has been edited yet.
            updateSaveState(false);
            if (saveButton != null) {
                saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishEditing(CALEditorActivity.this);
                    }
                });
            }

            titleView = findViewById(R.id.editor_bar_title);
            titleView.setVisibility(View.GONE);
            titleView.setOnClickListener(new DispatchClickListener(this, 21));

        }

        handler = new Handler();

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        if(extras != null) {
            slotName = extras.getString("slotname");
        }
        try {
            // A failure to read the parcel is logged and leaves page null, which sends control to
            // the early finish below.
            page = intent.getParcelableExtra("page");
        }catch(Exception e){
            LoggerUtil.logException("exception:", e);
        }

        if (page != null) {
            // The parcelled page is attached to the book currently open in CALPhotoBookManager.
            page.setPhotoBook(CALPhotoBookManager.getInstance().currentBook);
            // The key is read exactly as "layotmode"; a null or empty value leaves the page's
            // layout mode unchanged, otherwise the mode is applied and the book is notified.
            if(extras.containsKey("layotmode")){
                String layoutMode = extras.getString("layotmode");
                if(layoutMode != null && !layoutMode.isEmpty()){
                    CALPage.LayoutMode mode = CALPage.LayoutMode.fromString(layoutMode);
                    page.setLayoutMode(mode);
                    page.notifyBookChanged();
                }
            }
        } else {
            // stopOnCreateTrace is called before this early return so the trace started at the top
            // is always closed.
            finish();
            stopOnCreateTrace();
            return;
        }
        // Looks up the photo in the requested slot; null means an empty slot and currentItem stays
        // null.
        photo = page.findPhotoBySlot(slotName);
        if (photo != null) {
            try {
                if (photo.photoId != null) {
                    // Any exception from the book lookup is logged and leaves currentItem null.
                    currentItem = CALPhotoBookManager.getInstance().currentBook.findItemById(photo.photoId);
                }
            }catch (Exception e){
                LoggerUtil.logException("exception:", e);
            }
        }


        // Set the image size.
        screenSize = new FPImageSize(DeviceUtil.getScreenWidth(this), DeviceUtil.getScreenHeight(this));

        pageFragment = new CALCommonPageViewFragment();

        if (page != null) {
            pageFragment.currentPage = page;
        }
        pageFragment.tipVisible = false;
        boolean singlemode = extras.getBoolean("singlemode",false);

        boolean halfscreenmode =extras.getBoolean("halfscreenmode",false);
        pageFragment.selectedSlotName = slotName;
        pageFragment.editorActivity = this;
        // While the editor is open, the picker sends its selections to the page fragment.
        SelectPhotoPicker.setInternalSelectPhotoUpdater(pageFragment);


        boolean changeLayout = false;
        if(extras.containsKey("changelayout")){
            changeLayout = extras.getBoolean("changelayout");
        }

        if(pageFragment != null) {
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            // An already-added fragment is only shown; otherwise it is placed into the preview
            // frame.
            if (pageFragment.isAdded()) {
                t.show(pageFragment);
            } else {
                t.replace(R.id.frame_replace_photo_preview, pageFragment, null);
            }

            try {
                // commit throws IllegalStateException once the activity's state has been saved;
                // that case is logged instead of crashing.
                t.commit();
            }catch (IllegalStateException e) {
                LoggerUtil.logException("exception:", e);
            }
        }


        // The existing menu view is reused when present; photoSelected uses the same check.
        if (photoEditMenu == null) {
            photoEditMenu = CALEditPhotoMenuView.createInstance(this, this);
        }
        photoEditMenu.showMenu(this, null, true, null);

        if(DeviceUtil.isScreenLandscape(this)){
            // 横屏时隐藏状态栏(标题栏)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        stopOnCreateTrace();
    }

    @Override
    public final void onResume() {
        startOnResumeTrace();
        super.onResume();
        CALTrackerHelper.sendTaplyticsView(this, "Editor");
        stopOnResumeTrace();
    }

    @Override
    public final void onStart() {
        startOnStartTrace();
        super.onStart();
        stopOnStartTrace();
    }


    /**
     * Each branch returns true. Save resets the save state only when a bitmap is loaded. Delete
     * removes the photo from its page, saves the book and finishes with RESULT_OK. Replace opens
     * the picker with this listener. Any other id except cal_done_legal goes to
     * CALCommonOperationManager.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == R.string.cal_strSave) {
            if (bitmap != null) {
                updateSaveState(false);

                return true;
            }
        }else if(item.getItemId() == R.string.cal_strDelete){

            photo.page.removePhoto2(photo);
            CALPhotoBookManager.getInstance().currentBook.saveBook();
            setResult(RESULT_OK);
            finish();
            return  true;
        }else if( item.getItemId() == R.string.cal_TXT_MENU_REPLACEPHOTO) {
            SelectPhotoPicker.show(this, true, null, null , new SelectPhotoPicker.SelectPhotoPickerListener() {
                @Override
                public int getMaxAutoSelectPhotoCount() {
                    // Limits the picker's automatic selection to a single photo, matching one slot
                    // being edited.
                    return 1;
                }

                @Override
                public void ProcessingNextOperation(Fragment fragment) {

                }

                @Override
                public SelectPhotoPicker.PhotoWillSelectReturnType photoWillSelect(Photo photo, CustomParams customParams) {
                    // Cover pages return COVER_CAN_SELECT before the size check, so their photos
                    // are never size-limited here.
                    CALPage.PageType pageType = page.pageType;
                    if( pageType == CALPage.PageType.CoverFront || pageType == CALPage.PageType.CoverRear )
                        return SelectPhotoPicker.PhotoWillSelectReturnType.COVER_CAN_SELECT;

                    // The limit is 50*1024*1024 = 52,428,800 bytes. A photo whose size string is
                    // "60000000" gets CANNOT_SELECT_DIALOG with the too-large title and message,
                    // while an empty size string skips the check and is allowed.
                    if( !TextUtils.isEmpty( photo.size ) && Long.valueOf( photo.size ) > 50*1024*1024 ) {
                        SelectPhotoPicker.PhotoWillSelectReturnType r = SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG;
                        String msg = Localize.getString( R.string.cal_TXT_FILE_TOO_LARGE_INFO );
                        r.setDialog( Localize.getString( R.string.cal_TXT_FILE_TOO_LARGE_TITLE ), msg );
                        return r;
                    } else
                        return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
                }

                @Override
                public SelectPhotoPicker.PhotoWillSelectReturnType pickerWillDismissed() {
                    return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
                }

                @Override
                public void showSaveOrderDialog(Activity parentActivity) {

                }

                @Override
                public void pickerDismissed(Context context) {

                }

                @Override
                public void pickerCancelled() {

                }

                @Override
                public void photoUnselected(Photo photo) {

                }

                @Override
                public ArrayList getSelectedPhotoIdList() {
                    // A new list copied from the preview ids, so the picker gets its own copy.
                    return new ArrayList(getPreviewPhotoIdList());
                }

                @Override
                public boolean enterMydealsMultiSelectWorkflow() {
                    return false;
                }

                @Override
                public List getPreviewPhotoIdList() {
                    // Collects the book's unique photo ids in item order, skipping empty ids and
                    // repeats; items with ids A, A, empty, B give [A, B].
                    ArrayList<CALPhotoItem> plist = CALPhotoBookManager.getInstance().currentBook.getAllPhotoItems();
                    List<UniquePhotoId> availables = new ArrayList<UniquePhotoId>();
                    for (int slot_index = 0; slot_index < plist.size(); slot_index++) {
                        UniquePhotoId photoId = plist.get(slot_index).toUniquePhotoId();
                        if(photoId.isEmpty()) continue;
                        if (!availables.contains(photoId)) {
                            availables.add(photoId);
                        }
                    }

                    return availables;
                }

                @Override
                public String getSelectPhotoTitle(SelectPhotoPicker.PickerMode pickerMode, int currentCategoryIndex) {
                    return null;
                }

                @Override
                public void LaunchLoginViewWithinFlowEvent(Activity activity, Source source) {

                }

                @Override
                public void photoSelected(String path, Photo photo, Album album, WDFaceResult faceResult, boolean isFromLocalFolder) {
                    // Set before addPhotoItem so the new item is created with face info turned on.
                    CALEditorActivity.this.photo.useFaceInfo = true;
                    CALPhotoItem item = CALEditorActivity.this.photo.page.photoBook.addPhotoItem(false, CALEditorActivity.this.photo, photo, null);
                    ImageUploadManager.addTask(CALEditorActivity.this,item.toUploadPhoto());
                    CALPBFaceDetectController.getInstance().saveFacesToDb(faceResult,photo);

                    CALPhoto editedPhoto = CALEditorActivity.this.photo;
                    editedPhoto.page.initPhotoEditInfoSimple(editedPhoto.slotName, editedPhoto,new PhotoEditHelperBase.BitmapObject(item.itemId,photo.width,photo.height));
                    // Clearing the bitmap here means the reload branch below always runs for a
                    // newly picked photo.
                    bitmap = null;
                    try {
                        CALPhoto currentPhoto = CALEditorActivity.this.photo;
                        // currentItem is read again from the book by the edited photo's photoId so
                        // the reload below uses the new item's uri and source.
                        currentItem = currentPhoto.page.photoBook.findItemById(currentPhoto.photoId);
                    } catch (Exception e) {
                        LoggerUtil.logException("exception:", e);
                    }
                    invalidateOptionsMenu();
                    if (photoEditMenu == null) {
                        photoEditMenu = CALEditPhotoMenuView.createInstance(CALEditorActivity.this, CALEditorActivity.this);
                    }

                    photoEditMenu.showMenu(CALEditorActivity.this, null, true, null);

                    // Source.GoogleDrive items load from the cached file when one exists.
                    // Otherwise a screen-sized preview is loaded from the uri and the full file is
                    // downloaded in the background. Local items and other sources load straight
                    // from their uri.
                    if (bitmap == null) {
                        FPImageLoader imageLoader = FPImageLoader.getInstance();
                        if (currentItem == null) {
                            Log.e(fpie_TAG, "refresh--->item is null!");
                        } else if (currentItem.getSource() == Source.GoogleDrive) {
                            String imagePath = getGdriveCachePath(currentItem.uri);
                            if (new File(imagePath).exists()) {
                                String uri = FPImageDownloader.Scheme.FILE.wrap(imagePath);
                                loadImage(uri, imageLoader, false);
                            } else {
                                FPDisplayImageOptions.Builder builder = new FPDisplayImageOptions.Builder();
                                builder.cacheInMemory = true;
                                builder.imageScaleType = FPImageScaleType.EXACTLY;
                                builder.bitmapConfig = Bitmap.Config.ARGB_8888;
                                builder.considerExifParams = true;
                                FPDisplayImageOptions options = builder.build();

                                // Preview decode scaled EXACTLY to screenSize and kept only in
                                // memory; failures leave bitmap null.
                                imageLoader.loadBitmapAsync(currentItem.uri, screenSize, options, new FPSimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String s, View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String s, View view, FPFailReason fpFailReason) {

                                    }

                                    @Override
                                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                        CALEditorActivity.this.bitmap = bitmap;
                                        // Asyn load original image and save as cache.
                                        if (downloadTask != null) {
                                            downloadTask.cancel(true);
                                        }
                                        downloadTask = new DownloadImageTask();
                                        AsyncTaskExucutor.execute(
                                                downloadTask, new String[]{currentItem.uri});
                                    }
                                });
                            }

                        } else {
                            // Local sources pass medium = true, which selects the options without
                            // disk caching; remote sources are cached on disk.
                            loadImage(currentItem.uri, imageLoader, currentItem.getSource() == Source.Local);
                        }
                    }
                }

                @Override
                public ArrayList getPreviewList() {
                    ArrayList<CALPhotoItem> plist = CALPhotoBookManager.getInstance().currentBook.getAllPhotoItems();
                    ArrayList<String> availables = new ArrayList<String>();
                    for (int slot_index = 0; slot_index < plist.size(); slot_index++) {
                        CALPhotoItem item = plist.get(slot_index);
                        Source i_source = item.getSource();
                        String uniqueID = item.photoId;
                        if (TextUtils.isEmpty(uniqueID)) continue;
                        if (!availables.contains(uniqueID)) {
                            availables.add(uniqueID);
                        }
                    }
                    return availables;
                }

                @Override
                public boolean enterMultiTilesWorkflow() {
                    return false;
                }

                @Override
                public HashMap getDialogMessages() {
                    return null;
                }
            });

            return true;
        }else{
            if(item.getItemId() != R.string.cal_done_legal) {
                CALCommonOperationManager.CommangMenuOperation(this, this, 0, item);
                return true;
            }
        }

        return true;
    }



    /**
     * Builds "<app cache>/gdrive/<hash of url>.jpg". The same URL always maps to the same file, so
     * photoSelected's existence check and DownloadImageTask agree on where a download lands.
     */
    public final String getGdriveCachePath(String url) {
        String cachePath = FileUtil.getCachePath(this.getApplicationContext()) + "/gdrive";
        cachePath = cachePath + File.separator + FBYMD5Utils.getStringHash(url);
        cachePath = cachePath + ".jpg";
        return cachePath;
    }

    /**
     * Downloads one URL into the Drive cache folder off the main thread, then loads the resulting
     * file into the bitmap field.
     */
    public class DownloadImageTask extends AsyncTask<String, Void, String> {

        @Override
        public final String doInBackground(String... params) {
            // Only the first parameter is used; a null URL skips the download and the result is
            // null.
            String url = params[0];
            if (url != null) {
                String destFolder = FileUtil.getCachePath(CALEditorActivity.this.getApplicationContext())+
                        "/gdrive";
                String destPath = CALEditorActivity.this.getGdriveCachePath(url);
                // A file already at the destination path is returned without downloading.
                if (new File(destPath).exists()) {
                    return destPath;
                }
                File folder = new File(destFolder);
                // The result of mkdirs is not checked; an existing folder is fine, and a missing
                // one makes createTempFile throw IOException, which counts as a failed attempt.
                folder.mkdirs();
                int count = 0;
                // Up to three attempts: count is 0, 1 and 2 when the test passes, and 3 ends the
                // loop. Each attempt pulls into a fresh temp file. Success renames it to the cache
                // path, or returns the temp path if the rename fails. A failed pull deletes the
                // temp file, and after three failures the result is null.
                while (count++ < 3) {
                    try {
                        File tempFile = File.createTempFile("source", ".jpg", new File(destFolder));

                        boolean isOk = HttpHelper.pull(url, tempFile.getAbsolutePath());
                        if (isOk) {
                            boolean ret = tempFile.renameTo(new File(destPath));
                            return ret?destPath:tempFile.getAbsolutePath();
                        }
                        tempFile.delete();
                    } catch (IOException e) {
                        LoggerUtil.logException("exception:", e);
                    }
                }
            }
            return  null;
        }

        @Override
        public final void onPostExecute(String result) {
            if (result != null) {
                String uri = FPImageDownloader.Scheme.FILE.wrap(result);
                FPImageLoader imageLoader = FPImageLoader.getInstance();
                loadImage(uri, imageLoader, defaultFlag ==1);
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Builds two option sets that differ only in cacheOnDisk; medium chooses the memory-only set.
     * A successful load replaces the bitmap field, and a failed one leaves it unchanged.
     */
    public final void loadImage(final String uri, FPImageLoader imageLoader, final boolean medium) {
        FPDisplayImageOptions.Builder builder = new FPDisplayImageOptions.Builder();
        builder.cacheInMemory = true;
        builder.cacheOnDisk = true;
        builder.considerExifParams = true;
        builder.imageScaleType = FPImageScaleType.IN_SAMPLE_INT;
        builder.bitmapConfig = Bitmap.Config.ARGB_8888;
        FPDisplayImageOptions options = builder.build();

        builder = new FPDisplayImageOptions.Builder();
        builder.cacheInMemory = true;
        builder.cacheOnDisk = false;
        builder.considerExifParams = true;
        builder.imageScaleType = FPImageScaleType.IN_SAMPLE_INT;
        builder.bitmapConfig = Bitmap.Config.ARGB_8888;
        FPDisplayImageOptions options1 = builder.build();

        Uri.parse(uri);

        imageLoader.loadBitmapAsync(uri,screenSize, medium?options1:options, new FPSimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FPFailReason fpFailReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                CALEditorActivity.this.bitmap = bitmap;
            }
        });
    }

    @Override
    public final void release() {
        if (pageFragment != null) {
            pageFragment.editorActivity = null;
        }
        if (downloadTask != null) {
            downloadTask.cancel(true);
            downloadTask = null;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy, so the fragment link and the download are dropped on every
        // destroy.
        release();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if( resultCode == RESULT_CANCELED )
            return;

        if (data == null) {
            Log.e(fpie_TAG,"onActivityResult: data == null");
            return;
        }

        // 1005: replace photo result, 1009: forwarded to the page fragment
        if(requestCode == 1005){
            Photo photo = (Photo) data.getSerializableExtra("photo");
            String path = data.getStringExtra("albumName");
            // "latestAlbum" is optional; without it the album passed on is null.
            Album album = data.getExtras().containsKey("latestAlbum")? ((Album) data.getSerializableExtra("latestAlbum")):null;
            // When the result names a slot, that slot's image view becomes the page view's gesture
            // view, so the following internalPhotoSelected places the photo there.
            CALPhotoSlot photoslot = (CALPhotoSlot)data.getSerializableExtra("photoslot");
            if(pageFragment != null && photoslot != null){
                String slotName = photoslot.label;
                if (!TextUtils.isEmpty(slotName)) {
                    if (pageFragment.pageView != null) {
                        CALImageTouchView view = (CALImageTouchView) pageFragment.pageView.getImageViewByPhotoSlotName(slotName);
                        pageFragment.pageView.setM_gesture_imageView(view);
                    }
                }
            }
            if(pageFragment != null) {
                WDFaceResult face = data.getParcelableExtra("faceResult");
                // The album name extra is passed as the path, together with the face result and
                // the photo.
                pageFragment.internalPhotoSelected(null,path, photo, album, face,true);
            }


        }else if(requestCode == 1009){
            if(pageFragment != null) {
                // The fragment receives the same request and result codes and data unchanged.
                pageFragment.onActivityResult(requestCode,resultCode,data);
            }
        }


    }

    /** The page was changed by touch (a photo moved, swapped or edited): there are edits to save. */
    public final void onPageTouchEnabled() {
        updateSaveState(true);
    }

    /**
     * The flag is stored before the view is touched, so it stays set even if the alpha update
     * fails; unsaved edits show the save icon at alpha 1.0, and a saved state dims it to 0.5.
     */
    public final void updateSaveState(boolean hasUnsavedEdits) {
        try {
            this.hasUnsavedEdits = hasUnsavedEdits;
            if( hasUnsavedEdits ) {
                if (saveImageView != null)
                    saveImageView.setAlpha(1.0f);
            } else {
                if (saveImageView != null)
                    saveImageView.setAlpha(0.5f);
            }
        }catch(Exception e){
            LoggerUtil.logException("exception:", e);
        }
    }

}
