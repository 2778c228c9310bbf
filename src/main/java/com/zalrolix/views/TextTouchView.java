/*
 * Lets a caption be dragged, pinch-zoomed and rotated on screen, writing each change back into an
 * editable caption's rectangles and JSON, and sizes its font to fit. When MultiPointTouchListener
 * receives touch events, it feeds each one to a RotateGestureDetector, whose RotateListener
 * accumulates the angle, and then chooses a NONE, DRAG, ZOOM or ROTATE mode for the move. Drags go
 * through moveCaption, which may check bounds, to applyMove. Zooms scale slotRect and paddedRect
 * and then refresh layout and font size. Rotations set the view rotation. When limitOutOfBounds is
 * on, all three are checked against editCaption.originRect, and keepInsideCaption nudges the
 * caption back. updateTextSize and calculateFontParam load a shared MDTextFontSizeCalculator from
 * the caption and slot; editCaption must be set before any touch or sizing call, and every
 * constructor runs initTouch first.
 */
package com.zalrolix.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.jallator.shippingaddress.entity.ShippingAddress;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.MyDealsAccount;
import com.zalrolix.common.MDCart;
import com.zalrolix.exp.FinanceMath;
import com.zalrolix.gesture.RotateGestureDetector;
import com.zalrolix.repository.AccountRepository;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.CaptionSlot;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDMultiBaseCaption;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;
import com.zalrolix.screens.mydeals.upsell.product.mask.MDTextFontSizeCalculator;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.RichCaptionSlot;

import org.json.JSONException;

public class TextTouchView extends MDTextView {
    public static final int noneValue = 0;
    public long lastTouchTime = 0; // 上次触屏时间
    /**
     * downRawX/downRawY are the raw screen position at ACTION_DOWN; rawTouchX/rawTouchY are
     * refreshed on every event, and ACTION_MOVE compares the two pairs against touchSlop to start
     * a drag.
     */
    public int downRawX, downRawY, rawTouchX, rawTouchY;
    /**
     * Set by initTouch from ViewConfiguration's scaled touch slop; it is also the threshold for
     * switching to zoom and, times 1.5, for marking a zoom as moved.
     */
    public int touchSlop = 0; // 最小移动距离
    /**
     * Built in initTouch with a RotateListener and fed every event at the top of onTouch, before
     * any mode decision.
     */
    public RotateGestureDetector rotateDetector;
    /**
     * Reduced by each detector angle in RotateListener and reset to 0 when a pointer lifts with
     * two pointers down; once its magnitude passes 5 degrees during a multi-pointer move, the mode
     * can switch to ROTATE.
     */
    public float accumulatedRotation = 0;
    /**
     * The caption every gesture edits: its slotRect and paddedRect are transformed,
     * syncRelativeBounds is called, and slot_scale and slot_rotate are written to its json.
     */
    public MDMultiBaseCaption editCaption;
    public TextChangedListener textChangedListener = null;
    public OnTextTouchActionListener touchActionListener;
    public TextOnClickListener textClickListener = null;
    public TextGestureListener gestureListener = null;
    public OnTouchRectBoundsListener touchBoundsListener = null;
    public onTextMovedListener textMovedListener = null;
    /**
     * As an inner class it reads and writes the outer view's fields (touch positions, listeners,
     * editCaption) directly.
     */
    public final MultiPointTouchListener multiPointTouchListener = new MultiPointTouchListener();
    // 是否限制在文字Slot框内移动
    public boolean limitOutOfBounds = false;
    /**
     * These flags gate only the scaling and rotating work; the touch mode still switches to ZOOM
     * or ROTATE when they are false.
     */
    public boolean zoomEnabled = true, rotateEnabled = true;
    // 是否显示Slot提示字符
    public boolean showSampleText = false, showPlaceHolder = false;
    // 工具类
    public MDTextFontSizeCalculator fontSizeCalculator = null;


    /**
     * Touch state machine for the caption; onTouch classifies each event, updates the mode and
     * applies drag, zoom or rotate to editCaption and the view's layout.
     */
    public class MultiPointTouchListener implements OnTouchListener {
        // We can be in one of 4 states
        private static final int NONE = 0;

        private static final int DRAG = 1;

        private static final int ZOOM = 2;

        private static final int ROTATE = 3;

        /**
         * Every change goes through setTouchMode, which notifies gestureListener even when the
         * mode does not actually change.
         */
        public int touchMode = NONE;

        /**
         * lastRawX/lastRawY hold the raw position of the previous drag step, from which each
         * step's delta is taken; startX/startY add up the total drag offset.
         */
        public float lastRawX, lastRawY, startX, startY;

        // Remember some things for zooming
        public PointF lastPoint = new PointF();

        /**
         * Recomputed on pointer down when the fingers are over 10 px apart, and after each zoom or
         * rotate step.
         */
        public final PointF midPoint = new PointF();

        /**
         * Finger distance at the last pointer down or the last applied zoom step; each zoom step
         * divides the new distance by it to get the scale factor.
         */
        public float startSpacing = 1f;

        /**
         * Masked action of the previous event; it tells a tap from a drag at ACTION_UP and marks
         * the first move after a pointer lifts.
         */
        public int lastAction;

        /**
         * startRotation is the finger angle at the last pointer down; startDistance is captured
         * once when two fingers are down and cleared to 0 on up, cancel and two-pointer lift.
         */
        public float startRotation, startDistance = 0f;

        /**
         * Set once a zoom has spread the fingers by more than 1.5 touchSlop from startDistance;
         * while set in ZOOM mode, the gesture cannot switch to ROTATE.
         */
        public boolean moved = false;

        /**
         * Position at ACTION_DOWN, used at ACTION_UP to measure how far a tap travelled.
         */
        public PointF downPoint = null;

