/*
 * A full-width ConstraintLayout that works as a bottom photo-picker sheet and moves between
 * collapsed, half-screen and full-screen layouts by applying one of three ConstraintSets with a
 * short animated transition. showSelectPhoto registers the event handler, adds the view to a
 * container, notifies the host behavior and asks for the half-screen state. dimissSelectPhoto
 * reverses this: it unregisters, collapses, notifies the host and clears the stored host view.
 * Top-bar and screen-size events that arrive through the event bus drive dismissal, listener
 * callbacks and state changes. The status field is the shared state read by back handling and
 * isPhotoPickerShown, and it starts as COLLAPSE.
 */
package com.zalrolix.fplib.workflow.selectphoto;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.FragmentManager;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.zalrolix.fpie.R;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.fplib.event.SelectPhotoFullScreenEvent;
import com.zalrolix.fplib.event.SelectPhotoHalfScreenEvent;
import com.zalrolix.fplib.event.SelectPhotoTakePhotoEvent;
import com.zalrolix.fplib.event.SelectPhotoTopBarLeftButtonEvent;
import com.zalrolix.fplib.event.SelectPhotoTopBarRightButtonEvent;
import com.zalrolix.fplib.tools.EventBus;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.v2.BaseGallerysFragment;

import org.greenrobot.eventbus.Subscribe;

/**
 * SelectPhoto底部弹层,可以全屏或者半屏
 *
 * @deprecated
 */
@Deprecated
public class SelectPhotoBottomView extends ConstraintLayout {

    public enum SELECTPHOTO_STATUS {
        COLLAPSE, //收缩（消失）状态
        HALFSCREEN, //半屏
        FULLSCREEN, //全屏
    }

    /**
     * Result callbacks sent from the top-bar event handlers: onPickerCancel after a left-button
     * dismissal, and onPickerDoneClick after the right button whether or not the sheet closes.
     * onPickerStartOverClick has an empty default, so implementers may leave it out.
     */
    public interface ISelectPhotoBottomViewListener {
        void onPickerCancel();

        void onPickerDoneClick();

        default void onPickerStartOverClick() {
        }
    }

    /**
     * Host hooks called around showing and dismissal; the field holding it may stay null, since
     * each call site checks it first.
     */
    public interface ISelectPhotoBottomViewBehavior {
        /**
         * 设置SelectPhoto出现时需要对Host进行的行为，譬如隐藏其他元素
         */
        void onPickerOpened();

        /**
         * 设置SelectPhoto终止时需要对Host进行的行为，譬如显示其他其他元素
         */
        void onPickerClosed();
    }

    private ConstraintLayout constraintLayout;
    private Guideline guideline;
    /**
     * Constraint targets for the three states. The collapse set is cloned from the inflated root
     * and the other two only from layout resources, so applyTo can move children only where those
     * layouts use the same view ids as the inflated one.
     */
    private ConstraintSet mConstraintSet_Collpase;
    private ConstraintSet mConstraintSet_Half;
    private ConstraintSet mConstraintSet_Full;
    /**
     * Starts at COLLAPSE to match the collapse layout inflated in initView, so no set has to be
     * applied at construction.
     */
    private SELECTPHOTO_STATUS mStatus = SELECTPHOTO_STATUS.COLLAPSE;

    //回调接口
    protected ISelectPhotoBottomViewListener selectPhotoBottomViewListener;
    protected ISelectPhotoBottomViewBehavior selectPhotoBottomViewBehavior;
    protected FragmentManager fragmentManager;

    /**
     * Of the flags below, isHideBottomBar, isBottomBar50Percent, dismissWhenClickDone and
     * selectPhotoV2Mode are the ones this class's code reads.
     */
    protected boolean isRadioMode = true; //默认单选模式
    protected boolean isHideBottomBar = false;
    private boolean isAutoClose = false;

    protected boolean enableDeselectPhoto = false;
    private boolean enableFilter = false;
    private boolean justNeedSelectOnePhoto = false;
    private boolean needShowPhotoSelected = false;
    private boolean isBottomBar50Percent = false;
    protected boolean isFPHideBottomBar = false;
    private boolean selectPhotoV2Mode = true;
    protected boolean isShowTopBar = false;     //是否显示fplib自带捡图topbar
    private boolean skipPbTitleUpdateLogic = false;    //是否跳过picker标题的更新逻辑
    protected boolean dismissWhenClickDone = true;  //是否点击topbar的完成按钮之后picker关闭，默认是
    private boolean noHEIC = false;  //是否不显示HEIC图片，默认是显示的


