/*
 * Subclasses supply a font list, and the base class sorts it by styleIndex and picks a default or
 * a named font, falling back to the first entry. The nested FontCacheManager singleton fetches
 * font files by URL and stores each under a name made from the URL's hash. startDownload records a
 * status per URL, skips URLs already present or in flight, and hands new ones to ParallelExecutor.
 * The runnable tries up to three downloads through a temp file, then posts its result through
 * postInMainQuery, where the pending list and status map are updated.
 */
package com.zalrolix.calendar.mode;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.ParallelExecutor;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.HttpHelper;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.calendar.info.CALPreference;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class CALBaseFontManager {

    public CALBaseFontManager() {
        new HashMap();
    }

    /**
     * Sorts in place, ascending by styleIndex, using subtraction in the comparator; for example
     * styleIndex 2, 0, 1 becomes 0, 1, 2. A null or empty list is left untouched.
     */
    public static void sortFonts(List<WDFont> fonts) {
        if(fonts != null && !fonts.isEmpty()) {
            Collections.sort(fonts, new Comparator<WDFont>() {
                @Override
                public int compare(WDFont f1, WDFont f2) {
                    return f1.styleIndex - f2.styleIndex;
                }
            });
        }

    }

    public abstract ArrayList getFonts();

    /**
     * Returns the first font in list order whose systemDefault is set; if none is set, it returns
     * element 0. This requires getFonts to return a non-empty list.
     */
    public final WDFont getDefaultFont() {
        ArrayList fonts = this.getFonts();
        Iterator iterator = fonts.iterator();

        WDFont font;
        do {
            if(!iterator.hasNext()) {
                return (WDFont)fonts.get(0);
            }

            font = (WDFont)iterator.next();
        } while(!font.systemDefault);

        return font;
    }

    /**
     * Matches the name case-insensitively against fontFamily, displayName and then localizedName,
     * and returns the first font that matches in list order. With no match it returns the first
     * font; with a null or empty list it returns null. All three name fields must be non-null,
     * because equalsIgnoreCase is called on them.
     */
    public final WDFont findFont(String fontName) {
        ArrayList fonts = this.getFonts();
        if(fonts != null && fonts.size() > 0) {
            Iterator iterator = fonts.iterator();

            WDFont font;
            do {
                if(!iterator.hasNext()) {
                    return (WDFont)fonts.get(0);
                }

                font = (WDFont)iterator.next();
            } while(!font.fontFamily.equalsIgnoreCase(fontName) && !font.displayName.equalsIgnoreCase(fontName) && !font.localizedName.equalsIgnoreCase(fontName));

            return font;
        } else {
            return null;
        }
    }

    public static class FontCacheManager {
        /**
         * URL to Boolean: true once the font file is known to be on disk, false while it is being
         * checked or downloaded and after a failed download. It is a plain HashMap, written both
         * in startDownload and in the posted result runnable.
         */
        public HashMap downloadStatus;
        /**
         * URLs whose download has been queued; the result runnable posted by a download attempt
         * removes the URL.
         */
        public CopyOnWriteArrayList pendingUrls;

        /**
         * The holder class creates the instance the first time getInstance touches it, and the
         * JVM's class initialization makes that creation happen once.
         */
        public static class SingletonLoader {
            public static final FontCacheManager instance = new FontCacheManager();
        }

        public FontCacheManager() {
            this.downloadStatus = new HashMap();
            this.pendingUrls = new CopyOnWriteArrayList();
        }

        public static FontCacheManager getInstance() {
            return FontCacheManager.SingletonLoader.instance;
        }

        public final void startDownload(String url) {
            if (!TextUtils.isEmpty(url)) {
                CopyOnWriteArrayList pendingUrls = this.pendingUrls;
                HashMap downloadStatus = this.downloadStatus;
                // A URL already marked true is not checked again, not even on disk.
                Boolean bStatus = (Boolean)downloadStatus.get(url);
                if (bStatus != null && bStatus) {
                    return;
                }

                // Set to false before the disk check, so a URL that gets this far is marked
                // not-ready until a file is found or a download succeeds.
                downloadStatus.put(url, false);

                // A file in either the current or the older location counts as cached, and no
                // download is started.
                File existingFile = findCachedFile(url);
                if (existingFile != null && existingFile.exists()) {
                    downloadStatus.put(url, true);
                    return;
                }

                // Stops a second queueing. For example, if startDownload runs twice for one URL
                // before its download ends, the first call adds it here and starts the runnable,
                // and the second finds it here and returns.
                if(pendingUrls.contains(url)) {
                    return;
                }

                pendingUrls.add(url);
                String key = FBYMD5Utils.getStringHash(url);
                if(url != null && url.length() > 0) {
                    if(key != null && key.length() > 0) {
                        File file = findCachedFile(url);
                        if(file != null && file.exists()) {
                            Log.d("FontCacheManager", "font file already exists path = " + file.getAbsolutePath() + " url = " + url);
                            downloadStatus.put(url, true);
                            return;
                        }

                        Log.d("FontCacheManager", "font file not found, starting download for url = " + url);
                        ParallelExecutor.execute(new DownloadImageRunnable(url));
                    } else {
                        Log.e("FontCacheManager", "doLoadImage--->key==null!");
                    }
                } else {
                    Log.e("FontCacheManager", "doLoadImage--->imageurl==null!");
                }
            }
        }

        /**
         * Looks first at the current path under the app files directory, then at the older path
         * under the cache directory. Both name the file by the URL hash plus ".ttf". It returns
         * null when neither file exists.
         */
        public static File findCachedFile(String url) {
            String hash = FBYMD5Utils.getStringHash(url);
            String newPath = getFontFilePath(url);
            File newFile = new File(newPath);
            if (newFile.exists()) {
                Log.d("FontCacheManager", "new font file found path = " + newPath + " url = " + url);
                return newFile;
            }

            String oldPath = FileUtil.getCachePath(AppInfo.getApplication()) + "/font_asset" + File.separator + hash + ".ttf";
            File oldFile = new File(oldPath);
            if (oldFile.exists()) {
                Log.d("FontCacheManager", "old font file found path = " + oldPath + " url = " + url);
                return oldFile;
            }
            return null;
        }

        /**
         * Builds the path only; the font_asset directory is created later, in
         * DownloadImageRunnable.run.
         */
        public static String getFontFilePath(String url) {
            return FileUtil.getFilesDir(AppInfo.getApplication()).getPath() + "/font_asset" + File.separator + FBYMD5Utils.getStringHash(url) + ".ttf";
        }

        /**
         * Runs on a ParallelExecutor thread, so only the file work happens here; the shared fields
         * are updated inside the posted runnable.
         */
        public class DownloadImageRunnable implements Runnable {
            public final String url;

            public DownloadImageRunnable(String url) {
                this.url = url;
            }

            @Override
            public final void run() {
                String url = this.url;
                if (url == null) {
                    return;
                }
                String cachePath = FileUtil.getFilesDir(AppInfo.getApplication()).getPath() + "/font_asset";
                String filePath = FontCacheManager.getFontFilePath(url);
                File file = new File(filePath);
                // If the target file already exists, no download is tried and no result is posted.
                if (!file.exists()) {
                    File path = new File(cachePath);
                    if (!path.exists()) {
                        path.mkdirs();
                    }

                    boolean downloadSuccess = false;
                    // Up to three attempts: a false result from HttpHelper.pull or an IOException
                    // moves on to the next try. A successful pull ends the loop, and the result of
                    // renameTo becomes the final outcome.
                    for (int retry = 0; retry < 3 && !downloadSuccess; retry++) {
                        File tmpFile = null;
                        try {
                            // The temp file is made in the target directory so that renameTo moves
                            // it within one directory rather than across file systems.
                            tmpFile = File.createTempFile("source", ".ttf", path);
                            downloadSuccess = HttpHelper.pull(url, tmpFile.getAbsolutePath());
                            if (downloadSuccess) {
                                downloadSuccess = tmpFile.renameTo(file);
                                break;
                            }
                        } catch (IOException e) {
                            LoggerUtil.logException("exception:", e);
                        } finally {
                            // Removes a partial or failed temp file; after a successful rename the
                            // temp path no longer exists, so the finished font is kept.
                            if (tmpFile != null && tmpFile.exists()) {
                                tmpFile.delete();
                            }
                        }
                    }
                    final boolean succeeded = downloadSuccess;
                    // The outcome is copied into a final local so the posted runnable can read it
                    // after the loop.
                    AppInfo.getApplication().postInMainQuery(new Runnable() {
                        @Override
                        public final void run() {
                            FontCacheManager.this.pendingUrls.remove(url);

                            if(succeeded) {
                                Log.d("FontCacheManager", "font download successful path = " + filePath + " url = " + url);
                                FontCacheManager.this.downloadStatus.put(url, true);
                            } else {
                                Log.d("FontCacheManager", "font download failed for url = " + url);
                                FontCacheManager.this.downloadStatus.put(url, false);

                                // Each failed download also sends a tracker event whose label
                                // contains the install ID and the URL, with value 1.
                                CALTrackerHelper.sendEvent(AppInfo.getApplication(), "FontManager", "loadFont", CALPreference.getInstallID() + "-" + CALPreference.getInstallID() + "-" + url, 1L);
                            }
                        }
                    });
                }
            }
        }
    }

    public interface IFontCacheListener {}
}
