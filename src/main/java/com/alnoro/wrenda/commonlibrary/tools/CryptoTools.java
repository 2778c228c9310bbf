/*
 * Decrypts and encrypts text, files and bundled assets with AES, and produces SHA-256, HMAC-SHA256
 * and hex digests. Most of the helpers split one password string into AES key and IV: the first 32
 * characters become the key bytes and the rest become the IV bytes for AES/CFB without padding, so
 * output length always equals input length. The memory loaders are chosen by decryptAssetToMemory
 * through a shared static flag, and both read a file with an 8-byte header and a 16-byte IV ahead
 * of the ciphertext. Other loaders stream the decrypted bytes into an Android SharedMemory region,
 * make it read-only and return the mapped buffer.
 */
package com.alnoro.wrenda.commonlibrary.tools;

import android.content.Context;
import android.os.SharedMemory;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static-only helper; its one piece of shared state is the public strategy flag, read on every
 * decryptAssetToMemory call.
 */
public class CryptoTools {
    /**
     * When true, decryptAssetToMemory decrypts into a temporary file and memory-maps it; when
     * false, it decrypts into a direct buffer sized from the file header.
     */
    public static boolean USE_MAPPED_BUFFER_STRATEGY = true;
    /**
     * Expects Base64 of a 2-byte prefix, a 16-byte IV, a 32-byte HMAC-SHA256 tag and then the
     * ciphertext. The text is decrypted first and returned only if the tag matches an HMAC of the
     * ciphertext keyed with the password bytes; a mismatch gives null.
     */
    public static String AESDecrypt(String str, String password) throws IndexOutOfBoundsException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException, NoSuchPaddingException, NoSuchAlgorithmException {
        byte[] decoded = Base64.decode(str, Base64.NO_PADDING);

        byte[] version = new byte[2];
        byte[] iv = new byte[16];
        byte[] hash = new byte[32];
        // The ciphertext is whatever follows the 50 fixed header bytes; fewer than 50 decoded
        // bytes makes this length negative and the allocation throws.
        byte[] encryptedText = new byte[decoded.length - 2 - 16 - 32];
        System.arraycopy(decoded, 0, version, 0, 2);
        System.arraycopy(decoded, 2, iv, 0, 16);
        System.arraycopy(decoded, 18, hash, 0, 32);
        System.arraycopy(decoded, 2 + 16 + 32, encryptedText, 0, encryptedText.length);

        String decryptedString = decrypt(encryptedText, password, iv);

        try {
            byte[] keyBytes = password.getBytes();
            Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
            SecretKeySpec secret_key = new SecretKeySpec(keyBytes, "HmacSHA256");
            sha256_HMAC.init(secret_key);
            byte[] compareHash = sha256_HMAC.doFinal(encryptedText);
            // The tag covers only the ciphertext, not the prefix or the IV.
            if (!MessageDigest.isEqual(compareHash, hash)) {
                return null;
            }
        } catch (NoSuchAlgorithmException e) {
            LoggerUtil.logException("exception:", e);
        }

        return decryptedString;

    }

