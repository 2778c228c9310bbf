/*
 * Checks a card number with the Luhn checksum. Null, empty or shorter-than-nine-character strings
 * are rejected; otherwise digits are summed from the right with every second one doubled, and the
 * number is valid when the total is a multiple of ten.
 */
package com.alnoro.wrenda.commonlibrary.tools.account;

import android.text.TextUtils;

public class PaymentUtil {
    public static boolean isValidLuhnCreditCard(String s) {
        boolean isEmpty  = TextUtils.isEmpty(s);
        boolean isValid = false;

        if (!isEmpty) {
            int length = s.length();
            if (length >= 9) {
                StringBuffer stringBuffer = new StringBuffer(s);
                stringBuffer = stringBuffer.reverse();
                int sum1 = 0;
                int sum2 = 0;

                for (int i = 0; i < stringBuffer.length(); i++) {
                    int digit = Character.digit(stringBuffer.charAt(i), 10);
                    if (i % 2 == 0) {
                        sum1 += digit;
                    } else {
                        sum2 += digit * 2;
                        // Subtracting 9 equals summing the digits of the doubled value, e.g. 7
                        // doubles to 14 and counts as 5.
                        if (digit >= 5) {
                            sum2 -= 9;
                        }
                    }
                }

                int sumTotal = sum1 + sum2;
                if (sumTotal % 10 == 0) {
                    isValid = true;
                }

                return isValid;
            }
        }
        return false;
    }
}
