package com.jallator.shippingaddress.addressutil;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.Localize;

import java.util.HashMap;

/**
 * Formats input against ordered format lists keyed by lowercase country code. The same table also
 * holds the card-number keys "ccFormatAM" and "ccFormatEU" and the SMS key "smsFormatUS". "gb",
 * "uk" and "ie" share one list.
 */
public class PhoneNumberFormatter {
	// characters used in formats: '+', '0'-'9', 'A'-'Z', '#', '*', '?', '$', '@', '&'
	// special characters:
	// #: matches one digit
	// *: matches one capital letter 'A'-'Z'
	// ?: matches one digit or capital letter 'A'-'Z'
	// $: takes the remaining characters as they are
	// @: takes any of '0'-'9', '(', ')', '-', ' ', '+', repeatedly
	// &: no formatting, the number is kept as it is

	public final HashMap phonePatterns;

	public PhoneNumberFormatter() {
		// Order matters: formatPhoneNumber returns the first format that takes the whole input, so
		// the "+1" form is tried before the plain form.
		final String[] us_phoneFormat = new String[] { "+1 (###) ###-####", "(###) ###-####" };
		final String[] ca_phoneFormat = new String[] { "(###) ###-####" };
		final String[] uk_phoneFormat = new String[] { "########", "#########", "##########", "###########" };
		final String[] fr_phoneFormat = new String[] { "## ## ## ## ##" };
		final String[] lu_phoneFormat = new String[] { "## ## ## ## ##" };
		final String[] de_phoneFormat = new String[] { "##########", "###########" };
		final String[] at_phoneFormat = new String[] { "&" };
		final String[] it_phoneFormat = new String[] { "########", "#########", "##########", "###########" };
		final String[] es_phoneFormat = new String[] { "#########" };
		final String[] nl_phoneFormat = new String[] { "#########", "0#########" };
		final String[] be_phoneFormat = new String[] { "########", "#########", "##########" };
		final String[] pl_phoneFormat = new String[] { "## ### ## ##" };
		final String[] se_phoneFormat = new String[] { "0#########" };
		final String[] ccFormatAM = new String[] { "#### ###### ######" };
		final String[] ccFormatEU = new String[] { "#### #### #### #######" };
		
		final String[] smsUSFormat = new String[] { "(###) ###-####" };

		phonePatterns = new HashMap();
		phonePatterns.put("us", us_phoneFormat);
		phonePatterns.put("ca", ca_phoneFormat);
		phonePatterns.put("fr", fr_phoneFormat);
		phonePatterns.put("lu", lu_phoneFormat);
		phonePatterns.put("gb", uk_phoneFormat);
		phonePatterns.put("uk", uk_phoneFormat);
		phonePatterns.put("de", de_phoneFormat);
		phonePatterns.put("it", it_phoneFormat);
		phonePatterns.put("es", es_phoneFormat);
		phonePatterns.put("ie", uk_phoneFormat); // ireland same phone format as
													// UK
		phonePatterns.put("nl", nl_phoneFormat);
		phonePatterns.put("be", be_phoneFormat);
		phonePatterns.put("pl", pl_phoneFormat);
		phonePatterns.put("at", at_phoneFormat);
		phonePatterns.put("se", se_phoneFormat);

		// Credit Card lengths
		phonePatterns.put("ccFormatAM", ccFormatAM);
		phonePatterns.put("ccFormatEU", ccFormatEU);
		
		// SMS
		phonePatterns.put("smsFormatUS", smsUSFormat);

	}

