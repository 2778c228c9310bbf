/*
 * Glide factory that gives each FPModelLoader it builds the context passed in at construction.
 */
package com.zalrolix.fplib.workflow.selectphoto.imagelib;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

public class FPModelLoaderFactory implements ModelLoaderFactory<String, InputStream> {
    private Context context = null;
    public FPModelLoaderFactory(Context con){
        this.context = con;
    }
    @NonNull
    @Override
    public ModelLoader<String, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
        // Builds a fresh loader on every call; the multi-factory is ignored, so this loader never
        // delegates to others.
        return new FPModelLoader(context);
    }

    @Override
    public void teardown() {

    }
}