        /**
         * Angle in degrees of the line from pointer 1 to pointer 0, from atan2, so in the range
         * -180 to 180; for example pointer 0 at (100,100) and pointer 1 at (0,0) gives 45. Returns
         * 0 with a single pointer.
         */
        public float rotation(MotionEvent event) {
            if (event.getPointerCount() < 2) {
                return 0;
            }
            double delta_x = event.getX(0) - event.getX(1);
            double delta_y = event.getY(0) - event.getY(1);
            double radians = Math.atan2(delta_y, delta_x);
            return (float) Math.toDegrees(radians);
        }

        /**
         * Euclidean distance between the first two pointers, e.g. 3 px across and 4 px down gives
         * 5; with one pointer it returns 1 so that dividing by it never divides by zero.
         */
        public float spacing(MotionEvent event) {
            if (event.getPointerCount() < 2) {
                return 1.0f;
            }
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);

            return (float) Math.sqrt(x * x + y * y);
        }

        /**
         * With two pointers, stores half of (sum of both coordinates minus the view's x/y), e.g. x
         * values 100 and 200 with getX() 50 give (300 - 50) / 2 = 125; with one pointer it just
         * halves that pointer's coordinates.
         */
        public final void midPoint(PointF point, MotionEvent e0) {
            if (e0.getPointerCount() < 2) {
                point.set(e0.getX(0) / 2, e0.getY(0) / 2);
            } else {
                float x = e0.getX(0) + e0.getX(1) - getX();
                float y = e0.getY(0) + e0.getY(1) - getY();
                point.set(x / 2, y / 2);
            }
        }

        /**
         * Central mode setter so that gestureListener hears about every mode assignment.
         */
        public final void setTouchMode(int mode) {
            touchMode = mode;
            if (gestureListener != null) {
                gestureListener.onGesture();
            }
        }

