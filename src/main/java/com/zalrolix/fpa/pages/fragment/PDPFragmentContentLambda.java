/*
 * Builds the PDP fragment's composable content in two nested layers chosen by variant. Variant 0
 * wraps everything in PhotoArtApp, passing a remembered composable lambda that is a new instance
 * of this class with variant 1. That inner layer collects the view model's pdpDetailFlow as state
 * and updates the editor title from the detail caption. It then picks the continue button text by
 * design type and renders PDPPageView with a remembered submit action. Both layers skip their body
 * through skipToGroupEnd when shouldExecute returns false.
 */
package com.zalrolix.fpa.pages.fragment;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.State;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.res.StringResources_androidKt;

import com.zalrolix.fpa.common.PhotoArtAppKt;
import com.zalrolix.fpa.pages.activity.PDPPageConfig;
import com.zalrolix.swbusiness.utils.DesignType;
import com.zalrolix.ucd.fragment.UcdPdpViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import unnamed.Info;
import unnamed.PdpDetailData;

public final class PDPFragmentContentLambda implements Function2 {
   public final int variant;
   public final PDPFragment fragment;

   public PDPFragmentContentLambda(PDPFragment fragment, int variant) {
      this.variant = variant;
      this.fragment = fragment;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      switch (this.variant) {
         case 0: {
            Composer composer = (Composer)composerArg;
            int changed = (Integer)changedArg;
            // Worked masks: changed = 2 passes false and 0 to shouldExecute, changed = 3 passes
            // false and 1, and changed = 0 passes true and 0.
            if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
               if (ComposerKt.isTraceInProgress()) {
                  ComposerKt.traceEventStart(1899073398, changed, -1, "com.zalrolix.fpa.pages.fragment.PDPFragment.getFragmentContent.<anonymous>.<anonymous> (PDPFragment.kt:81)");
               }

               // The key given to rememberComposableLambda is the same number the default branch
               // below uses as its trace key.
               PhotoArtAppKt.PhotoArtApp(null, false, (Function2)ComposableLambdaKt.rememberComposableLambda(-1260860967, true, new PDPFragmentContentLambda(this.fragment, 1), composer, 54), composer, 384, 3);
               if (ComposerKt.isTraceInProgress()) {
                  ComposerKt.traceEventEnd();
               }
            } else {
               // When shouldExecute declines, the rest of this group is skipped and PhotoArtApp is
               // not called on this pass.
               composer.skipToGroupEnd();
            }

            return Unit.INSTANCE;
         }
         default: {
            Composer composer = (Composer)composerArg;
            int changed = (Integer)changedArg;
            if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
               if (ComposerKt.isTraceInProgress()) {
                  ComposerKt.traceEventStart(-1260860967, changed, -1, "com.zalrolix.fpa.pages.fragment.PDPFragment.getFragmentContent.<anonymous>.<anonymous>.<anonymous> (PDPFragment.kt:82)");
               }

               PDPFragment fragment = this.fragment;
               State state = SnapshotStateKt.collectAsState(fragment.getViewModel().pdpDetailFlow, null, composer, 0, 1);
               // Until the detail flow emits a value, nothing is rendered. The else branch still
               // balances composer.endReplaceGroup() below.
               if (state.getValue() != null) {
                  // The loaded branch and the empty branch start replace groups with different
                  // keys. Switching between them therefore replaces the group content instead of
                  // updating it in place.
                  composer.startReplaceGroup(1475047040);
                  PdpDetailData detail = (PdpDetailData)state.getValue();
                  Info info;
                  String caption;
                  if (detail != null && (info = detail.getInfo()) != null) {
                     caption = info.getCaption();
                  } else {
                     caption = null;
                  }

                  // An empty caption counts as missing: the editor title is not touched by this
                  // code, so it keeps whatever value it had.
                  if (caption != null && caption.length() != 0) {
                     fragment.setEditorTitle(caption);
                  }

                  UcdPdpViewModel viewModel = fragment.getViewModel();
                  // Example: a config whose section key maps to ArtPrints keeps this resolved
                  // text. A null config or any other design type sends null to PDPPageView.
                  String buttonText = StringResources_androidKt.stringResource(com.zalrolix.fpie.R.string.strContinue, composer, 0);
                  PDPPageConfig config = fragment.getPageConfig();
                  // The continue button text is only shown for art prints
                  if (config != null) {
                     if (DesignType.Companion.fromKey(config.getSectionKey()) != DesignType.ArtPrints) {
                        buttonText = null;
                     }
                  } else {
                     buttonText = null;
                  }

                  // The submit action is variant 1 of PDPSubmitAction, which saves or creates the
                  // item. It is rebuilt only when this condition holds; otherwise the value from
                  // composer.rememberedValue() is reused.
                  boolean fragmentChanged = composer.changedInstance(fragment);
                  Object submitAction = composer.rememberedValue();
                  // Example: on the first composition rememberedValue is Composer.Empty, so a new
                  // action is built and stored. On later passes with the same fragment instance,
                  // changedInstance is false and the stored action is reused.
                  if (fragmentChanged || submitAction == Composer.Companion.getEmpty()) {
                     submitAction = new PDPSubmitAction(fragment, 1);
                     composer.updateRememberedValue(submitAction);
                  }

                  PDPFragmentKt.PDPPageView(viewModel, buttonText, (Function0)submitAction, composer, 0, 0);
               } else {
                  composer.startReplaceGroup(1471530121);
               }

               composer.endReplaceGroup();
               if (ComposerKt.isTraceInProgress()) {
                  ComposerKt.traceEventEnd();
               }
            } else {
               composer.skipToGroupEnd();
            }

            return Unit.INSTANCE;
         }
      }
   }
}
