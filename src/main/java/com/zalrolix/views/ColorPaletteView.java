/*
 * Draws a palette of colour dots in offset rows and lets the user pick one by tapping it or by
 * dragging a ringed selector circle over it. The constructor fixes column width and dot radius
 * from the screen width, lays the hex colours out in rows of 11 and 12 dots, and stores each dot
 * in colorDots keyed by its exact centre. TouchCircleView, the single child, maps a point back to
 * a row and column with colorAt and rebuilds that cell's centre so the map lookup hits. It then
 * reports colour changes through OnColorPaletteClickListener. Animations shift the circle's
 * margins so it ends centred under the finger or on the chosen dot.
 */
package com.zalrolix.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import kotlin.collections.CollectionsKt;

public class ColorPaletteView extends RelativeLayout {

    /**
     * Twelve density-independent pixels, converted to pixels once when the class loads.
     */
    public static final int DEFAULT_GAP = DeviceUtil.dp2px(12);

    /**
     * Only the PAD_3x4 device type switches the geometry to wider insets and gaps; both the
     * constructor and getMinHeight consult this.
     */
    public static boolean isPadDevice() {
        return DeviceUtil.checkDeviceType(AppInfo.getApplication()) == DeviceUtil.DeviceType.PAD_3x4;
    }

    /**
     * One drawn dot: its colour and its centre in this view's pixel coordinates, as computed by
     * the constructor's layout loop.
     */
    public static final class ColorDotModel {
        public int centerX;
        public int centerY;
        public int color;
    }

    /**
     * Map key made of an exact dot centre; value equality and the matching hash let colorAt build
     * a fresh key from recomputed coordinates and still find the stored dot.
     */
    public static final class HashKeyModel {

        public final int centerX;
        public final int centerY;

        public HashKeyModel(int centerX, int centerY) {
            this.centerX = centerX;
            this.centerY = centerY;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o)
                return true;
            if (!(o instanceof HashKeyModel))
                return false;

            final HashKeyModel that = (HashKeyModel) o;

            return centerX == that.centerX && centerY == that.centerY;
        }

