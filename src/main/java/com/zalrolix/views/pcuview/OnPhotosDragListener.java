package com.zalrolix.views.pcuview;

/**
 * Declares no methods, so implementing it adds no callbacks.
 */
public interface OnPhotosDragListener {
}
