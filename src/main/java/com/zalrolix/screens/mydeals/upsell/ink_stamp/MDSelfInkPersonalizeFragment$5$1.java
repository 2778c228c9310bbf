/*
 * Timer task scheduled by the initials watcher; when the 800 ms delay ends, it calls the
 * fragment's refreshPreview on the Timer's own thread.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp;

import java.util.TimerTask;

class MDSelfInkPersonalizeFragment$5$1 extends TimerTask {
    public final MDSelfInkPersonalizeFragment$5 this$1;

    public MDSelfInkPersonalizeFragment$5$1(MDSelfInkPersonalizeFragment$5 this$1) {
        super();
        this.this$1 = this$1;
    }

    @Override
    public void run() {
        this.this$1.this$0.refreshPreview();
    }
}
