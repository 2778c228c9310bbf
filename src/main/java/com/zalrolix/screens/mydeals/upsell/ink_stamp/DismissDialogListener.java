/*
 * Closes a dialog when one of its buttons is clicked, with an int fixed at construction choosing
 * which branch of the switch runs. Every branch, including the default, ends by dismissing the
 * dialog, and two of them also catch and log any exception thrown while doing so.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp;

import android.content.DialogInterface;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.screens.mydeals.upsell.COME_FROM;
import com.zalrolix.screens.mydeals.upsell.page.MDUUCDActivity;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellActivity;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.MagnetFragment;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.ItemLayout;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.PersonalizeProductFragment;
import com.zalrolix.screens.mydeals.upsell.product.mask.page.MaskFragment;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.page.PhotoBundleFragment;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.page.PopSocketFragment;

/**
 * Implements DialogInterface.OnClickListener, so an instance is passed as a button listener when
 * an alert dialog is built and runs once per click.
 */
public final class DismissDialogListener implements DialogInterface.OnClickListener
{
    /**
     * Chooses the branch in onClick; it is final and set only in the constructor, so one instance
     * takes the same branch on every click and a different branch needs a new instance.
     */
    public final int index;

    /**
     * Stores the branch selector with no range check, since onClick handles every int value.
     */
    public DismissDialogListener(int index)
    {
        this.index = index;
    }

    /**
     * The clicked button id in which is ignored, so the same instance behaves the same whether it
     * is attached to the positive, negative or neutral button.
     */
    @Override
    public final void onClick(DialogInterface dialog, @SuppressWarnings("unused") int which)
    {

        // Cases 0 through 28 are listed, and any other value, negative ones included, falls to
        // default, which also dismisses, so no index leaves the dialog open.
        switch (index) {
            case 0:
                dialog.dismiss();
                break;
            case 1:
                dialog.dismiss();
                break;
            case 2:
                dialog.dismiss();
                break;
            case 3:
                COME_FROM comeFrom = MDSelfInkStampActivity.comeFrom;
                dialog.dismiss();
                break;
            case 4:
                MDUUCDActivity.Companion companion = MDUUCDActivity.Companion;
                dialog.dismiss();
                break;
            case 5:
                MDUUCDActivity.Companion companion2 = MDUUCDActivity.Companion;
                dialog.dismiss();
                break;
            case 6:
                MDUUCDActivity.Companion companion3 = MDUUCDActivity.Companion;
                dialog.dismiss();
                break;
            case 7:
                int upsellIndex = MDUpsellActivity.DEFAULT_INDEX;
                dialog.dismiss();
                break;
            case 8:
                int templateIndex = MDUpsellTemplateActivity.DEFAULT_INDEX;
                dialog.dismiss();
                break;
            case 9:
                float[] rotations = MagnetFragment.photoRotations;
                // Here the dismissal is wrapped so that an exception from dismiss is logged
                // through LoggerUtil instead of propagating out of the click callback.
                try {
                    dialog.dismiss();
                } catch (Exception exception) {
                    LoggerUtil.logException("exception:", exception);
                }
                break;
            case 10:
                dialog.dismiss();
                break;
            case 11:
                dialog.dismiss();
                break;
            case 12:
                dialog.dismiss();
                break;
            case 13:
                dialog.dismiss();
                break;
            case 14:
                int dynamicIndex = DynamicFragment.DEFAULT_INDEX;
                dialog.dismiss();
                break;
            case 15:
                dialog.dismiss();
                break;
            case 16:
                dialog.dismiss();
                break;
            case 17:
                dialog.dismiss();
                break;
            case 18:
                // Same guarded dismissal as case 9, without the static read that comes before it
                // there.
                try {
                    dialog.dismiss();
                } catch (Exception exception) {
                    LoggerUtil.logException("exception:", exception);
                }
                break;
            case 19:
                dialog.dismiss();
                break;
            case 20:
                dialog.dismiss();
                break;
            case 21:
                int productIndex = PersonalizeProductFragment.zeroIndex;
                dialog.dismiss();
                break;
            case 22:
                int productIndex2 = PersonalizeProductFragment.zeroIndex;
                dialog.dismiss();
                break;
            case 23:
                dialog.dismiss();
                break;
            case 24:
                int maskIndex = MaskFragment.DEFAULT_INDEX;
                dialog.dismiss();
                break;
            case 25:
                dialog.dismiss();
                break;
            case 26:
                int slotIndex = PhotoBundleFragment.DEFAULT_SLOT_INDEX;
                dialog.dismiss();
                break;
            case 27:
                int popSocketIndex = PopSocketFragment.DEFAULT_INDEX;
                dialog.dismiss();
                break;
            case 28:
                dialog.dismiss();
                break;
            // Reached for any index above 28 or below 0.
            default:
                dialog.dismiss();
                break;
        }
    }
}
