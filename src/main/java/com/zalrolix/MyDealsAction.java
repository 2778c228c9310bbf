package com.zalrolix;

/**
 * The payload is untyped, so readers must cast it themselves.
 */
public class MyDealsAction {
    public enum ACTION {
        onPCAShow
    }

    public Object payload;
}
