/*
 * Stores the arguments of one of seven composable calls in four Object fields, one Function1 field
 * and two masks, and replays that call when invoked with a Composer as the first argument. The
 * kind field selects the callee. The dedicated constructors fix kind at 0, 3, 4 or 5 and arrange
 * their parameters into the fields, while the general constructor takes kind from its caller. Each
 * branch casts the fields back to the callee's types, so a field holding the wrong type for its
 * kind fails with ClassCastException at invoke.
 */
package com.zalrolix.fpa.common.view;

import android.content.res.Configuration;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.snapshots.SnapshotStateMap;
import androidx.compose.ui.Modifier;

import com.zalrolix.fpa.pages.fragment.CategoryFragmentKt;
import com.zalrolix.fpa.pages.fragment.DesignerPageComposableKt;
import com.zalrolix.fpa.pages.fragment.EditSelectType;
import com.zalrolix.swbusiness.components.categories.viewmodel.CategoryLoadingState;
import com.zalrolix.swbusiness.components.categories.views.CategoryFilterViewKt;
import com.zalrolix.swbusiness.components.categories.views.CategoryViewKt;
import com.zalrolix.swbusiness.data.CategoryFilterItem;
import com.zalrolix.swbusiness.data.CategoryFilterViewData;
import com.zalrolix.swbusiness.utils.NetworkViewModel;
import com.zalrolix.ucd.fragment.carousel.MDAddMoreFragmentKt;
import com.zalrolix.ucd.fragment.carousel.MDPdpFragmentKt;
import com.zalrolix.ucd.fragment.viewmodels.UucdViewModel;
import com.zalrolix.ucd.model.UCDFullData;
import com.zalrolix.ucd.model.categorys.OverlayInfo;
import com.pelvobex.lib.network.responses.product.B2BUucdShopProductResponse;

import java.util.List;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

