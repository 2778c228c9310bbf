package com.zalrolix.mydeaslib;

public final class BuildConfig {
}
