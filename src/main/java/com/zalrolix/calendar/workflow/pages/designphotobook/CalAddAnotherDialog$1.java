/*
 * Image loading listener for the add-another dialog's background image. When loading completes it
 * calls loadPages to place the page previews, and any exception is logged instead of propagated.
 * Start and failure are ignored, so a failed image load never reaches loadPages.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.graphics.Bitmap;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener;

class CalAddAnotherDialog$1
    implements FPImageLoadingListener
{

    public final CalAddAnotherDialog dialog;

    @Override
    public final void onLoadingComplete(String s, View view, Bitmap bitmap)
    {
        try
        {
            dialog.loadPages();
        }
        catch (Exception e)
        {
            LoggerUtil.logException("exception:", e);
        }
    }

    @Override
    public final void onLoadingFailed(String s, View view, FPFailReason fpfailreason)
    {
    }

    @Override
    public final void onLoadingStarted(String s, View view)
    {
    }

    public CalAddAnotherDialog$1(CalAddAnotherDialog dialog)
    {
        this.dialog = dialog;
    }
}
