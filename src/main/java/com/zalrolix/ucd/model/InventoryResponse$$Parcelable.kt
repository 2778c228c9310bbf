/*
 * Carries an InventoryResponse through an Android Parcel by reading and writing its fields with
 * InjectionUtil reflection. writeToParcel and CREATOR hand off to the static write and read
 * methods. These two share an IdentityCollection, so an object that appears twice in one graph is
 * written in full once and afterwards only as its id. The sequence of fields in write is the
 * parcel format, and read must consume values in exactly that sequence. CartItems and
 * InventoryDialog values go through their own helpers with the same IdentityCollection, while
 * reviewsData uses the platform Parcelable path.
 */
package com.zalrolix.ucd.model

import android.os.Parcel
import android.os.Parcelable
import org.parceler.IdentityCollection
import org.parceler.InjectionUtil
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

/**
 * Holds the instance being parcelled; getParcel hands the same reference back to callers that
 * unwrap it.
 */
class `InventoryResponse$$Parcelable`(private var inventoryResponse: InventoryResponse) : Parcelable, ParcelWrapper<InventoryResponse> {

	/**
	 * Returning 0 flags no special contents such as file descriptors.
	 */
	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		// A fresh IdentityCollection per call means shared-reference tracking covers only this one
		// write, not earlier parcels.
		`InventoryResponse$$Parcelable`.write(inventoryResponse, dest, flags, IdentityCollection())
	}

	override fun getParcel(): InventoryResponse {
		return this.inventoryResponse
	}


	companion object {

		@JvmField
		val CREATOR = object : Parcelable.Creator<`InventoryResponse$$Parcelable`> {

			override fun createFromParcel(parcel: Parcel): `InventoryResponse$$Parcelable` {
				// A new IdentityCollection here mirrors the one made in writeToParcel, so ids on
				// both sides count from the same starting point.
				return `InventoryResponse$$Parcelable`(`InventoryResponse$$Parcelable`.read(parcel, IdentityCollection()))
			}

			override fun newArray(size: Int): Array<`InventoryResponse$$Parcelable`?> {
				return arrayOfNulls(size)
			}
		}

		@JvmStatic
		fun read(parcel: Parcel, identityCollection: IdentityCollection): InventoryResponse {
			// The leading int is the id write assigned; if it is already known, this object was
			// read earlier in the same parcel.
			val __copyId = parcel.readInt()
			if (identityCollection.containsKey(__copyId)) {
				// the reservation marker means this instance is still being built
				if (identityCollection.isReserved(__copyId)) {
					throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
				}
				// Returning the earlier instance keeps two references to one object pointing at a
				// single object after unparcelling.
				return identityCollection.get<InventoryResponse>(__copyId)
			}

			// The slot is reserved and the empty instance registered before any field is read, so
			// nested reads that loop back can find it.
			val __cacheId = identityCollection.reserve()
			val inventoryResponse = InventoryResponse()
			identityCollection.put(__cacheId, inventoryResponse)
			// A size of -1 stands for a null list and 0 for an empty one; a size of 2 is followed
			// by exactly two CartItems records.
			val __size = parcel.readInt()
			var __set: MutableList<CartItems>? = null
			if (__size < 0) {
				__set = null
			} else {
				__set = ArrayList(__size)
				for (i in 0 until __size) {
					val __element = `CartItems$$Parcelable`.read(parcel, identityCollection)
					__set.add(__element)
				}
			}
			// setField assigns the constructor-declared vals directly, bypassing the constructor,
			// so no default values are reapplied here.
			InjectionUtil.setField(InventoryResponse::class.java, inventoryResponse, "modifyCartItems", __set)
			InjectionUtil.setField(InventoryResponse::class.java, inventoryResponse, "salePrice", parcel.readInt())
			InjectionUtil.setField(InventoryResponse::class.java, inventoryResponse, "caption", parcel.readString())
			InjectionUtil.setField(InventoryResponse::class.java, inventoryResponse, "priceAndUp", parcel.readInt())
			val __size2 = parcel.readInt()
			var __set2: MutableList<CartItems>? = null
			if (__size2 < 0) {
				__set2 = null
			} else {
				__set2 = ArrayList(__size2)
				for (i in 0 until __size2) {
					val __element = `CartItems$$Parcelable`.read(parcel, identityCollection)
					__set2.add(__element)
				}
			}
			InjectionUtil.setField(InventoryResponse::class.java, inventoryResponse, "deleteCartItems", __set2)
			InjectionUtil.setField(InventoryResponse::class.java, inventoryResponse, "isDifferentPersonalize", parcel.readInt())
			InjectionUtil.setField(InventoryResponse::class.java, inventoryResponse, "compValue", parcel.readString())
			InjectionUtil.setField(InventoryResponse::class.java, inventoryResponse, "title", parcel.readString())
			InjectionUtil.setField(InventoryResponse::class.java, inventoryResponse, "remaining", parcel.readInt())
			InjectionUtil.setField(InventoryResponse::class.java, inventoryResponse, "content", parcel.readString())
			InjectionUtil.setField(InventoryResponse::class.java, inventoryResponse, "dialogType", parcel.readString())
			InjectionUtil.setField(InventoryResponse::class.java, inventoryResponse, "dialog", InventoryDialogParcelable.read(parcel, identityCollection))
			// Nullable Booleans take two ints: -1 alone means null, otherwise a marker then 1 or
			// 0; for example removeAll = false arrives as 1, 0 and reads back as false.
			val __nonNullFlag = parcel.readInt()
			var value = if (__nonNullFlag < 0) null else parcel.readInt() == 1
			InjectionUtil.setField(InventoryResponse::class.java, inventoryResponse, "removeAll", value)
			val __nonNullFlag2 = parcel.readInt()
			value = if (__nonNullFlag2 < 0) null else parcel.readInt() == 1
			InjectionUtil.setField(InventoryResponse::class.java, inventoryResponse, "alert", value)
			// The class loader of this wrapper class is passed so the platform can resolve the
			// ReviewsData class named in the parcel.
			InjectionUtil.setField(InventoryResponse::class.java, inventoryResponse, "reviewsData", parcel.readParcelable<ReviewsData>(`InventoryResponse$$Parcelable`::class.java.classLoader))
			InjectionUtil.setField(InventoryResponse::class.java, inventoryResponse, "designId", parcel.readInt())
			InjectionUtil.setField(InventoryResponse::class.java, inventoryResponse, "id", parcel.readInt())
			InjectionUtil.setField(InventoryResponse::class.java, inventoryResponse, "retailPrice", parcel.readInt())
			val __size3 = parcel.readInt()
			var __set3: MutableList<CartItems>? = null
			if (__size3 < 0) {
				__set3 = null
			} else {
				__set3 = ArrayList(__size3)
				for (i in 0 until __size3) {
					val __element = `CartItems$$Parcelable`.read(parcel, identityCollection)
					__set3.add(__element)
				}
			}
			InjectionUtil.setField(InventoryResponse::class.java, inventoryResponse, "items", __set3)
			InjectionUtil.setField(InventoryResponse::class.java, inventoryResponse, "thumbnailUrl", parcel.readString())
			InjectionUtil.setField(InventoryResponse::class.java, inventoryResponse, "dialogProceed", InventoryDialogParcelable.read(parcel, identityCollection))
			// Registering under the id taken from the parcel lets later back-references to that id
			// resolve to this instance.
			identityCollection.put(__copyId, inventoryResponse)
			return inventoryResponse
		}

		@JvmStatic
		fun write(inventoryResponse: InventoryResponse, parcel: Parcel, flags: Int, identityCollection: IdentityCollection) {
			// getKey yields -1 for an object not yet written in this pass; any other value means
			// only the id is written.
			val __cacheId = identityCollection.getKey(inventoryResponse)
			if (__cacheId != -1) {
				parcel.writeInt(__cacheId)
				return
			}
			// put assigns a new id, which is written first so read can register the object under
			// the same number.
			val __cacheId2 = identityCollection.put(inventoryResponse)
			parcel.writeInt(__cacheId2)
			// Lists are written as -1 when null, otherwise as their size followed by each element;
			// the field is fetched by reflection for each of those steps.
			if (InjectionUtil.getField(InjectionUtil.GenericType<List<CartItems>>(), InventoryResponse::class.java, inventoryResponse, "modifyCartItems") == null) {
				parcel.writeInt(-1)
			} else {
				parcel.writeInt((InjectionUtil.getField(InjectionUtil.GenericType<List<CartItems>>(), InventoryResponse::class.java, inventoryResponse, "modifyCartItems") as List<*>).size)
				for (object2 in InjectionUtil.getField(InjectionUtil.GenericType<List<CartItems>>(), InventoryResponse::class.java, inventoryResponse, "modifyCartItems")) {
					`CartItems$$Parcelable`.write(object2 as CartItems, parcel, flags, identityCollection)
				}
			}
			// Integer.TYPE asks InjectionUtil for the primitive int field.
			parcel.writeInt(InjectionUtil.getField(Integer.TYPE, InventoryResponse::class.java, inventoryResponse, "salePrice") as Int)
			parcel.writeString(InjectionUtil.getField(String::class.java, InventoryResponse::class.java, inventoryResponse, "caption"))
			parcel.writeInt(InjectionUtil.getField(Integer.TYPE, InventoryResponse::class.java, inventoryResponse, "priceAndUp") as Int)
			if (InjectionUtil.getField(InjectionUtil.GenericType<List<CartItems>>(), InventoryResponse::class.java, inventoryResponse, "deleteCartItems") == null) {
				parcel.writeInt(-1)
			} else {
				parcel.writeInt((InjectionUtil.getField(InjectionUtil.GenericType<List<CartItems>>(), InventoryResponse::class.java, inventoryResponse, "deleteCartItems") as List<*>).size)
				for (object2 in InjectionUtil.getField(InjectionUtil.GenericType<List<CartItems>>(), InventoryResponse::class.java, inventoryResponse, "deleteCartItems")) {
					`CartItems$$Parcelable`.write(object2 as CartItems, parcel, flags, identityCollection)
				}
			}
			parcel.writeInt(InjectionUtil.getField(Integer.TYPE, InventoryResponse::class.java, inventoryResponse, "isDifferentPersonalize") as Int)
			parcel.writeString(InjectionUtil.getField(String::class.java, InventoryResponse::class.java, inventoryResponse, "compValue"))
			parcel.writeString(InjectionUtil.getField(String::class.java, InventoryResponse::class.java, inventoryResponse, "title"))
			parcel.writeInt(InjectionUtil.getField(Integer.TYPE, InventoryResponse::class.java, inventoryResponse, "remaining") as Int)
			parcel.writeString(InjectionUtil.getField(String::class.java, InventoryResponse::class.java, inventoryResponse, "content"))
			parcel.writeString(InjectionUtil.getField(String::class.java, InventoryResponse::class.java, inventoryResponse, "dialogType"))
			// The nested dialog is written by its own helper with the same IdentityCollection, so
			// a dialog shared with dialogProceed can be recognised as already written.
			InventoryDialogParcelable.write(InjectionUtil.getField(InventoryDialog::class.java, InventoryResponse::class.java, inventoryResponse, "dialog"), parcel, flags, identityCollection)
			// javaObjectType selects the boxed Boolean class, matching the nullable Boolean?
			// property.
			if (InjectionUtil.getField(Boolean::class.javaObjectType, InventoryResponse::class.java, inventoryResponse, "removeAll") == null) {
				parcel.writeInt(-1)
			} else {
				parcel.writeInt(1)
				parcel.writeInt(if (InjectionUtil.getField(Boolean::class.javaObjectType, InventoryResponse::class.java, inventoryResponse, "removeAll") as Boolean) 1 else 0)
			}
			if (InjectionUtil.getField(Boolean::class.javaObjectType, InventoryResponse::class.java, inventoryResponse, "alert") == null) {
				parcel.writeInt(-1)
			} else {
				parcel.writeInt(1)
				parcel.writeInt(if (InjectionUtil.getField(Boolean::class.javaObjectType, InventoryResponse::class.java, inventoryResponse, "alert") as Boolean) 1 else 0)
			}
			// writeParcelable records the object's class name before its contents, and the
			// readParcelable call in read relies on that name.
			parcel.writeParcelable(InjectionUtil.getField(ReviewsData::class.java, InventoryResponse::class.java, inventoryResponse, "reviewsData"), flags)
			parcel.writeInt(InjectionUtil.getField(Integer.TYPE, InventoryResponse::class.java, inventoryResponse, "designId") as Int)
			parcel.writeInt(InjectionUtil.getField(Integer.TYPE, InventoryResponse::class.java, inventoryResponse, "id") as Int)
			parcel.writeInt(InjectionUtil.getField(Integer.TYPE, InventoryResponse::class.java, inventoryResponse, "retailPrice") as Int)
			if (InjectionUtil.getField(InjectionUtil.GenericType<List<CartItems>>(), InventoryResponse::class.java, inventoryResponse, "items") == null) {
				parcel.writeInt(-1)
			} else {
				parcel.writeInt((InjectionUtil.getField(InjectionUtil.GenericType<List<CartItems>>(), InventoryResponse::class.java, inventoryResponse, "items") as List<*>).size)
				for (object2 in InjectionUtil.getField(InjectionUtil.GenericType<List<CartItems>>(), InventoryResponse::class.java, inventoryResponse, "items")) {
					`CartItems$$Parcelable`.write(object2 as CartItems, parcel, flags, identityCollection)
				}
			}
			parcel.writeString(InjectionUtil.getField(String::class.java, InventoryResponse::class.java, inventoryResponse, "thumbnailUrl"))
			// dialogProceed is the final value in the format, matching the last field read before
			// the instance is registered.
			InventoryDialogParcelable.write(InjectionUtil.getField(InventoryDialog::class.java, InventoryResponse::class.java, inventoryResponse, "dialogProceed"), parcel, flags, identityCollection)
		}
	}
}
