/*
 * Builds HttpRedirectToHttpsModelLoader on top of the GlideUrl-to-InputStream loader the registry
 * returns, and that loader does the actual fetch.
 */
package com.zalrolix.fplib.workflow.selectphoto.imagelib;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

public class HttpRedirectToHttpsLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {

    @NonNull
    @Override
    public ModelLoader<GlideUrl, InputStream> build( @NonNull MultiModelLoaderFactory multiFactory) {
        // multiFactory.build asks Glide for the registered GlideUrl loaders that the rewritten URL
        // is handed to.
        return new HttpRedirectToHttpsModelLoader(multiFactory.build(GlideUrl.class, InputStream.class));
    }

    @Override
    public void teardown() {

    }
}
