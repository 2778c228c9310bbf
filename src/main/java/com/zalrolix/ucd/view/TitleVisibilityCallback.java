/*
 * Reacts to a Boolean signal for one title position, dispatched by type. Type 1 checks whether
 * that title's text is complete, and every other type selects that title. A false value does
 * nothing in any branch.
 */
package com.zalrolix.ucd.view;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class TitleVisibilityCallback implements Function1 {
    public final int type;
    public final UCDPageTitleView titleView;
    public final int position;

    public TitleVisibilityCallback(UCDPageTitleView titleView, int position, int type) {
        this.type = type;
        this.titleView = titleView;
        this.position = position;
    }

    @Override
    public final Object invoke(Object obj) {
        int position = this.position;
        UCDPageTitleView titleView = this.titleView;
        // Unboxes the argument, so it must be a non-null Boolean.
        boolean booleanValue = ((Boolean) obj).booleanValue();
        switch (this.type) {
            // Case 0 and the default do the same work.
            case 0:
                int defaultState = UCDPageTitleView.DEFAULT_STATE;
                if (booleanValue) {
                    titleView.selectTitle(position);
                    break;
                }
                break;
            case 1:
                if (booleanValue) {
                    titleView.checkTextComplete(position);
                    break;
                }
                break;
            default:
                if (booleanValue) {
                    titleView.selectTitle(position);
                    break;
                }
                break;
        }
        return Unit.INSTANCE;
    }
}
