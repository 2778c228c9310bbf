/*
 * Handles clicks in the message customizer, with the action fixed at construction. Actions 0 to 3
 * take a CustomizerMenuView target: they clear the editor, call saveMessage(false), open the
 * pre-written tab, or move the pager to page 0. Any other action takes an EditMessageFragment and
 * opens the pre-written tab from the fragment's icon.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.util.ChatGPTConfigManager;

public final class TabClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public TabClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        Object target = this.target;
        switch (this.action) {
            case 0:
                ((CustomizerMenuView) target).fragment.editText.setText("");
                return;
            case 1:
                ((CustomizerMenuView) target).fragment.saveMessage(false);
                return;
            case 2:
                CustomizerMenuView customizerMenuView = (CustomizerMenuView) target;
                customizerMenuView.selectPreWrittenCustomTab();
                EditMessageFragment fragment = customizerMenuView.fragment;
                fragment.prewrittenIcon.setVisibility(View.GONE);
                // Both pre-written paths hide the icon and store "key_prewritten_tip_show" as true
                // in PersistData.
                PersistData.instance().putBoolean("key_prewritten_tip_show", true);
                // The AI message is opened only while ChatGPTConfigManager.configLoading is true;
                // the tab layout is hidden in either case.
                if (ChatGPTConfigManager.configLoading) {
                    EditMessageFragment.openAiMessage(fragment);
                }
                customizerMenuView.getTabLayout().setVisibility(View.GONE);
                return;
            case 3:
                ViewPager pager = ((CustomizerMenuView) target).pager;
                if (pager != null) {
                    // false switches to page 0 without a smooth scroll; with no pager, the click
                    // does nothing.
                    pager.setCurrentItem(0, false);
                    return;
                }
                return;
            default:
                EditMessageFragment editFragment = (EditMessageFragment) target;
                editFragment.prewrittenIcon.setVisibility(View.GONE);
                PersistData.instance().putBoolean("key_prewritten_tip_show", true);
                editFragment.customizerMenuView.selectPreWrittenCustomTab();
                return;
            }
    }
}
