// Stand-in for androidx.room:room-rxjava3 (not served here): runs a DAO block on the database
// through room-runtime's own DBUtil.performBlocking, as a Single, Maybe or Completable.
package androidx.room.rxjava3

import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteConnection
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single

object RxRoom {
    /** Emits the block's result; a null result fails the Single with [EmptyResultSetException]. */
    @JvmStatic
    fun <T : Any> createSingle(db: RoomDatabase, isReadOnly: Boolean, inTransaction: Boolean, block: (SQLiteConnection) -> T?): Single<T> =
        Single.create { emitter ->
            val result = performBlocking(db, isReadOnly, inTransaction, block)
            if (result != null) emitter.onSuccess(result)
            else emitter.tryOnError(EmptyResultSetException("Query returned empty result set"))
        }

    /** Emits the block's result, or completes empty when it is null. */
    @JvmStatic
    fun <T : Any> createMaybe(db: RoomDatabase, isReadOnly: Boolean, inTransaction: Boolean, block: (SQLiteConnection) -> T?): Maybe<T> =
        Maybe.fromCallable { performBlocking(db, isReadOnly, inTransaction, block) }

    @JvmStatic
    fun createCompletable(db: RoomDatabase, isReadOnly: Boolean, inTransaction: Boolean, block: (SQLiteConnection) -> Any?): Completable =
        Completable.fromAction { performBlocking(db, isReadOnly, inTransaction, block) }
}
