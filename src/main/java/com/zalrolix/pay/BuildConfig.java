package com.zalrolix.pay;

public final class BuildConfig {
}
