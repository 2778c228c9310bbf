/*
 * Runnable task that captures no state.
 */
package com.alnoro.jallator.workflow.pages.selectsize;

class SizesViewBarManager$1$2 implements Runnable {
    SizesViewBarManager$1$2() {
    }

    @Override
    public final void run() {
        throw null;
    }
}
