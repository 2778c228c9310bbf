/*
 * Handles two stamp dialog buttons, with target typed as Object and cast by type. Type 0 expects
 * the personalize fragment and reopens template choice after a short delay. Any other type expects
 * the stamp activity and clears the cart, the cached card items and the current product before
 * showing the error.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp;

import android.content.DialogInterface;
import android.os.Handler;

import com.zalrolix.common.MDProductJsonManager;
import com.zalrolix.screens.mydeals.upsell.COME_FROM;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkCacheManager;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart;

public final class StampDialogClickListener implements DialogInterface.OnClickListener
{
    public final int type;
    public final Object target;

    public StampDialogClickListener(Object target, int type)
    {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, @SuppressWarnings("unused") int which)
    {
        switch (type) {
            case 0:
                MDSelfInkPersonalizeFragment fragment = (MDSelfInkPersonalizeFragment) target;
                // A detached fragment skips the flag and the delayed runnable, but the dialog is
                // still dismissed.
                if (fragment.getActivity() != null) {
                    MDSelfInkStampActivity activity = (MDSelfInkStampActivity) fragment.getActivity();
                    activity.mShowChooseTemplateOnReady = true;

                    // new Handler() binds to the calling thread's Looper, here the UI thread
                    // running the click, and the runnable runs about 260 ms later.
                    new Handler().postDelayed(activity.onShowChooseTemplateRunnable, 260);
                }
                dialog.dismiss();
                break;

            default:
                COME_FROM comeFrom = MDSelfInkStampActivity.comeFrom;

                dialog.dismiss();
                // All stamp data is cleared before showError is called.
                MDSelfInkStampCart.getInstance().items.clear();
                MDSelfInkCacheManager.clearCardItems();
                MDProductJsonManager.unlinkCurrentProduct();

                MDSelfInkStampActivity activity2 = (MDSelfInkStampActivity) target;
                activity2.showError();
                break;
        }
    }
}
