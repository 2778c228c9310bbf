package com.google.mlkit.vision.text;

public final class R {
    private R() {}

    public static final class color {
        public static final int blue = 2131099723;
        public static final int blue_grey_400 = 2131099725;
        public static final int colorAccent = 2131099889;
        public static final int colorPrimary = 2131099896;
        public static final int colorPrimaryDark = 2131099897;
        public static final int gray = 2131100167;
        public static final int light_green_700 = 2131100208;
        public static final int light_grey_400 = 2131100209;
        public static final int red = 2131101153;
        public static final int white = 2131101330;

        private color() {}
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165268;
        public static final int activity_vertical_margin = 2131165269;

        public static final int padding_standard = 2131166862;

        private dimen() {}
    }

    public static final class drawable {
        public static final int close_scan = 2131231493;
        public static final int list_item_background = 2131232345;
        public static final int logo_mlkit = 2131232360;

        private drawable() {}
    }

    public static final class id {
        public static final int graphic_overlay = 2131363172;
        public static final int ivCloseScan = 2131363421;
        public static final int preview_view = 2131364281;
        public static final int preview_view_parent = 2131364282;

        private id() {}
    }

    public static final class layout {
        public static final int activity_vision_camerax_live_preview = 2131558494;
        public static final int activity_vision_live_preview = 2131558495;

        private layout() {}
    }

    public static final class string {
        public static final int TEX_SCAN_GUIDE = 2132017424;
        public static final int no_camera_permission = 2132019848;

        public static final int pref_category_key_camera = 2132019926;
        public static final int pref_category_title_camera = 2132019927;
        public static final int pref_key_camerax_front_camera_target_resolution = 2132019928;
        public static final int pref_key_camerax_rear_camera_target_resolution = 2132019929;
        public static final int pref_key_front_camera_picture_size = 2132019930;
        public static final int pref_key_front_camera_preview_size = 2132019931;
        public static final int pref_key_rear_camera_picture_size = 2132019932;
        public static final int pref_key_rear_camera_preview_size = 2132019933;

        private string() {}
    }

    public static final class style {
        public static final int AppTheme = 2132082709;

        private style() {}
    }
}
