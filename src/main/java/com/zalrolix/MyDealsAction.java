/*
 * Plain record of a list action: its kind, position, key and untyped payload.
 */
package com.zalrolix;

public class MyDealsAction {
    public enum ACTION {
        onPCAShow
    }

    public ACTION action;
    public int position;
    public String key;
    public Object payload;
}
