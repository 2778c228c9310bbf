/*
 * Draws or re-runs one small Composable chosen by kind, using a single captured int whose meaning
 * depends on the branch. Kinds 0, 1, 4, 5 and 6 treat value as a changed mask and re-call
 * EmptyContent, LoadingContent, emptyPhotoContent, BurstUI or SpaceItem with bit 0 set. Kinds 2
 * and 3 read the mask from the second argument and draw the "-" or "+" label of a counter,
 * coloured by value. Kind 7 and any other kind treat value as a drawable resource id and draw it
 * as an icon. The three drawing branches emit trace start and end events only while a trace is in
 * progress.
 */
package com.alnoro.jallator.workflow.pages.bestphoto.compose;

import androidx.compose.material3.IconKt;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.res.PainterResources_androidKt;
import androidx.compose.ui.unit.TextUnitKt;

import com.alnoro.jallator.workflow.pages.home.tabs.HomeTabsPageKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Compose 槽位参数 lambda。
 * 承载单个 Int 参数，按 kind 重新调用目标 Composable，或绘制 -/+ 文本与图标。
 */
public final class ComposeSlotLambda implements Function2 {
    /**
     * The meaning depends on kind: a changed mask for the re-run branches, the current count for
     * kinds 2 and 3, or a drawable resource id for the icon branch.
     */
    public final int value;
    /**
     * Selects the branch. Values outside 0..6 take the icon branch.
     */
    public final int kind;

    public ComposeSlotLambda(int value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        int currentKind = this.kind;

        Composer composer = (Composer) p1;

        switch (currentKind) {
            case 0: {
                // value | 1 sets bit 0 of the stored mask before updateChangedFlags adjusts it.
                // For example, 0 becomes 1.
                int _changed_ = RecomposeScopeImplKt.updateChangedFlags(value | 1);

                AISmartAlbumScreenKt.EmptyContent(composer, _changed_);

                return Unit.INSTANCE;
            }
            case 1: {
                int _changed_ = RecomposeScopeImplKt.updateChangedFlags(value | 1);

                AISmartAlbumScreenKt.LoadingContent(composer, _changed_);

                return Unit.INSTANCE;
            }
            case 2: {
                // In this branch the mask comes from the second invoke argument, because value
                // holds the count. A null or non-Integer argument fails here.
                int changed = (Integer) p2;
                // 参数未变化且可跳过时跳过本组
                if (composer.A(changed & 1, (changed & 3) != 2)) {
                    // The start call and the end call are guarded by the same check, so they are
                    // emitted together or not at all.
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(2104586498, changed, -1, "com.alnoro.jallator.workflow.pages.bestphoto.compose.PhotoCountInputField.<anonymous>.<anonymous>.<anonymous> (CustomDateRangeScreen.kt:674)");
                    }
                    long fontSize = TextUnitKt.getSp(24);
                    // The minus changes colour at the lower bound. Value 2 gives Color.c and value
                    // 1 gives Color.e. This is the same bound of 1 that DelayedViewAction kinds 0
                    // and 1 clamp to.
                    long textColor = (value > 1) ? Color.c : Color.e;
                    // Only the text, colour and 24 sp font size are set. The remaining arguments
                    // are nulls and zeros.
                    TextKt.Text_Nvy7gAk("-", null, textColor, null, fontSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 24582, 0, 262122);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    // When A returns false, k is called instead and nothing is drawn in this
                    // branch.
                    composer.k();
                }

                return Unit.INSTANCE;
            }
            case 3: {
                int changed = (Integer) p2;
                if (composer.A(changed & 1, (changed & 3) != 2)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-60335239, changed, -1,
                            "com.alnoro.jallator.workflow.pages" +
                            ".bestphoto.compose.PhotoCountInputField.<anonymous>.<anonymous>.<anonymous> (CustomDateRangeScreen.kt:719)");
                    }
                    long fontSize = TextUnitKt.getSp(24);
                    // The plus changes colour at the upper bound. Value 999 gives Color.c, and
                    // 1000 or more gives Color.e. This matches the clamp ceiling of 1000 in
                    // DelayedViewAction.
                    long textColor = (value < 1000) ? Color.c : Color.e;
                    TextKt.Text_Nvy7gAk("+", null, textColor, null, fontSize, null, null,
                        null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                        composer, 24582, 0, 262122);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.k();
                }

                return Unit.INSTANCE;
            }
            case 4: {
                int _changed_ = RecomposeScopeImplKt.updateChangedFlags(value | 1);

                SmartAlbumPhotoGridScreenKt.emptyPhotoContent(composer, _changed_);

                return Unit.INSTANCE;
            }
            case 5: {
                ProvidableCompositionLocal local_LocalTabSubLabelSize = HomeTabsPageKt.LocalTabSubLabelSize;
                // This branch and the SpaceItem branch treat value as the mask, like the other
                // re-run branches, and set its bit 0.
                HomeTabsPageKt.BurstUI(composer, RecomposeScopeImplKt.updateChangedFlags(value | 1));

                return Unit.INSTANCE;
            }
            case 6: {
                ProvidableCompositionLocal local_LocalTabSubLabelSize = HomeTabsPageKt.LocalTabSubLabelSize;
                HomeTabsPageKt.SpaceItem(composer, RecomposeScopeImplKt.updateChangedFlags(value | 1));

                return Unit.INSTANCE;
            }
            case 7:
            // Kind 7 and any unlisted kind reach this branch, so value must be a valid drawable
            // resource id here.
            default: {
                int changed = (Integer) p2;
                if (composer.A(changed & 1, (changed & 3) != 2)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1751768535, changed, -1,
                            "com.zalrolix.myorders.orderdetail.reprint.ReprintItemRow" +
                            ".<anonymous>.<anonymous> (ReprintItemsFragment.kt:138)");
                    }
                    // value is loaded through painterResource and drawn as an Icon tinted Color.o.
                    IconKt.Icon_ww6aTOc_2(PainterResources_androidKt.painterResource(value, composer, 0), "", null, Color.o, composer, Painter.$stable | 0xc30, 4);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.k();
                }

                return Unit.INSTANCE;
            }
        }
    }
}
