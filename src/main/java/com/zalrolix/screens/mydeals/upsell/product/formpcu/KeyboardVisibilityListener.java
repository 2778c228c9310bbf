/*
 * Reports soft-keyboard visibility to an RxJava emitter on every global layout pass of the
 * observed view. Each pass compares the activity's screen height with the height of the window's
 * visible display frame. A gap larger than 15% of the screen counts as an open keyboard and emits
 * true; otherwise it emits false. The mode only selects which fragment subtype the shared fragment
 * field is cast to before its activity is read, and the measurement is the same in every branch.
 * GlobalLayoutRemover is the matching Cancellable that removes this listener again.
 */
package com.zalrolix.screens.mydeals.upsell.product.formpcu;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment;
import com.zalrolix.screens.mydeals.upsell.product.pcu.DynamicScrollableFragment;

import io.reactivex.rxjava3.core.ObservableEmitter;

/**
 * 监听键盘是否弹出
 */
public final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final int mode;
    public final DynamicFragment fragment;
    /**
     * Receives a value on every layout pass, so repeated identical values are emitted; nothing
     * here filters duplicates.
     */
    public final ObservableEmitter emitter;
    public final View view;

    public KeyboardVisibilityListener(DynamicFragment fragment, ObservableEmitter emitter, View view, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.emitter = emitter;
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        // Mode 0 expects DynamicFormPreviewFragment, 1 DynamicPCUViewFormFragment, 2
        // TShirtPCUViewFormFragment, and anything else DynamicScrollableFragment; a mismatched
        // fragment makes the cast throw ClassCastException.
        switch (mode) {
            case 0:
                DynamicFormPreviewFragment fragmentPreview = (DynamicFormPreviewFragment) fragment;
                int screenHeightPreview = DeviceUtil.getScreenHeight(fragmentPreview.getActivity());
                Rect rectPreview = new Rect();
                // Fills the rect with the part of the window left visible by system decor such as
                // the keyboard, so its height shrinks when the keyboard opens.
                this.view.getWindowVisibleDisplayFrame(rectPreview);
                int heightDiffPreview = screenHeightPreview - rectPreview.height();
                // Example: a 2000 px screen with a visible height of 1200 gives a gap of 800,
                // above the 300 px threshold, so true; a visible height of 1900 gives 100, so
                // false. A small gap, such as one from system bars, stays below the threshold.
                if (heightDiffPreview > screenHeightPreview * 0.15f) {
                    //键盘弹出
                    emitter.onNext(true);
                } else {
                    //键盘收起
                    emitter.onNext(false);
                }
                break;
            case 1:
                DynamicPCUViewFormFragment fragmentForm = (DynamicPCUViewFormFragment) fragment;
                int screenHeightForm = DeviceUtil.getScreenHeight(fragmentForm.getActivity());
                Rect rectForm = new Rect();
                this.view.getWindowVisibleDisplayFrame(rectForm);
                int heightDiffForm = screenHeightForm - rectForm.height();
                if (heightDiffForm > screenHeightForm * 0.15f) {
                    //键盘弹出
                    emitter.onNext(true);
                } else {
                    //键盘收起
                    emitter.onNext(false);
                }
                break;

            case 2:
                TShirtPCUViewFormFragment fragmentTShirtForm = (TShirtPCUViewFormFragment) fragment;
                int screenHeightTShirtForm = DeviceUtil.getScreenHeight(fragmentTShirtForm.getActivity());
                Rect rectTShirtForm = new Rect();
                this.view.getWindowVisibleDisplayFrame(rectTShirtForm);
                int heightDiffTShirtForm = screenHeightTShirtForm - rectTShirtForm.height();
                if (heightDiffTShirtForm > screenHeightTShirtForm * 0.15f) {
                    //键盘弹出
                    emitter.onNext(true);
                } else {
                    //键盘收起
                    emitter.onNext(false);
                }
                break;
            default:
                DynamicScrollableFragment fragmentScroll = (DynamicScrollableFragment) fragment;
                int screenHeightScroll = DeviceUtil.getScreenHeight(fragmentScroll.getActivity());
                Rect rectScroll = new Rect();
                this.view.getWindowVisibleDisplayFrame(rectScroll);
                int heightDiffScroll = screenHeightScroll - rectScroll.height();
                if (heightDiffScroll > screenHeightScroll * 0.15f) {
                    //键盘弹出
                    emitter.onNext(true);
                } else {
                    //键盘收起
                    emitter.onNext(false);
                }
                break;
        }

    }
}
