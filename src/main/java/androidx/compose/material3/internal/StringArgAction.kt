/*
 * Bundles many small one-argument actions into a single Function1 whose behavior is chosen by
 * `opcode`, with every case using the same `argument` string. invoke casts its one parameter to
 * whatever the chosen case needs: a semantics receiver for accessibility properties, a Pair or
 * String for equality tests, an SQLiteConnection for queries on the shippingaddress, photo_labels,
 * photo_scores and smart_album_best_photos tables, an AppConfiguration to copy with one value
 * replaced, or a CustomConfig to edit in place. Cases 18 to 21 and 24 to 28 hand off to private
 * helpers that do their own cast, and any opcode outside 0 to 28 runs the album existence query.
 * The instance holds no state beyond its two constructor fields, so each call with a given opcode
 * does the same kind of work and returns the same kind of result.
 */
package androidx.compose.material3.internal

import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.error
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.paneTitle
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.jallator.shippingaddress.entity.ShippingAddress
import com.zalrolix.config.AppConfiguration
import com.zalrolix.gallerylib.bestphoto.database.PhotoLabelEntity
import com.zalrolix.ucd.model.CustomConfig
import kotlin.text.StringsKt

/**
 * `opcode` is fixed at construction and selects the case on every call, while `argument` is the
 * one string that each case binds, compares or writes. If the parameter passed to invoke is not
 * the type the chosen case expects, the first cast fails with a ClassCastException before anything
 * else happens.
 */
