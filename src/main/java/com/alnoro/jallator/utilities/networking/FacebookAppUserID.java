/*
 * Lazy singleton created on the first shareInstance call; clear removes the persisted FB_AppUserID
 * key and does not touch the instance.
 */
package com.alnoro.jallator.utilities.networking;

import com.alnoro.jallator.tools.PersistData;

public class FacebookAppUserID {
    public static FacebookAppUserID sharedInstance;
    public static FacebookAppUserID shareInstance() {
        if (sharedInstance == null) {
            sharedInstance = new FacebookAppUserID();
        }
        return sharedInstance;
    }

    public static void clear() {
        PersistData.instance().remove("FB_AppUserID");
    }
}
