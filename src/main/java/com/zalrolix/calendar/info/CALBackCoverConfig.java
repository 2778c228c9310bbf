/*
 * Holds the back-cover settings that getBackCoverPreference returns: a dedication text block, a
 * logo area and a snipe string, each read and written through plain accessors. The dedication and
 * logo share two nested beans, AreaBean for a rectangle and ColorBean for a dark and light colour
 * pair. Every class here implements Serializable, so the whole object graph can be written with
 * Java serialization. A new field whose type is not Serializable would make that fail with
 * NotSerializableException. Object fields read as null and floats as 0 until they are set.
 */
package com.zalrolix.calendar.info;

import java.io.Serializable;

public class CALBackCoverConfig implements Serializable {

    private DedicationBean dedication;

    private LogoBean logo;

    private String snipe;

    public DedicationBean getDedication() {
        return dedication;
    }

    public LogoBean getLogo() {
        return logo;
    }

    public String getSnipe() {
        return snipe;
    }

    public void setDedication(DedicationBean dedication) {
        this.dedication = dedication;
    }

    public void setLogo(LogoBean logo) {
        this.logo = logo;
    }

    public void setSnipe(String snipe) {
        this.snipe = snipe;
    }
    /**
     * Settings for the dedication block. Besides its area and colours it carries the strings
     * align, verticalAlignment, face, place_holder and str, plus the float max_h. None of these
     * values is checked here.
     */
    public static class DedicationBean implements Serializable {
        private String align;

        private AreaBean area;

        private ColorBean color;

        private String face;

        /**
         * This is a primitive float, so a value that was never set reads as 0 rather than null,
         * and callers cannot tell an unset value from a real zero.
         */
        private float max_h;

        private String place_holder;

        private String str;

        private String verticalAlignment;

        public String getAlign() {
            return align;
        }

        public AreaBean getArea() {
            return area;
        }

        public ColorBean getColor() {
            return color;
        }

        public String getFace() {
            return face;
        }

        public float getMax_h() {
            return max_h;
        }

        public String getPlace_holder() {
            return place_holder;
        }

        public String getStr() {
            return str;
        }

        public String getVerticalAlignment() {
            return verticalAlignment;
        }

        public void setAlign(String align) {
            this.align = align;
        }

        public void setArea(AreaBean area) {
            this.area = area;
        }

        public void setColor(ColorBean color) {
            this.color = color;
        }

        public void setFace(String face) {
            this.face = face;
        }

        public void setMax_h(float max_h) {
            this.max_h = max_h;
        }

        public void setPlace_holder(String place_holder) {
            this.place_holder = place_holder;
        }

        public void setStr(String str) {
            this.str = str;
        }

        public void setVerticalAlignment(String verticalAlignment) {
            this.verticalAlignment = verticalAlignment;
        }

    }

    /**
     * Holds only an area, and getArea returns null until setArea runs.
     */
    public static class LogoBean implements Serializable {
        private AreaBean area;

        public AreaBean getArea() {
            return area;
        }

        public void setArea(AreaBean area) {
            this.area = area;
        }
    }

     /**
      * Stores the two colour strings as given; they are not parsed or format-checked here.
      */
     public static class ColorBean implements Serializable {

         private String dark;

         private String light;

         public String getDark() {
             return dark;
         }

         public String getLight() {
             return light;
         }

         public void setDark(String dark) {
             this.dark = dark;
         }

         public void setLight(String light) {
             this.light = light;
         }
     }

     /**
      * A rectangle held as the floats x, y, w and h. All four default to 0, and nothing checks
      * that w or h is positive.
      */
     public  static class AreaBean implements Serializable {
          private float h;

          private float w;

          private float x;

          private float y;

          public float getH() {
              return h;
          }

          public float getW() {
              return w;
          }

          public float getX() {
              return x;
          }

          public float getY() {
              return y;
          }

          public void setH(float h) {
              this.h = h;
          }

          public void setW(float w) {
              this.w = w;
          }

          public void setX(float x) {
              this.x = x;
          }

          public void setY(float y) {
              this.y = y;
          }
     }
}
