/*
 * Provides one shared manager, created the first time getInstance is called, using a check inside
 * a class-level lock.
 */
package com.zalrolix.screens.mydeals.upsell.product.pca;

public class VideoPCAManager {

    public static VideoPCAManager instance = null;

    public static VideoPCAManager getInstance() {
        // The second null check inside the lock keeps two racing threads from each creating an
        // instance.
        if (null == instance) {
            synchronized (VideoPCAManager.class) {
                if (instance == null) {
                    instance = new VideoPCAManager();
                }
            }
        }

        return instance;
    }
}
