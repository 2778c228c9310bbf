/*
 * Album data carried as a Photo subtype that reports itself as an album and adds cover, parent,
 * count and position fields. Equality needs the same class, the same from value, and id and path
 * equal ignoring case. hashCode lowercases those two strings, so albums that equals treats as
 * equal get the same hash.
 */
package com.zalrolix.fplib.workflow.selectphoto.common;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Objects;

public class Album extends Photo implements Serializable {

    private static final long serialVersionUID = -7776827869730168244L;

    public String  coverPhotoID;
    public String  parentID;
    public String  updatedTime;
    public Boolean _hasPhotos       = false;
    public int     count;
    public int     newPhotosCount;
    public int     originalCount;
    public int     latestPosition   = -1;
    public boolean isAutoBackupOfGoogle = false;
    public String  sortName         = null;
    public int     lastSelectedPhotoPosition = -1;

    @Override
    public boolean isAlbum() {
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if ( this == obj )
            return true;
        if ( obj == null || getClass() != obj.getClass() )
            return false;
        // An album with an empty id or path equals no other instance; only the identity check
        // above can make it equal.
        if ( TextUtils.isEmpty(id) || TextUtils.isEmpty(path) )
            return false;

        Photo o = (Photo) obj;
        if ( from != o.from )
            return false;
        if ( id.compareToIgnoreCase(o.id) != 0 )
            return false;
        return ( path.compareToIgnoreCase(o.path) == 0 );
    }

    @Override
    public int hashCode(){
        // Lowercasing here matches the case-insensitive comparisons in equals, so "IMG" and "img"
        // ids hash alike.
        String lowerCaseID = ( id == null? null : id.toLowerCase() );
        String lowerCasePath = ( path == null? null : path.toLowerCase() );
        return Objects.hash(from, lowerCaseID, lowerCasePath);
    }

}
