/*
 * Contract the full-screen browser uses to supply its list of photo strings, select and deselect
 * an item by its string, check its state two ways, and report when selection is finished.
 */
package com.zalrolix.fplib.workflow.selectphoto;

import android.app.Activity;

import java.util.ArrayList;

public interface ISelectStatusUpdate {
    SelectPhotoPicker.PhotoWillSelectReturnType selectItem(String itemId, Activity activity);

    boolean deSelectItem(String itemId);

    boolean isItemSelected(String itemId);

    boolean onFinished();

    default void parentDoSelectPhoto(String itemId) {
    }

    boolean isCurrentPageSelected(String uri);

    ArrayList<String> getImageUrls();
}
