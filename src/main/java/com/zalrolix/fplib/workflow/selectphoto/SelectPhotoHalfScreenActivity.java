/*
 * Base activity that hosts a photo picker under a content fragment and animates it between
 * collapsed, half-screen and full-screen layouts. initUI captures three ConstraintSets, one from
 * the live root layout and two from layout resources, and setSelectPhotoStatus swaps between them
 * with a short AutoTransition, showing the action bar only when collapsed. Status changes come
 * from showSelectPhoto, the back key, menu items, gallery page changes and bus events. The bus
 * subscriber is tied to onCreate and onDestroy, and the page listener to onResume and onPause.
 * Subclasses supply the preview fragment and react to picker open, close, camera and done
 * callbacks.
 */
package com.zalrolix.fplib.workflow.selectphoto;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentTransaction;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.FBYActivity;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.fplib.event.SelectPhotoFullScreenEvent;
import com.zalrolix.fplib.event.SelectPhotoHalfScreenEvent;
import com.zalrolix.fplib.event.SelectPhotoTakePhotoEvent;
import com.zalrolix.fplib.event.SelectPhotoTopBarLeftButtonEvent;
import com.zalrolix.fplib.event.SelectPhotoTopBarRightButtonEvent;
import com.zalrolix.fplib.tools.EventBus;
import com.zalrolix.fplib.workflow.edit.PhotoEditFragment;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.v2.BaseGallerysFragment;
import com.zalrolix.fplib.workflow.selectphoto.v2.BaseSelectPhotoView;
import com.zalrolix.gallerylib.bean.Display;
import com.zalrolix.gallerylib.bean.Page;
import com.zalrolix.gallerylib.bean.SOURCE;
import com.zalrolix.gallerylib.manager.GalleryDisplayManager;
import com.zalrolix.gallerylib.manager.GalleryPageManager;

import org.greenrobot.eventbus.Subscribe;

public abstract class SelectPhotoHalfScreenActivity extends FBYActivity implements GalleryPageManager.PageTypeChangedListener {

    private final static String TAG = "SelectPhotoHalfScreenActivity";
    public enum SELECTPHOTO_STATUS {
        COLLAPSE,
        HALFSCREEN,
        FULLSCREEN
    }

    /**
     * Starts collapsed to match the collapsed layout set in onCreate; only setSelectPhotoStatus
     * changes it afterwards.
     */
    private SELECTPHOTO_STATUS mStatus = SELECTPHOTO_STATUS.COLLAPSE;
    private ConstraintLayout constraintLayout;

    private ConstraintSet mConstraintSet_Collpase;
    private ConstraintSet mConstraintSet_Half;
    private ConstraintSet mConstraintSet_Full;

    private BaseSelectPhotoView mSelectPhotoView;
    protected AddPhotoFragment mPreviewFragment;

    /**
     * Read once in initUI during onCreate, so setSelectPhotoRadioMode changes the picker only if
     * called before that point.
     */
    protected boolean isRadioMode = true;
    /**
     * Once set it is never cleared, and until then the full-screen and half-screen bus events are
     * ignored.
     */
    private boolean clickShowSelectPhoto = false;// 用于记录是否点击过 ShowSelectPhoto 函数
    /**
     * Guards showSelectPhotoView so the galleries fragment is created at most once, and makes
     * later showSelectPhoto calls use no delay.
     */
    private boolean showSelectPhoto = false;// 用于记录是否已显示过照片选择视图
    /**
     * Created during activity construction on the main thread, so the delayed status change runs
     * on the UI thread.
     */
    private final Handler uiHandler = new Handler();


    /**
     * Must run after setContentView, since the collapsed set is cloned from the inflated root
     * layout; applyTo matches views by id, so the three layouts need to share ids for the
     * transitions to move the same views.
     */
    private void initUI() {
        mConstraintSet_Collpase = new ConstraintSet();
        mConstraintSet_Half = new ConstraintSet();
        mConstraintSet_Full = new ConstraintSet();

        constraintLayout = findViewById(R.id.root_layout);
        mConstraintSet_Collpase.clone(constraintLayout);
        mConstraintSet_Half.clone(this, R.layout.fplib_activity_selectphoto_halfscreen);
        mConstraintSet_Full.clone(this, R.layout.fplib_activity_selectphoto_fullscreen);


        FPLib.getInstance().loggingEnabled = true;

        // initPreviewFragment must assign mPreviewFragment, because showPreviewFragment and
        // setGallerySelectListener below both use it.
        initPreviewFragment();
        showPreviewFragment();

        mSelectPhotoView = new BaseSelectPhotoView(this, getSupportFragmentManager());
        mSelectPhotoView.setHideBottomBar(true);
        mSelectPhotoView.setChangeLayout(true);
        mSelectPhotoView.setSingleSelectMode(false);
        mSelectPhotoView.setPickerMode(SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO_POP_NODUPLICATE);
        mSelectPhotoView.setHalfScreenSelectMode(true);
        mSelectPhotoView.setRadioMode(isRadioMode);
        mSelectPhotoView.setShowTopBar(true);
        mSelectPhotoView.setShowCountInTopBar(false);
        mSelectPhotoView.setSelectPhotoParams(new SelectPhotoParams());
        mSelectPhotoView.setGallerySelectListener(mPreviewFragment);


        FrameLayout mSelectContainer = findViewById(R.id.layout_selectphoto);
        mSelectContainer.addView(mSelectPhotoView);
        // Lets the picker view receive this activity's lifecycle events.
        getLifecycle().addObserver(mSelectPhotoView);
    }

