/*
 * ImageWriter release listener that hands each release callback to the given executor, wrapping
 * the listener and the writer in a task, so the wrapped listener runs there and not on the thread
 * that reports the release.
 */
package androidx.camera.core.internal.compat;

import android.media.ImageWriter;

import androidx.camera.core.impl.e;

import java.util.concurrent.Executor;

public final class a_2 implements ImageWriter.OnImageReleasedListener {

    public final Executor executor;

    public final ImageWriter.OnImageReleasedListener listener;

    public a_2(Executor executor, ImageWriter.OnImageReleasedListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onImageReleased(ImageWriter imageWriter) {
        executor.execute(new e(10, listener, imageWriter));
    }
}
