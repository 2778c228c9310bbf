// Stand-in for the OneDrive SDK (a client of Microsoft's OneDrive service, not served here): a drive item
// (file or folder) as the service's JSON gives it. Gson fills the fields; setRawObject keeps the JSON
// and reads the thumbnail sets from it.
package com.onedrive.sdk.extensions;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.onedrive.sdk.serializer.DefaultSerializer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Item {
    public String id;
    public String name;
    public Long size;
    public Calendar createdDateTime;
    public Calendar lastModifiedDateTime;
    public File file;
    public Folder folder;
    public Image image;
    public transient ThumbnailSetCollectionPage thumbnails;
    private transient JsonObject rawObject;

    public static class File {
        public String mimeType;
        public Hashes hashes;
    }

    public static class Hashes {
        public String sha1Hash;
    }

    public static class Folder {
    }

    public static class Image {
        public Integer width;
        public Integer height;
    }

    public static class Thumbnail {
        public String url;
    }

    public static class ThumbnailSet {
        public Thumbnail large;
    }

    public static class ThumbnailSetCollectionPage {
        private final List<ThumbnailSet> currentPage;

        public ThumbnailSetCollectionPage(List<ThumbnailSet> currentPage) {
            this.currentPage = currentPage;
        }

        public List<ThumbnailSet> getCurrentPage() {
            return currentPage;
        }
    }

    public JsonObject getRawObject() {
        return rawObject;
    }

    public void setRawObject(DefaultSerializer serializer, JsonObject json) {
        rawObject = json;
        if (json.has("thumbnails") && json.get("thumbnails").isJsonArray()) {
            List<ThumbnailSet> sets = new ArrayList<>();
            Gson gson = new Gson();
            for (JsonElement set : json.getAsJsonArray("thumbnails")) {
                sets.add(gson.fromJson(set, ThumbnailSet.class));
            }
            thumbnails = new ThumbnailSetCollectionPage(sets);
        }
    }
}
