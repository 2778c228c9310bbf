package com.zalrolix.imagelib;

public final class BuildConfig {}
