/*
 * Holds tracking entry points whose bodies are empty, so every call returns without recording
 * anything. The five-argument sendEvent only forwards to the six-argument form with nonInteraction
 * false. DimensionValue pairs each constant with a display label.
 */
package com.zalrolix.calendar.helper;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

public class CALTrackerHelper {

    static {
        new ArrayList<>();
    }

    public static void sendView(FragmentActivity context, String viewName) {
    }

    public static void sendTaplyticsView(Context context, String screenName) {
    }

    public static void sendEvent(Context context, String category, String catAction, String label, Long value) {
        sendEvent(context, category, catAction, label, value, false);
    }

    public static void sendEvent(Context context, String category, String catAction, String label, Long value, boolean nonInteraction) {
    }

    public static void sendExceptionToCloud(Exception e) {
    }

    /**
     * Each constant's value is its index into labels, so New, with value 1, prints as "New".
     */
    public enum DimensionValue {
        FirstLaunch(0),
        New(1),
        Returning(2);
        public final int value;
        public final String[] labels = new String[]{"1st Launch", "New", "Returning"};

        DimensionValue(int value) {
            this.value = value;
        }

        @Override
        public String toString() {
            // toString depends on value staying in 0 to 2; a larger value would throw
            // ArrayIndexOutOfBoundsException.
            return labels[value];
        }
    }

}
