package com.zalrolix.gallerylib;

public final class BuildConfig {
}
