/*
 * Holds every argument of one AISmartAlbumScreen call so that Compose can run the same call again
 * when its scope is recomposed. The constructor captures the two state objects, seven callbacks,
 * the modifier and two int masks. invoke casts its first argument to Composer, ignores the second,
 * and repeats the call with the captured values.
 */
package com.alnoro.jallator.workflow.pages.bestphoto.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.alnoro.jallator.workflow.pages.bestphoto.BestPhotoViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * AI 智能相册屏幕的重组回调，保存全部参数后重新调用 AISmartAlbumScreen。
 */
public final class AISmartAlbumScreenLambda implements Function2 {
    public final BestPhotoViewModel.SmartAlbumState smartAlbumState;
    public final BestPhotoViewModel.AlbumSelectionUiState selectionUiState;
    public final Function1 returnDetail;
    public final Function1 dataChangeCallback;
    public final Function1 refreshHandlerKt;
    public final Function0 resetGuard;
    public final Function0 renderStateHolder;
    public final Function0 adHelper;
    public final Function0 showAdCallback;
    public final Modifier modifier;
    /**
     * Changed mask from the original call. invoke sets its lowest bit before passing it on.
     */
    public final int changedFlags;
    /**
     * Default mask, handed to AISmartAlbumScreen unchanged on every re-run.
     */
    public final int defaultFlags;

    public AISmartAlbumScreenLambda(BestPhotoViewModel.SmartAlbumState smartAlbumState, BestPhotoViewModel.AlbumSelectionUiState selectionUiState, Function1 returnDetail, Function1 dataChangeCallback, Function1 refreshHandlerKt, Function0 resetGuard, Function0 renderStateHolder, Function0 adHelper, Function0 showAdCallback, Modifier modifier, int changedFlags, int defaultFlags) {
        this.smartAlbumState = smartAlbumState;
        this.selectionUiState = selectionUiState;
        this.returnDetail = returnDetail;
        this.dataChangeCallback = dataChangeCallback;
        this.refreshHandlerKt = refreshHandlerKt;
        this.resetGuard = resetGuard;
        this.renderStateHolder = renderStateHolder;
        this.adHelper = adHelper;
        this.showAdCallback = showAdCallback;
        this.modifier = modifier;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object icon, Object _changed_) {
        Composer $composer = (Composer) icon;
        // Bit 0, the force bit in Compose's changed mask, is set whatever the stored mask held.
        // For example, a stored 6 becomes 7 before updateChangedFlags adjusts it for the new call.
        int _tmp = this.changedFlags | 1;
        int _changed_2 = RecomposeScopeImplKt.updateChangedFlags(_tmp);
        // Arguments go in constructor order, then the Composer, the updated mask and the untouched
        // default mask. A new screen parameter therefore needs a field, a constructor argument and
        // a place in this call.
        AISmartAlbumScreenKt.AISmartAlbumScreen(this.smartAlbumState, this.selectionUiState, this.returnDetail, this.dataChangeCallback, this.refreshHandlerKt, this.resetGuard, this.renderStateHolder, this.adHelper, this.showAdCallback, this.modifier, $composer, _changed_2, this.defaultFlags);
        return Unit.INSTANCE;
    }
}
