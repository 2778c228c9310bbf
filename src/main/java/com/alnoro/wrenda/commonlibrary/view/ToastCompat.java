/*
 * Builds a Toast whose view is the platform's own toast layout, looked up by name in the "android"
 * package, with the text placed in its "message" TextView. Any failure along the way, such as a
 * missing layout or message view, is logged and answered with a standard Toast.makeText toast
 * instead.
 */
package com.alnoro.wrenda.commonlibrary.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

public class ToastCompat extends Toast {
    public ToastCompat(Context context) {
        super(context);
    }

    /**
     * The text is resolved before the try block, so an unknown id throws to the caller rather than
     * reaching the fallback.
     */
    public static Toast makeText(Context context, int resId, int duration) throws Resources.NotFoundException {
        return makeText(context, context.getResources().getText(resId), duration);
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        try {
            ToastCompat toast =  new ToastCompat(context);

            LayoutInflater mInflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            Resources resources = context.getResources();
            // getIdentifier returns 0 for a name that does not exist, which makes inflate throw
            // and sends control to the catch.
            int layoutId = resources.getIdentifier("transient_notification", "layout", "android");
            View mView = mInflate.inflate(layoutId, null);

            int messageId = resources.getIdentifier("message", "id", "android");
            TextView message = (TextView) mView.findViewById(messageId);
            message.setText(text);

            toast.setView(mView);
            toast.setDuration(duration);

            return toast;
        } catch (Throwable e) {
            LoggerUtil.logException("exception:", e);
            return Toast.makeText(context, text, duration);
        }
    }
}
