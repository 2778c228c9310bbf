/*
 * Bundles twenty-nine numbered callback bodies and a default behind one Function0, and type
 * chooses the body on each invoke. Cases 0 through 24 only read a static field of one of several
 * edit or page views and return Unit, so they act as no-op callbacks. The remaining cases supply
 * values: 25 yields the PersistData instance, 26 and 27 each build a fresh Paint, 28 yields 8 and
 * every other type yields 5. Callers must cast the returned Object to the type their case
 * produces.
 */
package com.zalrolix.ucd.view;

import android.graphics.Paint;

import androidx.compose.runtime.internal.ComposableLambda;

import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.zalrolix.ucd.view.collage.CollageEditPhotoView;
import com.zalrolix.utils.DeviceMarketNameUtil;
import com.zalrolix.views.XfermodePngView;
import com.zalrolix.views.XfermodeTextView;
import com.zalrolix.views.composeview.ComposableSingletons$LoopPagerIndicatorKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// Several small lambdas share this class; type selects which one runs.
public final class DialogResultCallback implements Function0 {
    /**
     * Fixed at construction, so an instance always runs the same branch. Any value outside 0 to
     * 28, negative values included, runs the default.
     */
    public final int type;

    public DialogResultCallback(int i) {
        this.type = i;
    }

    @Override
    public final Object invoke() {
        // Results by range: 0 to 24 give Unit, 25 a PersistData, 26 and 27 a Paint, and 28 and the
        // default a boxed Integer.
        switch (this.type) {
            case 0: {
                // Cases 0 to 3 touch only UCDEditDesignView and return Unit, with no other effect
                // in the code here.
                int defaultPosition = UCDEditDesignView.DEFAULT_POSITION;
                return Unit.INSTANCE;
            }
            case 1: {
                int defaultPosition = UCDEditDesignView.DEFAULT_POSITION;
                return Unit.INSTANCE;
            }
            case 2: {
                int defaultPosition = UCDEditDesignView.DEFAULT_POSITION;
                return Unit.INSTANCE;
            }
            case 3: {
                int defaultPosition = UCDEditDesignView.DEFAULT_POSITION;
                return Unit.INSTANCE;
            }
            // This is the only Unit case that reads no static field.
            case 4:
                return Unit.INSTANCE;
            case 5: {
                // Cases 5 to 10 share this body and read from UCDEditPhotoView.
                int defaultValue = UCDEditPhotoView.DEFAULT_VALUE;
                return Unit.INSTANCE;
            }
            case 6: {
                int defaultValue = UCDEditPhotoView.DEFAULT_VALUE;
                return Unit.INSTANCE;
            }
            case 7: {
                int defaultValue = UCDEditPhotoView.DEFAULT_VALUE;
                return Unit.INSTANCE;
            }
            case 8: {
                int defaultValue = UCDEditPhotoView.DEFAULT_VALUE;
                return Unit.INSTANCE;
            }
            case 9: {
                int defaultValue = UCDEditPhotoView.DEFAULT_VALUE;
                return Unit.INSTANCE;
            }
            case 10: {
                int defaultValue = UCDEditPhotoView.DEFAULT_VALUE;
                return Unit.INSTANCE;
            }
            case 11: {
                // Cases 11 to 15 read from UCDEditQRCodeView, and cases 16 to 21 read from
                // UCDEditTextView.
                int defaultState = UCDEditQRCodeView.DEFAULT_STATE;
                return Unit.INSTANCE;
            }
            case 12: {
                int defaultState = UCDEditQRCodeView.DEFAULT_STATE;
                return Unit.INSTANCE;
            }
            case 13: {
                int defaultState = UCDEditQRCodeView.DEFAULT_STATE;
                return Unit.INSTANCE;
            }
            case 14: {
                int defaultState = UCDEditQRCodeView.DEFAULT_STATE;
                return Unit.INSTANCE;
            }
            case 15: {
                int defaultState = UCDEditQRCodeView.DEFAULT_STATE;
                return Unit.INSTANCE;
            }
            case 16: {
                int defaultState = UCDEditTextView.DEFAULT_STATE;
                return Unit.INSTANCE;
            }
            case 17: {
                int defaultState = UCDEditTextView.DEFAULT_STATE;
                return Unit.INSTANCE;
            }
            case 18: {
                int defaultState = UCDEditTextView.DEFAULT_STATE;
                return Unit.INSTANCE;
            }
            case 19: {
                int defaultState = UCDEditTextView.DEFAULT_STATE;
                return Unit.INSTANCE;
            }
            case 20: {
                int defaultState = UCDEditTextView.DEFAULT_STATE;
                return Unit.INSTANCE;
            }
            case 21: {
                int defaultState = UCDEditTextView.DEFAULT_STATE;
                return Unit.INSTANCE;
            }
            case 22: {
                // Cases 22 to 24 each read one view's static value: UCDPageTitleView, UCDPhotoView
                // and CollageEditPhotoView.
                int defaultState = UCDPageTitleView.DEFAULT_STATE;
                return Unit.INSTANCE;
            }
            case 23: {
                int defaultValue = UCDPhotoView.defaultValue;
                return Unit.INSTANCE;
            }
            case 24: {
                int defaultState = CollageEditPhotoView.DEFAULT_STATE;
                return Unit.INSTANCE;
            }
            case 25: {
                DeviceMarketNameUtil.Companion companion = DeviceMarketNameUtil.companion;
                // Returns what PersistData.instance() yields. The companion read before it does
                // not affect the result.
                return PersistData.instance();
            }
            case 26: {
                int placeholder = XfermodePngView.PLACEHOLDER;
                // Builds a new Paint on every call, so callers never share one instance through
                // this supplier. Case 27 does the same.
                return new Paint();
            }
            case 27: {
                int placeholder = XfermodeTextView.PLACEHOLDER;
                return new Paint();
            }
            case 28: {
                ComposableLambda composableLambda = ComposableSingletons$LoopPagerIndicatorKt.lambda1;
                // The return boxes the value to Integer. Case 28 gives 8, and all unlisted types
                // give 5.
                return 8;
            }
            default: {
                ComposableLambda composableLambda = ComposableSingletons$LoopPagerIndicatorKt.lambda1;
                return 5;
            }
        }
    }
}
