package com.zalrolix.imagelib;

public final class R {
    public static final class color {}
}
