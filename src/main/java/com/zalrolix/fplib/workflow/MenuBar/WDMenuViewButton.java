/*
 * Builds one menu button: an image button stacked above a caption inside this frame, stored in
 * imageButton and descriptionView after WDMenuView inflates the button layout. layoutContents
 * places the two views vertically from the measured height. getButtonHorzontalSpace reports the
 * slot width the bar needs. setEnable puts the same click and touch listeners on the image, the
 * caption and the frame. A tap anywhere then shows the pressed look and forwards to the menu
 * item's own callback through the holder stored in clickListener.
 */
package com.zalrolix.fplib.workflow.MenuBar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.FPLib;

public class WDMenuViewButton extends FrameLayout {
    public ImageButton imageButton = null;
    public TextView descriptionView = null;
    /**
     * A marker type with no methods; the enabled click handler expects the value to be a
     * WDMenuViewButtonItemHolder.
     */
    public interface WDMenuViewButtonClickListener {

    }
    public WDMenuViewButton.WDMenuViewButtonClickListener clickListener;
    /**
     * normalBitmap is restored on release or cancel; pressedBitmap, when non-null, is shown while
     * the button is held.
     */
    public Bitmap normalBitmap;
    public Bitmap pressedBitmap;
    /**
     * Icon size in pixels, copied from the item's bitmap; it sets the image's layout size and the
     * slot width.
     */
    public int imageWidth = 0;
    public int imageHeight = 0;

    public WDMenuViewButton(Context context) {
        super(context);
    }

