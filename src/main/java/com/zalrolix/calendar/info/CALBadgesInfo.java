/*
 * Declares a class with one nested static class, BadgesType; neither has members.
 */
package com.zalrolix.calendar.info;

public class CALBadgesInfo {

    public static class BadgesType {
    }

}
