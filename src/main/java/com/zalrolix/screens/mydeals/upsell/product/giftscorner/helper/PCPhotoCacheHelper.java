package com.zalrolix.screens.mydeals.upsell.product.giftscorner.helper;

import com.alnoro.wrenda.commonlibrary.data.BaseApplication;
import com.zalrolix.fplib.mode.WDPhoto;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds photo items keyed by string. It is created lazily through getInstance().
 */
public class PCPhotoCacheHelper {
    public static PCPhotoCacheHelper instance;

    public static PCPhotoCacheHelper getInstance()
    {
        if (instance == null)
        {
            instance = new PCPhotoCacheHelper();
        }

        return  instance;
    }

    // Returns the photo cache folder, creating it when missing
    public static String getPhotoCacheDir(BaseApplication application)
    {
        // The CartItems path is used as the base. An empty path falls back to the app cache
        // directory.
        String path = application.getFileStreamPath("CartItems").getPath();
        // The trailing slash lets callers append a file name directly.
        String dir = (path.isEmpty() ? application.getCacheDir().getPath() : path) + "/" + "fp_personalceation/";
        File file = new File(dir);
        if (!file.exists())
        {
            file.mkdirs();
        }
        return dir;
    }

    /**
     * HashMap is not thread-safe. Guard access from more than one thread with lock.
     */
    public final HashMap<String, PhotoItem> photoItemsCache;
    public final ReentrantLock lock = new ReentrantLock();
    /** Preview image addresses keyed by the personalization request's JSON text. */
    public final HashMap<String, String> previewUrlCache = new HashMap<>();


    public static class PhotoItem
    {
        public WDPhoto photo;
        public String fileName;
        public String filePath;
        /** The uploaded photo's id and address, as the cart value's JSON file keeps them. */
        public String photoId;
        public String photoUrl;
    }

    public PCPhotoCacheHelper()
    {
        photoItemsCache = new HashMap<>();
    }


}
