/*
 * Builds Gson set up to read JSON leniently: a value that fails to convert becomes null instead of
 * aborting the parse, booleans also accept strings and numbers, and NaN and Infinity may be
 * written. createGsonBuilder holds that setup, and each thread lazily gets its own Gson from it
 * through the ThreadLocal. registerBoolean applies the same setup to a builder the caller
 * supplies.
 */
package com.alnoro.wrenda.commonlibrary.tools.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.bind.JsonTreeReader;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

public class GSONUtil {
    /**
     * A thread's first get builds a separate Gson, so getGsonInstance never hands one instance to
     * two threads.
     */
    public static final ThreadLocal threadLocalGson = new ThreadLocal() {
        @Override
        public final Object initialValue() {
            return createGsonBuilder().create();
        }
    };
    /**
     * One builder shared by every caller of getGsonBuilder, so changes made to it are seen by all
     * its later users. threadLocalGson is not affected because it builds each Gson from a fresh
     * builder.
     */
    public static final GsonBuilder defaultGsonBuilder = createGsonBuilder();

    public static GsonBuilder createGsonBuilder() {
        GsonBuilder gson = new GsonBuilder();
        gson.serializeSpecialFloatingPointValues();
        gson.registerTypeAdapterFactory(new LenientTypeAdapterFactory());
        gson.registerTypeAdapter(Boolean.class, new BooleanTypeAdapter());
        gson.registerTypeAdapter(Boolean.TYPE, new BooleanTypeAdapter());
        return gson;
    }

    public static GsonBuilder getGsonBuilder() {
        return defaultGsonBuilder;
    }

    public static Gson getGsonInstance() {
        return (Gson) threadLocalGson.get();
    }

    public static class LenientTypeAdapterFactory implements TypeAdapterFactory {

        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            // getDelegateAdapter skips this factory, so the wrapper calls the adapter Gson would
            // otherwise use without recursing into itself. The factory answers for every type.
            final TypeAdapter<T> delegateAdapter = gson.getDelegateAdapter(this, typeToken);
            final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);
            return new TypeAdapter<T>() {

                private final TypeAdapter<T> delegate = delegateAdapter;

                @Override
                public T read(JsonReader in) throws IOException {
                    // The current value is read whole first; any failure converting it yields null,
                    // so one malformed field becomes null instead of failing the whole parse. The
                    // tree is read as strictly as in, so NaN and Infinity still read where in allows them.
                    final JsonReader treeReader = new JsonTreeReader(elementAdapter.read(in));
                    treeReader.setStrictness(in.getStrictness());
                    try {
                        return delegate.read(treeReader);
                    } catch (Exception e) {
                        return null;
                    }
                }

                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    // Writing passes through unchanged; only reading is lenient.
                    delegate.write(out, value);
                }
            };
        }
    }

    /**
     * Maps a JSON boolean as is. The strings "true" (any case) and "1" give true and every other
     * string gives false. A number is true when its int value exceeds zero, so 2.7 is true and 0.5
     * is false. Objects and arrays give null.
     */
    public static class BooleanTypeAdapter implements JsonDeserializer<Boolean> {
        @Override
        public Boolean deserialize(final JsonElement element, final Type typeOfT,
                                   final JsonDeserializationContext context) {
            if (element instanceof JsonPrimitive) {
                final JsonPrimitive primitive = (JsonPrimitive) element;
                if (primitive.isBoolean()) {
                    return element.getAsBoolean();
                }
                if (primitive.isString()) {
                    final String value = element.getAsString();
                    return "true".equalsIgnoreCase(value) || "1".equalsIgnoreCase(value);
                }
                if (primitive.isNumber()) {
                    return element.getAsInt() > 0;
                }
            }
            return null;
        }
    }

    /**
     * Applies the same settings as createGsonBuilder to a builder the caller already has.
     */
    public static void registerBoolean(final GsonBuilder gsonBuilder) {
        gsonBuilder.serializeSpecialFloatingPointValues();
        gsonBuilder.registerTypeAdapterFactory(new LenientTypeAdapterFactory());
        gsonBuilder.registerTypeAdapter(Boolean.class, new BooleanTypeAdapter());
        gsonBuilder.registerTypeAdapter(Boolean.TYPE, new BooleanTypeAdapter());
    }
}
