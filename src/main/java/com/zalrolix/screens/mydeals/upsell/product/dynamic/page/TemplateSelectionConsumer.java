package com.zalrolix.screens.mydeals.upsell.product.dynamic.page;

import com.alnoro.jallator.LoginAndOverlayConsumer;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate;

import java.util.Objects;
import java.util.function.Consumer;

// Consumer that retrieves the template for a template ID from DynamicPCUManager and processes its layouts
public final class TemplateSelectionConsumer implements Consumer<String> {
    public final DynamicViewPagerFragment fragment;

    public TemplateSelectionConsumer(DynamicViewPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(String templateId) {
        // Skips the id that is already current while a scroll to a template is pending or on first
        // load, before the pager has its adapter;
        // Objects.equals treats two null ids as equal.
        if (Objects.equals(fragment.getUpsellActivity().templateId, templateId) && (fragment.pendingPosition >= 0 || fragment.adapter == null)) {
            return;
        }
        // An unknown id yields null, and then no layouts are processed.
        DynamicTemplate template = DynamicPCUManager.getInstance().getTemplate(templateId);
        if (template != null) {
            template.layouts.forEach(new LoginAndOverlayConsumer(1));
        }
    }
}
