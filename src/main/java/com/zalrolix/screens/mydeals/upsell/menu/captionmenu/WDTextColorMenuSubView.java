/*
 * Builds the caption text color menu: each entry of colors becomes a round button, the buttons are
 * placed in one to three horizontal rows, and a tap sends the button's color as a hex string to
 * the caption change listener. Every size change posts a DeferredUpdateTask, which reads
 * lastConfiguration and calls layoutColorButtons with a row count, so the grid is rebuilt after
 * the size callback returns. colorButtons holds the buttons of the current build and is cleared on
 * each rebuild. selectedColor survives rebuilds and selects the matching button, and setSelected
 * updates both.
 */
package com.zalrolix.screens.mydeals.upsell.menu.captionmenu;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.gallerylib.fragment.ClickDispatchListener;
import com.zalrolix.screens.mydeals.upsell.menu.WDCircleButton;
import com.zalrolix.screens.mydeals.upsell.menu.WDCircleColorButton;

import java.util.ArrayList;

public class WDTextColorMenuSubView extends WDBaseCaptionMenuSubView {

    public WDTextColorMenuSubView(Context context) {
        super(context);
    }

    /**
     * Parent of the row layouts; it is emptied and refilled on every rebuild.
     */
    public LinearLayout rowContainer;
    /**
     * Swatch colors in display order; how many there are also picks the cell style, eight or fewer
     * versus more.
     */
    public int []colors;
    public ArrayList<WDCircleColorButton> colorButtons;
    public int selectedColor;

