package com.jallator.shippingaddress.addressutil;

import com.jallator.shippingaddress.ShippingAddressManager;

import java.util.HashMap;

/**
 * Pattern characters: '9' is a digit, 'A' is a capital letter, '?' is a digit or a capital letter,
 * and any other character must appear as is. "gb" and "uk" share one list.
 */
public class ZipCodeFormatter {
	public final HashMap zipPatterns;

	public ZipCodeFormatter() {
		// formatZipCode cuts input to the first pattern's length without spaces, so the longest
		// pattern must come first.
		final String us_zip_patterns[] = new String[] { "99999-9999", // Zips +4
																		// (e.g.
																		// 05401-1234)
				"99999" // ZipCode (e.g. 05659)
		};

		final String fr_zip_patterns[] = new String[] { "99999" // ZipCode
		};

		final String lu_zip_patterns[] = new String[] { "LU-9999" // ZipCode
																	// with
																	// prefix
																	// LU- (e.g.
																	// LU-1926)
		};
		// for uk, the outward part mixes letters and digits,
		// the inward part is a digit followed by two letters
		final String uk_zip_patterns[] = new String[] { 
				"AA9A 9AA",
				"AA99 9AA",
				"A9A 9AA",
				"A9 9AA",
				"A99 9AA",
				"AA9 9AA",
		};

		final String de_zip_patterns[] = new String[] { "99999" };
		
		// for austria, the ZIP Postal codes have four digits.
		final String at_zip_patterns[] = new String[] { "9999" };

		final String it_zip_patterns[] = new String[] { "99999" };

		final String es_zip_patterns[] = new String[] { "99999" };

		final String ie_zip_patterns[] = new String[] { "A?? ????" };

		final String nl_zip_patterns[] = new String[] { "9999 AA" };

		final String be_zip_patterns[] = new String[] { "9999" };

		final String pl_zip_patterns[] = new String[] { "99-999" };

		final String se_zip_patterns[] = new String[] { "999 99" };
		
		final String mx_zip_patterns[] = new String[] { "99999" };
		
		final String ca_zip_patterns[] = new String[] { "A9A 9A9" };

		zipPatterns = new HashMap();
		zipPatterns.put("us", us_zip_patterns);
		zipPatterns.put("fr", fr_zip_patterns);
		zipPatterns.put("lu", lu_zip_patterns);
		zipPatterns.put("gb", uk_zip_patterns);
		// add uk country code
		zipPatterns.put("uk", uk_zip_patterns);
		zipPatterns.put("de", de_zip_patterns);
		zipPatterns.put("it", it_zip_patterns);
		zipPatterns.put("es", es_zip_patterns);
		zipPatterns.put("ie", ie_zip_patterns);
		zipPatterns.put("nl", nl_zip_patterns);
		zipPatterns.put("be", be_zip_patterns);
		zipPatterns.put("pl", pl_zip_patterns);
		zipPatterns.put("at", at_zip_patterns);
		zipPatterns.put("se", se_zip_patterns);
		zipPatterns.put("mx", mx_zip_patterns);
		zipPatterns.put("ca", ca_zip_patterns);
	}