        /**
         * Consumes every event: handleTouch is never changed, so each return, early ones included,
         * reports true.
         */
        @Override
        public final boolean onTouch(View v, MotionEvent event) {

            boolean handleTouch = true;
            // Feeding the detector first keeps accumulatedRotation current before the ACTION_MOVE
            // checks read it.
            rotateDetector.onTouchEvent(event);
            rawTouchX = (int) event.getRawX();
            rawTouchY = (int) event.getRawY();
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    Log.d("TextTouchView", "TextTouchView - onTouch--->>>ACTION_DOWN count = " + event.getPointerCount());
                    downRawX = (int) event.getRawX();
                    downRawY = (int) event.getRawY();
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                    lastPoint.set(event.getX(), event.getY());
                    setTouchMode(NONE);
                    // A first event that already reports several pointers starts straight in DRAG
                    // instead of NONE.
                    if (event.getPointerCount() > 1) {
                        setTouchMode(DRAG);
                    }
                    // Tap timing starts here; an ACTION_UP after moves counts as a tap only within
                    // 200 ms of this time.
                    lastTouchTime = System.currentTimeMillis();
                    // downPoint refers to the same PointF as lastPoint, so it keeps the down
                    // position only once a move branch assigns a new PointF to lastPoint.
                    downPoint = lastPoint;
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    Log.d("TextTouchView", "TextTouchView - onTouch--->>>ACTION_POINTER_DOWN count = " + event.getPointerCount());
                    // Each extra finger re-bases the start angle, the spacing and the midpoint,
                    // and the mode drops to NONE so the next move decides afresh.
                    startRotation = rotation(event);

                    if (event.getPointerCount() == 2) {
                        // 两个手指都触摸到屏幕才会执行的代码
                        if (startDistance == 0) {
                            startDistance = spacing(event);
                        }
                    }

                    startSpacing = spacing(event);
                    // The midpoint is updated only when the fingers are more than 10 px apart.
                    if (startSpacing > 10f) {
                        midPoint(midPoint, event);
                    }

                    setTouchMode(NONE);
                    break;
                case MotionEvent.ACTION_UP:
                    startDistance = 0;
                    moved = false;

                    // 多点抬起后的抬起事件只记录位置
                    if (lastAction == MotionEvent.ACTION_POINTER_UP) {
                        // Returns before the mode is reset or any click fires, so lifting the last
                        // finger of a multi-finger gesture never counts as a tap.
                        com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.q(event,
                                new StringBuilder("TextTouchView - onTouch--->>>ACTION_POINTER_UP count = "),
                                "TextTouchView");
                        lastAction = MotionEvent.ACTION_UP;
                        lastPoint.set(event.getX(), event.getY());
                        return handleTouch;
                    }

                    Log.d("TextTouchView", "TextTouchView - onTouch--->>>ACTION_UP count = " + event.getPointerCount());
                    setTouchMode(NONE);

                    // 触屏事件Toggle文字框
                    if (textClickListener != null) {
                        // Only ACTION_MOVE and ACTION_DOWN as the previous action can produce a
                        // tap; either way a hit on the clear drawable goes to textChangedListener
                        // and anything else goes to textClickListener.
                        switch (lastAction) {
                            case MotionEvent.ACTION_MOVE:// 检测是否为点击（长按不算）
                                if (System.currentTimeMillis() - lastTouchTime > 200) {
                                    break;
                                }
                                // Example: down at (10,10) and last at (58,74) give dx 48 and dy
                                // 64, so dis is 80, which still passes the 80 px limit as a tap.
                                float deltaX = downPoint.x - lastPoint.x;
                                float deltaY = downPoint.y - lastPoint.y;
                                float dis = (float) Math.sqrt(deltaX * deltaX + deltaY
                                        * deltaY);
                                if (dis <= 80) {
                                    if (isClearDrawableTouched(TextTouchView.this, event)) {
                                        if (textChangedListener != null) {
                                            textChangedListener.onTextChanged();
                                        }
                                    } else {
                                        textClickListener.onTextClick();
                                    }
                                }
                                break;
                            case MotionEvent.ACTION_DOWN:
                                if (isClearDrawableTouched(TextTouchView.this, event)) {
                                    if (textChangedListener != null) {
                                        textChangedListener.onTextChanged();
                                    }
                                } else {
                                    textClickListener.onTextClick();
                                }
                                break;
                        }
                    }
                    // 继续按多点抬起处理
                case MotionEvent.ACTION_POINTER_UP:
                    // Reached directly on a pointer lift and also by falling through from
                    // ACTION_UP; for ACTION_UP the count is 1, so the else branch sets DRAG and
                    // returns before lastAction is updated.
                    Log.d("TextTouchView", "TextTouchView - onTouch--->>>ACTION_POINTER_UP count = " + event.getPointerCount());
                    // Two pointers at lift time put the gesture in ZOOM and clear the rotation
                    // total and zoom-moved state; any other count returns to single-finger DRAG.
                    if (event.getPointerCount() == 2) {
                        // 两个手指都触摸到屏幕才会执行的代码
                        if (event.getPointerCount() == 2) {
                            accumulatedRotation = 0;
                            setTouchMode(ZOOM);
                            //  设置这个变量是为去掉在缩放有轻微移动的时候误识别为文字的点击事件
                            moved = false;
                            startDistance = 0;
                        }
                    } else {
                        // 回到单点触屏事件
                        setTouchMode(DRAG);
                        lastPoint.set(event.getX(), event.getY());
                        return handleTouch;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // Cancel clears only the zoom bookkeeping; touchMode keeps its last value.
                    moved = false;
                    startDistance = 0;
                    com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.q(event,
                            new StringBuilder("TextTouchView - onTouch--->>>ACTION_CANCEL count = "),
                            "TextTouchView");
                    break;
                case MotionEvent.ACTION_MOVE:
                    float distance = spacing(event);
                    // 判断是否有拖拽控制
                    if ((Math.abs(downRawX - rawTouchX) > touchSlop || Math.abs(downRawY - rawTouchY) > touchSlop)
                            && event.getPointerCount() == 1) {
                        setTouchMode(DRAG);
                    } else if (touchMode != ROTATE && event.getPointerCount() > 1 && Math.abs(startSpacing - distance) > touchSlop) {
                        // 两指触控
                        setTouchMode(ZOOM);
                    }
                    //  防止缩放时两点都触屏，移动一下结束触控，会错判为拖拽（防止误识别为文字的点击事件）
                    if (touchMode == ZOOM) {
                        // With touchSlop 8 the fingers must spread or close by more than 12 px
                        // relative to startDistance before the zoom counts as moved.
                        if (Math.abs(startDistance - distance) > touchSlop * 1.5f) {
                            moved = true;
                        }
                    }

                    // Rotation takes over once the detector has accumulated more than 5 degrees,
                    // unless a zoom has already moved.
                    if (event.getPointerCount() > 1 && Math.abs(accumulatedRotation) > 5.0f) {
                        // 缩放中已移动时不切换为旋转
                        if (!moved || touchMode != ZOOM) {
                            moved = false;
                            setTouchMode(ROTATE);
                        }
                    }

                    if (touchMode == DRAG) {
                        // The first drag move after a pointer lifts only re-bases lastPoint and
                        // marks lastAction as UP, so no jump is applied.
                        if (lastAction == MotionEvent.ACTION_POINTER_UP) {
                            // 回到单点触屏事件
                            lastAction = MotionEvent.ACTION_UP;
                            lastPoint.set(event.getX(), event.getY());
                            com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.q(event,
                                    new StringBuilder("TextTouchView - onTouch--->>>ACTION_POINTER_UP count = "),
                                    "TextTouchView");
                            return handleTouch;
                        }
                        Log.d("TextTouchView", "TextTouchView - onTouch--->>>ACTION_MOVE --- DRAG , count = " + event.getPointerCount());
                        // 拖拽事件，如果存在就移动
                        if (event.getX() <= 0 || event.getY() <= 0 || event.getX() > getWidth() || event.getY() > getHeight()) {
                            setTouchMode(NONE);
                            return handleTouch;
                        }

                        // Deltas come from raw screen coordinates because the view-local ones
                        // shift as the view itself moves under the finger.
                        startX += event.getRawX() - lastRawX;
                        startY += event.getRawY() - lastRawY;
                        PointF pos = new PointF(startX, startY);
                        moveCaption(new PointF(event.getRawX() - lastRawX, event.getRawY() - lastRawY));
                        lastRawX = event.getRawX();
                        lastRawY = event.getRawY();
                        if (textChangedListener != null) {
                            textChangedListener.onTextChanged();
                        }
                        lastPoint = new PointF(event.getX(), event.getY());

                    } else if (touchMode == ZOOM) {

                        com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.q(event,
                                new StringBuilder("TextTouchView - onTouch--->>>ACTION_MOVE --- ZOOM , count = "),
                                "TextTouchView");

                        // 缩放事件，如果存在就进行缩放
                        if (zoomEnabled) {
                            // 先取得手指的几个设置信息
                            float newSpacing = spacing(event);
                            // Ratio of current to previous spacing; for example startSpacing 200
                            // and newSpacing 220 give a scale of 1.1.
                            float scale = newSpacing / startSpacing;
                            // Steps are skipped when the fingers are within 10 px, and jitter
                            // within 1 px of startSpacing is skipped without re-basing, so small
                            // drifts build up until they pass 1 px.
                            if (newSpacing > 10f) {
                                // 有效手势缩放操作
                                if (newSpacing > (startSpacing + 1f) || newSpacing < (startSpacing - 1f)) {
                                    if (touchActionListener != null) {
                                        touchActionListener.onZoomStart();
                                    }

                                    // The proposed caption scale is rejected at 0.35 or below,
                                    // e.g. 0.38 × 0.9 = 0.342 leaves the caption unchanged, though
                                    // the listener still fires and startSpacing is still re-based.
                                    float oldScale = editCaption.getSlotScale();
                                    float newScale = oldScale * scale;

                                    // 缩得过小时不处理
                                    if (!(newScale <= 0.35f)) {
                                        if (!limitOutOfBounds || editCaption.originRect == null) {
                                            Matrix scaleMatrix = new Matrix();
                                            // Scaling about the caption centre keeps the centre
                                            // fixed. Both rects must be mapped before syncRelativeBounds.
                                            scaleMatrix.postScale(scale, scale, editCaption.slotRect.centerX(), editCaption.slotRect.centerY());
                                            scaleMatrix.mapRect(editCaption.slotRect);
                                            scaleMatrix.mapRect(editCaption.paddedRect);
                                            editCaption.syncRelativeBounds();
                                            try {
                                                // Stores the multiplied scale under slot_scale; a
                                                // JSONException is only logged and the rect change
                                                // stays.
                                                editCaption.json.put("slot_scale", editCaption.getSlotScale() * scale);
                                            } catch (JSONException e) {
                                                LoggerUtil.logException("exception:", e);
                                            }
                                            // Line and slot heights are re-read from the scaled
                                            // caption before the layout is resized, because the
                                            // font sizing below depends on them.
                                            setLineHeight(editCaption.getAbsoluteLineHeight());
                                            setSlotHeight(editCaption.getScaledHeight());
                                            // The margins subtract the view's translation so that
                                            // margin plus translation lands on the padded
                                            // position, e.g. padded x 120 with translationX 20
                                            // gives leftMargin 100.
                                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
                                            params.width = editCaption.getPaddedSize().x;
                                            params.height = editCaption.getPaddedSize().y;
                                            params.leftMargin = Math.round(editCaption.getPaddedPosition().x - getTranslationX());
                                            params.topMargin = Math.round(editCaption.getPaddedPosition().y - getTranslationY());
                                            setLayoutParams(params);

                                            // Underlined slots take the text line height,
                                            // multi-line slots fit a font to the caption's
                                            // absolute line height using reference text, and all
                                            // other slots go through updateTextSize.
                                            if (getSlot().isUnderlined) {
                                                setTextSize(getTextLineHeight());
                                            } else if (getSlot().isMultiLine()) {
                                                if (fontSizeCalculator == null) {
                                                    fontSizeCalculator = new MDTextFontSizeCalculator();
                                                }

                                                fontSizeCalculator.letterSpacing = getMyLetterSpacing();

                                                float lineHeight;
                                                if (getSlot().isMultiLine()) {
                                                    lineHeight = editCaption.getAbsoluteLineHeight();
                                                } else {
                                                    lineHeight = getSlot().lineHeight2;
                                                    if (Math.abs(lineHeight - 0.0f) < 0.01f) {
                                                        // 行距为空，使用默认比例
                                                        lineHeight = 0.73394495f;
                                                    }
                                                    lineHeight *= editCaption.getAbsoluteSize().y;
                                                }

                                                WDFont wdFont = getWdFont();
                                                // refText is computed once and then reused,
                                                // preferring the font's own sample text when a font
                                                // exists.
                                                if (refText == null) {
                                                    refText = wdFont != null ? wdFont.getSampleText() : "A B C D E F G H I J K L M N O P Q R S T U V W X Y Z a b c d e f g h i j k l m n o p q r s t u v w x y z 0 1 2 3 4 5 6 7 8 9 \u4f60";
                                                }

                                                float fontSize = fontSizeCalculator.fitFontSize(lineHeight, wdFont != null ? wdFont.getTypeface() : null, refText);
                                                setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                                            } else {
                                                updateTextSize();
                                            }

                                            // Re-showing the clear drawable sizes it to the new
                                            // caption height; params.width was just reset from the
                                            // padded size, so its added width does not build up
                                            // across steps.
                                            if (showCompoundDrawable) {
                                                showClearDrawable();
                                            }
                                        } else {
                                            // 缩放后尺寸
                                            RectF originRect = new RectF(editCaption.paddedRect);
                                            Matrix matrix = new Matrix();
                                            // 缩放点为文字框中点，再加上旋转
                                            matrix.postScale(scale, scale, originRect.centerX(), originRect.centerY());
                                            matrix.postRotate(getRotation(), originRect.centerX(), originRect.centerY());
                                            matrix.mapRect(originRect);
                                            // 超出Slot框并且是放大时回弹
                                            if ((!editCaption.originRect.contains(originRect) && newScale >= oldScale)) {
                                                // 做相应的回弹动作
                                                if (touchBoundsListener != null) {
                                                    touchBoundsListener.onBoundsReached();
                                                }
                                                keepInsideCaption(originRect);
                                            } else {
                                                // 正常操作
                                                Matrix scaleMatrix = new Matrix();
                                                scaleMatrix.postScale(scale, scale, editCaption.slotRect.centerX(), editCaption.slotRect.centerY());
                                                scaleMatrix.mapRect(editCaption.slotRect);
                                                scaleMatrix.mapRect(editCaption.paddedRect);
                                                editCaption.syncRelativeBounds();
                                                try {
                                                    editCaption.json.put("slot_scale", editCaption.getSlotScale() * scale);
                                                } catch (JSONException e) {
                                                    LoggerUtil.logException("exception:", e);
                                                }
                                                setLineHeight(editCaption.getAbsoluteLineHeight());
                                                setSlotHeight(editCaption.getScaledHeight());
                                                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
                                                params.width = editCaption.getPaddedSize().x;
                                                params.height = editCaption.getPaddedSize().y;
                                                params.leftMargin = Math.round(editCaption.getPaddedPosition().x - getTranslationX());
                                                params.topMargin = Math.round(editCaption.getPaddedPosition().y - getTranslationY());
                                                setLayoutParams(params);

                                                if (getSlot().isUnderlined) {
                                                    setTextSize(getTextLineHeight());
                                                } else if (getSlot().isMultiLine()) {
                                                    if (fontSizeCalculator == null) {
                                                        fontSizeCalculator = new MDTextFontSizeCalculator();
                                                    }

                                                    fontSizeCalculator.letterSpacing = getMyLetterSpacing();
                                                    float lineHeight;
                                                    if (getSlot().isMultiLine()) {
                                                        lineHeight = editCaption.getAbsoluteLineHeight();
                                                    } else {
                                                        lineHeight = getSlot().lineHeight2;
                                                        if (Math.abs(lineHeight - 0.0f) < 0.01f) {
                                                            // 行距为空，使用默认比例
                                                            lineHeight = 0.73394495f;
                                                        }
                                                        lineHeight *= editCaption.getAbsoluteSize().y;
                                                    }

                                                    WDFont wdFont = getWdFont();
                                                    if (refText == null) {
                                                        refText = wdFont != null ? wdFont.getSampleText() : "A B C D E F G H I J K L M N O P Q R S T U V W X Y Z a b c d e f g h i j k l m n o p q r s t u v w x y z 0 1 2 3 4 5 6 7 8 9 \u4f60";
                                                    }

                                                    float fontSize = fontSizeCalculator.fitFontSize(lineHeight, wdFont != null ? wdFont.getTypeface() : null, refText);
                                                    setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                                                } else {
                                                    updateTextSize();
                                                }

                                                if (showCompoundDrawable) {
                                                    showClearDrawable();
                                                }
                                            }
                                        }
                                    }

                                    // 缩放事件结束, 通知Activity
                                    if (textChangedListener != null) {
                                        textChangedListener.onTextChanged();
                                    }

                                    // Re-basing makes each step incremental: spacing 200 to 220 to
                                    // 242 gives two scales of 1.1 and a combined 1.21.
                                    startSpacing = newSpacing;
                                }

                                midPoint(midPoint, event);
                            }
                        }

                    } else if (touchMode == ROTATE) {
                        // When rotation is disabled this leaves the switch without notifying
                        // listeners or refreshing the midpoint; lastAction and lastPoint are still
                        // updated after the switch.
                        if (!rotateEnabled) {
                            break;
                        }

                        // The proposed angle is the current rotation plus the change in finger
                        // angle since the last pointer down.
                        float tempAngle = getRotation() + rotation(event) - startRotation;
                        float newAngle = 0.0f;

                        // angle参数的合法性校正
                        if (tempAngle > 360) {
                            newAngle = tempAngle - 360;
                        } else if (tempAngle < -360) {
                            newAngle = tempAngle + 360;
                        } else {
                            newAngle = tempAngle;
                        }

                        // 用户旋转微调，旋转方向变化不大时才允许通过
                        if (Math.abs(newAngle - getRotation()) <= 30) {
                            if (touchActionListener != null) {
                                touchActionListener.onRotateStart();
                            }

                            if (!limitOutOfBounds || editCaption.originRect == null) {
                                // 正常操作
                                setRotation(newAngle);
                                try {
                                    editCaption.json.put("slot_rotate", newAngle);
                                } catch (JSONException e) {
                                    LoggerUtil.logException("exception:", e);
                                }
                            } else {
                                // 旋转后的尺寸
                                RectF originRect = new RectF(editCaption.paddedRect);
                                Matrix matrix = new Matrix();
                                matrix.postRotate(newAngle, originRect.centerX(), originRect.centerY());
                                matrix.mapRect(originRect);
                                // 旋转后超出范围则回弹
                                if (!editCaption.originRect.contains(originRect)) {
                                    // 做相应的回弹动作
                                    if (touchBoundsListener != null) {
                                        touchBoundsListener.onBoundsReached();
                                    }
                                    keepInsideCaption(originRect);
                                } else {
                                    // 正常操作
                                    setRotation(newAngle);
                                    try {
                                        editCaption.json.put("slot_rotate", newAngle);
                                    } catch (JSONException e) {
                                        LoggerUtil.logException("exception:", e);
                                    }
                                }
                            }
                        }

                        // Fires on every rotate-mode move, including ones whose angle was
                        // rejected.
                        if (textChangedListener != null) {
                            textChangedListener.onTextChanged();
                        }
                        // 记住当前的中点位置
                        midPoint(midPoint, event);
                        // 记住当前最后的位置
                        lastPoint = new PointF(event.getX(), event.getY());
                    } else if (touchMode == NONE) {
                        lastPoint = new PointF(event.getX(), event.getY());
                    }
                    break;
                default:
                    break;

            }
            // Early returns above skip this, and some of them set lastAction themselves.
            lastAction = event.getAction() & MotionEvent.ACTION_MASK;
            // Writes into the current lastPoint object, which may still be downPoint.
            lastPoint.set(event.getX(), event.getY());

            return handleTouch;
        }

    }

    /**
     * Moves the caption by at most 4 px away from the first edge of originRect it touches, checked
     * left, top, right, bottom, limited by the room on the opposite side. For example, if the left
     * edge is out and the right has 3 px of room, it moves 3 px right. It does nothing when
     * originRect is empty or the rect is at least as wide or tall as it.
     */
    public final void keepInsideCaption(RectF rect) {
        float outDis = 4f;
        RectF parentRect = editCaption.originRect;
        if (parentRect.isEmpty() || rect.width() >= parentRect.width() || rect.height() >= parentRect.height()) {
            return;
        }

        if (rect.left <= parentRect.left) {
            outDis = Math.min(outDis, parentRect.right - rect.right);
            moveCaption(new PointF(outDis, 0));
        } else if (rect.top <= parentRect.top) {
            outDis = Math.min(outDis, parentRect.bottom - rect.bottom);
            moveCaption(new PointF(0, outDis));
        } else if (rect.right >= parentRect.right) {
            outDis = Math.min(outDis, rect.left - parentRect.left);
            moveCaption(new PointF(-outDis, 0));
        } else if (rect.bottom >= parentRect.bottom) {
            outDis = Math.min(outDis, rect.top - parentRect.top);
            moveCaption(new PointF(0, -outDis));
        }
    }

    /**
     * Fires onMoveStart on every call. Unbounded moves apply at once. A bounded move first
     * predicts the padded rect after the translation plus the current rotation. If that fails,
     * only the larger axis of the delta is kept, and the move is allowed only where it brings an
     * overhanging rect back inward. The caller's PointF is changed when an axis is zeroed.
     */
    public final void moveCaption(PointF delta) {
        if (touchActionListener != null) {
            touchActionListener.onMoveStart();
        }

        RectF parentRect = editCaption.originRect;
        if (!limitOutOfBounds || parentRect == null) {
            applyMove(delta);
            return;
        }

        RectF originRect = new RectF(editCaption.paddedRect);
        Matrix matrix = new Matrix();
        matrix.postTranslate(delta.x, delta.y);
        // The rotation pivots on the centre of the rect before translation, matching how the view
        // rotates about its own centre.
        matrix.postRotate(getRotation(), originRect.centerX(), originRect.centerY());
        matrix.mapRect(originRect);
        //  对偏移量大的那一方向允许，另一方向直接忽略
        if (parentRect.contains(originRect)) {
            applyMove(delta);
        } else if (Math.abs(delta.x) > Math.abs(delta.y)) {
            delta.y = 0;
            if (delta.x > 0) {
                // Moving right is allowed only when the rect overhangs the left edge and not the
                // right, since that brings it back inside.
                if (originRect.left < parentRect.left && originRect.right < parentRect.right) {
                    applyMove(delta);
                } else {
                    if (touchBoundsListener != null) {
                        touchBoundsListener.onBoundsReached();
                    }
                }
            } else {
                if (originRect.right > parentRect.right && originRect.left > parentRect.left) {
                    applyMove(delta);
                } else {
                    if (touchBoundsListener != null) {
                        touchBoundsListener.onBoundsReached();
                    }
                }
            }
        } else {
            delta.x = 0;
            if (delta.y > 0) {
                if (originRect.top < parentRect.top && originRect.bottom < parentRect.bottom) {
                    applyMove(delta);
                } else if (originRect.bottom + delta.y <= parentRect.bottom) {
                    applyMove(delta);
                } else {
                    if (touchBoundsListener != null) {
                        touchBoundsListener.onBoundsReached();
                    }
                }
            } else {
                if (originRect.bottom > parentRect.bottom && originRect.top > parentRect.top) {
                    applyMove(delta);
                } else if (originRect.top + delta.y >= parentRect.top) {
                    applyMove(delta);
                } else {
                    if (touchBoundsListener != null) {
                        touchBoundsListener.onBoundsReached();
                    }
                }
            }
        }
    }

    /**
     * Translates both caption rects, syncs the relative bounds, then moves the view by margins
     * only, leaving its size unchanged; editable slots first report the delta to
     * textMovedListener.
     */
    public final void applyMove(PointF delta) {
        if (getSlot().isEditable) {
            //  回调移动事件
            if (textMovedListener != null) {
                textMovedListener.onTextMoved(getSlot(), delta);
            }
        }

        MDMultiBaseCaption caption = editCaption;
        Matrix matrix = new Matrix();
        matrix.postTranslate(delta.x, delta.y);
        matrix.mapRect(caption.slotRect);
        matrix.mapRect(caption.paddedRect);
        // Syncing must happen before getPaddedPosition is read, or the margins would use the old
        // position.
        caption.syncRelativeBounds();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        params.leftMargin = Math.round(editCaption.getPaddedPosition().x - getTranslationX());
        params.topMargin = Math.round(editCaption.getPaddedPosition().y - getTranslationY());
        setLayoutParams(params);
    }

    public boolean showCompoundDrawable = false;
    /**
     * Loaded once from a platform drawable; its intrinsic width is the hit area used by
     * isClearDrawableTouched.
     */
    public final Drawable clearDrawable = getResources().getDrawable(android.R.drawable.presence_offline);

    /**
     * Side length is a quarter of the caption's absolute height, e.g. 80 px gives a 20 px cross;
     * it widens params.width by that amount on each call without calling setLayoutParams itself.
     */
    public final void showClearDrawable() {
        int h = (int) (0.25f * editCaption.getAbsoluteSize().y);
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width += h;
        // 画叉
        clearDrawable.setBounds(0, 0, h, h);
        setCompoundDrawables(null, null, clearDrawable, null);
    }

    /**
     * Each callback fires per step, not once per gesture: onZoomStart per applied zoom step,
     * onRotateStart per accepted rotation step, and onMoveStart per moveCaption call, nudges
     * included.
     */
    public interface OnTextTouchActionListener {
        public void onZoomStart();

        public void onRotateStart();

        public void onMoveStart();
    }

    /**
     * Fired after drag steps, zoom steps, rotate moves and taps on the clear drawable.
     */
    public interface TextChangedListener {
        public void onTextChanged();
    }

    /**
     * Fired for a tap that does not hit the clear drawable.
     */
    public interface TextOnClickListener {
        void onTextClick();
    }

    /**
     * Fired on every setTouchMode call.
     */
    public interface TextGestureListener {
        void onGesture();
    }

    /**
     * Fired when a bounded move, zoom growth or rotation would leave editCaption.originRect.
     */
    public interface OnTouchRectBoundsListener {
        public void onBoundsReached();
    }

    /**
     * Called from applyMove for editable slots with the translation delta of that step.
     */
    public interface onTextMovedListener {
        void onTextMoved(RichCaptionSlot slot, PointF pos);
    }

    /**
     * Subtracts each detector angle from accumulatedRotation, which ACTION_MOVE compares against 5
     * degrees.
     */
    public class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public final boolean onRotate(RotateGestureDetector detector) {
            accumulatedRotation -= detector.getAngle();
            return true;
        }
    }

    /**
     * Every constructor runs initTouch so that touchSlop and rotateDetector exist before the first
     * touch.
     */
    public TextTouchView(Context context) {
        super(context);
        initTouch(context);
    }

    /**
     * True only on ACTION_UP with the clear drawable showing in the right compound slot and x past
     * its left edge, e.g. width 300, right padding 10 and intrinsic width 24 mean x must exceed
     * 266.
     */
    public static boolean isClearDrawableTouched(TextTouchView target, MotionEvent event) {
        return target.showCompoundDrawable && target.getCompoundDrawables()[2] != null && event.getAction() == MotionEvent.ACTION_UP && event.getX() > target.getWidth() - target.getPaddingRight() - target.clearDrawable.getIntrinsicWidth();
    }

    public TextTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouch(context);
    }

    public TextTouchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTouch(context);
    }

    // 用账户名和收件人名替换提示文字中的占位符
    public String getSampleText() {
        // colorName is the template and must be non-null; updateTextSize calls this only when it
        // is non-empty, and a missing account or recipient first name turns its token into an
        // empty string.
        String text = getSlot().colorName;
        if (text.contains("%sender%")) {
            MyDealsAccount account = AccountRepository.getInstance().getAccount();
            text = text.replace("%sender%", account != null && !TextUtils.isEmpty(account.firstName) ? account.firstName : "");
        }
        if (text.contains("%recipient%")) {
            ShippingAddress address = MDCart.getInstance().shippingAddress;
            text = text.replace("%recipient%", address != null && !TextUtils.isEmpty(address.getFirstName()) ? address.getFirstName() : "");
        }
        return text;
    }

    /**
     * Must be called before any touch or sizing method, since they dereference editCaption without
     * a null check.
     */
    public void setEditCaption(MDMultiBaseCaption caption) {
        this.editCaption = caption;
    }

    /**
     * An overload taking TextOnClickListener, separate from View's own click listener; the tap
     * logic in onTouch calls only this one.
     */
    public void setOnClickListener(TextOnClickListener listener) {
        textClickListener = listener;
    }

    /**
     * Repeating the current value is a no-op, so the width is changed once per toggle; hiding
     * subtracts a quarter of the current caption height, which restores the width only if that
     * height has not changed since showing.
     */
    public void setShowCompoundDrawable(boolean isShow) {
        if (showCompoundDrawable == isShow) {
            return;
        }
        showCompoundDrawable = isShow;
        if (showCompoundDrawable) {
            showClearDrawable();
        } else {
            ViewGroup.LayoutParams params = getLayoutParams();
            // Only the right compound drawable is removed; the other three are kept.
            params.width -= (int) (0.25f * editCaption.getAbsoluteSize().y);
            Drawable[] drawables = getCompoundDrawables();
            setCompoundDrawables(drawables[0], drawables[1], null, drawables[3]);
            setLayoutParams(params);
        }
    }

    public void setShowSampleText(boolean showSampleText) {
        this.showSampleText = showSampleText;
    }

    public void setShowPlaceHolder(boolean showPlaceHolder) {
        this.showPlaceHolder = showPlaceHolder;
    }

    /**
     * Read on every gesture step, so changing it mid-gesture takes effect on the next move.
     */
    public void setLimitOutOfBounds(boolean limitOutOfBounds) {
        this.limitOutOfBounds = limitOutOfBounds;
    }

    public void setZoomEnable(boolean enabled) {
        zoomEnabled = enabled;
    }

    public void setRotateEnable(boolean enabled) {
        rotateEnabled = enabled;
    }

    public void setTextChangeListener(TextChangedListener listener) {
        textChangedListener = listener;
    }

    public void setTouchActionListener(OnTextTouchActionListener listener) {
        touchActionListener = listener;
    }

    public void setGestureListener(TextGestureListener listener) {
        gestureListener = listener;
    }

    public void setTouchBoundsListener(OnTouchRectBoundsListener listener) {
        touchBoundsListener = listener;
    }

    public void setOnTextMovedListener(onTextMovedListener listener) {
        textMovedListener = listener;
    }

    /**
     * touchSlop follows the device density through ViewConfiguration.
     */
    public final void initTouch(Context context) {
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();

        rotateDetector = new RotateGestureDetector(context, new RotateListener());
    }

    // 获取富文本编辑中正确的文字参数
    public final MDTextFontSizeCalculator.TextFontParam calculateFontParam(MDMultiBaseCaption caption, String text, WDFont font, boolean isSample) {
        // Returns null when the slot, caption or text is missing. Otherwise it loads the shared
        // calculator and asks it for the font parameters. The width is originRect's width minus
        // the horizontal padding on both sides. Multi-line slots also get line height, line
        // spacing and a height cap from maxLine. letterSpacingScale is not set here, so it keeps
        // whatever updateTextSize last left.
        RichCaptionSlot slot = getSlot();
        if (slot == null || caption == null || text == null) {
            return null;
        }

        // 创建工具类
        if (fontSizeCalculator == null) {
            fontSizeCalculator = new MDTextFontSizeCalculator();
        }

        fontSizeCalculator.font = font;
        fontSizeCalculator.content = text;

        // 此处指定文字显示区域（与Slot属性有关）
        float horizonPadding = caption.getHorizonPadding();
        float textExtraWidth = horizonPadding * 2f;
        float width = caption.originRect.width() - textExtraWidth;

        if (slot.isMultiLine()) {
            // For multi-line slots the line height is scaled height × caption line height, and the
            // usable height drops by twice the scaled top spacing.
            float lineHeight = caption.getScaledHeight() * caption.getLineHeight();
            float topSpacing = caption.getScaledHeight() * slot.topSpacing * 2f;
            float height = caption.originRect.height() - topSpacing;
            float lineSpacing = (slot.lineSpacing + (font != null ? font.strokeWidth : 0)) * lineHeight;
            // 设置行距
            fontSizeCalculator.lineSpacing = lineSpacing;
            if (slot.maxLine > 0) {
                // 设置最大行数
                float maxHeight = lineHeight * slot.maxLine;
                maxHeight += lineSpacing * (slot.maxLine - 1); // 多出一行间距
                height = Math.min(maxHeight, height);
            }

            // 设置最小行高（行高和文字大小设置值近似相同）
            float itLineHeight = lineHeight;
            fontSizeCalculator.fontSize = itLineHeight;

            // 横向padding为0时，宽度不超过底片的内容区域
            float boundWidth = width;
            // With zero slot padding, the bound is clamped to the content rect when the padded
            // width would overflow it.
            if (FinanceMath.safeEqual(slot.horizonPadding, 0.0f) && width + textExtraWidth > caption.contentRect.width()) {
                boundWidth = caption.contentRect.width() - textExtraWidth;
            }

            fontSizeCalculator.boundingRect = new RectF(0, 0, boundWidth, height);
        } else {
            fontSizeCalculator.boundingRect = new RectF(0, 0, width, caption.slotRect.height());
        }

        fontSizeCalculator.captionSlot = slot;
        fontSizeCalculator.letterSpacing = getMyLetterSpacing();
        // Non-italic text with a font takes the font's letter spacing for the current scale
        // instead of the view's.
        if (!slot.isItalic && font != null) {
            fontSizeCalculator.letterSpacing = font.getLetterSpacing(caption.getTxtLineHeightScale());
        }

        // Only sample text may shrink to fit.
        fontSizeCalculator.shrinkToFit = isSample;
        return fontSizeCalculator.calculateTextParam();
    }

    // 计算并设置适合的文字大小和文字
    public final MDTextFontSizeCalculator.TextFontParam updateTextSize() {
        // 创建工具类
        if (fontSizeCalculator == null) {
            fontSizeCalculator = new MDTextFontSizeCalculator();
        }

        // Computes and applies the font size and text from editCaption. It returns null without
        // touching the text only when both absolute dimensions are negative. It picks the text to
        // show, loads the calculator's bounding box from the caption, applies the resulting size
        // and finally sets the text.
        PointF size = editCaption.getAbsoluteSize();
        if (size.x < 0 && size.y < 0) {
            return null;
        }

        // The starting size is absolute line height × text scale; letterSpacingScale is set only
        // for scales strictly between 0 and 1, otherwise an earlier value stays.
        fontSizeCalculator.fontSize = editCaption.getAbsoluteLineHeight() * editCaption.getTxtLineHeightScale();
        if (editCaption.getTxtLineHeightScale() > 0 && editCaption.getTxtLineHeightScale() < 1f) {
            fontSizeCalculator.letterSpacingScale = editCaption.getTxtLineHeightScale();
        }
        fontSizeCalculator.captionSlot = getSlot();
        fontSizeCalculator.font = getWdFont();

        String text;
        boolean isSample;
        // An unedited caption with empty text shows the slot name, or the sample text when
        // showSampleText is on and the slot has a colorName; any other caption shows its own
        // string and never shrinks.
        if (!editCaption.isLocalEdited() && TextUtils.isEmpty(editCaption.getStr())) {
            CaptionSlot slot = fontSizeCalculator.captionSlot;
            // 试用文字
            text = slot.slotName;
            isSample = showSampleText && !TextUtils.isEmpty(slot.colorName);
            if (isSample) {
                text = getSampleText();
            }
        } else {
            // 正常显示
            text = editCaption.getStr();
            isSample = false;
        }

        // The placeholder replaces empty text only when showPlaceHolder is on and a placeholder
        // exists.
        if (showPlaceHolder && TextUtils.isEmpty(text) && !TextUtils.isEmpty(editCaption.getPlaceHolder())) {
            // Slot占位符
            text = editCaption.getPlaceHolder();
        }

        RichCaptionSlot slot = getSlot();
        // Same multi-line sizing as calculateFontParam, but the width is the caption's absolute
        // width, and this fontSize replaces the one set above.
        if (slot.isMultiLine()) {
            MDMultiBaseCaption caption = editCaption;
            float lineHeight = caption.getScaledHeight() * caption.getLineHeight();
            float topSpacing = caption.getScaledHeight() * slot.topSpacing * 2f;
            float height = caption.originRect.height() - topSpacing;
            float lineSpacing = (slot.lineSpacing + (fontSizeCalculator.font != null ? fontSizeCalculator.font.strokeWidth : 0)) * lineHeight;
            // 设置行距
            fontSizeCalculator.lineSpacing = lineSpacing;
            if (slot.maxLine > 0) {
                // 设置最大行数
                float maxHeight = lineHeight * slot.maxLine;
                maxHeight += lineSpacing * (slot.maxLine - 1); // 多出一行间距
                height = Math.min(maxHeight, height);
            }

            // 设置最小行高（行高和文字大小设置值近似相同）
            float itLineHeight = lineHeight;
            fontSizeCalculator.fontSize = itLineHeight;

            fontSizeCalculator.boundingRect = new RectF(0, 0, size.x, height);
        } else {
            // Single-line text is bounded by the caption's absolute size.
            fontSizeCalculator.boundingRect = new RectF(0, 0, size.x, size.y);
        }

        fontSizeCalculator.content = text;
        // Unlike calculateFontParam, letter spacing always comes from the view here.
        fontSizeCalculator.letterSpacing = getMyLetterSpacing();
        fontSizeCalculator.shrinkToFit = isSample;
        MDTextFontSizeCalculator.TextFontParam param = fontSizeCalculator.calculateTextParam();
        // Underlined slots ignore the computed size and use the text line height; otherwise a
        // non-null result sets the pixel size, and sample text also takes the computed line height
        // when it differs by more than 1 px.
        if (fontSizeCalculator.captionSlot.isUnderlined) {
            setTextSize(getTextLineHeight());
        } else if (param != null) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, param.fontSize);
            if (isSample && Math.abs(param.lineHeight - getTextLineHeight()) > 1f) {
                setLineHeight(param.lineHeight);
            }
        }

        // 设置文字
        setText(text);
        // The text is set even when the result is null, and the result is returned for callers
        // that need the line height.
        return param;
    }
}
