// Stand-in for the OneDrive SDK (not served here): the JSON serializer an Item keeps with its raw JSON.
package com.onedrive.sdk.serializer;

import com.onedrive.sdk.logger.DefaultLogger;

public class DefaultSerializer {
    public final DefaultLogger logger;

    public DefaultSerializer(DefaultLogger logger) {
        this.logger = logger;
    }
}