class StringArgAction(@JvmField val argument: String?, @JvmField val opcode: Int) : Function1<Any?, Any?> {
    /**
     * The return type depends on the case. Side-effect cases return Unit, comparisons and the
     * existence check return Boolean, lookups return a nullable entity, a list or an Int, and the
     * copy cases return a new AppConfiguration. Callers must know which type to expect for the
     * opcode they built.
     */
    override fun invoke(p1: Any?): Any? {
        // Opcodes 0 and 1 set semantics on a node, and 2 and 3 are equality predicates. Opcode 6
        // passes a string on together with the argument. Opcodes 7 to 19 produce AppConfiguration
        // values and 20 to 23 change a CustomConfig. Opcodes 4, 5 and 24 to 28, plus the default
        // branch, run SQL.
        when (opcode) {
            0 -> {
                val info: SemanticsPropertyReceiver = p1 as SemanticsPropertyReceiver
                // An assertive live region asks accessibility services to interrupt ongoing speech
                // to announce changes. paneTitle requires a non-null argument, so a null argument
                // throws NullPointerException after liveRegion has already been set on the
                // receiver.
                info.liveRegion = LiveRegionMode.Assertive
                info.paneTitle = argument!!
                return Unit
            }
            1 -> {
                val p0: SemanticsPropertyReceiver = p1 as SemanticsPropertyReceiver
                val p1: String? = argument
                val it: Float = TextFieldImplKt.a
                // Marks the node as being in an error state, with the argument as the error
                // description. A null argument throws NullPointerException at the `!!`, before
                // error is applied.
                p0.error(p1!!)
                return Unit
            }
            2 -> {
                val it: Pair<*, *> = p1 as Pair<*, *>
                // Only the pair's first element is compared, using `==`, so a null argument
                // matches a pair whose first element is null. For example, argument "x" matches
                // Pair("x", 5) but not Pair(5, "x").
                return (it.first == argument)
            }
            3 -> {
                // The nullable cast accepts a null parameter, and since null == null is true, a
                // null argument matches a null input. A non-null argument matches only an equal
                // string.
                val it: String? = p1 as String?
                return (it == argument)
            }
            4 -> {
                val _connection: SQLiteConnection = p1 as SQLiteConnection
                // Reads at most one shippingaddress row whose id equals the argument and maps its
                // columns onto a fresh ShippingAddress. The result stays null unless the first e0
                // call returns true.
                val _sql: String = "select * from shippingaddress where id == ?"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    val _bindArg: String? = argument
                    // A null argument goes through the one-argument call at index 1. bindText is
                    // used only when the id is non-null.
                    if (_bindArg == null) {
                        _stmt.d(1)
                    } else {
                        _stmt.bindText(1, _bindArg)
                    }
                    // Every column index is looked up by name before any value is read.
                    // getColumnIndexOrThrow throws if the statement lacks a listed column, so one
                    // missing column fails the whole call, even for an id with no matching row.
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
                    var _result: ShippingAddress? = null
                    // Only a single row is mapped. Any further rows that match the id are never
                    // read.
                    if (_stmt.e0()) {
                        _result = ShippingAddress()
                        // id is read without an isNull check, unlike the text columns that follow
                        // it.
                        _result.id = _stmt.T0(_columnIndexOfId)
                        // Each nullable text column is tested with isNull first, so a SQL NULL
                        // becomes a Kotlin null instead of going through the read call.
                        if (_stmt.isNull(_columnIndexOfEmail)) {
                            _result.email = null
                        } else {
                            _result.email = _stmt.T0(_columnIndexOfEmail)
                        }
                        if (_stmt.isNull(_columnIndexOfPhone)) {
                            _result.phone = null
                        } else {
                            _result.phone = _stmt.T0(_columnIndexOfPhone)
                        }
                        if (_stmt.isNull(_columnIndexOfFirstName)) {
                            _result.firstName = null
                        } else {
                            _result.firstName = _stmt.T0(_columnIndexOfFirstName)
                        }
                        if (_stmt.isNull(_columnIndexOfLastName)) {
                            _result.lastName = null
                        } else {
                            _result.lastName = _stmt.T0(_columnIndexOfLastName)
                        }
                        if (_stmt.isNull(_columnIndexOfDisplayName)) {
                            _result.displayName = null
                        } else {
                            _result.displayName = _stmt.T0(_columnIndexOfDisplayName)
                        }
                        if (_stmt.isNull(_columnIndexOfStreetNumber)) {
                            _result.streetNumber = null
                        } else {
                            _result.streetNumber = _stmt.T0(_columnIndexOfStreetNumber)
                        }
                        if (_stmt.isNull(_columnIndexOfZipCode)) {
                            _result.zipCode = null
                        } else {
                            _result.zipCode = _stmt.T0(_columnIndexOfZipCode)
                        }
                        if (_stmt.isNull(_columnIndexOfCity)) {
                            _result.city = null
                        } else {
                            _result.city = _stmt.T0(_columnIndexOfCity)
                        }
                        if (_stmt.isNull(_columnIndexOfState)) {
                            _result.state = null
                        } else {
                            _result.state = _stmt.T0(_columnIndexOfState)
                        }
                        if (_stmt.isNull(_columnIndexOfCounty)) {
                            _result.county = null
                        } else {
                            _result.county = _stmt.T0(_columnIndexOfCounty)
                        }
                        if (_stmt.isNull(_columnIndexOfCountry)) {
                            _result.country = null
                        } else {
                            _result.country = _stmt.T0(_columnIndexOfCountry)
                        }
                        if (_stmt.isNull(_columnIndexOfAddress1)) {
                            _result.address1 = null
                        } else {
                            _result.address1 = _stmt.T0(_columnIndexOfAddress1)
                        }
                        if (_stmt.isNull(_columnIndexOfAddress2)) {
                            _result.address2 = null
                        } else {
                            _result.address2 = _stmt.T0(_columnIndexOfAddress2)
                        }
                        if (_stmt.isNull(_columnIndexOfAddress3)) {
                            _result.address3 = null
                        } else {
                            _result.address3 = _stmt.T0(_columnIndexOfAddress3)
                        }
                        if (_stmt.isNull(_columnIndexOfInmate)) {
                            _result.inmate = null
                        } else {
                            _result.inmate = _stmt.T0(_columnIndexOfInmate)
                        }
                        if (_stmt.isNull(_columnIndexOfVia)) {
                            _result.via = null
                        } else {
                            _result.via = _stmt.T0(_columnIndexOfVia)
                        }
                        if (_stmt.isNull(_columnIndexOfHidden)) {
                            _result.hidden = null
                        } else {
                            _result.hidden = _stmt.T0(_columnIndexOfHidden)
                        }
                        if (_stmt.isNull(_columnIndexOfNumeroCivico)) {
                            _result.numeroCivico = null
                        } else {
                            _result.numeroCivico = _stmt.T0(_columnIndexOfNumeroCivico)
                        }
                        if (_stmt.isNull(_columnIndexOfReferredOtherText)) {
                            _result.referredOtherText = null
                        } else {
                            _result.referredOtherText = _stmt.T0(_columnIndexOfReferredOtherText)
                        }
                        if (_stmt.isNull(_columnIndexOfCompanyName)) {
                            _result.companyName = null
                        } else {
                            _result.companyName = _stmt.T0(_columnIndexOfCompanyName)
                        }
                        val _tmpIsPrisonAddress: Int
                        // The three flags are stored as integers, and any nonzero value maps to
                        // true: 1 or 2 gives true, while 0 gives false. These flag columns are
                        // read through getLong with no isNull check.
                        _tmpIsPrisonAddress = _stmt.getLong(_columnIndexOfIsPrisonAddress).toInt()
                        _result.isPrisonAddress = _tmpIsPrisonAddress != 0
                        val _tmpIsDefault: Int
                        _tmpIsDefault = _stmt.getLong(_columnIndexOfIsDefault).toInt()
                        _result.isDefault = _tmpIsDefault != 0
                        val _tmpLastUsed: Int
                        _tmpLastUsed = _stmt.getLong(_columnIndexOfLastUsed).toInt()
                        _result.lastUsed = _tmpLastUsed != 0
                        // referredFromId and finish_correctional_facility are narrowed from Long
                        // with toInt, so values outside the Int range wrap. For example,
                        // 4294967297 becomes 1.
                        _result.referredFromId = _stmt.getLong(_columnIndexOfReferredFromId).toInt()
                        _result.finish_correctional_facility = _stmt.getLong(_columnIndexOfFinishCorrectionalFacility).toInt()
                        // skipAddressValidation is the last column mapped and, like the text
                        // columns, is set to null for a SQL NULL.
                        if (_stmt.isNull(_columnIndexOfSkipAddressValidation)) {
                            _result.skipAddressValidation = null
                        } else {
                            _result.skipAddressValidation = _stmt.T0(_columnIndexOfSkipAddressValidation)
                        }
                    }
                    // The returned value is null when no row was mapped, so callers must handle a
                    // missing address.
                    return _result
                } finally {
                    // close runs in finally, so the prepared statement is released even when a
                    // column lookup, a bind or a read throws.
                    _stmt.close()
                }
            }
            5 -> {
                val _connection: SQLiteConnection = p1 as SQLiteConnection
                // Marks the row hidden by writing 'Y' instead of deleting it. The statement's
                // outcome is not returned, so the caller gets Unit whether or not a row with that
                // id exists.
                val _sql: String = "update shippingaddress set hidden = 'Y' where id == ?"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    val _bindArg: String? = argument
                    // Same null-or-text binding as the lookup by id: a null argument takes the
                    // one-argument call and never reaches bindText.
                    if (_bindArg == null) {
                        _stmt.d(1)
                    } else {
                        _stmt.bindText(1, _bindArg)
                    }
                    _stmt.e0()
                } finally {
                    _stmt.close()
                }
                return Unit
            }
            6 -> {
                // The non-null cast throws if the parameter is null. The argument itself, which
                // may be null, is passed on as the second value, and the result is returned
                // unchanged.
                val s: String = p1 as String
                return StringsKt.j(s, argument)
            }
            // Cases 7 to 12 each pass the possibly-null argument to one AppConfiguration method
            // and return whatever that method returns. Which setting changes, and whether the
            // receiver is copied, is decided inside those methods.
            7 -> return (p1 as AppConfiguration).withMinVersionName(argument)
            8 -> return (p1 as AppConfiguration).withTeresaOverlayUrl(argument)
            9 -> return (p1 as AppConfiguration).withKlarnaChannel(argument)
            10 -> return (p1 as AppConfiguration).withPcOverlayUrl(argument)
            11 -> return (p1 as AppConfiguration).withInAppMsgTimestamp(argument)
            12 -> return (p1 as AppConfiguration).withFacilityRestrictionPO(argument)
            // Positionally, the argument is the 123rd copy parameter. Properties after it fall
            // back to copy's defaults, which are the current values. Adding, removing or
            // reordering AppConfiguration constructor properties shifts which property receives
            // the argument.
            13 -> return (p1 as AppConfiguration).let {
                // Earlier properties are passed back unchanged; only the next one takes the argument
                val copy: AppConfiguration = it.copy(
                    it.component1(), it.component2(), it.component3(), it.component4(), it.component5(), it.component6(), it.component7(), it.component8(), it.component9(), it.component10(),
                    it.component11(), it.component12(), it.component13(), it.component14(), it.component15(), it.component16(), it.component17(), it.component18(), it.component19(), it.component20(),
                    it.component21(), it.component22(), it.component23(), it.component24(), it.component25(), it.component26(), it.component27(), it.component28(), it.component29(), it.component30(),
                    it.component31(), it.component32(), it.component33(), it.component34(), it.component35(), it.component36(), it.component37(), it.component38(), it.component39(), it.component40(),
                    it.component41(), it.component42(), it.component43(), it.component44(), it.component45(), it.component46(), it.component47(), it.component48(), it.component49(), it.component50(),
                    it.component51(), it.component52(), it.component53(), it.component54(), it.component55(), it.component56(), it.component57(), it.component58(), it.component59(), it.component60(),
                    it.component61(), it.component62(), it.component63(), it.component64(), it.component65(), it.component66(), it.component67(), it.component68(), it.component69(), it.component70(),
                    it.component71(), it.component72(), it.component73(), it.component74(), it.component75(), it.component76(), it.component77(), it.component78(), it.component79(), it.component80(),
                    it.component81(), it.component82(), it.component83(), it.component84(), it.component85(), it.component86(), it.component87(), it.component88(), it.component89(), it.component90(),
                    it.component91(), it.component92(), it.component93(), it.component94(), it.component95(), it.component96(), it.component97(), it.component98(), it.component99(), it.component100(),
                    it.component101(), it.component102(), it.component103(), it.component104(), it.component105(), it.component106(), it.component107(), it.component108(), it.component109(), it.component110(),
                    it.component111(), it.component112(), it.component113(), it.component114(), it.component115(), it.component116(), it.component117(), it.component118(), it.component119(), it.component120(),
                    it.component121(), it.component122(),
                    argument
                )
                copy
            }
            // Same pattern as the case above, with 123 components passed back and the argument in
            // the 124th slot. Cases 13 to 17 move the replaced slot one step further each time,
            // from the 123rd to the 127th.
            14 -> return (p1 as AppConfiguration).let {
                val copy: AppConfiguration = it.copy(
                    it.component1(), it.component2(), it.component3(), it.component4(), it.component5(), it.component6(), it.component7(), it.component8(), it.component9(), it.component10(),
                    it.component11(), it.component12(), it.component13(), it.component14(), it.component15(), it.component16(), it.component17(), it.component18(), it.component19(), it.component20(),
                    it.component21(), it.component22(), it.component23(), it.component24(), it.component25(), it.component26(), it.component27(), it.component28(), it.component29(), it.component30(),
                    it.component31(), it.component32(), it.component33(), it.component34(), it.component35(), it.component36(), it.component37(), it.component38(), it.component39(), it.component40(),
                    it.component41(), it.component42(), it.component43(), it.component44(), it.component45(), it.component46(), it.component47(), it.component48(), it.component49(), it.component50(),
                    it.component51(), it.component52(), it.component53(), it.component54(), it.component55(), it.component56(), it.component57(), it.component58(), it.component59(), it.component60(),
                    it.component61(), it.component62(), it.component63(), it.component64(), it.component65(), it.component66(), it.component67(), it.component68(), it.component69(), it.component70(),
                    it.component71(), it.component72(), it.component73(), it.component74(), it.component75(), it.component76(), it.component77(), it.component78(), it.component79(), it.component80(),
                    it.component81(), it.component82(), it.component83(), it.component84(), it.component85(), it.component86(), it.component87(), it.component88(), it.component89(), it.component90(),
                    it.component91(), it.component92(), it.component93(), it.component94(), it.component95(), it.component96(), it.component97(), it.component98(), it.component99(), it.component100(),
                    it.component101(), it.component102(), it.component103(), it.component104(), it.component105(), it.component106(), it.component107(), it.component108(), it.component109(), it.component110(),
                    it.component111(), it.component112(), it.component113(), it.component114(), it.component115(), it.component116(), it.component117(), it.component118(), it.component119(), it.component120(),
                    it.component121(), it.component122(), it.component123(),
                    argument
                )
                copy
            }
            // Keeps 124 components and puts the argument in the 125th position. Every later
            // property keeps its current value through copy's defaults.
            15 -> return (p1 as AppConfiguration).let {
                val copy: AppConfiguration = it.copy(
                    it.component1(), it.component2(), it.component3(), it.component4(), it.component5(), it.component6(), it.component7(), it.component8(), it.component9(), it.component10(),
                    it.component11(), it.component12(), it.component13(), it.component14(), it.component15(), it.component16(), it.component17(), it.component18(), it.component19(), it.component20(),
                    it.component21(), it.component22(), it.component23(), it.component24(), it.component25(), it.component26(), it.component27(), it.component28(), it.component29(), it.component30(),
                    it.component31(), it.component32(), it.component33(), it.component34(), it.component35(), it.component36(), it.component37(), it.component38(), it.component39(), it.component40(),
                    it.component41(), it.component42(), it.component43(), it.component44(), it.component45(), it.component46(), it.component47(), it.component48(), it.component49(), it.component50(),
                    it.component51(), it.component52(), it.component53(), it.component54(), it.component55(), it.component56(), it.component57(), it.component58(), it.component59(), it.component60(),
                    it.component61(), it.component62(), it.component63(), it.component64(), it.component65(), it.component66(), it.component67(), it.component68(), it.component69(), it.component70(),
                    it.component71(), it.component72(), it.component73(), it.component74(), it.component75(), it.component76(), it.component77(), it.component78(), it.component79(), it.component80(),
                    it.component81(), it.component82(), it.component83(), it.component84(), it.component85(), it.component86(), it.component87(), it.component88(), it.component89(), it.component90(),
                    it.component91(), it.component92(), it.component93(), it.component94(), it.component95(), it.component96(), it.component97(), it.component98(), it.component99(), it.component100(),
                    it.component101(), it.component102(), it.component103(), it.component104(), it.component105(), it.component106(), it.component107(), it.component108(), it.component109(), it.component110(),
                    it.component111(), it.component112(), it.component113(), it.component114(), it.component115(), it.component116(), it.component117(), it.component118(), it.component119(), it.component120(),
                    it.component121(), it.component122(), it.component123(), it.component124(),
                    argument
                )
                copy
            }
            // Keeps 125 components and puts the argument in the 126th position of copy.
            16 -> return (p1 as AppConfiguration).let {
                val copy: AppConfiguration = it.copy(
                    it.component1(), it.component2(), it.component3(), it.component4(), it.component5(), it.component6(), it.component7(), it.component8(), it.component9(), it.component10(),
                    it.component11(), it.component12(), it.component13(), it.component14(), it.component15(), it.component16(), it.component17(), it.component18(), it.component19(), it.component20(),
                    it.component21(), it.component22(), it.component23(), it.component24(), it.component25(), it.component26(), it.component27(), it.component28(), it.component29(), it.component30(),
                    it.component31(), it.component32(), it.component33(), it.component34(), it.component35(), it.component36(), it.component37(), it.component38(), it.component39(), it.component40(),
                    it.component41(), it.component42(), it.component43(), it.component44(), it.component45(), it.component46(), it.component47(), it.component48(), it.component49(), it.component50(),
                    it.component51(), it.component52(), it.component53(), it.component54(), it.component55(), it.component56(), it.component57(), it.component58(), it.component59(), it.component60(),
                    it.component61(), it.component62(), it.component63(), it.component64(), it.component65(), it.component66(), it.component67(), it.component68(), it.component69(), it.component70(),
                    it.component71(), it.component72(), it.component73(), it.component74(), it.component75(), it.component76(), it.component77(), it.component78(), it.component79(), it.component80(),
                    it.component81(), it.component82(), it.component83(), it.component84(), it.component85(), it.component86(), it.component87(), it.component88(), it.component89(), it.component90(),
                    it.component91(), it.component92(), it.component93(), it.component94(), it.component95(), it.component96(), it.component97(), it.component98(), it.component99(), it.component100(),
                    it.component101(), it.component102(), it.component103(), it.component104(), it.component105(), it.component106(), it.component107(), it.component108(), it.component109(), it.component110(),
                    it.component111(), it.component112(), it.component113(), it.component114(), it.component115(), it.component116(), it.component117(), it.component118(), it.component119(), it.component120(),
                    it.component121(), it.component122(), it.component123(), it.component124(), it.component125(),
                    argument
                )
                copy
            }
            // Keeps 126 components and puts the argument in the 127th position, the furthest slot
            // any case here replaces.
            17 -> return (p1 as AppConfiguration).let {
                val copy: AppConfiguration = it.copy(
                    it.component1(), it.component2(), it.component3(), it.component4(), it.component5(), it.component6(), it.component7(), it.component8(), it.component9(), it.component10(),
                    it.component11(), it.component12(), it.component13(), it.component14(), it.component15(), it.component16(), it.component17(), it.component18(), it.component19(), it.component20(),
                    it.component21(), it.component22(), it.component23(), it.component24(), it.component25(), it.component26(), it.component27(), it.component28(), it.component29(), it.component30(),
                    it.component31(), it.component32(), it.component33(), it.component34(), it.component35(), it.component36(), it.component37(), it.component38(), it.component39(), it.component40(),
                    it.component41(), it.component42(), it.component43(), it.component44(), it.component45(), it.component46(), it.component47(), it.component48(), it.component49(), it.component50(),
                    it.component51(), it.component52(), it.component53(), it.component54(), it.component55(), it.component56(), it.component57(), it.component58(), it.component59(), it.component60(),
                    it.component61(), it.component62(), it.component63(), it.component64(), it.component65(), it.component66(), it.component67(), it.component68(), it.component69(), it.component70(),
                    it.component71(), it.component72(), it.component73(), it.component74(), it.component75(), it.component76(), it.component77(), it.component78(), it.component79(), it.component80(),
                    it.component81(), it.component82(), it.component83(), it.component84(), it.component85(), it.component86(), it.component87(), it.component88(), it.component89(), it.component90(),
                    it.component91(), it.component92(), it.component93(), it.component94(), it.component95(), it.component96(), it.component97(), it.component98(), it.component99(), it.component100(),
                    it.component101(), it.component102(), it.component103(), it.component104(), it.component105(), it.component106(), it.component107(), it.component108(), it.component109(), it.component110(),
                    it.component111(), it.component112(), it.component113(), it.component114(), it.component115(), it.component116(), it.component117(), it.component118(), it.component119(), it.component120(),
                    it.component121(), it.component122(), it.component123(), it.component124(), it.component125(), it.component126(),
                    argument
                )
                copy
            }
            // Each helper receives the same untyped parameter and does its own cast, so the type
            // rules are the same as for the inline cases.
            18 -> return copyWithPrimaryValue(p1)
            19 -> return copyWithStringValue(p1)
            20 -> return clearUpsellByKey(p1)
            21 -> return resetUpsellByKey(p1)
            // optionId is written only when options is non-null. A null options leaves the config
            // unchanged and still returns Unit, and a null argument clears optionId.
            22 -> {
                (p1 as CustomConfig).options?.optionId = argument
                return Unit
            }
            // Performs the same write as opcode 22, so the two opcodes currently behave
            // identically.
            23 -> {
                (p1 as CustomConfig).options?.optionId = argument
                return Unit
            }
            24 -> return findPhotoLabel(p1)
            25 -> return deletePhotoLabel(p1)
            26 -> return countScoredPhotos(p1)
            27 -> return deleteBestPhotosForAlbum(p1)
            28 -> return listBestPhotoUris(p1)
            else -> {
                // Any opcode not listed above, including negative values and 29 or more, reaches
                // this branch and asks whether the album in `argument` has at least one best-photo
                // row.
                val _connection: SQLiteConnection = p1 as SQLiteConnection
                // EXISTS yields 1 or 0 in column 0. LIMIT 1 lets the subquery stop at the first
                // matching row.
                val _sql: String = "SELECT EXISTS(SELECT 1 FROM smart_album_best_photos WHERE album_id = ? LIMIT 1)"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    var _argIndex: Int = 1
                    // The argument must be non-null, because `!!` throws NullPointerException
                    // before the query runs. The statement was already prepared, so finally still
                    // closes it.
                    _stmt.bindText(_argIndex, argument!!)
                    val _result: Boolean
                    // When the e0 call returns false the answer defaults to false. Otherwise the
                    // single value maps 1 to true and 0 to false.
                    if (_stmt.e0()) {
                        val _tmp: Int
                        _tmp = _stmt.getLong(0).toInt()
                        _result = _tmp != 0
                    } else {
                        _result = false
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
        }
    }

