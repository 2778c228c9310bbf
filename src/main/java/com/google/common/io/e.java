/*
 * Supplies temp-file permissions from one stored object. Kind 0 treats the object as a ready
 * FileAttribute and returns it, and any other kind treats it as an earlier IOException and hands
 * it to a static helper.
 */
package com.google.common.io;

import java.io.IOException;
import java.nio.file.attribute.FileAttribute;

/** Either returns a fixed attribute or rethrows a stored exception, chosen by {@code a}. */
public final class e implements TempFileCreator.JavaNioCreator.PermissionSupplier {
    public final Object b;
    public final int a;

    public e(Object value, int kind) {
        this.a = kind;
        this.b = value;
    }

    @Override
    public final FileAttribute get() {
        int kind = this.a;
        Object value = this.b;
        switch (kind) {
            case 0:
                // The cast throws ClassCastException if kind 0 was paired with a value that is not
                // a FileAttribute.
                FileAttribute attribute = (FileAttribute) value;
                int ignored = TempFileCreator.JavaNioCreator.a;
                return attribute;
            default:
                TempFileCreator.JavaNioCreator.c((IOException) value);
                // Reached only if the helper returns; throw null then raises a
                // NullPointerException.
                throw null;
        }
    }
}
