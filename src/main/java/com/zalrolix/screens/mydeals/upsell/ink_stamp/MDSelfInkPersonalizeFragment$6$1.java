/*
 * Timer task scheduled by a caption watcher; when the 800 ms delay ends, it calls the fragment's
 * refreshPreview on the Timer's own thread.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp;

import java.util.TimerTask;

class MDSelfInkPersonalizeFragment$6$1 extends TimerTask {
    public final MDSelfInkPersonalizeFragment$6 this$1;

    public MDSelfInkPersonalizeFragment$6$1(MDSelfInkPersonalizeFragment$6 this$1) {
        super();
        this.this$1 = this$1;
    }

    @Override
    public void run() {
        this.this$1.this$0.refreshPreview();
    }
}
