/*
 * Builds a shipping address from one Android contact by running up to five content-resolver
 * queries in sequence: the contact row itself, then its phone numbers, structured name, postal
 * addresses and e-mails, each keyed by the contact's _ID. Each later query depends on the _ID read
 * from the first, so the first query must succeed and return a row before any other runs. Fields
 * are filled in place on a single pooled ShippingAddress. When a query returns several rows, the
 * later rows overwrite the earlier ones. Country and zip code are derived from the postal rows,
 * the selected CountryEntry, the app's country list and the device locale.
 */
package com.jallator.shippingaddress.addressutil;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.jallator.shippingaddress.ShippingAddressManager;
import com.jallator.shippingaddress.data.InternationalCountryData;
import com.jallator.shippingaddress.entity.CountryEntry;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.Log;

import java.util.ArrayList;

public class ContactAddressFormatter {

	/**
	 * Reads the phone, name, postal address and e-mail of a contact into a shipping address.
	 * 
	 * @param context
	 * @param path contact uri
	 * @param countryEntry selected country, may be null
	 * @return the address, or null if the contact has no data
	 */
	public static ShippingAddress decode(Context context, Uri path, CountryEntry countryEntry) {

		// All five cursors are declared before the try block so that the finally block can close
		// any that are still open after an early return or an exception.
		Cursor cursor = null;
		Cursor phoneCursor = null;
		Cursor nameCursor = null;
		Cursor addrCursor = null;
		Cursor emlCursor = null;

		ShippingAddress sa = ShippingAddress.obtain();
		String lookupKey = null;
		// query data
		try {
			String[] projection = new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER };
			ContentResolver cr = context.getContentResolver();
			cursor = cr.query(path, projection, null, null, null);

			if (cursor != null) {
				if (cursor.moveToNext()) {

					// The contact's _ID is used as the key for every follow-up query, not the
					// contact lookup key.
					lookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

					// Has PhoneNumber
					int hasPhone = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
					if (hasPhone > 0) {
						String where = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + lookupKey;
						phoneCursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, where, null, null);

						// Each phone row overwrites the last one, so the final row returned is the
						// phone number kept.
						while (phoneCursor.moveToNext()) {
							sa.phone = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						}
						phoneCursor.close();
					}

					// name information
					String name_where = ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.CommonDataKinds.Phone.CONTACT_ID
							+ " = " + lookupKey;
					String[] name_params = new String[] { ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE };
					String name_order = ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME;
					nameCursor = cr.query(ContactsContract.Data.CONTENT_URI, null, name_where, name_params, name_order);

					while (nameCursor.moveToNext()) {
						// First Name
						sa.firstName = nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
						// Example: given "Ann", middle "Lee", family "Fox" produces firstName
						// "Ann" and lastName "Lee Fox".
						String middleName = nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME));
						// the middle name goes in front of the last name
						if (TextUtils.isEmpty(middleName)) {
							sa.lastName = nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));
						} else {
							sa.lastName = middleName + " "
							        + nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));
						}
						sa.displayName = nameCursor.getString(nameCursor
						        .getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME)); // DISPLAY_NAME

					}

					nameCursor.close();
					// The contact cursor is no longer needed here, so it is closed now; the
					// isClosed check in finally prevents a second close.
					cursor.close();

					// address
					String ADDRESS_SEL = ContactsContract.Data.CONTACT_ID + " = ?" + " AND " + ContactsContract.Data.MIMETYPE + " = ?";
					String[] mPJStructredPostal = new String[] { lookupKey,
					        ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE };
					addrCursor = cr.query(ContactsContract.Data.CONTENT_URI, null, ADDRESS_SEL, mPJStructredPostal, null);

					// extract info
					ArrayList<String> addressInfo = new ArrayList<String>();
					// City, state and country are overwritten by each postal row. A street is
					// collected only when it is non-null, and it keeps a trailing space.
					while (addrCursor.moveToNext()) {
						String strAd = "";

						String strA = addrCursor.getString(addrCursor
						        .getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
						if (null != strA) {
							strAd += strA + " ";
						}

						String strC = addrCursor.getString(addrCursor
						        .getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
						if (null != strC) {
							sa.city = strC;
						}
						String strP = addrCursor.getString(addrCursor
						        .getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));
						if (null != strP) {
							sa.state = strP.trim();
						}
						String strCode = addrCursor.getString(addrCursor
						        .getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
						// If international countries are configured, the country name is mapped to
						// an id. Otherwise there are local rules, and a later row's name is
						// ignored once a country has been set.
						if (ShippingAddressManager.getInstance().hasInternationalCountries()) {
							String countryName = addrCursor.getString(addrCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
							if (!TextUtils.isEmpty(countryName)) {
								sa.country = InternationalCountryData.getIdByName(countryName.trim());
							}

						} else {
							if (Localize.isUS()) {
								String countryName = addrCursor.getString(addrCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
								if (!TextUtils.isEmpty(countryName)) {
									countryName = countryName.trim();
									if ("canada".equalsIgnoreCase(countryName)) {
										sa.country = "ca";
									} else if ("mexico".equalsIgnoreCase(countryName)) {
										sa.country = "mx";
									}
								}
							}
							// Fallback order: a Canada or Mexico match first, then the selected
							// entry's upper-cased code (for example "de" becomes "DE"), then the
							// locale's country.
							if (sa.country == null) {
								if (countryEntry != null) {
									String countryCode = !TextUtils.isEmpty(countryEntry.code) ? countryEntry.code.toUpperCase() : null;
									sa.country = !TextUtils.isEmpty(countryCode) ? countryCode.toUpperCase() : null;
									if (TextUtils.isEmpty(sa.country)) {
										sa.country = Localize.getCountry();
									}
								} else {
									sa.country = Localize.getCountry();
								}
							}
						}

						// A zip code is kept only from a row that also has a street. This keeps
						// the postcode paired with an address line that was collected.
						if (!strAd.isEmpty()) {
							addressInfo.add(strAd);
							if (strCode != null && !strCode.isEmpty()) {
								// Compares against the raw lower-case entry code. For example,
								// "1926" becomes "LU-1926".
								if (countryEntry != null && TextUtils.equals(countryEntry.code, "lu")) {
									sa.zipCode = "LU-" + strCode;
								} else {
									sa.zipCode = strCode;
								}
							}

						}

					}

					// These checks run in order, so address1 ends up with the entry at the highest
					// index among the first three streets. With two streets, the second one is
					// used.
					if (addressInfo.size() > 0) {
						sa.address1 = addressInfo.get(0);
					}
					if (addressInfo.size() > 1) {
						sa.address1 = addressInfo.get(1);
					}
					if (addressInfo.size() > 2) {
						sa.address1 = addressInfo.get(2);
					}
					addrCursor.close();

					emlCursor = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
					        ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[] { lookupKey }, null);
					// The last e-mail row is the one that wins.
					while (emlCursor.moveToNext()) {
						sa.email = emlCursor.getString(emlCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
					}

					emlCursor.close();

				}
				else {
					// A contact URI that matches no row returns null. A null cursor instead falls
					// through and returns the empty address.
					Log.d("ContactAddressFormatter", "Cursor contains no data");

					cursor.close();
					return null;
				}
			}

		}
		catch (Exception ex) {
			// A failure in any query returns whatever fields were filled so far. The finally block
			// still closes the open cursors.
			return sa;
		}
		finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}

			if (null != phoneCursor && !phoneCursor.isClosed()) {
				phoneCursor.close();
			}

			if (null != nameCursor && !nameCursor.isClosed()) {
				nameCursor.close();
			}

			if (null != addrCursor && !addrCursor.isClosed()) {
				addrCursor.close();
			}

			if (null != emlCursor && !emlCursor.isClosed()) {
				emlCursor.close();
			}

		}

		return sa;

	}
}
