/*
 * Kotlin Function0 that resolves the preferences DataStore file from a wrapper's context and name,
 * so the file location is computed only when the supplier is invoked.
 */
package com.alnoro.wrenda.commonlibrary.data;

import androidx.datastore.preferences.PreferenceDataStoreFile;

import kotlin.jvm.functions.Function0;

public final class PreferencesFileSupplier implements Function0 {
    public final AppDataStore.DataStoreWrapper wrapper;

    public PreferencesFileSupplier(AppDataStore.DataStoreWrapper dataStoreWrapper) {
        this.wrapper = dataStoreWrapper;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // The wrapper is read on every call, so each invoke derives the file from its current
        // context and name fields.
        AppDataStore.DataStoreWrapper dataStoreWrapper = this.wrapper;
        return PreferenceDataStoreFile.preferencesDataStoreFile(dataStoreWrapper.context, dataStoreWrapper.name);
    }
}
