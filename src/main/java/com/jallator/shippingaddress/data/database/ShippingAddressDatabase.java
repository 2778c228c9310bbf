/*
 * Opens one Room database over the ShippingAddress table, named from the app name plus
 * "-shippingAddress-db", and returns it from getInstance, which builds it on first call under a
 * class lock. An older file is upgraded step by step: version 1 to 2 adds companyName, then 2 to 3
 * adds skipAddressValidation, each as a nullable TEXT column.
 */
package com.jallator.shippingaddress.data.database;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.jallator.shippingaddress.entity.ShippingAddress;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;

@Database(entities = {ShippingAddress.class}, version = 3, exportSchema = false)
public abstract class ShippingAddressDatabase extends RoomDatabase {
    // volatile lets threads that skip the lock see only a fully built instance.
    public static volatile ShippingAddressDatabase instance;
    public static final String databaseName = AppInfo.getAppName().name() + "-shippingAddress-db";

    public abstract ShippingAddressDao shippingAddressDao();

    public static ShippingAddressDatabase getInstance() {
        if (instance == null) {
            synchronized (ShippingAddressDatabase.class) {  // note: instance 未完整，可能多线程同此访问，所以需要多层验证
                if (instance == null) {
                    instance = Room.databaseBuilder(AppInfo.getApplication(), ShippingAddressDatabase.class, databaseName)
                            .addMigrations(MIGRATION_1_2, MIGRATION_2_3).build();
                }
            }
        }
        return instance;
    }

    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE shippingaddress ADD COLUMN companyName TEXT");
        }
    };

    // Room runs this after MIGRATION_1_2 when a version 1 file is opened, so both columns exist at
    // version 3.
    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE shippingaddress ADD COLUMN skipAddressValidation TEXT");
        }
    };

}
