/*
 * An EditText that, in RS mode, skips platform text drawing and instead paints handwriting paths
 * that RealScriptManager.getRenderPath builds from inputParam. Text changes, size changes and the
 * rendering setters update inputParam and call scheduleRender, which computes on one background
 * thread, stores renderResult and posts requestLayout and invalidate to the UI thread. onMeasure
 * then sizes the view from the result's frame, and onDraw paints the paths plus a cursor line
 * after the result's bounds. In RS mode, cursor visibility is cursorPaint's alpha, toggled by a
 * blink task while focused, and selection, suggestions, long press and scrolling are suppressed.
 */
package com.zalrolix.handwriting.renderlibrary.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;

import com.zalrolix.handwriting.renderlibrary.R;
import com.zalrolix.handwriting.renderlibrary.api.RSBaseResult;
import com.zalrolix.handwriting.renderlibrary.api.RSFont;
import com.zalrolix.handwriting.renderlibrary.api.RSInputParam;
import com.zalrolix.handwriting.renderlibrary.api.RSUtil;
import com.zalrolix.handwriting.renderlibrary.api.RealScriptManager;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RSEditText extends AppCompatEditText {

    /**
     * Settings passed to each render; in RS mode onTextChanged copies the text into it. While it
     * is null the rendering setters do nothing and a text change clears renderResult.
     */
    public RSInputParam inputParam;
    public boolean rsMode;
    public Paint cursorPaint = null;
    public Paint textPaint = null;
    public Paint borderPaint = null;
    /**
     * Blink period in milliseconds for cursorBlinkTask's postDelayed; the styled attribute at
     * index 0 can replace it.
     */
    public int cursorBlinkInterval = 500 + 150;
    /**
     * Reused by onDraw for one line segment as startX, startY, endX, endY, so no array is
     * allocated per frame.
     */
    public final float[] cursorLinePoints = new float[4];

    /**
     * Latest background render result; while it is null, onMeasure defers to the superclass and
     * onDraw draws only a placeholder cursor.
     */
    public RSBaseResult renderResult = null;
    /**
     * When true, a finger lift in RS mode also toggles the soft keyboard.
     */
    public boolean showKeyboardOnTouch;

    public RSEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors set the same defaults on the builder's param object before
        // initAttributes reads the XML attributes and builds the paints.
        RSInputParam inputParam = new RSInputParam.Builder().param;
        inputParam.x = 1080.0;
        inputParam.y = -1.0;
        inputParam.lineSpacing = 20.0;
        inputParam.maxHeight = 1.5;
        inputParam.letterSpacing = 0.0;
        inputParam.angle = 0.0;
        inputParam.seed = 2L;
        inputParam.maxWidth = -1.0;
        this.inputParam = inputParam;
        showKeyboardOnTouch = false;
        initAttributes(context, attrs);
    }

    public RSEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        RSInputParam inputParam = new RSInputParam.Builder().param;
        inputParam.x = 1080.0;
        inputParam.y = -1.0;
        inputParam.lineSpacing = 20.0;
        inputParam.maxHeight = 1.5;
        inputParam.letterSpacing = 0.0;
        inputParam.angle = 0.0;
        inputParam.seed = 2L;
        inputParam.maxWidth = -1.0;
        this.inputParam = inputParam;
        showKeyboardOnTouch = false;
        initAttributes(context, attrs);
    }

    public void initAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.attributeIds);
        // Attributes are read only when attrs is given; otherwise the field defaults stay, with RS
        // mode off.
        if (attrs != null) {
            cursorBlinkInterval =
                ta.getInteger(0,
                    cursorBlinkInterval);
            rsMode = ta.getBoolean(1, false);
        }
        ta.recycle();

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(getCurrentTextColor());
        textPaint.setStrokeJoin(Paint.Join.ROUND);
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setStrokeWidth(0);
        textPaint.setDither(true);

        borderPaint = new Paint();
        borderPaint.setColor(Color.RED);
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);

        cursorPaint = new Paint();
        cursorPaint.setAntiAlias(true);
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStrokeWidth(2);
        TypedValue tv = new TypedValue();
        // Reads the theme's colorAccent for the cursor, falling back to 0 when it is not set.
        TypedArray colorAccent = context.obtainStyledAttributes(tv.data,
            new int[]{android.R.attr.colorAccent});
        cursorPaint.setColor(colorAccent.getColor(0, 0));
        colorAccent.recycle();

        // cursorPaint must already exist here, because the overridden setCursorVisible
        // dereferences it in both modes.
        setCursorVisible(this.isFocused());

        applyRsMode();
    }

    public void applyRsMode() {
        if (rsMode) {
            setLongClickable(false);
            setTextIsSelectable(false);
            // In RS mode this only zeroes cursorPaint's alpha; onFocusChanged and the blink task
            // turn it back on.
            setCursorVisible(false);
            // 禁用上下文菜单
            setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                // Returning false aborts creation of the selection action mode, so the other
                // callbacks are not reached.
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                public void onDestroyActionMode(ActionMode mode) {
                }
            });
        } else {
            setLongClickable(true);
            setTextIsSelectable(true);
            setCursorVisible(true);
            setCustomSelectionActionModeCallback(null);
        }
    }

    /**
     * A single worker runs renders one at a time in submission order, so the last scheduled render
     * is the last to overwrite renderResult.
     */
    public final ExecutorService renderExecutor = Executors.newSingleThreadExecutor();

    public void scheduleRender() {

        Runnable rn = new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread and reads inputParam as it is when the task starts, not
                // as it was when scheduled.
                RSBaseResult result = RealScriptManager.getRenderPath(inputParam);
                renderResult = result;

                // Extends the frame downward by RSUtil.dp2px(3) so the measured height leaves room
                // below the text; a frame height of 40.2 with an expansion of 6 measures
                // ceil(46.2) = 47.
                float expand = RSUtil.dp2px(3);
                if (result != null && result.frame != null) {
                    result.frame.bottom += expand;
                }

                // View layout and invalidation belong on the UI thread, so they are posted;
                // requestLayout makes onMeasure pick up the new frame.
                post(new Runnable() {
                    @Override
                    public void run() {
                        requestLayout();
                        invalidate();
                    }
                });
            }
        };
        renderExecutor.execute(rn);
    }

    @Override
    public boolean callOnClick() {
        if (rsMode) {
            // clicks are consumed in RS mode
            return true;
        }
        return super.callOnClick();

    }

    public final Runnable cursorBlinkTask = new Runnable() {
        @Override
        public void run() {
            // Flips visibility through the overridden accessors, which in RS mode means
            // cursorPaint's alpha, then reposts itself until onFocusChanged removes it.
            setCursorVisible(!isCursorVisible());
            invalidate();
            postDelayed(cursorBlinkTask, cursorBlinkInterval);
        }
    };

    public RSInputParam getRSInputParam() {
        return inputParam;
    }

    @Override
    public boolean isCursorVisible() {
        if (rsMode) {
            // In RS mode, visibility is the cursor paint's alpha, which setCursorVisible sets to
            // 255 or 0.
            return cursorPaint.getAlpha() > 0;
        }
        return super.isCursorVisible();
    }

    @Override
    public boolean isSuggestionsEnabled() {
        if (rsMode) {
            return false;
        }
        return super.isSuggestionsEnabled();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    public void onDraw(Canvas canvas) {
        if (rsMode) {
            // super.onDraw is skipped, so the compound drawables and background are drawn here
            // with whatever bounds they already have.
            Drawable[] drawables = getCompoundDrawables();
            if (drawables != null) {
                for (int i = 0; i < drawables.length; i++) {
                    Drawable drawable = drawables[i];
                    if (drawable != null) {
                        drawable.draw(canvas);
                    }
                }
            }

            Drawable background = getBackground();
            if (background != null) {
                background.draw(canvas);
            }

            RSBaseResult result = renderResult;
            float[] cursorLinePoints = this.cursorLinePoints;
            // Without items, the cursor sits RSUtil.dp2px(1) right of the left padding and runs
            // lineSpacing pixels down from the top padding.
            if (result == null || result.items == null) {
                // 绘制一个占位光标
                cursorLinePoints[0] = getPaddingLeft() + RSUtil.dp2px(1);
                cursorLinePoints[1] = getPaddingTop();
                cursorLinePoints[2] = getPaddingLeft() + RSUtil.dp2px(1);
                cursorLinePoints[3] = getPaddingTop() + (float) inputParam.lineSpacing;
                canvas.drawLines(cursorLinePoints, cursorPaint);
                return;
            }

            // 绘制光标
            cursorLinePoints[0] = result.bounds.right + RSUtil.dp2px(1);
            cursorLinePoints[1] = (float) (result.bounds.bottom - inputParam.lineSpacing);
            cursorLinePoints[2] = result.bounds.right + RSUtil.dp2px(1);
            cursorLinePoints[3] = result.bounds.bottom;
            canvas.drawLines(cursorLinePoints, cursorPaint);

            // 绘制文字
            ArrayList<Path> items = result.items;
            if (items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    Path path = items.get(i);
                    // A paint given to setRSPaint is used; getPaint is only a fallback while
                    // textPaint is null.
                    Paint pt = textPaint != null ? textPaint : getPaint();
                    canvas.drawPath(path, pt);
                }
            }
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        Log.d("CustomEditText", " onFocusChanged " + focused);
        // Gaining focus shows the cursor, toggles the keyboard and starts blinking after one
        // interval; losing it hides the cursor and removes the blink task so it stops reposting.
        if (rsMode) {
            setCursorVisible(focused);
            if (focused) {
                showSoftKeyboard();
                postDelayed(cursorBlinkTask, cursorBlinkInterval);
            } else {
                removeCallbacks(cursorBlinkTask);
                try {
                    final InputMethodManager imm =
                        (InputMethodManager) getContext().getSystemService(Context
                            .INPUT_METHOD_SERVICE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        RSBaseResult result = renderResult;
        if (result == null || result.frame == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {

            // Rounds up so fractional pixels are not cut off. resolveSize then honours the parent:
            // EXACTLY gives the spec size, AT_MOST the smaller size (700 under 1080 measures 700),
            // and UNSPECIFIED the frame size.
            int w = (int) Math.ceil(result.frame.width());
            int h = (int) Math.ceil(result.frame.height());
            setMeasuredDimension(
                resolveSize(w, widthMeasureSpec),
                resolveSize(h, heightMeasureSpec));
            Log.d("CustomEditText",
                "measured width = " + getMeasuredWidth() + " height = " + getMeasuredHeight());
        }

    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (rsMode) {
            // Pins the caret to the end, where onDraw places the cursor, so typing goes after the
            // last character.
            setSelection(length());
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 更新编辑框的大小，触发重新渲染
        inputParam.x = w;
        inputParam.y = -1;
        scheduleRender();
    }

    /**
     * 编辑文本变化时调用
     */
    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int
        lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (rsMode) {
            // 触发文字更新，进行渲染操作
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) params;

                Log.d("CustomEditText", " text changed, new text = " + text
                    + " layout w = " + layoutParams.width
                    + " h = " + layoutParams.height
                    + " l = " + layoutParams.leftMargin
                    + " t = " + layoutParams.topMargin
                    + " b = " + layoutParams.bottomMargin);
            }
            if (inputParam != null) {
                // Appending an empty string turns the CharSequence into a plain String.
                inputParam.text = text + "";
                scheduleRender();
            } else {
                renderResult = null;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d("CustomEditText", " onTouchEvent " + event);
        // On finger lift in RS mode, a pending long press is cancelled so no selection starts, and
        // the keyboard is toggled if showKeyboardOnTouch is set.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (rsMode) {
                cancelLongPress();
                if (showKeyboardOnTouch) {
                    showSoftKeyboard();
                }
            }
        }
        try {
            return super.onTouchEvent(event);
        } catch (Exception ignored) {
            return false;
        }

    }

    @Override
    public void scrollBy(int x, int y) {
        // View.scrollBy forwards to scrollTo, so in RS mode this call is dropped too.
        super.scrollBy(x, y);
        Log.d("CustomEditText", "scrollBy");
    }

    @Override
    public void scrollTo(int x, int y) {
        // Dropping scroll requests keeps onDraw's canvas unscrolled, so padding and bounds
        // coordinates map straight onto the view.
        if (rsMode) {

        } else {
            Log.d("CustomEditText", "scrollTo");
            super.scrollTo(x, y);
        }
    }

    @Override
    public void setCursorVisible(boolean visible) {
        Log.d("CustomEditText", " setCursorVisible " + visible);
        // Outside RS mode the alpha is zeroed so the handwriting cursor stays hidden while the
        // platform cursor takes over.
        if (rsMode) {
            cursorPaint.setAlpha(visible ? 255 : 0);
        } else {
            cursorPaint.setAlpha(0);
            super.setCursorVisible(visible);
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        Log.d("CustomEditText", " setLayoutParams " + params);
    }

    /**
     * Each rendering setter below writes one inputParam field and re-renders, and does nothing
     * while inputParam is null; this one writes angle.
     */
    public void setRSCharSpacingVariance(double angle) {
        if (inputParam != null) {
            inputParam.angle = angle;
            scheduleRender();
        }
    }

    public void setRSCursorColor(@ColorInt int color) {
        if (cursorPaint != null) {
            // Paint.setColor also takes the colour's alpha, so in RS mode it also sets what
            // isCursorVisible reports until the next toggle.
            cursorPaint.setColor(color);
            invalidate();
        }
    }

    public void setRSCursorPaint(@NonNull Paint paint) {
        cursorPaint = paint;
        invalidate();
    }

    public void setRSFont(RSFont font) {
        // 对外接口，设置字体
        if (font != null && inputParam != null) {
            // Text is refreshed from the widget first, because onTextChanged copies it into
            // inputParam only in RS mode.
            inputParam.text = this.getText() + "";
            inputParam.font = font;
            scheduleRender();
            invalidate();
        }
    }

    public void setRSHorizontalAlignment(RSInputParam.HorizontalAlignment horizontalAlignment) {
        if (inputParam != null && horizontalAlignment != null) {
            this.inputParam.alignment = horizontalAlignment;
            scheduleRender();
        }
    }

    public void setRSInputParam(RSInputParam inputParam) {
        // A null replacement makes the rendering setters no-ops and makes the next RS text change
        // clear renderResult.
        this.inputParam = inputParam;
        scheduleRender();
    }

    public void setRSLineSpacing(double maxHeight) {
        if (inputParam != null) {
            inputParam.maxHeight = maxHeight;
            scheduleRender();
        }
    }

    public void setRSLineSpacingVariance(double variance) {
        if (inputParam != null) {
            inputParam.letterSpacing = variance;
            scheduleRender();
        }
    }

    public void setRSMode(boolean rsMode) {
        // No render is scheduled here, so renderResult keeps whatever the last render produced.
        this.rsMode = rsMode;
        applyRsMode();

        if (!rsMode) {
            setCursorVisible(true);
        }
    }

    public void setRSPaint(@NonNull Paint pt) {
        textPaint = pt;
        invalidate();
    }

    public void setRSRandomSeed(long seed) {
        if (inputParam != null) {
            inputParam.seed = seed;
            scheduleRender();
        }
    }

    public void setRSSize(double lineSpacing) {
        if (inputParam != null) {
            // lineSpacing also sets the cursor line's height in onDraw.
            inputParam.lineSpacing = lineSpacing;
            scheduleRender();
        }
    }

    public void setRSVerticalAlignment(RSInputParam.VerticalAlignment verticalAlignment) {
        if (inputParam != null && verticalAlignment != null) {
            inputParam.maxWidth = verticalAlignment.value;
            scheduleRender();
        }
    }

    public void setShowKeyboardOnTouch(boolean showKeyboardOnTouch) {
        this.showKeyboardOnTouch = showKeyboardOnTouch;
    }

    @Override
    public void setTextColor(int color) {
        // textPaint is null until initAttributes runs, so earlier calls update only the platform
        // colour; after that, the handwriting paths follow the text colour.
        if (textPaint != null) {
            textPaint.setColor(color);
        }
        super.setTextColor(color);
    }

    public void showSoftKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context
                .INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the keyboard's current state, with SHOW_FORCED as the show
            // flag and HIDE_IMPLICIT_ONLY as the hide flag; failures such as a missing service are
            // printed and ignored.
            setFocusableInTouchMode(true);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager
                .HIDE_IMPLICIT_ONLY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
