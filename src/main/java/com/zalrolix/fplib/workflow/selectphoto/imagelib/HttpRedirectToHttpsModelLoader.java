/*
 * Rewrites http GlideUrls to https and passes them to the wrapped GlideUrl loader; handles and
 * getUrl apply the same case-sensitive "http:" prefix test.
 */
package com.zalrolix.fplib.workflow.selectphoto.imagelib;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader;

import java.io.InputStream;

public class HttpRedirectToHttpsModelLoader extends BaseGlideUrlLoader<GlideUrl> {
    /**
     * Constructor.
     *
     * @param urlLoader Used to load the rewritten {@link GlideUrl}s.
     */
    public HttpRedirectToHttpsModelLoader(ModelLoader<GlideUrl, InputStream> urlLoader) {
        // With a null model cache, getUrl runs for every request.
        super(urlLoader, null);
    }

    @Override
    public String getUrl(GlideUrl model, int width, int height, Options options) {
        String url = model.toStringUrl();
        if (url.startsWith("http:")) {
            url = "https:" + url.substring("http:".length());
        }
        return url;
    }

    @Override
    public boolean handles( @NonNull GlideUrl model) {
        String url = model.toStringUrl();
        //确保有url才进行下一步处理
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http:")) {
                return true;
            }
        }
        return false;
    }
}
