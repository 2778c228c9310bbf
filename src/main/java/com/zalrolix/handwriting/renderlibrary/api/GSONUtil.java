/*
 * Holds a flag constant and a Gson type-adapter factory that makes reading tolerant. Each adapter
 * the factory builds wraps the adapter Gson would otherwise use for that type. It writes
 * unchanged, and if reading throws any exception, it skips the value and yields null.
 */
package com.zalrolix.handwriting.renderlibrary.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * GSONUtil
 */

public class GSONUtil {

    public static final int defaultFlag;

    static {
        defaultFlag = 0;
        new ThreadLocal<Gson>() {
            @Override
            protected Gson initialValue() {
                GsonBuilder builder = new GsonBuilder();
                builder.registerTypeAdapterFactory(new LenientTypeAdapterFactory());
                return builder.create();
            }
        };
        new ThreadLocal<GsonBuilder>() {
            @Override
            protected GsonBuilder initialValue() {
                GsonBuilder builder = new GsonBuilder();
                builder.registerTypeAdapterFactory(new LenientTypeAdapterFactory());
                return builder;
            }
        };
    }

    /**
     * The private constructor lets only code inside GSONUtil create the factory.
     */
    public static class LenientTypeAdapterFactory implements TypeAdapterFactory {

        private LenientTypeAdapterFactory() {
        }

        @Override
        public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // getDelegateAdapter skips this factory, so the wrapper delegates to the next matching
            // adapter instead of recursing into itself.
            final TypeAdapter<T> delegateAdapter = gson.getDelegateAdapter(this, type);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter jsonWriter, T data) throws IOException {
                    delegateAdapter.write(jsonWriter, data);
                }

                @Override
                public T read(JsonReader jsonReader) throws IOException {
                    try {
                        return delegateAdapter.read(jsonReader);

                    } catch (Exception e) {
                        // ignore
                        jsonReader.skipValue();
                        return null;
                    }
                }
            };
        }
    }
}
