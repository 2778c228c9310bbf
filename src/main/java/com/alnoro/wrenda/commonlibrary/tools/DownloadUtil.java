package com.alnoro.wrenda.commonlibrary.tools;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public class DownloadUtil {

    /**
     * Creates the jallaTor folder under the app cache dir on first use; the mkdirs result is not
     * checked.
     */
    public static String getExternalAppCachePath(){
        File dir = FileUtil.getCacheDir(AppInfo.getApplication());
        File dictFile = new File(dir.getAbsolutePath() + File.separator + "jallaTor");
        if (!dictFile.exists()) {
            dictFile.mkdirs();
        }

        return dictFile.getAbsolutePath();
    }

    /**
     * Returns null when the cache folder has no file with that name.
     */
    public static File getFileByName(String name) {
        File file = new File(getExternalAppCachePath(), name);


        if (file.exists()) {
            return file;
        }

        return null;
    }

    /**
     * write remote file to the disk
     * @param body, the content of the remote file.
     * @param fileName, the name of the file in the app cache directory.
     * @return true if the file was written completely
     */
    public static boolean writeResponseBodyToDisk(String filePath, ResponseBody body, String fileName) {
        try {
            // An existing file of the same name is overwritten. After a read or write failure a
            // partial file can remain.
            File dictFile = new File(getExternalAppCachePath() + File.separator + fileName);

            InputStream is = null;
            OutputStream os = null;
            try {
                byte[] fileReader = new byte[4096];

                body.contentLength();

                is = body.byteStream();
                os = new FileOutputStream(dictFile);

                while (true) {
                    int read = is.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    os.write(fileReader, 0, read);

                }

                os.flush();

                return true;
            } catch (IOException e) {
                return false;
            } finally {
                // An exception from close() here replaces the earlier return true, and the outer
                // catch turns it into false.
                if (is != null) {
                    is.close();
                }

                if (os != null) {
                    os.close();
                }
            }
        } catch (Exception e) {
            return false;
        }
    }
}
