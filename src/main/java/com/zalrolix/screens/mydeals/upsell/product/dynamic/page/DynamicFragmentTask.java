/*
 * Runs one of three deferred jobs chosen by mode, casting the shared fragment and data fields to
 * the types that branch expects. Both overlay branches rebuild page params from the content
 * layout's current width and height, settle on an overlay url, and hand the image load to
 * MDResourceHelper with an ImageLoadCallback bound to the pcuView and those params. The default
 * branch works out a CTA url, launches a view intent for it, then dismisses the fragment's
 * progress dialog. The mode must match the fragment's concrete class, since each branch casts
 * without checking and a mismatch throws ClassCastException.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page;

import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.screens.MDBaseFragment;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicOverlay;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate;
import com.zalrolix.screens.mydeals.upsell.product.formpcu.DynamicPCUViewFormFragment;
import com.zalrolix.views.pcuview.ImageLoadCallback;
import com.zalrolix.views.pcuview.PCUView;

import java.util.HashMap;

/**
 * DynamicFragmentTask is a Runnable with three modes.
 *
 * Mode 0 (DynamicPCUViewFormFragment): builds the page params, sets the overlay url from the given url
 *   when it is not empty, then loads the overlay image into the pcuView.
 *
 * Mode 1 (DynamicFragment): builds the page params, takes the overlay url from the template's overlay
 *   for the given key, then loads the overlay image into the pcuView.
 *
 * Any other mode (DynamicGiftBlanketPOFragment): opens the CTA url, from the activity intent or else
 *   from the PCU, and dismisses the progress dialog.
 */
public final class DynamicFragmentTask implements Runnable {
    /**
     * Branch selector for run; 0 and 1 expect a String or null in data, and any other value
     * expects a DynamicPCU or null.
     */
    public final int mode;
    public final MDBaseFragment fragment;
    public final Object data;

    public DynamicFragmentTask(MDBaseFragment fragment, Object data, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.data = data;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                // pcuView overlay — DynamicPCUViewFormFragment variant
                DynamicPCUViewFormFragment dynamicDPCUViewFormFragment = (DynamicPCUViewFormFragment) fragment;
                String dynamicTemplatePage_targetUrl = (String) data;
                // Width and height are read when the task runs, not when it is created, so a task
                // run before layout passes a size of 0 by 0.
                HashMap<String, Object> pageParams = dynamicDPCUViewFormFragment.buildPageParams(dynamicDPCUViewFormFragment.templateId, dynamicDPCUViewFormFragment.contentLayout.getWidth(), dynamicDPCUViewFormFragment.contentLayout.getHeight(), null);
                PCUView.ViewParams overlayParams = (PCUView.ViewParams) pageParams.get("overlay");
                // Null or empty data keeps whatever url buildPageParams put in the overlay params.
                if (!TextUtils.isEmpty(dynamicTemplatePage_targetUrl)) {
                    overlayParams.url = dynamicTemplatePage_targetUrl;
                }
                PCUView pcuView = dynamicDPCUViewFormFragment.pcuView;
                PointF size = overlayParams.size;
                // The float size is truncated toward zero, so an overlay of 320.7 by 180.2
                // requests a 320 by 180 image.
                MDResourceHelper.getInstance().loadImage(overlayParams.url, new FPImageSize((int) size.x, (int) size.y), new ImageLoadCallback(pcuView, overlayParams, 4));
                break;
            }
            case 1: {
                // pcuView overlay — DynamicFragment variant
                DynamicFragment fragment = (DynamicFragment) this.fragment;
                // This value is used only as the getOverlay argument; the url actually loaded
                // comes from the matched overlay.
                String _overlayUrl = (String) data;
                HashMap<String, Object> pageParams = fragment.buildPageParams(fragment.templateId, fragment.contentLayout.getWidth(), fragment.contentLayout.getHeight(), null);
                // A null params map skips the load entirely.
                if (pageParams != null) {
                    PCUView.ViewParams viewParams = (PCUView.ViewParams) pageParams.get("overlay");
                    DynamicTemplate temp = DynamicPCUManager.getInstance().getTemplate(fragment.templateId);
                    DynamicOverlay overlay = DynamicPCUManager.getInstance().getOverlay(temp, _overlayUrl);
                    // When no overlay matches, the url from buildPageParams is loaded unchanged.
                    if (overlay != null && viewParams != null) viewParams.url = overlay.url;
                    PCUView pcuView = fragment.pcuView;
                    PointF size = viewParams.size;
                    MDResourceHelper.getInstance().loadImage(viewParams.url, new FPImageSize((int) size.x, (int) size.y), new ImageLoadCallback(pcuView, viewParams, 4));
                }
                break;
            }
            default: {
                // DynamicGiftBlanketPOFragment: open the CTA url
                DynamicGiftBlanketPOFragment g = (DynamicGiftBlanketPOFragment) fragment;
                // May be null, in which case only the intent extra can supply the url.
                DynamicPCUManager.DynamicPCU pageParam = (DynamicPCUManager.DynamicPCU) data;
                // Nothing runs, not even the dialog dismissal, once the fragment has no activity
                // or is detached.
                if (!(g.getActivity() == null || g.isDetached())) {
                    Intent intent = g.getActivity().getIntent();
                    String ctaUrl = null;
                    // The activity's extra wins; the PCU's ctaButtonUrl is used only when the
                    // extra is missing or empty.
                    if (intent.hasExtra("CTAButtonUrl")) {
                        ctaUrl = intent.getStringExtra("CTAButtonUrl");
                    }
                    if (pageParam != null && TextUtils.isEmpty(ctaUrl)) {
                        ctaUrl = pageParam.ctaButtonUrl;
                    }
                    // Any failure to parse or launch, such as a null url or no activity handling
                    // it, is logged and the flow still reaches the dismissal.
                    try {
                        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ctaUrl));
                        viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        g.startActivity(viewIntent);
                    } catch (Exception e) {
                        Log.e("DynamicGiftBlanketPOFragment", "openStore--->no market app found!");
                    }
                    // Nulling the field after dismissal means a later run finds no dialog and
                    // skips this step.
                    if (g.progressDialog != null && g.progressDialog.isShowing()) {
                        g.progressDialog.dismiss();
                        g.progressDialog = null;
                    }
                }
                break;
            }
        }
    }
}
