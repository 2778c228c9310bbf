package com.jallator.shippingaddress;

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

  public static final class layout {
  }

  public static final class menu {
  }

  public static final class mipmap {
  }

  public static final class navigation {
  }

  public static final class string {
  }

  public static final class style {
  }

  public static final class styleable {
    public static final int[] ProgressBar = {2130969815};
  }
}
