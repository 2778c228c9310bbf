package com.zalrolix.fplib.event;

/**
 * Posted on the EventBus when the photo picker was dragged back to half screen; it carries nothing.
 */
public class SelectPhotoHalfScreenEvent {
}
