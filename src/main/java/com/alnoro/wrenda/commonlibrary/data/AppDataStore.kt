/*
 * Wraps one Preferences DataStore in a process-wide object, with coroutine, RxJava and blocking
 * access. One of the init overloads must run before any other member, because every read and write
 * goes through the lateinit dataStoreWrapper. Reads map the DataStore's data stream to a typed
 * value, falling back to a default. Writes go through edit or, for the blocking setters, through
 * DataStoreWrapper.updateDataAsync and blockingSubscribe. The untyped getValue and putValue pair
 * picks the key type from the runtime class of the value.
 */
package com.alnoro.wrenda.commonlibrary.data

import android.content.Context
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.preferencesDataStoreFile

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import com.alnoro.wrenda.commonlibrary.tools.Log
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx3.asFlowable
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.rx3.rxSingle

internal object AppDataStore {

    internal data class DataStoreWrapper(
        val dataStore: DataStore<Preferences>,
    ) {
        /**
         * Runs transform inside DataStore.updateData and awaits the Single it returns, so the
         * read-modify-write is a single atomic update; errors surface through the returned Single.
         */
        fun updateDataAsync(transform: Function<Preferences, SingleSource<Preferences>>): Single<Preferences> =
            rxSingle {
                dataStore.updateData { transform.apply(it).await() }
            }
    }

    /**
     * Set only by init; any access before that throws UninitializedPropertyAccessException.
     */
    internal lateinit var dataStoreWrapper: DataStoreWrapper

    fun init(dataStore: DataStore<Preferences>) {
        dataStoreWrapper = DataStoreWrapper(dataStore)
    }

    /** Opens the app's preferences DataStore (file "app_data") for context. */
    @JvmStatic
    fun init(context: Context) = init(PreferenceDataStoreFactory.create { context.preferencesDataStoreFile("app_data") })

    /**
     * If the stored value is not a T, the safe cast yields null and defaultValue is emitted, just
     * as when the key is absent.
     */
    inline fun <reified T> get(key: Preferences.Key<*>, defaultValue: T): Flow<T> =
        dataStoreWrapper.dataStore.data.map { preferences -> preferences[key] as? T ?: defaultValue }

    inline fun <reified T : Any> getFlowable(key: Preferences.Key<*>, defaultValue: T): Flowable<T> =
        dataStoreWrapper.dataStore.data.asFlowable().map { preferences -> preferences[key] as? T ?: defaultValue }

    suspend inline fun <T> set(key: Preferences.Key<T>, value: T) {
        dataStoreWrapper.dataStore.edit { it[key] = value }
    }

    // Blocks until the write has finished; returns false if it failed
    fun <T> setSync(key: Preferences.Key<T>, value: T): Boolean {
        val keyName = key.name
        // Set from the error callback; blockingSubscribe runs its callbacks before it returns, so
        // the result is read only after the write has settled.
        var success = true
        dataStoreWrapper.updateDataAsync { preferences ->
            Single.just(preferences.toMutablePreferences().apply { this[key] = value })
        }.blockingSubscribe(
            { },
            { throwable ->
                Log.e("AppDataStore", "Error set value for key: $keyName", throwable)
                success = false
            },
        )
        return success
    }

    suspend inline fun remove(key: Preferences.Key<*>) {
        dataStoreWrapper.dataStore.edit { it.remove(key) }
    }

    suspend fun clear() {
        // Removes every key in the store in one edit.
        dataStoreWrapper.dataStore.edit { it.clear() }
    }

    @JvmStatic
    fun getInstance(): AppDataStore = this

    /**
     * Returns the same wrapper as dataStoreWrapper, and throws in the same way if read before
     * init.
     */
    val dataStore: DataStoreWrapper
        get() = dataStoreWrapper

    /** The key of name for values of defaultValue's type (Boolean, Int, Long, Float or String). */
    @Suppress("UNCHECKED_CAST")
    private fun keyOf(defaultValue: Any, name: String): Preferences.Key<Any> = when (defaultValue) {
        is Boolean -> booleanPreferencesKey(name)
        is Int -> intPreferencesKey(name)
        is Long -> longPreferencesKey(name)
        is Float -> floatPreferencesKey(name)
        else -> stringPreferencesKey(name)
    } as Preferences.Key<Any>

    /** The value stored under key, or defaultValue; waits for the read. */
    fun getValue(defaultValue: Any, key: String): Any =
        runBlocking { dataStoreWrapper.dataStore.data.first()[keyOf(defaultValue, key)] } ?: defaultValue

    /** Stores value under key; waits for the write and returns whether it succeeded. */
    fun putValue(value: Any, key: String): Boolean = setSync(keyOf(value, key), value)

    /**
     * keyOf picks a booleanPreferencesKey here, so the value lands under the same key that
     * getValue(false, key) reads.
     */
    fun saveBoolean(value: Boolean, key: String): Boolean = putValue(value, key)
}
