/*
 * Builds one of three DAO implementations for the given database, picked by an index fixed at
 * construction. Each invoke call creates a new instance.
 */
package com.zalrolix.ucd.database;

import kotlin.jvm.functions.Function0;

public final class UCDDatabaseDaoFactory implements Function0 {

    public final int factoryIndex;
    public final UCDDatabase_Impl database;

    public UCDDatabaseDaoFactory(UCDDatabase_Impl database, int factoryIndex) {
        this.factoryIndex = factoryIndex;
        this.database = database;
    }

    @Override
    public final Object invoke() {
        switch (factoryIndex) {
            case 0:
                return new UCDTemplateDao_Impl(database);
            case 1:
                return new UCDUploadPhotoDao_Impl(database);
            // Any index other than 0 or 1, including a negative one, gives the cart DAO.
            default:
                return new UCDMDRealCartDao_Impl(database);
        }
    }
}
