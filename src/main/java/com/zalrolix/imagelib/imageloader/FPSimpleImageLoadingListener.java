package com.zalrolix.imagelib.imageloader;

/** A listener whose callbacks do nothing; subclasses override the ones they need. */
public class FPSimpleImageLoadingListener extends SimpleFPImageLoadingListener {
}
