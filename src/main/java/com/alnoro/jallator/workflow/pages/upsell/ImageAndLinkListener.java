/*
 * Serves two callbacks for one activity. Clicked links in LiveText get the client ID and locale
 * appended as query parameters and are routed by link type, while loaded images are fitted into
 * their view. The activity field is cast to a different class in each callback. An instance built
 * for links must therefore hold an UpsellShoppingCartActivity, and one built for images must hold
 * an FPFullScreenImageActivity.
 */
package com.alnoro.jallator.workflow.pages.upsell;

import android.graphics.Bitmap;
import android.view.View;

import com.alnoro.jallator.FBYActivity;
import com.alnoro.jallator.info.Preference;
import com.alnoro.jallator.tools.IntentUtils;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.view.LiveText;
import com.zalrolix.common.MDResourceHelper;

public final class ImageAndLinkListener implements MDResourceHelper.OnImageLoadedListener, LiveText.LinkClickListener {
    public final int caseIndex;
    public final FBYActivity activity;

    public ImageAndLinkListener (FBYActivity activity, int caseIndex) {
        this.caseIndex = caseIndex;
        this.activity = activity;
    }

    @Override
    public void onLinkClick(String link, LiveText.LinkType linkType)
    {
        UpsellShoppingCartActivity cartActivity = (UpsellShoppingCartActivity) this.activity;
        UpsellShoppingCartActivity theCartInstance = UpsellShoppingCartActivity.instance;
        // A link that already has a query string gets the parameters joined with '&'; otherwise a
        // new query starts with '?'. For example, "a/b?x=1" becomes "a/b?x=1&_app=…&_language=…",
        // while "a/b" becomes "a/b?_app=…&_language=…".
        if(link.contains("?"))
        {
            link = link + "&_app=" + Preference.getClientID() + "&_language=" + Localize.getLocaleString();
        }
        else
        {
            link = link + "?_app=" + Preference.getClientID() + "&_language=" + Localize.getLocaleString();
        }

        // PO links open the claim dialog on the cart screen with the decorated link, and web links
        // open in an external browser. Any other link type is dropped after decoration.
        if(linkType == LiveText.LinkType.TYPE_PO)
        {
            cartActivity.showHcGcClaimDialog(link, true);
            return;
        }
        if (linkType == LiveText.LinkType.TYPE_WEB)
        {
            IntentUtils.openOutBrowser(cartActivity, link);
        }
    }

    @Override
    public void onImageLoaded(String imageUrl, View view, Bitmap loadedImage)
    {
        FPFullScreenImageActivity theActivity = (FPFullScreenImageActivity) activity;
        // Every case index, the default included, calls fitImageView with the same arguments, so
        // caseIndex does not change what happens here.
        switch(caseIndex) {
            case 5:
                theActivity = (FPFullScreenImageActivity) activity;
                theActivity.fitImageView(loadedImage, view);
                return;

            case 4:
                theActivity = (FPFullScreenImageActivity) activity;
                theActivity.fitImageView(loadedImage, view);
                return;

            case 3:
                theActivity = (FPFullScreenImageActivity) activity;
                theActivity.fitImageView(loadedImage, view);
                return;

            case 2:
                theActivity = (FPFullScreenImageActivity) activity;
                theActivity.fitImageView(loadedImage, view);
                return;

            case 1:
                theActivity = (FPFullScreenImageActivity) activity;
                theActivity.fitImageView(loadedImage, view);
                return;

            case 0:
                theActivity = (FPFullScreenImageActivity) activity;
                theActivity.fitImageView(loadedImage, view);
                return;

            default:
                theActivity = (FPFullScreenImageActivity) activity;
                theActivity.fitImageView(loadedImage, view);
        }
    }
}
