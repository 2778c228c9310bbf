/*
 * Downloads a template zip and unpacks it into the layout template manager and app-private
 * storage. Each JSON entry is parsed into a CALLayoutTemplate for the manager's book type, then
 * cached and written to the database. Every other entry is written as a private file under a name
 * prefixed by the manager. Once all entries have been read, the zip's file name is saved in
 * persistent data.
 */
package com.zalrolix.calendar.mode;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.calendar.tools.CALPersistData;
import com.zalrolix.calendar.utilities.networking.CALPhotoBookAPI;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class TemplateZipLoader implements Runnable {
    public final CALLayoutTemplateManager templateManager;
    public final String zipUrl;

    public TemplateZipLoader(CALLayoutTemplateManager templateManager, String zipUrl) {
        this.templateManager = templateManager;
        this.zipUrl = zipUrl;
    }

    @Override
    public final void run() {
        CALLayoutTemplateManager templateManager = this.templateManager;
        String zipUrl = this.zipUrl;
        ArrayList arrayList = CALLayoutTemplateManager.protectedTemplateIds;
        String zipFileName = null;
        try {
            // The file name is the last segment of the URL path. On a malformed URL it stays null
            // and the download is still attempted with the same string.
            zipFileName = FilenameUtils.getName(new URL(zipUrl).getPath());
            Log.d("test_template", "  zipFileName = " + zipFileName);
        } catch (MalformedURLException e) {
            LoggerUtil.logException("exception:", e);
        }
        // Try-with-resources closes the zip stream and then the response body, whether or not
        // reading succeeds.
        try (ResponseBody responseBody = CALPhotoBookAPI.getsInstance().downloadFile2(zipUrl);
             ZipInputStream zis = new ZipInputStream(responseBody.byteStream())) {
            ZipEntry entry = zis.getNextEntry();
            while (entry != null) {
                String fileName = entry.getName();
                // Entries under __MACOSX, the metadata folder that macOS archiving adds, are
                // skipped.
                if (!fileName.startsWith("__MACOSX")) {
                    // JSON entries are layout templates, every other entry is stored as an app-private file
                    if (fileName.endsWith(".json")) {
                        try {
                            // toByteArray reads only to the end of the current entry, since
                            // ZipInputStream reports end of stream at each entry boundary.
                            String jsonStr = new String(IOUtils.toByteArray(zis), Charset.defaultCharset());
                            CALLayoutTemplate template = new CALLayoutTemplate(templateManager.bookType, new JSONObject(jsonStr));
                            templateManager.cacheTemplate(template);
                            templateManager.updateTemplateInDb(template);
                        } catch (JSONException e3) {
                            LoggerUtil.logException("exception:", e3);
                        }
                    } else {
                        try {
                            fileName = templateManager.getPrefixedFileName(fileName);
                            // Any existing file of that name is deleted before the new content is
                            // written with mode 0, which is Context.MODE_PRIVATE.
                            AppInfo.getApplication().deleteFile(fileName);
                            try (BufferedSink sink = Okio.buffer(Okio.sink(AppInfo.getApplication().openFileOutput(fileName, 0)))) {
                                sink.write(IOUtils.toByteArray(zis));
                                sink.flush();
                            } catch (Exception e4) {
                                // A write failure for one file is logged, and the loop moves on to
                                // the next entry.
                                LoggerUtil.logException("exception:", e4);
                            }
                        } catch (Exception e2) {
                            LoggerUtil.logException("exception:", e2);
                        }
                    }
                }
                entry = zis.getNextEntry();
            }
            // Saved under the InstantBook book type whatever the manager's bookType is, and only
            // after the whole archive was read without an IOException.
            CALPersistData.instance(CALPhotoBook.CALBookType.InstantBook).putStringPair("key_zip_file_name", zipFileName);
        } catch (IOException e) {
            // Download and zip read errors are rethrown unchecked, so the zip name is not saved
            // and the thread running this Runnable receives the exception.
            throw new RuntimeException(e);
        }
    }
}
