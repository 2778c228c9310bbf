/*
 * Adapts the current calendar photo book to the photo-library picker's selection and recent-photo
 * interfaces. Every method reads currentBook from the CALPhotoBookManager singleton afresh, so
 * results follow whichever book is current at call time. With no book the lists come back empty,
 * the minimum is 0 and the maximum falls back to the SKU's month count, which is the only use of
 * the sku field.
 */
package com.zalrolix.calendar.workflow.pages.home;

import com.zalrolix.calendar.info.CALSKU;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALPhotoItem;
import com.zalrolix.fplib.FPLibInterface;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.selectphoto.common.UniquePhotoId;

import java.util.ArrayList;

public class CALSelectPhotoInterface implements FPLibInterface.ISelectPhotoPhotoBookInterface,
        FPLibInterface.IRecentSourceInterface {

    public final CALSKU sku;

    public CALSelectPhotoInterface(CALSKU sku) {
        this.sku = sku;
    }

    @Override
    public final ArrayList<UniquePhotoId> getSelectedPhotos() {
        ArrayList<UniquePhotoId> photos = new ArrayList<>();

        CALPhotoBook photoBook = CALPhotoBookManager.getInstance().currentBook;
        if (photoBook != null) {
            for (CALPhotoItem photoItem : photoBook.getAllPhotoItems()) {
                UniquePhotoId photo = photoItem.toUniquePhotoId();
                // Empty ids are dropped and repeats kept once, using UniquePhotoId equality
                // through contains, so a photo held by several items is listed once.
                if (!photo.isEmpty() && !photos.contains(photo)) {
                    photos.add(photo);
                }
            }
        }
        return photos;
    }

    @Override
    public final int getMinCount() {
        CALPhotoBook photoBook = CALPhotoBookManager.getInstance().currentBook;
        if (photoBook != null) {
            // Counts every photo item, including empty and repeated ones, so it can exceed the
            // size of getSelectedPhotos.
            return photoBook.getAllPhotoItems().size();
        }
        return 0;
    }

    @Override
    public final int getMaxCount() {
        CALPhotoBook photoBook = CALPhotoBookManager.getInstance().currentBook;
        if (photoBook != null) {
            return photoBook.getMaxPhotoCount();
        }

        // Without a book, the SKU's month count sets the limit.
        return sku.getCalendarMonthCount();
    }

    @Override
    public final ArrayList<Photo> getRecentPhotos() {
        ArrayList<Photo> recentWDPhotos = new ArrayList<Photo>();

        CALPhotoBook currentPhotoBook = CALPhotoBookManager.getInstance().currentBook;
        if (currentPhotoBook != null) {
            ArrayList<CALPhotoItem> recentPhotoItems = currentPhotoBook.getAllPhotoItems();

            // Every item is converted here, with no skipping of empty or repeated ids, unlike
            // getSelectedPhotos.
            for (CALPhotoItem photoItem : recentPhotoItems) {
                Photo recentWdPhoto = new Photo();
                recentWdPhoto.id = photoItem.photoId;
                // The source is carried across by its title string, not as an object.
                Source wdSource = Source.getSource(photoItem.getSource().getTitle());
                recentWdPhoto.from = wdSource;
                recentWdPhoto.path = photoItem.uri;
                recentWdPhoto.thumbPath = photoItem.thumbnail;
                // The item's thumbnail path is used for both the thumb and the low-resolution
                // path.
                recentWdPhoto.lowResPath = photoItem.thumbnail;
                recentWdPhoto.width = photoItem.imageWidth;
                recentWdPhoto.height = photoItem.imageHeight;
                recentWdPhoto.latestmodifieditemstamp = photoItem.latestModifiedTime;
                recentWDPhotos.add(recentWdPhoto);
            }
        }

        return recentWDPhotos;
    }
}
