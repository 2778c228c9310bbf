/*
 * Builds a menu button from an inflated image button and caption, and positions both in code
 * instead of in XML. setContent stores the bitmaps, the caption, the listener and a button size
 * taken from the normal bitmap. onSizeChanged calls updateLayout, which uses the measured height
 * to place the button and, when the caption has text, the caption directly below it. setEnable
 * attaches click and touch handlers to the button, the caption and the container, so a tap
 * anywhere calls the listener and swaps the pressed and normal looks. setContent calls
 * View.setEnabled, not setEnable, so no handlers exist until setEnable is called.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fpie.R;

public class CALMenuViewButton extends FrameLayout {

    public ImageButton button = null;        // Main button UI
    public TextView descText = null;        // Description text under button

    /**
     * Restored on touch release or cancel. setContent also takes the button's pixel size from it.
     */
    public Bitmap normalBitmap = null;
    public Bitmap pressedBitmap = null;

    /**
     * Stays 0 until setContent runs, so an earlier updateLayout gives the button an exact 0x0
     * size.
     */
    public int buttonWidth = 0;
    public int buttonHeight = 0;

    /**
     * Used for its resources when building the tinted pressed drawable.
     */
    public final Context context;

    public interface WDMenuViewButtonClickListener {
        void onButtonClicked();
    }

    /**
     * Called by the click handler that setEnable(true) installs. If null, clicks do nothing.
     */
    public WDMenuViewButtonClickListener clickListener;


    /**
     * The layout is inflated into this view, so mainButton and descText are its children and their
     * params are the FrameLayout.LayoutParams that updateLayout casts to.
     */
    public CALMenuViewButton(final Context context) {
        super(context);
        this.context = context;
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.cal_wd_menu_view_button, this, true);
        button = this.findViewById(R.id.mainButton);
        descText = this.findViewById(R.id.descText);
    }


    /**
     * Splits the free height above and below the button (and caption), then writes top margins and
     * sizes into the children's layout params.
     */
    public final void updateLayout() {
        int ctrlHeight = this.getMeasuredHeight();
        if (null == button || null == descText) {
            return;
        }
        int btnWidth = buttonWidth, btnHeight = buttonHeight;
        // 2 dp in pixels for the current display. It is added to the caption height and also
        // reserved in the free-space sums.
        int dp2 = DeviceUtil.dipToPixels(AppInfo.getApplication(), 2.0f);
        // An empty caption is set to GONE and the button alone is centred vertically.
        boolean hasText = descText.getText().length() > 0;
        int marginTopBtn, marginTopText = 0, textHeight = 0;
        if (hasText) {
            textHeight = descText.getLineHeight() + dp2;
            // At a height of 100, a button height of 48, a line height of 20 and dp2 = 2:
            // textHeight = 22 and marginTopBtn = (int)(0.52 * 28) = 14, so the caption starts at
            // 62. Without text, (int)(0.5 * 50) = 25.
            marginTopBtn = (int) (0.52 * (ctrlHeight - btnHeight - textHeight - dp2));
            marginTopText = marginTopBtn + btnHeight;
        } else {
            marginTopBtn = (int) (0.5 * (ctrlHeight - btnHeight - dp2));
        }
        // Layout main button
        FrameLayout.LayoutParams btnParams = (FrameLayout.LayoutParams) button.getLayoutParams();
        btnParams.topMargin = marginTopBtn;
        btnParams.width = btnWidth;
        btnParams.height = btnHeight;
        // Top gravity makes topMargin count from the top edge, while the button stays centred
        // horizontally.
        btnParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        button.setLayoutParams(btnParams);
        if (hasText) {
            // Layout description text
            FrameLayout.LayoutParams textParams = (FrameLayout.LayoutParams) descText.getLayoutParams();
            textParams.topMargin = marginTopText;
            textParams.height = textHeight;
            textParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            descText.setLayoutParams(textParams);
            descText.setVisibility(View.VISIBLE);
        } else {
            descText.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }


    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Layout runs here only. setContent does not call updateLayout itself.
        updateLayout();
    }

    /**
     * Set button content
     *
     * @param normalBitmap   The button's normal status icon.
     * @param pressedBitmap  The button's pressed status icon, can be NULL.
     * @param textDesc       The detail text description.
     * @param clickListener  The click listener to be invoked when button pressed.
     */
    public final void setContent(Bitmap normalBitmap, Bitmap pressedBitmap, String textDesc,
                           WDMenuViewButtonClickListener clickListener) {
        // normalBitmap must be non-null; its pixel width and height become the button size.
        buttonWidth = normalBitmap.getWidth();
        buttonHeight = normalBitmap.getHeight();
        button.setImageBitmap(normalBitmap);
        descText.setText(textDesc);
        this.normalBitmap = normalBitmap;
        this.pressedBitmap = pressedBitmap;
        this.clickListener = clickListener;
        // This is View.setEnabled, so it attaches no listeners.
        this.setEnabled(true);
    }

    /**
     * Returns the wider of the bitmap and the caption drawn on one line, in pixels. A 48 px bitmap
     * with 70 px of text gives 70.
     */
    public int getButtonHorzontalSpace() {
        int textLen = (int) descText.getPaint().measureText(descText.getText().toString());
        return Math.max(buttonWidth, textLen);
    }

    public TextView getDescText() {
        return descText;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setEnable(boolean enabled) {
        button.setEnabled(enabled);
        descText.setEnabled(enabled);
        // The caption starts white in both states. When enabled, touches change it to the pressed
        // color, and release or cancel changes it to title_text.
        descText.setTextColor(getResources().getColor(R.color.clrWhite));
        if (enabled) {      // Is enabled
            OnClickListener onClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    WDMenuViewButtonClickListener listener = clickListener;
                    if (null != listener) {
                        listener.onButtonClicked();
                    }
                }
            };

            // Returns false so the touch still reaches click handling. On press, a copy of
            // pressedBitmap is tinted with the pressed color; if pressedBitmap is null, only the
            // caption color changes.
            OnTouchListener touchButton = new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ImageView aButton = button;
                    TextView aText = descText;
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {        // Button pressed
                        int pressedColor = getResources().getColor(R.color.clrBottomBarPressedTextGray);
                        if (null != pressedBitmap) {
                            BitmapDrawable drawable = new BitmapDrawable(context.getResources(),
                                    pressedBitmap);
                            DrawableCompat.setTint(drawable, pressedColor);
                            aButton.setImageDrawable(drawable);
                        }
                        aText.setTextColor(pressedColor);
                    } else if (event.getAction() == MotionEvent.ACTION_UP
                            || event.getAction() == MotionEvent.ACTION_CANCEL) {    // Button released or touch cancelled
                        aButton.setImageBitmap(normalBitmap);
                        aText.setTextColor(getResources().getColor(R.color.title_text));
                    }
                    return false;
                }
            };

            button.setAlpha(1f);
            descText.setAlpha(1f);
            // Set click event handler
            button.setOnClickListener(onClickListener);
            descText.setOnClickListener(onClickListener);
            // The container also gets the handlers, so taps outside the button and caption still
            // count.
            this.setOnClickListener(onClickListener);
            // Set touch event handler
            button.setOnTouchListener(touchButton);
            descText.setOnTouchListener(touchButton);
            this.setOnTouchListener(touchButton);
        } else {    // Is disabled
            // These no-op handlers replace the enabled ones, so earlier listeners stop firing. The
            // 0.3 alpha dims the button and caption.
            OnClickListener clickDoNothing = new OnClickListener() {
                @Override
                public void onClick(View view) {
                    return;
                }
            };
            OnTouchListener touchDoNothing = new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return false;
                }
            };

            descText.setTextColor(getResources().getColor(R.color.caption_menu_text));
            button.setAlpha(0.3f);
            descText.setTextColor(getResources().getColor(R.color.clrWhite));
            descText.setAlpha(0.3f);

            button.setOnClickListener(clickDoNothing);
            descText.setOnClickListener(clickDoNothing);
            this.setOnClickListener(clickDoNothing);

            button.setOnTouchListener(touchDoNothing);
            descText.setOnTouchListener(touchDoNothing);
            this.setOnTouchListener(touchDoNothing);
        }
    }

}
