/*
 * Closes a dialog after a button press. Kind 0 first wipes the cache preferences when caching is
 * enabled, and any other kind skips that step; both paths then call the optional callback and
 * dismiss.
 */
package com.zalrolix.ucd.helper;

import android.content.DialogInterface;
import android.content.SharedPreferences;

public final class CacheClearClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final OnCacheClickListener callback;

    public CacheClearClickListener(
        OnCacheClickListener listener, String actionPositive, String actionNegative, int kind) {
        this.kind = kind;
        this.callback = listener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0: {
                if (UCDCacheHelper.isCacheEnabled()) {
                    // Drops the in-memory cached id as well as clearing every stored preference
                    // key below.
                    UCDCacheHelper.cachedItemId = null;
                    SharedPreferences.Editor editor = UCDCacheHelper.getPrefs().edit();
                    if (editor != null) {
                        SharedPreferences.Editor clearedEditor = editor.clear();
                        if (clearedEditor != null) {
                            // apply writes the cleared state asynchronously, so the click handler
                            // does not wait on disk.
                            clearedEditor.apply();
                        }
                    }
                }
                // A null callback is skipped, and the dialog is dismissed either way.
                OnCacheClickListener listener = this.callback;
                if (listener != null) {
                    listener.onCacheClick();
                }
                dialogInterface.dismiss();
                return;
            }
            default: {
                OnCacheClickListener listener = this.callback;
                if (listener != null) {
                    listener.onCacheClick();
                }
                dialogInterface.dismiss();
                return;
            }
        }
    }
}
