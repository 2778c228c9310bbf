/*
 * When the API call succeeds, passes the parent directory of the given file to
 * ResotreOrderManager.recursionDeleteFile. Errors are ignored.
 */
package com.alnoro.jallator.workflow.pages.rewards;

import com.alnoro.jallator.utilities.networking.JallaTorAPI;
import com.alnoro.jallator.workflow.pages.home.ResotreOrderManager;

import java.io.File;

import org.json.JSONObject;

class DeleteFileCallBack extends JallaTorAPI.APICallBack {
    public final File file;

    public DeleteFileCallBack(File file) {
        this.file = file;
    }

    @Override
    public void handleSuccess(JSONObject response) {
        // getParentFile returns null for a path with no parent directory, and that null is passed
        // on as is.
        ResotreOrderManager.recursionDeleteFile(this.file.getParentFile());
    }

    @Override
    public void handleError(JSONObject error) {
    }
}
