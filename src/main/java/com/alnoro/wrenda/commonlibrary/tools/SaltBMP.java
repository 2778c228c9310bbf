package com.alnoro.wrenda.commonlibrary.tools;

import java.io.InputStream;

/**
 * Reads the API signing salt that the app hides in its raw BMP resources (slt, slt_sa, slt_gia).
 * The salt is the app's own hidden secret: it is not decoded here, so every read fails, and what
 * signs requests with it (ApiClient.getSign, the SA signature) goes without it.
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
        throw new UnsupportedOperationException("the signing salt is hidden in the app's resources and is not decoded");
    }
}
