/*
 * Base for photo-selection activities that finish themselves when a local broadcast with
 * ACTION_CLOSE_SELECT_PHOTO arrives. The receiver is registered in onCreate and removed in
 * onDestroy, so it only listens while the activity exists.
 */
package com.zalrolix.fplib.workflow.selectphoto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalrolix.fplib.FBYActivity;

public class FPSelectPhotoActivity extends FBYActivity {

	public static final String ACTION_CLOSE_SELECT_PHOTO = "action.close.select.photo";

	public SelectPhotoReceiver selectPhotoReceiver;

	@Override
	public void release() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		selectPhotoReceiver = new SelectPhotoReceiver();
		LocalBroadcastManager.getInstance(this).
				registerReceiver(selectPhotoReceiver, new IntentFilter(ACTION_CLOSE_SELECT_PHOTO));
	}


	@Override
	public void onDestroy() {
		super.onDestroy();

		LocalBroadcastManager.getInstance(this).unregisterReceiver(selectPhotoReceiver);
	}

	/**
	 * Inner rather than static, so finish() closes the enclosing activity, and one broadcast
	 * closes every live instance registered for the action.
	 */
	public class SelectPhotoReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ACTION_CLOSE_SELECT_PHOTO)) {
				// 关闭activity
				finish();
			}
		}
	}
}
