package com.zalrolix.handwriting.renderlibrary;

public final class BuildConfig {
}