    /**
     * Centers the icon and caption vertically as one block within the measured height.
     */
    public final void layoutContents() {
        int think = 2;
        int textHeight = 2;
        int caption_text_height = 2;
        WDMenuViewButton menuViewButton = this;
        TextView textView = this.descriptionView;
        int height = this.getMeasuredHeight();
        View iv = this.imageButton;
        // Nothing is placed until both child views are set.
        if (iv == null || textView == null) {
            return;
        }
        int view_width = menuViewButton.imageWidth;
        int view_height = menuViewButton.imageHeight;
        CharSequence text = textView.getText();
        if (text.length() > 0) {
            caption_text_height = textView.getLineHeight();
            // The gap is DeviceUtil.dipToPixels of 2; it pads the caption block and is also taken
            // off the free space.
            think = DeviceUtil.dipToPixels(FPLib.getInstance().context, 2.0F);
            int caption_total_height = caption_text_height + think;
            // Example: height 180, line height 40, gap 6, icon 96. The caption block is 46 and the
            // free space is 180 - 46 - 6 - 96 = 32. 52% of that gives a top margin of 16, and the
            // caption starts at 112.
            textHeight = height- caption_total_height - think - view_height ;
            textHeight = (int)(textHeight  * 0.52);

            // Child params are cast to FrameLayout params because the children sit in this frame.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) iv.getLayoutParams();
            layoutParams.topMargin = textHeight;
            layoutParams.width = view_width;
            layoutParams.height = view_height;
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            iv.setLayoutParams(layoutParams);

            FrameLayout.LayoutParams caption_params = (FrameLayout.LayoutParams) textView.getLayoutParams();
            caption_params.topMargin = textHeight + view_height;
            caption_params.height = caption_total_height;
            caption_params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

            textView.setLayoutParams(caption_params);

            textView.setVisibility(View.VISIBLE);
        } else {
            think = DeviceUtil.dipToPixels(FPLib.getInstance().context, 2.0F);
            // With no caption, the icon is centered alone: height 180, gap 6 and icon 96 give a
            // top margin of 39. The caption is taken out of layout with GONE.
            textHeight = (int) ((height - think -view_height) * 0.5);

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) iv.getLayoutParams();
            layoutParams.topMargin = textHeight;
            layoutParams.width = view_width;
            layoutParams.height = view_height;
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            iv.setLayoutParams(layoutParams);
            textView.setVisibility(View.GONE);
        }

    }

    /**
     * The wider of the icon width and the caption's drawn width from its Paint: an icon 96 wide
     * with a caption measuring 130 needs 130.
     */
    public int getButtonHorzontalSpace() {
        TextView textView = this.descriptionView;
        Paint paint = textView.getPaint();
        CharSequence text = textView.getText();
        int textLength = (int) paint.measureText(text.toString());
        return Math.max(this.imageWidth, textLength);
    }


    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs layoutContents again, since it reads getMeasuredHeight, which is only known once
        // the view has a size.
        this.layoutContents();
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setEnable(boolean bEnable) {
        OnClickListener cListener;
        final OnTouchListener touchListeners;

        // No-op listeners, used when disabled so taps do nothing.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override public final void onClick(final View view) {

            }

        };
        OnTouchListener touchListener = new OnTouchListener() {
            @Override
            public final boolean onTouch(final View view, final MotionEvent motionEvent) {
                return false;
            }

        };
        imageButton.setEnabled(bEnable);
        descriptionView.setEnabled(bEnable);
        // The caption starts white, and the enabled branch keeps it white until a touch.
        descriptionView.setTextColor(getResources().getColor(R.color.clrWhite));
        if(bEnable) {
            cListener = new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    if (clickListener != null) {
                        WDMenuViewButton menuViewButton = WDMenuViewButton.this;
                        WDMenuViewButtonClickListener listener = menuViewButton.clickListener;
                        // The cast needs clickListener to be a WDMenuViewButtonItemHolder, as
                        // WDMenuView sets it. A null item callback is skipped.
                        WDMenuViewButtonItemHolder itemHolder = (WDMenuViewButtonItemHolder) listener;
                        WDMenuViewItem.WDMenuViewItemClickListener mclickListener = itemHolder.item.clickListener;
                        if (mclickListener != null) {
                            mclickListener.onClick();
                        }

                    }
                }

            };
            touchListeners = new OnTouchListener() {
                @Override
                public final boolean onTouch(final View view, final MotionEvent motionEvent) {
                    ImageView iv = (ImageView) WDMenuViewButton.this.imageButton;
                    TextView tv = WDMenuViewButton.this.descriptionView;
                    // The pressed bitmap is shown only if one was given.
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        if (WDMenuViewButton.this.pressedBitmap != null) {
                            Bitmap pressedBitmap = WDMenuViewButton.this.pressedBitmap;
                            iv.setImageBitmap(pressedBitmap);
                        }

                        tv.setTextColor(WDMenuViewButton.this.getResources().getColor(R.color.clrBottomBarPressedText));
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                        Bitmap normalBitmap = WDMenuViewButton.this.normalBitmap;
                        iv.setImageBitmap(normalBitmap);
                        tv.setTextColor(WDMenuViewButton.this.getResources().getColor(R.color.title_text));
                    }

                    // Returning false leaves the event to the view, so the click listener still
                    // fires.
                    return false;
                }

            };
            imageButton.setAlpha(1.0f);
            descriptionView.setAlpha(1.0F);
        } else {
            cListener = listener;
            touchListeners = touchListener;
            descriptionView.setTextColor(getResources().getColor(R.color.caption_menu_text));
            imageButton.setAlpha(0.3f);
            // The caption colour is set twice here and the later call wins, so a disabled caption
            // shows the pressed text colour, with the icon dimmed to 30%.
            descriptionView.setTextColor(getResources().getColor(R.color.clrBottomBarPressedText));

        }
        // The same listeners go on the image, the caption and the frame, so every part of the
        // button reacts alike.
        imageButton.setOnClickListener(cListener);
        descriptionView.setOnClickListener(cListener);
        this.setOnClickListener(cListener);
        imageButton.setOnTouchListener(touchListeners);
        descriptionView.setOnTouchListener(touchListeners);
        this.setOnTouchListener(touchListeners);
    }

}