    /**
     * Set only by onConfigurationChanged and read by DeferredUpdateTask to choose the row count.
     */
    public Configuration lastConfiguration;

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        lastConfiguration = newConfig;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The Handler is bound to the calling thread's looper, so the rebuild runs as a later
        // message on that thread after this size change is done.
        Handler handler = new Handler();
        handler.post(new DeferredUpdateTask(1, this));
    }

    public final void layoutColorButtons(int rows){
        LinearLayout rowContainer = this.rowContainer;
        int [] colors = this.colors;
        Context context = getContext();

        // Without a context no views can be built, so the existing buttons stay as they are.
        if(context == null)
            return;

        // Old rows and buttons are removed first so that repeated rebuilds do not stack
        // duplicates.
        rowContainer.removeAllViews();
        colorButtons.clear();
        rowContainer.setBackgroundResource(R.color.clrBottomTabMenuBackground);
        rowContainer.setGravity(Gravity.CENTER);

        // Adding row use horizontal LinearLayout
        LinearLayout[] horizontalLayouts = new LinearLayout[rows];
        for(int i=0; i<rows; i++){
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams layoutParams;

            // With several rows, each row gets zero height and weight 1, so the container's height
            // is split evenly; a single row wraps its content.
            if(rows > 1)
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            else
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1.0f;
            layoutParams.gravity = Gravity.CENTER;
            linearLayout.setLayoutParams(layoutParams);
            linearLayout.setGravity(Gravity.CENTER);
            rowContainer.addView(linearLayout);
            horizontalLayouts[i] = linearLayout;
        }

        for(int i=0; i<colors.length; i++){
            int color = colors[i];
            WDCircleColorButton colorButton = new WDCircleColorButton(context);
            colorButton.color = color;
            colorButton.updateBackground();
            colorButton.setOnClickListener(
                    new ClickDispatchListener(colorButton, 9));

            // Selection is exclusive: the tapped button becomes selected, the listener gets its
            // color as hex, and every other button in colorButtons is deselected.
            colorButton.clickListener = new WDCircleButton.WDCircleButtonClickListener() {
                @Override
                public void onClick(WDCircleButton circleButton) {
                    circleButton.setSelected(true);
                    if(onCaptionChangeListener != null && circleButton instanceof WDCircleColorButton){
                        WDCircleColorButton colorButton = (WDCircleColorButton) circleButton;
                        onCaptionChangeListener.onTextChanged(ColorUtil.hexStringForColor(colorButton.getColor()));
                    }
                    for( WDCircleColorButton circleColorButton : colorButtons){
                        if(circleColorButton != circleButton)
                            circleColorButton.setSelected(false);
                    }
                }
            };

            // A button whose color equals the stored selectedColor starts out selected; if several
            // colors are equal, all of them do.
            if(colorButton.getColor() == selectedColor)
                colorButton.setSelected(true);

            // Eight colors or fewer: each 60 dp button sits in a wrap-width cell, so rows are only
            // as wide as their buttons and are centered.
            if(colors.length <= 8){

                LinearLayout containerLayout = new LinearLayout(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.CENTER;
                containerLayout.setLayoutParams(layoutParams);
                containerLayout.setGravity(Gravity.CENTER);

                int width = DeviceUtil.dipToPixels(AppInfo.getApplication(), 60.0f);
                int height = DeviceUtil.dipToPixels(AppInfo.getApplication(), 60.0f);

                LinearLayout.LayoutParams colorButtonLayoutParams = new LinearLayout.LayoutParams(width, height);
                colorButtonLayoutParams.gravity = Gravity.CENTER;
                containerLayout.addView(colorButton, colorButtonLayoutParams);

                if(rows > 1) {
                    // Buttons per row is colors.length divided by rows, rounded up. For 7 colors
                    // in 2 rows that is 4, so buttons 0 to 3 go in row 0 and buttons 4 to 6 in row
                    // 1.
                    int perRowButtonCount = (colors.length / rows) + (((colors.length % rows) > 0) ? 1 : 0);
                    int index = perRowButtonCount == 0 ? 0 : (i / perRowButtonCount);
                    horizontalLayouts[index].addView(containerLayout);
                }else{
                    horizontalLayouts[0].addView(containerLayout);
                }

            }else{

                // More than eight colors: each cell is a FrameLayout whose width is the screen
                // width minus 20 dp, divided by a column count, with the 60 dp button centered
                // inside it.
                FrameLayout containerLayout = new FrameLayout(context);

                float columnCount;
                // In landscape with one row, the width is fixed to hold nine and a half cells.
                // Otherwise the column count is colors per row rounded up, and any count above 6
                // becomes 4.5. For example, 12 colors in 3 rows give 4 columns, while 20 colors in
                // 3 rows give ceil(6.67) = 7, which becomes 4.5.
                if(DeviceUtil.isScreenLandscape(context) && rows == 1)
                    columnCount = 9.5f;
                else {
                    columnCount = (float) Math.ceil((float) colors.length / rows);
                    if(columnCount > 6.0)
                        columnCount = 4.5f;
                }
                int containerWidth = (int)((DeviceUtil.getScreenWidth(context) - DeviceUtil.dipToPixels(context,20.0f)) / columnCount);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(containerWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                containerLayout.setLayoutParams(layoutParams);

                int width = DeviceUtil.dipToPixels(context, 60.0f);
                int height = DeviceUtil.dipToPixels(context, 60.0f);

                FrameLayout.LayoutParams colorButtonLayoutParams = new FrameLayout.LayoutParams(width, height);
                colorButtonLayoutParams.gravity = Gravity.CENTER;
                containerLayout.addView(colorButton, colorButtonLayoutParams);

                if(rows > 1) {
                    // This uses the same rounded-up split as the small-palette case; 12 colors in
                    // 3 rows put 4 buttons in each row.
                    int perRowButtonCount = (colors.length / rows) + ((colors.length % rows) > 0 ? 1 : 0);
                    int index = (i / perRowButtonCount);
                    if(index < rows){
                        horizontalLayouts[index].addView(containerLayout);
                    }
                }else{
                    horizontalLayouts[0].addView(containerLayout);
                }

            }

            // Each button is added here so the click handler's deselect loop covers every button
            // of this build.
            colorButtons.add(colorButton);
        }
    }

    /**
     * Marks only the buttons whose color is exactly equal to the given one and stores the color so
     * that later rebuilds select it again.
     */
    public void setSelected(int color){
        for(Object colorButtonObject : colorButtons){
            WDCircleColorButton colorButton = (WDCircleColorButton)colorButtonObject;
            colorButton.setSelected(colorButton.getColor()==color);
        }
        selectedColor = color;
    }
}
