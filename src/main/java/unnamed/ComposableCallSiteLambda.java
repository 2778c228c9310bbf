/*
 * Captures the arguments of one of six composable calls so the call can be repeated later with a
 * Composer and an Integer, as Function2 requires. Each constructor fixes kind and spreads its
 * arguments over the generic fields primary, secondary, auxiliary, tertiary and handler in its own
 * order, storing enabled, changedFlags and defaultsFlags directly. invoke reads kind, casts the
 * generic fields back to the types that constructor stored, and calls the matching composable with
 * recomputed changed flags and the stored defaults flags. A constructor's field layout and the
 * casts in its switch branch must be changed together.
 */
package unnamed;

import androidx.compose.foundation.contextmenu.ContextMenuColors;
import androidx.compose.foundation.contextmenu.ContextMenuUiKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.Shape;

import com.zalrolix.fpa.composeview.CommonButtonKt;
import com.zalrolix.fpa.model.CommonUpsellItem;
import com.zalrolix.fpa.pages.fragment.UpgradesFragmentKt;
import com.zalrolix.fpa.viewmodel.UpgradesViewModel;
import com.zalrolix.fplib.kt.PhotoPickerKt;
import com.zalrolix.swbusiness.components.categories.views.CategoryFilterViewKt;
import com.zalrolix.swbusiness.data.CategoryFilterOption;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ComposableCallSiteLambda implements Function2 {
    /**
     * Set only by the constructors, to a value from 0 to 5; kind 5 has no case of its own and is
     * served by the default branch.
     */
    public final int kind;
    /**
     * The five Object fields hold different types per kind: primary is a List for kind 0, a String
     * for kinds 1 and 2, and a Function0 for kind 4. The casts in invoke succeed only with the
     * layout of the matching constructor.
     */
    public final Object primary;
    public final boolean enabled;
    public final Object secondary;
    public final Object auxiliary;
    public final Object tertiary;
    public final Object handler;
    public final int changedFlags;
    public final int defaultsFlags;

    /**
     * Builds kind 5, which the default branch renders as CategoryFilterColorOptionView; the two
     * shapes go to secondary and auxiliary in argument order.
     */
    public ComposableCallSiteLambda(Modifier modifier, boolean enabled, Shape shape, Shape shape2, CategoryFilterOption categoryFilterOption, Function1 callback, int changedFlags, int defaultsFlags) {
        this.kind = 5;
        this.primary = modifier;
        this.enabled = enabled;
        this.secondary = shape;
        this.auxiliary = shape2;
        this.tertiary = categoryFilterOption;
        this.handler = callback;
        this.changedFlags = changedFlags;
        this.defaultsFlags = defaultsFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        int changedFlags = this.changedFlags;
        Object handler = this.handler;
        Object tertiary = this.tertiary;
        Object auxiliary = this.auxiliary;
        Object secondary = this.secondary;
        Object primary = this.primary;
        // Each branch casts changedArg and ignores its value. The flags passed on are the stored
        // changedFlags with the lowest bit set, run through updateChangedFlags.
        switch (kind) {
            case 0:
                List items = (List) primary;
                // Kind 0 layout: secondary holds the action, handler the one-argument callback,
                // auxiliary the two-argument content and tertiary the three-argument slot. They
                // are restored here in the order ChangePhotoView takes them.
                Function0 action = (Function0) secondary;
                Function1 callback = (Function1) handler;
                Function2 content = (Function2) auxiliary;
                Function3 slot = (Function3) tertiary;
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                AICardsUIKt.ChangePhotoView(items, this.enabled, action, callback, content, slot, composer, updateChangedFlags, this.defaultsFlags);
                break;
            case 1:
                String label = (String) primary;
                // For kind 1 the colors sit in handler and the click action in secondary, yet the
                // call takes them third and sixth, matching the constructor order of label,
                // enabled, colors, modifier, slot and action.
                ContextMenuColors colors = (ContextMenuColors) handler;
                Modifier modifier = (Modifier) auxiliary;
                Function3 leadingSlot = (Function3) tertiary;
                Function0 clickAction = (Function0) secondary;
                Composer composer2 = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                ContextMenuColors defaultColors = ContextMenuUiKt.a;
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                ContextMenuUiKt.ContextMenuItem(label, this.enabled, colors, modifier, leadingSlot, clickAction, composer2, updateChangedFlags2, this.defaultsFlags);
                break;
            case 2:
                String text = (String) primary;
                // For kind 2 the modifier is stored in handler rather than primary, because
                // primary already holds the button text; the two colors keep their constructor
                // order.
                Modifier modifier2 = (Modifier) handler;
                Color color = (Color) auxiliary;
                Color color2 = (Color) tertiary;
                Function0 buttonAction = (Function0) secondary;
                Composer composer3 = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                int updateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                CommonButtonKt.CommonButton_Ks3TJJE(text, modifier2, this.enabled, color, color2, buttonAction, composer3, updateChangedFlags3, this.defaultsFlags);
                break;
            case 3:
                CommonUpsellItem item = (CommonUpsellItem) primary;
                String text2 = (String) auxiliary;
                // For kind 3 the text is in auxiliary, the view model in tertiary, the callback in
                // handler and the action in secondary.
                UpgradesViewModel viewModel = (UpgradesViewModel) tertiary;
                Function1 upsellCallback = (Function1) handler;
                Function0 upsellAction = (Function0) secondary;
                Composer composer4 = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                int updateChangedFlags4 = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                UpgradesFragmentKt.UpgradeInfoView(item, this.enabled, text2, viewModel, upsellCallback, upsellAction, composer4, updateChangedFlags4, this.defaultsFlags);
                break;
            case 4:
                // Kind 4 stores the first action in secondary and the second in primary, so this
                // swap puts them back in the order the constructor received them before
                // MenuBottomSheet gets them.
                Function0 firstAction = (Function0) secondary;
                Function0 secondAction = (Function0) primary;
                Function0 thirdAction = (Function0) handler;
                Function0 fourthAction = (Function0) auxiliary;
                Function0 fifthAction = (Function0) tertiary;
                Composer composer5 = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                int updateChangedFlags5 = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                PhotoPickerKt.MenuBottomSheet(this.enabled, firstAction, secondAction, thirdAction, fourthAction, fifthAction, composer5, updateChangedFlags5, this.defaultsFlags);
                break;
            default:
                // Reached for kind 5, the only value the constructors produce that has no case of
                // its own.
                Modifier modifier3 = (Modifier) primary;
                Shape shape = (Shape) secondary;
                Shape shape2 = (Shape) auxiliary;
                CategoryFilterOption option = (CategoryFilterOption) tertiary;
                Function1 optionCallback = (Function1) handler;
                Composer composer6 = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                int updateChangedFlags6 = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                CategoryFilterViewKt.CategoryFilterColorOptionView(modifier3, this.enabled, shape, shape2, option, optionCallback, composer6, updateChangedFlags6, this.defaultsFlags);
                break;
        }
        return Unit.INSTANCE;
    }

    /**
     * Builds kind 3 for UpgradeInfoView; this layout must stay in step with the casts in case 3.
     */
    public ComposableCallSiteLambda(CommonUpsellItem item, boolean enabled, String text, UpgradesViewModel viewModel, Function1 callback, Function0 action, int changedFlags, int defaultsFlags) {
        this.kind = 3;
        this.primary = item;
        this.enabled = enabled;
        this.auxiliary = text;
        this.tertiary = viewModel;
        this.handler = callback;
        this.secondary = action;
        this.changedFlags = changedFlags;
        this.defaultsFlags = defaultsFlags;
    }

    /**
     * Builds kind 2 for CommonButton_Ks3TJJE, storing the modifier in handler and the text in
     * primary.
     */
    public ComposableCallSiteLambda(String text, Modifier modifier, boolean enabled, Color color, Color color2, Function0 action, int changedFlags, int defaultsFlags) {
        this.kind = 2;
        this.primary = text;
        this.handler = modifier;
        this.enabled = enabled;
        this.auxiliary = color;
        this.tertiary = color2;
        this.secondary = action;
        this.changedFlags = changedFlags;
        this.defaultsFlags = defaultsFlags;
    }

    /**
     * Builds kind 1 for ContextMenuItem, with the colors in handler and the three-argument slot in
     * tertiary.
     */
    public ComposableCallSiteLambda(String label, boolean enabled, ContextMenuColors colors, Modifier modifier, Function3 slot, Function0 action, int changedFlags, int defaultsFlags) {
        this.kind = 1;
        this.primary = label;
        this.enabled = enabled;
        this.handler = colors;
        this.auxiliary = modifier;
        this.tertiary = slot;
        this.secondary = action;
        this.changedFlags = changedFlags;
        this.defaultsFlags = defaultsFlags;
    }

    /**
     * Builds kind 0 for ChangePhotoView; the list reference is assigned to primary as received.
     */
    public ComposableCallSiteLambda(List items, boolean enabled, Function0 action, Function1 callback, Function2 content, Function3 slot, int changedFlags, int defaultsFlags) {
        this.kind = 0;
        this.primary = items;
        this.enabled = enabled;
        this.secondary = action;
        this.handler = callback;
        this.auxiliary = content;
        this.tertiary = slot;
        this.changedFlags = changedFlags;
        this.defaultsFlags = defaultsFlags;
    }

    /**
     * Builds kind 4 for MenuBottomSheet; all five actions go into generic fields, the first in
     * secondary and the second in primary.
     */
    public ComposableCallSiteLambda(boolean enabled, Function0 firstAction, Function0 secondAction, Function0 thirdAction, Function0 fourthAction, Function0 fifthAction, int changedFlags, int defaultsFlags) {
        this.kind = 4;
        this.enabled = enabled;
        this.secondary = firstAction;
        this.primary = secondAction;
        this.handler = thirdAction;
        this.auxiliary = fourthAction;
        this.tertiary = fifthAction;
        this.changedFlags = changedFlags;
        this.defaultsFlags = defaultsFlags;
    }
}
