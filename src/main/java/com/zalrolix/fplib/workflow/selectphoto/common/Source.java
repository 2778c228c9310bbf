/*
 * Maps photo sources to display titles and back, pairing each constant with the SourceTitle entry
 * at the same ordinal; lookups by title or by constant name fall back to Unknown.
 */
package com.zalrolix.fplib.workflow.selectphoto.common;

import android.text.TextUtils;

public enum Source {
    Unknown,
    Local,
    Instagram,
    Facebook,
    Picasa,
    Dropbox,
    OneDrive,
    GoogleDrive,
    JallaTor,
    RecentPhotos,
    SnapFish,
    DropboxListAll;

    /**
     * Indexed by ordinal, so entries must stay in enum declaration order; adding a constant
     * without a title here makes getTitle throw an index exception.
     */
    public static final String[] SourceTitle = {
        "",
        "Photos",
        "Instagram",
        "Facebook",
        "Google Photos",
        "Dropbox",
        "OneDrive",
        "Drive",
        "JallaTor",
        "Recent",
        "Snapfish",
        "DropboxListAll"
    };

    public static Source getSource(String name){
        if(!TextUtils.isEmpty(name)) {
            int i = 0;
            // The loop counter doubles as the ordinal, so "google photos" in any case returns
            // Picasa.
            for (String source : SourceTitle) {
                if (source.equalsIgnoreCase(name)) {
                    return Source.values()[i];
                }
                i = i + 1;
            }
        }
        return Unknown;
    }

    public static Source valueOfName(String name) {
        if(!TextUtils.isEmpty(name)) {
            for (Source source : Source.values()) {
                if (source.name().equalsIgnoreCase(name)) {
                    return source;
                }
            }
        }
        return Unknown;
    }

    public String getTitle(){
        return SourceTitle[this.ordinal()];
    }

    public boolean isSocial(){
        return this == Instagram;
    }

}