        @Override
        public final int hashCode() {
            // Standard 31-multiplier combination, e.g. centre (130, 52) hashes to 31 * 130 + 52 =
            // 4082.
            int result = centerX;
            result = 31 * result + centerY;
            return result;
        }
    }

    /**
     * Optional layout overrides: only positive dotSize, dotGapOverride and rowSpacingOverride
     * values are applied, so the -1 defaults keep the built-in values; a ringScale of zero or less
     * leaves the selector circle at four times the dot radius.
     */
    public static class ViewParam {
        public int dotSize = -1;
        public int dotGapOverride = -1; // 圆点间隔覆盖
        public int rowSpacingOverride = -1; // 圆点行间隔
        public float ringScale = 0f;
    }

    /**
     * Total horizontal space left outside the 12 columns; dot centres start at leftInset / 2, so
     * it is split evenly between the left and right edges.
     */
    public int leftInset = DeviceUtil.dipToPixels(32);

    /**
     * Horizontal space between neighbouring dots in a row: each dot's diameter is the column width
     * minus this gap.
     */
    public int dotGap = DeviceUtil.dipToPixels(10);

    public int rowSpacing = 0; // 行间距在竖直方向上的改变（区别于dotGap，dotGap是圆点dot的间隙）

    /**
     * Fixed at construction from the screen width, not from the width this view is later laid out
     * at.
     */
    public final int columnWidth;
    public final int dotRadius;

    public final Paint dotPaint;
    /**
     * -1 means no selection yet, and TouchCircleView.onDraw copies the value into its fill only
     * when it differs; opaque white also has the int value -1, and the built-in palette has no
     * pure white.
     */
    public int selectedColor = -1;
    public ArrayList<String> colorHexList;
    /**
     * Insertion order follows the layout loop, row by row from the top left, which
     * getFirstColorDotCoordinate relies on.
     */
    public final LinkedHashMap<HashKeyModel, ColorDotModel> colorDots;
    /**
     * The constructor adds one circle; touch handling iterates this list and setColor takes its
     * first element.
     */
    public final ArrayList<TouchCircleView> touchCircleViews = new ArrayList<>();

    public OnColorPaletteClickListener clickListener;


    public final ViewParam viewParam;

    public ColorPaletteView(Context context, ViewParam param) {
        super(context);
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        colorDots = new LinkedHashMap<>();
        viewParam = param;

        // A positive dotSize replaces leftInset. These overrides come first, so on a pad device
        // the block below replaces leftInset and dotGap again, while a rowSpacing override
        // survives.
        if (param.dotSize > 0) {
            leftInset = param.dotSize;
        }

        if (param.dotGapOverride > 0) {
            dotGap = param.dotGapOverride;
        }

        if (param.rowSpacingOverride > 0) {
            rowSpacing = param.rowSpacingOverride;
        }

        if(isPadDevice()){
            leftInset = DeviceUtil.dipToPixels(84);
            dotGap = DeviceUtil.dipToPixels(28);
        }
        
        // A ViewGroup skips its own onDraw by default; without this the dots would not be painted.
        setWillNotDraw(false);

        // Example: with a 1080 px screen and a 96 px inset, columnWidth is (1080 - 96) / 12 = 82;
        // with a 30 px gap, dotRadius is (82 - 30) / 2 = 26. Integer division drops remainders in
        // both steps.
        columnWidth = (DeviceUtil.getScreenWidth(getContext()) - leftInset) / 12;
        dotRadius = (columnWidth - dotGap) / 2;

        colorDots.clear();
        touchCircleViews.clear();

        removeAllViews();

        // The circle's size is read from dotRadius, so it must be created after dotRadius is
        // assigned; it sits at margins 0, 0 until setColor or a touch moves it.
        final TouchCircleView circle = new TouchCircleView(getContext());
        touchCircleViews.add(circle);

        addView(circle);

        // The field has no initializer and is assigned only here, so it is null at this point and
        // the 80 built-in colours are loaded.
        if (colorHexList == null) {
            colorHexList = new ArrayList<>();
            colorHexList.addAll(Arrays.asList(
                    "#D9ACCA", "#FFC5C5", "#EBB999", "#EFCA9F", "#F8E1A9", "#DEE8AC", "#B9D6A7", "#B9DBD0", "#ADC5DE", "#A6B0D1", "#EAEAEA", "#C681B3",
                    "#F8A3A3", "#E0976F", "#E8AF75", "#F4D381", "#CDDD85", "#94C184", "#94C8BB", "#86ADCF", "#7988BC", "#8479BC", "#D7D7D7", "#B75B9E",
                    "#F48E8E", "#D7774B", "#E09552", "#FDD66F", "#B9D062", "#70AA66", "#73B5AB", "#5F92C2", "#4A6AAB", "#C1C1C1", "#AD3E8B", "#D04A76",
                    "#D15836", "#DA7C39", "#F3C660", "#A6C449", "#528E4E", "#5AA19E", "#3D7EB5", "#2C5295", "#4B467A", "#AEAEAE", "#933577", "#AD3A5F",
                    "#BC4B2C", "#C16B2F", "#CC9F38", "#8AA347", "#467744", "#498682", "#356B99", "#2D467E", "#747474", "#71285D", "#832353", "#AC381E",
                    "#99542D", "#9F7D36", "#6E8240", "#467743", "#3C6B68", "#2B5278", "#2A3963", "#462A63", "#4E4E4E", "#470D36", "#53163D", "#521F16",
                    "#4B2B16", "#4B4620", "#3D4623", "#1D2E1B", "#1F3939", "#1D3548", "#1F1337", "#221E1E"
            ));
        }

        // Rows alternate between 11 and 12 dots.
        int columns = 11;

        int row = 0;
        int column = 0;


        // With 80 colours the rows hold 11, 12, 11, 12, 11, 12 and 11 dots, giving seven rows
        // numbered 0 to 6; colorAt and getMinHeight assume that count.
        for (int i = 0; i < colorHexList.size(); i++) {

            // A full row starts the next one and toggles the capacity between 11 and 12.
            if (column == columns) {
                row++;
                column = 0;

                if (columns == 11) {
                    columns++;
                } else {
                    columns--;
                }
            }

            // Even rows are shifted right by half a column, which is why they hold one dot fewer
            // than odd rows.
            int colorOffset = 0;
            if (row % 2 == 0) {
                colorOffset = columnWidth / 2;
            }

            // Row pitch is one diameter plus rowSpacing; the first centre sits at two radii,
            // leaving one radius above the top row. With radius 26 and no spacing, row 1 centres
            // at 1 * 52 + 52 = 104.
            int rowHeight = dotRadius * 2 + rowSpacing;
            int colorCenterY = row * rowHeight + dotRadius + dotRadius;
            // Example with inset 96 and column 82: row 0, column 0 centres at 48 + 41 + 41 = 130;
            // row 1, column 0 at 48 + 41 = 89. colorAt repeats this formula exactly, so both must
            // change together.
            int colorCenterX = leftInset / 2 + columnWidth / 2 + colorOffset + column * columnWidth;

            final String colorHex = colorHexList.get(i);

            final ColorDotModel colorDot = new ColorDotModel();
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, which
            // would abort construction.
            colorDot.color = Color.parseColor(colorHex);
            colorDot.centerX = colorCenterX;
            colorDot.centerY = colorCenterY;

            // Keyed by the computed centre, which colorAt later rebuilds to find this dot.
            colorDots.put(new HashKeyModel(colorDot.centerX, colorDot.centerY), colorDot);

            column++;
        }

    }

    /**
     * Height for seven rows, computed without an instance: seven row pitches plus one more
     * diameter. Only the default or pad inset and gap are used, so ViewParam dot-size and gap
     * overrides do not affect it. Example: column 82 and gap 30 give diameter 52, so rowSpacing 0
     * yields 52 * 7 + 52 = 416.
     */
    public static int getMinHeight(Context context, int rowSpacing) {
        int leftInset = DeviceUtil.dipToPixels(32);
        int spacing = DeviceUtil.dipToPixels(10);
        if (isPadDevice()){
            leftInset = DeviceUtil.dipToPixels(84);
            spacing = DeviceUtil.dipToPixels(28);
        }
        int columnWidth = (DeviceUtil.getScreenWidth(context) - leftInset) / 12;
        int dotDiameter = columnWidth - spacing;
        return (rowSpacing + dotDiameter) * 7 + dotDiameter;
    }


    /**
     * Returns a new key holding the top-left dot's centre, read from the first entry in insertion
     * order, or null when there are no dots.
     */
    public HashKeyModel getFirstColorDotCoordinate() {
        if (colorDots.size() > 0) {
            final ColorDotModel colorDotModel = colorDots.entrySet().iterator().next().getValue();
            return new HashKeyModel(colorDotModel.centerX, colorDotModel.centerY);
        }
        return null;
    }

    /**
     * Linear scan in layout order; the first dot with exactly this colour wins, and null means the
     * colour is not on the palette.
     */
    public final HashKeyModel findCoordinateByColor(int color) {
        for (ColorDotModel colorDotModel : colorDots.values()) {
            if (colorDotModel.color == color) {
                return new HashKeyModel(colorDotModel.centerX, colorDotModel.centerY);
            }
        }
        return null;
    }

    /**
     * Returns the live list, not a copy, so changes made by callers affect touch handling.
     */
    public List<TouchCircleView> getTouchCircleViews() {
        return this.touchCircleViews;
    }

    /**
     * Reuses one Paint, resetting its colour per dot, and draws every dot with the shared
     * dotRadius; the selector child is drawn afterwards, on top.
     */
    @Override
    public final void onDraw(Canvas canvas) {

        for (ColorDotModel colorDotModel : colorDots.values()) {
            // Set the color.
            dotPaint.setColor(colorDotModel.color);

            // Draw the color circle.
            canvas.drawCircle(colorDotModel.centerX, colorDotModel.centerY, dotRadius, dotPaint);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is handled here; a press that starts on the selector circle goes to
        // TouchCircleView instead, because that child consumes its events.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN: {
                for (TouchCircleView view : getTouchCircleViews()) {
                    view.setVisibility(View.VISIBLE);

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

                    // Since offsetX is rawX minus leftMargin, rawX minus offsetX gives the current
                    // leftMargin back (truncated to int); the net effect shifts the circle by the
                    // drag offset SmoothFingerCenterInterpolation accumulated.
                    final float offsetX = event.getRawX() - layoutParams.leftMargin;
                    final float offsetY = event.getRawY() - layoutParams.topMargin;

                    final float rawTouchX = event.getRawX();
                    final float rawTouchY = event.getRawY();
                    layoutParams.leftMargin = ((int) (rawTouchX - offsetX)) - view.dragOffsetX;
                    layoutParams.topMargin = ((int) (rawTouchY - offsetY)) - view.dragOffsetY;
                    view.setLayoutParams(layoutParams);

                    // getX and getY are relative to this view, so the tapped point itself selects
                    // the dot; colorAt also updates the circle's currentDot when it hits one.
                    int color = view.colorAt((int) event.getX(), (int) event.getY());
                    this.selectedColor = color;
                    this.dotPaint.setColor(color);

                    // The listener fires only when the colour actually changes, so repeated taps
                    // on the same dot stay silent.
                    if (color != view.innerCircleColor) {
                        invalidate();
                        view.innerCircleColor = color;
                        if (clickListener != null) {
                            clickListener.onColorChanged(color);
                        }
                    }

                    //自动居中
                    if (view.currentDot != null) {
                        // currentDot may come from this tap or an earlier one; the circle then
                        // slides for 150 ms until its centre lands on that dot.
                        view.animateTo(view.currentDot.centerX, view.currentDot.centerY);
                    }
                }
            }
            break;
        }

        // The base View's return value decides whether later events of this gesture reach this
        // method.
        return super.onTouchEvent(event);
    }

    /**
     * Selects the first dot with this colour, falling back to the top-left dot when none matches.
     * Nothing happens if the circle already shows the target colour, and the listener is never
     * called. Example: a colour absent from the palette moves the circle to the first dot and
     * selects that dot's colour.
     */
    public void setColor(int color) {
        ColorDotModel model = CollectionsKt.firstOrNull(colorDots.values(), dot -> dot.color == color);
        if (model == null) {
            model = CollectionsKt.firstOrNull(colorDots.values());
        }
        TouchCircleView view = CollectionsKt.firstOrNull(touchCircleViews);
        if (model != null && view != null) {
            if (view.innerCircleColor != model.color) {
                selectedColor = model.color;
                view.innerCircleColor = model.color;
                view.currentDot = model;
                view.animateTo(model.centerX, model.centerY);
                view.invalidate();
            }
        }
    }

    public void setOnColorPaletteClickListener(OnColorPaletteClickListener listener) {
        clickListener = listener;
    }

    public interface OnColorPaletteClickListener {
        void onColorChanged(int color);
    }

    /**
     * 触摸是围绕着颜色选择框居中的
     */
    public final class TouchCircleView extends AppCompatImageView {
        /**
         * ringPaint draws the white outer disc with its shadow; fillPaint draws the selected
         * colour inside it.
         */
        public final Paint ringPaint, fillPaint;
        public final RelativeLayout.LayoutParams layoutParams;
        /**
         * Side length of the square view: dotRadius times ringScale plus ringWidth. Example:
         * radius 26, scale 4 and an 18 px ring give 26 * 4 + 18 = 122.
         */
        public final int diameter;
        public final int ringWidth = DeviceUtil.dipToPixels(6);
        /**
         * Raw screen coordinate minus the margin at ACTION_DOWN; subtracting it from later raw
         * coordinates turns finger motion into new margins.
         */
        public float downOffsetX, downOffsetY;
        public int innerCircleColor = Color.parseColor("#FF0000");
        public int dragOffsetX, dragOffsetY; // Offset between the touch point and the circle centre, animated on touch down.

        /**
         * Last dot colorAt hit; the tap and ACTION_UP animations centre the circle on it.
         */
        public ColorDotModel currentDot;

        public float rawTouchX;

        /**
         * Also writes the palette's selectedColor, which onDraw copies back into fillPaint on
         * every draw.
         */
        public void setInnerCircleColor(int color) {
            innerCircleColor = color;
            selectedColor = color;
            fillPaint.setColor(color);
            invalidate();
        }

        public TouchCircleView(Context context) {
            super(context, null);
            this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

            setBackground(null);
            // Paint.setShadowLayer on shapes other than text is drawn only by software rendering
            // on hardware-accelerated canvases before API 28, so this layer type keeps the ring's
            // shadow visible.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            setWillNotDraw(false);
            float ringScale = 4;
            if (viewParam != null){
                if (viewParam.ringScale > 0){
                    ringScale =viewParam.ringScale;
                }
            }

            diameter = (int) (dotRadius * ringScale + ringWidth);

            this.layoutParams = new RelativeLayout.LayoutParams(diameter, diameter);

            setLayoutParams(layoutParams);

            ringPaint.setColor(Color.WHITE);
            ringPaint.setShadowLayer(DeviceUtil.dipToPixels(3), 0, 0, Color.BLACK);
        }

        /**
         * Given a coordinate on the canvas, determines the position of the dot within the palette
         * that is closest to
         * the provided <code>x</code> and <code>y</code> values and returns the color of that dot.
         *
         * @param x X value in the palette of the position we want a color for.
         * @param y Y value in the palette of the position we want a color for.
         * @return The color at the provided x/y, or the current inner color when no dot is there.
         */
        public final int colorAt(int x, int y) {
            // Works backwards from the constructor's layout: picks a row from y, then a column
            // from x within that row's offset, rebuilds that cell's exact centre and looks it up
            // in colorDots.
            final ColorPaletteView view = ColorPaletteView.this;

            // Subtracting one radius centres each row's band on its dots. Example: radius 26 and
            // pitch 52 give row 0 for y from 26 to 77, and y = 104 gives (104 - 26) / 52 = 1.
            // Division truncates toward zero, so y down to -25 still maps to row 0, while lower
            // values give a negative row that finds no dot.
            int row = (y - view.dotRadius) / (2 * view.dotRadius + view.rowSpacing);

            // Anything below the seventh row clamps to the last row, index 6.
            if (row >= 7) {
                row = 6;
            }

            int dotY = row * (2 * view.dotRadius + view.rowSpacing) + view.dotRadius + view.dotRadius;

            int rowOffset = 0;
            if (row % 2 == 0) {
                rowOffset = view.columnWidth / 2;
            }

            // Example in row 0 with inset 96 and column 82: x = 130 gives (130 - 48 - 41) / 82 =
            // 0, and column 0's band runs from 89 to 170, centred on the dot.
            int column = (x - view.leftInset / 2 - rowOffset) / view.columnWidth;

            // Clamps positions past the right edge to the last dot: column 11 in unshifted 12-dot
            // rows, column 10 in shifted 11-dot rows.
            if (rowOffset == 0 && column >= 12) {
                column = 11;
            } else if (rowOffset > 0 && column >= 11) {
                column = 10;
            }

            int dotX = view.leftInset / 2 + view.columnWidth / 2 + rowOffset + column * view.columnWidth;

            // HashKeyModel equality makes this fresh key match the one the constructor stored,
            // provided both centre formulas agree.
            HashKeyModel coordinate = new HashKeyModel(dotX, dotY);
            ColorDotModel model = view.colorDots.get(coordinate);
            if (model != null) {
                currentDot = model;
                return model.color;
            }

            //后面无效处理，有效的点则忽略
            if (currentDot == null) {
                // On a miss before any dot was hit, falls back to this fixed colour value and to
                // the first dot of that colour, which stays null if the palette has none; later
                // misses keep the previous colour.
                setInnerCircleColor(-14541282);
                currentDot = getColorDot(view.colorDots, -14541282);
            }

            return innerCircleColor;
        }

        /**
         * Linear scan returning the first dot whose colour matches, or null for a null map or no
         * match.
         */
        private ColorDotModel getColorDot(LinkedHashMap<HashKeyModel, ColorDotModel> colorDots, int color) {
            if (colorDots != null) {
                for (ColorDotModel colorDotModel : colorDots.values()) {
                    if (colorDotModel.color == color) {
                        return colorDotModel;
                    }
                }
            }
            return null;
        }

        /**
         * Animates the circle so that its centre moves to the given point.
         */
        public final void animateTo(int x, int y) {
            // The delta runs from the circle's current centre, leftMargin plus half the diameter,
            // to the target. Example: margin 0 and diameter 122 put the centre at 61, so target x
            // 130 gives a delta of 69.
            int halfDiameter = diameter / 2;
            startAnimation(new CenterToClosestColorAnimation(layoutParams, x - (layoutParams.leftMargin + halfDiameter), y - (halfDiameter + layoutParams.topMargin)));
        }

        /**
         * 平滑地把触摸点偏移到圆心。
         */
        public final class SmoothFingerCenterInterpolation extends Animation {

            /**
             * Total shift the drag offset reaches when the 500 ms animation ends.
             */
            public final float deltaX;
            public final float deltaY;

            public SmoothFingerCenterInterpolation(float dx, float dy) {
                super();

                deltaX = dx;
                deltaY = dy;

                setDuration(500);
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public final void applyTransformation(float interpolatedTime, Transformation t) {
                int leftOffset, topOffset;

                // Writes only dragOffsetX and dragOffsetY and moves nothing itself; the next
                // ACTION_MOVE subtracts them from the margins, so the circle drifts until its
                // centre sits under the finger.
                leftOffset = Math.round(deltaX * interpolatedTime);
                topOffset = Math.round(deltaY * interpolatedTime);

                TouchCircleView.this.dragOffsetX = leftOffset;
                TouchCircleView.this.dragOffsetY = topOffset;
            }
        }

        /**
         * 平移到最近颜色圆点的中心
         */
        public final class CenterToClosestColorAnimation extends Animation {
            /**
             * Margins captured when the animation is created; each frame adds the interpolated
             * share of the delta to these, so a new animation starts from wherever the circle is
             * then.
             */
            public final int startLeft;
            public final int startTop;
            public final float deltaX;
            public final float deltaY;
            public final RelativeLayout.LayoutParams layoutParams;

            public CenterToClosestColorAnimation(RelativeLayout.LayoutParams layoutParams, float dx, float dy) {
                super();

                this.layoutParams = layoutParams;
                startLeft = layoutParams.leftMargin;
                startTop = layoutParams.topMargin;
                deltaX = dx;
                deltaY = dy;

                setDuration(150);
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public final void applyTransformation(float interpolatedTime, Transformation t) {
                layoutParams.leftMargin = startLeft + Math.round(deltaX * interpolatedTime);
                layoutParams.topMargin = startTop + Math.round(deltaY * interpolatedTime);

                // This call resolves to the enclosing TouchCircleView, which re-lays out the
                // circle on each frame.
                setLayoutParams(layoutParams);
            }
        }

        @Override
        public final void onDraw(Canvas canvas) {
            // Each draw re-syncs the fill from the palette's selectedColor unless it still holds
            // the -1 sentinel; until then fillPaint keeps its default colour.
            if (selectedColor != -1) {
                innerCircleColor = selectedColor;
                fillPaint.setColor(selectedColor);
            }
            // The ring radius leaves half a ring width free at each edge, and the fill radius is
            // 1.25 ring widths smaller, exposing a white band. Example: diameter 122 and ring 18
            // give 52 and (122 - 45) / 2 = 38.5.
            float radiusRing = (diameter - ringWidth) / 2.f;
            canvas.drawCircle(diameter / 2.0f, diameter / 2.0f, radiusRing, ringPaint);
            float radius = (diameter - ringWidth * 2.5f) / 2f;
            canvas.drawCircle(diameter / 2.0f, diameter / 2.0f, radius, fillPaint);
        }

        @Override
        public final boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN: {
                    // Half the diameter is the local coordinate of the centre, so the deltas below
                    // carry the touch point onto the centre. Example: touching at local x 20 with
                    // diameter 122 gives a delta of 41.
                    final int snapBackThreshold = diameter / 2;
                    // Subtracts the touch handling targets offset
                    downOffsetX = event.getRawX() - layoutParams.leftMargin;
                    downOffsetY = event.getRawY() - layoutParams.topMargin;
                    startAnimation(new SmoothFingerCenterInterpolation(
                            (snapBackThreshold) - event.getX(),
                            (snapBackThreshold) - event.getY()));

                    // Returning true on ACTION_DOWN makes this view the target of the gesture's
                    // later MOVE and UP events.
                    return true;
                }

                case MotionEvent.ACTION_MOVE: {
                    rawTouchX = event.getRawX();
                    final float rawTouchY = event.getRawY();
                    // xPos and yPos are the margins that would keep the original grip; subtracting
                    // the drag offset then shifts the circle toward a centred grip.
                    final int xPos = (int) (rawTouchX - this.downOffsetX);
                    final int yPos = (int) (rawTouchY - this.downOffsetY);

                    layoutParams.leftMargin = xPos - dragOffsetX;
                    layoutParams.topMargin = yPos - dragOffsetY;
                    setLayoutParams(layoutParams);

                    final ColorPaletteView view = ColorPaletteView.this;
                    // Passes the circle's centre, in palette coordinates, into colorAt.
                    int color = colorAt(xPos + diameter / 2 - dragOffsetX, yPos + diameter / 2 - dragOffsetY);

                    // selectedColor and fillPaint change on every move, but invalidate and the
                    // listener run only when the colour differs from innerCircleColor.
                    view.selectedColor = color;
                    this.fillPaint.setColor(color);

                    if (color != this.innerCircleColor) {
                        invalidate();
                        this.innerCircleColor = color;

                        if (view.clickListener != null) {
                            view.clickListener.onColorChanged(color);
                        }
                    }
                }
                break;

                case MotionEvent.ACTION_UP: {
                    // Clears the drag state so the next press starts a fresh centring animation
                    // from zero, then glides the circle onto the last dot hit.
                    this.dragOffsetX = 0;
                    this.dragOffsetY = 0;
                    this.rawTouchX = 0;
                    this.downOffsetX = 0;
                    this.downOffsetY = 0;

                    if (currentDot != null) {
                        startAnimation(new CenterToClosestColorAnimation(layoutParams, currentDot.centerX - (layoutParams.leftMargin + diameter / 2), currentDot.centerY - (layoutParams.topMargin + diameter / 2)));
                    }
                }
                break;
            }

            // Every action is reported as consumed, including the ones the switch ignores.
            return true;
        }

    }
}
