/*
 * Switches between exactly two template tabs. It sets the selected flag on the matching tab item,
 * mirrors it on the two tab views, shows that tab's form and hides the other. It then tells the
 * tab view's listener which template ID and form were chosen.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view;

import android.view.View;

import java.util.ArrayList;

public final class TemplateTabClickListener implements View.OnClickListener {
    public final int index;
    public final ArrayList tabItems;
    public final TemplateTabView tabView;
    public TemplateTabClickListener(ArrayList tabItems, TemplateTabView tabView, int index) {
        this.index = index;
        this.tabItems = tabItems;
        this.tabView = tabView;
    }

    @Override
    public final void onClick(View view) {
        // Index 0 selects the first tab and any other index selects the second. tabItems must hold
        // at least two TemplateTabItem elements, or get throws IndexOutOfBoundsException; other
        // element types fail the cast.
        switch(this.index) {
            case 0: {
                ((TemplateTabItem) this.tabItems.get(0)).selected = true;
                ((TemplateTabItem) this.tabItems.get(1)).selected = false;
                this.tabView.binding.firstTab.setSelected(true);
                this.tabView.binding.secondTab.setSelected(false);

                // Either form may be absent; its visibility step is then skipped, and the listener
                // may receive a null form.
                if (this.tabView.firstTabForm != null) {
                    this.tabView.firstTabForm.setVisibility(View.VISIBLE);
                }

                if (this.tabView.secondTabForm != null) {
                    this.tabView.secondTabForm.setVisibility(View.GONE);
                }

                if (this.tabView.onTabSelectedListener != null) {
                    this.tabView.onTabSelectedListener.onTabSelected(((TemplateTabItem) this.tabItems.get(0)).getTemplateId(), this.tabView.firstTabForm);
                }
                break;
            }
            default: {
                ((TemplateTabItem) this.tabItems.get(0)).selected = false;
                ((TemplateTabItem) this.tabItems.get(1)).selected = true;
                this.tabView.binding.firstTab.setSelected(false);
                this.tabView.binding.secondTab.setSelected(true);

                if (this.tabView.firstTabForm != null) {
                    this.tabView.firstTabForm.setVisibility(View.GONE);
                }

                if (this.tabView.secondTabForm != null) {
                    this.tabView.secondTabForm.setVisibility(View.VISIBLE);
                }

                if (this.tabView.onTabSelectedListener != null) {
                    this.tabView.onTabSelectedListener.onTabSelected(((TemplateTabItem) this.tabItems.get(1)).getTemplateId(), this.tabView.secondTabForm);
                }
                break;
            }
        }
    }
}
