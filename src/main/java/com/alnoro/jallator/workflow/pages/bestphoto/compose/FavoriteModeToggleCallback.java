/*
 * Turns a switch's checked Boolean into a FavoritePhotoMode and hands it to onModeChange. With
 * kind 0, true maps to AUTO_SELECT_FAVORITE. With kind 1 or any other kind, true maps to
 * BONUS_FAVORITE. False gives NONE in both cases, and onModeChange is called exactly once per
 * invoke.
 */
package com.alnoro.jallator.workflow.pages.bestphoto.compose;

import com.alnoro.jallator.workflow.pages.bestphoto.FavoritePhotoMode;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 收藏模式切换回调。
 * 负责把开关布尔值翻译为 FavoritePhotoMode 后回调父组件。
 */
public final class FavoriteModeToggleCallback implements Function1 {
    public final int kind;
    public final Function1 onModeChange;

    public FavoriteModeToggleCallback(int kind, Function1 onModeChange) {
        this.kind = kind;
        this.onModeChange = onModeChange;
    }

    @Override
    public final Object invoke(Object p1) {
        int currentKind = this.kind;

        // The argument must be a non-null Boolean. Anything else fails at this cast or unboxing
        // before the callback runs.
        boolean checked = ((Boolean) p1).booleanValue();
        switch (currentKind) {
            case 0: {
                boolean b = checked;
                Function1 arr = this.onModeChange;

                if (b) {
                    arr.invoke(FavoritePhotoMode.AUTO_SELECT_FAVORITE);
                } else {
                    arr.invoke(FavoritePhotoMode.NONE);
                }

                return Unit.INSTANCE;
            }
            case 1:
            // Unlisted kinds behave like kind 1.
            default: {
                boolean b = checked;
                Function1 arr = this.onModeChange;

                if (b) {
                    arr.invoke(FavoritePhotoMode.BONUS_FAVORITE);
                } else {
                    arr.invoke(FavoritePhotoMode.NONE);
                }

                return Unit.INSTANCE;
            }
        }
    }
}
