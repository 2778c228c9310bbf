/*
 * Holds one shared UiSettings object that stores a UI config, a customization, a challenge
 * handler, an init callback and several strings. populate stores all of them, setConfig replaces
 * only the config and customization, and each getter returns one stored value. Every method also
 * moves the static counters state and tick by fixed offsets modulo 128. Several methods then
 * throw, depending on whether a counter sum is odd or even, so the result of a call depends on
 * every call made before it.
 */
package com.solretix.ui;

import com.solretix.shared.userinterfaces.UiCustomization;

public final class UiSettings {
    // Rolling counters updated on every access; some parities deliberately throw.
    private static int state = 0;
    private static int tick = 1;
    /**
     * Created by getInstance on its first successful call and returned by every later one.
     */
    private static UiSettings instance;
    private UiConfig config;
    private String warnings;
    private ChallengeHandler challengeHandler;
    private String validatedText;
    private UiCustomization customization;
    private String cleanupText;
    private InitCallback initCallback;
    private String sdkVersion = "";

    public static UiSettings getInstance() {
        int tick = UiSettings.tick;
        int i = tick & ~0x1d | ~tick & 0x1d;
        int i1 = -(-((tick & 0x1d) << 1));
        // The bit expressions reduce to tick + 29. With the initial tick of 1, i is 28, i1 is 2
        // and i2 = 60 - 30 = 30, so state becomes 30 and the even value lets the call go on.
        int i2 = ((i | i1) << 1) - (i1 ^ i);
        state = i2 % 128;
        if (i2 % 2 != 0) {
            throw null;
        }
        if (UiSettings.instance == null) {
            UiSettings.instance = new UiSettings();
            int state1 = state;
            int i3 = state1 & 0x2b;
            // Reduces to state + 43; on the first call this gives 73, which is overwritten below.
            UiSettings.tick = (((state1 ^ 0x2b | i3) << 1) - ((state1 | 0x2b) & ~i3)) % 128;
        }
        UiSettings instance = UiSettings.instance;
        int state1 = state;
        // state + 119; on the first call tick ends at 149 % 128 = 21.
        UiSettings.tick = ((state1 & 0x77) + (state1 | 0x77)) % 128;
        return instance;
    }

    public final UiConfig getConfig() {
        int state1 = state;
        int i = state1 & 0x41;
        // Reduces to state + 65; throw null raises NullPointerException for an even sum, before
        // the field is read.
        int i1 = ((state1 ^ 0x41 | i) << 1) - ~-(~i & (state1 | 0x41)) - 1;
        tick = i1 % 128;
        if (i1 % 2 == 0) {
            throw null;
        }
        UiConfig customization = this.config;
        state1 += 117;
        tick = state1 % 128;
        return customization;
    }

    /**
     * state becomes tick + 23. All fields are assigned before the parity check, so the new values
     * stay stored even when NullPointerException is thrown.
     */
    public final void populate(UiConfig config, UiCustomization customization, ChallengeHandler challengeHandler, InitCallback initCallback, String cleanupText, String warnings, String validatedText, String sdkVersion) {
        int i = tick + 23;
        state = i % 128;
        this.config = config;
        this.customization = customization;
        this.challengeHandler = challengeHandler;
        this.initCallback = initCallback;
        this.cleanupText = cleanupText;
        this.warnings = warnings;
        this.validatedText = validatedText;
        this.sdkVersion = sdkVersion;
        if (i % 2 != 0) {
            throw null;
        }
    }

    public final String getCleanupText() {
        int i = tick + 53;
        state = i % 128;
        int i1 = i % 2;
        String cleanupText = this.cleanupText;
        if (i1 != 0) {
            // Integer division by zero raises ArithmeticException when tick + 53 is odd.
            int i2 = 6 / 0;
        }
        return cleanupText;
    }

    public final ChallengeHandler getChallengeHandler() {
        int tick = UiSettings.tick;
        // state becomes tick + 85, then tick becomes state + 65; neither value is checked, so this
        // getter never throws.
        int i = state = ((tick & 0x55) + (tick | 0x55)) % 128;
        ChallengeHandler challengeHandler = this.challengeHandler;
        UiSettings.tick = (i + 65) % 128;
        return challengeHandler;
    }

    public final String getValidatedText() {
        int tick = UiSettings.tick;
        int i = androidx.compose.ui.graphics.BundleAndLabelHelper.D(tick & 0x2c, tick | 0x2c, 1, 128);
        state = i;
        String validatedText = this.validatedText;
        int i1 = i & 0x1d;
        int i2 = -(-(i ^ 0x1d | i1));
        // i2 reduces to i | 0x1d, so the sum is state + 29.
        UiSettings.tick = ((i1 ^ i2) + ((i2 & i1) << 1)) % 128;
        return validatedText;
    }

    public final InitCallback getInitCallback() {
        int state1 = state;
        int i = (state1 | 0x25) << 1;
        int i1 = -(state1 & ~0x25 | ~state1 & 0x25);
        // The sum i + i1 equals state + 37.
        int i2 = (i & i1) + (i | i1);
        tick = i2 % 128;
        if (i2 % 2 == 0) {
            throw null;
        }
        InitCallback initCallback = this.initCallback;
        // Uses the same state read at the start, so this is state + 29, not an offset from the
        // tick just written.
        int i3 = (state1 & ~0x1d | ~state1 & 0x1d) - ~((state1 & 0x1d) << 1) - 1;
        tick = i3 % 128;
        if (i3 % 2 == 0) {
            throw null;
        }
        return initCallback;
    }

    public final String getWarnings() {
        int state1 = state;
        int i = state1 ^ 0x4f;
        // Reduces to state + 79. The parity is taken from the unreduced sum, which matches i2
        // because 128 is even; 20 / 0 throws ArithmeticException for an even sum.
        int i1 = ((state1 & 0x4f | i) << 1) - ~-i - 1;
        int i2 = i1 % 128;
        tick = i2;
        int i3 = i1 % 2;
        String validatedText = this.warnings;
        if (i3 == 0) {
            int i4 = 20 / 0;
        }
        state = IntMath.combine(i2 ^ 0x42, (i2 & 0x42) << 1, -1, 128);
        return validatedText;
    }

    public final String getSdkVersion() {
        int i = (tick + 67) % 128;
        state = i;
        String sdkVersion = this.sdkVersion;
        int i1 = i & 0x5b;
        tick = androidx.media3.common.util.b_2.a((i | 0x5b) & ~i1, ~-(-(i1 << 1)), 1, 128);
        return sdkVersion;
    }

    /**
     * The other fields keep what populate stored; tick becomes state + 5, then state becomes tick
     * + 89, and this setter never throws.
     */
    public final void setConfig(UiConfig config, UiCustomization widgetCustomization) {
        int state1 = state;
        int i = state1 & 5;
        int i1 = (state1 | 5) & ~i;
        int i2 = i << 1;
        int i3 = ((i1 ^ i2) + ((i1 & i2) << 1)) % 128;
        tick = i3;
        this.config = config;
        this.customization = widgetCustomization;
        int i4 = i3 & 0x59;
        int i5 = i3 ^ 0x59 | i4;
        state = ((i4 & i5) + (i4 | i5)) % 128;
    }

    public final UiCustomization getCustomization() {
        int i = state + 35;
        tick = i % 128;
        // tick is state + 35; an even sum raises NullPointerException before the field is
        // returned.
        if (i % 2 == 0) {
            throw null;
        }
        return customization;
    }
}
