package com.alnoro.jallator.main;

public final class R {
    public static final class anim {
    }

    public static final class array {
    }

    public static final class attr {
    }

    public static final class color {
    }

    public static final class dimen {
    }

    public static final class drawable {
    }

    public static final class font {
    }

    public static final class id {
    }

    public static final class integer {
    }

    public static final class layout {
    }

    public static final class menu {
    }

    public static final class mipmap {
    }

    public static final class navigation {
    }

    public static final class raw {
    }

    public static final class string {
    }

    public static final class style {
    }

    public static final class xml {
    }

    public static final class styleable {
        public static final int[] attributeIdsGroup1 = new int[]{2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129};
        public static final int[] attributeIdsGroup2 = new int[]{2130969428, 2130969429, 2130969430, 2130969431, 2130969956, 2130969957, 2130969958};
        public static final int[] attributeIdsGroup3 = new int[]{2130968654, 2130970158};
        public static final int[] attributeIdsGroup4 = new int[]{2130969440};
        public static final int[] attributeIdsGroup5 = new int[]{2130970346};
        public static final int[] attributeIdsGroup6 = new int[]{2130968743, 2130968745, 2130969173, 2130969174, 2130969175, 2130969185, 2130969186, 2130969187, 2130969188, 2130969364, 2130969478, 2130969581, 2130969832, 2130969879, 2130969991, 2130970004, 2130970006, 2130970007, 2130970008, 2130970064, 2130970065, 2130970075, 2130970076, 2130970077, 2130970078, 2130970435};
    }
}