    /**
     * Calling toString on a String gives back the same text, so the only extra effect here is that
     * `!!` throws NullPointerException for a null argument. Properties after the third keep their
     * current values through copy's defaults.
     */
    private fun copyWithStringValue(value: Any?): Any? {
        val it: AppConfiguration = value as AppConfiguration
        // The first two properties keep their values; the third takes the argument
        return it.copy(it.component1(), it.component2(), argument!!.toString())
    }

    /**
     * Only the first positional copy parameter is passed, so the argument replaces the first
     * property and every other property keeps its current value. A null argument is passed through
     * as null.
     */
    private fun copyWithPrimaryValue(value: Any?): Any? {
        val it: AppConfiguration = value as AppConfiguration
        return it.copy(argument)
    }

    /**
     * Finds the first upsell whose upsellKey equals the argument and, in place, sets selected and
     * mat to false and matColor, matBorder and woodFrame to null. Later upsells with the same key
     * are left alone. A null upsellings list or no match changes nothing, and Unit is returned
     * either way.
     */
    private fun clearUpsellByKey(value: Any?): Any? {
        (value as CustomConfig).upsellings
            ?.firstOrNull { it.upsellKey == argument }
            ?.apply {
                selected = false
                mat = false
                matColor = null
                matBorder = null
                woodFrame = null
            }
        return Unit
    }

