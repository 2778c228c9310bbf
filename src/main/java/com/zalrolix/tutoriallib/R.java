package com.zalrolix.tutoriallib;

public final class R {
    public static final class id {
    }
}
