package com.alnoro.jallator;

import com.alnoro.wrenda.commonlibrary.tools.LocaleManager;

import java.util.Locale;

public final class LocalEventNames {
    /**
     * Action string that signals a language update.
     */
    public static final String LANGUAGE_UPDATE_ACTION;

    static {
        // Reading this field makes sure LocaleManager is initialized first.
        Locale locale = LocaleManager.SPAIN_LOCALE;
        LANGUAGE_UPDATE_ACTION = "action.language.update";
    }
}
