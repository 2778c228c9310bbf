/*
 * Holds a photo URI with deleted and modified flags and a last-modified time, and compares
 * instances by all four values.
 */
package com.alnoro.wrenda.commonlibrary.model;

import java.util.Objects;

public class CheckPhoto {
    public String uri;
    public boolean isDeleted; //是否删除
    public boolean isModified; //是否修改
    public long lastModifiedTime; //修改时间
    public CheckPhoto(){}

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        // Because this compares getClass rather than using instanceof, a subclass instance never
        // equals a plain CheckPhoto.
        if (obj == null || getClass() != obj.getClass()) return false;
        CheckPhoto photo = (CheckPhoto) obj;
        return isDeleted == photo.isDeleted && isModified == photo.isModified && lastModifiedTime == photo.lastModifiedTime && Objects.equals(uri, photo.uri);
    }

    @Override
    public final int hashCode() {
        // This hashes the same four fields that equals compares. Changing a public field after the
        // object is stored in a hash collection changes its hash.
        return Objects.hash(uri, isDeleted, isModified, lastModifiedTime);
    }

    @Override
    public final String toString() {
        return "CheckPhoto{" +
                "uri='" + uri + '\'' +
                ", isDelete=" + isDeleted +
                ", isModified=" + isModified +
                ", lastModifiedTime=" + lastModifiedTime +
                '}';
    }
}
