/*
 * Upload listener used before checkout. On success it does nothing. On failure it marks which of
 * the book's photo items did upload, prunes the upload tasks, marks the book as in the cart and
 * calls checkout with false.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import com.zalrolix.calendar.libcallback.CALStatusManager;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALPhotoItem;
import com.zalrolix.fplib.upload.imageupload.ImageUploadDoneListener;
import com.zalrolix.fplib.upload.imageupload.ImageUploadManager;

import java.util.List;
import java.util.stream.Collectors;

class CALDesignPhotoBookActivity$30 implements ImageUploadDoneListener {
	public final CALDesignPhotoBookActivity this$0;
	public final CALPhotoBook photoBook;
    
	public CALDesignPhotoBookActivity$30(CALDesignPhotoBookActivity this$0, CALPhotoBook photoBook) {
        super();
        this.this$0 = this$0;
        this.photoBook = photoBook;
        return;
    }

    @Override
    public final void onUploadDone() {
    }

    @Override
    public final void onUploadFailed() {
        List photoItems = this.photoBook.getAllPhotoItems();
        
        if (photoItems != null && photoItems.isEmpty() == false) {        	
            // Each photo item gives one task ID, collected in item order.
            List<String> uploadTaskIDs = (List)photoItems.stream()
            		.map(item -> ((CALPhotoItem) item).getUploadTaskId())
            		.collect(Collectors.toList());
            		
            // Skipped for a null or empty item list; the remaining steps run either way.
            CALPhotoBook.markUploadedItems(ImageUploadManager.getSuccessfulTask(this.this$0, uploadTaskIDs), photoItems);
        }
        // Pruning comes after the successful-task lookup, so that lookup still sees the tasks.
        ImageUploadManager.pruneUploadTask(this.this$0);
        CALPhotoBookManager.getInstance().markBookInCart(this.photoBook.bookId);        
        CALStatusManager.checkout(this.this$0, false);
        return;
    }
}
