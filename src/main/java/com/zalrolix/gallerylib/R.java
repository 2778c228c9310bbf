package com.zalrolix.gallerylib;

public final class R {
  public static final class anim {
  }
  public static final class attr {
  }
  public static final class color {
  }
  public static final class dimen {
  }
  public static final class drawable {
  }
  public static final class id {
  }
  public static final class integer {
  }
  public static final class layout {
  }
  public static final class raw {
  }
  public static final class string {
  }
  public static final class style {
  }
  public static final class styleable {
    public static final int[] galleryAttrs = { 0x7f040195, 0x7f040196, 0x7f040197, 0x7f040198, 0x7f040199, 0x7f04019a, 0x7f04019b };
    public static final int[] bestPhotoAttrs = { 0x7f0401ba, 0x7f0401bb, 0x7f0401bc, 0x7f0401bd, 0x7f0401be, 0x7f0401bf, 0x7f0401c0, 0x7f0401c1, 0x7f0401c2, 0x7f0401c3, 0x7f0401c4 };
  }
}