    //目前attach的宿主View
    private View hostView;

    private int mSelectedPosition = 0;


    /**
     * Used for XML inflation; the flags keep their defaults, so initView writes true into FPLib's
     * selectPhotoV2Mode.
     */
    public SelectPhotoBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SelectPhotoBottomView(Context context, FragmentManager fragmentManager, boolean isRadioMode,
                                 boolean isHideBottomBar, boolean isAutoClose, boolean enableFilter, boolean needShowPhotoSelected,
                                 boolean selectPhotoV2Mode, ISelectPhotoBottomViewBehavior selectPhotoBottomViewBehavior) {
        // Fields are assigned before initView because initView copies selectPhotoV2Mode into the
        // FPLib singleton.
        super(context);
        this.fragmentManager = fragmentManager;
        this.isRadioMode = isRadioMode;
        this.isHideBottomBar = isHideBottomBar;
        this.isAutoClose = isAutoClose;
        this.enableFilter = enableFilter;
        this.needShowPhotoSelected = needShowPhotoSelected;
        this.selectPhotoV2Mode = selectPhotoV2Mode;
        this.selectPhotoBottomViewBehavior = selectPhotoBottomViewBehavior;
        initView();
    }


    public void initView() {
        // The two-argument inflate attaches the collapse layout to this view, which then asks to
        // fill its parent.
        LayoutInflater.from(getContext()).inflate(R.layout.fplib_view_selectphoto_collapse, this);
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mConstraintSet_Collpase = new ConstraintSet();
        mConstraintSet_Half = new ConstraintSet();
        mConstraintSet_Full = new ConstraintSet();
        constraintLayout = findViewById(R.id.root_layout);
        // Cloning has to follow inflation, because it reads the current constraints of
        // root_layout's children as the collapsed state.
        mConstraintSet_Collpase.clone(constraintLayout);
        mConstraintSet_Half.clone(getContext(), R.layout.fplib_view_selectphoto_half);
        mConstraintSet_Full.clone(getContext(), R.layout.fplib_view_selectphoto_full);
        guideline = findViewById(R.id.guideline_horizontal);

        // The singleton holds one value, so the last view to run initView decides it for every
        // picker.
        FPLib.getInstance().selectPhotoV2Mode = this.selectPhotoV2Mode;

        //默认之前没有mStatus,初始时设为收缩，这里不需要再刷新了
    }

    /**
     * The listener may stay null; the event handlers check it before each call.
     */
    public void setSelectPhotoBottomViewListener(ISelectPhotoBottomViewListener selectPhotoBottomViewListener) {
        this.selectPhotoBottomViewListener = selectPhotoBottomViewListener;
    }

    public void setSelectPhotoBottomViewBehavior(ISelectPhotoBottomViewBehavior selectPhotoBottomViewBehavior) {
        this.selectPhotoBottomViewBehavior = selectPhotoBottomViewBehavior;
    }

    public SELECTPHOTO_STATUS getSelectPhotoStatus() {
        return mStatus;
    }

    public void setPickerMode(SelectPhotoPicker.PickerMode pickerMode) {
    }

    public void setHideBottomBar50Percent(boolean isBottomBar50Percent) {
        this.isBottomBar50Percent = isBottomBar50Percent;
    }

    public void setNoHEIC(boolean noHEIC) {
        this.noHEIC = noHEIC;
    }

    public int getPhotoPickerHegiht() {
        return 0;
    }

    public void setSelectPhotoParams(SelectPhotoParams params) {
    }

    public void refreshPhotoList() {
        this.requireSelectPhotoMainFragment();
    }

    public void setFPHideBottomBar(boolean isFPHideBottomBar) {
        this.isFPHideBottomBar = isFPHideBottomBar;
    }

    public boolean isFPHideBottomBar() {
        return isFPHideBottomBar;
    }

    public void unselectPhoto(@Nullable String path, Photo item) {
    }

