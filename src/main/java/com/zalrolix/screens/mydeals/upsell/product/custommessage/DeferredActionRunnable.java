package com.zalrolix.screens.mydeals.upsell.product.custommessage;

import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import com.alnoro.wrenda.commonlibrary.tools.KeyboardHeightProvider;
import com.zalrolix.views.pcuview.PCUTextView;

/**
 * Action run later, chosen by mode. Every mode expects an EditMessageFragment target; any mode
 * other than 0-2 hides its loading.
 */
public final class DeferredActionRunnable implements Runnable {
    public final int mode;
    public final Object target;

    public DeferredActionRunnable(Object target, int i) {
        this.mode = i;
        this.target = target;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        Object obj = this.target;
        switch (mode) {
            case 0:
                EditMessageFragment f = (EditMessageFragment) obj;
                KeyboardHeightProvider provider = new KeyboardHeightProvider(f.getActivity());
                f.keyboardHeightProvider = provider;
                // The fragment receives keyboard height changes as the observer.
                provider.observer = f;
                provider.start();
                return;
            case 1:
                EditMessageFragment f2 = (EditMessageFragment) obj;
                PCUTextView pcu = (PCUTextView) f2.getPcuView().getCaptionMap().get(f2.getCaptionSlotName());
                // No caption view for the selected key means nothing is moved.
                if (pcu != null) {
                    Rect rect = new Rect();
                    // The rect starts at 0,0, so afterwards it holds the caption view's top-left
                    // in the page view's coordinates.
                    f2.getPcuView().offsetDescendantRectToMyCoords(pcu, rect);

                    FrameLayout.LayoutParams svParams = (FrameLayout.LayoutParams) pcu.getLayoutParams();
                    FrameLayout.LayoutParams newParams = new FrameLayout.LayoutParams(svParams.width, svParams.height);
                    newParams.leftMargin = rect.left;
                    newParams.topMargin = rect.top;
                    f2.pcuTextFrame.setLayoutParams(newParams);

                    // Set overlay scale
                    f2.pcuTextFrame.setPivotX(0);
                    f2.pcuTextFrame.setPivotY(0);
                    f2.pcuTextFrame.setScaleX(pcu.getScaleX());
                    f2.pcuTextFrame.setScaleY(pcu.getScaleY());

                    // align the edit text with the caption view's width and position.
                    View captionView = pcu.getCaptionView();
                    if (null != captionView) {
                        FrameLayout.LayoutParams floatingViewPara = (FrameLayout.LayoutParams) captionView.getLayoutParams();
                        FrameLayout.LayoutParams editTextPara = (FrameLayout.LayoutParams) f2.editText.getLayoutParams();

                        // Only width and margins are copied; the field keeps its own height.
                        editTextPara.width = floatingViewPara.width;
                        editTextPara.leftMargin = floatingViewPara.leftMargin;
                        editTextPara.topMargin = floatingViewPara.topMargin;

                        f2.editText.setLayoutParams(editTextPara);
                    }
                }
                return;
            case 2:
                EditMessageFragment f3 = (EditMessageFragment) obj;
                f3.textWatcher.editText.requestFocus();
                return;
            default:
                ((EditMessageFragment) obj).dismissLoading();
                return;
        }
    }
}
