/*
 * Adapts an RxJava DisposableObserver to three callbacks, onData, onCompleted and onFailure, and
 * the final overrides keep subclasses from bypassing them.
 */
package com.zalrolix.handwriting.renderlibrary.network;

import io.reactivex.observers.DisposableObserver;

import java.io.IOException;

import retrofit2.HttpException;

public abstract class RSAPICallback<M> extends DisposableObserver<M> {

    @Override
    public final void onNext(M value) {
        onData(value);
    }

    @Override
    public final void onComplete() {
        onCompleted();
    }

    @Override
    public final void onError(Throwable e) {
        // For an HTTP error the server's error body text becomes the failure message; if reading
        // it throws, the throwable's message is used instead, which may be null.
        if (e instanceof HttpException) {
            try {
                onFailure(((HttpException) e)
                        .response().errorBody()
                        .string());
            } catch (IOException ex) {
                ex.printStackTrace();
                onFailure(e.getMessage());
            }
        } else {
            onFailure(e.getMessage());

        }
    }

    public abstract void onCompleted();

    public abstract void onData(M data);

    public abstract void onFailure(String e);

}
