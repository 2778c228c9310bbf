/*
 * A Parcelable month element that reports its Type, which is caption, photo or line, each tied to
 * a fixed code string.
 */
package com.zalrolix.calendar.mode;

import android.os.Parcelable;

public interface ICALMonthElement extends Parcelable {
    Type getType();

    public enum Type {
        Caption("txt_3ubfsse"),
        Photo("photo_3nvhu"),
        Line("line_38nfn");
        public final String value;

        private Type(String value) {
            this.value = value;
        }

        /**
         * Matches the code case-insensitively; null or unknown text gives null.
         */
        public static Type fromString(String text) {
            if (text != null)
                for (Type type : values()) {
                    if (text.equalsIgnoreCase(type.value))
                        return type;
                }
            return null;
        }
    }
}
