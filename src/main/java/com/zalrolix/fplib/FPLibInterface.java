/*
 * Groups nested callback interfaces for photo selection: enabled and loading state with intent
 * handling, selection limits and chosen photo ids, sources of recent and print photos, face
 * detection results, analytics events, live chat, and skip actions in the add-page flow. The
 * holder class itself has no state or methods.
 */
package com.zalrolix.fplib;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alnoro.wrenda.commonlibrary.model.LiveChatParams;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.ResolutionParam;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.UniquePhotoId;

import java.util.ArrayList;

public class FPLibInterface {

    public interface ISelectPhotoCommonInterface {

        void attachActivity(Activity activity);
        boolean isEnabled();
        boolean isLoading();
        void handleIntent(Intent data);
    }

    public interface CALSelectPhotoInterface {
        Fragment getFragment();
        void onNextPressed();
        void selectAll();
        void setResolutionParam(ResolutionParam resolutionParam);
    }

    public interface ISelectPhotoPhotoBookInterface {
        int getMaxCount();
        int getMinCount();
        ArrayList<UniquePhotoId> getSelectedPhotos();
    }

    public interface AddPageInternalSelectPhotoUpdater {
        void skipClick();
    }

    public interface IRecentSourceInterface {
        /**
         * This is a raw ArrayList with no element type, so callers must cast its elements.
         */
        ArrayList getRecentPhotos();
    }

    public interface IFaceDetectInterface {
        void onFaceDetected(WDFaceResult result, Photo photo);
    }

    public interface IPrintPhotosInterface {
        ArrayList getPrintPhotos();
    }

    public interface IAmplitudeInterface {
        void trackPageView();
        void trackError();
        void trackPhotoSelected();
        void trackUploadStart();
        void trackUploadFinish();
        /**
         * Marks the events sent while an FPA screen is visible; the host sets and removes the
         * property, and does nothing by default.
         */
        default void logFPAMigrationPropertyForEvent() {
        }
        /**
         * Undoes logFPAMigrationPropertyForEvent and, like it, does nothing unless overridden.
         */
        default void removeFPAMigrationPropertyForEvent() {
        }
    }

    public interface ICommonInterface {
        /**
         * This does nothing by default, so an implementer overrides it only when it offers live
         * chat.
         */
        default void startLiveChat(FragmentActivity activity, LiveChatParams model) {

        }

    }

    /**
     * Adds a skip action to the picker listener contract, matching
     * AddPageInternalSelectPhotoUpdater.skipClick.
     */
    public interface AddPageSelectPhotoPickerListener extends SelectPhotoPicker.SelectPhotoPickerListener {
        void skipClick();
    }



}
