/*
 * Turns one SQL query into a function that takes a connection, so it can be handed to code that
 * runs a lambda against an open database connection. invoke picks a reader by mode. Both readers
 * follow the same steps: prepare a fresh statement, fill its placeholders through bindArgs, step
 * through the rows, and close the statement in a finally block. readRecords maps columns by name
 * onto a new ShippingAddress for each row. The instance holds only read-only properties and each
 * call prepares its own statement, so one query object can be invoked more than once.
 */
package com.jallator.shippingaddress.data.database

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.jallator.shippingaddress.entity.ShippingAddress

/**
 * Runs [sql] on a connection. [firstArg] is bound at index 1 and each of [args] from index 2 on.
 * Mode 1 returns the first column of the first row as an Int (or null); every other mode
 * returns the matching rows as a list of [ShippingAddress].
 */
class ShippingAddressQuery(
    val mode: Int,
    val sql: String,
    val firstArg: String?,
    val args: List<String?>,
) : Function1<SQLiteConnection, Any?> {

    /**
     * The return type is Any?, so the caller must cast the result to Int? or List<ShippingAddress>
     * to match the mode it built the query with. Mode 0 and the else branch both call readRecords,
     * so values such as 2 or -1 also produce a list.
     */
    override fun invoke(connection: SQLiteConnection): Any? {
        return when (mode) {
            0 -> readRecords(connection)
            1 -> readInt(connection)
            else -> readRecords(connection)
        }
    }

    /**
     * SQLite placeholders are numbered from 1, and firstArg always takes slot 1. For example,
     * firstArg "a" with args ["b", null] binds 1="a", 2="b" and 3=NULL. The sql must therefore
     * contain 1 + args.size placeholders in that order.
     */
    private fun bindArgs(_stmt: SQLiteStatement) {
        // A null argument is bound as SQL NULL rather than as text, so a placeholder used in a
        // plain "= ?" comparison will match no row for it.
        if (firstArg == null) {
            _stmt.bindNull(1)
        } else {
            _stmt.bindText(1, firstArg)
        }
        // The counter advances for every item, null or not, so each list element keeps its
        // position: element k of args always lands at index k + 2.
        var _argIndex: Int = 2
        for (_item in args) {
            if (_item == null) {
                _stmt.bindNull(_argIndex)
            } else {
                _stmt.bindText(_argIndex, _item)
            }
            _argIndex++
        }
    }

    /**
     * Reads only the first column of the first row; any further rows are ignored. The result is
     * null when the query returns no row or that cell is NULL. The value is read as a Long and
     * narrowed with toInt, so a value outside the Int range wraps, for example 4294967297 becomes
     * 1.
     */
    private fun readInt(connection: SQLiteConnection): Int? {
        val _stmt: SQLiteStatement = connection.prepare(sql)
        try {
            bindArgs(_stmt)
            return if (_stmt.step() && !_stmt.isNull(0)) _stmt.getLong(0).toInt() else null
        } finally {
            // Closing in finally releases the statement even when binding or stepping throws.
            _stmt.close()
        }
    }

    /**
     * All column indices are looked up by name before the first step, so a query that leaves out
     * any listed column fails before any row is read. The names must match exactly, including the
     * snake-case finish_correctional_facility. A query that matches no rows returns an empty list.
     */
    private fun readRecords(connection: SQLiteConnection): List<ShippingAddress> {
        val _stmt: SQLiteStatement = connection.prepare(sql)
        try {
            bindArgs(_stmt)
            // getColumnIndexOrThrow throws when the statement has no column with this name,
            // instead of returning a missing-index marker.
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
            val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
            val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
            val _columnIndexOfFirstName: Int = getColumnIndexOrThrow(_stmt, "firstName")
            val _columnIndexOfLastName: Int = getColumnIndexOrThrow(_stmt, "lastName")
            val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
            val _columnIndexOfStreetNumber: Int = getColumnIndexOrThrow(_stmt, "streetNumber")
            val _columnIndexOfZipCode: Int = getColumnIndexOrThrow(_stmt, "zipCode")
            val _columnIndexOfCity: Int = getColumnIndexOrThrow(_stmt, "city")
            val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
            val _columnIndexOfCounty: Int = getColumnIndexOrThrow(_stmt, "county")
            val _columnIndexOfCountry: Int = getColumnIndexOrThrow(_stmt, "country")
            val _columnIndexOfAddress1: Int = getColumnIndexOrThrow(_stmt, "address1")
            val _columnIndexOfAddress2: Int = getColumnIndexOrThrow(_stmt, "address2")
            val _columnIndexOfAddress3: Int = getColumnIndexOrThrow(_stmt, "address3")
            val _columnIndexOfInmate: Int = getColumnIndexOrThrow(_stmt, "inmate")
            val _columnIndexOfVia: Int = getColumnIndexOrThrow(_stmt, "via")
            val _columnIndexOfHidden: Int = getColumnIndexOrThrow(_stmt, "hidden")
            val _columnIndexOfNumeroCivico: Int = getColumnIndexOrThrow(_stmt, "numeroCivico")
            val _columnIndexOfReferredOtherText: Int = getColumnIndexOrThrow(_stmt, "referredOtherText")
            val _columnIndexOfCompanyName: Int = getColumnIndexOrThrow(_stmt, "companyName")
            val _columnIndexOfIsPrisonAddress: Int = getColumnIndexOrThrow(_stmt, "isPrisonAddress")
            val _columnIndexOfIsDefault: Int = getColumnIndexOrThrow(_stmt, "isDefault")
            val _columnIndexOfLastUsed: Int = getColumnIndexOrThrow(_stmt, "lastUsed")
            val _columnIndexOfReferredFromId: Int = getColumnIndexOrThrow(_stmt, "referredFromId")
            val _columnIndexOfFinishCorrectionalFacility: Int = getColumnIndexOrThrow(_stmt, "finish_correctional_facility")
            val _columnIndexOfSkipAddressValidation: Int = getColumnIndexOrThrow(_stmt, "skipAddressValidation")
            val _result: ArrayList<ShippingAddress> = ArrayList<ShippingAddress>()
            // Each step moves to the next row, and the loop ends when step returns false. The
            // index lookups above are reused for every row.
            while (_stmt.step()) {
                val _entity: ShippingAddress
                // id is read without an isNull check and assigned as a non-null String, unlike the
                // optional text columns that follow.
                val _tmpId: String = _stmt.getText(_columnIndexOfId)
                // Each optional text column checks isNull first, so that SQL NULL becomes Kotlin
                // null rather than whatever getText would give for a NULL cell.
                val _tmpEmail: String?
                if (_stmt.isNull(_columnIndexOfEmail)) {
                    _tmpEmail = null
                } else {
                    _tmpEmail = _stmt.getText(_columnIndexOfEmail)
                }
                val _tmpPhone: String?
                if (_stmt.isNull(_columnIndexOfPhone)) {
                    _tmpPhone = null
                } else {
                    _tmpPhone = _stmt.getText(_columnIndexOfPhone)
                }
                val _tmpFirstName: String?
                if (_stmt.isNull(_columnIndexOfFirstName)) {
                    _tmpFirstName = null
                } else {
                    _tmpFirstName = _stmt.getText(_columnIndexOfFirstName)
                }
                val _tmpLastName: String?
                if (_stmt.isNull(_columnIndexOfLastName)) {
                    _tmpLastName = null
                } else {
                    _tmpLastName = _stmt.getText(_columnIndexOfLastName)
                }
                val _tmpDisplayName: String?
                if (_stmt.isNull(_columnIndexOfDisplayName)) {
                    _tmpDisplayName = null
                } else {
                    _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
                }
                val _tmpStreetNumber: String?
                if (_stmt.isNull(_columnIndexOfStreetNumber)) {
                    _tmpStreetNumber = null
                } else {
                    _tmpStreetNumber = _stmt.getText(_columnIndexOfStreetNumber)
                }
                val _tmpZipCode: String?
                if (_stmt.isNull(_columnIndexOfZipCode)) {
                    _tmpZipCode = null
                } else {
                    _tmpZipCode = _stmt.getText(_columnIndexOfZipCode)
                }
                val _tmpCity: String?
                if (_stmt.isNull(_columnIndexOfCity)) {
                    _tmpCity = null
                } else {
                    _tmpCity = _stmt.getText(_columnIndexOfCity)
                }
                val _tmpState: String?
                if (_stmt.isNull(_columnIndexOfState)) {
                    _tmpState = null
                } else {
                    _tmpState = _stmt.getText(_columnIndexOfState)
                }
                val _tmpCounty: String?
                if (_stmt.isNull(_columnIndexOfCounty)) {
                    _tmpCounty = null
                } else {
                    _tmpCounty = _stmt.getText(_columnIndexOfCounty)
                }
                val _tmpCountry: String?
                if (_stmt.isNull(_columnIndexOfCountry)) {
                    _tmpCountry = null
                } else {
                    _tmpCountry = _stmt.getText(_columnIndexOfCountry)
                }
                val _tmpAddress1: String?
                if (_stmt.isNull(_columnIndexOfAddress1)) {
                    _tmpAddress1 = null
                } else {
                    _tmpAddress1 = _stmt.getText(_columnIndexOfAddress1)
                }
                val _tmpAddress2: String?
                if (_stmt.isNull(_columnIndexOfAddress2)) {
                    _tmpAddress2 = null
                } else {
                    _tmpAddress2 = _stmt.getText(_columnIndexOfAddress2)
                }
                val _tmpAddress3: String?
                if (_stmt.isNull(_columnIndexOfAddress3)) {
                    _tmpAddress3 = null
                } else {
                    _tmpAddress3 = _stmt.getText(_columnIndexOfAddress3)
                }
                // inmate and hidden are read as nullable text, not as integer flags like the
                // boolean columns below.
                val _tmpInmate: String?
                if (_stmt.isNull(_columnIndexOfInmate)) {
                    _tmpInmate = null
                } else {
                    _tmpInmate = _stmt.getText(_columnIndexOfInmate)
                }
                val _tmpVia: String?
                if (_stmt.isNull(_columnIndexOfVia)) {
                    _tmpVia = null
                } else {
                    _tmpVia = _stmt.getText(_columnIndexOfVia)
                }
                val _tmpHidden: String?
                if (_stmt.isNull(_columnIndexOfHidden)) {
                    _tmpHidden = null
                } else {
                    _tmpHidden = _stmt.getText(_columnIndexOfHidden)
                }
                val _tmpNumeroCivico: String?
                if (_stmt.isNull(_columnIndexOfNumeroCivico)) {
                    _tmpNumeroCivico = null
                } else {
                    _tmpNumeroCivico = _stmt.getText(_columnIndexOfNumeroCivico)
                }
                val _tmpReferredOtherText: String?
                if (_stmt.isNull(_columnIndexOfReferredOtherText)) {
                    _tmpReferredOtherText = null
                } else {
                    _tmpReferredOtherText = _stmt.getText(_columnIndexOfReferredOtherText)
                }
                val _tmpCompanyName: String?
                if (_stmt.isNull(_columnIndexOfCompanyName)) {
                    _tmpCompanyName = null
                } else {
                    _tmpCompanyName = _stmt.getText(_columnIndexOfCompanyName)
                }
                // The boolean columns are read as integers without a null check, and any non-zero
                // value counts as true: 1 or 2 gives true, 0 gives false. The Long is narrowed to
                // Int before the comparison, so 4294967296 narrows to 0 and reads as false.
                val _tmpIsPrisonAddress: Boolean
                _tmpIsPrisonAddress = _stmt.getLong(_columnIndexOfIsPrisonAddress).toInt() != 0
                val _tmpIsDefault: Boolean
                _tmpIsDefault = _stmt.getLong(_columnIndexOfIsDefault).toInt() != 0
                val _tmpLastUsed: Boolean
                _tmpLastUsed = _stmt.getLong(_columnIndexOfLastUsed).toInt() != 0
                // referredFromId and finish_correctional_facility are read as Longs without a null
                // check and narrowed to Int, with the same wrapping as readInt on out-of-range
                // values.
                val _tmpReferredFromId: Int
                _tmpReferredFromId = _stmt.getLong(_columnIndexOfReferredFromId).toInt()
                val _tmpFinish_correctional_facility: Int
                _tmpFinish_correctional_facility = _stmt.getLong(_columnIndexOfFinishCorrectionalFacility).toInt()
                // skipAddressValidation is read as nullable text even though its name suggests a
                // flag; a stored value comes back as whatever string the column holds.
                val _tmpSkipAddressValidation: String?
                if (_stmt.isNull(_columnIndexOfSkipAddressValidation)) {
                    _tmpSkipAddressValidation = null
                } else {
                    _tmpSkipAddressValidation = _stmt.getText(_columnIndexOfSkipAddressValidation)
                }
                // The entity is built with the no-arg constructor, then every field is assigned
                // inside apply. Adding a column therefore takes three edits: an index lookup, a
                // read into a temporary value, and an assignment here.
                _entity = ShippingAddress().apply {
                    id = _tmpId
                    email = _tmpEmail
                    phone = _tmpPhone
                    firstName = _tmpFirstName
                    lastName = _tmpLastName
                    displayName = _tmpDisplayName
                    streetNumber = _tmpStreetNumber
                    zipCode = _tmpZipCode
                    city = _tmpCity
                    state = _tmpState
                    county = _tmpCounty
                    country = _tmpCountry
                    address1 = _tmpAddress1
                    address2 = _tmpAddress2
                    address3 = _tmpAddress3
                    inmate = _tmpInmate
                    via = _tmpVia
                    hidden = _tmpHidden
                    numeroCivico = _tmpNumeroCivico
                    referredOtherText = _tmpReferredOtherText
                    companyName = _tmpCompanyName
                    isPrisonAddress = _tmpIsPrisonAddress
                    isDefault = _tmpIsDefault
                    lastUsed = _tmpLastUsed
                    referredFromId = _tmpReferredFromId
                    finish_correctional_facility = _tmpFinish_correctional_facility
                    skipAddressValidation = _tmpSkipAddressValidation
                }
                // Rows are appended in the order the statement returns them, so the list order is
                // exactly whatever the SQL's ORDER BY produces.
                _result.add(_entity)
            }
            // Each call builds and returns a new ArrayList, so callers do not share a result list
            // between invocations.
            return _result
        } finally {
            // As in readInt, closing in finally releases the statement even if a column lookup
            // throws for a missing name.
            _stmt.close()
        }
    }
}