    public void updatePhotoCountAndSelect() {
    }

    /**
     * 设置是否点击完成临时时，关闭picker，默认是关闭
     */
    public void setDismissWhenClickDone(boolean dismissWhenClickDone) {
        this.dismissWhenClickDone = dismissWhenClickDone;
    }


    /**
     * Registers events on every call, but adds itself to viewGroup only when no host is stored and
     * it is not yet a child, so a repeated show while already shown does not add it twice.
     */
    public void showSelectPhoto(ViewGroup viewGroup, View hostView) {

        //注册事件
        registerEvent();

        //加入父容器中
        if (this.hostView == null && viewGroup.indexOfChild(this) == -1) viewGroup.addView(this);

        if (selectPhotoBottomViewBehavior != null) selectPhotoBottomViewBehavior.onPickerOpened();

        // The half-screen switch goes through FPLib's main-thread posting instead of being applied
        // here; from COLLAPSE it animates to the half set.
        FPLib.getInstance().postToMainThread(() -> setSelectPhotoStatus(SELECTPHOTO_STATUS.HALFSCREEN));

        // Assigned after the add check so that the check sees the previous host; dimissSelectPhoto
        // clears it again.
        this.hostView = hostView;
    }

    public void setEnableDeselectPhoto(boolean enable) {
        this.enableDeselectPhoto = enable;
    }

    public void setJustNeedSelectOnePhoto(boolean isJust) {
        this.justNeedSelectOnePhoto = isJust;
    }

    //设置选定状态（可显示收缩、半屏和全屏）
    public void setSelectPhotoStatus(SELECTPHOTO_STATUS selectPhotoStatus) {
        // A null or unchanged status is ignored, so repeated events such as two half-screen
        // requests start no new transition.
        if (selectPhotoStatus != null && this.mStatus != selectPhotoStatus) {
            mStatus = selectPhotoStatus;
            //过渡动画
            TransitionSet transition = new AutoTransition();
            // In each case beginDelayedTransition comes before applyTo, so the constraint change
            // is animated over 250 ms instead of jumping.
            transition.setDuration(250L);

            switch (mStatus) {
                case HALFSCREEN:
                    TransitionManager.beginDelayedTransition(constraintLayout, transition);
                    mConstraintSet_Half.applyTo(constraintLayout);
                    // With the bottom bar hidden and not at 50 percent, the guideline percent from
                    // the half set is replaced by a dimen value. This runs after applyTo,
                    // otherwise the set would overwrite it; going full and back to half reapplies
                    // the set and then the override.
                    if (isHideBottomBar && !isBottomBar50Percent) {
                        TypedValue outValue = new TypedValue();
                        //注意：只有这个方法才能拿到这种独特格式的dimen值
                        getResources().getValue(R.dimen.selectphoto_halfscreent_withoutbottombar_height_percent, outValue, true);
                        guideline.setGuidelinePercent(outValue.getFloat());
                    }
                    break;
                case FULLSCREEN:
                    TransitionManager.beginDelayedTransition(constraintLayout, transition);
                    mConstraintSet_Full.applyTo(constraintLayout);
                    break;
                // COLLAPSE lands here and restores the constraints cloned from the inflated
                // layout.
                default:
                    TransitionManager.beginDelayedTransition(constraintLayout, transition);
                    mConstraintSet_Collpase.applyTo(constraintLayout);
                    break;
            }
        }
    }

    private BaseGallerysFragment requireSelectPhotoMainFragment() {
        return null;
    }

    public void setSelectPhotoUpdateCallback(SelectPhotoHalfScreenInterface internalSelectPhotoUpdater) {
        // Forwarded to SelectPhotoPicker's static setter, so the updater is held by that class
        // rather than by this view.
        SelectPhotoPicker.setInternalSelectPhotoUpdater(internalSelectPhotoUpdater);
    }

    /**
     * Returns whether the back press was consumed: false when collapsed and true otherwise. Full
     * screen steps down to half, while half screen stays as it is and is not dismissed.
     */
    public boolean onBackPressed() {
        if (mStatus == SELECTPHOTO_STATUS.COLLAPSE) {
            return false;
        } else {
            if (mStatus == SELECTPHOTO_STATUS.FULLSCREEN) {
                //从全屏切换至半屏模式
                setSelectPhotoStatus(SELECTPHOTO_STATUS.HALFSCREEN);
            }
            return true;
        }
    }

