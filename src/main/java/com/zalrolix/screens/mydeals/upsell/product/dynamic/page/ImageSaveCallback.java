package com.zalrolix.screens.mydeals.upsell.product.dynamic.page;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;
import com.zalrolix.views.SizeAndCountPickerDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * OnImageLoadedListener + ResultListener implementation that handles two uses:
 *
 *   - OnImageLoadedListener: writes the bitmap as PNG to a file path (payload=targetFile, path=absolutePath)
 *   - ResultListener: updates the quantity of a DynamicItem (payload=item, path=key of the quantity map)
 */
public final class ImageSaveCallback implements MDResourceHelper.OnImageLoadedListener, SizeAndCountPickerDialog.ResultListener {
    public final DynamicFragment fragment;
    /**
     * Its type depends on the constructor: a File for image saving, a DynamicItem for the quantity
     * picker; calling the other interface's method fails the cast.
     */
    public final Object payload;
    public final String path;

    // Constructor for the OnImageLoadedListener usage: payload = targetFile, path = absolutePath
    public ImageSaveCallback(DynamicFragment fragment, String path, File targetFile) {
        this.fragment = fragment;
        this.path = path;
        this.payload = targetFile;
    }

    // Constructor for the ResultListener usage: payload = item, path = key of the quantity map
    public ImageSaveCallback(DynamicFragment fragment, DynamicItem item, String targetPath) {
        this.fragment = fragment;
        this.payload = item;
        this.path = targetPath;
    }

    // OnImageLoadedListener — write bitmap to file as PNG
    @Override
    public void onImageLoaded(String s, View view, Bitmap bitmap) {
        FileOutputStream out = null;
        try {
            // path is the file written; payload is the File passed to addPhotoFromFile.
            out = new FileOutputStream(path);
            // PNG is lossless, so 100 has no effect; the photo is added only when compress reports
            // success.
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                fragment.addPhotoFromFile((File) payload);
            }
            out.close();
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        } finally {
            // Closes the stream also when writing failed part way.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LoggerUtil.logException("exception:", e);
                }
            }
        }
    }

    // ResultListener — update item quantity and refresh UI
    @Override
    public void onResultSelected(int count, String key) {
        DynamicItem item = (DynamicItem) payload;
        // An item with a skuKey takes the plain count; otherwise the count is stored against the
        // fragment's current sku.
        if (!TextUtils.isEmpty(item.skuKey)) {
            item.setQuantity(count);
        } else {
            item.setQuantityFor(count, fragment.skuInfo.getSku());
        }
        // Map and live data get the new count before the purchase state is refreshed.
        fragment.viewModel.getCache().put(path, count);
        fragment.viewModel.getQuantity().setValue(count);
        fragment.refreshPurchaseState(fragment.pcuView);
    }
}
