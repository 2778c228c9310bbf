package com.zalrolix.fplib.workflow.selectphoto;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.APP_NAME;
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.exp.ActivityUtils;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.fplib.FPLibInterface;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.BorderImageView;
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.selectphoto.common.UniquePhotoId;
import com.zalrolix.gallerylib.smartalbum.SmartAlbum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class SelectPhotoPicker implements InternalSelectPhotoUpdater, FPLibInterface.AddPageInternalSelectPhotoUpdater {

    private static SelectPhotoPicker mSelectPhotoPicker;
    private static InternalSelectPhotoUpdater internalSelectPhotoUpdater;
    private SelectPhotoPickerListener mSelectPhotoPickerListener;
    private static boolean isShown = false;
    /**
     * The activity class is stored per real app name. The getter reads with the same key, so it
     * returns null for an app that never called setSelectPhotoActivityClass.
     */
    private static Map<APP_NAME, Class<?>> selectPhotoClass = new HashMap<>();

    /**
     * Callbacks from the select photo library to the host app.
     */
    public interface SelectPhotoPickerListener {
        /**
         * singleMode tells the host whether this pick came from a single-choice picker.
         */
        void photoSelected(String id, Photo photo, Album album, WDFaceResult faceResult, boolean singleMode);

        void photoUnselected(Photo photo);

        /**
         * The returned constant decides whether the photo is selected. Its fields may carry a
         * dialog or intercept flags for the picker.
         */
        PhotoWillSelectReturnType photoWillSelect(Photo photo, CustomParams customParams);

        PhotoWillSelectReturnType pickerWillDismissed();

        ArrayList<String> getPreviewList();

        default void bindSelectPhoto(FPLibInterface.CALSelectPhotoInterface selectPhotoInterface) {
        }

        /**
         * call back whether selecting a new photo succeeded.
         * @param activity the current activity.
         * @param isSuccess whether select photo is success or not.
         */
        default void afterSelectNewPhoto(Activity activity, boolean isSuccess) {

        }

        List<UniquePhotoId> getPreviewPhotoIdList();

        ArrayList<UniquePhotoId> getSelectedPhotoIdList();

        boolean enterMultiTilesWorkflow();

        boolean enterMydealsMultiSelectWorkflow();

        void pickerCancelled();

        default void showFirstBookSelectDialog(Activity activity) {

        }

        void pickerDismissed(Context activity);

        /**
         * interface for call host to launch login view.
         *
         * @param activity   launch login view.
         * @param sourceData source data to post.
         */
        void LaunchLoginViewWithinFlowEvent(Activity activity, Source sourceData);

        /**
         * interface for call host to process next operations.
         *
         * @param srcFragment the fragment which triggers next operation.
         */
        void ProcessingNextOperation(Fragment srcFragment);

        void showSaveOrderDialog(Activity activity);

        default void clearCart(Activity activity) {

        }

        /**
         * interface for host app to disable select all feature.
         *
         * @return whether disable select all feature.
         */
        default boolean disableSelectAll() {
            return false;
        }

        String getSelectPhotoTitle(PickerMode mode, int selectedCount);

        default int getMaxAutoSelectPhotoCount() {
            return -1;
        }

        /***
         * title for the full screen select photo view
         */
        default String getFullScreenSelectPhotoTitle(Context context, PickerMode mode, int selectedCount) {
            return null;
        }

        /**
         * interface for host app to disable next button when there are no photos or videos selected.
         *
         * @return whether disable next button when there are no photos selected.
         */
        default boolean disableNextWhenNoPhotoSelected() {
            return false;
        }

        /***
         *  get an id from the host app to find the smart album of a book
         */
        default String getBookSmartAlbumId() {
            return null;
        }

        /**
         * prepare dialog message for photo will select return type
         */
        default HashMap<String, String> getDialogMessages() {
            return null;
        }

        default boolean onSmartAlbumClicked(Context context, SmartAlbum smartAlbum, List<Photo> photoList, List<Photo> selectedPhotos){
            return false;
        }
    }

    /**
     * Creates the singleton if needed. The result is null whenever no listener is set.
     */
    public static SelectPhotoPickerListener getSelectPhotoPickerListener() {
        return instance().mSelectPhotoPickerListener;
    }

    /**
     * The first call creates the singleton and also registers it as the internal updater. Later
     * calls return the same object and leave the registered updater alone.
     */
    private static SelectPhotoPicker instance() {
        if (mSelectPhotoPicker == null) {
            mSelectPhotoPicker = new SelectPhotoPicker();
            setInternalSelectPhotoUpdater(mSelectPhotoPicker);
        }
        return mSelectPhotoPicker;
    }

    /**
     * This Picker is currently visible to the user.
     *
     * @return true if the picker is shown.
     */
    public static boolean isShown() {
        return isShown;
    }

    /**
     * Clears only the listener. The singleton stays registered as the internal updater, so later
     * callbacks return their no-listener defaults.
     */
    public static void release() {
        instance().setSelectPhotoPickerListener(null);
    }

    /**
     * Same effect as release(): the listener is cleared and every forwarded call falls back to its
     * default.
     */
    public static void removeSelectPhotoPickerListener() {
        instance().setSelectPhotoPickerListener(null);
    }

    /**
     * Sends the event that dismisses the select photo screen.
     */
    public static void dismiss() {
        // Only broadcasts the event. isShown stays true until dismissed(), cancelled() or
        // resetIsShown() runs.
        LocalEventManager.INSTANCE.sendEventWithoutExtras("ACTION_DISMISS_SELECT_PHOTO");
    }

    /**
     * Clears the guard without calling any listener. Use it when the picker closed without
     * dismissed() or cancelled().
     */
    public static void resetIsShown() {
        isShown = false;
    }

    public static void setInternalSelectPhotoUpdater(
            InternalSelectPhotoUpdater internalSelectPhotoUpdater) {
        SelectPhotoPicker.internalSelectPhotoUpdater = internalSelectPhotoUpdater;
    }

    public static InternalSelectPhotoUpdater getInternalSelectPhotoUpdater() {
        return internalSelectPhotoUpdater;
    }

    /**
     * Set the callback for picker to return photo information to the main apps
     */
    public static void setPhotoPickerListener(SelectPhotoPickerListener listener) {
        // The instance() call above has created the singleton, so mSelectPhotoPicker is not null
        // when it is registered here.
        instance().setSelectPhotoPickerListener(listener);
        if (internalSelectPhotoUpdater == null) {
            setInternalSelectPhotoUpdater(mSelectPhotoPicker);
        }
    }

    /**
     * This replaces any class already registered for the current real app name.
     */
    public static void setSelectPhotoActivityClass(Class<?> clazz) {
        selectPhotoClass.put(AppInfo.getRealAppName(), clazz);
    }

    public static Class<?> getSelectPhotoClass() {
        return selectPhotoClass.get(AppInfo.getRealAppName());
    }

    /**
     * Opens the picker.
     *
     * @param context      The context of the user.
     * @param singleMode   if the picker is a single picker.
     * @param listener     add callback to receive callbacks.
     */
    public static void show(Context context, boolean singleMode, SelectPhotoPickerListener listener) {
        if (isShown()) {
            return;
        }
        // This short form forces select mode on and sends no source and no tips.
        show(context, singleMode, true, null, null, false, listener);
    }

    public static void showForPrints(Context context, SelectPhotoParams params, PickerMode mode, String tips, boolean noPNG, boolean isSupportSquarePhoto, SelectPhotoPickerListener listener) {
        if (isShown()) {
            return;
        }
        // If instance() has never run, this stores null. The instance() call below then creates
        // the singleton and registers it.
        if (internalSelectPhotoUpdater == null) {
            setInternalSelectPhotoUpdater(mSelectPhotoPicker);
        }
        instance().setSelectPhotoPickerListener(listener);
        // Prints always open with forceEnableSelect false and showThumbSelect true, whatever the
        // caller passes in params.
        instance().open(context, mode, false, null, tips, false, false, noPNG, isSupportSquarePhoto, false, params, true);
    }

    /**
     * This overload does not check isShown(), so it opens even while a picker is already shown.
     */
    public static void showFromHistory(Context context, boolean singleMode, String tips, SelectPhotoPickerListener listener) {
        if (internalSelectPhotoUpdater == null) {
            setInternalSelectPhotoUpdater(mSelectPhotoPicker);
        }
        instance().setSelectPhotoPickerListener(listener);
        // This is the only caller in this class that passes newTask as true, so the history picker
        // alone starts with FLAG_ACTIVITY_CLEAR_TOP.
        instance().open(context, singleMode, true, null, tips, false, true, false, true, null);
    }

    /**
     * Opens the picker.
     *
     * @param context            the context of the user
     * @param singleMode         whether the selectphotoset is a single choice or multi-choice set.
     * @param forceEnableSelect  whether the select mode is forced on
     * @param source             data used to judge who call the selectPhoto
     * @param tips               hint text
     * @param isCreateNewBook    used come from CreateNewBook or not.
     * @param listener           add callback to receive callbacks.
     */
    public static void show(Context context, boolean singleMode, boolean forceEnableSelect, Source source, String tips, boolean isCreateNewBook, SelectPhotoPickerListener listener) {
        show(context, singleMode, forceEnableSelect, source, tips, isCreateNewBook, null, listener);
    }

    public static void show(Context context, boolean singleMode, boolean forceEnableSelect,
                            Source source, String tips, boolean isCreateNewBook, SelectPhotoParams params, SelectPhotoPickerListener listener) {
        if (isShown()) {
            return;
        }

        if (internalSelectPhotoUpdater == null) {
            setInternalSelectPhotoUpdater(mSelectPhotoPicker);
        }
        instance().setSelectPhotoPickerListener(listener);
        instance().open(context, singleMode, forceEnableSelect, source, tips, isCreateNewBook, params);
    }

    /**
     * @param context    The context of the user.
     * @param singleMode if the picker is a single picker.
     * @param tips       hint text
     * @param listener   add callback to receive callbacks.
     */
    private static void show(Context context, boolean singleMode, String tips, SelectPhotoPickerListener listener) {
        if (isShown()) {
            return;
        }
        show(context, singleMode, true, null, tips, false, listener);
    }

    public static void show(Context context, boolean singleMode,
                            Source source, String tips, SelectPhotoPickerListener listener) {
        if (isShown()) {
            return;
        }
        show(context, singleMode, true, source, tips, false, listener);
    }

    public static void show(Context context, PickerMode mode, String tips, SelectPhotoPickerListener listener) {
        if (isShown()) {
            return;
        }

        if (internalSelectPhotoUpdater == null) {
            setInternalSelectPhotoUpdater(mSelectPhotoPicker);
        }
        instance().setSelectPhotoPickerListener(listener);
        instance().open(context, mode, false, null, tips, false);
    }

    /**
     * Opens the picker.
     *
     * @param context                       The context of the user.
     * @param mode                          select photo mode. see {@link PickerMode} for details.
     * @param tips                          hint text, not used here
     * @param isSupportRecent               passed on, but the picker decides recent support by app.
     * @param noPNG                         indicate if selectPhotos support PNG photos
     * @param listener                      add callback to receive callbacks.
     */
    public static void show(Context context, PickerMode mode, String tips, boolean isSupportRecent, boolean noPNG, boolean isSupportSquarePhoto, SelectPhotoPickerListener listener) {

        if (internalSelectPhotoUpdater == null) {
            setInternalSelectPhotoUpdater(mSelectPhotoPicker);
        }
        instance().setSelectPhotoPickerListener(listener);
        instance().open(context, mode, true, null, null, false, false, noPNG, isSupportSquarePhoto, isSupportRecent);
    }

    /**
     * Opens the picker.
     *
     * @param context           The context of the user.
     * @param mode              select photo mode. see {@link PickerMode} for details.
     * @param forceEnableSelect not used; the select mode is not forced.
     * @param tips              hint text
     * @param noPNG             indicate if selectPhotos support PNG photos
     * @param listener          add callback to receive callbacks.
     */
    public static void show(Context context, PickerMode mode, boolean forceEnableSelect, String tips, boolean noPNG, boolean isSupportSquarePhoto, SelectPhotoPickerListener listener) {
        if (isShown()) {
            return;
        }

        if (internalSelectPhotoUpdater == null) {
            setInternalSelectPhotoUpdater(mSelectPhotoPicker);
        }
        instance().setSelectPhotoPickerListener(listener);
        instance().open(context, mode, false, null, tips, false, false, noPNG, isSupportSquarePhoto);
    }

    /**
     * Opens the picker.
     *
     * @param context            The context of the user.
     * @param mode               select photo mode.
     * @param forceEnableSelect  Used to determine if selection behavior should be displayed.
     * @param source             data used to judge who call the selectPhoto
     * @param tips               hint text
     * @param isCreateNewBook    used in CreateNewBook or not.
     * @param listener           add callback to receive callbacks.
     */
    public static void show(Context context, PickerMode mode, boolean forceEnableSelect, Source source, String tips, boolean isCreateNewBook, SelectPhotoPickerListener listener) {

        if (internalSelectPhotoUpdater == null) {
            setInternalSelectPhotoUpdater(mSelectPhotoPicker);
        }
        instance().setSelectPhotoPickerListener(listener);
        instance().open(context, mode, forceEnableSelect, source, tips, isCreateNewBook);
    }

    /**
     * Opens the picker.
     *
     * @param context           The context of the user.
     * @param mode              select photo mode. see {@link PickerMode} for details.
     * @param params            extra parameters for the picker
     * @param isSupportRecent   Used to determine if recent behavior should be displayed.
     * @param noPNG             indicate if selectPhotos support PNG photos
     * @param listener          add callback to receive callbacks.
     */
    public static void show(Context context, PickerMode mode, String tips, boolean isSupportRecent, boolean noPNG, boolean isSupportSquarePhoto, SelectPhotoParams params, SelectPhotoPickerListener listener) {

        if (internalSelectPhotoUpdater == null) {
            setInternalSelectPhotoUpdater(mSelectPhotoPicker);
        }
        instance().setSelectPhotoPickerListener(listener);
        instance().open(context, mode, true, null, null, false, false, noPNG, isSupportSquarePhoto, isSupportRecent, params);
    }

    /**
     * Opens the picker.
     *
     * @param context            The context of the user.
     * @param mode               select photo mode. see {@link PickerMode} for details.
     * @param params             extra parameters for the picker
     * @param isSupportRecent   Used to determine if recent behavior should be displayed.
     * @param noPNG             indicate if selectPhotos support PNG photos
     * @param listener          add callback to receive callbacks.
     */
    public static void showForMyDeals(Context context, PickerMode mode, SelectPhotoParams params, boolean isSupportRecent, boolean noPNG, boolean isSupportSquarePhoto, SelectPhotoPickerListener listener) {
        // Thumbnail swipe selection defaults to on.
        showForMyDeals(context, mode, params, isSupportRecent, noPNG, isSupportSquarePhoto, true, listener);
    }

    /**
     * This overload does not check isShown(), so it starts the picker even while one is already
     * shown. showThumbSelect is sent as "swipeSelectEnable".
     */
    public static void showForMyDeals(Context context, PickerMode mode, SelectPhotoParams params, boolean isSupportRecent, boolean noPNG, boolean isSupportSquarePhoto, boolean showThumbSelect, SelectPhotoPickerListener listener) {

        if (internalSelectPhotoUpdater == null) {
            setInternalSelectPhotoUpdater(mSelectPhotoPicker);
        }
        instance().setSelectPhotoPickerListener(listener);
        instance().open(context, mode, true, null, null, false, false, noPNG, isSupportSquarePhoto, isSupportRecent, params, showThumbSelect);
    }

    private void open(Context context, PickerMode mode, boolean forceEnableSelect, Source source, String tips, boolean isCreateNewBook) {
        open(context, mode, forceEnableSelect, source, tips, isCreateNewBook, false, false, true);
    }

    /**
     * The boolean-mode path writes "singlemode" but no "mode" extra, so the activity gets no
     * PickerMode from this path.
     */
    private void open(Context context, boolean singleMode, boolean forceEnableSelect, Source source, String tips, boolean isCreateNewBook, SelectPhotoParams params) {
        open(context, singleMode, forceEnableSelect, source, tips, isCreateNewBook, false, false, true, params);
    }

    private void open(Context context, boolean singleMode, boolean forceEnableSelect, Source source, String tips, boolean isCreateNewBook, boolean newTask, boolean noPNG, boolean isSupportSquarePhoto, SelectPhotoParams params) {
        // isShown is set before the launch and stays true even when startActivity throws. Only
        // cancelled(), dismissed() or resetIsShown() clear it, and until then every show overload
        // that checks isShown() returns without opening.
        isShown = true;
        // Logging is turned off when the picker opens, and nothing in this class turns it back on.
        FPLib.getInstance().loggingEnabled = false;
        Intent i = new Intent(context, getSelectPhotoClass());
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.putExtra("singlemode", singleMode);
        i.putExtra("forceEnableSelectMode", forceEnableSelect);
        i.putExtra("tips", tips);
        i.putExtra("is_createnewbook", isCreateNewBook);
        i.putExtra("noPNG", noPNG);
        i.putExtra("isSupportSquarePhoto", isSupportSquarePhoto);
        i.putExtra("selectPhotoParams", params);
        if (source != null) {
            i.putExtra("target_source", source);
        }

        // Despite its name, newTask adds only FLAG_ACTIVITY_CLEAR_TOP. It does not start a new
        // task.
        if (newTask) {
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        // The host hook runs after all default extras are written, so it can override any of them
        // or add flags.
        if (FPLib.getInstance().getSelectPhotoCommonInterface() != null) {
            FPLib.getInstance().getSelectPhotoCommonInterface().handleIntent(i);
        }

        try {
            context.startActivity(i);
            // The context must be an Activity for this cast. Any other Context throws
            // ClassCastException here, after the activity has already been started, and the catch
            // below does not handle that.
            ActivityUtils.overrideTransitionOpen((Activity) context, R.anim.fade_in_short, R.anim.no_animation);
        } catch (ActivityNotFoundException e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    private void open(Context context, PickerMode mode, boolean forceEnableSelect, Source source, String tips, boolean isCreateNewBook, boolean newTask, boolean noPNG, boolean isSupportSquarePhoto) {
        // Recent support is worked out here and not passed in: it is true only when
        // AppInfo.getAppName() is PhotoBooks. The activity class, by contrast, is looked up by
        // AppInfo.getRealAppName().
        open(context, mode, forceEnableSelect, source, tips, isCreateNewBook, newTask, noPNG, isSupportSquarePhoto, AppInfo.getAppName() == APP_NAME.PhotoBooks);
    }

    // isSupportRecent is not passed on; recent support follows the app name
    private void open(Context context, PickerMode mode, boolean forceEnableSelect, Source source, String tips, boolean isCreateNewBook, boolean newTask, boolean noPNG, boolean isShowPdf, boolean isSupportRecent) {
        open(context, mode, forceEnableSelect, source, tips, isCreateNewBook, newTask, noPNG, isShowPdf, AppInfo.getAppName() == APP_NAME.PhotoBooks, null);
    }

    private void open(Context context, PickerMode mode, boolean forceEnableSelect, Source source,
                      String tips, boolean isCreateNewBook, boolean newTask, boolean noPNG, boolean isSupportSquarePhoto, boolean isSupportRecent, @Nullable SelectPhotoParams params) {
        open(context, mode, forceEnableSelect, source, tips, isCreateNewBook, newTask, noPNG, isSupportSquarePhoto, isSupportRecent, params, true);
    }

    private void open(Context context, PickerMode mode, boolean forceEnableSelect, Source source,
                      String tips, boolean isCreateNewBook, boolean newTask, boolean noPNG, boolean isSupportSquarePhoto, boolean isSupportRecent, @Nullable SelectPhotoParams params, boolean showThumbSelect) {
        // isShown is set before the launch and stays true even when startActivity throws. Only
        // cancelled(), dismissed() or resetIsShown() clear it.
        isShown = true;
        FPLib.getInstance().loggingEnabled = false;
        Intent i = new Intent(context, getSelectPhotoClass());
        i.addCategory(Intent.CATEGORY_DEFAULT);
        // The mode travels as its ordinal and is read back with PickerMode.valueOf(int), so the
        // enum order must stay the same as that switch. For example, MODE_SINGLECHOICE_NODUPLICATE
        // is sent as 2 and valueOf(2) returns it again.
        i.putExtra("mode", mode.ordinal());
        // singlemode is true only for MODE_SINGLECHOICE and MODE_SINGLECHOICE_NODUPLICATE. Every
        // other mode opens as multi-select.
        i.putExtra("singlemode", PickerMode.MODE_SINGLECHOICE_NODUPLICATE == mode || PickerMode.MODE_SINGLECHOICE == mode);
        i.putExtra("forceEnableSelectMode", forceEnableSelect);
        i.putExtra("tips", tips);
        i.putExtra("noPNG", noPNG);
        i.putExtra("isSupportSquarePhoto", isSupportSquarePhoto);
        i.putExtra("is_createnewbook", isCreateNewBook);
        i.putExtra("isSupportRecent", isSupportRecent);
        i.putExtra("selectPhotoParams", params);
        i.putExtra("swipeSelectEnable", showThumbSelect);
        if (source != null) {
            i.putExtra("target_source", source);
        }

        if (newTask) {
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        if (FPLib.getInstance().getSelectPhotoCommonInterface() != null) {
            FPLib.getInstance().getSelectPhotoCommonInterface().handleIntent(i);
        }

        try {
            context.startActivity(i);
            ActivityUtils.overrideTransitionOpen((Activity) context, R.anim.fade_in_short, R.anim.no_animation);
        } catch (ActivityNotFoundException e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    /**
     * With no listener every photo is reported as CAN_SELECT, so selection is never blocked.
     */
    @Override
    public PhotoWillSelectReturnType internalPhotoWillSelect(String id, Photo photoObject, CustomParams customParams) {
        if (mSelectPhotoPickerListener != null) {
            return mSelectPhotoPickerListener.photoWillSelect(photoObject, customParams);
        } else {
            return PhotoWillSelectReturnType.CAN_SELECT;
        }
    }

    @Override
    public void internalPhotoSelected(View view, String id, Photo photo, Album album, WDFaceResult faceResult, boolean singleMode) {
        if (mSelectPhotoPickerListener != null) {
            mSelectPhotoPickerListener.photoSelected(id, photo, album, faceResult, singleMode);
        }
    }

    @Override
    public void internalPhotoUnselected(View view, String id, Photo photo, boolean singleMode) {
        if (mSelectPhotoPickerListener != null) {
            mSelectPhotoPickerListener.photoUnselected(photo);
        }
    }

    /**
     * Clears the shown flag before calling the host, so the host may open the picker again from
     * pickerCancelled().
     */
    @Override
    public void cancelled() {
        isShown = false;
        if (mSelectPhotoPickerListener != null) {
            mSelectPhotoPickerListener.pickerCancelled();
        }
    }

    @Override
    public boolean enterMultiTilesWorkflow() {
        if (mSelectPhotoPickerListener != null) {
            return mSelectPhotoPickerListener.enterMultiTilesWorkflow();
        }
        return false;
    }

    @Override
    public void showFirstBookSelectDialog(Activity activity) {
        if (mSelectPhotoPickerListener != null) {
            mSelectPhotoPickerListener.showFirstBookSelectDialog(activity);
        }
    }

    @Override
    public boolean enterMydealsMultiSelectWorkflow() {
        if (mSelectPhotoPickerListener != null) {
            return mSelectPhotoPickerListener.enterMydealsMultiSelectWorkflow();
        }
        return false;
    }

    public void setSelectPhotoPickerListener(SelectPhotoPickerListener listener) {
        this.mSelectPhotoPickerListener = listener;
    }

    /**
     * Clears the shown flag before calling the host, so the host may open the picker again from
     * pickerDismissed().
     */
    @Override
    public void dismissed(Activity activity) {
        isShown = false;
        if (mSelectPhotoPickerListener != null) {
            mSelectPhotoPickerListener.pickerDismissed(activity);
        }
    }

    /**
     * With no listener, dismissing reports CAN_SELECT.
     */
    @Override
    public PhotoWillSelectReturnType willDismissed() {
        if (mSelectPhotoPickerListener != null) {
            return mSelectPhotoPickerListener.pickerWillDismissed();
        } else {
            return PhotoWillSelectReturnType.CAN_SELECT;
        }
    }

    @Override
    public ArrayList<String> getPreviewList() {
        if (mSelectPhotoPickerListener != null) {
            return mSelectPhotoPickerListener.getPreviewList();
        } else {
            return null;
        }
    }

    @Override
    public List<UniquePhotoId> getPreviewPhotoIdList() {
        if (mSelectPhotoPickerListener != null) {
            return mSelectPhotoPickerListener.getPreviewPhotoIdList();
        } else {
            return null;
        }
    }

    @Override
    public ArrayList<UniquePhotoId> getSelectedPhotoIdList() {
        if (mSelectPhotoPickerListener != null) {
            return mSelectPhotoPickerListener.getSelectedPhotoIdList();
        } else {
            return null;
        }
    }

    @Override
    public void LaunchLoginViewWithinFlowEvent(Activity activity, Source sourceData) {
        if (mSelectPhotoPickerListener != null) {
            mSelectPhotoPickerListener.LaunchLoginViewWithinFlowEvent(activity, sourceData);
        }
    }

    @Override
    public void ProcessingNextOperation(Fragment srcFragment) {
        if (mSelectPhotoPickerListener != null) {
            mSelectPhotoPickerListener.ProcessingNextOperation(srcFragment);
        }
    }

    @Override
    public void showSaveOrderDialog(Activity activity) {
        // A null activity skips the host call, as does a missing listener.
        if (mSelectPhotoPickerListener != null && activity != null) {
            mSelectPhotoPickerListener.showSaveOrderDialog(activity);
        }
    }

    @Override
    public void clearCart(Activity activity) {
        if (mSelectPhotoPickerListener != null) {
            mSelectPhotoPickerListener.clearCart(activity);
        }
    }

    @Override
    public boolean disableSelectAll() {
        if (mSelectPhotoPickerListener != null) {
            return mSelectPhotoPickerListener.disableSelectAll();
        } else {
            return false;
        }
    }

    /**
     * This returns an empty string when no listener is set, while the other title getter returns
     * null.
     */
    @Override
    public String getSelectPhotoTitle(PickerMode pickerMode, int selectedCount) {
        if (mSelectPhotoPickerListener != null) {
            return mSelectPhotoPickerListener.getSelectPhotoTitle(pickerMode, selectedCount);
        } else {
            return "";
        }
    }

    @Override
    public boolean disableNextWhenNoPhotoSelected() {
        if (mSelectPhotoPickerListener != null) {
            return mSelectPhotoPickerListener.disableNextWhenNoPhotoSelected();
        } else {
            return false;
        }
    }

    @Override
    public void afterSelectNewPhoto(Activity activity, boolean isSuccess) {
        if (mSelectPhotoPickerListener != null) {
            mSelectPhotoPickerListener.afterSelectNewPhoto(activity, isSuccess);
        }
    }

    @Override
    public String getBookSmartAlbumId() {
        if (mSelectPhotoPickerListener != null) {
            return mSelectPhotoPickerListener.getBookSmartAlbumId();
        } else {
            return null;
        }
    }

    @Override
    public HashMap<String, String> getDialogMessages() {
        if (mSelectPhotoPickerListener != null) {
            return mSelectPhotoPickerListener.getDialogMessages();
        } else {
            return null;
        }
    }

    @Override
    public String getFullScreenSelectPhotoTitle(Context context, PickerMode pickerMode, int selectedCount) {
        if (mSelectPhotoPickerListener != null) {
            return mSelectPhotoPickerListener.getFullScreenSelectPhotoTitle(context, pickerMode, selectedCount);
        } else {
            return null;
        }
    }

    /**
     * -1 matches the interface default, so the picker sees the same value whether or not a
     * listener is set.
     */
    @Override
    public int getMaxAutoSelectPhotoCount() {
        if (mSelectPhotoPickerListener != null) {
            return mSelectPhotoPickerListener.getMaxAutoSelectPhotoCount();
        } else {
            return -1;
        }
    }

    /**
     * Skip is forwarded only to listeners that also implement AddPageSelectPhotoPickerListener.
     * Any other listener ignores it.
     */
    @Override
    public void skipClick() {
        if (mSelectPhotoPickerListener != null && mSelectPhotoPickerListener instanceof FPLibInterface.AddPageSelectPhotoPickerListener) {
            ((FPLibInterface.AddPageSelectPhotoPickerListener) mSelectPhotoPickerListener).skipClick();
        }
    }

    @Override
    public boolean onSmartAlbumClicked(Context context, SmartAlbum smartAlbum, List<Photo> photoList, List<Photo> selectedPhotos) {
        if (mSelectPhotoPickerListener != null) {
            return mSelectPhotoPickerListener.onSmartAlbumClicked(context, smartAlbum, photoList, selectedPhotos);
        } else {
            return false;
        }
    }

    /**
     * The fields below belong to the single shared instance of each constant. A title or flag that
     * the host sets on CAN_SELECT stays visible to every later use of CAN_SELECT until reset() is
     * called.
     */
    public enum PhotoWillSelectReturnType {
        CAN_SELECT,
        CANNOT_SELECT,
        CANNOT_SELECT_DIALOG,
        FILE_TOO_LARGE,
        WARNING,
        WARNING_CONTINUE,
        ASK_CONFIRM_SELECT,
        APPLY_ALL,
        COVER_CAN_SELECT;

        // optional dialog info the host may set for this result
        public String dialogTitle;
        public String dialogMessage;
        public DialogInterface.OnClickListener cancelListener;
        public DialogInterface.OnClickListener okListener;
        // true, means host will intercept the select of the current photo
        public boolean interceptByApp = false;
        /**
         * Defaults to NO_CHANGES and returns to it on reset().
         */
        public BorderImageView.BORDER_IMAGE_STATUS selectStatus = BorderImageView.BORDER_IMAGE_STATUS.NO_CHANGES;
        // when host app intercept, whether to interrupt selectAll
        public boolean interruptSelectAll = false;
        /**
         * Returns to false on reset().
         */
        public boolean noClickToNext = false;

        /**
         * CAN_SELECT, WARNING, WARNING_CONTINUE, COVER_CAN_SELECT and APPLY_ALL let the photo be
         * selected. CANNOT_SELECT, CANNOT_SELECT_DIALOG, FILE_TOO_LARGE and ASK_CONFIRM_SELECT do
         * not.
         */
        public boolean isSelectable() {
            if (this == CAN_SELECT || this == WARNING || this == WARNING_CONTINUE || this == COVER_CAN_SELECT || this == APPLY_ALL) {
                return true;
            }
            return false;
        }

        // resets the dialog info and all flags to their defaults
        public void reset() {
            dialogTitle = null;
            dialogMessage = null;
            cancelListener = null;
            okListener = null;
            interceptByApp = false;
            selectStatus = BorderImageView.BORDER_IMAGE_STATUS.NO_CHANGES;
            interruptSelectAll = false;
            noClickToNext = false;
        }

        public void setDialog(String title, String message) {
            this.dialogTitle = title;
            this.dialogMessage = message;
        }

        public void setDialog(String title, String message, DialogInterface.OnClickListener okListener, View.OnClickListener cancelListener) {
            this.dialogTitle = title;
            this.dialogMessage = message;
            this.okListener = okListener;
            this.cancelListener = cancelListener == null ? null : (dialog, which) -> cancelListener.onClick(null);
        }

        /**
         * A dialog is shown when either the title or the message is non-empty. Both must be null
         * or empty to return false.
         */
        public boolean showDialog() {
            if (TextUtils.isEmpty(dialogTitle) && TextUtils.isEmpty(dialogMessage)) {
                return false;
            }
            return true;
        }
    }

    public enum PickerMode {
        MODE_SELECTPHOTO,
        MODE_SINGLECHOICE,
        MODE_SINGLECHOICE_NODUPLICATE,

        /**
         * multi selection without duplicated photos
         */
        MODE_SELECTPHOTO_POP_NODUPLICATE,
        MODE_SELECTPHOTO_ADDPAGES;

        /**
         * This int overload sits beside the enum's built-in valueOf(String). Any number outside 0
         * to 4, such as 7 or -1, falls back to MODE_SELECTPHOTO instead of throwing.
         */
        public static PickerMode valueOf(int mode) {
            switch (mode) {
                case 0:
                    return MODE_SELECTPHOTO;
                case 1:
                    return MODE_SINGLECHOICE;
                case 2:
                    return MODE_SINGLECHOICE_NODUPLICATE;
                case 3:
                    return MODE_SELECTPHOTO_POP_NODUPLICATE;
                case 4:
                    return MODE_SELECTPHOTO_ADDPAGES;
                default:
                    return MODE_SELECTPHOTO;
            }
        }
    }
}
