/*
 * Turns every content change notification, with or without a URI, into a message with what = 1
 * sent to the handler it was built with. The URI and the selfChange flag are dropped.
 */
package com.alnoro.jallator;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

public class LocalImageUpdateObserver extends ContentObserver {
    public final Handler handler;

    public LocalImageUpdateObserver(Handler handler) {
        super(handler);
        this.handler = handler;
    }

    @Override
    public final void onChange(boolean selfChange) {
        onChange(selfChange, null);
    }

    @Override
    public final void onChange(boolean selfChange, Uri uri) {
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessage(msg);
    }
}
