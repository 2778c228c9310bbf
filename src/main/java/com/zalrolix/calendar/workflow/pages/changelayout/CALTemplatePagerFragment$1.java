/*
 * Supplies the photo picker with the current photo book's state: the distinct, non-empty ids of
 * photos already in the book as the preselected set, plus bounds taken from the book's shape and
 * page count. Each method reads the current book from the manager again, so results follow
 * whichever book is current at call time.
 */
package com.zalrolix.calendar.workflow.pages.changelayout;

import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALPhotoItem;
import com.zalrolix.fplib.FPLibInterface;
import com.zalrolix.fplib.workflow.selectphoto.common.UniquePhotoId;

import java.util.ArrayList;

class CALTemplatePagerFragment$1 implements FPLibInterface.ISelectPhotoPhotoBookInterface
{
	@Override
	public ArrayList getSelectedPhotos()
	{
		ArrayList<UniquePhotoId> photoIdList = new ArrayList<UniquePhotoId>();
		CALPhotoBook book = CALPhotoBookManager.getInstance().currentBook;
		if (book != null)
		{
			//选中的photoAlbum是从PhotoBook中来的，根据PhotoBook中的照片判断
			ArrayList<CALPhotoItem> items = book.getAllPhotoItems();
			for (CALPhotoItem info : items)
			{
				UniquePhotoId uniquePhotoId = info.toUniquePhotoId();
				// Skips empty ids and keeps only the first occurrence, so a photo used on two
				// pages is reported once. The contains check scans the list each time, so cost
				// grows with the square of the photo count.
				if (!uniquePhotoId.isEmpty() && !photoIdList.contains(uniquePhotoId))
				{
					photoIdList.add(uniquePhotoId);
				}
			}
		}
		return photoIdList;
	}

	@Override
	public int getMaxCount()
	{
		CALPhotoBook book = CALPhotoBookManager.getInstance().currentBook;
		return CALDeveloperPreferences.pageMaxNum(book!=null && book.isSquareBook());
	}

	@Override
	public int getMinCount()
	{
		// Uses the page count of the current book as the minimum. With no book, the minimum is zero.
		CALPhotoBook book = CALPhotoBookManager.getInstance().currentBook;
		return book != null ? book.getPages().size() : 0;
	}
}
