/*
 * Adapts an RxJava DisposableObserver into three callbacks: each emitted item goes to onSuccess,
 * an error is logged and passed to onFailure as its message, and either terminal event then ends
 * in onFinish. As a result, onFinish runs once whether the stream completes or fails.
 */
package com.alnoro.wrenda.commonlibrary.retrofit;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

import io.reactivex.rxjava3.observers.DisposableObserver;

import retrofit2.HttpException;

public abstract class ApiCallback<M> extends DisposableObserver<M> {
    public abstract void onFailure(String msg);

    public abstract void onFinish();

    public abstract void onSuccess(M model);

    public ApiCallback() {
    }

    @Override
    public void onComplete() {
        onFinish();
    }

    @Override
    public void onError(Throwable e) {
        LoggerUtil.logException("exception:", e);
        if (e instanceof HttpException) {
            onFailure(((HttpException) e).getMessage());
        } else {
            onFailure(e.getMessage());
        }
        onFinish();
    }

    @Override
    public void onNext(M m) {
        onSuccess(m);
    }

    /**
     * The isDisposed guard and the catch let release be called repeatedly, or after the stream has
     * ended, without throwing.
     */
    public void release() {
        try {
            if (!isDisposed()) {
                dispose();
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }
}
