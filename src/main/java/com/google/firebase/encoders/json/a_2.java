/*
 * Object encoder that hands the value and its context, cast to ObjectEncoderContext, to
 * JsonDataEncoderBuilder.b.
 */
package com.google.firebase.encoders.json;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class a_2 implements ObjectEncoder {
    @Override
    public final void encode(Object obj, Object obj2) {
        JsonDataEncoderBuilder.b(obj, (ObjectEncoderContext) obj2);
        throw null;
    }
}
