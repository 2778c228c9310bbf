/*
 * Declares an FPImageDownloader implementation that adds no members of its own.
 */
package com.alnoro.jallator;

import com.zalrolix.imagelib.imageloader.FPImageDownloader;

public class PurpleRainImageDownloader implements FPImageDownloader {
}
