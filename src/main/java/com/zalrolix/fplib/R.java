package com.zalrolix.fplib;

public final class R {
    public static final class color {}
    public static final class attr {}
    public static final class anim {}
    public static final class dimen {}
    public static final class drawable {}
    public static final class font {}
    public static final class id {}
    public static final class integer {}
    public static final class layout {}
    public static final class menu {}
    public static final class string {}
    public static final class style {}
    public static final class styleable {
        public static final int[] com_google_android_material_timepicker_ClockFaceView = {
            0x7f040241, 0x7f040242, 0x7f040243, 0x7f040244
        };

        public static final int[] com_google_android_material_timepicker_MaterialTimePicker = {
            0x7f0400e3, 0x7f040230, 0x7f040407, 0x7f040550, 0x7f040551,
            0x7f040552, 0x7f0405b1, 0x7f0405cd, 0x7f0406de
        };

        public static final int[] viewAttrs = {
            0x7f040192, 0x7f04032e, 0x7f0404c9, 0x7f0404ca, 0x7f040547,
            0x7f0405ee, 0x7f040710
        };
    }
}
