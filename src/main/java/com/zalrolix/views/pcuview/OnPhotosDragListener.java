package com.zalrolix.views.pcuview;

import java.util.List;

/**
 * Told by PhotoDragger once every dragged slot has been aligned; a listener that needs nothing
 * of it keeps the default.
 */
public interface OnPhotosDragListener {
    default void onPhotosDragged(List<?> slots) {
    }
}
