/*
 * Abstract fragment base for adding photos. Subclasses must handle a camera photo item and saved
 * edit metadata, and implement InternalSelectPhotoUpdater. It supplies no dialog messages.
 */
package com.zalrolix.fplib.workflow.selectphoto;

import com.zalrolix.fplib.FBYBaseFragment;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;

import java.util.HashMap;

public abstract class AddPhotoFragment extends FBYBaseFragment implements InternalSelectPhotoUpdater {

    public abstract void cameraPhoto(Photo mSelectedItem);
    public abstract void savePhoto(PhotoEditHelperBase.ImageMeta imageMeta);

    @Override
    public HashMap<String, String> getDialogMessages() {
        return null;
    }

}
