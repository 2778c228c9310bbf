package com.alnoro.wrenda.commonlibrary;

public final class BuildConfig {
}
