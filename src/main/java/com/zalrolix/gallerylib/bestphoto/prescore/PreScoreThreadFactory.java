/*
 * Builds threads for a pre-score worker, wrapping each task in a ThreadPriorityRunnable and naming
 * the thread from a fixed index.
 */
package com.zalrolix.gallerylib.bestphoto.prescore;

import java.util.concurrent.ThreadFactory;


/** Creates pre-score analyzer threads named after their one-based index. */
public final class PreScoreThreadFactory implements ThreadFactory {
    public final int threadIndex;

    public PreScoreThreadFactory(int threadIndex) {
        this.threadIndex = threadIndex;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        PreScoreManager.Companion companion = PreScoreManager.Companion;
        // The index is zero-based but the name is not: threadIndex 0 gives PreScoreAnalyzer-1.
        return new Thread(new androidx.camera.core.impl.utils.executor.ThreadPriorityRunnable(runnable, 1),
                "PreScoreAnalyzer-" + (this.threadIndex + 1));
    }
}