// Recomposes one of several composables, chosen by kind, with the captured arguments.
public final class ViewRecomposeLambda
implements Function2
{
    /**
     * 0 selects LoadingStateContainer, 1 FilterContentView, 2 DesignSheetView, 3
     * CategoryFilterItemView, 4 SingleCardTitle and 5 MDAddMoreScreen. Any other value reaches
     * MDPdpScreen.
     */
    public final int kind;
    public final Object action;
    public final Object data;
    public final Object dataInfo;
    public final Object clauses;
    public final Function1 me;
    public final int defaultBits;
    public final int changed;

    /**
     * General constructor for kinds without their own constructor, such as 1, 2 and the default
     * branch. clauses is typed Function here, so it cannot carry the List that kind 4 reads or the
     * Configuration that kind 5 reads.
     */
    public ViewRecomposeLambda(final Object action,final Object data, final Object dataInfo, final Function1 me,final Function clauses,final int changed, final int defaultBits, final int kind)
    {
        this.kind = kind;
        this.action = action;
        this.data = data;
        this.dataInfo = dataInfo;
        this.me = me;
        this.clauses = clauses;
        this.changed = changed;
        this.defaultBits = defaultBits;
    }

    /**
     * Fixes kind 0. The view model goes in action, the modifier in data, label in me, and the two
     * content lambdas in dataInfo and clauses, which is the order case 0 reads them back.
     */
    public ViewRecomposeLambda(final NetworkViewModel viewModel,final Modifier modifier,final Function1 label,final Function3 firstContent,final Function3 secondContent,final int changed_lines,final int flag) {
        this.kind = 0;
        this.action = viewModel;
        this.data = modifier;
        this.me = label;
        this.dataInfo = firstContent;
        this.clauses = secondContent;
        this.changed = changed_lines;
        this.defaultBits = flag;
    }

    /**
     * Fixes kind 4; the categories list is kept in clauses and the click callback in me.
     */
    public ViewRecomposeLambda(final Modifier modifier, final CategoryLoadingState loadingState, final Function0 category, final List categories, final Function1 action,  final int changed_lines, final int all_off) {
        this.kind = 4;
        this.data = modifier;
        this.action = loadingState;
        this.dataInfo = category;
        this.clauses = categories;
        this.me = action;
        this.changed = changed_lines;
        this.defaultBits = all_off;
    }

    /**
     * Fixes kind 3; the item goes in action and the modifier in data, and case 3 passes data
     * first.
     */
    public ViewRecomposeLambda(final Modifier modifier,final CategoryFilterItem item,final Function1 action,final Function2 funBool, final Function0 class_on, final int changed_lines,final int all_off) {
        this.kind = 3;
        this.data = modifier;
        this.action = item;
        this.me = action;
        this.dataInfo = funBool;
        this.clauses = class_on;
        this.changed = changed_lines;
        this.defaultBits = all_off;
    }

    /**
     * Fixes kind 5; the two strings go in action and data and reach MDAddMoreScreen first and
     * second.
     */
    public ViewRecomposeLambda(final String firstText, final String secondText, final OverlayInfo overlayInfo, final Configuration configuration, final Function1 callback,final int changed_lines, final int all_off) {
        this.kind = 5;
        this.action = firstText;
        this.data = secondText;
        this.dataInfo = overlayInfo;
        this.clauses = configuration;
        this.me = callback;
        this.changed = changed_lines;
        this.defaultBits = all_off;
    }

    @Override
    public final Object invoke(final Object object, final Object object1) {
        switch(this.kind) {
            case 0: {
                Composer $composer = (Composer)object;
                ((Number)object1).intValue();
                // Every branch sets bit 0 of the captured changed mask before updateChangedFlags
                // and passes defaultBits unchanged.
                int $3$changed = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                LoadingStateContainerKt.LoadingStateContainer((NetworkViewModel)action, (Modifier)data, (Function1)me, (Function3)dataInfo, (Function3)clauses, $composer, $3$changed, defaultBits);
                return Unit.INSTANCE;
            }
            case 2:
                Composer c= (Composer)object;
                int p = changed;
                p |= 1;
                int i = RecomposeScopeImplKt.updateChangedFlags(p);
                p = this.defaultBits;
                // Kind 2 can only come from the general constructor, and clauses must hold a
                // Function1 here.
                DesignerPageComposableKt.DesignSheetView((EditSelectType)action, (String)data, (UCDFullData)dataInfo, (Function1)me, (Function1)clauses, c, i, p);
                return Unit.INSTANCE;
            case 1:
                CategoryFilterViewData category = (CategoryFilterViewData)action;
                int m = changed;
                m |= 1;
                int o = RecomposeScopeImplKt.updateChangedFlags(m);
                // Kind 1 reads data as a MutableState and dataInfo as a Function2.
                CategoryFragmentKt.FilterContentView(category, (MutableState)data, (Function2)dataInfo, (Function1)me, (Function0)clauses, (Composer)object , o, defaultBits);
                return Unit.INSTANCE;
            case 3:
                Composer filterComposer = (Composer)object;
                int j = changed;
                j |= 1;
                int s;
                int l = RecomposeScopeImplKt.updateChangedFlags(j);
                s = defaultBits;
                CategoryFilterViewKt.CategoryFilterItemView((Modifier)data, (CategoryFilterItem)action,(Function1) me,(Function2) dataInfo, (Function0)clauses, filterComposer, l, s);
                return Unit.INSTANCE;
            case 4:
                Composer composer1 = (Composer)object;
                int j1 = changed;
                j1 |= 1;
                int i1 = RecomposeScopeImplKt.updateChangedFlags(j1);
                CategoryViewKt.SingleCardTitle((Modifier)data ,(CategoryLoadingState) action,(Function0) dataInfo, (List) clauses,(Function1) me, composer1, i1, defaultBits);
                return Unit.INSTANCE;
            case 5:
                int i2 = changed;
                i2 |= 1;
                int i3 = RecomposeScopeImplKt.updateChangedFlags(i2);

                // The Configuration captured by the kind-5 constructor is read back from clauses.
                MDAddMoreFragmentKt.MDAddMoreScreen((String) action, (String) data, (OverlayInfo) dataInfo, (Configuration) clauses, (Function1) me, (Composer) object , i3, defaultBits);
                return Unit.INSTANCE;
            default:
                int i4 = changed;
                i4 |= 1;
                int i5 = RecomposeScopeImplKt.updateChangedFlags(i4);
                // In the default branch, action, data and dataInfo must hold a UucdViewModel, a
                // B2BUucdShopProductResponse and a SnapshotStateMap, which only the general
                // constructor can supply.
                MDPdpFragmentKt.MDPdpScreen((UucdViewModel) action, (B2BUucdShopProductResponse) data, (SnapshotStateMap) dataInfo, (Function1) me, (Function0) clauses, (Composer) object, i5, defaultBits);
                return Unit.INSTANCE;
        }
    }
}
