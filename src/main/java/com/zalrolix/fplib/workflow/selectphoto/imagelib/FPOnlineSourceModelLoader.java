/*
 * Glide String loader for image URLs on two host fragments that carry size and orientation. Each
 * request is served by a new FPOnlineSourceFetcher, and all of them share the OkHttp Call.Factory
 * given to the nested Factory.
 */
package com.zalrolix.fplib.workflow.selectphoto.imagelib;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

import okhttp3.Call;

public class FPOnlineSourceModelLoader implements ModelLoader<String, InputStream> {
    private Call.Factory client = null;
    public FPOnlineSourceModelLoader(Call.Factory client) {
        this.client = client;
    }
    @Nullable
    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull String model, int width, int height, @NonNull Options options) {
        // The source key is the full URL, so different size or orientation values are cached
        // apart.
        return new ModelLoader.LoadData(new ObjectKey(model),new FPOnlineSourceFetcher(model, client));
    }

    @Override
    public boolean handles(@NonNull String model) {
        //确保有url才进行下一步处理
        if (!TextUtils.isEmpty(model)) {
            // These are plain substring tests: "size" and "orientation" may appear anywhere in the
            // URL, not only as parameter names. A URL missing either one is left to other loaders.
            if ((model.contains(".mediahost.example") || model.contains(".imageshop.example"))
                    && model.contains("size") && model.contains("orientation")) {
                return true;
            }
        }
        return false;
    }


    /**
     * The default factory for {@link FPOnlineSourceModelLoader}.
     */
    public static class Factory implements ModelLoaderFactory<String, InputStream> {
        /**
         * Passed unchanged to every loader this factory builds.
         */
        private Call.Factory client;


        public Factory(@NonNull Call.Factory client) {
            this.client = client;
        }

        @NonNull
        @Override
        public ModelLoader<String, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new FPOnlineSourceModelLoader(client);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