    /**
     * 执行收起操作，并且变为收缩状态
     */
    public void dimissSelectPhoto() {
        // Unregistering comes first, so no further events reach the handler while collapsing. The
        // host is notified after the collapse set is applied, and clearing hostView lets the next
        // showSelectPhoto add the view again.
        unRegisterEvent();
        setSelectPhotoStatus(SELECTPHOTO_STATUS.COLLAPSE);
        if (selectPhotoBottomViewBehavior != null)
            selectPhotoBottomViewBehavior.onPickerClosed();

        this.hostView = null;
    }

    public void detach() {
    }

    public int getCurrentSelectSize() {
        return 0;
    }

    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    }

    public boolean isPhotoPickerShown() {
        // True for both HALFSCREEN and FULLSCREEN.
        return this.getSelectPhotoStatus() != SelectPhotoBottomView.SELECTPHOTO_STATUS.COLLAPSE;
    }

    public void setShowTopBar(boolean isShowTopBar) {
        this.isShowTopBar = isShowTopBar;
    }

    /**
     * Kept for callers through this setter and getter; nothing else in this class reads it.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.mSelectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return this.mSelectedPosition;
    }

    public void setSkipPbTitleUpdateLogic(boolean skipPbTitleUpdateLogic) {
        this.skipPbTitleUpdateLogic = skipPbTitleUpdateLogic;
    }

    /****************************************事件相关**********************************************/
    /*
     * 注册Otto Event
     */
    public void registerEvent() {
        // Called from showSelectPhoto on each show; the matching unregister happens in
        // dimissSelectPhoto.
        EventBus.getDefault().register(this.ottoBusEventHandler);
    }

    public void unRegisterEvent() {
        EventBus.getDefault().unregister(this.ottoBusEventHandler);
    }

    /**
     * Subscribers live on this final inner object, not on the view itself. registerEvent and
     * unRegisterEvent must use this same instance for unregistering to work. Its class is public, as
     * EventBus calls the subscribers by reflection from its own package.
     */
    private final Object ottoBusEventHandler = new OttoBusEventHandler();

    /**
     * An inner, non-static class, so its subscribers can call the outer view's methods and read
     * its fields directly.
     */
    public class OttoBusEventHandler {
        @Subscribe
        public void onSelectPhotoTakePhotoEvent(SelectPhotoTakePhotoEvent event) {
        }

        /**
         * The left button means cancel: the sheet closes before onPickerCancel runs.
         */
        @Subscribe
        public void onSelectPhotoTopBarLeftButtonEvent(SelectPhotoTopBarLeftButtonEvent event) {
            //关闭选择器
            dimissSelectPhoto();

            //调用选择器关闭监听
            if (selectPhotoBottomViewListener != null) {
                selectPhotoBottomViewListener.onPickerCancel();
            }
        }

        /**
         * The right button means done: dismissal depends on dismissWhenClickDone, but
         * onPickerDoneClick runs either way.
         */
        @Subscribe
        public void onSelectPhotoTopBarRightButtonEvent(SelectPhotoTopBarRightButtonEvent event) {
            //关闭选择器
            if (dismissWhenClickDone) {
                dimissSelectPhoto();
            }

            //调用选择器关闭监听
            if (selectPhotoBottomViewListener != null) {
                selectPhotoBottomViewListener.onPickerDoneClick();
            }
        }

        @Subscribe
        public void onSelectPhotoHalfScreenEvent(SelectPhotoHalfScreenEvent event) {
            // A request for the state already shown does nothing, because setSelectPhotoStatus
            // skips unchanged values.
            setSelectPhotoStatus(SELECTPHOTO_STATUS.HALFSCREEN);
        }

        @Subscribe
        public void onSelectPhotoFullScreenEvent(SelectPhotoFullScreenEvent event) {
            // Unlike back handling, which only steps down, this event raises the sheet to full
            // screen from either collapsed or half state.
            setSelectPhotoStatus(SELECTPHOTO_STATUS.FULLSCREEN);
        }

    }
}
