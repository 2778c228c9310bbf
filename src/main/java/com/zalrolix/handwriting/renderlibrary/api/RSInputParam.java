/*
 * Plain parameter holder for a text render: position, text, size limits, spacing, angle, seed,
 * font and horizontal alignment, with integer codes on both alignment enums.
 */
package com.zalrolix.handwriting.renderlibrary.api;

public class RSInputParam {
    public double x;
    public double y;
    public String text;
    public double maxWidth;
    public double maxHeight;
    public double letterSpacing;
    public double lineSpacing;
    public double angle;
    public long seed;
    public RSFont font;
    public HorizontalAlignment alignment;

    public enum VerticalAlignment {
        CENTER     (0),
        TOP        (-1);

        public final int value;

        VerticalAlignment(int value) {
            this.value = value;
        }
    }

    public enum HorizontalAlignment {
        LEFT       (0),
        CENTER     (1),
        RIGHT      (2);

        public final int value;

        HorizontalAlignment(int value) {
            this.value = value;
        }
    }

    /**
     * The builder only fills in defaults: max width and height of −1, zero letter spacing, angle
     * and seed, no text or font, and LEFT alignment. Callers set fields on param directly
     * afterwards.
     */
    public static class Builder {
        public final RSInputParam param;

        public Builder() {
            param = new RSInputParam();
            param.x = 0;
            param.y = 0;
            param.text = null;
            param.maxWidth = -1;
            param.maxHeight = -1;
            param.letterSpacing = 0d;
            param.angle = 0d;
            param.seed = 0L;
            param.font = null;
            param.alignment = HorizontalAlignment.LEFT;
        }

    }
}
