/*
 * Deletes the stored template record for one item id through the DAO.
 */
package com.zalrolix.ucd.database

suspend fun removeTemplateFromCart(itemId: String) {
    UCDTemplateLocalDataSource.templateDao.deleteTemplate(itemId)
}
