/*
 * Performs one of four UI updates on a page or on the size-selection activity, chosen by the
 * action code, with target and argument cast to match. Action 0 shows the easel background and
 * lays out easel buttons. Action 1 starts an asynchronous bitmap load for a page. Action 2
 * rebuilds the pager only if a shared flag says an item was removed. Any other action builds the
 * retro tooltip popup once, caches it on the activity, and on every run positions it and installs
 * a scroll listener that receives the same tooltip views.
 */
package com.alnoro.jallator.workflow.pages.selectsize;

import android.graphics.drawable.ColorDrawable;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class SelectSizeUiTask implements Runnable {
    /**
     * 0 easel layout, 1 bitmap load, 2 pager rebuild after removals, any other value for the retro
     * tooltip.
     */
    public final int action;
    public final Object target;
    public final Object argument;

    public SelectSizeUiTask(int action, Object target, Object argument) {
        this.action = action;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        ImageView imageView;
        switch (this.action) {
            case 0:
                CustomPageImageListener imageListener = (CustomPageImageListener) this.target;
                EaselTemplate easelTemplate = (EaselTemplate) this.argument;
                SelectSizeActivity.CustomPage easelPage = imageListener.getOuter().getPage();
                // The background is made visible before the buttons are laid out over it.
                easelPage.easelBg.setVisibility(View.VISIBLE);
                SelectSizeActivity.layoutEaselButtons(easelPage, easelTemplate);
                return;
            case 1:
                CustomPageUrlRefreshTask refreshTask = (CustomPageUrlRefreshTask) this.target;
                FPSimpleImageLoadingListener loadingListener = (FPSimpleImageLoadingListener) this.argument;
                FPImageLoader imageLoader = FPImageLoader.getInstance();
                SelectSizeActivity.CustomPage photoPage = refreshTask.getPage();
                // Loads the bitmap for the page's itemKey at the activity's imageSize and display
                // options; the result is delivered to the given listener.
                imageLoader.loadBitmapAsync(photoPage.itemKey, photoPage.activity.imageSize, refreshTask.getPage().activity.photoDisplayOptions, loadingListener);
                return;
            case 2:
                SelectSizeActivity selectSizeActivity = (SelectSizeActivity) this.target;
                boolean[] itemRemoved = (boolean[]) this.argument;
                // itemRemoved[0] is set by the missing-file scan; the pager is rebuilt only if an item
                // was removed.
                if (itemRemoved[0]) {
                    selectSizeActivity.setupPagerAdapter();
                    selectSizeActivity.refreshPagerAndSizes();
                    return;
                }
                return;
            default:
                SelectSizeActivity hostActivity = (SelectSizeActivity) this.target;
                CharSequence tipText = (CharSequence) this.argument;
                // Which tooltip layout is used depends on whether the fixed size "3.5x4" is a free
                // print size, not on tipText.
                boolean isFreePrintSize = SelectSizeHelper.isFreePrintSize("3.5x4");
                PopupWindow popupWindow = hostActivity.retroTipPopup;
                TextView textView = null;
                ImageView tailView;
                // The popup is built only on the first run and cached in retroTipPopup. Later runs
                // only look up the views in its existing content, so a new tipText is not applied
                // then.
                if (popupWindow == null) {
                    hostActivity.retroTipPopup = new PopupWindow(hostActivity);
                    View tipView;
                    if (isFreePrintSize) {
                        tipView = LayoutInflater.from(hostActivity).inflate(R.layout.fp_layout_free_retro_tip, null);
                        // Example: with itemWidth 100 and dp2px(10) equal to 30, the popup is 260
                        // + 30 = 290 px wide.
                        int popupWidth = (int) (hostActivity.sizesBarManager.getVisibleBar().itemWidth * 2.6f + DeviceUtil.dp2px(10.0f));
                        hostActivity.retroTipPopup.setWidth(popupWidth);
                        imageView = (ImageView) tipView.findViewById(R.id.iv_free_tooltip);
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                        // The tooltip image is 2.2 item widths wide, for example 220 px when
                        // itemWidth is 100.
                        layoutParams.width = (int) (((float) hostActivity.sizesBarManager.getVisibleBar().itemWidth) * 2.2f);
                        imageView.setLayoutParams(layoutParams);
                        imageView.setOnClickListener(new SelectSizeNavClickListener(hostActivity, 3));
                        tailView = null;
                        textView = null;
                    } else {
                        tipView = LayoutInflater.from(hostActivity).inflate(R.layout.fp_layout_retro_tip, null);
                        int tooltipWidth = hostActivity.getResources().getDimensionPixelSize(R.dimen.retro_tool_tip_width);
                        // Integer division: itemWidth 100 gives 150, and 101 gives 303 / 2 = 151.
                        int itemsWidth = (hostActivity.sizesBarManager.getVisibleBar().itemWidth * 3) / 2;
                        // Example: a tooltip width of 200, itemsWidth 150 and 30 px for 10 dp give
                        // 30 + 100 + 150 = 280 px.
                        int popupWidth = DeviceUtil.dp2px(10.0f) + (tooltipWidth / 2) + itemsWidth;
                        hostActivity.retroTipPopup.setWidth(popupWidth);
                        tailView = (ImageView) tipView.findViewById(R.id.iv_tooltip_tail);
                        textView = (TextView) tipView.findViewById(R.id.tv_tooltip_title);
                        SpannableString spannableString = new SpannableString(tipText);
                        // Only the first line is bolded. For "Retro\nTap", the span covers
                        // characters 0 to 5. Text made only of newlines splits into no elements,
                        // so nothing is bolded.
                        String[] titleLines = tipText.toString().split("\n");
                        if (titleLines.length > 0) {
                            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, titleLines[0].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        textView.setText(spannableString);
                        // If the font is not found, the text view keeps its default typeface.
                        WDFont tipFont = hostActivity.findFont("fonts/KiwiMaru-Medium.ttf");
                        if (tipFont != null) {
                            textView.setTypeface(tipFont.getTypeface());
                        }
                        // The free layout's image uses nav action 3 and this title uses action 4,
                        // so the two layouts trigger different handlers.
                        textView.setOnClickListener(new SelectSizeNavClickListener(hostActivity, 4));
                        imageView = null;
                    }
                    // Touches outside the popup are allowed to dismiss it, and the dismiss
                    // listener reports back to the activity.
                    hostActivity.retroTipPopup.setOutsideTouchable(true);
                    hostActivity.retroTipPopup.setOnDismissListener(new PopupDismissListener(hostActivity));
                    hostActivity.retroTipPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    hostActivity.retroTipPopup.setBackgroundDrawable(new ColorDrawable(hostActivity.getResources().getColor(android.R.color.transparent)));
                    hostActivity.retroTipPopup.setContentView(tipView);
                } else if (isFreePrintSize) {
                    imageView = (ImageView) popupWindow.getContentView().findViewById(R.id.iv_free_tooltip);
                    tailView = null;
                } else {
                    tailView = (ImageView) popupWindow.getContentView().findViewById(R.id.iv_tooltip_tail);
                    textView = (TextView) hostActivity.retroTipPopup.getContentView().findViewById(R.id.tv_tooltip_title);
                    imageView = null;
                }
                // In each branch exactly one of textView and imageView is non-null, and tailView
                // is set only in the standard layout, so the positioning code receives nulls for
                // the views that do not exist.
                hostActivity.positionRetroTooltip(textView, tailView, imageView);
                hostActivity.sizesBarManager.getVisibleBar().scrollView.setOnScrollChangeListener(new ScrollChangeListener(hostActivity, textView, tailView, imageView));
                return;
        }
    }
}
