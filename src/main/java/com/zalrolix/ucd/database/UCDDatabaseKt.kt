/*
 * Defines the Room schema migrations that take the database from version 1 up to 7, one object per
 * step. Room applies them in order, so each step's SQL assumes the tables left by the previous
 * one. Step 1→2 copies each row's JSON text into a file through UCDDatabase.writeFile. It then
 * rebuilds the three tables without that column by creating a new table, copying, dropping and
 * renaming. Later steps add the real-cart table or single columns.
 */
@file:JvmName("UCDDatabaseKt")

package com.zalrolix.ucd.database

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Moves the stored JSON columns into files, then rebuilds the tables without them.
 */
val UCD_DB_MIGRATION_1_2 = object : Migration(1, 2) {

    // writeFile catches its own IOException, so a failed file write does not reach this catch and
    // the table rebuild still goes ahead.
    override fun migrate(db: SupportSQLiteDatabase) {
        // Exceptions are printed and rethrown, so a failure in one table fails the whole
        // migration.
        try {
            migrateTemplateTable(db)
            migrateConfigTable(db)
            migrateOriginalTemplateTable(db)
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

    private fun migrateOriginalTemplateTable(database: SupportSQLiteDatabase) {
        // Only the key and text columns are read; the cursor is closed after the loop, before any
        // schema change.
        val querys = database.query("SELECT item_id, template FROM ucd_original_template")
        while (querys.moveToNext()) {
            // getColumnIndex returns -1 for an absent column, and such rows are skipped.
            var columnIndex = querys.getColumnIndex("item_id")
            if (columnIndex < 0) {
                continue
            }
            val id = querys.getString(columnIndex)
            var content: String
            try {
                columnIndex = querys.getColumnIndex("template")
                if (columnIndex < 0) {
                    continue
                }
                content = querys.getString(columnIndex)
            } catch (e: Exception) {
                // Any error reading the text is printed and the row is skipped, so that item gets
                // no file, but its key is still copied into the new table below.
                e.printStackTrace()
                continue
            }
            // Written to ucd_files/ucd_original_template/<item_id>.json, the same name that
            // clearItemFiles later deletes.
            UCDDatabase.writeFile(id, content, "ucd_original_template")
        }
        querys.close()

        // The rebuilt table keeps only item_id, so from here on the template text exists only in
        // the file.
        database.execSQL(
            """
                CREATE TABLE ucd_original_template_new (
                item_id TEXT PRIMARY KEY NOT NULL
            )
            """
        )
        database.execSQL(
            """
            INSERT INTO ucd_original_template_new (item_id)
            SELECT item_id FROM ucd_original_template
        """
        )
        // Dropping the old table and then renaming the copy leaves the new layout under the
        // original table name.
        database.execSQL("DROP TABLE ucd_original_template")
        database.execSQL("ALTER TABLE ucd_original_template_new RENAME TO ucd_original_template")
    }

    private fun migrateConfigTable(database: SupportSQLiteDatabase) {
        val querys = database.query("SELECT item_id, configuration FROM ucd_config")
        while (querys.moveToNext()) {
            var columnIndex = querys.getColumnIndex("item_id")
            if (columnIndex < 0) {
                continue
            }
            val id = querys.getString(columnIndex)
            var content: String
            try {
                columnIndex = querys.getColumnIndex("configuration")
                if (columnIndex < 0) {
                    continue
                }
                content = querys.getString(columnIndex)
            } catch (e: Exception) {
                e.printStackTrace()
                continue
            }
            UCDDatabase.writeFile(id, content, "ucd_config")
        }
        querys.close()

        // Same columns as before minus configuration; they match the first five fields of
        // UCDConfigEntity.
        database.execSQL(
            """
                CREATE TABLE `ucd_config_new` (`item_id` TEXT NOT NULL, `zOrder` TEXT NOT NULL, `design_id` TEXT NOT NULL, 
                `design_version` TEXT NOT NULL, `cart_id` TEXT NOT NULL, PRIMARY KEY(`item_id`))
            """
        )

        // Rows are copied by an explicit column list, so the configuration text stays behind in
        // the table dropped next.
        database.execSQL(
            """
                INSERT INTO ucd_config_new(item_id,zOrder,design_id,design_version,cart_id)
            SELECT item_id,zOrder,design_id,design_version,cart_id  FROM ucd_config
            """
        )
        database.execSQL("DROP TABLE ucd_config")
        database.execSQL("ALTER TABLE ucd_config_new RENAME TO ucd_config")
    }

    private fun migrateTemplateTable(database: SupportSQLiteDatabase) {
        val querys = database.query("SELECT item_id, template FROM ucd_template")
        while (querys.moveToNext()) {
            var index = querys.getColumnIndex("item_id")
            if (index < 0) {
                continue
            }
            val id = querys.getString(index)
            var content: String
            try {
                index = querys.getColumnIndex("template")
                if (index < 0) {
                    continue
                }
                content = querys.getString(index)
            } catch (e: Exception) {
                e.printStackTrace()
                continue
            }
            UCDDatabase.writeFile(id, content, "ucd_template")
        }
        querys.close()

        // Rebuilt without the template column; the other eight columns are copied unchanged below.
        database.execSQL(
            """
                CREATE TABLE `ucd_template_new` (`user_id` TEXT NOT NULL, `item_id` TEXT NOT NULL, `save_times` INTEGER NOT NULL, 
                `current_active` INTEGER NOT NULL, `last_update_time` INTEGER NOT NULL, `is_original` INTEGER NOT NULL, `is_in_cart` INTEGER NOT NULL, 
                `cart_id` TEXT NOT NULL, PRIMARY KEY(`item_id`))
            """
        )
        database.execSQL(
            """
            INSERT INTO ucd_template_new(user_id,item_id,save_times,current_active,last_update_time,is_original,is_in_cart,cart_id)
            SELECT user_id,item_id,save_times,current_active,last_update_time,is_original,is_in_cart,cart_id FROM ucd_template
        """
        )
        database.execSQL("DROP TABLE ucd_template")
        database.execSQL("ALTER TABLE ucd_template_new RENAME TO ucd_template")
    }
}

val UCD_DB_MIGRATION_2_3 = object : Migration(2, 3) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // IF NOT EXISTS makes this step a no-op when the table is already present.
        database.execSQL(
            """
            CREATE TABLE IF NOT EXISTS `ucd_md_real_cart` (
                `real_cart_item_id` TEXT PRIMARY KEY NOT NULL,
                `items` TEXT NOT NULL,
                `product_info` TEXT NOT NULL,
                `last_update_time` INTEGER NOT NULL,
                `is_in_cart` INTEGER NOT NULL,
                `cart_id` TEXT NOT NULL,
                `item_id` TEXT NOT NULL
            )
        """
        )
    }
}

