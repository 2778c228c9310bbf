/*
 * Callback pair: default-title-changed notice and title-change permission query.
 */
package com.zalrolix.calendar.workflow.pages.edit.text.callback;

public interface CALChangeDefaultTitleCallback {
    public void onDefaultTitleChanged();

    public boolean isTitleChangeAllowed();
}
