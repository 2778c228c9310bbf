/*
 * Lists named constants and maps a string to the one with that exact name, returning Baseline for
 * null or unknown input.
 */
package com.alnoro.jallator.workflow.pages.upsell;

public enum McType {
    McPOTomorrow, McPOToday, McMenuOthersPCU, Baseline, McPOWithoutHomeBanner;
    public static McType getMcTypeByName(String mcTypeName) {
        for (McType mcType : values()) {
            if (mcType.name().equals(mcTypeName)) {
                return mcType;
            }
        }
        return Baseline;
    }
}
