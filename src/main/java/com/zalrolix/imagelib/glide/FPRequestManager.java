package com.zalrolix.imagelib.glide;

import com.bumptech.glide.RequestManager;

/**
 * Holds the Glide request manager.
 */
public class FPRequestManager {
    /**
     * Set by FPGlide.with, and null on a manager created directly.
     */
    public RequestManager glideManager;
}
