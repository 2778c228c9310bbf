package com.alnoro.jallator.main;

public final class BuildConfig {
}
