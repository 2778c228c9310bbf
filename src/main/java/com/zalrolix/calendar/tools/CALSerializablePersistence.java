/*
 * Reads one serialized object back from an app-private file opened through the application
 * context, and deletes such files by name. Any failure while opening, reading or casting is logged
 * and yields null, so callers cannot tell a missing file from a corrupt one. The finally block
 * closes the object stream when it was created, which also closes the file beneath it; otherwise
 * it closes the file stream alone, so the file is closed exactly once either way.
 */
package com.zalrolix.calendar.tools;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class CALSerializablePersistence {
    public static Serializable readSerializableObjectFromFile(String file) {
        FileInputStream fi = null;
        ObjectInputStream oi = null;
        Serializable result = null;
        try {
            fi = AppInfo.getApplication().openFileInput(file);
            oi = new ObjectInputStream(fi);

            // A stored object that is not Serializable throws ClassCastException here, which is
            // caught by the general Exception branch and also gives null.
            result = (Serializable) oi.readObject();
        } catch (FileNotFoundException e) {
            LoggerUtil.logException("exception:", e);
        } catch (IOException e) {
            LoggerUtil.logException("exception:", e);
        } catch (ClassNotFoundException e) {
            LoggerUtil.logException("exception:", e);
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        } finally {
            // Only one of the two streams needs closing, because closing the ObjectInputStream
            // closes the FileInputStream it wraps.
            if (oi != null) {
                try {
                    oi.close();
                } catch (IOException e) {
                    // close failures are ignored
                }
            } else if (fi != null) {
                try {
                    fi.close();
                } catch (IOException e) {
                    // close failures are ignored
                }
            }
        }

        return result;
    }

    public static void deleteFile(String file) {
        try{
            // A file that does not exist is not an error here; the platform call just reports
            // false, and that result is discarded.
            AppInfo.getApplication().deleteFile(file);
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }
}
