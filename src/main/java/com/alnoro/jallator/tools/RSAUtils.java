/*
 * Loads an RSA public key and encrypts bytes with it. readPemContent strips the PEM armour from a
 * stream. loadPublicKey decodes the Base64 body as an X.509 key and turns known failures into
 * plain Exceptions with short messages. encryptData then uses the key and returns null on any
 * failure.
 */
package com.alnoro.jallator.tools;

import com.google.android.gms.common.util.Base64Utils;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public final class RSAUtils {
    // Collects the key body, skipping the PEM "-----BEGIN/END" lines.
    public static String readPemContent(InputStream fp) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(fp));
        StringBuilder me = new StringBuilder();
        while (true) {
            String line = reader.readLine();
            if (line == null) {
                return me.toString();
            }
            // Blank lines and any line starting with '-' are dropped; each kept line is followed
            // by a '\r' separator.
            if (line.isEmpty() || line.charAt(0) == '-') {
                continue;
            }
            me.append(line);
            me.append('\r');
        }
    }

    /**
     * Only the three caught types are rewrapped, losing their cause; any other exception from
     * decoding passes through as is.
     */
    public static PublicKey loadPublicKey(String publicKeyStr) throws Exception {
        try {
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64Utils.decode(publicKeyStr)));
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("No such algorithm");
        } catch (InvalidKeySpecException e2) {
            throw new Exception("Invalid public key");
        } catch (NullPointerException e3) {
            throw new Exception("Empty public key");
        }
    }

    /**
     * Reads the PEM body first, so a read failure and a null stream each get their own message.
     */
    public static PublicKey loadPublicKey(InputStream publicKeyFileInputStream) throws Exception {
        try {
            return loadPublicKey(readPemContent(publicKeyFileInputStream));
        } catch (IOException e) {
            throw new Exception("Failed to read public key");
        } catch (NullPointerException e2) {
            throw new Exception("Empty input stream");
        }
    }

    /**
     * Uses the provider's default mode and padding for "RSA". Any failure, such as data too long
     * for the key, is logged and returns null, so callers must check.
     */
    public static byte[] encryptData(byte[] data, PublicKey publicKey) {
        try {
            Cipher cipher = Cipher.getInstance("RSA");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return cipher.doFinal(data);
        } catch (Exception e) {
            LoggerUtil.logException("exception", e);
            return null;
        }
    }
}
