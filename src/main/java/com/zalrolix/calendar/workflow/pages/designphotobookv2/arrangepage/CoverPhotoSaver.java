/*
 * Reacts to a saved cover image by storing its local path on the photo book and, for four app
 * variants, queueing a preview upload of that image. The path is wrapped in an UploadPhoto, which
 * passes through a mapping step and then a PhotoUploadConsumer on an RxJava IO thread, and
 * MultiActionHandler receives any error.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2.arrangepage;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.APP_NAME;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.PhotoUploadConsumer;
import com.zalrolix.fplib.upload.imageupload.UploadPhoto;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.operators.observable.ObservableMap;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class CoverPhotoSaver implements CALPhotoBook.SaveCoverListener {
	public final CALPhotoBook photoBook;

	public CoverPhotoSaver(
			CALArrangePageFragmentV2 fragment,
			CALPhotoBook photoBook) {
		this.photoBook = photoBook;
    }
	@Override
	public final void onCoverSaved(String path) {
		// Set before the app check, so every app keeps the new path even when no upload follows.
		photoBook.coverImagePath = path;
		if (!(AppInfo.getAppName() == APP_NAME.PhotoBooks || AppInfo.getAppName() == APP_NAME.EasyTitle
					|| AppInfo.getAppName() == APP_NAME.PhotoTitles || AppInfo.getAppName() == APP_NAME.CalendarApp)) {
				return;
		}
		UploadPhoto photo = new UploadPhoto("calendar",
				photoBook.bookId,
				FBYMD5Utils.getStringHash(path),
				FileUtil.convertLocalPathToUri(FileUtil.addFileHeadForPath(path)), path, "",
				"", "",
				Source.Local, // source
				System.currentTimeMillis(), ApiClient.SourceType.OldAPI_Normal);
		photo.setJustForPreview(true);
		photo.setPreview(path);
		// observeOn moves the later map step and consumer onto the IO scheduler, so this method
		// returns before the upload work runs.
		Observable observable = Observable.just(photo).observeOn(Schedulers.io());
		// onAssembly returns the observable unchanged unless an RxJava assembly hook is
		// registered. The three subscribe arguments handle the item, an error and completion, and
		// the completion action does nothing.
		RxJavaPlugins.onAssembly(new ObservableMap(observable,
						new com.nimbusds.jose.shaded.gson.internal.DispatchingCallback(
								16)))
				.subscribe(new PhotoUploadConsumer(photo,
						photoBook, 1),
						new MultiActionHandler(0),
						Functions.EMPTY_ACTION);
	}
}
