package com.zalrolix.swbusiness;

public final class BuildConfig {
}
