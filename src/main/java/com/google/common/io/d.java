/*
 * Supplies a temp-file permission attribute by delegating to one of the creator's static methods,
 * picked by the kind given at construction.
 */
package com.google.common.io;

import java.nio.file.attribute.FileAttribute;

public final class d implements TempFileCreator.JavaNioCreator.PermissionSupplier {
    public final int a;

    public d(int kind) {
        this.a = kind;
    }

    @Override
    public final FileAttribute get() {
        switch (this.a) {
            case 0:
                return TempFileCreator.JavaNioCreator.b();
            case 1:
                return TempFileCreator.JavaNioCreator.a();
            default:
                TempFileCreator.JavaNioCreator.d();
                // If that call returns, throw null raises a NullPointerException, so this path
                // never yields an attribute.
                throw null;
        }
    }
}
