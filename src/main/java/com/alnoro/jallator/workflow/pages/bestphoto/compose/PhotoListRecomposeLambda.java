/*
 * Re-runs one of two photo-list Composables with a captured List, Modifier and changed mask. Kind
 * 0 calls SelectedAlbumCover, and kind 1 or any other kind calls photoGrid. Both receive the list
 * and modifier as held, plus the mask with bit 0 set and passed through updateChangedFlags.
 */
package com.alnoro.jallator.workflow.pages.bestphoto.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * 照片/列表 Recompose lambda。
 * 承载 List + Modifier + changed 标志，用于 SelectedAlbumCover / PhotoGrid 的重组转发。
 */
public final class PhotoListRecomposeLambda implements Function2 {
    /**
     * Handed to the target as held. invoke neither reads nor changes it.
     */
    public final List photos;
    public final Modifier modifier;
    public final int changedFlagsBase;
    public final int kind;

    public PhotoListRecomposeLambda(List photos, Modifier modifier, int mask, int kind) {
        this.kind = kind;
        this.photos = photos;
        this.modifier = modifier;
        this.changedFlagsBase = mask;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        int currentKind = this.kind;
        int flagsBase = changedFlagsBase;

        Composer composer = (Composer) p1;

        switch (currentKind) {
            case 0: {
                // A stored mask of 48 becomes 49 before updateChangedFlags. The grid branch
                // applies the same step.
                int _changed_ = RecomposeScopeImplKt.updateChangedFlags(flagsBase | 1);

                AISmartAlbumScreenKt.SelectedAlbumCover(photos, modifier, composer, _changed_);

                return Unit.INSTANCE;
            }
            case 1:
            default: {
                int _changed_ = RecomposeScopeImplKt.updateChangedFlags(flagsBase | 1);

                SmartAlbumPhotoGridScreenKt.photoGrid(photos, modifier, composer, _changed_);

                return Unit.INSTANCE;
            }
        }
    }
}
