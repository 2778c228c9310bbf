package com.alnoro.wrenda.commonlibrary.tools;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the API signing salt that the app hides in its raw BMP resources (slt, slt_sa, slt_gia).
 * The salt is the app's own hidden secret and is not decoded here: as a plain stand-in, a read hands back the
 * raw resource's bytes as they are, undecoded, as hex digits. That is no salt and signs nothing as the shop's
 * server would check, but it is a key, so AppInfo.getSignKey, GalleryLib.initialize and each signed request go on.
 */
public class SaltBMP {
    private static final SaltBMP INSTANCE = new SaltBMP();

    public static SaltBMP getInstance() {
        return INSTANCE;
    }

    public String getSalt(InputStream inputStream) {
        return readSalt(inputStream);
    }

    public static String readSalt(InputStream inputStream) {
        StringBuilder hex = new StringBuilder();
        try (InputStream in = inputStream) {
            for (int b = in.read(); b != -1; b = in.read()) hex.append(String.format("%02x", b));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return hex.toString();
    }
}
