/*
 * Moves a CartItems through an Android Parcel. write and read use one field order and share an
 * IdentityCollection that maps instances to integer ids. An instance already seen in the same pass
 * is written as its id alone and read back as that same object. CREATOR calls read, and
 * writeToParcel calls write, each with a new collection.
 */
package com.zalrolix.ucd.model

import android.os.Parcel
import android.os.Parcelable
import org.parceler.IdentityCollection
import org.parceler.InjectionUtil
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `CartItems$$Parcelable`(private val cartItems: CartItems?) : Parcelable, ParcelWrapper<CartItems> {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        write(this.cartItems, dest, flags, IdentityCollection())
    }

    override fun getParcel(): CartItems? {
        return this.cartItems
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<`CartItems$$Parcelable`> = object : Parcelable.Creator<`CartItems$$Parcelable`> {
            override fun newArray(size: Int): Array<`CartItems$$Parcelable`?> {
                return arrayOfNulls<`CartItems$$Parcelable`>(size)
            }

            override fun createFromParcel(source: Parcel): `CartItems$$Parcelable` {
                return `CartItems$$Parcelable`(read(source, IdentityCollection()))
            }
        }

        @JvmStatic
        fun read(parcel: Parcel, identityCollection: IdentityCollection): CartItems {
            // The first int is the identity that write stored. A key already in the collection
            // returns the earlier instance without reading any fields.
            val identity: Int = parcel.readInt()
            if (identityCollection.containsKey(identity)) {
                // A reserved slot means the instance is still being built
                if (identityCollection.isReserved(identity)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                }
                return identityCollection.get<CartItems>(identity)
            }
            // The new instance is stored under a reserved id before its fields are read, then
            // under the parcel's identity at the end.
            val reserveId: Int = identityCollection.reserve()
            val cartItems = CartItems()
            identityCollection.put(reserveId, cartItems)
            // The properties are val, so fields are set by name through InjectionUtil. Reads must
            // follow write's order: itemId, quantity, outOfStock, title, thumbnailUrl.
            InjectionUtil.setField(CartItems::class.java, cartItems, "itemId", parcel.readInt())
            InjectionUtil.setField(CartItems::class.java, cartItems, "quantity", parcel.readInt())
            InjectionUtil.setField(CartItems::class.java, cartItems, "outOfStock", parcel.readInt() == 1)
            InjectionUtil.setField(CartItems::class.java, cartItems, "title", parcel.readString())
            InjectionUtil.setField(CartItems::class.java, cartItems, "thumbnailUrl", parcel.readString())
            identityCollection.put(identity, cartItems)
            return cartItems
        }

        @JvmStatic
        fun write(cartItems: CartItems?, parcel: Parcel, flags: Int, identityCollection: IdentityCollection) {
            val identity: Int = identityCollection.getKey(cartItems)
            // -1 means the instance is new in this pass. Otherwise only its id is written, so the
            // same CartItems written twice gives its full data, then one int.
            if (identity != -1) {
                parcel.writeInt(identity)
                return
            }
            parcel.writeInt(identityCollection.put(cartItems))
            parcel.writeInt(InjectionUtil.getField(Integer.TYPE, CartItems::class.java, cartItems, "itemId"))
            parcel.writeInt(InjectionUtil.getField(Integer.TYPE, CartItems::class.java, cartItems, "quantity"))
            // The boolean travels as an int, 1 or 0, matching the == 1 test in read.
            parcel.writeInt(if (InjectionUtil.getField(java.lang.Boolean.TYPE, CartItems::class.java, cartItems, "outOfStock")) 1 else 0)
            parcel.writeString(InjectionUtil.getField(String::class.java, CartItems::class.java, cartItems, "title"))
            parcel.writeString(InjectionUtil.getField(String::class.java, CartItems::class.java, cartItems, "thumbnailUrl"))
        }
    }
}
