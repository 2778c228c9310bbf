/*
 * Photo-edit activity that wraps onCreate, onStart and onResume of PhotoEditActivity in paired
 * start and stop trace calls. Each measurement therefore covers the superclass's lifecycle work.
 * It also reports live-chat parameters titled with the localized adjust-photo string.
 */
package com.zalrolix.fplib.workflow.selectphoto;

import android.os.Bundle;

import com.alnoro.wrenda.commonlibrary.model.LiveChatParams;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.fplib.workflow.edit.PhotoEditActivity;

public class FPPhotoEditActivity extends PhotoEditActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The start call must come before the super call and the stop call after it, or the trace
        // would miss part of the superclass work.
        startOnCreateTrace(savedInstanceState);
        super.onCreate(savedInstanceState);
        stopOnCreateTrace();
    }

    @Override
    public LiveChatParams getChatParams() {
        String title = FPLocalize.getString(R.string.TITLE_ADJUSTPHOTO);
        return new LiveChatParams("MydealsPhotoEdit",title);
    }

    /**
     * Perf, start watch time
     */
    @Override
    public void onStart() {
        startOnStartTrace();
        super.onStart();
        stopOnStartTrace();
    }

    @Override
    public void onResume() {
        startOnResumeTrace();
        super.onResume();
        stopOnResumeTrace();
    }
}
