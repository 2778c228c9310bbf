/*
 * Eagerly created single shared instance returned by getInstance; it holds no state.
 */
package com.alnoro.jallator.workflow.pages.upsell.basetemplate;

public class TemplateManager {
    public static final TemplateManager instance = new TemplateManager();

    public static TemplateManager getInstance() {
        return instance;
    }
}
