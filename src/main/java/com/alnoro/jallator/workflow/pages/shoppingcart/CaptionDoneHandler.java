package com.alnoro.jallator.workflow.pages.shoppingcart;

import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Kotlin callback. The argument must be a String and the return value is always Unit.
 */
public final class CaptionDoneHandler implements Function1 {
  public final ShoppingCartFragment fragment;

  public CaptionDoneHandler(ShoppingCartFragment f) {
    fragment = f;
  }

  @Override
  public Object invoke(Object param) {
    String caption = (String) param;
    ShoppingCartFragment fragment = this.fragment;
    fragment.getClass();
    AmplitudeEventHelper.sendAmplitudeEvent("LivePreviewCaption.Done.Tapped");
    // resumeSkipped is set only when applyBackPrintCaption returns true.
    if (fragment.applyBackPrintCaption(caption)) {
      fragment.resumeSkipped = true;
    }

    return Unit.INSTANCE;
  }
}
