/*
 * Routes three-argument callbacks from the designer UI into DesignerFragment. With $r8$classId 0,
 * the arguments are read as a sub-template, a previous photo and a replacement photo, and the
 * design view model is updated. Any other value reads them as a photo, a flag and a position, and
 * binds them into the fragment's main design view when one is present.
 */
package com.zalrolix.fpa.pages.fragment;

import com.zalrolix.ucd.model.PhotoObject;
import com.zalrolix.ucd.model.UCDSubTemplate;
import com.zalrolix.ucd.view.IUCDListItem;
import com.zalrolix.ucd.view.UCDDesignView;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class DesignerSelectionCallback implements Function3<Object, Object, Object, Unit> {
    // 0: sub-template selected, otherwise: photo update forwarded to the design view
    public final int $r8$classId;
    public final DesignerFragment this$0;

    public DesignerSelectionCallback(DesignerFragment designerFragment, int classId) {
        this.$r8$classId = classId;
        this.this$0 = designerFragment;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Unit invoke(Object obj, Object obj2, Object obj3) {
        switch (this.$r8$classId) {
            case 0: {
                UCDSubTemplate newSelectedSubTemplate = (UCDSubTemplate) obj;
                PhotoObject previousPhoto = (PhotoObject) obj2;
                PhotoObject newReplacePhoto = (PhotoObject) obj3;
                DesignerFragment designerFragment = this.this$0;
                // replacePhoto runs before selectSubTemplate, and getDesignViewModel is called
                // separately for each of the two steps.
                designerFragment.getDesignViewModel().replacePhoto(newReplacePhoto);
                designerFragment.getDesignViewModel().selectSubTemplate(newSelectedSubTemplate);
                return Unit.INSTANCE;
            }
            default: {
                PhotoObject photo = (PhotoObject) obj;
                // Unboxing means a null flag or position throws NullPointerException before any
                // view is touched.
                boolean flag = (Boolean) obj2;
                int position = (Integer) obj3;
                UCDDesignView mainDesignView = this.this$0.mainDesignView;
                // A null mainDesignView or a null UCD view makes this branch do nothing except
                // return Unit.INSTANCE.
                if (mainDesignView != null) {
                    IUCDListItem ucdView = mainDesignView.getUCDView();
                    if (ucdView != null) {
                        ucdView.bindPhoto(photo, flag, position);
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
