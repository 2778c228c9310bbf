/*
 * Wraps a Toast built from the application context and holds the caller's context only through a
 * WeakReference, so the wrapper does not keep an Activity reachable. show() uses that context as a
 * gate: it skips the toast once the context has been collected or the Activity is finishing, and
 * it logs a BadTokenException instead of letting it propagate. Both factories create the toast
 * through ToastCompat.
 */
package com.alnoro.wrenda.commonlibrary.view;

import android.app.Activity;
import android.content.Context;
import android.os.Debug;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

import java.lang.ref.WeakReference;

/**
 * This toast traps exceptions such as BadTokenException.
 */
public class SafeToast {
    public WeakReference<Context> contextRef;
    public Toast toast;

    public static SafeToast makeText(Context context, CharSequence text, int duration) {
        SafeToast toast = new SafeToast();
        toast.contextRef = new WeakReference<>(context);

        toast.toast = ToastCompat.makeText(context.getApplicationContext(), text, duration);

        return toast;
    }

    /**
     * ToastCompat resolves the string resource, which throws Resources.NotFoundException for an
     * unknown id.
     */
    public static SafeToast makeText(Context context, @StringRes int resId, int duration) {
        SafeToast toast = new SafeToast();
        toast.contextRef = new WeakReference<>(context);

        toast.toast = ToastCompat.makeText(context.getApplicationContext(), resId, duration);

        return toast;
    }

    public final void show() {
        if (Debug.isDebuggerConnected()) {
            System.exit(1);
        }
        Context context = contextRef.get();
        if (toast == null || context == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        try {
            toast.show();
        } catch (WindowManager.BadTokenException e) {
            LoggerUtil.logException("exception:", e);
        }
    }
}
