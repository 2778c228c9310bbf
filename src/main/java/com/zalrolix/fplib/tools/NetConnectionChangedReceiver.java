/*
 * Broadcast receiver that hands every received intent, whatever its action, to a shared observable
 * that notifies its observers; nothing happens until the static field is assigned.
 */
package com.zalrolix.fplib.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alnoro.wrenda.commonlibrary.tools.Log;

import java.util.Observable;

public class NetConnectionChangedReceiver extends BroadcastReceiver {

	public static NetConnectionObservable observable = null;

	@Override
	public final void onReceive(Context context, Intent intent) {
		try {
			if (observable != null)
				observable.notifyNetworkChanged();
		} catch (Exception e) {
			Log.e("NetConnectionChangedReceiver", e.toString());
		}
	}

	public class NetConnectionObservable extends Observable {
		public final void notifyNetworkChanged() {
			try {
				// Without setChanged first, notifyObservers returns without calling any observer.
				setChanged();
				notifyObservers();
			} catch (Exception e) {
				Log.e("NetConnectionChangedReceiver", e.toString());
			}
		}
	}
}