val UCD_DB_MIGRATION_3_4 = object : Migration(3, 4) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // The column is added as nullable with no default, so every existing row starts out NULL.
        database.execSQL(
            """
            ALTER TABLE ucd_config ADD COLUMN client_local_item_version INTEGER;
        """
        )
        // Backfills rows that existed before 3→4 with version 1, so an old row reads 1. Rows
        // inserted later stay null unless given a value, which matches the nullable Int? field.
        database.execSQL(
            """
            UPDATE ucd_config SET client_local_item_version = 1 WHERE client_local_item_version IS NULL;
        """
        )
    }
}

val UCD_DB_MIGRATION_4_5 = object : Migration(4, 5) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Nullable with no default, so existing upload-photo rows get a NULL preview_path.
        database.execSQL(
            """
            ALTER TABLE ucd_upload_photo ADD COLUMN `preview_path` TEXT;
        """
        )
    }
}

val UCD_DB_MIGRATION_5_6 = object : Migration(5, 6) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // SQLite needs a default when adding a NOT NULL column, so existing templates get an empty
        // section_key.
        database.execSQL(
            """
            ALTER TABLE ucd_template ADD COLUMN `section_key` TEXT NOT NULL DEFAULT '';
        """
        )
    }
}

val UCD_DB_MIGRATION_6_7 = object : Migration(6, 7) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Same pattern as 5→6: existing template rows receive an empty design_id.
        database.execSQL(
            """
            ALTER TABLE ucd_template ADD COLUMN `design_id` TEXT NOT NULL DEFAULT '';
        """
        )
    }
}
