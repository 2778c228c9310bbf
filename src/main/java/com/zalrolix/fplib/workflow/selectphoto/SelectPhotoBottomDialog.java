/*
 * Bottom sheet that hosts SelectPhotoMainFragment in multi-select, half-screen mode through its
 * child fragment manager and reports back through ISelectPhotoDialogListner. onCreateView inflates
 * the layout, runs SelectPhotoInitializer, marks the sheet as shown in PreMadeManager and adds the
 * fragment. onStart then points the fragment at a starting source, registers the bus handler and
 * sets the peek height. Bus events from the fragment update the stored size status and pass camera
 * photos and the Done button on to the listener until onStop unregisters the handler.
 */
package com.zalrolix.fplib.workflow.selectphoto;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.z_2;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.b_2;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropboxThumbnailCacher;
import com.zalrolix.fplib.workflow.selectphoto.facebook.FacebookGalleryProvider;

import bus.BusProvider;
import pq.j_2;
import manager.PreMadeManager;
import com.zalrolix.fplib.event.SelectPhotoFullScreenEvent;
import com.zalrolix.fplib.event.SelectPhotoHalfScreenEvent;
import com.zalrolix.fplib.event.SelectPhotoTakePhotoEvent;
import com.zalrolix.fplib.event.SelectPhotoTopBarLeftButtonEvent;
import com.zalrolix.fplib.event.SelectPhotoTopBarRightButtonEvent;
import initializer.SelectPhotoInitializer;

public class SelectPhotoBottomDialog extends BottomSheetDialogFragment {

    /* 整个弹出框大小的各个状态 */
    public enum SELECTPHOTO_STATUS {
        COLLAPSE,
        HALFSCREEN,
        FULLSCREEN,
    }

    /** 整个弹出框的状态 **/
    private SELECTPHOTO_STATUS mStatus = SELECTPHOTO_STATUS.COLLAPSE;

    /**
     * Set by the one-argument constructor; when it is null, camera photos and Done events are
     * dropped without notice.
     */
    private ISelectPhotoDialogListner listner = null;

    private Source mLatestSource;

    private Album mLatestAlbum;

    private View rootView;

    private SelectPhotoMainFragment mSelectPhotoMainFragment;

    private BottomSheetBehavior<View> mBottomSheetBehavior;
    /**
     * Any drag sets the sheet straight back to collapsed, so the user cannot resize it by
     * dragging; the peek height from fixHeight fixes its visible size.
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };

    public SelectPhotoBottomDialog(ISelectPhotoDialogListner listner) {
        this.listner = listner;
    }

    /**
     * Used by the framework when it recreates the dialog. listner is then null.
     */
    public SelectPhotoBottomDialog() {
    }

    /**
     * The fragment is fully configured before showFragments attaches it.
     */
    private void initUI() {
        PreMadeManager.getInstance().isBottomDialogShown = true;
        mSelectPhotoMainFragment = new SelectPhotoMainFragment();
        mSelectPhotoMainFragment.setChangeLayout(true);
        mSelectPhotoMainFragment.setSingleSelectMode(false);
        mSelectPhotoMainFragment.setHalfScreenSelectMode(true);
        showFragments();
    }

    private void fixHeight() {
        if(rootView == null) {
            return;
        }
        // Called from onStart, when rootView already sits in the sheet's container;
        // BottomSheetBehavior.from throws IllegalArgumentException if that parent has no bottom
        // sheet behavior.
        mBottomSheetBehavior = BottomSheetBehavior.from((View) rootView.getParent());
        mBottomSheetBehavior.setBottomSheetCallback(mBottomSheetBehaviorCallback);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int height = metrics.heightPixels;
        // Peek height is half the display height: a 1920 px tall screen gives a 960 px peek.
        int preHeight = height / 2;
        mBottomSheetBehavior.setPeekHeight(preHeight);
    }

