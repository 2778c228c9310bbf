/*
 * Input filters for address form EditText fields. One caps length and shows a warning dialog, one
 * rejects any insertion containing angle brackets, and one strips characters outside an allowed
 * pattern. Each follows the InputFilter contract: returning null keeps the typed text, returning a
 * sequence replaces it, and "" drops it.
 */
package com.alnoro.jallator;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.zalrolix.fpie.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.DialogClickListener;

public class AddressFormatHelper {
	/**
	 * Only FIRST_NAME, LAST_NAME, ADDRESS1 and ADDRESS2 pick a message in LengthFilter; every
	 * other value still gets the length cap, but its dialog shows an empty message.
	 */
	public enum AddressFields {
		FIRST_NAME, LAST_NAME, ADDRESS1, NUMERO_CIVICO, ADDRESS2, ADDRESS3, CITY, COUNTY, STATE, ZIP, PHONE, KNOWUS, COUNTRY, ADDRESSLIST, INMATE_NUMBER, NOTICE
	}

	/**
	 * The limit applies only when Localize.isUS(); other locales accept all input. maxLength
	 * is 31 for every field.
	 */
	public static class LengthFilter implements InputFilter {

		public final Context context;
		public final AddressFields addressField;
		public final EditText editText;
		/**
		 * Measured in UTF-16 chars, since dest.length() counts chars; public and non-final, so a
		 * caller can change it after construction.
		 */
		public int maxLength = 31;

		public LengthFilter(Context ctx, AddressFields addressField, EditText editText) {
			context = ctx;
			this.addressField = addressField;
			this.editText = editText;
		}

		@Override
		public final CharSequence filter(CharSequence source, int srcStart, int srcEnd, Spanned dest, int destStart, int destEnd) {
			if (Localize.isUS()) {
				String message = "";
				switch (addressField) {
				case FIRST_NAME:
				case LAST_NAME:
					// The text already in the field is accounted for below through destLen.
					message = context.getString(R.string.TXT_REQUIRE_FIELDS_NAME_LIMIT);
					break;
				case ADDRESS1:
					message = context.getString(R.string.TXT_REQUIRE_FIELDS_ADDRESS1_LIMIT);
					break;
				case ADDRESS2:
					message = context.getString(R.string.TXT_REQUIRE_FIELDS_ADDRESS2_LIMIT);
					break;
				default:
					break;
				}
				// Length the field keeps once the replaced range destStart..destEnd is removed;
				// e.g. 31 chars with 5 selected gives 26, so aload is 5 and up to 5 new chars fit.
				int destLen = dest.length() - (destEnd - destStart);
				int aload = maxLength - destLen;
				// No room left: the whole insertion is dropped and the warning dialog is shown.
				if (aload <= 0) {
					AlertDialog.Builder alert = new AlertDialog.Builder(context);
					alert.setTitle(R.string.DLG_TITLE_REQUIRE_FIELDS);
					alert.setPositiveButton(R.string.TXT_OK,new DialogClickListener(0)).setMessage(message).create().show();
					return "";
				} else if (aload < srcEnd - srcStart) { // throw the rest of the
														// chars
					int actualSaveLength = aload + srcStart;
					// don't split a surrogate pair; return "" if nothing is left
					if ((Character.isHighSurrogate(source.charAt(actualSaveLength - 1))) && (--actualSaveLength == srcStart)) {
						// Reached when the only char that fit is a high surrogate; keeping it
						// would split a pair, so nothing is inserted and no dialog appears.
						return "";
					}
					// show dialog
					AlertDialog.Builder alert = new AlertDialog.Builder(context);
					alert.setTitle(R.string.DLG_TITLE_REQUIRE_FIELDS);
					alert.setPositiveButton(R.string.TXT_OK,new DialogClickListener(0)).setMessage(message).create().show();
					// Keeps only what fits; e.g. aload 5 and an 8-char source from srcStart 0
					// keeps chars 0..5, or 0..4 if char 4 is a high surrogate.
					return source.subSequence(srcStart, actualSaveLength);
				} else {
					return null; // return null to accept original input text
				}
			} else {
				return null;
			}
		}
	}

	public static class NameInputFilter implements InputFilter {

		@Override
		public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

			// reject input containing angle brackets
			Pattern pattern = Pattern.compile("[<>]");
			// The whole source string is scanned, so a single '<' or '>' anywhere rejects the
			// entire insertion.
			Matcher matcher = pattern.matcher(source.toString());
			if (matcher.find()) {
				return "";
			} else {
				return null;
			}
		}
	}

	public static class InmateInputFilter implements InputFilter {

		@Override
		public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			Pattern pattern = Pattern.compile("[^A-Za-z0-9-#]");
			Matcher matcher = pattern.matcher(source.toString());
			if (matcher.find()) {
				// Returns the source with every disallowed char removed instead of rejecting it;
				// e.g. typing "A1 b" inserts "A1b".
				return matcher.replaceAll("");
			} else {
				return null;
			}
		}
	}
}
