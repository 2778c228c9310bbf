/*
 * Custom FrameLayout that renders one mask product preview from layered parts: a front background
 * image, a back frame image, a container of touchable photo slots with low-resolution warning
 * overlays, and an optional caption. bindTemplate is the entry point. It stores the type, item and
 * template, clears earlier photos, and picks by mask type which images to load. Loading runs on
 * worker threads, and results are applied through mainHandler on the main thread. refreshCaption
 * builds or reuses the caption view from the item's first caption and the template's first caption
 * slot. All geometry is scaled from viewWidth and viewHeight, so the owner sets them before
 * binding.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.zalrolix.common.MDCart;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.CaptionSlot;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDBaseCaption;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;
import com.zalrolix.screens.mydeals.upsell.product.mask.MDTextFontSizeCalculator;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskCaption;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItem;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskColorBg;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskPhotoSlot;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskTemplate;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskTemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.RichCaptionSlot;
import com.zalrolix.tracklib.LowResolutionPhotoTrackHelper;
import com.zalrolix.utils.LowResolutionHelper;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.TextTouchView;
import com.zalrolix.views.pcuview.IViewShowStrategy;
import com.zalrolix.views.pcuview.PCUUtil;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.internal.functions.Functions;

import java.util.HashMap;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class McMaskView extends FrameLayout implements IViewShowStrategy {
    public static final int INITIAL_VALUE = 0;

    /**
     * 蒙版模版
     */
    public MaskTemplate maskTemplate;

    /**
     * The user's item bound to the template. It may be null, and then bindTemplate falls back to
     * the template's thumbnail and mask layer.
     */
    public MaskItem maskItem;

    /**
     * Selects the branch in bindTemplate. Types 1 and 5 show only the front image; 2, 3 and 6
     * build photo slots with a frame; 4 loads a front image and a back frame. Any other value
     * binds nothing.
     */
    public int maskType;

    /**
     * Pixel size that every fractional slot, caption area and image size is multiplied by. It is
     * never assigned in this class, so the owner must set it.
     */
    public int viewWidth;
    public int viewHeight;

    /**
     * These children come from the layout inflated in the constructor.
     */
    public final ImageView backFrameView;
    public final FrameLayout frontBgContainer;
    public final ImageView frontBgView;
    public final FrameLayout photoContainer;
    public final ProgressBar progressBar;

    /**
     * Loader options for remote images: memory and disk cache, EXIF orientation applied, exact
     * scaling, ARGB_8888.
     */
    public final FPDisplayImageOptions photoOptions;
    /**
     * Same as photoOptions but without disk caching; used only for photos whose cart item comes
     * from the local source.
     */
    public final FPDisplayImageOptions localPhotoOptions;

    /**
     * Main-looper handler that every worker thread posts view updates to. Its queue is cleared on
     * detach.
     */
    public final Handler mainHandler;

    public interface PhotoLoadingListener {
    }

    /**
     * 回调
     */
    public interface CallBack {
        /**
         * Raised when the caption or, for type 4, the front background is tapped. Caption taps are
         * suppressed in read-only mode; the front background tap is not.
         */
        void onEditRequested();

        void onSlotChanged(String slotName);
    }

    /**
     * May be null; every call site shown checks it before use.
     */
    public CallBack callBack;

    public CallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Converts a slot's fractional rectangle into pixels: width is viewWidth times w, height is
     * viewHeight times h, and margins come from x and y. Offsets under 0.01 in magnitude snap to
     * 0. Example: viewWidth 1000, x 0.25, w 0.5 gives leftMargin 250 and width 500.
     */
    public FrameLayout.LayoutParams getPhotoLayoutParams(String slotName) {
        MaskPhotoSlot photoSlot = maskTemplate.getPhotoSlotByName(slotName);
        FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams((int) (viewWidth * photoSlot.w), (int) (viewHeight * photoSlot.h));
        flParams.leftMargin = Math.abs(photoSlot.x) < 0.01 ? 0 : (int) (photoSlot.x * viewWidth);
        flParams.topMargin = Math.abs(photoSlot.y) < 0.01 ? 0 : (int) (photoSlot.y * viewHeight);
        Log.i("Mc_Mask", "getPhotoLayoutParams templateId = " + this.maskTemplate.key + " slotName = " + slotName + " mWidth = " + this.viewWidth + " mHeight = " + this.viewHeight + " slot.wslot = " + photoSlot.w + " slot.hslot = " + photoSlot.h + " leftMargin = " + flParams.leftMargin + " topMargin = " + flParams.topMargin);
        return flParams;
    }

    /**
     * Outline showing the caption's maximum area in max-rect mode. refreshCaption creates it on
     * first need, and it stays null until then.
     */
    public LinearLayout captionMaxRectView;

    /**
     * Set by bindTemplate to true only when neither read-only nor edit-caption mode is on. It
     * enables the draggable caption with its outline and bounds feedback.
     */
    public boolean isMaxRectMode = false;

    /**
     * Fetched when the first max-rect caption view is built, and used for a 50 ms buzz when the
     * caption reaches its bounds.
     */
    public Vibrator vibrator;

    /**
     * Shows the max-area outline during a caption gesture and schedules delayedHideTask 500 ms
     * later. Any pending task is removed first, so repeated gestures keep pushing the deadline
     * back. The method is static and takes the host explicitly.
     */
    public static void showMaxRectWithFade(final McMaskView hostView) {

        if (hostView.captionMaxRectView == null) {
            return;
        }

        if (hostView.delayedHideTask != null) {
            hostView.removeCallbacks(hostView.delayedHideTask);
        }

        // Already visible: no fade-in, only a fresh 500 ms countdown.
        if (hostView.captionMaxRectView.getVisibility() == VISIBLE) {
            if (hostView.delayedHideTask == null) {
                hostView.delayedHideTask = new FadeOutRunnable(hostView);
            }
            hostView.postDelayed(hostView.delayedHideTask, 500);
            return;
        }

        hostView.captionMaxRectView.setVisibility(VISIBLE);

        // Hidden case: the outline is made visible and its alpha goes from 0 to 1 over 100 ms,
        // linearly.
        ObjectAnimator animator = ObjectAnimator.ofFloat(hostView.captionMaxRectView, "alpha", 0, 1);
        animator.setDuration(100);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // The task is created once and reused, which is what lets removeCallbacks at the
                // top cancel a pending run.
                if (hostView.delayedHideTask == null) {
                    hostView.delayedHideTask = new FadeOutRunnable(hostView);
                }
                hostView.postDelayed(hostView.delayedHideTask, 500);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // The countdown starts only when the fade-in ends; its cancel callback schedules nothing.
        animator.start();
    }

    /**
     * Created once by refreshCaption and reused; on each refresh it is re-added to
     * captionContainer.
     */
    public TextTouchView captionView;
    /**
     * Full-size layer that holds only the caption view; it is emptied and refilled on each
     * refresh.
     */
    public FrameLayout captionContainer;

    /**
     * Caption being shown: the item's own caption object, or, in edit-caption mode, a copy with
     * its own JSON.
     */
    public MaskCaption maskCaption;

    /**
     * The template's first caption slot, stored by refreshCaption.
     */
    public RichCaptionSlot richCaptionSlot;

    public FadeOutRunnable delayedHideTask;

    /**
     * Decides whether a slot's photo has too few pixels for its displayed size. The target is the
     * slot's needed width and height times the current edit scale, and the photo's short and long
     * edges are compared with the target's. The result goes to the tracking helper before it is
     * returned. It returns false when the check is switched off, for the listed sources, for sizes
     * below 1, or on any exception.
     */
    public static boolean isLowResolutionPhoto(final float srcWidth, final float srcHeight, final MDCart.MDCartItem cartItem, final PhotoEditHelperBase.ImageMeta currentImageMeta) {

        try {

            // The check runs only if client detection is enabled and the my-deals enhancement
            // switch is off.
            if (!LowResolutionHelper.INSTANCE.isClientLowResolutionEnable() || PCUUtil.lowResolutionEnhanceMyDeals()) {
                return false;
            }

            // Photos from these sources are never flagged.
            if (cartItem.selectedPhoto.source == Source.Dropbox || cartItem.selectedPhoto.source == Source.DropboxListAll || cartItem.selectedPhoto.source == Source.Instagram) {
                return false;
            }

            int photoWidth = cartItem.imageWidth;
            int photoHeight = cartItem.imageHeight;

            if (photoWidth == 0 || photoHeight == 0) {
                return false;
            }

            if (photoWidth < 1 || photoHeight < 1) {
                return false;
            }

            // The square case below is tested before rotation, so a square photo at scale about 1
            // uses the short-edge rule even when rotated.
            int photoShortEdge = Math.min(photoWidth, photoHeight);
            int photoLongEdge = Math.max(photoWidth, photoHeight);

            // 计算照片是否经过变换
            boolean isTransformed = !(Math.abs(currentImageMeta.rotation - 0) < 0.01f);

            // 计算放大后的宽度和高度
            float scaledWidth = srcWidth * currentImageMeta.scale;
            float scaledHeight = srcHeight * currentImageMeta.scale;

            // 计算短边和长边的最小值
            int targetShortEdge = (int) Math.min(scaledWidth, scaledHeight);
            int targetLongEdge = (int) Math.max(scaledWidth, scaledHeight);

            // 检查照片是否为正方形且缩放比例接近1，并判断短边是否达到目标短边
            if (cartItem.imageWidth == cartItem.imageHeight && Math.abs(currentImageMeta.scale - 1.0) < 0.01) {
                // Example: 800x800 photo, slot needs 1000x600, scale 1; the target short edge is
                // 600, and 800 < 600 is false, so not low-res.
                boolean result = photoShortEdge < targetShortEdge;
                LowResolutionPhotoTrackHelper.trackIfLowResolution(cartItem.itemId, result);
                return result;
            }
            // 判断是否为低分辨率照片
            // 旋转照片时，需要满足短边够大即可，否则满足短边和长边都达到目标即可
            if (isTransformed) {
                // Rotated: only the short edge against the target's long edge counts. Example:
                // 1200x800 photo, target 1000x600 at scale 1.5 becomes 1500x900, and 800 < 1500,
                // so low-res.
                boolean result = photoShortEdge < targetLongEdge;
                LowResolutionPhotoTrackHelper.trackIfLowResolution(cartItem.itemId, result);
                return result;
            } else {
                // Unrotated: both edges must reach their targets. Example: 1200x800 against
                // 1000x600 gives 800 < 600 false and 1200 < 1000 false, so not low-res.
                boolean result = photoShortEdge < targetShortEdge || photoLongEdge < targetLongEdge;
                LowResolutionPhotoTrackHelper.trackIfLowResolution(cartItem.itemId, result);
                return result;
            }
        } catch (Exception e) {
            // Any exception here, including a null cart item, selected photo or image meta, ends
            // in false.
            LoggerUtil.logException("exception:", e);

        }

        return false;
    }

    /**
     * 更新 warn view
     *
     * @param photoSlotName slot name
     */
    public void updateLowResWarn(String photoSlotName, MDPhotoEditHelper photoEditHelper) {

        try {
            if (maskTemplate.photoSlots == null || maskTemplate.photoSlots.size() == 0) {
                setWarnVisibility(photoSlotName, false);
            } else {
                boolean lowRes = isLowResolutionPhoto(maskTemplate.getPhotoSlotByName(photoSlotName).needWidth, maskTemplate.getPhotoSlotByName(photoSlotName).needHeight, getMaskItem().findCartItem(photoSlotName), photoEditHelper.toNormalizedImageMeta());
                setWarnVisibility(photoSlotName, lowRes);
            }
        } catch (NumberFormatException err) {
            setWarnVisibility(photoSlotName, false);
            LoggerUtil.logException("exception:", err);
        }
    }

    /**
     * When false, dispatchTouchEvent drops every touch for this view and its children, and
     * bindTemplate adds no touch support to photo views. The constructor sets it to true.
     */
    public boolean touchEnabled;

    @Override
    public void setVisible(boolean visible) {
        Observable.fromIterable(warnViews.entrySet()).subscribe(new MapEntryVisibilityConsumer(visible), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Places the outline exactly over originRect, truncating its floats to ints; maskCaption must
     * already be set.
     */
    public FrameLayout.LayoutParams getCaptionMaxRectLayoutParams() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) maskCaption.originRect.width(), (int) maskCaption.originRect.height());
        layoutParams.leftMargin = (int) maskCaption.originRect.left;
        layoutParams.topMargin = (int) maskCaption.originRect.top;
        return layoutParams;
    }

    /**
     * Edit-caption mode: the caption's padded size and position are used as they are, without
     * measuring the text.
     */
    public FrameLayout.LayoutParams getEditTextParams() {
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(maskCaption.getPaddedSize().x, maskCaption.getPaddedSize().y);
        frameLayoutParams.leftMargin = maskCaption.getPaddedPosition().x;
        frameLayoutParams.topMargin = maskCaption.getPaddedPosition().y;

        return frameLayoutParams;
    }

    /**
     * Touch-caption mode. The first time per caption, the text is measured and the slot is shrunk
     * to fit it, and the is_text_slot_recalculated JSON flag records this. Because the flag lives
     * in the caption JSON, later refreshes skip the measuring. Either way the padded size and
     * position are returned.
     */
    public FrameLayout.LayoutParams getTouchTextParams() {
        if (!maskCaption.json.optBoolean("is_text_slot_recalculated", false))
        {
            // first time init, recalculate the slot size.
            MDTextFontSizeCalculator.TextFontParam param = captionView.updateTextSize();

            // A null measurement leaves both the slot and the flag unchanged, so the next call
            // measures again.
            if (param != null)
            {
                float newWidth = param.textTotalWidth;
                float newHeight = param.textTotalHeight;
                float left = maskCaption.getAbsolutePosition().x;
                float top = maskCaption.getAbsolutePosition().y;

                // The height starts at the caption's full absolute height and can only be lowered
                // below.
                float maxHeight = maskCaption.getAbsoluteSize().y;

                RectF slotRect = maskCaption.slotRect;

                // Realignment needs a non-empty slot rect. Example: centerX 500, text width 300,
                // centred gives left 350; right-aligned with right 800 gives 500.
                if (slotRect != null && !slotRect.isEmpty())
                {
                    switch (maskCaption.getAlign())
                    {
                        case CENTER:
                            left = Math.round(slotRect.centerX() - newWidth / 2);
                            break;
                        case LEFT:
                            left = Math.round(slotRect.left);
                            break;
                        case RIGHT:
                            left = Math.round(slotRect.right - newWidth);
                            break;
                        default:
                            break;
                    }

                    // Spacing above and below the text: the slot's top spacing, applied twice and
                    // scaled by the caption height.
                    float otherHeight = maskCaption.getScaledHeight() * richCaptionSlot.topSpacing * 2;

                    // 如果 新尺寸高度没有文本控件的最大高度，则 高度用新尺寸高度。
                    newHeight = newHeight + otherHeight;

                    // The height shrinks only if the padded text is more than 4 px under the
                    // current maximum. Example: max 200, text 150 gives 150; text 198 keeps 200.
                    if (newHeight < maxHeight - 4) {
                        maxHeight = newHeight;
                    }
                }
                // Top keeps the absolute position; only left, width and height change. The new
                // rect is stored with true as its second argument.
                RectF rectF = new RectF(left, top, left + newWidth, top + maxHeight);
                maskCaption.setSlotRect(rectF , true);

                try {
                    maskCaption.json.put("is_text_slot_recalculated", true);
                } catch (JSONException e) {
                    LoggerUtil.logException("exception:", e);
                }
            }

        }

        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(maskCaption.getPaddedSize().x, maskCaption.getPaddedSize().y);
        frameLayoutParams.leftMargin = maskCaption.getPaddedPosition().x;
        frameLayoutParams.topMargin = maskCaption.getPaddedPosition().y;

        return frameLayoutParams;
    }

    /**
     * Sets up the caption from the item's first caption and the template's first caption slot. It
     * runs only if the template has caption slots, and then maskItem must be non-null;
     * bindTemplate calls it only with an item. The steps run in order: choose the caption object,
     * set its content and origin rects, set the padding scale, store the slot rect, then configure
     * the outline, caption view, font, container, layout and colours.
     */
    public void refreshCaption() {
        if (maskTemplate.captionSlots.size() > 0) {
            MaskCaption item = maskItem.getFirstCaption();

            richCaptionSlot = maskTemplate.getFirstCaptionSlot();
            if (item != null && richCaptionSlot != null) {

                // The JSON is rebuilt from its string so the copy does not share the item's
                // JSONObject; flags written later stay off the item.
                if (useEditCaption) {
                    // 编辑模式下使用 caption 的副本，json 也单独复制一份。
                    maskCaption = FileUtil.copy(item, MaskCaption.CREATOR);
                    try {
                        maskCaption.json = new JSONObject(item.json.toString());
                    } catch (JSONException e) {
                        LoggerUtil.logException("exception:", e);
                    }

                } else {
                    // Outside edit mode the item's caption is changed in place, including the
                    // recalculated flag set in getTouchTextParams.
                    maskCaption = item;
                }

                maskCaption.contentRect = new RectF(0.0f, 0.0f, viewWidth, viewHeight);

                // maxArea is fractional. Example: a 1000x800 view with x 0.1 and width 0.8 gives
                // left 100 and right 900. Without maxArea, the box spans 12% to 88% across and 22%
                // to 78% down.
                if (richCaptionSlot.maxArea != null) {
                    float x = viewWidth * richCaptionSlot.maxArea.x;
                    float y = viewHeight * richCaptionSlot.maxArea.y;
                    float right = x + (viewWidth * richCaptionSlot.maxArea.width);
                    float bottom = y + (viewHeight * richCaptionSlot.maxArea.height);

                    maskCaption.originRect = new RectF(x, y, right, bottom);
                } else {
                    maskCaption.originRect = new RectF(viewWidth * 0.12f, viewHeight * 0.22f, viewWidth * 0.88f, viewHeight * 0.78f);
                }

                // In max-rect mode the padding scales by viewWidth over the usable screen width
                // (screen width minus twice the margin). Example: 540 over 1080 gives 0.5. With a
                // zero viewWidth the padding scale is left as it was.
                if (isMaxRectMode) {
                    if (viewWidth > 0) {
                        float screenWidth = DeviceUtil.getScreenWidth(getContext()) - getResources().getDimension(R.dimen.mask_edit_view_margin) * 2;
                        float ratio = viewWidth / screenWidth;

                        maskCaption.setScaledHorizonPadding(ratio);
                    }
                } else {
                    maskCaption.setScaledHorizonPadding(1.0f);
                }

                // Initial slot rect from the caption's absolute position and size, stored with
                // false, unlike the measured rect in getTouchTextParams.
                RectF slotRect = new RectF(
                        maskCaption.getAbsolutePosition().x,
                        maskCaption.getAbsolutePosition().y,
                        maskCaption.getAbsolutePosition().x + maskCaption.getAbsoluteSize().x,
                        maskCaption.getAbsolutePosition().y + maskCaption.getAbsoluteSize().y
                );
                maskCaption.setSlotRect(slotRect , false);

                // 如果没有 content,就不要添加captionView了。
                if (!TextUtils.isEmpty(item.getStr()) || !TextUtils.isEmpty(richCaptionSlot.slotName) || useEditCaption) {

                    if (isMaxRectMode) {
                        if (maskCaption != null && maskCaption.originRect != null) {
                            // The outline is created once; it is added after the inflated children
                            // and so sits above them. On later refreshes only its layout params
                            // change. If updateViewLayout throws (it does for a view that is not a
                            // child), the outline is detached from any parent and added again.
                            if (captionMaxRectView == null) {
                                captionMaxRectView = new LinearLayout(getContext());
                                captionMaxRectView.setClickable(false);
                                captionMaxRectView.setBackgroundResource(R.drawable.border_text_slot_max_rect);
                                addView(captionMaxRectView, getCaptionMaxRectLayoutParams());
                            } else {
                                FrameLayout.LayoutParams layoutParams = getCaptionMaxRectLayoutParams();
                                try {
                                    this.updateViewLayout(captionMaxRectView, layoutParams);
                                } catch (Exception e) {
                                    try {
                                        ViewParent viewParent = captionMaxRectView.getParent();
                                        if (viewParent != null) {
                                            ViewGroup viewGroup = (ViewGroup) viewParent;
                                            viewGroup.removeView(captionMaxRectView);
                                        }
                                        this.addView(captionMaxRectView, layoutParams);
                                    } catch (Exception e1) {
                                        LoggerUtil.logException("exception", e1);
                                    }
                                }
                            }

                        }

                    }

                    // Listeners and mode-specific setup run only when the view is first created,
                    // so a later change of mode does not reconfigure an existing captionView.
                    if (captionView == null) {
                        captionView = new TextTouchView(getContext());

                        if (isMaxRectMode) {

                            if (captionMaxRectView != null) {
                                // The outline starts hidden and appears only through
                                // showMaxRectWithFade during gestures.
                                captionMaxRectView.setVisibility(GONE);
                            }

                            captionView.setOnTouchListener(captionView.multiPointTouchListener);
                            captionView.setLimitOutOfBounds(true);
                            captionView.setOnClickListener(new TextTouchView.TextOnClickListener() {
                                @Override
                                public void onTextClick() {
                                    if (!readOnly && callBack != null) {
                                        callBack.onEditRequested();
                                    }
                                }
                            });
                            captionView.setTouchActionListener(new TextTouchView.OnTextTouchActionListener() {
                                @Override
                                public void onZoomStart() {
                                    showMaxRectWithFade(McMaskView.this);
                                }

                                @Override
                                public void onMoveStart() {
                                    showMaxRectWithFade(McMaskView.this);
                                }

                                @Override
                                public void onRotateStart() {
                                    showMaxRectWithFade(McMaskView.this);
                                }
                            });

                            if (vibrator == null) {
                                vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                            }
                            captionView.setTouchBoundsListener(new TextTouchView.OnTouchRectBoundsListener() {
                                @Override
                                public void onBoundsReached() {

                                    // vibrator is fetched above only in this same branch, before
                                    // this listener is set.
                                    vibrator.vibrate(50);
                                }
                            });

                        }

                        if (useEditCaption)
                        {
                            captionView.setBackgroundResource(R.drawable.border_text_slot);
                        }
                    }

                    // The caption may grow only as far as the maximum area.
                    if (maskCaption != null && maskCaption.originRect != null) {
                        captionView.setMaxWidth((int) maskCaption.originRect.width());
                        captionView.setMaxHeight((int) maskCaption.originRect.height());
                    }
                    captionView.setEditCaption(maskCaption);
                    captionView.setSlot(richCaptionSlot);
                    captionView.setTextSlotPadding(maskCaption.getHorizonPadding());
                    captionView.setLineHeight(maskCaption.getAbsoluteLineHeight());
                    captionView.setSlotHeight(maskCaption.getScaledHeight());
                    captionView.setLineBreaks(maskCaption.getLineBreaks());

                    // A font the manager cannot resolve clears the font and zeroes the spacing, so
                    // no values are left over from a previous font.
                    WDFont wdFont = MaskTemplateManager.getFont(maskCaption.getFont());

                    if (wdFont != null) {
                        captionView.setWdFont(wdFont);
                        captionView.setFontLineSpace(wdFont.strokeWidth);
                        captionView.setMyLetterSpacing(wdFont.defaultLetterSpacing);
                    } else {
                        captionView.setWdFont(null);
                        captionView.setFontLineSpace(0.0f);
                        captionView.setMyLetterSpacing(0.0f);
                    }

                    if (captionContainer == null) {
                        captionContainer = new FrameLayout(getContext());

                        this.addView(captionContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    } else {
                        captionContainer.removeAllViews();
                    }

                    // Edit mode keeps the stored geometry; touch mode may measure and shrink it
                    // first.
                    FrameLayout.LayoutParams frameLayoutParams = useEditCaption ? getEditTextParams() : getTouchTextParams();

                    captionContainer.addView(captionView, frameLayoutParams);
                    if (captionView != null) {
                        captionView.setOnClickListener(captionClickListener);
                    }

                    // 属性设置
                    if (maskItem != null && maskItem.captions != null && maskItem.captions.size() > 0) {
                        try {
                            // Colour priority: the caption's own colour, then the colour
                            // background's default text colour, then the slot's colour. A hex
                            // parse failure is logged and leaves the colour as it was.
                            if (!TextUtils.isEmpty(item.getColor())) {
                                captionView.setTextColor(ColorUtil.colorWithHexString(item.getColor()));
                            } else {
                                MaskColorBg bg = maskItem.colorBg;
                                if (bg != null && !TextUtils.isEmpty(bg.defaultTextColor)) {
                                    captionView.setTextColor(ColorUtil.colorWithHexString(bg.defaultTextColor));
                                } else {
                                    captionView.setTextColor(richCaptionSlot.textColor);
                                }
                            }
                        } catch (Exception e) {
                            LoggerUtil.logException("exception:", e);
                        }

                        // setCaptionAlign needs captionView, which is guaranteed here because it
                        // was created above.
                        setCaptionAlign(item.getAlign());

                        captionView.updateTextSize();
                        captionView.setRotation(maskCaption.getSlotRotate());

                        // The item takes the view's text if the caption was edited locally and the
                        // view's text differs even ignoring case. This writes to the item even in
                        // edit mode, where maskCaption is a copy.
                        if (item.isLocalEdited() && !TextUtils.isEmpty(captionView.getText())) {
                            if(!captionView.getText().equalsIgnoreCase(item.getStr())) {
                                try {
                                    item.setStr(captionView.getText());
                                } catch (RuntimeException e) {
                                    LoggerUtil.logException("exception:", e);
                                }
                            }
                        }

                    }
                }
            }
        }
    }

    public View.OnClickListener captionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!readOnly && callBack != null) {
                callBack.onEditRequested();
            }
        }
    };

    /**
     * Touch views keyed by slot name. clearPhotoViews empties this map on every photo bind, so it
     * is rebuilt each time.
     */
    public final HashMap<String, ImageTouchView> photoViews = new HashMap<>();
    /**
     * Warning overlays keyed by slot name. This map is never cleared: overlays stay attached
     * across binds, are only hidden, and are reused when a slot name comes back.
     */
    public final HashMap<String, FrameLayout> warnViews = new HashMap<>();
    /**
     * 只读模式，此时点击 caption 不触发编辑回调。
     */
    public boolean readOnly = false;

    /**
     * 是否使用 编辑 模式， 编辑模式的 caption 无 、 还多出一视图， 所以添加一个 bool 值区分一下吧。
     */
    public boolean useEditCaption = false;

    public TextTouchView getCaptionView() {
        return captionView;
    }

    /**
     * When false, every warning is forced hidden whatever the result.
     */
    public boolean showWarnIcons = true;

    /**
     * Calls before a template is bound, with an empty name, or for a slot without an overlay are
     * ignored silently.
     */
    public void setWarnVisibility(String slotName, boolean visible) {
        if (maskTemplate == null || warnViews == null) {
            return;
        }

        // Photo slot name should not be empty.
        if (TextUtils.isEmpty(slotName)) {
            return;
        }

        FrameLayout warnView = warnViews.get(slotName);

        if (warnView == null) {
            return;
        }

        if (showWarnIcons)
            warnView.setVisibility(visible ? VISIBLE : GONE);
        else
            warnView.setVisibility(GONE);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(!touchEnabled)
        {
            return false;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Clears both images, empties and hides the photo container, and forgets the photo views.
     * Warning overlays are only hidden, not removed.
     */
    public void clearPhotoViews() {
        frontBgView.setImageBitmap(null);
        backFrameView.setImageBitmap(null);

        if (photoContainer != null) {
            this.photoContainer.removeAllViews();
            this.photoContainer.setVisibility(View.GONE);
        }

        this.photoViews.clear();
        if (maskTemplate == null || warnViews == null || warnViews.isEmpty()) {
            return;
        }
        for (View v : warnViews.values()) {
            if (v != null)
                v.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the fields, then builds the preview for maskType. Every photo branch starts with
     * clearPhotoViews, so binding again replaces the previous content.
     */
    public void bindTemplate(int type, MaskItem item, MaskTemplate maskTemplate) {
        maskType = type;
        this.maskItem = item;
        this.maskTemplate = maskTemplate;
        // The mode is derived here, so readOnly and useEditCaption must be set before binding.
        isMaxRectMode = !readOnly && !useEditCaption;

        // The fields above are stored even when binding stops here.
        if (getContext() == null || this.maskTemplate == null) {
            return;
        }
        MaskColorBg colorBg = this.maskItem != null ? this.maskItem.colorBg : null;
        String bgUrl = null, frameUrl = null;
        String colorBgUrl = null, colorFrontUrl = null;
        switch (maskType) {
            case 1:
            case 5:
                clearPhotoViews();
                FrameLayout.LayoutParams ivParams = (FrameLayout.LayoutParams) frontBgView.getLayoutParams();
                FrameLayout.LayoutParams flParams = (FrameLayout.LayoutParams) frontBgContainer.getLayoutParams();

                // The front image and its container are forced to the full view size.
                ivParams.width = flParams.width = viewWidth;
                ivParams.height = flParams.height = viewHeight;

                // With a colour background the front image is its foreground; otherwise it is the
                // template thumbnail.
                if (item != null && colorBg != null) {
                    colorBgUrl = colorBg.foreground;
                } else {
                    colorBgUrl = maskTemplate.thumbnail;
                }

                progressBar.setVisibility(View.VISIBLE);
                final String colorBgUrlFinal = colorBgUrl;
                // Loaded on a new cached pool as a square of the view's shorter side; for example,
                // 1000x800 gives 800x800.
                Executors.newCachedThreadPool().execute(new Runnable() {

                    @Override
                    public void run() {
                        int inSideWidth = Math.min(viewHeight, viewWidth);
                        final Bitmap frontIcon = FPImageLoader.getInstance().loadBitmapSync(colorBgUrlFinal, new FPImageSize(inSideWidth, inSideWidth), photoOptions);
                        mainHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                                frontBgContainer.setVisibility(VISIBLE);
                                frontBgView.setImageBitmap(frontIcon);
                            }
                        });

                    }
                });

                // A caption is built only with an item, because refreshCaption reads maskItem.
                if (item != null) {
                    refreshCaption();
                }

                break;
            case 2:
            case 3:
            case 6:

                clearPhotoViews();

                if (this.maskTemplate.photoSlots.size() > 0) {
                    for (MaskPhotoSlot photoSlot : this.maskTemplate.photoSlots) {
                        String slotName = photoSlot.name;

                        // clearPhotoViews has just emptied the map, so a view is found only if the
                        // template lists a slot name twice. The existing view then takes the later
                        // slot's geometry.
                        ImageTouchView vtv = photoViews.get(slotName);
                        if (vtv == null) {
                            vtv = new ImageTouchView(getContext(), null);
                            photoViews.put(slotName, vtv);

                            this.photoContainer.addView(vtv, getPhotoLayoutParams(slotName));
                            // With layer 1 the photo container is raised above its siblings, again
                            // after each photo is added.
                            if (this.maskTemplate.layer == 1) {
                                this.photoContainer.bringToFront();
                            }

                            vtv.setImageChangeListener(new MaskImageChangedListener(McMaskView.this, vtv, slotName));
                            vtv.setOnClickListener(new ActionClickListener(McMaskView.this, slotName, 1));
                            vtv.setImageOnClickListener(new ImageClickListener(McMaskView.this, slotName));

                            FrameLayout warnView = warnViews.get(slotName);
                            if (warnView == null) {
                                warnView = new FrameLayout(getContext());
                                ImageView warnIcon = new ImageView(getContext());
                                warnIcon.setImageResource(R.drawable.btn_low_resolution_warn_d);
                                warnIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                warnIcon.setOnClickListener(new ActionClickListener(McMaskView.this, slotName, 0));
                                warnViews.put(slotName, warnView);
                                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DeviceUtil.dp2px(20.0f), DeviceUtil.dp2px(20.0f));
                                lp.gravity = Gravity.CENTER;

                                warnView.addView(warnIcon, lp);
                                // A single-slot template gets an overlay covering the whole view;
                                // otherwise each overlay matches its slot.
                                if (this.maskTemplate.photoSlots.size() == 1) {
                                    this.addView(warnView, new FrameLayout.LayoutParams(viewWidth, viewHeight));
                                } else {
                                    this.addView(warnView, getPhotoLayoutParams(slotName));
                                }
                                warnView.setVisibility(View.GONE);
                            }

                        } else {
                            vtv.setLayoutParams(getPhotoLayoutParams(slotName));
                        }

                        // Touch support is added on every bind while touch is enabled, even for a
                        // view found again in the map.
                        if (touchEnabled) {
                            vtv.addTouchSupport();
                            vtv.multiTouchEnabled = true;
                        }
                    }
                }

                final int inSideWidth = Math.min(viewHeight, viewWidth);

                progressBar.setVisibility(View.VISIBLE);
                if (photoContainer != null) {
                    photoContainer.setVisibility(View.VISIBLE);
                }

                // Read-only mode uses the item's foreground or the template thumbnail as the
                // frame. Editable modes use a bundled drawable URI (types 2 and 6 share one, type
                // 3 uses the other) and hide the front container.
                if (item != null && colorBg != null) {
                    if (readOnly) {
                        frameUrl = colorBg.foreground;
                    } else {
                        if (maskType == 2 || maskType == 6) {
                            frameUrl = "drawable://2131232378";
                        } else {
                            frameUrl = "drawable://2131232377";
                        }
                        frontBgContainer.setVisibility(View.GONE);
                    }

                    // The mask image comes from the colour background's background field or the
                    // template's mask layer. It becomes the first URL of the loader job and is
                    // loaded at the full view size.
                    colorFrontUrl = this.maskItem.colorBg.background;
                } else {
                    if (readOnly) {
                        frameUrl = maskTemplate.thumbnail;
                    } else {
                        if (maskType == 2 || maskType == 6) {
                            frameUrl = "drawable://2131232378";
                        } else {
                            frameUrl = "drawable://2131232377";
                        }
                        frontBgContainer.setVisibility(View.GONE);
                    }
                    colorFrontUrl = this.maskTemplate.maskLayer;
                }

                // 如果是只读模式， 则模板中没有数据（not in custom area）, 则隐藏 Photo container.
                if (readOnly && maskType == 3) {
                    if (this.maskItem != null) {
                        MaskTemplate mt = MaskTemplateManager.getMaskTemplate(this.maskItem.templateId);
                        if (mt != null) {
                            if (mt.photoSlots.size() > 0) {
                                if (this.maskItem.photos == null || this.maskItem.photos.size() <= 0) {
                                    this.photoContainer.setVisibility(GONE);
                                }
                            }
                        } else {
                            this.photoContainer.setVisibility(GONE);
                        }
                    } else {
                        this.photoContainer.setVisibility(GONE);
                    }
                }

                // The square size passed is the view's shorter side, which is used for the frame
                // and every slot photo.
                Executors.newCachedThreadPool().execute(new McMaskView$3(this, colorFrontUrl, frameUrl, inSideWidth));

                if (item != null) {
                    refreshCaption();
                }
                break;

            case 4:
                clearPhotoViews();
                // The foreground goes to frontBgView and the background to backFrameView, both
                // loaded as squares of the view's shorter side.
                bgUrl = colorBg != null ? colorBg.foreground : maskTemplate.thumbnail;
                frameUrl = colorBg != null ? colorBg.background : maskTemplate.maskLayer;

                progressBar.setVisibility(View.VISIBLE);

                if (item == null) {
                    this.frontBgContainer.setVisibility(VISIBLE);
                } else {
                    // With an item, a caption is built and the front image hidden, unless the
                    // read-only test below selects the front image instead.
                    MDBaseCaption caption = item.getFirstCaption();
                    CaptionSlot slot = maskTemplate.getFirstCaptionSlot();
                    // In read-only mode, a missing caption or caption slot, or a caption that is
                    // still initial, empty and tied to an unnamed slot, shows the front background
                    // instead of a caption.
                    if (readOnly
                            && (caption == null || slot == null
                            || (caption.json.optBoolean("is_text_slot_initial", true)
                            && TextUtils.isEmpty(caption.getStr())
                            && TextUtils.isEmpty(slot.slotName)))) {
                        this.frontBgContainer.setVisibility(VISIBLE);
                    } else {
                        this.frontBgContainer.setVisibility(GONE);
                        refreshCaption();
                    }
                }

                final String bgUrlFinal = bgUrl;
                final String frameUrlFinal = frameUrl;
                Executors.newCachedThreadPool().execute(new Runnable() {

                    @Override
                    public void run() {
                        int inSideWidth = Math.min(viewHeight, viewWidth);
                        final Bitmap bgIcon = FPImageLoader.getInstance().loadBitmapSync(bgUrlFinal, new FPImageSize(inSideWidth, inSideWidth), photoOptions);
                        final Bitmap frameIcon = FPImageLoader.getInstance().loadBitmapSync(frameUrlFinal, new FPImageSize(inSideWidth, inSideWidth), photoOptions);

                        mainHandler.post(new Runnable() {

                            @Override
                            public void run() {

                                progressBar.setVisibility(View.GONE);
                                frontBgView.setImageBitmap(bgIcon);
                                backFrameView.setImageBitmap(frameIcon);

                                // The tap listener is set after every load and does not check
                                // readOnly.
                                frontBgContainer.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (callBack != null) {
                                            callBack.onEditRequested();
                                        }
                                    }
                                });
                            }
                        });
                    }
                });

                break;
            default:
                break;
        }

    }

    public int getMaskType() {
        return maskType;
    }

    public MaskItem getMaskItem() {
        return maskItem;
    }

    public MaskTemplate getMaskTemplate() {
        return maskTemplate;
    }

    public MaskCaption getMaskCaption() {
        return maskCaption;
    }

    /**
     * Renders the view into a thumbnail whose longer side is at most 400 px, on the calling
     * thread. Example: 1000x800 gives scale 0.4 and a 400x320 bitmap; views up to 400 on both
     * sides render at 1:1. The RGB_565 format has no alpha channel. Size comes from viewWidth and
     * viewHeight, and a zero makes createBitmap throw.
     */
    public Bitmap getCachedBmpOfView() {
        Bitmap bitmap;

        float scale = 1.0f;
        int width = viewWidth;
        int height = viewHeight;

        if (width > 400 || height > 400) {
            float params = width > height ? width : height;

            scale = 400.0f / params;
        }

        Bitmap cacheWiewBitmap = Bitmap.createBitmap((int) (width * scale), (int) (height * scale), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(cacheWiewBitmap);

        canvas.scale(scale, scale);

        this.draw(canvas);

        bitmap = cacheWiewBitmap;
        return bitmap;
    }

    /**
     * Maps the caption alignment to the flag value that TextTouchView expects; an alignment not
     * listed keeps the starting value, the same one CENTER uses. A null align throws, as a switch
     * on a null enum does. captionView must already exist.
     */
    public void setCaptionAlign(MDBaseCaption.Align align) {
        // TextTouchView 使用的对齐标记
        int ta = 4352;
        switch (align) {
            case LEFT:
                ta = 257;
                break;
            case CENTER:
                ta = 4352;
                break;
            case RIGHT:
                ta = 272;
                break;
        }
        captionView.setTextAlign(ta);
    }

    /**
     * wdFont must be non-null here, unlike in refreshCaption, which handles a null font.
     */
    public void setCaptionFont(WDFont wdFont) {
        captionView.setWdFont(wdFont);
        captionView.setFontLineSpace(wdFont.strokeWidth);
        captionView.setMyLetterSpacing(wdFont.defaultLetterSpacing);
    }

    public void setCaptionColor(String color) {
        captionView.setTextColor(ColorUtil.colorWithHexString(color));
    }

    /**
     * Builds the two loader option sets, enables touch, binds the handler to the main looper, then
     * inflates the layout into this view and looks up its children. findViewById returns null for
     * an id missing from that layout, so those final fields would be null.
     */
    public McMaskView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        FPDisplayImageOptions.Builder builder = new FPDisplayImageOptions.Builder();
        builder.cacheInMemory = true;
        builder.resetViewBeforeLoading = true;
        builder.cacheOnDisk = true;
        builder.considerExifParams = true;
        builder.imageScaleType = FPImageScaleType.EXACTLY;
        builder.bitmapConfig = Bitmap.Config.ARGB_8888;
        photoOptions = builder.build();
        FPDisplayImageOptions.Builder localBuilder = new FPDisplayImageOptions.Builder();
        localBuilder.cacheInMemory = true;
        localBuilder.resetViewBeforeLoading = true;
        localBuilder.cacheOnDisk = false;
        localBuilder.considerExifParams = true;
        localBuilder.imageScaleType = FPImageScaleType.EXACTLY;
        localBuilder.bitmapConfig = Bitmap.Config.ARGB_8888;
        localPhotoOptions = localBuilder.build();
        touchEnabled = true;
        mainHandler = new Handler(Looper.getMainLooper());

        LayoutInflater.from(getContext()).inflate(R.layout.md_layout_mask_pattern, this, true);

        backFrameView = (ImageView) findViewById(R.id.ivBackFrame);
        frontBgContainer = (FrameLayout) findViewById(R.id.flFrontBg);
        frontBgView = (ImageView) findViewById(R.id.ivFrontBg);
        photoContainer = (FrameLayout) findViewById(R.id.flPhoto);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

}
