/*
 * Keeps the arguments of one PhotoScoreResultScreen call so it can be repeated when its recompose
 * scope runs again. invoke casts its first argument to Composer and ignores the second. It then
 * calls PhotoScoreResultScreen with the stored values, the changed mask with bit 0 set, and the
 * untouched default mask. Nothing is computed from the stored lists, callbacks or counts here.
 */
package com.alnoro.jallator.workflow.pages.bestphoto.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * 照片评分结果屏幕 Recompose 转发 lambda
 * 承担 PhotoScoreResultScreen 的参数转发
 */
public final class PhotoScoreResultRecompose implements Function2 {
    public final List photoScores;
    public final List scoreDetails;
    public final Function0 sortToggleAction;
    public final Function1 similarityCallback;
    public final int duplicateCount;
    public final boolean isPremium;
    public final Modifier modifier;
    public final int changedFlags;
    /**
     * Default mask, passed through unchanged on every re-run.
     */
    public final int defaultFlags;

    public PhotoScoreResultRecompose(List photoScores, List scoreDetails, Function0 sortToggleAction, Function1 similarityCallback, int duplicateCount, boolean isPremium, Modifier modifier, int changedFlags, int defaultFlags) {
        this.photoScores = photoScores;
        this.scoreDetails = scoreDetails;
        this.sortToggleAction = sortToggleAction;
        this.similarityCallback = similarityCallback;
        this.duplicateCount = duplicateCount;
        this.isPremium = isPremium;
        this.modifier = modifier;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object a, Object b) {
        Composer $composer = (Composer) a;
        // Bit 0 is set on whatever mask was captured, so a stored 0 is passed on as
        // updateChangedFlags(1).
        int _tmp = this.changedFlags | 1;
        int _changed_ = RecomposeScopeImplKt.updateChangedFlags(_tmp);
        // Argument order follows the constructor. Adding a screen parameter means keeping the
        // field, the constructor and this call in step.
        PhotoScoreResultScreenKt.PhotoScoreResultScreen(this.photoScores, this.scoreDetails, this.sortToggleAction, this.similarityCallback, this.duplicateCount, this.isPremium, this.modifier, $composer, _changed_, this.defaultFlags);
        return Unit.INSTANCE;
    }
}
