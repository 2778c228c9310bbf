package com.zalrolix.calendar;

public final class BuildConfig {
}
