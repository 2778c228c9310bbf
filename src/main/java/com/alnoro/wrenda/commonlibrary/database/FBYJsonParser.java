package com.alnoro.wrenda.commonlibrary.database;

import android.content.Context;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads and writes JSON objects as files: by path, by name in the app's files directory, and as
 * undo backups (a file in a backup directory). Reads return null when the file is missing or not
 * a JSON object; writes return whether they succeeded.
 */
public final class FBYJsonParser {
    private static final String TAG = "FBYJsonParser";

    private FBYJsonParser() {
    }

    public static JSONObject getJSONFormFile(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try {
            return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            LoggerUtil.logException(TAG, e);
            return null;
        }
    }

    public static boolean saveJSONToFile(String path, JSONObject json) {
        if (path == null || json == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(json.toString().getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            LoggerUtil.logException(TAG, e);
            return false;
        }
    }

    public static JSONObject getJSONFormInternalStorage(Context context, String fileName) {
        return getJSONFormFile(new File(context.getFilesDir(), fileName).getPath());
    }

    public static boolean saveJSONToInternalStorage(Context context, String fileName, JSONObject json) {
        return saveJSONToFile(new File(context.getFilesDir(), fileName).getPath(), json);
    }

    /** Writes a temporary file and renames it over the old one, so a failed write keeps the old file. */
    public static boolean saveJSONToInternalStorageAtomic(Context context, String fileName, JSONObject json) {
        File file = new File(context.getFilesDir(), fileName);
        File tmp = new File(file.getPath() + ".tmp");
        if (!saveJSONToFile(tmp.getPath(), json)) {
            tmp.delete();
            return false;
        }
        return tmp.renameTo(file);
    }

    public static boolean saveBackupJSONToInternalStorage(String backupDir, String fileName, JSONObject json) {
        return saveJSONToFile(new File(backupDir, fileName).getPath(), json);
    }

    public static JSONObject getBackupJSONFromInternalStorage(String path) {
        return getJSONFormFile(path);
    }

    /** Deletes the backup directory with everything in it. */
    public static void removeBackupJSONFromInternalStorage(String backupDir) {
        if (backupDir != null) {
            deleteRecursively(new File(backupDir));
        }
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
