/*
 * Wraps a static call on the unsafe byte-array class as a privileged action.
 */
package com.google.common.hash;

import java.security.PrivilegedExceptionAction;

public final class d implements PrivilegedExceptionAction {
    @Override
    public final Object run() {
        return LittleEndianByteArray.UnsafeByteArray.a();
    }
}
