/*
 * Wraps a drawer app click as a Kotlin no-argument function: the constructor captures a view
 * model, context, item and selector, and invoke forwards the context and item to the static
 * DrawerSpringBoardViewModel.handleItemClick and returns Unit.
 */
package app.springboard.lambdas;

import android.content.Context;

import com.zalrolix.fp.commonbusiness.springboard.DrawerAppItem;
import com.zalrolix.fp.commonbusiness.springboard.DrawerSpringBoardViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DrawerAppClickAction implements Function0 {
    public final int classId;
    public final Context context;
    public final DrawerAppItem item;
    public final DrawerSpringBoardViewModel viewModel;

    public DrawerAppClickAction(DrawerSpringBoardViewModel drawerSpringBoardViewModel, Context context, DrawerAppItem drawerAppItem, int classId) {
        this.classId = classId;
        this.viewModel = drawerSpringBoardViewModel;
        this.context = context;
        this.item = drawerAppItem;
    }

    @Override
    public final Object invoke() {
        int classId = this.classId;
        Unit unit = Unit.INSTANCE;
        DrawerSpringBoardViewModel drawerSpringBoardViewModel = this.viewModel;
        Context context = this.context;
        DrawerAppItem drawerAppItem = this.item;
        switch (classId) {
            case 0:
                // getClass() dereferences the view model, so a null one throws
                // NullPointerException here even though the static handler never receives it; case
                // 0 and the default run the same steps.
                drawerSpringBoardViewModel.getClass();
                DrawerSpringBoardViewModel.handleItemClick(context, drawerAppItem);
                return unit;
            default:
                drawerSpringBoardViewModel.getClass();
                DrawerSpringBoardViewModel.handleItemClick(context, drawerAppItem);
                return unit;
        }
    }
}
