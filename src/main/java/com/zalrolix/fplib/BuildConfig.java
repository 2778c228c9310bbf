package com.zalrolix.fplib;

public final class BuildConfig {
}
