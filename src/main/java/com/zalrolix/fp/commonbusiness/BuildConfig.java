package com.zalrolix.fp.commonbusiness;

public final class BuildConfig {
}
