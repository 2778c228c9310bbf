/*
 * Declares the data-binding holder for a bleed layout: four primary and eight secondary views,
 * plus the sizes and colors that drive them. Subclasses supply the setters, and
 * ViewUcdBleedBindingImpl fills the view fields from the mapped layout and writes the values to
 * the views in executeBindings. executeBindings reads the public value fields directly, so
 * assigning one without its setter skips the dirty marking and the rebind request.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class ViewUcdBleedBinding extends ViewDataBinding {
  @NonNull
  public final View primaryViewOne;

  @NonNull
  public final View primaryViewTwo;

  @NonNull
  public final View primaryViewThree;

  @NonNull
  public final View primaryViewFour;

  @NonNull
  public final View secondaryViewOne;

  @NonNull
  public final View secondaryViewTwo;

  @NonNull
  public final View secondaryViewThree;

  @NonNull
  public final View secondaryViewFour;

  @NonNull
  public final View secondaryViewFive;

  @NonNull
  public final View secondaryViewSix;

  @NonNull
  public final View secondaryViewSeven;

  @NonNull
  public final View secondaryViewEight;

  /**
   * Null sizes are treated as 0 when applied, because the implementation unboxes them with
   * ViewDataBinding.safeUnbox.
   */
  public Float mPrimarySize;

  public String mPrimaryColor;

  public String mSecondaryColor;

  public Float mSecondarySize;

  public ViewUcdBleedBinding(DataBindingComponent _bindingComponent, View _root,
      View primaryViewOne, View primaryViewTwo, View primaryViewThree, View primaryViewFour,
      View secondaryViewOne, View secondaryViewTwo, View secondaryViewThree, View secondaryViewFour,
      View secondaryViewFive, View secondaryViewSix, View secondaryViewSeven,
      View secondaryViewEight) {
    // The 0 tells ViewDataBinding there are no observable local fields to listen to.
    super(_bindingComponent, _root, 0);
    this.primaryViewOne = primaryViewOne;
    this.primaryViewTwo = primaryViewTwo;
    this.primaryViewThree = primaryViewThree;
    this.primaryViewFour = primaryViewFour;
    this.secondaryViewOne = secondaryViewOne;
    this.secondaryViewTwo = secondaryViewTwo;
    this.secondaryViewThree = secondaryViewThree;
    this.secondaryViewFour = secondaryViewFour;
    this.secondaryViewFive = secondaryViewFive;
    this.secondaryViewSix = secondaryViewSix;
    this.secondaryViewSeven = secondaryViewSeven;
    this.secondaryViewEight = secondaryViewEight;
  }

  public abstract void setPrimarySize(@Nullable Float primarySize);

  /**
   * Takes no argument; the implementation sets the primary color to a fixed value.
   */
  public abstract void setDefaultPrimaryColor();

  public abstract void setSecondaryColor(@Nullable String secondaryColor);

  public abstract void setSecondarySize(@Nullable Float secondarySize);
}
