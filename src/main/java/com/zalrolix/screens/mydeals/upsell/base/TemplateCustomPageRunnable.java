/*
 * Runnable that shows a template on a template custom page through the fragment's displayTemplate
 * when it runs.
 */
package com.zalrolix.screens.mydeals.upsell.base;

import android.view.ViewGroup;

import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;

class TemplateCustomPageRunnable implements Runnable {
    public final int pageIndex;
    public final PhotoFrameTemplate template;
    public final MDBaseUpsellFragment fragment;
    public final MDBaseUpsellFragment.TemplateCustomPage templateCustomPage;

    public TemplateCustomPageRunnable(MDBaseUpsellFragment.TemplateCustomPage templateCustomPage, MDBaseUpsellFragment fragment, PhotoFrameTemplate template, int pageIndex) {
        this.templateCustomPage = templateCustomPage;
        this.fragment = fragment;
        this.template = template;
        this.pageIndex = pageIndex;
    }

    @Override
    public void run() {
        // Margin and border width are read from the fragment at run time, not when the runnable is
        // built; the page view must be a ViewGroup.
        this.fragment.displayTemplate((ViewGroup) templateCustomPage.view, template, this.fragment.margin, this.fragment.borderWidth,this.pageIndex, null);
    }
}
