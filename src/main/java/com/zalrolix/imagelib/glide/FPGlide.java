package com.zalrolix.imagelib.glide;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

/**
 * The Glide proxy.
 */

public class FPGlide {

    /**
     * Wraps Glide's request manager for the given activity.
     *
     * @param activity which one to interact with glide
     * @return the glide proxy of {@link FPRequestManager}
     */
    public static FPRequestManager with(FragmentActivity activity) {
        // Each call returns a new wrapper. Glide.with binds its requests to this activity's
        // lifecycle.
        FPRequestManager fpRequestManager = new FPRequestManager();
        fpRequestManager.glideManager = null;
        fpRequestManager.glideManager = Glide.with(activity);
        return fpRequestManager;
    }

    /**
     * Wraps Glide's request manager for the given context.
     *
     * @param context which one to interact with glide
     * @return the glide proxy of {@link FPRequestManager}
     */
    public static FPRequestManager with(Context context) {
        // Requests follow whatever lifecycle Glide derives from this context.
        FPRequestManager fpRequestManager = new FPRequestManager();
        fpRequestManager.glideManager = null;
        fpRequestManager.glideManager = Glide.with(context);
        return fpRequestManager;
    }

    /**
     * Clears Glide's memory cache.
     *
     * @param context used to get the Glide instance
     */
    public static void clearMemoryCache(Context context) {
        // Glide requires this call on the main thread. Only the memory cache is cleared, not the
        // disk cache.
        Glide.get(context).clearMemory();
    }
}
