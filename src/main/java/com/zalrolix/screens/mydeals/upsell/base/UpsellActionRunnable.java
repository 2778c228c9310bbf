/*
 * Defers one of three upsell actions to a later run, chosen by mode, and the type that target must
 * have depends on that mode. Mode 0 tells a dynamic page's fragment to show cutout error 8 for
 * url. Mode 1 builds and shows an error dialog. Any other mode opens url in an external viewer,
 * started from an activity.
 */
package com.zalrolix.screens.mydeals.upsell.base;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DialogColorShowListener;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicDialogClickListener;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment;

public final class UpsellActionRunnable implements Runnable {
    // Selects which action run() performs.
    public final int mode;
    /**
     * Cast in run to the type the mode needs, so a mismatched object throws ClassCastException
     * only when run executes, not at construction.
     */
    public final Object target;
    public final String url;

    public UpsellActionRunnable(Object target, String url, int mode) {
        this.mode = mode;
        this.target = target;
        this.url = url;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                ((DynamicFragment) ((DynamicPageHolder) this.target).fragment).showCutoutError(8, this.url);
                return;
            case 1:
                {
                    // Mode 1 needs target to be a DynamicPageHolder. It shows the error dialog,
                    // and its OK button receives the same url.
                    // SlazzerErrorHolder, the same flow's other holder, posts it too.
                    DynamicFragment fragment = (DynamicFragment) (this.target instanceof SlazzerErrorHolder
                            ? ((SlazzerErrorHolder) this.target).fragment : ((DynamicPageHolder) this.target).fragment);
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
                    builder.setMessage(R.string.TXT_SLAZZER_ERROR_MSG);
                    AlertDialog dialog = builder.setPositiveButton(R.string.ok, new DynamicDialogClickListener(fragment, this.url)).create();
                    // The show listener is attached before show(), so it runs when the dialog
                    // first appears.
                    dialog.setOnShowListener(new DialogColorShowListener(fragment, dialog, 0));
                    dialog.show();
                    return;
                }
            default:
                {
                    // Reached for every mode other than 0 and 1, and target must then be an
                    // MDBasePCUActivity.
                    Context context = (MDBasePCUActivity) this.target;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.url));
                    // NEW_TASK starts the viewer in its own task from this context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // When no installed app can handle the URI, the failure is only logged and
                        // run returns normally.
                        Log.e("MDActivity", "openStore--->no market app found!");
                    }
                    return;
                }
        }
    }
}
