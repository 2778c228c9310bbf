/*
 * Runs when the caption editor reports done. It logs the done tap as an analytics event and passes
 * the caption to the cart fragment. resumeSkipped is set only when applyBackPrintCaption returns
 * true.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart;

import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Kotlin callback of the caption that the live preview hands back.
 */
public final class CaptionDoneHandler implements Function1<String, Unit> {
  public final ShoppingCartFragment fragment;

  public CaptionDoneHandler(ShoppingCartFragment f) {
    fragment = f;
  }

  @Override
  public Unit invoke(String caption) {
    ShoppingCartFragment fragment = this.fragment;
    fragment.getClass();
    AmplitudeEventHelper.sendAmplitudeEvent("LivePreviewCaption.Done.Tapped");
    if (fragment.applyBackPrintCaption(caption)) {
      fragment.resumeSkipped = true;
    }

    // A Kotlin Function1 typed to Unit must still return the Unit instance.
    return Unit.INSTANCE;
  }
}
