/*
 * Glide String loader that accepts the prefixed and path-like models FPDataFetcher understands and
 * creates one such fetcher per request.
 */
package com.zalrolix.fplib.workflow.selectphoto.imagelib;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;

import java.io.InputStream;

public class FPModelLoader implements ModelLoader<String, InputStream> {
    private Context context = null;
    public FPModelLoader(Context context){
        this.context = context;
    }
    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull String model, int width, int height, @NonNull Options options) {
        // The source key is the model string alone; width, height and options are not used.
        return new LoadData(new ObjectKey(model),new FPDataFetcher(model, this.context));
    }

    @Override
    public boolean handles(@NonNull String model) {
        //确保有url才进行下一步处理
        if (!TextUtils.isEmpty(model)) {
            // This list has to stay in step with the branches of FPDataFetcher.loadData. A model
            // accepted here but matched by no branch fails with "input stream is empty", and a
            // model left out here is never offered to that fetcher.
            if ( model.startsWith( "dropboxthumbnail:\\" ) ||
                    model.startsWith( "https://db.tt" ) ||
                    model.startsWith( "clouddrivethumbnail:\\" ) ||
                    model.startsWith( "templatethumbnail:\\" ) ||
                    model.startsWith( "drawable://" ) ||
                    model.startsWith( "base64://" ) ||
                    model.startsWith( "safe_base64://" ) ||
                    FileUtil.isFilePath(model) ||
                    FileUtil.isContentPath(model) ) {
                return true;
            }
        }
        return false;
    }
}