    /**
     * Makes the same in-place changes as clearUpsellByKey, but is reached through opcode 21
     * instead of 20. A null argument matches only an upsell whose upsellKey is null.
     */
    private fun resetUpsellByKey(value: Any?): Any? {
        (value as CustomConfig).upsellings
            ?.firstOrNull { it.upsellKey == argument }
            ?.apply {
                selected = false
                mat = false
                matColor = null
                matBorder = null
                woodFrame = null
            }
        return Unit
    }

    /**
     * Looks up one photo_labels row by uri and builds a PhotoLabelEntity from its uri, labels and
     * photo_modified_time. It returns null when the first e0 call returns false, and the argument
     * must be non-null or `!!` throws.
     */
    private fun findPhotoLabel(value: Any?): Any? {
        val _connection: SQLiteConnection = value as SQLiteConnection
        val _sql: String = "SELECT * FROM photo_labels WHERE uri = ?"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            _stmt.bindText(_argIndex, argument!!)
            val _columnIndexOfUri: Int = getColumnIndexOrThrow(_stmt, "uri")
            val _columnIndexOfLabels: Int = getColumnIndexOrThrow(_stmt, "labels")
            val _columnIndexOfPhotoModifiedTime: Int = getColumnIndexOrThrow(_stmt, "photo_modified_time")
            val _result: PhotoLabelEntity?
            if (_stmt.e0()) {
                val _tmpUri: String
                // uri and labels are read without isNull checks and passed straight to the
                // constructor as non-null String values.
                _tmpUri = _stmt.T0(_columnIndexOfUri)
                val _tmpLabels: String
                _tmpLabels = _stmt.T0(_columnIndexOfLabels)
                val _tmpPhotoModifiedTime: Long
                _tmpPhotoModifiedTime = _stmt.getLong(_columnIndexOfPhotoModifiedTime)
                _result = PhotoLabelEntity(_tmpUri, _tmpLabels, _tmpPhotoModifiedTime)
            } else {
                _result = null
            }
            return _result
        } finally {
            _stmt.close()
        }
    }

    /**
     * Removes the photo_labels rows whose uri equals the argument. Nothing about how many rows
     * were affected is returned, so the caller gets Unit.
     */
    private fun deletePhotoLabel(value: Any?): Any? {
        val _connection: SQLiteConnection = value as SQLiteConnection
        val _sql: String = "DELETE FROM photo_labels WHERE uri = ?"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            _stmt.bindText(_argIndex, argument!!)
            _stmt.e0()
        } finally {
            _stmt.close()
        }
        return Unit
    }

    /**
     * Counts distinct uris for the algorithm named in the argument, so a photo scored more than
     * once by that algorithm counts once. For example, rows (a, alg), (a, alg), (b, alg) give 2.
     * The Long count is narrowed with toInt, and 0 is returned if the e0 call returns false.
     */
    private fun countScoredPhotos(value: Any?): Any? {
        val _connection: SQLiteConnection = value as SQLiteConnection
        val _sql: String = "SELECT COUNT(DISTINCT uri) FROM photo_scores WHERE algorithm = ?"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            _stmt.bindText(_argIndex, argument!!)
            val _result: Int
            if (_stmt.e0()) {
                val _tmp: Long
                _tmp = _stmt.getLong(0)
                _result = _tmp.toInt()
            } else {
                _result = 0
            }
            return _result
        } finally {
            _stmt.close()
        }
    }

    /**
     * Deletes every smart_album_best_photos row for the album id in the argument. The existence
     * query in the default branch and listBestPhotoUris read the same table and column.
     */
    private fun deleteBestPhotosForAlbum(value: Any?): Any? {
        val _connection: SQLiteConnection = value as SQLiteConnection
        val _sql: String = "DELETE FROM smart_album_best_photos WHERE album_id = ?"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            _stmt.bindText(_argIndex, argument!!)
            _stmt.e0()
        } finally {
            _stmt.close()
        }
        return Unit
    }

    /**
     * Collects photo_uri from each matching row, in the order the statement yields them. When the
     * loop body never runs, an empty ArrayList is returned rather than null.
     */
    private fun listBestPhotoUris(value: Any?): Any? {
        val _connection: SQLiteConnection = value as SQLiteConnection
        val _sql: String = "SELECT photo_uri FROM smart_album_best_photos WHERE album_id = ?"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            _stmt.bindText(_argIndex, argument!!)
            val _result: MutableList<String> = ArrayList<String>()
            while (_stmt.e0()) {
                val _item: String
                // Column 0 is photo_uri, the only column selected. It is read without an isNull
                // check before being added to the list.
                _item = _stmt.T0(0)
                _result.add(_item)
            }
            return _result
        } finally {
            _stmt.close()
        }
    }
}
