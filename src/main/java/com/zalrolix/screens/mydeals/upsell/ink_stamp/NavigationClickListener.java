/*
 * Handles the two navigation buttons of the choose-template screen: index 0 goes back through the
 * activity, and any other index moves on to personalize the selected template once every template
 * has an id.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp;

import android.view.View;

import com.zalrolix.screens.mydeals.upsell.ink_stamp.template.MDSelfInkTemplateManager;

import java.util.ArrayList;

public final class NavigationClickListener implements View.OnClickListener
{
    public final int index;
    public final MDSelfInkChooseTemplateFragment fragment;

    public NavigationClickListener(MDSelfInkChooseTemplateFragment fragment, int index)
    {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        switch (index) {
            // When the fragment is detached, getActivity returns null, the instanceof test fails
            // and the click does nothing.
            case 0:
                // Back Button
                if (fragment.getActivity() instanceof MDSelfInkStampActivity) {
                    ((MDSelfInkStampActivity) fragment.getActivity()).onBackPressedV2();
                }
                break;

            default:
                MDSelfInkChooseTemplateFragment fragment = this.fragment;

                // stay here until the templates are loaded and all of them have an id
                ArrayList<String> selected = fragment.templateIds;
                MDSelfInkTemplateManager.getInstance();
                ArrayList<?> templates = MDSelfInkTemplateManager.isReady() ? MDSelfInkTemplateManager.templates : null;
                // Fewer ids than templates also returns, e.g. 3 loaded templates with 2 ids; equal
                // or more ids pass, and selectedIndex picks the id to open.
                if (!MDSelfInkTemplateManager.isReady() || selected == null || templates == null || selected.size() < templates.size()) {
                    return;
                }

                // next to personalize page
                ((MDSelfInkStampActivity) fragment.getActivity()).openPersonalize(selected.get(fragment.selectedIndex));
                break;
        }
    }
}
