/*
 * Applies the bleed layout's size and color values to its twelve views through a dirty-bit scheme.
 * Each setter stores its value, sets one bit in mDirtyFlags under the instance lock and asks for a
 * rebind. executeBindings later takes and clears the bits and reruns only the groups whose bits
 * are present, or every group when the 0x10 bit from invalidateAll is set. The constructor maps
 * the layout, clears view tags, sets the root tag and invalidates everything, so the first pass
 * writes every value. hasPendingBindings reports whether any bit is waiting.
 */
package com.zalrolix.mydeaslib.databinding;

import android.graphics.Color;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalrolix.ucd.utils.DataBindComponent;

public class ViewUcdBleedBindingImpl extends ViewUcdBleedBinding {

  // 0x1 primary size, 0x2 primary color, 0x4 secondary color, 0x8 secondary size.
  public long mDirtyFlags;

  /**
   * Only passes the views up; unlike the two-argument path, it does not clear tags or schedule a
   * bind.
   */
  public ViewUcdBleedBindingImpl(DataBindingComponent _bindingComponent, View _root, View primaryViewOne,
      View primaryViewTwo, View primaryViewThree, View primaryViewFour, View secondaryViewOne,
      View secondaryViewTwo, View secondaryViewThree, View secondaryViewFour, View secondaryViewFive,
      View secondaryViewSix, View secondaryViewSeven, View secondaryViewEight) {
    super(_bindingComponent, _root, primaryViewOne, primaryViewTwo, primaryViewThree, primaryViewFour, secondaryViewOne, secondaryViewTwo, secondaryViewThree, secondaryViewFour, secondaryViewFive, secondaryViewSix, secondaryViewSeven, secondaryViewEight
        );
  }

  /**
   * Thirteen slots: index 0 is the ConstraintLayout root, and 1 to 12 are the bound views. The
   * layout tags are cleared so the only tag left on the root is the binding stored under
   * R.id.dataBinding; every binding is marked dirty and the first rebind scheduled.
   */
  public ViewUcdBleedBindingImpl(DataBindingComponent _bindingComponent, View _root) {
    this(_bindingComponent, _root, mapBindings(_bindingComponent, _root, 13, null, null));
  }

  private ViewUcdBleedBindingImpl(DataBindingComponent _bindingComponent, View _root, Object[] bindings) {
    // The mapped array order differs from the field order: for example, primaryViewFour comes from
    // slot 1 and secondaryViewOne from slot 12. Reordering these casts would apply sizes and
    // colors to the wrong views.
    this(_bindingComponent, _root, (View) bindings[4], (View) bindings[2], (View) bindings[3], (View) bindings[1],
        (View) bindings[12], (View) bindings[10], (View) bindings[11], (View) bindings[9],
        (View) bindings[7], (View) bindings[5], (View) bindings[8], (View) bindings[6]);
    for (Object bound : bindings) {
      if (bound != null) ((View) bound).setTag(null);
    }
    setRootTag(_root);
    // Runs last so that the first rebind sees every field assigned.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // This assigns rather than ORs. 0x10 is in every mask tested in executeBindings (0x11, 0x12,
      // 0x14, 0x18), so this one bit stands in for all four value bits and forces a full pass.
      mDirtyFlags = 0x10L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // No variable ids are handled; values come in only through the typed setters below.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // There are no observable fields, so nothing here ever marks bindings dirty.
    return false;
  }

  @Override
  public final void setPrimarySize(@Nullable Float primarySize) {
    // Bit 0x1 makes the next executeBindings resize only the four primary views, unless other bits
    // are also pending.
    this.mPrimarySize = primarySize;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    super.requestRebind();
  }
  @Override
  public final void setDefaultPrimaryColor() {
    // Always stores the same string, so calling this again only sets bit 0x2 again and triggers a
    // rebind that writes the same background.
    this.mPrimaryColor = "#FFFFFF";
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    super.requestRebind();
  }
  @Override
  public final void setSecondaryColor(@Nullable String secondaryColor) {
    // A null color is allowed and later gives a background of 0. A non-null string that
    // Color.parseColor cannot read makes executeBindings throw IllegalArgumentException.
    this.mSecondaryColor = secondaryColor;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    super.requestRebind();
  }
  @Override
  public final void setSecondarySize(@Nullable Float secondarySize) {
    this.mSecondarySize = secondarySize;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    super.requestRebind();
  }

