package com.zalrolix.shadowshield;

public final class BuildConfig {
}
