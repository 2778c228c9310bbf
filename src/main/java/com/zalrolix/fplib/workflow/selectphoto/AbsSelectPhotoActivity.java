/*
 * Base activity for the photo-selection screens. It reports live-chat parameters titled with the
 * select-photos string. On creation it registers a receiver for ACTION_CLOSE_SELECT_PHOTO through
 * LocalEventManager, tied to this activity's lifecycle at state CREATED, and that receiver
 * finishes the activity. The remaining hooks give defaults for subclasses to override: null
 * parameters, true for isInLocalAlbum, and empty release and selectAllNewPhoto.
 */
package com.zalrolix.fplib.workflow.selectphoto;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.alnoro.wrenda.commonlibrary.model.LiveChatParams;
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.FBYActivity;

public class AbsSelectPhotoActivity extends FBYActivity {

    /**
     * Sending this action through LocalEventManager finishes any instance whose receiver was
     * registered in onCreate.
     */
    public static final String ACTION_CLOSE_SELECT_PHOTO   = "action.close.select.photo";

    @Override
    public LiveChatParams getChatParams() {
        String title = getString(R.string.TXT_COMMON_SELECT_PHOTOS_TITLE);
        return new LiveChatParams("SelectPhoto", title);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver is kept in a protected field so subclasses can reach the same instance that
        // was registered.
        selectPhotoReceiver = new SelectPhotoReceiver();
        LocalEventManager.INSTANCE.registerReceiverWithLifecycle(this, Lifecycle.State.CREATED, selectPhotoReceiver);
    }

    public SelectPhotoParams getSelectPhotoParams() {
        return null;
    }

    public class SelectPhotoReceiver extends LocalEventManager.EventReceiver {

        public SelectPhotoReceiver() {
            super(ACTION_CLOSE_SELECT_PHOTO);
        }

        @Override
        public void onReceive(@Nullable Bundle data) {
            // The event's data bundle is ignored; receiving the action alone closes the screen.
            finish();
        }
    }

    protected SelectPhotoReceiver selectPhotoReceiver;

    @Override
    public void release() {

    }

    public boolean isInLocalAlbum() {
        return true;
    }

    public void selectAllNewPhoto(boolean b) {

    }
}
