/*
 * Calls one of two static Striped factories with the count fixed at construction, chosen by kind,
 * so each get repeats the same call with the same count.
 */
package com.google.common.util.concurrent;

import com.google.common.base.Supplier;

public final class s implements Supplier {
    public final int a;
    public final int b;

    /**
     * The arguments come as count then kind, the reverse of the order in which the fields are
     * declared.
     */
    public s(int count, int kind) {
        this.a = kind;
        this.b = count;
    }

    @Override
    public final Object get() {
        int kind = this.a;
        int count = this.b;
        switch (kind) {
            case 0:
                return Striped.b(count);
            default:
                return Striped.a(count);
        }
    }
}
