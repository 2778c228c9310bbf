package com.zalrolix.fplib.event;

/**
 * Posted on the EventBus when the top bar's right button was tapped; it carries nothing.
 */
public class SelectPhotoTopBarRightButtonEvent {
}
