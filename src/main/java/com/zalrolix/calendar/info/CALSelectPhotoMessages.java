/*
 * Keeps localized dialog messages in a static map keyed by message constants, filled once by the
 * static initializer.
 */
package com.zalrolix.calendar.info;

import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.zalrolix.fpie.R;

import java.util.HashMap;

public class CALSelectPhotoMessages {

    public static final HashMap<String, String> dialogMessages = new HashMap<>();
    public static final String key_photo_already_selected_msg = "key_photo_already_selected_msg";

    static {
        // The string is resolved once when the class loads, so a later language change is not
        // reflected.
        dialogMessages.put(key_photo_already_selected_msg, Localize.getString(R.string.CAL_TXT_DLG_MESSAGE_ALREADY_SELECTED));
    }

    public static HashMap<String, String> getDialogMessages() {
        return dialogMessages;
    }
}
