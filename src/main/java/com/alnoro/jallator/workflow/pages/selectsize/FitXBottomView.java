/*
 * Image view that scales its bitmap with a matrix to fit both the view width and the height left
 * below the toolbar and status bar, less a 50dp bottom band. It then shifts the image so that a
 * title-margin point in the bitmap sits right under the toolbar. The device type picks pad, phone
 * or default dimension resources. The fit runs again from setImageBitmap and whenever the size
 * changes.
 */
package com.alnoro.jallator.workflow.pages.selectsize;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fpie.R;

public class FitXBottomView extends AppCompatImageView {
    public FitXBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitXBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void fitImageToBottom() {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        BitmapDrawable drawable = (BitmapDrawable) getDrawable();
        Bitmap bmp = drawable.getBitmap();

        boolean isPad  = DeviceUtil.checkDeviceType(PurpleRainApp.getLastInstance()) == DeviceUtil.DeviceType.PAD_3x4;
        boolean isPhone  = DeviceUtil.checkDeviceType(PurpleRainApp.getLastInstance()) == DeviceUtil.DeviceType.PHONE_1x2;

        // bgWidth holds a dimension resource ID, not pixels. getDimension resolves it on the next
        // line. contentH and titleMarginTop work the same way.
        int bgWidth = 0;
        if (isPad)
            bgWidth = R.dimen.tutorial_bg_width_pad;
        else if (isPhone)
            bgWidth = R.dimen.tutorial_bg_width_s8;
        else
            bgWidth = R.dimen.tutorial_bg_width;
        float realBgWidth = getResources().getDimension(bgWidth);
        if (bmp != null) {
            int toolbarHeight = getResources().getDimensionPixelSize(R.dimen.toolbar_height);
            int skipBottomHeight = DeviceUtil.dp2px(50.0F);
            int statusBarHeight = DeviceUtil.getStatusHeight( getContext() );
            // ratio converts bitmap pixels to the background width. For example, a 1080 background
            // over a 2160-pixel bitmap gives 0.5.
            float ratio = realBgWidth / bmp.getWidth();
            int contentH = 0;
            if (isPad)
                contentH = R.dimen.tutorial_content_height_pad;
            else if (isPhone)
                contentH = R.dimen.tutorial_content_height_s8;
            else
                contentH = R.dimen.tutorial_content_height;
            // The content height is brought into bitmap units. For example, 600 / 0.5 = 1200.
            float realBgHeight = getResources().getDimension(contentH) / ratio;

            float viewRatio = (float)viewWidth / bmp.getWidth();
            float viewRatio2 = (float)(viewHeight - toolbarHeight - skipBottomHeight - statusBarHeight) / realBgHeight;
            // The smaller ratio wins, so the image fits both limits. For example, width 1080/2160
            // = 0.5 and height 1500/1200 = 1.25 give a scale of 0.5.
            float scale = Math.min(viewRatio, viewRatio2);
            float imgHeight = bmp.getHeight();
            int titleMarginTop = 0;
            if (isPad)
                titleMarginTop = R.dimen.tutorial_title_top_margin_pad;
            else if (isPhone)
                titleMarginTop = R.dimen.tutorial_title_top_margin_s8;
            else
                titleMarginTop = R.dimen.tutorial_title_top_margin;
            // The title margin becomes bitmap pixels (÷ratio) and then screen pixels (×scale). The
            // negation and the added toolbar plus status height then place that bitmap row exactly
            // at toolbar+status. For example, margin 40 with scale 0.5 and ratio 0.5 gives 40, and
            // with bars of 200 the shift is 160.
            float scrollY = getResources().getDimensionPixelSize(titleMarginTop) * scale / ratio;
            scrollY = -(scrollY - (float)(toolbarHeight + statusBarHeight));
            // Centred horizontally: half of the width the scaled bitmap leaves free.
            float scrollX = ((float) viewWidth - bmp.getWidth() * scale) / 2f;

            Matrix matrix = new Matrix();
            // The scale comes before the translate, so the offsets are applied in screen pixels
            // and are not scaled themselves.
            matrix.postScale( scale, scale);
            Log.d("FitXBottomView", "resetMatrix: scroll Y = " + scrollY);
            matrix.postTranslate(scrollX, scrollY);
            // The matrix takes effect only with the MATRIX scale type.
            setScaleType(ImageView.ScaleType.MATRIX);
            setImageMatrix(matrix);
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits on any width or height change while a BitmapDrawable is set.
        if ((oldw == w && oldh == h) || !(getDrawable() instanceof BitmapDrawable)) return;

        fitImageToBottom();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Before layout the width is 0, which yields a scale of 0. onSizeChanged then fits again
        // once the real size arrives.
        super.setImageBitmap(bm);
        fitImageToBottom();
    }
}
