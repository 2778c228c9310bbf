/*
 * In rs mode, this TextView sends its text and layout settings to RealScriptManager on a shared
 * background thread and draws the returned paths in place of normal text. Text changes and the RS
 * setters update inputParam and then call renderAsync, which builds a result off the UI thread and
 * posts a relayout and redraw back. Size changes only record the new size in inputParam. No render
 * can run until some view has turned on rsMode, which creates the static executor. Pausing freezes
 * what is drawn on one captured result, while later renders still update renderResult.
 */
package com.zalrolix.handwriting.renderlibrary.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.zalrolix.handwriting.renderlibrary.R;
import com.zalrolix.handwriting.renderlibrary.api.GobFileLoadListener;
import com.zalrolix.handwriting.renderlibrary.api.GobFileLoadManger;
import com.zalrolix.handwriting.renderlibrary.api.RSBaseResult;
import com.zalrolix.handwriting.renderlibrary.api.RSFont;
import com.zalrolix.handwriting.renderlibrary.api.RSInputParam;
import com.zalrolix.handwriting.renderlibrary.api.RSTextListener;
import com.zalrolix.handwriting.renderlibrary.api.RealScriptManager;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RSTextView extends AppCompatTextView {
    /**
     * When true, onDraw paints the rendered paths and skips TextView's own drawing; init reads it
     * from the first styleable attribute.
     */
    public boolean rsMode;
    /**
     * Static, so one single-thread executor serves every instance and renders run one at a time in
     * the order they were queued; it stays null until some view turns on rsMode.
     */
    public static ExecutorService executor;

    /**
     * Constructors fill this with defaults, and onSizeChanged later overwrites x and y with the
     * view size.
     */
    public RSInputParam inputParam;
    /**
     * The latest finished render; it is written on the executor thread and read by onDraw.
     */
    public RSBaseResult renderResult = null;

    /**
     * Kept in step with the text colour by setTextColor; when it is null, drawResult uses
     * TextView's own paint.
     */
    public Paint paint = null;

    public boolean paused;
    /**
     * The result frozen on screen while paused; setPaused(false) clears it.
     */
    public RSBaseResult pausedResult = null;

    public RSTextListener rsListener = null;

    // Renders on the background executor, then relayouts and redraws on the UI thread
    public final void renderAsync() {
        // A null executor means no view has turned on rsMode, so the call is dropped and no
        // listener fires.
        if(executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // inputParam is read when the task runs, not when it was queued, so setter
                    // changes made in between are picked up.
                    final RSBaseResult result = RealScriptManager.getRenderPath(inputParam);
                    renderResult = result;

                    post(new Runnable() {
                        @Override
                        public void run() {
                            // If the view was paused before any result existed, the first result
                            // to arrive becomes the frozen one; a result already frozen is kept.
                            if(paused && pausedResult==null) {
                                pausedResult = result;
                            }
                            if(rsListener != null){
                                rsListener.onTextEvent();
                            }
                            requestLayout();
                            invalidate();
                        }
                    });
                }
            });
        }
    }
    /**
     * Does nothing, and never calls listener, when inputParam is null; progress and error events
     * are passed straight through.
     */
    public final void loadFont(final RSFont font, GobFileLoadListener listener){
        if(inputParam == null) return;
        GobFileLoadManger.load(font, new GobFileLoadListener(){
            @Override
            public void onProgress(int progress) {
                if(listener != null){
                    listener.onProgress(progress);
                }
            }
            @Override
            public void onComplete() {
                // The font is applied and a render queued only when its fontPath differs from the
                // current one, so loading the same font again does not render again;
                // TextUtils.equals treats two null paths as equal.
                if(inputParam .font== null || !TextUtils.equals(inputParam.font.fontPath,
                        font.fontPath)){
                    inputParam.font = font;
                    renderAsync();
                }
                if(listener != null){
                    listener.onComplete();
                }
            }
            @Override
            public void onError() {
                if(listener != null){
                    listener.onError();
                }
            }
        });
    }

    public RSTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // These defaults match those listed on the setters below: seed 2 (setRSRandomSeed),
        // lineSpacing 65.0 (setRSSize), maxHeight 2.0 (setRSLineSpacing); x and y stay 1080 by 800
        // until onSizeChanged replaces them.
        RSInputParam param = new RSInputParam.Builder().param;
        param.x = 1080.0;
        param.y = 800.0;
        param.lineSpacing = 65.0;
        param.maxHeight = 2.0;
        param.letterSpacing = 0.0;
        param.angle = 0.0;
        param.seed = 2L;
        param.maxWidth = -1.0;
        inputParam = param;
        init(context, attrs);
    }

    public RSTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Same defaults as the two-argument constructor, so a change must be made in both places.
        RSInputParam param = new RSInputParam.Builder().param;
        param.x = 1080.0;
        param.y = 800.0;
        param.lineSpacing = 65.0;
        param.maxHeight = 2.0;
        param.letterSpacing = 0.0;
        param.angle = 0.0;
        param.seed = 2L;
        param.maxWidth = -1.0;
        inputParam = param;
        init(context, attrs);
    }

    public RSTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Delegates to the three-argument constructor; defStyleRes is not used.
        this(context, attrs, defStyleAttr);
    }

    public final void init(Context context, AttributeSet attrs){
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.singleAttributeIds);
        // The attribute is read only when attrs were given; otherwise rsMode keeps its current
        // value.
        if(attrs != null){
            rsMode = typedArray.getBoolean(0, rsMode);
        }
        if(rsMode && executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        // Recycled after the read, so the typed array must not be used after this line.
        typedArray.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        // The starting colour comes from the text colour; setTextColor keeps it updated
        // afterwards.
        paint.setColor(getCurrentTextColor());
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // FILL_AND_STROKE with a stroke width of 0 fills each path and adds a hairline outline.
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(0f);
        paint.setDither(true);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh){
        super.onSizeChanged(w, h, oldw, oldh);
        // Only records the size and queues no render, so the new size is used by the next render
        // that text or a setter starts.
        inputParam.x = w;
        inputParam.y = h;
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        // Outside rsMode the text is left to TextView's own drawing and no render runs.
        if(rsMode){
            if(inputParam != null) {
                inputParam.text = ""+text;
                renderAsync();
            }
            else{
                // With no param nothing can be rendered, so any earlier result is dropped.
                renderResult = null;
            }
        }

        invalidate();
    }


    public final void drawResult(Canvas canvas, RSBaseResult result) {
        ArrayList paths = result.items;
        if(paths == null || paths.size() <= 0)
            return;
        // After setRSPaint(null), TextView's text paint is used instead.
        Paint p = paint == null ? getPaint() : paint;
        for(int i = 0; i < paths.size(); i ++){
            // items is a raw list and each entry is cast to Path, so an element that is not a Path
            // throws ClassCastException.
            canvas.drawPath((Path) paths.get(i), p);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if(rsMode){

            // While paused, renderResult is ignored even when newer, and nothing is drawn until a
            // frozen result exists.
            if(paused) {
                if(pausedResult != null){
                    drawResult(canvas, pausedResult);
                }
            }
            else if(renderResult != null) {
                drawResult(canvas, renderResult);
            }
        }else{
            super.onDraw(canvas);
        }
    }

    @Override
    public void setTextColor(int color) {
        // paint is null until init runs, which this check covers; a paint given through setRSPaint
        // is recoloured too.
        if(paint!=null){
            paint.setColor(color);
        }
        super.setTextColor(color);
    }


    /**
     * Turning the mode on creates the shared executor if none exists, but queues no render, so
     * paths appear only after the next text or setter change; turning it off just sends onDraw
     * back to TextView drawing.
     */
    public void setRSMode(boolean rsMode){
        this.rsMode = rsMode;
        if(rsMode && executor == null){
            executor = Executors.newSingleThreadExecutor();
        }
    }
    /**
     * Replaces the whole param set, including x and y, until the next onSizeChanged, and queues a
     * render.
     */
    public void setRSInputParam(RSInputParam inputParam){
        this.inputParam = inputParam;
        renderAsync();
    }
    /**
     * Returns the static executor shared by all instances, or null while no view has turned on
     * rsMode.
     */
    public Executor getExecutor(){
        return executor;
    }
    public RSInputParam getRSInputParam(){
        return this.inputParam;
    }

    public void setRsListener(RSTextListener rsListener) {
        this.rsListener = rsListener;
    }

    public RSTextListener getRsListener() {
        return rsListener;
    }

    public RSBaseResult getRenderResult() {
        return renderResult;
    }

    /**
     * Later setTextColor calls recolour this same Paint object.
     */
    public void setRSPaint(Paint p){
        this.paint = p;
        invalidate();
    }
    /*
      The seed for random assignment
       Default: 2
    */
    public void setRSRandomSeed(long rSRandomSeed){
        if(inputParam !=null){
            // Every RS setter below stores its value, queues a render, and does nothing when
            // inputParam is null.
            this.inputParam.seed = rSRandomSeed;
            renderAsync();
        }
    }
    /*
     The size of the letters that will be produced on screen
     Default: 65.0
     */
    public void setRSSize(double rSSize){
        if(inputParam !=null){
            // The value is stored in lineSpacing, which the constructors set to 65.0.
            this.inputParam.lineSpacing = rSSize;
            renderAsync();
        }
    }
    /*
      The spacing between lines
      Default: 2.0
    */
    public void setRSLineSpacing(double rSLineSpacing){
        if(inputParam !=null){
            // The value is stored in maxHeight, which the constructors set to 2.0.
            this.inputParam.maxHeight = rSLineSpacing;
            renderAsync();
        }
    }

    /*
     How much the spacing between characters varies
     Default: 0
    */
    public void setRSCharSpacingVariance(double rSCharSpacingVariance){
        if(inputParam !=null){
            // The value is stored in angle.
            this.inputParam.angle = rSCharSpacingVariance;
            renderAsync();
        }
    }

    /*
    How much the spacing between lines varies
      Default: 0
 */
    public void setRSLineSpacingVariance(double rSLineSpacingVariance){
        if(inputParam !=null){
            // The value is stored in letterSpacing.
            this.inputParam.letterSpacing = rSLineSpacingVariance;
            renderAsync();
        }
    }

    /*
     Horizontal Alignment
     Ignored when null
    */
    public void setRSHorizontalAlignment(RSInputParam.HorizontalAlignment rSHorizontalAlignment){
        if(inputParam !=null && rSHorizontalAlignment != null){
            this.inputParam.alignment = rSHorizontalAlignment;
            renderAsync();
        }
    }

    /*
     Vertical Alignment
     Ignored when null
    */
    public void setRSVerticalAlignment(RSInputParam.VerticalAlignment rSVerticalAlignment){
        if(inputParam !=null && rSVerticalAlignment != null){
            // The enum's value field is stored in maxWidth, which the constructors set to -1.0.
            this.inputParam.maxWidth = rSVerticalAlignment.value;
            renderAsync();
        }
    }

    // while paused, the result present when pausing keeps being drawn
    public void setPaused(boolean paused) {
        this.paused = paused;
        // Unpausing drops the frozen result and redraws from renderResult.
        if(!paused){
            pausedResult = null;
            requestLayout();
            invalidate();
        }
        // Pausing again keeps the first capture; if renderResult is still null, the callback
        // posted by renderAsync captures the next result.
        if(this.paused && pausedResult == null){
            pausedResult = this.renderResult;
        }
    }
}
