/*
 * Writes a ShippingAddress as one shippingaddress row using INSERT OR REPLACE, so a row that
 * conflicts on a key is replaced instead of the insert failing. bind fills the 27 placeholders in
 * the exact order of the column list in createQuery: nullable text fields are bound as NULL when
 * null, booleans as 1 or 0, and the two numeric fields as longs. Adding, removing or reordering a
 * column needs matching changes to both the column list and the bind indices.
 */
package com.jallator.shippingaddress.data.database

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import com.jallator.shippingaddress.entity.ShippingAddress

class ShippingAddressInsertAdapter : EntityInsertAdapter<ShippingAddress>() {
  protected override fun bind(statement: SQLiteStatement, entity: ShippingAddress) {
    // id is bound directly with no null branch, unlike the other text columns.
    statement.bindText(1, entity.id)
    val _tmpEmail: String? = entity.email
    if (_tmpEmail == null) {
      statement.bindNull(2)
    } else {
      statement.bindText(2, _tmpEmail)
    }
    val _tmpPhone: String? = entity.phone
    if (_tmpPhone == null) {
      statement.bindNull(3)
    } else {
      statement.bindText(3, _tmpPhone)
    }
    val _tmpFirstName: String? = entity.firstName
    if (_tmpFirstName == null) {
      statement.bindNull(4)
    } else {
      statement.bindText(4, _tmpFirstName)
    }
    val _tmpLastName: String? = entity.lastName
    if (_tmpLastName == null) {
      statement.bindNull(5)
    } else {
      statement.bindText(5, _tmpLastName)
    }
    val _tmpDisplayName: String? = entity.displayName
    if (_tmpDisplayName == null) {
      statement.bindNull(6)
    } else {
      statement.bindText(6, _tmpDisplayName)
    }
    val _tmpStreetNumber: String? = entity.streetNumber
    if (_tmpStreetNumber == null) {
      statement.bindNull(7)
    } else {
      statement.bindText(7, _tmpStreetNumber)
    }
    val _tmpZipCode: String? = entity.zipCode
    if (_tmpZipCode == null) {
      statement.bindNull(8)
    } else {
      statement.bindText(8, _tmpZipCode)
    }
    val _tmpCity: String? = entity.city
    if (_tmpCity == null) {
      statement.bindNull(9)
    } else {
      statement.bindText(9, _tmpCity)
    }
    val _tmpState: String? = entity.state
    if (_tmpState == null) {
      statement.bindNull(10)
    } else {
      statement.bindText(10, _tmpState)
    }
    val _tmpCounty: String? = entity.county
    if (_tmpCounty == null) {
      statement.bindNull(11)
    } else {
      statement.bindText(11, _tmpCounty)
    }
    val _tmpCountry: String? = entity.country
    if (_tmpCountry == null) {
      statement.bindNull(12)
    } else {
      statement.bindText(12, _tmpCountry)
    }
    val _tmpAddress1: String? = entity.address1
    if (_tmpAddress1 == null) {
      statement.bindNull(13)
    } else {
      statement.bindText(13, _tmpAddress1)
    }
    val _tmpAddress2: String? = entity.address2
    if (_tmpAddress2 == null) {
      statement.bindNull(14)
    } else {
      statement.bindText(14, _tmpAddress2)
    }
    val _tmpAddress3: String? = entity.address3
    if (_tmpAddress3 == null) {
      statement.bindNull(15)
    } else {
      statement.bindText(15, _tmpAddress3)
    }
    val _tmpInmate: String? = entity.inmate
    if (_tmpInmate == null) {
      statement.bindNull(16)
    } else {
      statement.bindText(16, _tmpInmate)
    }
    val _tmpVia: String? = entity.via
    if (_tmpVia == null) {
      statement.bindNull(17)
    } else {
      statement.bindText(17, _tmpVia)
    }
    // A null hidden is stored as NULL, which the DAO's hidden != 'Y' filter then leaves out of its
    // queries.
    val _tmpHidden: String? = entity.hidden
    if (_tmpHidden == null) {
      statement.bindNull(18)
    } else {
      statement.bindText(18, _tmpHidden)
    }
    val _tmpNumeroCivico: String? = entity.numeroCivico
    if (_tmpNumeroCivico == null) {
      statement.bindNull(19)
    } else {
      statement.bindText(19, _tmpNumeroCivico)
    }
    val _tmpReferredOtherText: String? = entity.referredOtherText
    if (_tmpReferredOtherText == null) {
      statement.bindNull(20)
    } else {
      statement.bindText(20, _tmpReferredOtherText)
    }
    val _tmpCompanyName: String? = entity.companyName
    if (_tmpCompanyName == null) {
      statement.bindNull(21)
    } else {
      statement.bindText(21, _tmpCompanyName)
    }
    // Booleans are stored as integers: isPrisonAddress true binds 1 and false binds 0, and
    // isDefault and lastUsed follow the same rule.
    val _tmp: Int = if (entity.isPrisonAddress) 1 else 0
    statement.bindLong(22, _tmp.toLong())
    val _tmp_1: Int = if (entity.isDefault) 1 else 0
    statement.bindLong(23, _tmp_1.toLong())
    val _tmp_2: Int = if (entity.lastUsed) 1 else 0
    statement.bindLong(24, _tmp_2.toLong())
    // referredFromId and finish_correctional_facility are widened with toLong before binding.
    statement.bindLong(25, entity.referredFromId.toLong())
    statement.bindLong(26, entity.finish_correctional_facility.toLong())
    val _tmpSkipAddressValidation: String? = entity.skipAddressValidation
    if (_tmpSkipAddressValidation == null) {
      statement.bindNull(27)
    } else {
      statement.bindText(27, _tmpSkipAddressValidation)
    }
  }

  /**
   * The column list and the ? list both hold 27 entries, and both must keep matching the indices
   * used in bind.
   */
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `shippingaddress` (`id`,`email`,`phone`,`firstName`,`lastName`,`displayName`,`streetNumber`,`zipCode`,`city`,`state`,`county`,`country`,`address1`,`address2`,`address3`,`inmate`,`via`,`hidden`,`numeroCivico`,`referredOtherText`,`companyName`,`isPrisonAddress`,`isDefault`,`lastUsed`,`referredFromId`,`finish_correctional_facility`,`skipAddressValidation`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
}
