/*
 * Supplies images for Html.fromHtml: each image source gets a placeholder drawable at once, while
 * an AsyncTask downloads the URL and swaps the real bitmap into the same drawable. The drawable is
 * a LevelListDrawable whose level 0 is the placeholder and level 1 the loaded image, so the text
 * holding it only needs redrawing. The target view is held weakly, and a view that is gone when
 * the download ends is not updated.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.fpie.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;

public class UrlImageGetter implements Html.ImageGetter {
    /**
     * Static; only used by a LoadImage that was not given a view of its own.
     */
    public static View imageView;

    /**
     * Weak so that a pending download does not keep the view alive.
     */
    private final WeakReference<View> viewRef;

    public UrlImageGetter(View view) {
        this.viewRef = new WeakReference<>(view);
    }

    @Override
    public final Drawable getDrawable(String source) {
        LevelListDrawable levelDrawable = new LevelListDrawable();
        Drawable placeholder = ResourcesCompat.getDrawable(AppInfo.getResource(), R.drawable.ic_outline_image_not_supported_24, null);
        levelDrawable.addLevel(0, 0, placeholder);
        // The placeholder needs bounds so that the drawable takes up space in the text before the
        // image arrives.
        levelDrawable.setBounds(0, 0, placeholder.getIntrinsicWidth(), placeholder.getIntrinsicHeight());
        UrlImageGetter.LoadImage task = new UrlImageGetter.LoadImage();
        task.viewRef = this.viewRef;
        task.execute(new Object[]{source, levelDrawable});
        return levelDrawable;
    }

    public static class LoadImage extends AsyncTask {
        public LevelListDrawable levelDrawable;
        WeakReference<View> viewRef;

        @Override
        public final Object doInBackground(Object[] params) {
            // params carry the source URL and then the drawable to update, in the order
            // getDrawable passes them.
            String source = (String)params[0];
            this.levelDrawable = (LevelListDrawable)params[1];

            try (InputStream stream = FirebasePerfUrlConnection.openStream(new URL(source))) {
                // decodeStream yields null for data it cannot decode, and a null result leaves the
                // placeholder showing.
                Bitmap bitmap = BitmapFactory.decodeStream(stream);
                return bitmap;
            } catch (FileNotFoundException e) {
                LoggerUtil.logException("exception:", e);
            } catch (MalformedURLException e) {
                LoggerUtil.logException("exception:", e);
            } catch (IOException e) {
                LoggerUtil.logException("exception:", e);
            }

            return null;
        }

        @Override
        public final void onPostExecute(Object result) {
            Bitmap bitmap = (Bitmap)result;
            // Only a task with no view reference of its own falls back to the static view; a
            // cleared weak reference gives null and skips the update.
            View view = this.viewRef != null ? this.viewRef.get() : imageView;
            if (bitmap != null && view != null) {
                BitmapDrawable drawable = new BitmapDrawable(AppInfo.getResource(), bitmap);
                // Integer division: a 1080-pixel view and a 500-pixel bitmap give 2, so the image
                // is drawn 1000 wide. A bitmap wider than the view gives 0, which is raised to 1,
                // so the image is never shrunk.
                int ratio = view.getWidth() / bitmap.getWidth();
                int scale = ratio;
                if (ratio < 1) {
                    scale = 1;
                }

                this.levelDrawable.addLevel(1, 1, drawable);
                this.levelDrawable.setBounds(0, 0, bitmap.getWidth() * scale, bitmap.getHeight() * scale);
                this.levelDrawable.setLevel(1);
                view.invalidate();
                // Re-set the text so the TextView picks up the new drawable bounds
                if (view instanceof TextView) {
                    ((TextView)view).setText(((TextView)view).getText());
                }
            }

        }
    }
}
