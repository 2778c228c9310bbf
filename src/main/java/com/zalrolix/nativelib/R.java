package com.zalrolix.nativelib;

public final class R {
}
