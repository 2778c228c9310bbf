package com.alnoro.jallator.start;

import android.app.Application;
import android.app.Instrumentation;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * Robolectric's Instrumentation, with one change: where the Application's onCreate stops at ShadowShield (its native
 * library, which hides the app's keys, isn't here and nothing decodes them: README, What doesn't run here), the start
 * stops there, as it would, and the job under test runs behind it. Any other failure of the start still fails the
 * test.
 */
@Implements(Instrumentation.class)
public class BehindTheStart extends ShadowInstrumentation {

    /** Where the last start stopped, or null when it ran to its end. */
    public static Throwable stop;

    @Implementation
    protected void callApplicationOnCreate(Application application) {
        stop = null;
        try {
            application.onCreate();
        } catch (Throwable e) {
            if (!atShadowShield(e)) throw e;
            stop = e;
            System.out.println("The start stops at ShadowShield (" + e + "); the job runs behind it");
        }
    }

    private static boolean atShadowShield(Throwable e) {
        for (StackTraceElement frame : e.getStackTrace()) {
            if (frame.getClassName().startsWith("com.zalrolix.shadowshield.ShadowShield")) return true;
        }
        return e.getCause() != null && atShadowShield(e.getCause());
    }
}
