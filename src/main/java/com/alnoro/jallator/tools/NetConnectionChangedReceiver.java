/*
 * Broadcast receiver that forwards every broadcast it receives to one static Observable, when that
 * Observable has been set, and so tells the Observable's registered observers. Any exceptions are
 * logged and swallowed.
 */
package com.alnoro.jallator.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Observable;

public class NetConnectionChangedReceiver extends BroadcastReceiver {
    public static NetConnectionObservable observable = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (observable != null) {
                observable.notifyChanged();
            }
        } catch (Exception ex) {
            MyLog.error(ex.toString());
        }
    }

    public static class NetConnectionObservable extends Observable {
        /**
         * setChanged must come first, because java.util.Observable notifies no one unless it has
         * been marked changed.
         */
        public final void notifyChanged() {
            try {
                this.setChanged();
                this.notifyObservers();
            } catch (Exception ex) {
                MyLog.error(ex.toString());
            }
        }
    }
}
