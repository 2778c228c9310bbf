/*
 * Inner page view for special covers. When the page's template has no photos, it overlays a
 * full-page, stretched ImageView loaded from the template's light or dark thumbnail URL; for other
 * pages it defers to CALPageViewInner. refreshPage creates, sizes and loads that view,
 * CALPageViewInnerTextOnly$1 fills it when the image arrives, and bringOverlaysToFront keeps it
 * and the bottom image view above the rest. The thumbnail view is created once and reused on later
 * refreshes.
 */
package com.zalrolix.calendar.view.pageview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalrolix.calendar.mode.CALLayoutTemplate;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.imagelib.imageloader.FPImageLoader;

import java.util.List;

public class CALPageViewInnerTextOnly extends CALPageViewInner {
    /**
     * Null until the first special-cover refresh whose template has no photos; the loading
     * listener writes the bitmap into it.
     */
    public ImageView templateThumbnail;
    public static final int DEFAULT_INDEX = 0;

    public CALPageViewInnerTextOnly(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        templateThumbnail = null;
    }

    public CALPageViewInnerTextOnly(Context context) {
        super(context);
    }

    @Override
    public final void refreshPage() {
        // A null page, or a page that isn't a special cover, gets the base refresh; a special
        // cover whose template has photos only gets internalRefresh. Inside this branch
        // getTemplate() must return non-null.
        if (page != null && page.isSpecialCover()) {
            internalRefresh();

            final CALLayoutTemplate thumb = page.getTemplate();
            if (thumb.hasNoPhotos()) {
                final List<String> zOrder = thumb.getZOrder(page.layoutMode);
                final List<CALPhotoSlot> shapes = page.getPhotoSlotList();
                if (zOrder != null && !zOrder.isEmpty() && shapes != null && !shapes.isEmpty()) {
                    for (String zOrderSlotName : zOrder) {
                        for (CALPhotoSlot photoSlot : shapes) {
                            if (photoSlot != null && photoSlot.label != null) {
                                if (photoSlot.label.equalsIgnoreCase(zOrderSlotName)) {
                                    break;
                                }
                            }
                        }
                    }
                }

                // Width and height equal the page and both margins are zero, so the FIT_XY
                // thumbnail stretches over the whole page.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getPageWidth(), getPageHeight());
                params.leftMargin = 0;
                params.topMargin = 0;

                // An existing thumbnail is resized and raised; its image is requested on every
                // refresh.
                if (templateThumbnail != null) {
                    updateViewLayout(templateThumbnail, params);
                    templateThumbnail.bringToFront();

                } else {
                    templateThumbnail = new ImageView(getContext());
                    templateThumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
                    addView(templateThumbnail, params);
                }

                final boolean light = page.isLightBackground();
                // A page that isn't light gets the dark thumbnail. The loader key is the URL
                // prefixed with "templatethumbnail:\\", and an empty URL clears the image instead
                // of loading.
                final String backgroundUrl = !light ? thumb.thumbnailDark : thumb.thumbnailLight;
                if (!TextUtils.isEmpty(backgroundUrl)) {
                    FPImageLoader.getInstance().displayImageWithListener(getDisplayOptions(), "templatethumbnail:\\" + backgroundUrl, templateThumbnail, new CALPageViewInnerTextOnly$1(this));
                } else {
                    templateThumbnail.setImageDrawable(null);
                }

                // Runs after the thumbnail is added or raised, so bottomImageView ends up above
                // it.
                bringOverlaysToFront();
            }
        } else {
            super.refreshPage();
        }

        if (page != null && page.getTemplate() != null) {
            showTemplateIdDebug(page.getTemplate());
        }
    }

    @Override
    public final void bringOverlaysToFront() {
        // bottomImageView is raised after the thumbnail so it stays on top; either view may be
        // null and is then skipped.
        if (page != null && page.isSpecialCover()) {
            if (templateThumbnail != null) {
                templateThumbnail.bringToFront();
            }
            if (bottomImageView != null) {
                bottomImageView.bringToFront();
            }
        } else {
            super.bringOverlaysToFront();
        }
    }
}
