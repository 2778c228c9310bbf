/*
 * Serves three unrelated deferred actions from one Function0, picked by the variant: building a
 * data store from a gallery store's file name, advancing a wrapping-paper preview's slot counter,
 * or creating a vertical layout for a discovery zone view. The target must be of the type its
 * variant casts to, or invoke throws ClassCastException.
 */
package app.lazy;

import android.widget.LinearLayout;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fp.commonbusiness.springboard.AppDiscoveryZoneView;
import com.zalrolix.gallerylib.tools.DataStoreImplV4;
import com.zalrolix.gallerylib.tools.GalleryDataStore;
import com.zalrolix.ucd.fragment.view.overlay.WrappingPaperPreview;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DeferredProvider implements Function0<Object> {
    public final int variant;
    public final Object target;

    public DeferredProvider(Object target, int variant) {
        this.variant = variant;
        this.target = target;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return new DataStoreImplV4(((GalleryDataStore) this.target).fileName);
            case 1:
                WrappingPaperPreview wrappingPaperPreview = (WrappingPaperPreview) this.target;
                // The index is raised before the check: with slotCount 3, a call taking it from 1
                // to 2 does nothing, the next one (to 3) runs onRenderCompleted, and any later
                // call fires it again because the test is >=.
                int slotIndex = wrappingPaperPreview.currentSlotIndex + 1;
                wrappingPaperPreview.currentSlotIndex = slotIndex;
                if (slotIndex >= wrappingPaperPreview.slotCount) {
                    Function0 onRenderCompleted = wrappingPaperPreview.onRenderCompleted;
                    if (onRenderCompleted != null) {
                        onRenderCompleted.invoke();
                    }
                }
                return Unit.INSTANCE;
            default:
                AppDiscoveryZoneView appDiscoveryZoneView = (AppDiscoveryZoneView) this.target;
                LinearLayout linearLayout = new LinearLayout(appDiscoveryZoneView.getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                layoutParams.bottomMargin = DeviceUtil.dp2px(20.0f);
                linearLayout.setLayoutParams(layoutParams);
                return linearLayout;
        }
    }
}
