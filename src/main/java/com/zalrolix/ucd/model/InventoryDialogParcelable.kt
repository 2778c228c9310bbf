/*
 * Carries an InventoryDialog across Android Parcels using Parceler's identity-tracked format.
 * writeToParcel calls write, which emits an identity id and then four strings in a fixed order,
 * and the CREATOR calls read, which consumes them in that same order. Each top-level call starts a
 * fresh IdentityCollection, so ids only track object identity within one parcel operation. Fields
 * are read and set reflectively by property name through InjectionUtil, so renaming a property of
 * InventoryDialog breaks both directions.
 */
package com.zalrolix.ucd.model

import android.os.Parcel
import android.os.Parcelable
import org.parceler.IdentityCollection
import org.parceler.InjectionUtil
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class InventoryDialogParcelable(
    val inventoryDialog: InventoryDialog?): Parcelable, ParcelWrapper<InventoryDialog> {
    /**
     * Lets Parceler unwrap the dialog, which may be null.
     */
    override fun getParcel(): InventoryDialog? {
        return inventoryDialog
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        write(inventoryDialog, dest, flags, IdentityCollection())
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android looks up by name when
         * unparceling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<InventoryDialogParcelable?> = object : Parcelable.Creator<InventoryDialogParcelable?> {
            override fun createFromParcel(source: Parcel): InventoryDialogParcelable {
                return InventoryDialogParcelable(
                    read(
                        source,
                        IdentityCollection()
                    )
                )
            }


            override fun newArray(size: Int): Array<InventoryDialogParcelable?> {
                return arrayOfNulls<InventoryDialogParcelable>(size)
            }
        }

        /**
         * Reads an id first: a known id returns the instance stored earlier, otherwise a new
         * dialog is built from four strings in write's order.
         */
        fun read(
            parcel: Parcel,
            identityCollection: IdentityCollection
        ): InventoryDialog? {
            val id = parcel.readInt()
            // An id that is already known refers to an instance read earlier
            if (identityCollection.containsKey(id)) {
                // A reserved id belongs to an object still under construction, so returning it
                // would hand back a half-filled instance.
                if (identityCollection.isReserved(id)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                }
                return identityCollection.get<InventoryDialog>(id)
            }
            // The empty dialog is registered under a reservation before its fields are read.
            val reservation =
                identityCollection.reserve()
            val inventoryDialog = InventoryDialog()
            identityCollection.put(reservation, inventoryDialog)
            // Order must match write exactly: buttonText, buttonCloseText, title, content, unlike
            // constructor order; swapping steps would shift strings into the wrong properties.
            InjectionUtil.setField(
                InventoryDialog::class.java,
                inventoryDialog,
                "buttonText",
                parcel.readString()
            )
            InjectionUtil.setField(
                InventoryDialog::class.java,
                inventoryDialog,
                "buttonCloseText",
                parcel.readString()
            )
            InjectionUtil.setField(
                InventoryDialog::class.java,
                inventoryDialog,
                "title",
                parcel.readString()
            )
            InjectionUtil.setField(
                InventoryDialog::class.java,
                inventoryDialog,
                "content",
                parcel.readString()
            )
            // Stores the dialog under the id from the parcel, so a later occurrence of that id
            // resolves to this object.
            identityCollection.put(id, inventoryDialog)
            return inventoryDialog
        }

        fun write(
            inventoryDialog: InventoryDialog?,
            parcel: Parcel,
            flags: Int,
            identityCollection: IdentityCollection
        ) {
            // A result of -1 means this instance has not been written in this operation yet.
            val id: Int = identityCollection.getKey(inventoryDialog)
            if (id != -1) {
                // Only the id is written for a repeat, and read returns the already-built instance
                // for it.
                parcel.writeInt(id)
                return
            }
            // put registers the instance and returns its new id, which is written ahead of the
            // strings.
            parcel.writeInt(identityCollection.put(inventoryDialog))
            // These four writes follow the same order that read consumes.
            parcel.writeString(
                InjectionUtil.getField(
                    String::class.java,
                    InventoryDialog::class.java,
                    inventoryDialog,
                    "buttonText"
                )
            )
            parcel.writeString(
                InjectionUtil.getField(
                    String::class.java,
                    InventoryDialog::class.java,
                    inventoryDialog,
                    "buttonCloseText"
                )
            )
            parcel.writeString(
                InjectionUtil.getField(
                    String::class.java,
                    InventoryDialog::class.java,
                    inventoryDialog,
                    "title"
                )
            )
            parcel.writeString(
                InjectionUtil.getField(
                    String::class.java,
                    InventoryDialog::class.java,
                    inventoryDialog,
                    "content"
                )
            )
        }
    }
}
