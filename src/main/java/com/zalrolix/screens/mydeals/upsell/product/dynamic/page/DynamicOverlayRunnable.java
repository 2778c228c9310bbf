/*
 * A runnable that does layout-dependent sizing for two fragments. Kind 0 positions the tips text
 * over an image in a DynamicFragment. It reads the displayed scale of the image from its image
 * matrix and multiplies in the fragment's own scale. It then sizes and places the tip from the
 * scale factors in the cell's JSON, and applies the text, colors and rounded background. Any other
 * kind adds shadow padding to an EditText in the text edit fragment. If no font was given, it
 * falls back to the font of the caption view found through the EditText's tag.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.zalrolix.fpie.R;
import androidx.fragment.app.Fragment;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell;
import com.zalrolix.utils.DrawableUtilsKt;
import com.zalrolix.views.pcuview.PCUTextView;

import org.json.JSONObject;

public final class DynamicOverlayRunnable implements Runnable {
    public final int kind;
    public final Fragment fragment;
    public final Object target;
    public final Object extra;

    public DynamicOverlayRunnable(Fragment fragment, Object target, Object extra, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void run() {
        Object extra = this.extra;
        Object target = this.target;
        Fragment fragment = this.fragment;
        switch (this.kind) {
            case 0:
                DynamicFragment dynamicFragment = (DynamicFragment) fragment;
                ImageView imageView = (ImageView) target;
                DynamicUiCell.ViewParam param = (DynamicUiCell.ViewParam) extra;
                final int DEFAULT_INDEX = DynamicFragment.DEFAULT_INDEX;

                // These sizes are read when the runnable executes, so the image view needs to be
                // laid out by then, or both are 0.
                int parentWidth = imageView.getWidth();
                int parentHeight = imageView.getHeight();
                // Without a drawable there is no image size to scale from, so the tips text is
                // hidden.
                if (imageView.getDrawable() == null) {
                    dynamicFragment.tipsText.setVisibility(View.GONE);
                    break;
                } else {
                    int imageWidth = imageView.getDrawable().getIntrinsicWidth();
                    int imageHeight = imageView.getDrawable().getIntrinsicHeight();

                    float[] mtx = new float[9];
                    // The image matrix says how the drawable is drawn inside the view, and
                    // MSCALE_X and MSCALE_Y are its horizontal and vertical scale factors.
                    imageView.getImageMatrix().getValues(mtx);

                    // The displayed size is drawable size times matrix scale times fragment scale.
                    // For example, a 1000 by 800 drawable at matrix scale 0.5 and fragment scale
                    // 1.2 gives 600 by 480.
                    int childWidth = (int) (imageWidth * mtx[Matrix.MSCALE_X] * dynamicFragment.scaleX);
                    int childHeight = (int) (imageHeight * mtx[Matrix.MSCALE_Y] * dynamicFragment.scaleY);

                    // show
                    dynamicFragment.tipsText.setVisibility(View.VISIBLE);

                    JSONObject viewDef = param.json;

                    // optDouble without a default returns NaN for a missing key, and the later int
                    // casts of NaN products come out as 0.
                    float widthScale = (float) viewDef.optDouble("width_scale");
                    float heightScale = (float) viewDef.optDouble("height_scale");
                    float topPaddingScale;
                    topPaddingScale =  (float) viewDef.optDouble("top_padding_scale");
                    // The -10.0 default stands for an absent Android key. Any present value above
                    // -1.0 replaces the generic top padding scale.
                    double topPaddingScaleAndroid = viewDef.optDouble("top_padding_scale_android", -10.0);
                    if (topPaddingScaleAndroid > -1.0) {
                        topPaddingScale = (float) viewDef.optDouble("top_padding_scale_android");
                    }

                    RelativeLayout.LayoutParams tipParams = ((RelativeLayout.LayoutParams) dynamicFragment.tipsText.getLayoutParams());

                    // Both the width and the height scale from childWidth. With childWidth 600,
                    // widthScale 0.8 and heightScale 0.1, the tip is 480 by 60.
                    tipParams.width = (int) (childWidth * widthScale);
                    tipParams.height = (int) (childWidth * heightScale);
                    // This centres the tip horizontally. A 720 wide parent with a 480 wide tip
                    // gives a start margin of 120.
                    tipParams.setMarginStart((parentWidth - tipParams.width) / 2);
                    // This is the gap above a vertically centred image, clamped at 0 when the
                    // image is taller than the view. A parent of 900 with a child of 480 gives
                    // 210.
                    int topOffset = Math.max(0, (parentHeight - childHeight) / 2);
                    // The padding is a fraction of childWidth: 210 + 600 × 0.05 gives a top margin
                    // of 240.
                    tipParams.topMargin = (int) (topOffset + childWidth * topPaddingScale);
                    dynamicFragment.tipsText.setLayoutParams(tipParams);

                    dynamicFragment.tipsText.setText(param.text);
                    int textColor;
                    // optString returns an empty string for a missing key, so a missing or empty
                    // color falls back to the theme color.
                    if (!TextUtils.isEmpty(viewDef.optString("text_color"))) {
                        textColor = ColorUtil.colorWithHexString(viewDef.optString("text_color"));
                    } else {
                        textColor = dynamicFragment.getContext().getColor(R.color.colorPrimary);
                    }
                    dynamicFragment.tipsText.setTextColor(textColor);

                    int bgColor;
                    if (!TextUtils.isEmpty(viewDef.optString("back_color"))) {
                        bgColor = ColorUtil.colorWithHexString(viewDef.optString("back_color"));
                    } else {
                        bgColor = dynamicFragment.getContext().getColor(R.color.colorPrimary_bg);
                    }
                    // The background color is wrapped in a rounded drawable with states instead of
                    // being set as a plain color.
                    StateListDrawable drawable = DrawableUtilsKt.createRoundSolidWithState(bgColor);
                    dynamicFragment.tipsText.setBackground(drawable);
                    break;
                }
            default:
                DynamicTextEditFragment editFragment = (DynamicTextEditFragment) fragment;
                WDFont wdFont = (WDFont) target;
                EditText editText = (EditText) extra;

                // The tag lookup runs only when no font was passed in and the tag is a TAG_TEXT.
                // Its caption id selects the PCUTextView whose font is used.
                if (wdFont == null && editText.getTag() != null && editText.getTag() instanceof DynamicTextEditFragment.TAG_TEXT) {
                    DynamicTextEditFragment.TAG_TEXT tag = (DynamicTextEditFragment.TAG_TEXT) editText.getTag();
                    PCUTextView pcuTextView = editFragment.pcuView.getCaptionMap().get(tag.captionId);
                    if (pcuTextView != null) {
                        wdFont = pcuTextView.getCaptionView().getWdFont();
                    }
                }

                // Without a font, or with a shadow offset of zero, the EditText is left unchanged.
                if (wdFont == null || wdFont.shadowOffset == 0) {
                    break;
                }
                float shadowOffset = wdFont.shadowOffset;
                // The shadow offset is a fraction of the EditText height. An offset of 0.1 on a
                // 120 px field gives 12 px.
                int shadowOffsetInPx = (int) (shadowOffset * editText.getHeight());
                int rightPadding = DeviceUtil.dp2px(5.0F);
                editText.setCompoundDrawablePadding(shadowOffsetInPx);
                // The left padding equals the shadow size, the right padding is fixed at 5 dp, and
                // the top and bottom padding are zero.
                editText.setPadding(shadowOffsetInPx, 0, rightPadding, 0);
                // The shadow layer uses the same radius but a transparent color, so no shadow
                // color is drawn.
                editText.setShadowLayer(shadowOffsetInPx, 0.f, 0.f, Color.TRANSPARENT);
        }
    }
}
