/*
 * Computes message digests, MD5 by default, of files, streams and strings and renders them with
 * hexDigits as two characters per byte. getFileHash opens the file and delegates to getStreamHash,
 * which reads in 4096-byte chunks. Every failure, including an unknown algorithm name, is logged
 * and yields null instead of an exception.
 */
package com.alnoro.wrenda.commonlibrary.tools;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class FBYMD5Utils {
    /**
     * Lookup table indexed by a four-bit value from 0 to 15; toHex and getStringHash pick one
     * entry per half byte.
     */
    public static final char[] hexDigits = new char[] { 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 97, 98, 99, 100, 101, 102 };

    public FBYMD5Utils() {
        super();
    }

    public static String getFileHash(String path) {
        FileInputStream stream = null;
        String hash = null;

        try {
            // A missing or unreadable path is caught below and makes the method return null.
            stream = new FileInputStream(path);
            hash = FBYMD5Utils.getStreamHash(((InputStream)stream), "MD5");
        }
        catch(Exception ex) {
            LoggerUtil.logException("exception:", ex);
        }
        finally {
            if(stream != null) {
                try {
                    stream.close();
                }
                catch(Exception ex1) {
                    LoggerUtil.logException("exception", ((Throwable)ex1));
                }
            }
        }

        return hash;
    }

    public static String getStreamHash(InputStream stream) {
        return FBYMD5Utils.getStreamHash(stream, "MD5");
    }

    public static String getStreamHash(InputStream stream, String algorithm) {
        byte[] buffer = new byte[4096];
        BufferedInputStream bufferedStream = null;
        String hash = null;
        try {
            // Closing this buffered wrapper also closes the caller's stream, so the stream cannot
            // be reused afterwards; getFileHash's own close then acts on a stream that is already
            // closed.
            bufferedStream = new BufferedInputStream(stream);
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            while(true) {
                int read = bufferedStream.read(buffer);
                // read returns -1 at end of stream, which ends the loop after the last chunk has
                // been added to the digest.
                if(read <= 0) {
                    break;
                }
                digest.update(buffer, 0, read);
            }

            hash = FBYMD5Utils.toHex(digest.digest());
        }
        catch(Exception ex) {
            LoggerUtil.logException("exception:", ex);
        }
        finally {
            if(bufferedStream != null) {
                try {
                    bufferedStream.close();
                }
                catch(Exception ex1) {
                    LoggerUtil.logException("exception", ((Throwable)ex1));
                }
            }
        }

        return hash;
    }

    public static String getStringHash(String text) {
        try {
            // getBytes uses the platform default charset, so the same text can hash differently
            // under another charset.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
            StringBuilder builder = new StringBuilder(digest.length * 2);
            int length = digest.length;
            for(int index = 0; index < length; ++index) {
                int value = digest[index];
                // The int is sign-extended from the byte, so the masks keep only eight bits. For
                // example, byte -1 becomes int -1; -1 & 240 is 240, which >>> 4 gives index 15,
                // and -1 & 15 gives 15.
                builder.append(FBYMD5Utils.hexDigits[(value & 240) >>> 4]);
                builder.append(FBYMD5Utils.hexDigits[value & 15]);
            }

            return builder.toString();
        }
        catch(Exception ex) {
            LoggerUtil.logException("exception:", ((Throwable)ex));
            return null;
        }
    }

    /**
     * Produces twice as many characters as bytes, so a 16-byte MD5 digest yields 32 characters;
     * getStringHash builds its result the same way inline.
     */
    public static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        int length = bytes.length;
        for(int index = 0; index < length; ++index) {
            int value = bytes[index];
            builder.append(FBYMD5Utils.hexDigits[(value & 240) >>> 4]);
            builder.append(FBYMD5Utils.hexDigits[value & 15]);
        }

        return builder.toString();
    }
}