    /**
     * Lowercase hex of each byte, two characters per byte; any exception is logged and yields an
     * empty string.
     */
    private static String byte2Hex(byte[] bytes) {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            for (byte aByte : bytes) {
                // Masking with 0xFF turns a negative byte into 0..255, so -1 gives "ff"; a value
                // below 16, such as 5, gives the single digit "5", which the padding below turns
                // into "05".
                String tmp = Integer.toHexString(aByte & 0XFF);
                if (tmp.length() == 1) {
                    stringBuilder.append("0");
                }
                stringBuilder.append(tmp);
            }
            return stringBuilder.toString();
        } catch(Exception e) {
            LoggerUtil.logException("exception:", e);
        }
        return "";
    }

    /**
     * Uppercase hex without a try block: the byte 0xB7 is 183 unsigned, 183 >>> 4 is 11 for 'B'
     * and 183 & 0x0F is 7, giving "B7".
     */
    private static String bytesToHex(byte[] data) {
        final String HEXES = "0123456789ABCDEF";
        final char[] result = new char[data.length * 2];

        for (int i = 0; i < data.length; i++) {
            int unsignedByte = data[i] & 0xFF;  // Convert to unsigned byte value (0-255)

            result[i * 2] = HEXES.charAt(unsignedByte >>> 4);
            result[i * 2 + 1] = HEXES.charAt(unsignedByte & 0x0F);
        }

        return new String(result);
    }

    /**
     * Copies an asset byte for byte in 32 KB chunks; open, read and write errors propagate to the
     * caller, while close errors are swallowed so they cannot hide the first failure.
     */
    private static void copyAssetToFile(Context context, String assetFileName, File destFile) throws IOException {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = context.getAssets().open(assetFileName);
            out = new FileOutputStream(destFile);
            byte[] buffer = new byte[32768]; // 32KB
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {}
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {}
            }
        }
    }

    /**
     * The password bytes themselves are the AES key, and the caller supplies the IV for CBC with
     * PKCS5 padding. A key length that is not a multiple of 16 returns null before any cipher is
     * created; bad padding or a wrong key surfaces as BadPaddingException.
     */
    private static String decrypt(byte[] encryptedTextAndHash, String password, byte[] IV) throws NoSuchPaddingException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException, NoSuchAlgorithmException {
        byte[] keyBytes = password.getBytes();
        if (keyBytes.length % 16 != 0) {
            return null;
        }
        final SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(IV));
        byte[] clearText = cipher.doFinal(encryptedTextAndHash);

        // Builds the string with the platform default charset.
        return new String(clearText);
    }

    /**
     * Reverses encryptAES: a 48-character ASCII key gives 32 key bytes for AES-256 and 16 IV
     * bytes. A key shorter than 32 characters, a wrong IV length or bad Base64 is logged and
     * yields an empty string.
     */
    public static String decryptAES(final String value, final String key) {
        try {
            final String iv = key.substring(0, 32);
            final String encodedKey = key.substring(32);
            final Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(iv.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(encodedKey.getBytes(StandardCharsets.UTF_8)));
            final byte[] decrypted = cipher.doFinal(Base64.decode(value, Base64.DEFAULT));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch(Exception e) {
            LoggerUtil.logException("exception:", e);
        }
        return "";
    }

    /**
     * Streams an asset through a CFB cipher built from the same password split into a file, 8 KB
     * at a time; any failure propagates after all three streams are closed.
     */
    private static void decryptAssetToFile(Context context, String assetName, String destPath, String password) throws Exception {
        InputStream inputStream = null;
        FileOutputStream out = null;
        CipherInputStream cipherInputStream = null;
        
        try {
            inputStream = context.getAssets().open(assetName);
            out = new FileOutputStream(destPath);
            
            String iv = password.substring(0, 32);
            String encodedKey = password.substring(32);
            final Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(iv.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(encodedKey.getBytes(StandardCharsets.UTF_8)));
            
            cipherInputStream = new CipherInputStream(inputStream, cipher);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = cipherInputStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } finally {
            // The cipher stream is closed first; the raw input is closed again afterwards in case
            // the cipher stream was never created.
            if (cipherInputStream != null) {
                try {
                    cipherInputStream.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Entry point for in-memory decryption: every exception from either loader is logged and
     * becomes null. Both loaders open assetName as a filesystem path with FileInputStream, not
     * through the asset manager.
     */
    public static ByteBuffer decryptAssetToMemory(Context context, String assetName, String password) {
        try {
            if (USE_MAPPED_BUFFER_STRATEGY) {
                return loadModelMapped(context, assetName, password);
            } else {
                return loadModelDirect(context, assetName, password);
            }
        } catch(Exception e) {
            LoggerUtil.logException("decryptAssetToMemory", e);
        }
        return null;
    }

    /**
     * Decrypts an asset into SharedMemory, sizing the region from the asset length when it is
     * known and otherwise from a growable heap copy. CFB without padding keeps plaintext the same
     * length as ciphertext, so the encrypted asset length is also the decrypted length.
     */
    private static ByteBuffer decryptAssetToMemoryDirect(Context context, String assetName, String password) {
        InputStream inputStream = null;
        CipherInputStream cipherInputStream = null;
        
        try {
            // Stays -1 when openFd fails, as it does for assets stored compressed; that case skips
            // straight to the growable path.
            long inputSize = -1L;
            try {
                android.content.res.AssetFileDescriptor assetFd = context.getAssets().openFd(assetName);
                inputSize = assetFd.getLength();
                assetFd.close();
            } catch (IOException e) {
            }
            
            inputStream = context.getAssets().open(assetName);
            final String iv = password.substring(0, 32);
            final String encodedKey = password.substring(32);
            final Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(iv.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(encodedKey.getBytes(StandardCharsets.UTF_8)));
            
            cipherInputStream = new CipherInputStream(inputStream, cipher);

            android.os.SharedMemory sharedMemory = null;
            ByteBuffer buffer = null;
            
            try {
                // 如果知道确切大小，直接使用
                if (inputSize != -1 && inputSize <= Integer.MAX_VALUE) {
                    try {
                        // The region is exactly inputSize bytes, so a longer stream overflows the
                        // buffer and lands in the catch below.
                        sharedMemory = android.os.SharedMemory.create("model_buffer_direct", (int) inputSize);
                        buffer = sharedMemory.mapReadWrite();
                        
                        byte[] tempBuffer = new byte[32768]; // 32KB
                        int len;
                        // 直接写入，不预先读取 available()
                        while ((len = cipherInputStream.read(tempBuffer)) != -1) {
                            buffer.put(tempBuffer, 0, len);
                        }
                        
                        // Protection is dropped to read-only and the descriptor is closed; the
                        // mapping returned stays usable after close.
                        sharedMemory.setProtect(android.system.OsConstants.PROT_READ);
                        buffer.flip();
                        sharedMemory.close();
                        return buffer;
                    } catch (Exception e) {
                        android.util.Log.e("CryptoTools", "SharedMemory failed in fallback: " + e.getMessage());
                    }
                }
                
                // 如果无法确定大小或 SharedMemory 失败，使用分配策略
                int estimatedSize = 65536; // 64KB
                // Starting capacity: 64 KB, raised to available() when that is larger, then capped
                // at 1 MB so a large estimate cannot allocate too much up front.
                int estimatedSizeFromAvailable = inputStream.available();
                if (estimatedSizeFromAvailable > estimatedSize) {
                    estimatedSize = Math.max(estimatedSizeFromAvailable, estimatedSize);
                }
                estimatedSize = Math.min(estimatedSize, 1024 * 1024); // 最大 1MB
                
                byte[] decryptedData = new byte[estimatedSize];
                int totalLen = 0;
                
                byte[] tempBuffer = new byte[32768]; // 32KB
                int len;
                
                while ((len = cipherInputStream.read(tempBuffer)) != -1) {
                    int needed = totalLen + len;
                    // Growth is 1.5 times or exactly what is needed, whichever is larger: with a
                    // 64 KB array holding 60 KB and a 32 KB read, needed is 92 KB and the new size
                    // is 96 KB.
                    if (needed > decryptedData.length) {
                        // 动态扩容：每次增加 1.5 倍
                        int newSize = Math.max(decryptedData.length + (decryptedData.length >> 1), needed);
                        byte[] newData = new byte[newSize];
                        System.arraycopy(decryptedData, 0, newData, 0, totalLen);
                        decryptedData = newData;
                    }
                    System.arraycopy(tempBuffer, 0, decryptedData, totalLen, len);
                    totalLen += len;
                }

                try {
                    // Copies only the totalLen bytes that were filled; SharedMemory.create rejects
                    // a size of zero, so an empty result falls through to the direct buffer below.
                    sharedMemory = android.os.SharedMemory.create("model_buffer_fallback", totalLen);
                    buffer = sharedMemory.mapReadWrite();
                    buffer.put(decryptedData, 0, totalLen);
                    sharedMemory.setProtect(android.system.OsConstants.PROT_READ);
                    buffer.flip();
                    sharedMemory.close();
                    return buffer;
                } catch (Exception e) {
                    // The direct buffer is set to native byte order, and rewind places its
                    // position at 0 so the whole copy is readable.
                    buffer = ByteBuffer.allocateDirect(totalLen);
                    buffer.order(ByteOrder.nativeOrder());
                    buffer.put(decryptedData, 0, totalLen);
                    buffer.rewind();
                    return buffer;
                }
            } catch (OutOfMemoryError e) {
                // OutOfMemoryError is not an Exception, so it needs its own catch; it is logged
                // and null returned.
                android.util.Log.e("CryptoTools", "OutOfMemoryError in fallback decryption: " + e.getMessage());
                System.gc();
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cipherInputStream != null) {
                try {
                    cipherInputStream.close();
                } catch (IOException e) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Keeps a copy of the encrypted asset under the app files directory, decrypts that copy into
     * SharedMemory and can check a SHA-1 of the decrypted bytes. A positive minEncryptedFileSize
     * forces a new copy when the cached file is shorter; null encryptedFileSHA1 skips the check.
     */
    private static ByteBuffer decryptAssetToMemoryViaFile(Context context, String assetName, String password, String encryptedFileSHA1, long minEncryptedFileSize) {
        CipherInputStream cipherInputStream = null;
        FileInputStream fileInputStream = null;
        android.os.SharedMemory sharedMemory = null;
        
        try {
            File encryptedDir = new File(context.getFilesDir(), "encrypted_assets");
            if (!encryptedDir.exists()) {
                encryptedDir.mkdirs();
            }
            
            // Slashes and dots are flattened, so "models/a.tflite" is cached as
            // "asset_models_a_tflite.enc".
            String encryptedFileName = "asset_" + assetName.replace("/", "_").replace(".", "_") + ".enc";
            File encryptedFile = new File(encryptedDir, encryptedFileName);
            
            if (!encryptedFile.exists()) {
                copyAssetToFile(context, assetName, encryptedFile);
            } else if (minEncryptedFileSize > 0 && encryptedFile.length() < minEncryptedFileSize) {
                encryptedFile.delete();
                copyAssetToFile(context, assetName, encryptedFile);
            }
            
            // An empty cached file returns null before any SharedMemory is created, because the
            // region size is taken from this length.
            long fileSize = encryptedFile.length();
            if (fileSize <= 0) {
                return null;
            }
            
            if (fileSize > Integer.MAX_VALUE) {
                android.util.Log.e("CryptoTools", "File size too large");
                return null;
            }
            
            try {
                // The region is sized to the encrypted file, which matches the plaintext length
                // under CFB without padding.
                sharedMemory = android.os.SharedMemory.create("model_buffer", (int) fileSize);
            } catch (Exception e) {
                android.util.Log.e("CryptoTools", "Failed to create SharedMemory: " + e.getMessage());
                return null;
            }
            
            ByteBuffer buffer = sharedMemory.mapReadWrite();
            
            fileInputStream = new FileInputStream(encryptedFile);
            String iv = password.substring(0, 32);
            String encodedKey = password.substring(32);
            final Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, 
                       new SecretKeySpec(iv.getBytes(StandardCharsets.UTF_8), "AES"), 
                       new IvParameterSpec(encodedKey.getBytes(StandardCharsets.UTF_8)));
            
            cipherInputStream = new CipherInputStream(fileInputStream, cipher);
            
            // The digest is fed the decrypted bytes, not the bytes of the cached file.
            MessageDigest digest = (encryptedFileSHA1 != null) ? MessageDigest.getInstance("SHA-1") : null;

            byte[] tmp = new byte[32768]; // 32KB
            int len;
            while ((len = cipherInputStream.read(tmp)) != -1) {
                buffer.put(tmp, 0, len);
                if (digest != null) digest.update(tmp, 0, len);
            }

            if (encryptedFileSHA1 != null && digest != null) {
                String realSHA1 = bytesToHex(digest.digest());
                // bytesToHex gives uppercase and the expected value may be lowercase, hence the
                // case-insensitive compare. On a mismatch the cached copy is deleted so the next
                // call copies the asset again, and the mapping is released before returning null.
                if (!encryptedFileSHA1.equalsIgnoreCase(realSHA1)) {
                    encryptedFile.delete();
                    SharedMemory.unmap(buffer);
                    sharedMemory.close();
                    return null;
                }
            }
            
            // Protection is dropped to read-only and the position is reset for reading before the
            // region is returned; closing the descriptor keeps the mapping.
            sharedMemory.setProtect(android.system.OsConstants.PROT_READ);
            buffer.flip();
            sharedMemory.close();
            return buffer;
            
        } catch (Exception e) {
            e.printStackTrace();
            if (sharedMemory != null) {
                try {
                    sharedMemory.close();
                } catch (Exception ex) {
                }
            }
            return null;
        } finally {
            if (cipherInputStream != null) {
                try {
                    cipherInputStream.close();
                } catch (IOException e) {}
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {}
            }
        }
    }

    /**
     * Streams a file through the same CFB key and IV split into a new file. Null arguments return
     * silently, and errors are only printed, so the destination may be left empty or partly
     * written.
     */
    public static void decryptFileToFile(String srcPath, String destPath, String password) {
        if (srcPath == null || destPath == null || password == null) return;

        FileInputStream fis = null;
        FileOutputStream fos = null;
        CipherInputStream cis = null;
        try {
            fis = new FileInputStream(srcPath);
            fos = new FileOutputStream(destPath);
            String iv = password.substring(0, 32);
            String encodedKey = password.substring(32);
            Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(iv.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(encodedKey.getBytes(StandardCharsets.UTF_8)));

            cis = new CipherInputStream(fis, cipher);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = cis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try { if (cis != null) cis.close(); } catch (IOException ignored) {}
            try { if (fos != null) fos.close(); } catch (IOException ignored) {}
            try { if (fis != null) fis.close(); } catch (IOException ignored) {}
        }
    }

    /**
     * The first 32 characters of key supply the AES key bytes and the rest the IV, which CFB needs
     * to be 16 bytes. The result is unwrapped Base64; any failure returns an empty string without
     * logging.
     */
    public static String encryptAES(final String value, final String key) {
        try {
            final String iv = key.substring(0, 32);
            final String encodedKey = key.substring(32);

            final Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(iv.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(encodedKey.getBytes(StandardCharsets.UTF_8)));

            return Base64.encodeToString(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Returns the uppercase hex HMAC-SHA256 of message under key, both encoded in the default
     * charset; any failure is logged and yields an empty string.
     */
    public static String generateHashWithHmac256(String message, String key) {
        try {
            final String hashString = bytesToHex(hmac("HmacSHA256", key.getBytes(), message.getBytes()));
            Log.i("encrypt_str", "message digest: " + hashString);
            return hashString;
        } catch(Exception e) {
            LoggerUtil.logException("exception:", e);
        }
        return "";
    }

    /**
     * Null or empty input returns "" without hashing.
     */
    public static String getSHA256(String str) {
        if (TextUtils.isEmpty(str)) return "";
        String strResult = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(str.getBytes(StandardCharsets.UTF_8));
            // byte2Hex gives lowercase hex, while the byte-array overload below gives uppercase
            // for the same digest.
            strResult = byte2Hex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            LoggerUtil.logException("exception:", e);
        }

        return strResult;
    }

    /**
     * Used for the HMAC calls; the key is tagged with the same algorithm name passed to
     * Mac.getInstance.
     */
    private static byte[] hmac(String algorithm, byte[] key, byte[] message) throws NoSuchAlgorithmException, InvalidKeyException {
        Mac hmac = Mac.getInstance(algorithm);
        hmac.init(new SecretKeySpec(key, algorithm));
        return hmac.doFinal(message);
    }

    /**
     * Reads an 8-byte big-endian plaintext length, a 16-byte IV and then the ciphertext, and
     * decrypts all of it into a direct buffer in native byte order.
     */
    private static ByteBuffer loadModelDirect(Context context, String assetName, String password) throws Exception {
        byte[] keyBytes = password.getBytes(StandardCharsets.UTF_8);
        // Only the first 32 UTF-8 bytes of the password are used, giving an AES-256 key; fewer
        // than 32 bytes returns null.
        if (keyBytes == null || keyBytes.length < 32) return null;
        byte[] realAESKey = new byte[32];
        System.arraycopy(keyBytes, 0, realAESKey, 0, 32);
        SecretKeySpec keySpec = new SecretKeySpec(realAESKey, "AES");

        // 流式读取IV和数据
        try (InputStream fis = new FileInputStream(assetName)) {
            // 读取8字节文件头
            byte[] fhdr = new byte[8];
            if (fis.read(fhdr) != fhdr.length) throw new RuntimeException("File corrupted");
            // The header length sizes the buffer, so ciphertext longer than it overflows the
            // buffer with an exception, and a negative value fails in allocateDirect.
            long fsz = java.nio.ByteBuffer.wrap(fhdr).order(java.nio.ByteOrder.BIG_ENDIAN).getLong();

            // 检查直接内存限制
            if (fsz > (2000L * 1024 * 1024)) {
                // Lengths above 2000 MiB are rejected, which also keeps the int cast below in
                // range.
                throw new RuntimeException("Model too large for DirectBuffer, use MappedBuffer scheme");
            }

            // 读取IV
            byte[] iv = new byte[16];
            // A short read is treated as corruption, since read may return fewer bytes than asked.
            if (fis.read(iv) != 16) throw new RuntimeException("File corrupted");
            IvParameterSpec ivSpec = new IvParameterSpec(iv);

            // 初始化解密器
            Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);

            // 创建直接内存缓冲区
            ByteBuffer decrypted = ByteBuffer.allocateDirect((int) fsz);
            // flip after the loop sets the limit to the bytes written and the position to 0.
            decrypted.order(ByteOrder.nativeOrder());

            // 流式解密
            try (CipherInputStream cis = new CipherInputStream(fis, cipher)) {
                byte[] buffer = new byte[8192];
                int bytesRead;
                while ((bytesRead = cis.read(buffer)) != -1) {
                    decrypted.put(buffer, 0, bytesRead);
                }
            }
            decrypted.flip();  // 准备读取

            return decrypted;
        }
    }

    /**
     * Same file layout and key rule as loadModelDirect, but the plaintext is written to a
     * temporary file in the app files directory and returned as a read-only memory mapping.
     */
    private static ByteBuffer loadModelMapped(Context context, String assetName, String password) throws Exception {
        byte[] keyBytes = password.getBytes(StandardCharsets.UTF_8);
        if (keyBytes == null || keyBytes.length < 32) return null;
        byte[] realAESKey = new byte[32];
        System.arraycopy(keyBytes, 0, realAESKey, 0, 32);
        SecretKeySpec keySpec = new SecretKeySpec(realAESKey, "AES");

        InputStream fis = new FileInputStream(assetName);
        File tmp = null;
        java.nio.channels.FileChannel ch = null;
        java.io.RandomAccessFile tmpFile = null;

        // 使用流式解密（类似 loadModelDirect），避免将整个加密文件加载到内存
        try {
            // 读取8字节文件头
            byte[] fhdr = new byte[8];
            // The header is read only to move the stream to the IV; its length is not checked on
            // this path.
            if (fis.read(fhdr) != fhdr.length) throw new RuntimeException("Header missing");

            // 读取IV
            byte[] iv = new byte[16];
            if (fis.read(iv) != 16) throw new RuntimeException("IV missing");

            // 初始化解密器
            Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv));

            // 使用流式解密到临时文件，然后映射
            tmp = File.createTempFile("tf_model", ".bin", context.getFilesDir());
            // The try-with-resources closes the output before it is mapped, so every decrypted
            // byte is on disk first.
            try (FileOutputStream fos = new FileOutputStream(tmp);
                 CipherInputStream cis = new CipherInputStream(fis, cipher)) {
                
                byte[] buffer = new byte[8192];
                int bytesRead;
                while ((bytesRead = cis.read(buffer)) != -1) {
                    fos.write(buffer, 0, bytesRead);
                }
            }

            // 映射临时文件
            tmpFile = new java.io.RandomAccessFile(tmp, "r");
            ch = tmpFile.getChannel();
            // The mapping is independent of the channel once created, so closing the channel and
            // file below leaves it valid; a mapped buffer defaults to big-endian order, unlike the
            // native-order direct buffer.
            MappedByteBuffer model = ch.map(FileChannel.MapMode.READ_ONLY, 0, ch.size());
            // Deleting the mapped file removes its name while the mapped pages stay readable; the
            // finally block deletes it again when an earlier step failed.
            tmp.delete();
            return model;
        } finally {
            try {
                if (fis != null) fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (tmpFile != null) {
                    tmpFile.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (ch != null) {
                    ch.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (tmp != null && tmp.exists()) {
                    tmp.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uppercase hex SHA-256 of raw bytes; a missing algorithm is logged and yields an empty
     * string.
     */
    public static String getSHA256(byte[] data) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            byte[] hash = sha.digest(data);

            return bytesToHex(hash);
        } catch (NoSuchAlgorithmException e) {
            LoggerUtil.logException("exception:", e);
        }
        return "";
    }
}
