package com.zalrolix.gallerylib.bestphoto.ui;

import com.zalrolix.gallerylib.bestphoto.BestPhotoItem;
import com.alnoro.jallator.workflow.pages.bestphoto.FavoritePhotoMode;

import kotlin.jvm.functions.Function1;

/** Scores an item, adding the bonus to favorites when the mode is BONUS_FAVORITE. */
public final class BonusScoreFunction implements Function1 {
    public final int kind;
    public final float bonus;
    public final FavoritePhotoMode mode;

    public BonusScoreFunction(FavoritePhotoMode mode, float bonus, int kind) {
        this.kind = kind;
        this.mode = mode;
        this.bonus = bonus;
    }

    @Override
    public final Object invoke(Object itemArg) {
        // Every kind scores alike: with score 0.6 and bonus 0.2, a favorite under BONUS_FAVORITE
        // gets 0.8, while other items and other modes keep 0.6.
        // The argument must be a BestPhotoItem, otherwise the cast throws ClassCastException.
        BestPhotoItem item = (BestPhotoItem) itemArg;
        switch (this.kind) {
            case 0:
                return this.mode == FavoritePhotoMode.BONUS_FAVORITE && item.isExcluded() ? item.getScore() + this.bonus : item.getScore();
            case 1:
                return this.mode == FavoritePhotoMode.BONUS_FAVORITE && item.isExcluded() ? item.getScore() + this.bonus : item.getScore();
            default:
                return this.mode == FavoritePhotoMode.BONUS_FAVORITE && item.isExcluded() ? item.getScore() + this.bonus : item.getScore();
        }
    }
}
