/*
 * Wraps a Glide RequestBuilder in a cloneable holder; clone copies the holder and gives the copy
 * its own clone of the wrapped request.
 */
package com.zalrolix.imagelib.glide;

import com.bumptech.glide.RequestBuilder;

public class FPRequestBuilder<T> implements Cloneable {
    public RequestBuilder request;

    @SuppressWarnings("unchecked")
    @Override
    public final Object clone() throws CloneNotSupportedException {
        FPRequestBuilder fpRequestBuilder = (FPRequestBuilder) super.clone();
        fpRequestBuilder.request = this.request.clone();
        return fpRequestBuilder;
    }
}
