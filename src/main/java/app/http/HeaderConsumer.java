/*
 * Packs three static helpers that each take a shared AtomicReference into one Consumer, so each
 * can be passed where a Consumer is expected. The mode fixed at construction picks the helper and
 * the type each accepted value is cast to.
 */
package app.http;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.apache.hc.core5.http.ContentType;
import org.apache.hc.core5.http.HeaderElement;
import org.apache.hc.core5.http.impl.DefaultContentLengthStrategy;
import org.apache.hc.core5.http.support.ExpectSupport;

public final class HeaderConsumer implements Consumer {

    public final int mode;

    public final AtomicReference reference;

    public HeaderConsumer(AtomicReference atomicReference, int mode) {
        this.mode = mode;
        this.reference = atomicReference;
    }

    @Override
    public final void accept(Object obj) {
        int mode = this.mode;
        AtomicReference atomicReference = this.reference;
        // Mode 1 expects a HeaderElement and every other mode a String; a value of the wrong type
        // throws ClassCastException.
        switch (mode) {
            case 0:
                ExpectSupport.a(atomicReference, (String) obj);
                return;
            case 1:
                ContentType.a(atomicReference, (HeaderElement) obj);
                return;
            default:
                DefaultContentLengthStrategy.a(atomicReference, (String) obj);
                return;
        }
    }
}
