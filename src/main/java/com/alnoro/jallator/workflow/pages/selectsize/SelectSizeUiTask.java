package com.alnoro.jallator.workflow.pages.selectsize;

import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnoro.jallator.helper.SelectSizeHelper;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;

/**
 * Work posted to the UI thread. The types of target and argument depend on action, so a task must
 * be built with the pair its action casts to.
 */
public final class SelectSizeUiTask implements Runnable {
    public final int action;
    public final Object target;
    public final Object argument;

    public SelectSizeUiTask(int i, Object obj, Object obj2) {
        this.action = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override
    public final void run() {
        ImageView imageView;
        switch (this.action) {
            case 0:
                CustomPageImageListener select_size_activity_custompage_2_1 = (CustomPageImageListener) this.target;
                EaselTemplate easelTemplate = (EaselTemplate) this.argument;
                SelectSizeActivity.CustomPage custompage = select_size_activity_custompage_2_1.getOuter().getPage();
                custompage.easelBg.setVisibility(0);
                SelectSizeActivity.layoutEaselButtons(custompage, easelTemplate);
                return;
            case 1:
                CustomPageUrlRefreshTask select_size_activity_custompage_6 = (CustomPageUrlRefreshTask) this.target;
                FPSimpleImageLoadingListener fPSimpleImageLoadingListener = (FPSimpleImageLoadingListener) this.argument;
                FPImageLoader instance = FPImageLoader.getInstance();
                SelectSizeActivity.CustomPage custompage2 = select_size_activity_custompage_6.getPage();
                // Loads the page's photo at the activity's imageSize, reporting to the supplied
                // listener.
                instance.loadBitmapAsync(custompage2.itemKey, custompage2.activity.imageSize, select_size_activity_custompage_6.getPage().activity.photoDisplayOptions, fPSimpleImageLoadingListener);
                return;
            case 2:
                SelectSizeActivity selectSizeActivity = (SelectSizeActivity) this.target;
                boolean[] zArr = (boolean[]) this.argument;
                // zArr[0] is set by the missing-file scan; the pager is rebuilt only if an item
                // was removed.
                if (zArr[0]) {
                    selectSizeActivity.setupPagerAdapter();
                    selectSizeActivity.refreshPagerAndSizes();
                    return;
                }
                return;
            default:
                SelectSizeActivity selectSizeActivity2 = (SelectSizeActivity) this.target;
                CharSequence charSequence = (CharSequence) this.argument;
                // The free-print check always uses the fixed "3.5x4" size.
                boolean isFreePrintSize = SelectSizeHelper.isFreePrintSize("3.5x4");
                PopupWindow popupWindow = selectSizeActivity2.retroTipPopup;
                TextView textView = null;
                ImageView tailView;
                // The popup is built once and reused. Later calls only look up views in the
                // existing content, by the current free-print result.
                if (popupWindow == null) {
                    selectSizeActivity2.retroTipPopup = new PopupWindow(selectSizeActivity2);
                    View inflate;
                    if (isFreePrintSize) {
                        inflate = LayoutInflater.from(selectSizeActivity2).inflate(R.layout.fp_layout_free_retro_tip, null);
                        // Popup width is 2.6 item widths plus dp2px(10): itemWidth 100 gives 260 +
                        // dp2px(10).
                        int dp2px = (int) (selectSizeActivity2.sizesBarManager.getVisibleBar().itemWidth * 2.6f + DeviceUtil.dp2px(10.0f));
                        selectSizeActivity2.retroTipPopup.setWidth(dp2px);
                        imageView = (ImageView) inflate.findViewById(R.id.iv_free_tooltip);
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                        // The image is 2.2 item widths, narrower than the popup.
                        layoutParams.width = (int) (((float) selectSizeActivity2.sizesBarManager.getVisibleBar().itemWidth) * 2.2f);
                        imageView.setLayoutParams(layoutParams);
                        imageView.setOnClickListener(new SelectSizeNavClickListener(selectSizeActivity2, 3));
                        tailView = null;
                        textView = null;
                    } else {
                        inflate = LayoutInflater.from(selectSizeActivity2).inflate(R.layout.fp_layout_retro_tip, null);
                        int dimensionPixelSize = selectSizeActivity2.getResources().getDimensionPixelSize(R.dimen.retro_tool_tip_width);
                        // Width is 1.5 item widths plus half the tooltip dimension plus dp2px(10):
                        // itemWidth 100 and dimension 200 give 150 + 100 + dp2px(10).
                        int i = (selectSizeActivity2.sizesBarManager.getVisibleBar().itemWidth * 3) / 2;
                        int dimensionPixelSize2 = DeviceUtil.dp2px(10.0f) + (dimensionPixelSize / 2) + i;
                        selectSizeActivity2.retroTipPopup.setWidth(dimensionPixelSize2);
                        tailView = (ImageView) inflate.findViewById(R.id.iv_tooltip_tail);
                        textView = (TextView) inflate.findViewById(R.id.tv_tooltip_title);
                        SpannableString spannableString = new SpannableString(charSequence);
                        String[] split = charSequence.toString().split("\n");
                        // Bolds only the first line: "Title\nbody" bolds characters 0 to 5. A text
                        // of only newlines splits to an empty array and gets no span.
                        if (split.length > 0) {
                            spannableString.setSpan(new StyleSpan(1), 0, split[0].length(), 33);
                        }
                        textView.setText(spannableString);
                        WDFont findFontByName = selectSizeActivity2.findFont("fonts/KiwiMaru-Medium.ttf");
                        // If the font is not found the default typeface stays.
                        if (findFontByName != null) {
                            textView.setTypeface(findFontByName.getTypeface());
                        }
                        textView.setOnClickListener(new SelectSizeNavClickListener(selectSizeActivity2, 4));
                        imageView = null;
                    }
                    selectSizeActivity2.retroTipPopup.setOutsideTouchable(true);
                    selectSizeActivity2.retroTipPopup.setOnDismissListener(new PopupDismissListener(selectSizeActivity2));
                    // -2 is WRAP_CONTENT.
                    selectSizeActivity2.retroTipPopup.setHeight(-2);
                    selectSizeActivity2.retroTipPopup.setBackgroundDrawable(new ColorDrawable(selectSizeActivity2.getResources().getColor(android.R.color.transparent)));
                    selectSizeActivity2.retroTipPopup.setContentView(inflate);
                } else if (isFreePrintSize) {
                    imageView = (ImageView) popupWindow.getContentView().findViewById(R.id.iv_free_tooltip);
                    tailView = null;
                } else {
                    tailView = (ImageView) popupWindow.getContentView().findViewById(R.id.iv_tooltip_tail);
                    textView = (TextView) selectSizeActivity2.retroTipPopup.getContentView().findViewById(R.id.tv_tooltip_title);
                    imageView = null;
                }
                // Positions once now, then again on every scroll of the sizes bar. This replaces
                // any earlier scroll listener; the views not used by the chosen layout are passed
                // as null.
                selectSizeActivity2.positionRetroTooltip(textView, tailView, imageView);
                selectSizeActivity2.sizesBarManager.getVisibleBar().scrollView.setOnScrollChangeListener(new ScrollChangeListener(selectSizeActivity2, textView, tailView, imageView));
                return;
        }
    }
}
