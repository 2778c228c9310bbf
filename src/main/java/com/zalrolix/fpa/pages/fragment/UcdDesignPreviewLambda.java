/*
 * Supplies the composable body that renders a UCD design preview inside a slot. When the composer
 * lets it run, it converts the stored width and height to pixels with ComposeSizeUtil.getPxFloat.
 * It passes them, with the design data, slot content, click handler and matrix, to
 * ComposeUcdDesignPreView_6blBNOA; otherwise it skips the group.
 */
package com.zalrolix.fpa.pages.fragment;

import android.graphics.Matrix;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.zalrolix.fpa.helper.ComposeSizeUtil;
import com.zalrolix.ucd.model.UCDFullData;
import com.zalrolix.ucd.view.ComposeUcdDesignPreViewKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class UcdDesignPreviewLambda implements Function2 {
   public final UCDFullData data;
   public final float width;
   public final float height;
   public final Function2 slotContent;
   public final Function1 onClick;
   public final Matrix matrix;

   public UcdDesignPreviewLambda(UCDFullData data, float width, float height, Function2 slotContent, Function1 onClick, Matrix matrix) {
      this.data = data;
      this.width = width;
      this.height = height;
      this.slotContent = slotContent;
      this.onClick = onClick;
      this.matrix = matrix;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      Composer composer = (Composer)composerArg;
      int changed = (Integer)changedArg;
      // The low changed bit and a test of whether the two low bits equal 2 decide between the
      // render path and composer.skipToGroupEnd().
      if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-137682476, changed, -1, "com.zalrolix.fpa.pages.fragment.PCUSlotView.<anonymous> (BasePCUFragment.kt:272)");
         }

         float widthPx = ComposeSizeUtil.getPxFloat(this.width, composer, 48);
         float heightPx = ComposeSizeUtil.getPxFloat(this.height, composer, 48);
         // The preview receives the pixel values computed above, not the stored width and height;
         // the matrix is passed on as captured.
         ComposeUcdDesignPreViewKt.ComposeUcdDesignPreView_6blBNOA(this.data, widthPx, heightPx, null, true, false, false, false, this.slotContent, this.onClick, this.matrix, composer, 12607488, 0, 104);
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      } else {
         composer.skipToGroupEnd();
      }

      return Unit.INSTANCE;
   }
}