  @Override
  public final void executeBindings() {
    long dirtyFlags = 0;
    // Taking and clearing the bits under the lock means a setter running during the pass sets
    // fresh bits, which trigger a later pass instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    Float primarySize = mPrimarySize;
    String primaryColor = mPrimaryColor;
    String secondaryColor = mSecondaryColor;
    Float secondarySize = mSecondarySize;

    // These defaults stay 0 when a group is not dirty; they are never applied, because the
    // matching apply block is skipped under the same mask.
    float androidxDatabindingViewDataBindingSafeUnboxPrimarySize = 0f;
    float androidxDatabindingViewDataBindingSafeUnboxSecondarySize = 0f;
    boolean primaryColorNotNull = false;
    boolean secondaryColorNotNull = false;
    int androidGraphicsColorParseColorPrimaryColor = 0;
    int androidGraphicsColorParseColorSecondaryColor = 0;
    int primaryBackgroundColor = 0;
    int secondaryBackgroundColor = 0;

    if ((dirtyFlags & 0x11L) != 0) {
          // read androidx.databinding.ViewDataBinding.safeUnbox(primarySize)
          androidxDatabindingViewDataBindingSafeUnboxPrimarySize = ViewDataBinding.safeUnbox(primarySize);
    }
    // Bits 0x80 and 0x100 mark a null or non-null primary color only in this local copy; they
    // never reach mDirtyFlags.
    if ((dirtyFlags & 0x12L) != 0) {
          // read (primaryColor != null)
          primaryColorNotNull = (primaryColor) != (null);
          if(primaryColorNotNull) {
                dirtyFlags |= 0x100L;
          }
          else {
                dirtyFlags |= 0x80L;
          }
    }
    // Example: after setSecondaryColor with a readable non-null string, dirtyFlags is 0x4. The
    // mask 0x14 matches, the color is non-null so 0x40 is added, the parse below runs, and
    // secondary views one to four get that color. Sizes and primary views are left untouched.
    if ((dirtyFlags & 0x14L) != 0) {
          // read (secondaryColor != null)
          secondaryColorNotNull = (secondaryColor) != (null);
          if(secondaryColorNotNull) {
                dirtyFlags |= 0x40L;
          }
          else {
                dirtyFlags |= 0x20L;
          }
    }
    if ((dirtyFlags & 0x18L) != 0) {
          // read androidx.databinding.ViewDataBinding.safeUnbox(secondarySize)
          androidxDatabindingViewDataBindingSafeUnboxSecondarySize = ViewDataBinding.safeUnbox(secondarySize);
    }
    // Parsing is gated on the non-null bit, so Color.parseColor is never called with null.
    if ((dirtyFlags & 0x100L) != 0) {
          androidGraphicsColorParseColorPrimaryColor = Color.parseColor(primaryColor);
    }
    if ((dirtyFlags & 0x40L) != 0) {
          androidGraphicsColorParseColorSecondaryColor = Color.parseColor(secondaryColor);
    }
    // A null color becomes 0, which is the value DataBindComponent.setBackground then receives.
    if ((dirtyFlags & 0x12L) != 0) {
          // read (primaryColorNotNull) ? (android.graphics.Color.parseColor(primaryColor)) : (0)
          primaryBackgroundColor = (primaryColorNotNull) ? (androidGraphicsColorParseColorPrimaryColor) : (0);
    }
    if ((dirtyFlags & 0x14L) != 0) {
          // read (secondaryColorNotNull) ? (android.graphics.Color.parseColor(secondaryColor)) : (0)
          secondaryBackgroundColor = (secondaryColorNotNull) ? (androidGraphicsColorParseColorSecondaryColor) : (0);
    }
    // Primary views one and four take the primary size as height, while views two and three take
    // it as width.
    if ((dirtyFlags & 0x11L) != 0) {
          DataBindComponent.setLayoutHeight(this.primaryViewOne, androidxDatabindingViewDataBindingSafeUnboxPrimarySize);
          DataBindComponent.setLayoutWidth(this.primaryViewTwo, androidxDatabindingViewDataBindingSafeUnboxPrimarySize);
          DataBindComponent.setLayoutWidth(this.primaryViewThree, androidxDatabindingViewDataBindingSafeUnboxPrimarySize);
          DataBindComponent.setLayoutHeight(this.primaryViewFour, androidxDatabindingViewDataBindingSafeUnboxPrimarySize);
    }
    if ((dirtyFlags & 0x12L) != 0) {
          DataBindComponent.setBackground(this.primaryViewOne, primaryBackgroundColor);
          DataBindComponent.setBackground(this.primaryViewTwo, primaryBackgroundColor);
          DataBindComponent.setBackground(this.primaryViewThree, primaryBackgroundColor);
          DataBindComponent.setBackground(this.primaryViewFour, primaryBackgroundColor);
    }
    // secondaryViewOne and secondaryViewFour get height only, Two and Three get width only, and
    // Five to Eight get both, all with the same size; a null size becomes 0f.
    if ((dirtyFlags & 0x18L) != 0) {
          DataBindComponent.setLayoutHeight(this.secondaryViewOne, androidxDatabindingViewDataBindingSafeUnboxSecondarySize);
          DataBindComponent.setLayoutWidth(this.secondaryViewTwo, androidxDatabindingViewDataBindingSafeUnboxSecondarySize);
          DataBindComponent.setLayoutWidth(this.secondaryViewThree, androidxDatabindingViewDataBindingSafeUnboxSecondarySize);
          DataBindComponent.setLayoutHeight(this.secondaryViewFour, androidxDatabindingViewDataBindingSafeUnboxSecondarySize);
          DataBindComponent.setLayoutWidth(this.secondaryViewFive, androidxDatabindingViewDataBindingSafeUnboxSecondarySize);
          DataBindComponent.setLayoutHeight(this.secondaryViewFive, androidxDatabindingViewDataBindingSafeUnboxSecondarySize);
          DataBindComponent.setLayoutWidth(this.secondaryViewSix, androidxDatabindingViewDataBindingSafeUnboxSecondarySize);
          DataBindComponent.setLayoutHeight(this.secondaryViewSix, androidxDatabindingViewDataBindingSafeUnboxSecondarySize);
          DataBindComponent.setLayoutWidth(this.secondaryViewSeven, androidxDatabindingViewDataBindingSafeUnboxSecondarySize);
          DataBindComponent.setLayoutHeight(this.secondaryViewSeven, androidxDatabindingViewDataBindingSafeUnboxSecondarySize);
          DataBindComponent.setLayoutWidth(this.secondaryViewEight, androidxDatabindingViewDataBindingSafeUnboxSecondarySize);
          DataBindComponent.setLayoutHeight(this.secondaryViewEight, androidxDatabindingViewDataBindingSafeUnboxSecondarySize);
    }
    // Only the first four secondary views get the color; Five to Eight get no background call
    // here.
    if ((dirtyFlags & 0x14L) != 0) {
          DataBindComponent.setBackground(this.secondaryViewOne, secondaryBackgroundColor);
          DataBindComponent.setBackground(this.secondaryViewTwo, secondaryBackgroundColor);
          DataBindComponent.setBackground(this.secondaryViewThree, secondaryBackgroundColor);
          DataBindComponent.setBackground(this.secondaryViewFour, secondaryBackgroundColor);
    }
  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

}
