/*
 * Runs one of several deferred UI steps on an edit-message fragment, picked by a mode fixed at
 * construction. Mode 0 wires a keyboard-height provider to the fragment's activity with the
 * fragment as observer. Mode 1 places and scales the editing overlay over the caption view of the
 * fragment's slot and lines up the edit text with it. Mode 2 gives focus to the text watcher's
 * edit text.
 */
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
    /**
     * Fixed at construction, so an instance runs the same branch every time it is posted.
     */
    public final int mode;
    /**
     * Cast inside each branch when run, so a target of another type throws ClassCastException at
     * run time, not when the runnable is built.
     */
    public final Object target;

    public DeferredActionRunnable(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        Object target = this.target;
        switch (this.mode) {
            case 0:
                EditMessageFragment keyboardFragment = (EditMessageFragment) target;
                // The provider is stored on the fragment, and the fragment is set as its observer
                // before start() is called.
                KeyboardHeightProvider provider = new KeyboardHeightProvider(keyboardFragment.getActivity());
                keyboardFragment.keyboardHeightProvider = provider;
                provider.observer = keyboardFragment;
                provider.start();
                return;
            case 1:
                EditMessageFragment overlayFragment = (EditMessageFragment) target;
                // Looks the caption view up by the fragment's slot name; with no view under that
                // name, mode 1 changes nothing.
                PCUTextView pcu = overlayFragment.getPcuView().getCaptionMap().get(overlayFragment.getCaptionSlotName());
                if (pcu != null) {
                    Rect rect = new Rect();
                    // The rect starts at 0,0, so afterwards it holds the caption view's top-left
                    // in the page view's coordinates.
                    overlayFragment.getPcuView().offsetDescendantRectToMyCoords(pcu, rect);

                    FrameLayout.LayoutParams svParams = (FrameLayout.LayoutParams) pcu.getLayoutParams();
                    // A fresh params object takes only the width and height; the margins come from
                    // the rect. Example: a caption whose top-left is at (40, 120) in the page view
                    // gives leftMargin 40 and topMargin 120.
                    FrameLayout.LayoutParams newParams = new FrameLayout.LayoutParams(svParams.width, svParams.height);
                    newParams.leftMargin = rect.left;
                    newParams.topMargin = rect.top;
                    overlayFragment.pcuTextFrame.setLayoutParams(newParams);

                    // Set overlay scale
                    overlayFragment.pcuTextFrame.setPivotX(0);
                    // With the pivot at the top-left corner, scaling keeps that corner fixed on
                    // the margins just set; the default centre pivot would move it.
                    overlayFragment.pcuTextFrame.setPivotY(0);
                    overlayFragment.pcuTextFrame.setScaleX(pcu.getScaleX());
                    overlayFragment.pcuTextFrame.setScaleY(pcu.getScaleY());

                    // align the edit text with the caption view's width and position.
                    View captionView = pcu.getCaptionView();
                    if (null != captionView) {
                        FrameLayout.LayoutParams floatingViewPara = (FrameLayout.LayoutParams) captionView.getLayoutParams();
                        FrameLayout.LayoutParams editTextPara = (FrameLayout.LayoutParams) overlayFragment.editText.getLayoutParams();

                        // Changes the edit text's existing params object: width and margins follow
                        // the caption view, and the edit text's own height is kept.
                        // setLayoutParams then makes the view lay out again with them.
                        editTextPara.width = floatingViewPara.width;
                        editTextPara.leftMargin = floatingViewPara.leftMargin;
                        editTextPara.topMargin = floatingViewPara.topMargin;

                        overlayFragment.editText.setLayoutParams(editTextPara);
                    }
                }
                return;
            case 2:
                EditMessageFragment focusFragment = (EditMessageFragment) target;
                // The fragment's textWatcher must be set by the time this runs, because it is read
                // without a null check.
                focusFragment.textWatcher.editText.requestFocus();
                return;
            default:
                ((EditMessageFragment) target).dismissLoading();
                return;
        }
    }
}