	/**
	 * Input is not upper-cased. Only as many positions as the pattern has are checked, so
	 * characters beyond it are not looked at. Example: "05401" fails "99999-9999" but matches
	 * "99999".
	 */
	public final boolean matchesZipPattern(String zipCode, String countryIso) {
		final String zip_patterns[] = (String[]) this.zipPatterns.get(countryIso);

		if (zip_patterns == null) {
			// no pattern for this country: accept any zip code
			return true;
		}

		for (String pattern : zip_patterns) {
			int patternIndex = 0;
			while (patternIndex < pattern.length() && patternIndex < zipCode.length()) {
				char format_char = pattern.charAt(patternIndex);
				char zip_code_char = zipCode.charAt(patternIndex);

				if (format_char == '9') {
					if (!('0' <= zip_code_char && zip_code_char <= '9'))
						break;
				} else if (format_char == 'A') {
					if (!('A' <= zip_code_char && zip_code_char <= 'Z'))
						break;
				} else if (format_char == '?') {
					if (!(('0' <= zip_code_char && zip_code_char <= '9') || ('A' <= zip_code_char && zip_code_char <= 'Z')))
						break;

				} else if (zip_code_char != format_char) {
					break;
				}

				patternIndex++;
			}
			if (patternIndex == pattern.length()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Lengths include spaces and dashes, so "05401-1234" has 10 characters.
	 */
	public final boolean hasValidLength(String zipCode, String countryIso) {
		final String zip_patterns[] = (String[]) this.zipPatterns.get(countryIso);

		if (zip_patterns == null) {
			// no pattern for this country: accept any length
			return true;
		}

		for (String pattern : zip_patterns) {
			if (pattern.length() == zipCode.length()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes spaces, applies country trims, cuts to the first pattern's length, then tries the
	 * patterns in order. If none takes all the input, the cleaned input is returned.
	 */
	public final String formatZipCode(String zipCode, String countryIso) {
		final String zip_patterns[] = (String[]) this.zipPatterns.get(countryIso);

		if (zip_patterns == null) {
			// no pattern for this country: return the zip code unchanged
			return zipCode;
		}

		String strNeedFormat = zipCode;
		strNeedFormat = strNeedFormat.replace(" ", "");
		{
			// handle special case
			if (countryIso.equals("gb") || countryIso.equals("ie")) {
				// drop the leading digits
				int index = 0;
				char tmpCh = 0;
				while (index < strNeedFormat.length()) {
					tmpCh = strNeedFormat.charAt(index);
					if (tmpCh < '0' || tmpCh > '9') {
						break;
					}
					index++;
				}
				strNeedFormat = strNeedFormat.substring(index);
			} else if (countryIso.equals("nl")) {
				if (strNeedFormat.length() >= 4) {
					// cut at the first digit after the four leading characters
					for (int charIndex = 4; charIndex < strNeedFormat.length(); ++charIndex) {
						char tmpCh = strNeedFormat.charAt(charIndex);
						if (tmpCh >= '0' && tmpCh <= '9') {
							strNeedFormat = strNeedFormat.substring(0, charIndex);
							break;
						}
					}
				} else {
					// filter out letters
					strNeedFormat = strNeedFormat.replaceAll("([A-Z])+", "");
				}
			} else if (countryIso.equals("ca")) {
				// letters and digits alternate: cut at the first character out of place
				for (int charIndex = 0; charIndex < strNeedFormat.length(); ++charIndex) {
					char tmpCh = strNeedFormat.charAt(charIndex);
					if (charIndex % 2 == 0) {
						if (tmpCh >= '0' && tmpCh <= '9') {
							strNeedFormat = strNeedFormat.substring(0, charIndex);
							break;
						}
					} else {
						if (tmpCh >= 'A' && tmpCh <= 'Z') {
							strNeedFormat = strNeedFormat.substring(0, charIndex);
							break;
						}
					}
				}
			}
		}

		// if inputed string's length is more than the first format
		// just keep the beginning part of the string
		if (strNeedFormat.length() > zip_patterns[0].replace(" ", "").length()) {
			// Only spaces are removed from the pattern, so for "pl" the limit is 6 and counts the
			// '-'.
			strNeedFormat = strNeedFormat.substring(0, zip_patterns[0].replace(" ", "").length());
		}

		for (int patternIndex = 0; patternIndex < zip_patterns.length; ++patternIndex) {
			final String pattern = zip_patterns[patternIndex];
			StringBuilder formattedZipCodeBuilder = new StringBuilder();
			int formatCharIndex = 0;
			int zipCodeCharIndex = 0;
			while (zipCodeCharIndex < strNeedFormat.length() && formatCharIndex < pattern.length()) {
				char format_char = pattern.charAt(formatCharIndex);
				char zip_code_char = strNeedFormat.charAt(zipCodeCharIndex);

				if (format_char == '9') {
					if ('0' <= zip_code_char && zip_code_char <= '9') {
						formattedZipCodeBuilder.append(zip_code_char);
						zipCodeCharIndex++;
					} else {
						// this pattern doesn't match
						break;
					}
				} else if (format_char == 'A') {
					if ('A' <= zip_code_char && zip_code_char <= 'Z') {
						formattedZipCodeBuilder.append(zip_code_char);
						zipCodeCharIndex++;
					} else {
						// this pattern doesn't match
						break;
					}
				} else if (format_char == '?') {
					if (('0' <= zip_code_char && zip_code_char <= '9') || ('A' <= zip_code_char && zip_code_char <= 'Z')) {
						formattedZipCodeBuilder.append(zip_code_char);
						zipCodeCharIndex++;
					} else {
						// this pattern doesn't match
						break;
					}

				} else if (zip_code_char != format_char) {
					// this character doesn't match, but doesn't need input
					// so we just append the character to the formatted string
					formattedZipCodeBuilder.append(format_char);
					// The literal is inserted without using input, so "12345" under "99-999" gives
					// "12-345" and "K1A0B1" gives "K1A 0B1".
					formatCharIndex++;
					continue;
				} else {

					formattedZipCodeBuilder.append(zip_code_char);
					zipCodeCharIndex++;
				}

				formatCharIndex++;
			}
			// Unfilled pattern positions are dropped, so "054" under "99999-9999" returns "054".
			if (zipCodeCharIndex == strNeedFormat.length()) {
				// this pattern is perfectly matched and return
				return formattedZipCodeBuilder.toString();
			}
		}
		return strNeedFormat;
	}

	/**
	 * A pattern containing 'A' makes the country non-numeric. An unknown key counts as numeric.
	 */
	public final boolean isNumericZipCode(String countryIso) {
		final String zip_patterns[] = (String[]) this.zipPatterns.get(countryIso);
		if (zip_patterns != null) {
			for (String pattern : zip_patterns) {
				if (pattern.contains("A")) {
					return false;
				}
			}
			return true;
		}
		ShippingAddressManager.getInstance();
		// Default to number zipcode
		return true;

	}

}
