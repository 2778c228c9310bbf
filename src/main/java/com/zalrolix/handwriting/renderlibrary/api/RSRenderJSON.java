/*
 * Gson model of a render result: Paths holds a list of lists of point lists with X and Y
 * coordinates, Layout holds an affines string with a width and height, and Error holds an error
 * string.
 */
package com.zalrolix.handwriting.renderlibrary.api;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Render result JSON.
 */
public class RSRenderJSON {
    @SerializedName("Paths")
    private List<List<List<HWPoint>>> paths = new ArrayList<>();
    @SerializedName("Layout")
    private HWLayout layout;
    @SerializedName("Error")
    private String error;

    public static class HWLayout {
        @SerializedName("Affines")
        private String affines;

        @SerializedName("Width")
        private double width;

        @SerializedName("Height")
        private double height;
    }

    public static class HWPoint {
        @SerializedName("X")
        private double x;

        @SerializedName("Y")
        private double y;
    }
}
