package com.zalrolix.fplib.event;

/**
 * Posted on the EventBus when the top bar's left button was tapped; it carries nothing.
 */
public class SelectPhotoTopBarLeftButtonEvent {
}
