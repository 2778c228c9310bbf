/*
 * Registers this library's loaders with Glide. The stock GlideUrl loader is replaced by one backed
 * by an OkHttp client with 30-second connect, read and write timeouts. FPModelLoaderFactory is
 * placed ahead of the String loaders, so the custom models are claimed first.
 */
package com.zalrolix.fplib.workflow.selectphoto.imagelib;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.LibraryGlideModule;
import com.alnoro.wrenda.commonlibrary.tools.Log;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

@GlideModule
public class FPLibraryGlideModule extends LibraryGlideModule {
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);

        OkHttpUrlLoader.Factory okHttpFactory = new OkHttpUrlLoader.Factory(builder.build());
        // replace removes the GlideUrl-to-InputStream loaders registered before it, so plain URL
        // loads go through this client.
        registry.replace(GlideUrl.class, InputStream.class, okHttpFactory);

        // prepend puts this factory before the built-in String loaders; models it does not handle
        // fall through to them.
        registry.prepend(String.class, InputStream.class, new FPModelLoaderFactory(context));
        Log.d( " image_lib ", " registerComponents FPLibraryGlideModule" );
    }
}
