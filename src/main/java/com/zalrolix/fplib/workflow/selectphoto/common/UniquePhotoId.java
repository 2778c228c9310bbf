/*
 * Identifies a selected photo by its source and id, so equality and hashing ignore thumbnail and
 * path; local ids that LocalPhotoId can parse are reduced to their numeric id and URI at
 * construction.
 */
package com.zalrolix.fplib.workflow.selectphoto.common;

import androidx.annotation.NonNull;

import com.zalrolix.fplib.gallery.utils.LocalPhotoId;

import java.util.Objects;

public class UniquePhotoId {
    private final Source source;
    private final String photoId;
    private final String thumbnail; //not unique
    private final String path;      //not unique

    public UniquePhotoId(Source source, String photoId, String thumbnail, String path) {
        this.source = source;
        // After this step equality compares the parsed numeric id, and the path argument is
        // discarded in favour of the parsed URI.
        if (source == Source.Local && LocalPhotoId.canHandle(photoId)) {
            LocalPhotoId lpid = new LocalPhotoId(photoId);
            this.photoId = String.valueOf(lpid.getId());
            this.path = lpid.getUri();
        } else {
            this.photoId = photoId;
            this.path = path;
        }
        this.thumbnail = thumbnail;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UniquePhotoId)) return false;
        UniquePhotoId lhs = (UniquePhotoId) o;
        // Only source and photoId take part, matching hashCode, so instances differing only in
        // thumbnail or path count as duplicates in sets and maps.
        return this.source == lhs.source && Objects.equals(this.photoId, lhs.photoId);
    }

    public String getPath() {
        return path;
    }

    public String getPhotoId() {
        return photoId;
    }

    public Source getSource() {
        return source;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    @Override
    public int hashCode() {
        return Objects.hash(source, photoId);
    }

    public boolean isEmpty() {
        // True when either field used by equals is missing or the id is zero-length.
        return source == null || photoId == null || photoId.isEmpty();
    }

    @NonNull
    @Override
    public String toString() {
        return "UniquePhotoId{" +
            "source=" + source +
            ", photoId='" + photoId + '\'' +
            ", thumbnail='" + thumbnail + '\'' +
            ", path='" + path + '\'' +
            '}';
    }
}