    private void showFragments() {
        final FragmentManager fragmentManager = getChildFragmentManager();
        final b_2 transaction = z_2.i(fragmentManager, getChildFragmentManager());
        if (this.mSelectPhotoMainFragment.isAdded()) {
            transaction.r(this.mSelectPhotoMainFragment);
        } else {
            transaction.f(R.id.layout_selectphoto, this.mSelectPhotoMainFragment, null);
        }

        try {
            transaction.k();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // Every result goes to the Facebook provider's callback manager; if the provider is
            // missing or not ready, the error is only printed.
            FacebookGalleryProvider fb = (FacebookGalleryProvider)mSelectPhotoMainFragment.getProviders().get(Source.Facebook);
            fb.callbackManager.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fplib_dialog_fragment_selectphoto, container, false);
        // The initializer runs before initUI creates and attaches the fragment.
        SelectPhotoInitializer.getInstance().initialize(getContext());
        initUI();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The Dropbox thumbnail cacher is shut down only if initUI ran and created the fragment.
        if (mSelectPhotoMainFragment != null) {
            DropboxThumbnailCacher.sharedController().ShutDown();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so bus events change the status or reach the
        // listener only while the sheet is started.
        BusProvider.getDefault().register(ottoBusEventHandler);
        try {
            if (this.mSelectPhotoMainFragment != null) {
                // With a saved source or album the fragment starts there; otherwise it opens the
                // local source with no album. Errors in this step are printed and fixHeight still
                // runs.
                if (this.mLatestAlbum != null || this.mLatestSource != null) {
                    this.mSelectPhotoMainFragment.setPreviousSourceLocation(this.mLatestSource, this.mLatestAlbum);
                } else {
                    this.mSelectPhotoMainFragment.setPreviousSourceLocation(Source.Local, null);
                }
            } else {
                this.mSelectPhotoMainFragment.setPreviousSourceLocation(Source.Local, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        fixHeight();
    }

    @Override
    public void onStop() {
        super.onStop();
        BusProvider.getDefault().unregister(ottoBusEventHandler);
    }

    public void setSelectPhotoStatus(SELECTPHOTO_STATUS status) {
        // A null status or the current one leaves mStatus unchanged.
        if (status != null && this.mStatus != status) {
            this.mStatus = status;
        }
    }

    /** listener **/
    private final Object ottoBusEventHandler = new Object() {
        @j_2
        public void onSelectPhotoFullScreenEvent(final SelectPhotoFullScreenEvent event) {
            setSelectPhotoStatus(SELECTPHOTO_STATUS.FULLSCREEN);
        }

        @j_2
        public void onSelectPhotoHalfScreenEvent(final SelectPhotoHalfScreenEvent event) {
            setSelectPhotoStatus(SELECTPHOTO_STATUS.HALFSCREEN);
        }

        @j_2
        public void onSelectPhotoTakePhotoEvent(final SelectPhotoTakePhotoEvent event) {
            // A null event is ignored; otherwise its photo, even if null, goes to onCameraPhoto.
            if (event == null) {
                return;
            }
            Photo photo = event.photo;
            if (SelectPhotoBottomDialog.this.listner != null) {
                SelectPhotoBottomDialog.this.listner.onCameraPhoto(photo);
            }
        }

        @j_2
        public void onSelectPhotoTopBarLeftButtonEvent(final SelectPhotoTopBarLeftButtonEvent event) {
            setSelectPhotoStatus(SELECTPHOTO_STATUS.COLLAPSE);
        }

        @j_2
        public void onSelectPhotoTopBarRightButtonEvent(final SelectPhotoTopBarRightButtonEvent event) {
            // The right button collapses the status and then calls onDone; the left button only
            // collapses.
            setSelectPhotoStatus(SELECTPHOTO_STATUS.COLLAPSE);
            if (SelectPhotoBottomDialog.this.listner != null) {
                SelectPhotoBottomDialog.this.listner.onDone();
            }
        }
    };

    /**
     * Implemented by whoever opens the sheet: onDone follows the top-bar right button, and
     * onCameraPhoto receives the photo from a take-photo event.
     */
    public interface ISelectPhotoDialogListner {

        public void onDone();

        public void onCameraPhoto(Photo photo);
    }
}
