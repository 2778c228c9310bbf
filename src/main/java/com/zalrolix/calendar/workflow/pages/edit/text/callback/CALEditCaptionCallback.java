/*
 * Caption-editing callbacks: caption updates with their validation result, clicked-text changes,
 * edit enabling, done, undo, menu requests and slot switches.
 */
package com.zalrolix.calendar.workflow.pages.edit.text.callback;

import com.zalrolix.calendar.mode.CALCaption;
import com.zalrolix.calendar.mode.CALCaptionSlot;
import com.zalrolix.calendar.workflow.pages.edit.text.CALValidText;

public interface CALEditCaptionCallback {

    public void onCaptionUpdated(CALCaption caption, CALValidText validText);

    public void onTextChanged(String clickedText);

    public void setEditingEnabled(boolean enabled);

    public void onEditDone();

    public void onCaptionUndo();

    public void onCaptionMenuRequested();

    /**
     * Receives the index of the slot now active together with the slot object left.
     */
    public void onSlotChanged(int currentSlotIndex, CALCaptionSlot prevSlot);
}
