package com.zalrolix.gallerylib.fragment;

import android.os.Bundle;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FragmentLookupAction implements Function0 {
    public final int action;

    public final BaseGalleryContentPagingFragment fragment;

    public FragmentLookupAction(int i,
                                BaseGalleryContentPagingFragment baseGalleryContentPagingFragment) {
        this.action = i;
        this.fragment = baseGalleryContentPagingFragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.action;
        BaseGalleryContentPagingFragment baseGalleryContentPagingFragment = this.fragment;
        // Action 0 only calls getClass, which throws if the fragment is null, and then returns
        // Unit.
        switch (i) {
            case 0:
                baseGalleryContentPagingFragment.getClass();
                return Unit.INSTANCE;
            default:
                Bundle arguments = baseGalleryContentPagingFragment.getArguments();
                if (arguments != null) {
                    // Returns "" when there are no arguments or when param_page_name is absent.
                    String pageName = arguments.getString("param_page_name");
                    if (pageName != null) {
                        return pageName;
                    }
                }
                return "";
        }
    }
}
