package com.zalrolix.fplib.event;

/**
 * Posted on the EventBus when the photo picker was dragged to full screen; it carries nothing.
 */
public class SelectPhotoFullScreenEvent {
}
