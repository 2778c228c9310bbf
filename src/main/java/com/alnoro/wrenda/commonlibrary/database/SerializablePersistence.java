/*
 * Saves one Serializable object per file with Java serialization, reads it back, and deletes such
 * files. A filename containing a separator is used as a file path. A bare name goes to the
 * application's private files directory through AppInfo's application. Failures are logged and
 * swallowed: saving and deleting give no sign of them, and reading returns null.
 */
package com.alnoro.wrenda.commonlibrary.database;

import android.content.Context;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SerializablePersistence {
    public SerializablePersistence() {
    }

    public static void saveSerializableObjectToFile(Context context, Serializable data, String filename) {
        FileOutputStream output = null;
        ObjectOutputStream out = null;

        try {
            // For example, "state.bin" goes to openFileOutput, while "/x/y/state.bin" takes this
            // branch and has its parent directories created.
            if (filename.contains(File.separator)) {
                File outputFile = new File(filename);
                if (outputFile.getParent() != null) {
                    File parentDir = new File(outputFile.getParent());
                    parentDir.mkdirs();
                }

                if (outputFile.exists()) {
                    // An existing file is removed and recreated, so the object is written into a
                    // new empty file.
                    outputFile.delete();
                }

                outputFile.createNewFile();
                output = new FileOutputStream(outputFile);
            } else {
                output = AppInfo.getApplication().openFileOutput(filename, Context.MODE_PRIVATE);
            }
            out = new ObjectOutputStream( new BufferedOutputStream( output ) );
            out.writeObject(data);
            // Flushing pushes the buffered bytes into the FileOutputStream before sync forces them
            // to the device; syncing first would leave them sitting in the buffer.
            out.flush();
            output.getFD().sync();

        } catch ( Exception e ) {
            LoggerUtil.logException("exception:", e);
        } finally {

            if ( out != null ) {
                try {
                    // Closing the object stream also closes the buffered stream and the file
                    // stream it wraps.
                    out.close();
                } catch ( IOException ioex ) {
                    // Do nothing
                }
            }
        }
    }

    /**
     * The result of the delete is not reported; a missing file and a failed delete look the same
     * to the caller.
     */
    public static void deleteFile(Context context, String filename) {
        try {
            // Context.deleteFile accepts only bare names. A path is deleted
            // directly as a File.
            if (!filename.contains(File.separator)) {
                AppInfo.getApplication().deleteFile(filename);
            } else {
                new File(filename).delete();
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }

    }

    @Deprecated
    public static Serializable readSerializableObjectFromFile(Context context, String filename) {
        FileInputStream input = null;
        ObjectInputStream in = null;
        Serializable result = null;

        try {
            if (!filename.contains(File.separator)) {
                input = AppInfo.getApplication().openFileInput(filename);
            } else {
                input = new FileInputStream(filename);
            }

            in = new ObjectInputStream( new BufferedInputStream( input ) );
            // Any read or cast failure is logged and leaves result null.
            result = (Serializable)in.readObject();

        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);

        } finally {

            // When the ObjectInputStream was built, closing it also closes input. Otherwise, for
            // example when a corrupt header made its constructor throw, input is closed on its
            // own.
            if ( in != null ) {
                try {
                    in.close();
                } catch ( IOException ioex ) {
                    // Do nothing
                }
            } else if ( input != null ) {
                try {
                    input.close();
                } catch ( IOException ioex ) {
                    // Do nothing
                }
            }
        }

        // Null when the file is missing, is unreadable, or holds an object that fails to
        // deserialize.
        return result;
    }
}
