package com.zalrolix.tutoriallib;

public final class BuildConfig {
}
