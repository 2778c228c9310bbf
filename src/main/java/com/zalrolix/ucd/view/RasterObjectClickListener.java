/*
 * Forwards a click to baseUCDView.onPhotoClick with the RasterObject captured at construction, not
 * with the clicked View. Kind 0 and every other kind take the same path.
 */
package com.zalrolix.ucd.view;

import android.view.View;

import com.zalrolix.ucd.model.RasterObject;

public final class RasterObjectClickListener implements View.OnClickListener {
    public final int kind;
    public final BaseUCDView $view;
    public final RasterObject rasterObject;

    public RasterObjectClickListener(BaseUCDView baseUCDView, RasterObject rasterObject, int kind) {
        this.kind = kind;
        this.$view = baseUCDView;
        this.rasterObject = rasterObject;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int kind = this.kind;
        RasterObject rasterObject = this.rasterObject;
        BaseUCDView baseUCDView = this.$view;
        switch (kind) {
            case 0:
                baseUCDView.onPhotoClick.invoke(rasterObject);
                return;
            default:
                baseUCDView.onPhotoClick.invoke(rasterObject);
                return;
        }
    }
}
