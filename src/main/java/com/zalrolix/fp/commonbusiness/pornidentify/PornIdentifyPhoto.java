/*
 * Value holder for one photo under check, read from a task's input Data. guid matches the photo to
 * task results and selections, filePath feeds the thumbnail loader, and totalQuantity is summed
 * for the flagged_size event.
 */
package com.zalrolix.fp.commonbusiness.pornidentify;

import com.zalrolix.taskmanager.Data;

public class PornIdentifyPhoto {
    public String cartId;
    public String itemId;
    public String guid;
    public String filePath;
    public int totalQuantity;

    public static PornIdentifyPhoto toPornIdentifyPhoto(Data inputData) {
        PornIdentifyPhoto pornIdentifyPhoto = new PornIdentifyPhoto();
        pornIdentifyPhoto.cartId = inputData.getString("cartID");
        pornIdentifyPhoto.itemId = inputData.getString("itemID");
        pornIdentifyPhoto.guid = inputData.getString("guiID");
        pornIdentifyPhoto.filePath = inputData.getString("filePath");
        // A missing totalQuantity reads as 0.
        pornIdentifyPhoto.totalQuantity = inputData.getInt("totalQuantity", 0);
        return pornIdentifyPhoto;
    }
}
