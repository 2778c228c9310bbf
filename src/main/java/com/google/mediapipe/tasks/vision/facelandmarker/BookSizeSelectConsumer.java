package com.google.mediapipe.tasks.vision.facelandmarker;

import com.zalrolix.calendar.workflow.pages.selectsize.CALSelectSizeActivity;
import com.zalrolix.calendar.workflow.pages.selectsize.model.CALBookSizeInfo;

import java.util.function.Consumer;

/**
 * Shared body of several one-argument consumers: kind selects the body, owner holds what it
 * captured.
 */
public final class BookSizeSelectConsumer implements Consumer {
    public final Object owner;
    public final int kind;

    public BookSizeSelectConsumer(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void accept(Object value) {
        switch (this.kind) {
            case 7:
                // The size upsell's "Upgrade Now": the size the upsell names becomes the selected one.
                ((CALSelectSizeActivity) this.owner).onBookSizeSelected((CALBookSizeInfo) value);
                return;
            default:
                // Kinds that no caller builds are left out.
                return;
        }
    }
}
