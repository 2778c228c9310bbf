/*
 * AsyncTask that unregisters the push token on a background thread and does nothing once it
 * finishes.
 */
package com.alnoro.jallator.gcm;

import android.os.AsyncTask;

class UnregisterTask extends AsyncTask {

    @Override
    public final Object doInBackground(Object[] objects) {
        ServerUtilities.unregister(null,null,false);
        return null;
    }

    @Override
    public final void onPostExecute(Object o) {
    }
}
