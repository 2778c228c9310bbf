/*
 * Plain data holder for one photo selection, with no behavior of its own. It carries the album, a
 * face detection result, two photos, edited and original image meta, a label and a selected flag.
 */
package com.zalrolix.screens.mydeals.upsell.product.photobundle.model;

import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;

public class PhotoSelectResult {
    public Album album;
    public WDFaceResult faceResult;
    public Photo firstPhoto;
    public PhotoEditHelperBase.ImageMeta editedMeta;
    public PhotoEditHelperBase.ImageMeta originalMeta;
    public String label;
    public Photo secondPhoto;
    public boolean selected;
}