	/**
	 * True only if every non-empty format holds nothing but '#' and digits. It is false for an
	 * unknown key, an empty list or "&". Example: "de" gives true, and "us" gives false because of
	 * '('.
	 */
	public final boolean isDigitPattern(String countryCode) {
		String phoneFormat[] = (String[]) this.phonePatterns.get(countryCode);
		if (phoneFormat == null || phoneFormat.length == 0) {
			return false;
		}

		for (String format : phoneFormat) {
			if (format == null || format.isEmpty()) {
				continue;
			}
			// handle special case: unformatted phone number
			if (format.equals("&")) {
				return false;
			}
			for (int tmpIndex = 0; tmpIndex < format.length(); tmpIndex++) {
				char tmpChar = format.charAt(tmpIndex);
				if (tmpChar == '#' || ('0' <= tmpChar && tmpChar <= '9')) {
					continue;
				} else {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Tells whether ch stays in filtered input. For "de" and "it" every character stays, and "uk"
	 * and "ie" also keep spaces. A UK or IE device locale keeps '-', '(', ')' and '+' for any key.
	 * Otherwise only '+', '*', '#', digits and 'A'-'Z' stay.
	 */
	public static boolean isAllowedFormatChar(char ch, String countryIso) {
		return (countryIso.equals("de") || countryIso.equals("it")
				|| ((countryIso.equals("uk") || countryIso.equals("ie")) && ch == ' ')
				|| ((Localize.isUK() || Localize.isIE()) && (ch == '-' || ch == '(' || ch == ')' || ch == '+'))
				|| ((countryIso.compareToIgnoreCase("smsFormatUS") != 0 || (ch != '-' && ch != ' ' && ch != '(' && ch != ')'))
				&& ((ch == '+')
				|| (ch == '*') || (ch == '#') || ('0' <= ch && ch <= '9') || ('A' <= ch && ch <= 'Z'))));
	}

	/**
	 * Input is upper-cased first so letters pass the 'A'-'Z' checks. Example for "us": "+1 (555)
	 * 123-4567" becomes "+15551234567".
	 */
	public static String filterFormatChars(String phoneNumber, String country_iso) {
		phoneNumber = phoneNumber.toUpperCase();
		String retStr = "";
		char ch;
		for (int index = 0; index < phoneNumber.length(); index++) {
			ch = phoneNumber.charAt(index);
			if (isAllowedFormatChar(ch, country_iso)) {
				retStr = retStr + ch;
			}
		}
		return retStr;
	}

	/**
	 * An unknown key or any exception returns the input unchanged. If no format takes all of it,
	 * the filtered input is returned.
	 */
	public final String formatPhoneNumber(String phoneNumber, String countryIso) {
		try {
			final String[] phoneFormat = (String[]) this.phonePatterns.get(countryIso);
			if (phoneFormat == null) {
				// The phone number format for the country_iso does not exist
				return phoneNumber;
			}

			// filter out characters that are not allowed in the phone number
			String filteredPhoneNumber = filterFormatChars(phoneNumber, countryIso);
			formatLoop:
			for (int fmtIndex = 0; fmtIndex < phoneFormat.length; fmtIndex++) {
				final String format = phoneFormat[fmtIndex];

				// handle special case: unformatted phone number
				if (format.equals("&")) {
					return phoneNumber;
				}

				String returnNumber = "";
				int numIdx = 0;
				int fmtIdx = 0;
				while (numIdx < filteredPhoneNumber.length() && fmtIdx < format.length()) {
					final char curFormatChar = format.charAt(fmtIdx);
					// A format character the filtered input cannot contain, such as '(' for "us",
					// is a literal the formatter inserts itself.
					final boolean needChar = isAllowedFormatChar(curFormatChar, countryIso);
					final char curNumberChar = filteredPhoneNumber.charAt(numIdx);
					// handle '$': the format position stays, so every remaining character is taken
					if (curFormatChar == '$') {
						fmtIdx--;
						returnNumber = returnNumber + curNumberChar;
						numIdx++;
						fmtIdx++;
						continue;
					} else if (curFormatChar == '#') {
						// match one digit
						if ('0' <= curNumberChar && curNumberChar <= '9') {
							returnNumber = returnNumber + curNumberChar;
							numIdx++;
							fmtIdx++;
							continue;
						} else {
							// A separator under '#' is dropped, and the format position stays; a letter
							// ends the format, so a typed test card number ("TEST") stays as it is.
							numIdx++;
							if (curNumberChar < 'A' || curNumberChar > 'Z') {
								continue;
							}
						}
					}
					// handle '*':means match one capital letter 'A'-'Z'
					else if (curFormatChar == '*') {
						if ('A' <= curNumberChar && curNumberChar <= 'Z') {
							returnNumber = returnNumber + curNumberChar;
							numIdx++;
							fmtIdx++;
							continue;
						}
					}
					// handle '?': means match one digit or one capital letter
					// 'A'-'Z'
					else if (curFormatChar == '?') {
						boolean bIsDigit = ('0' <= curNumberChar && curNumberChar <= '9');
						boolean bIsCapitalLetter = ('A' <= curNumberChar && curNumberChar <= 'Z');
						if (bIsDigit || bIsCapitalLetter) {
							returnNumber = returnNumber + curNumberChar;
							numIdx++;
							fmtIdx++;
							continue;
						}
						if (!bIsDigit) {
							numIdx++;
						}
					} else if (curFormatChar == '@') { // '@' stands for all
														// special characters
														// with equal meaning
														// in the format
						if (('0' <= curNumberChar && curNumberChar <= '9') || curNumberChar == '('
								|| curNumberChar == ')' || curNumberChar == '-' || curNumberChar == ' '
								|| curNumberChar == '+') {
							fmtIdx--;
							returnNumber = returnNumber + curNumberChar;
							numIdx++;
							fmtIdx++;
							continue;
						}
					} else {
						// other normal characters which can appear in the
						// phonenumber of every countries, such as '+','(',')'
						// etc.
						if (("us".equals(countryIso) && curNumberChar == '1' && curFormatChar == '+') == false
								&& needChar) {
							if (curNumberChar == curFormatChar) {
								returnNumber = returnNumber + curNumberChar;
								numIdx++;
								fmtIdx++;
								continue;
							} else {
								numIdx++; // the character is treated as an
											// input error of the user
								if ("us".equals(countryIso) && TextUtils.isEmpty(returnNumber)) {
									// nothing matched yet: try the next format
									continue formatLoop;
								}
							}
						} else {
							// put the format's own character into the returned string
							returnNumber = returnNumber + curFormatChar;
							if (curFormatChar == curNumberChar) {
								numIdx++;
							}
							fmtIdx++;
							continue;
						}
					}
					// the number does not fit this format
					break;
				}
				// A format counts only if all input was consumed. Unfilled trailing positions are
				// dropped, so "555123" gives "(555) 123".
				if (numIdx == filteredPhoneNumber.length()) {
					return returnNumber;
				}
			}
		} catch (Exception ex) {
			return phoneNumber;
		}

		// resulting formatted num doesn't match any pattern
		// so return the filtered phoneNumber
		return filterFormatChars(phoneNumber, countryIso);
	}

	/**
	 * Gives the longest format length: 30 for "@", 50 for "&" and 20 for an unknown key. Example:
	 * "us" gives 17.
	 */
	public final int maxFormatLength(String countryIso) {
		final String[] phoneFormat = (String[]) this.phonePatterns.get(countryIso);
		if (phoneFormat == null) {
			// default return 20
			return 20;
		}
		int maxLength = 0;
		for (int index = 0; index < phoneFormat.length; index++) {
			if (phoneFormat[index].equals("@")) {
				int len = 30;
				if (len > maxLength) {
					maxLength = len;
				}
			} else if (phoneFormat[index].equals("&")) {
				int len = 50;
				if (len > maxLength) {
					maxLength = len;
				}
			} else {
				if (phoneFormat[index].length() > maxLength){
					maxLength = phoneFormat[index].length();
				}
			}
		}
		return maxLength;
	}

}
