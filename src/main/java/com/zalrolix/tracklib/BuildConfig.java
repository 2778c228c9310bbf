package com.zalrolix.tracklib;

public final class BuildConfig {
}
