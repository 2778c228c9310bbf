/*
 * AsyncQueryHandler whose completion handler closes any returned cursor without reading it. The
 * listener interface declares no methods.
 */
package com.alnoro.jallator.tools;

import android.content.AsyncQueryHandler;
import android.database.Cursor;

public class NotifyingAsyncQueryHandler extends AsyncQueryHandler {

    public interface AsyncQueryListener {
    }




    @Override
    public void onQueryComplete(int token, Object cookie, Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

	/* 
	 * Constructor to create an AsyncQueryHandler
	 */
    protected NotifyingAsyncQueryHandler() {
        // Passes a null ContentResolver to the superclass.
        super(null);
    }

}
