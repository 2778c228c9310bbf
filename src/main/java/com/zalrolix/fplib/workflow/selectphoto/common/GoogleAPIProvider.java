/*
 * Keeps the client id and redirect URL for Google APIs in static fields that other code reads
 * directly. The first getInstance call creates the single instance, whose constructor copies both
 * values from FPLib's config through init, replacing any values set earlier.
 */
package com.zalrolix.fplib.workflow.selectphoto.common;

import com.zalrolix.fplib.FPLib;

public class GoogleAPIProvider {

    // below are information for using google APIs
    // set the following variables to make it work
    public static String kGoogleClientId;
    /**
     * Default kept only until init runs.
     */
    public static String kGoogleRedirectURL = "http://localhost/google_redirect_url";

    private static GoogleAPIProvider instance = null;

    private GoogleAPIProvider() {
        init(FPLib.getInstance().config.googleClientId, FPLib.getInstance().config.googleRedirectUrl);
    }

    public static synchronized GoogleAPIProvider getInstance() {
        if (instance == null)
            instance = new GoogleAPIProvider();

        return instance;
    }

    public static void init(String googleClientId, String googleRedirectURL) {
        kGoogleClientId = googleClientId;
        kGoogleRedirectURL = googleRedirectURL;
    }

}
