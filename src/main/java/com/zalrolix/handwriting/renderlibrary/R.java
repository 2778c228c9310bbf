package com.zalrolix.handwriting.renderlibrary;

public final class R {

    public static final class styleable {
        public static final int[] attributeIds = new int[] {
                2130969061,
                2130969928
        };
        public static final int[] singleAttributeIds = new int[] {
                2130969928
        };
    }

    public static final class attr {
    }
}