    private void showPreviewFragment() {
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        // An already attached fragment is shown again rather than added a second time to
        // layout_content.
        if (mPreviewFragment.isAdded()) {
            trans.show(mPreviewFragment);
        } else {
            trans.add(R.id.layout_content, mPreviewFragment, null);
        }
        // commit throws IllegalStateException once state has been saved; the error is only logged,
        // so the fragment may not appear in that case.
        try {
            trans.commit();
        } catch (IllegalStateException e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    private void showSelectPhotoView() {
        if (!showSelectPhoto && mSelectPhotoView != null) {
            mSelectPhotoView.showGalleries(BaseGallerysFragment.getFACTORY().createGallerysFragment(false));
            showSelectPhoto = true;
        }
    }


    /**
     * The galleries stay built because showSelectPhoto is not reset, so the next showSelectPhoto
     * switches to half screen without delay.
     */
    public void dimissSelectPhoto() {
        setSelectPhotoStatus(SELECTPHOTO_STATUS.COLLAPSE);
        mSelectPhotoView.unregisterAllListeners();
        onPickerClosed();
    }

    public SELECTPHOTO_STATUS getSelectPhotoStatus() {
        return mStatus;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        mSelectPhotoView.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Back steps one level: full drops to half, half closes the picker only when goBackIfNeeded
     * returns true, and only collapsed falls through to the default back handling.
     */
    @Override
    public void onBackPressedV2() {
        if (mStatus == SELECTPHOTO_STATUS.COLLAPSE) {
            super.onBackPressedV2();
        } else if (mStatus == SELECTPHOTO_STATUS.FULLSCREEN) {
            setSelectPhotoStatus(SELECTPHOTO_STATUS.HALFSCREEN);
        } else {
            if (mSelectPhotoView != null && mSelectPhotoView.goBackIfNeeded()) {
                dimissSelectPhoto();
            }
        }
    }

    public void saveLatestAlbum() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the layout exists, so a bus event arriving before initUI finishes
        // would find constraintLayout still null.
        EventBus.getDefault().register(ottoBusEventHandler);
        setContentView(R.layout.fplib_activity_selectphoto_collapsescreen);

        findViewById(R.id.actionbar).setVisibility(View.VISIBLE);
        initUI();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(ottoBusEventHandler);
        // Clears the shared updater only when it currently holds a PhotoEditFragment; any other
        // updater is left in place.
        if (SelectPhotoPicker.getInternalSelectPhotoUpdater() instanceof PhotoEditFragment) {
            SelectPhotoPicker.setInternalSelectPhotoUpdater(null);
        }
        if (mSelectPhotoView != null) {
            mSelectPhotoView.setGallerySelectListener(null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Ids 1000, 1001 and 1002 map to collapse, half and full; every item, matched or not, is
        // reported as handled.
        if (item.getItemId() == 1000) {
            setSelectPhotoStatus(SELECTPHOTO_STATUS.COLLAPSE);
        } else if (item.getItemId() == 1001) {
            setSelectPhotoStatus(SELECTPHOTO_STATUS.HALFSCREEN);
        } else if (item.getItemId() == 1002) {
            setSelectPhotoStatus(SELECTPHOTO_STATUS.FULLSCREEN);
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the add in onResume, so page changes drive the layout only while the
        // activity is in the foreground.
        GalleryPageManager.INSTANCE.removePageTypeChangedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPreviewFragment != null) {
            // Re-points the picker's shared updater at this activity's preview fragment on every
            // return to the foreground.
            SelectPhotoPicker.setInternalSelectPhotoUpdater(mPreviewFragment);
        }
        GalleryPageManager.INSTANCE.addPageTypeChangedListener(this);
        GalleryDisplayManager.INSTANCE.notifyDisplayStateChanged(Display.STATE_GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Any exception is logged and swallowed so onStart still completes.
            mSelectPhotoView.setPreviousSourceLocation();
        } catch (Exception ex) {
            LoggerUtil.logException("exception:", ex);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public abstract void initPreviewFragment();

    @Override
    public void pageTypeChanged(@NonNull SOURCE source, @NonNull Page page, @Nullable String action, boolean fromFalclub) {
        if (page == Page.PAGE_SIGN_IN) {// 目前只有登录的时候需要全屏，其他的时候都是半屏模式
            setSelectPhotoStatus(SELECTPHOTO_STATUS.FULLSCREEN);
        } else if (mStatus != SELECTPHOTO_STATUS.COLLAPSE) {
            setSelectPhotoStatus(SELECTPHOTO_STATUS.HALFSCREEN);
        }
    }

    @Override
    public void release() {
    }

    public void setSelectPhotoRadioMode(boolean isRadioMode) {
        this.isRadioMode = isRadioMode;
    }

    /**
     * Null and unchanged statuses are ignored, so repeated requests do not restart the animation.
     */
    public void setSelectPhotoStatus(SELECTPHOTO_STATUS status) {
        if (status == null) return;
        if (mStatus != status) {
            mStatus = status;
            TransitionSet transition = new AutoTransition();
            long transitionDuration = 250;
            // Collapsing animates in 125 ms; going to half or full screen takes 250 ms.
            if (status == SELECTPHOTO_STATUS.COLLAPSE) {
                transitionDuration = 125;
            }
            transition.setDuration(transitionDuration);
            switch (status) {
                case COLLAPSE:
                    TransitionManager.beginDelayedTransition(constraintLayout, transition);
                    mConstraintSet_Collpase.applyTo(constraintLayout);
                    break;
                case FULLSCREEN:
                    TransitionManager.beginDelayedTransition(constraintLayout, transition);
                    mConstraintSet_Full.applyTo(constraintLayout);
                    break;
                // Reached only for HALFSCREEN, since the other two values have their own cases.
                default:
                    TransitionManager.beginDelayedTransition(constraintLayout, transition);
                    mConstraintSet_Half.applyTo(constraintLayout);
                    break;
            }

            View v = findViewById(R.id.actionbar);
            // Requesting insets after the visibility change has the view's window insets
            // dispatched again.
            v.setVisibility(status == SELECTPHOTO_STATUS.COLLAPSE ? View.VISIBLE : View.GONE);
            ViewCompat.requestApplyInsets(v);
        }
    }


    /**
     * The object registered with the bus in onCreate and unregistered in onDestroy; its methods
     * call back into the activity.
     */
    private final Object ottoBusEventHandler = new Object() {
        @Subscribe
        public void onSelectPhotoFullScreenEvent(SelectPhotoFullScreenEvent event) {
            if (!clickShowSelectPhoto)
                return;
            setSelectPhotoStatus(SELECTPHOTO_STATUS.FULLSCREEN);
        }

        @Subscribe
        public void onSelectPhotoHalfScreenEvent(SelectPhotoHalfScreenEvent event) {
            if (!clickShowSelectPhoto)
                return;
            setSelectPhotoStatus(SELECTPHOTO_STATUS.HALFSCREEN);
        }

        @Subscribe
        public void onSelectPhotoTakePhotoEvent(SelectPhotoTakePhotoEvent event) {
            // A null event is dropped without opening the camera callback.
            if (event == null) {
                return;
            }
            // Passes null as the photo, so onCameraPhoto implementations must accept a null
            // argument.
            onCameraPhoto(null);
        }

        @Subscribe
        public void onSelectPhotoTopBarLeftButtonEvent(SelectPhotoTopBarLeftButtonEvent event) {
            // The left button closes the picker without calling onDone.
            setSelectPhotoStatus(SELECTPHOTO_STATUS.COLLAPSE);
            onPickerClosed();
        }

        @Subscribe
        public void onSelectPhotoTopBarRightButtonEvent(SelectPhotoTopBarRightButtonEvent event) {
            // The right button collapses, reports the close, then calls onDone, in that order.
            setSelectPhotoStatus(SELECTPHOTO_STATUS.COLLAPSE);
            onPickerClosed();
            onDone();
        }
    };

    // 照片选择器已打开
    public abstract void onPickerOpened();

    // 照片选择器已关闭
    public abstract void onPickerClosed();

    // 拍照返回
    public abstract void onCameraPhoto(Photo p);

    // 点击了完成按钮
    public abstract void onDone();

    /**
     * 显示照片选择页面，延迟后切换为halfscreen
     */
    public void showSelectPhoto() {
        clickShowSelectPhoto = true;
        // Computed before showSelectPhotoView sets the flag: the first call waits 200 ms, every
        // later call 0 ms.
        long delayTime = (showSelectPhoto) ? 0 : 200;
        showSelectPhotoView();
        // onPickerOpened runs right away, before the half-screen layout is applied by the posted
        // task.
        onPickerOpened();
        uiHandler.postDelayed(
            // 延迟显示halfscreen
            () -> setSelectPhotoStatus(SELECTPHOTO_STATUS.HALFSCREEN),
            delayTime
        );
    }

}
