/*
 * Builds round color buttons for the caption text color, in one row in landscape and two in
 * portrait, and keeps one button marked as selected. layoutButtons tears down and rebuilds every
 * button from colors each time the view's size changes, using the orientation stored by
 * onConfigurationChanged, so configuration must be set before a size change is handled. A slot
 * holding Integer.MIN_VALUE becomes a color-wheel button instead of a fixed swatch. Tapping a
 * button goes through setSelected and then reports the color as a hex string to
 * captionChangeListener.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CaptionMenu;

import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALCircleButton;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALCircleColorButton;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALColorWheelButton;
import com.zalrolix.fpie.R;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class CALTextColorMenuSubView  extends CALBaseCaptionMenuSubView {
    public static final int DEFAULT_COLOR;
    public int[] colors;
    public int selectedColor;
    /**
     * When no button matches selectedColor, this makes layoutButtons select the last button and
     * paint it with selectedColor.
     */
    public boolean showDefaultSelection;
    public LinearLayout container;
    /**
     * Raw list of CALCircleButton instances in the order of colors, cleared and refilled by each
     * layoutButtons call.
     */
    public ArrayList buttons;
    public Configuration configuration;

    static {
        DEFAULT_COLOR = 0;
    }

    public CALTextColorMenuSubView(Context context) {
        super(context);
    }

    /**
     * Takes the view explicitly and reads its colors, buttons and container from it. Returns
     * without changing anything when context is null.
     */
    public static void layoutButtons(CALTextColorMenuSubView view, int rowCount) {
        LinearLayout container = view.container;
        ArrayList buttons = view.buttons;
        int[] colors = view.colors;
        Context context = view.context;
        if (context == null)
            return;

        // Clearing both the list and the container first keeps repeated calls, one per size
        // change, from stacking duplicate buttons.
        buttons.clear();
        container.removeAllViews();
        container.setBackgroundResource(R.color.clrBottomTabMenuBackground);

        LinearLayout[] layouts = new LinearLayout[rowCount];
        for (int i = 0; i < rowCount; i++) {
            layouts[i] = new LinearLayout(context);
            layouts[i].setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams lp;
            // For two rows the height is 0, so each row's size comes only from its weight of 1.
            // For a single row the height wraps the buttons.
            if (rowCount == 2) {
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            } else {
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            lp.weight = 1f;
            lp.gravity = Gravity.CENTER;
            layouts[i].setLayoutParams(lp);
            container.addView(layouts[i]);
        }

        // Only the first button whose color equals selectedColor is selected here, so duplicate
        // colors in the array give one highlighted button.
        boolean hasSelected = false;
        for (int i = 0; i < colors.length; i++) {
            CALCircleButton btn;
            // Integer.MIN_VALUE marks the slot of the color wheel button
            if (colors[i] == Integer.MIN_VALUE) {
                CALColorWheelButton wheelBtn = new CALColorWheelButton(context);
                btn = wheelBtn;
                FPDisplayImageOptions.Builder builder = new FPDisplayImageOptions.Builder();
                builder.imageForEmptyUrl = R.drawable.ic_empty;
                builder.imageOnFail = R.drawable.ic_error;
                builder.cacheInMemory = true;
                builder.cacheOnDisk = true;
                builder.considerExifParams = true;
                builder.imageScaleType = FPImageScaleType.IN_SAMPLE_POWER_OF_2;
                builder.bitmapConfig = Bitmap.Config.RGB_565;
                builder.resetViewBeforeLoading = false;
                wheelBtn.displayOptions = builder.build();
                wheelBtn.setPattern("drawable://2131232061");
                // This listener only marks the wheel selected. The clickListener assigned below is
                // a separate CALCircleButton field.
                wheelBtn.setOnClickListener(v -> wheelBtn.setSelected(true));
                btn.setBtnColor(view.getResources().getColor(R.color.primary_color));
            } else {

                btn = new CALCircleColorButton(context, colors[i]);
            }
            // Reads the color from the tapped button at click time, so the wheel button reports
            // whatever color it holds then. setSelected runs before the listener is told.
            btn.clickListener = clicked -> {
                int color = clicked.getColor();
                view.setSelected(color);
                if (view.captionChangeListener != null)
                    view.captionChangeListener.onColorChanged(ColorUtil.hexStringForColor(color));
            };
            int c = btn.getColor();


            if (c == view.selectedColor && !hasSelected) {
                btn.setSelected(true);
                hasSelected = true;
            }

            // More than eight colors switches from equal-weight cells to fixed-width cells sized
            // from the screen width.
            if (colors.length > 8) {
                FrameLayout flBtnHolder = new FrameLayout(context);
                // The cast requires the view's context to be a FragmentActivity.
                FragmentActivity activity = (FragmentActivity) context;

                float divider = 4.5f;

                if (DeviceUtil.isScreenLandscape(activity) && rowCount == 1) {
                    divider = 9.5f;
                }

                // 40dp is taken off the screen width and the rest is divided by divider. For
                // example, a 1080px screen at 3x density leaves 960px, which gives 213px cells
                // with 4.5 or 101px cells with 9.5 in single-row landscape.
                int buttonAreaWidth = (int) ((DeviceUtil.getScreenWidth(activity) - DeviceUtil.dipToPixels(context, 40)) / divider);
                LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(buttonAreaWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                flp.gravity = Gravity.CENTER;
                flBtnHolder.setLayoutParams(flp);

                FrameLayout.LayoutParams btnParam = new FrameLayout.LayoutParams(DeviceUtil.dipToPixels(context, 60), DeviceUtil.dipToPixels(context, 60));
                btnParam.gravity = Gravity.CENTER;
                flBtnHolder.addView(btn, btnParam);
                if (rowCount > 1) {
                    // The first row rounds up: with 11 colors, (11 + 1) / 2 is 6, so indices 0 to
                    // 5 go to row 0 and 6 to 10 go to row 1.
                    if (i < ((colors.length + 1) / 2))
                        layouts[0].addView(flBtnHolder);
                    else
                        layouts[1].addView(flBtnHolder);
                } else {
                    layouts[0].addView(flBtnHolder);
                }
            }
            else{
                LinearLayout flBtnHolder = new LinearLayout(context);
                // Each cell takes an equal share of the row width through weight 1 and centers a
                // 60dp button.
                LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                flp.weight = 1f;
                flp.gravity = Gravity.CENTER;
                flBtnHolder.setLayoutParams(flp);
                flBtnHolder.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams btnParam = new LinearLayout.LayoutParams(DeviceUtil.dipToPixels(AppInfo.getApplication(), 60), DeviceUtil.dipToPixels(AppInfo.getApplication(), 60));
                btnParam.gravity = Gravity.CENTER;
                flBtnHolder.addView(btn, btnParam);
                if (rowCount > 1) {
                    // This split rounds down: with 7 colors, 7 / 2 is 3, so indices 0 to 2 fill
                    // row 0 and 3 to 6 fill row 1.
                    if (i < colors.length / 2)
                        layouts[0].addView(flBtnHolder);
                    else
                        layouts[1].addView(flBtnHolder);
                } else {
                    layouts[0].addView(flBtnHolder);
                }
            }
            buttons.add(btn);
        }
        // The fallback takes the last button, which is the wheel when the wheel slot ends colors,
        // and gives it the unmatched selectedColor. An empty colors array leaves buttons empty,
        // and get then throws.
        if (!hasSelected && view.showDefaultSelection) {
            CALCircleButton defaultBtn = (CALCircleButton) buttons.get(buttons.size() - 1);
            defaultBtn.setSelected(true);
            defaultBtn.setBtnColor(view.selectedColor);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Stored for the posted relayout in onSizeChanged, which reads orientation from it.
        configuration = newConfig;
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        // The rebuild is posted to the handler instead of running inside onSizeChanged, so it
        // happens only after the current message, including this size change, has finished.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                int orientation = configuration.orientation;
                // Orientations other than landscape and portrait leave the existing buttons as
                // they are.
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    layoutButtons(CALTextColorMenuSubView.this, 1);
                } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    layoutButtons(CALTextColorMenuSubView.this, 2);
                }
            }
        });
    }

    /**
     * Compares every button's color with the argument, so all buttons with an equal color become
     * selected. It then stores the color as selectedColor for later rebuilds.
     */
    public void setSelected(int color) {
        for (CALCircleButton button : (ArrayList<CALCircleButton>) buttons) {

            if (button.getColor() == color) {
                button.setSelected(true);
            } else {
                button.setSelected(false);
            }

        }
        selectedColor = color;
    }
}
