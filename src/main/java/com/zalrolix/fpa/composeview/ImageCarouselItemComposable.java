/*
 * Restart block for a single carousel item: invoke re-runs
 * ImageCarouselDesignViewKt.ImageCarouselItemView_Bx497Mc on the given Composer with the captured
 * UpgradeImage, UCDFullData design, selected flag and long id.
 */
package com.zalrolix.fpa.composeview;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.zalrolix.fpa.model.UpgradeImage;
import com.zalrolix.ucd.model.UCDFullData;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ImageCarouselItemComposable implements Function2 {
    public final UpgradeImage $image;
    public final UCDFullData $design;
    public final boolean $selected;
    public final long $itemId;
    /**
     * Only a changed word is kept and no default mask, and the item view call takes none.
     */
    public final int $$changed;

    public ImageCarouselItemComposable(final UpgradeImage upgradeImage, final UCDFullData uCDFullData, final boolean z, final long j, final int i) {
        this.$image = upgradeImage;
        this.$design = uCDFullData;
        this.$selected = z;
        this.$itemId = j;
        this.$$changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        UpgradeImage upgradeImage = this.$image;
        UCDFullData uCDFullData = this.$design;
        final boolean z = this.$selected;
        final long j = this.$itemId;
        // Bit 0 is ORed in so the restart counts as forced.
        final int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        ImageCarouselDesignViewKt.ImageCarouselItemView_Bx497Mc(upgradeImage, uCDFullData, z, j, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }

}
