/*
 * Packs the arguments of one of many composable calls into a Function2 that Compose can invoke
 * again with a Composer and an Integer. Eight constructors fill the same five fields. Four of them
 * take the index from the caller and differ only in parameter order. The other four fix the index
 * at 9, 10, 17 or 24. invoke switches on dispatchIndex, casts each field to the type its target
 * expects and forwards it. Which of the two int fields becomes the changed mask differs from
 * branch to branch, so a caller must know which branch it builds.
 */
package unnamed;

import androidx.compose.foundation.contextmenu.ContextMenuColors;
import androidx.compose.foundation.contextmenu.ContextMenuUiKt;
import androidx.compose.foundation.lazy.layout.LazyLayoutItemContentFactoryKt;
import androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider;
import androidx.compose.foundation.lazy.layout.LazyLayoutPinnableItemKt;
import androidx.compose.foundation.lazy.layout.LazyLayoutPinnedItemList;
import androidx.compose.foundation.text.contextmenu.internal.AndroidTextContextMenuToolbarProvider_androidKt;
import androidx.compose.material3.DatePickerColors;
import androidx.compose.material3.DatePickerKt;
import androidx.compose.material3.SnackbarHostKt;
import androidx.compose.material3.SnackbarHostState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.Dp;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.compose.LifecycleEffectKt;

import com.alnoro.jallator.workflow.pages.bestphoto.compose.SmartAlbumPhotoGridScreenKt;
import com.zalrolix.fpa.composeview.CommonBottomSheetKt;
import com.zalrolix.fpa.composeview.form.ComposeTextFieldWithErrorKt;
import com.zalrolix.fpa.model.CommonUpsellItem;
import com.zalrolix.fpa.model.SectionCategory;
import com.zalrolix.fpa.model.ShoppingCartItem;
import com.zalrolix.fpa.model.ShoppingCartUpselling;
import com.zalrolix.fpa.pages.fragment.AccessoriesFragmentKt;
import com.zalrolix.fpa.pages.fragment.CategoryFragmentKt;
import com.zalrolix.fpa.pages.fragment.ChooseYourDesignFragmentKt;
import com.zalrolix.fpa.pages.fragment.FrameOptionsFragmentKt;
import com.zalrolix.fpa.pages.fragment.PDPFragmentKt;
import com.zalrolix.fpa.pages.fragment.ShoppingCartFragmentKt;
import com.zalrolix.fpa.viewmodel.AccessoryViewModel;
import com.zalrolix.fpa.viewmodel.FrameOptionsViewModel;
import com.zalrolix.swbusiness.data.CategoryFilterOption;
import com.zalrolix.ucd.fragment.UcdPdpViewModel;
import com.zalrolix.ucd.model.FoilItem;
import com.zalrolix.ucd.model.MenuBarItem;
import com.zalrolix.ucd.uistate.UCDSelectLayoutItem;
import com.zalrolix.ucd.view.BackDesignItem;
import com.zalrolix.ucd.view.BackDesignSelectorViewKt;
import com.zalrolix.ucd.view.FoilSelectorViewKt;
import com.zalrolix.ucd.view.HSVColor;
import com.zalrolix.ucd.view.HSVColorAreaKt;
import com.zalrolix.ucd.view.MenuBarKt;
import com.zalrolix.ucd.view.RasterSelectorViewKt;
import com.zalrolix.ucd.view.StockingItemData;
import com.zalrolix.ucd.view.UCDSelectLayoutViewKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ComposeLambdaDispatcher implements Function2 {
    // Selects which composable invoke() forwards to.
    public final int dispatchIndex;
    /**
     * The untyped slots firstArg, secondArg and thirdArg have no fixed meaning. Each branch casts
     * them to whatever its target needs, such as a Modifier, a callback, a view model or a list.
     */
    public final Object firstArg;
    /**
     * In most branches this is the mask that gets its lowest bit set, e.g. 2 becomes 3. In
     * branches 3, 4, 6, 9, 24 and the default it is passed as an ordinary int argument to the
     * target instead.
     */
    public final int intArg;
    public final Object secondArg;
    public final Object thirdArg;
    /**
     * In branches that build the mask from intArg, this goes through unchanged as the target's
     * last int. In branches 3, 4, 6, 9, 24 and the default it becomes the mask itself.
     */
    public final int changedFlags;

    /**
     * Constructor with a caller-chosen index. The caller must pick the overload whose parameter
     * order puts each value into the field that the intended branch reads.
     */
    public ComposeLambdaDispatcher(Object secondArg, int intArg, Object firstArg, Object thirdArg, int changedFlags, int dispatchIndex) {
        this.dispatchIndex = dispatchIndex;
        this.secondArg = secondArg;
        this.intArg = intArg;
        this.firstArg = firstArg;
        this.thirdArg = thirdArg;
        this.changedFlags = changedFlags;
    }

    /**
     * Fixes index 9. The String is stored in firstArg and the callback in secondArg, and intArg is
     * later passed as the app bar's second argument.
     */
    public ComposeLambdaDispatcher(String firstArg, int intArg, Function0 secondArg, Modifier thirdArg, int changedFlags) {
        this.dispatchIndex = 9;
        this.firstArg = firstArg;
        this.intArg = intArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
        this.changedFlags = changedFlags;
    }

    /**
     * Constructor with a caller-chosen index that always stores a Function0 in secondArg. Several
     * branches cast secondArg to Function0, among them 0, 8, 15 and 22.
     */
    public ComposeLambdaDispatcher(Object firstArg, Object thirdArg, Function0 secondArg, int intArg, int changedFlags, int dispatchIndex) {
        this.dispatchIndex = dispatchIndex;
        this.firstArg = firstArg;
        this.thirdArg = thirdArg;
        this.secondArg = secondArg;
        this.intArg = intArg;
        this.changedFlags = changedFlags;
    }

    /**
     * Same fields as the other caller-indexed overloads. Here the int sits third, between the two
     * leading objects and thirdArg.
     */
    public ComposeLambdaDispatcher(Object secondArg, Object firstArg, int intArg, Object thirdArg, int changedFlags, int dispatchIndex) {
        this.dispatchIndex = dispatchIndex;
        this.secondArg = secondArg;
        this.firstArg = firstArg;
        this.intArg = intArg;
        this.thirdArg = thirdArg;
        this.changedFlags = changedFlags;
    }

    /**
     * Fixes index 17. The String goes to thirdArg, the first callback to secondArg and the second
     * to firstArg. invoke passes them in the order thirdArg, secondArg, firstArg.
     */
    public ComposeLambdaDispatcher(String thirdArg, Function0 secondArg, Function0 firstArg, int intArg, int changedFlags) {
        this.dispatchIndex = 17;
        this.thirdArg = thirdArg;
        this.secondArg = secondArg;
        this.firstArg = firstArg;
        this.intArg = intArg;
        this.changedFlags = changedFlags;
    }

    /**
     * The three objects come first, then both ints and the index. Without this overload, three
     * Object arguments followed by ints would have no matching constructor.
     */
    public ComposeLambdaDispatcher(Object secondArg, Object firstArg, Object thirdArg, int intArg, int changedFlags, int dispatchIndex) {
        this.dispatchIndex = dispatchIndex;
        this.secondArg = secondArg;
        this.firstArg = firstArg;
        this.thirdArg = thirdArg;
        this.intArg = intArg;
        this.changedFlags = changedFlags;
    }

    /**
     * Fixes index 24. intArg becomes TemplateLayoutOption's second argument, and changedFlags
     * supplies the mask.
     */
    public ComposeLambdaDispatcher(UCDSelectLayoutItem.UCDTemplateLayoutOptions firstArg, int intArg, String thirdArg, Function0 secondArg, int changedFlags) {
        this.dispatchIndex = 24;
        this.firstArg = firstArg;
        this.intArg = intArg;
        this.thirdArg = thirdArg;
        this.secondArg = secondArg;
        this.changedFlags = changedFlags;
    }

    /**
     * Fixes index 10. Unlike branch 24, intArg is the mask here and changedFlags goes through
     * unchanged.
     */
    public ComposeLambdaDispatcher(Modifier firstArg, Function0 secondArg, Function2 thirdArg, int intArg, int changedFlags) {
        this.dispatchIndex = 10;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
        this.intArg = intArg;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Object secondArg = this.secondArg;
        Object firstArg = this.firstArg;
        Object thirdArg = this.thirdArg;
        int intArg = this.intArg;
        int changedFlags = this.changedFlags;
        switch (this.dispatchIndex) {
            case 0:
                Function0 firstDialogCallback = (Function0) secondArg;
                Function0 secondDialogCallback = (Function0) firstArg;
                Function0 thirdDialogCallback = (Function0) thirdArg;
                ((Integer) changedArg).intValue();
                // All three slots hold Function0 callbacks and are forwarded in the order
                // secondArg, firstArg, thirdArg. With intArg 2 the mask becomes 3 before
                // updateChangedFlags.
                AICardsUIKt.CardMatchErroDialogContent(firstDialogCallback, secondDialogCallback, thirdDialogCallback, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(intArg | 1), changedFlags);
                return Unit.INSTANCE;
            case 1:
                Modifier builderModifier = (Modifier) secondArg;
                ContextMenuColors contextMenuColors = (ContextMenuColors) firstArg;
                Function1 builderContent = (Function1) thirdArg;
                ((Integer) changedArg).intValue();
                // Reads ContextMenuUiKt's static state before the call.
                ContextMenuColors builderStaticColors = ContextMenuUiKt.a;
                // The Modifier comes from secondArg and the colors from firstArg. Branch 2 uses
                // the opposite slots for the same two types.
                ContextMenuUiKt.ContextMenuColumnBuilder(builderModifier, contextMenuColors, builderContent, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(intArg | 1), changedFlags);
                return Unit.INSTANCE;
            case 2:
                ContextMenuColors columnColors = (ContextMenuColors) secondArg;
                Modifier columnModifier = (Modifier) firstArg;
                Function3 columnContent = (Function3) thirdArg;
                ((Integer) changedArg).intValue();
                // Reads ContextMenuUiKt's static state before the call.
                ContextMenuColors columnStaticColors = ContextMenuUiKt.a;
                // The colors come first and the Modifier second, the reverse of branch 1's call
                // order.
                ContextMenuUiKt.ContextMenuColumn(columnColors, columnModifier, columnContent, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(intArg | 1), changedFlags);
                return Unit.INSTANCE;
            case 3:
                // changedFlags, not intArg, supplies the mask here, because intArg is forwarded as
                // an ordinary argument.
                int providerChanged = changedFlags | 1;
                LazyLayoutItemProvider itemProvider = (LazyLayoutItemProvider) secondArg;
                ((Integer) changedArg).intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(providerChanged);
                // firstArg and thirdArg go through uncast, straight from the fields rather than
                // from the locals.
                LazyLayoutItemContentFactoryKt.a(itemProvider, this.firstArg, this.intArg, this.thirdArg, (Composer) composerArg, updateChangedFlags);
                return Unit.INSTANCE;
            case 4:
                LazyLayoutPinnedItemList pinnedItemList = (LazyLayoutPinnedItemList) firstArg;
                Function2 pinnableContent = (Function2) thirdArg;
                ((Integer) changedArg).intValue();
                // secondArg is passed without a cast. This target takes only one trailing int, so
                // changedFlags with its low bit set is the only flag passed and intArg is an
                // argument.
                LazyLayoutPinnableItemKt.LazyLayoutPinnableItem(secondArg, intArg, pinnedItemList, pinnableContent, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                return Unit.INSTANCE;
            case 5:
                Modifier toolbarModifier = (Modifier) secondArg;
                Function1 toolbarCallback = (Function1) firstArg;
                Function2 toolbarContent = (Function2) thirdArg;
                ((Integer) changedArg).intValue();
                // intArg supplies the mask and changedFlags is the last int, the usual arrangement
                // in this class.
                AndroidTextContextMenuToolbarProvider_androidKt.ProvidePlatformTextContextMenuToolbar(toolbarModifier, toolbarCallback, toolbarContent, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(intArg | 1), changedFlags);
                return Unit.INSTANCE;
            case 6:
                // The mask comes from changedFlags because intArg is the toggle button's second
                // argument. The Modifier and Function1 are cast inline from secondArg and
                // firstArg.
                int toggleChanged = changedFlags | 1;
                DatePickerColors datePickerColors = (DatePickerColors) thirdArg;
                ((Integer) changedArg).intValue();
                // Reads DatePickerKt's static state before the call.
                float datePickerStaticValue = DatePickerKt.a;
                DatePickerKt.DisplayModeToggleButton_iUJLfQg((Modifier) secondArg, this.intArg, (Function1) firstArg, datePickerColors, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(toggleChanged));
                return Unit.INSTANCE;
            case 7:
                SnackbarHostState snackbarHostState = (SnackbarHostState) secondArg;
                Modifier snackbarModifier = (Modifier) firstArg;
                Function3 snackbarContent = (Function3) thirdArg;
                ((Integer) changedArg).intValue();
                // SnackbarHostState from secondArg, Modifier from firstArg and content from
                // thirdArg, with intArg as the mask.
                SnackbarHostKt.SnackbarHost(snackbarHostState, snackbarModifier, snackbarContent, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(intArg | 1), changedFlags);
                return Unit.INSTANCE;
            case 8:
                Function0 lifecycleCallback = (Function0) secondArg;
                // Both stored ints are forwarded raw, along with changedArg's int value, and q's
                // return value is returned as is instead of Unit.INSTANCE.
                return LifecycleEffectKt.q((Lifecycle.Event) firstArg, (LifecycleOwner) thirdArg, lifecycleCallback, intArg, changedFlags, (Composer) composerArg, ((Integer) changedArg).intValue());
            case 9:
                ((Integer) changedArg).getClass();
                // The Integer cast plus getClass() throws if changedArg is null or not an Integer.
                // The mask comes from changedFlags, e.g. 0 becomes 1, because intArg is passed as
                // the second argument.
                int gridChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                Modifier gridModifier = (Modifier) thirdArg;
                Function0 gridCallback = (Function0) secondArg;
                SmartAlbumPhotoGridScreenKt.albumPhotoGridAppBar((String) firstArg, intArg, gridCallback, gridModifier, (Composer) composerArg, gridChangedFlags);
                return Unit.INSTANCE;
            case 10:
                Modifier sheetModifier = (Modifier) firstArg;
                Function0 sheetCallback = (Function0) secondArg;
                Function2 sheetContent = (Function2) thirdArg;
                ((Integer) changedArg).intValue();
                // The Modifier is read from firstArg here, unlike most branches that keep it in
                // secondArg.
                CommonBottomSheetKt.CommonBottomSheet(sheetModifier, sheetCallback, sheetContent, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(intArg | 1), changedFlags);
                return Unit.INSTANCE;
            case 11:
                Function1 firstNavigationCallback = (Function1) secondArg;
                Function1 secondNavigationCallback = (Function1) firstArg;
                AccessoryViewModel accessoryViewModel = (AccessoryViewModel) thirdArg;
                ((Integer) changedArg).intValue();
                // Two Function1 callbacks and the AccessoryViewModel are forwarded in the order
                // secondArg, firstArg, thirdArg.
                AccessoriesFragmentKt.NavigationPage(firstNavigationCallback, secondNavigationCallback, accessoryViewModel, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(intArg | 1), changedFlags);
                return Unit.INSTANCE;
            case 12:
                Modifier shapeModifier = (Modifier) secondArg;
                CategoryFilterOption categoryFilterOption = (CategoryFilterOption) firstArg;
                Function1 shapeCallback = (Function1) thirdArg;
                ((Integer) changedArg).intValue();
                // Modifier, filter option and selection callback, with intArg as the mask.
                CategoryFragmentKt.ShapeItem(shapeModifier, categoryFilterOption, shapeCallback, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(intArg | 1), changedFlags);
                return Unit.INSTANCE;
            case 13:
                Dp dp = (Dp) secondArg;
                SectionCategory sectionCategory = (SectionCategory) firstArg;
                Function1 designCallback = (Function1) thirdArg;
                ((Integer) changedArg).intValue();
                // A Dp value arrives boxed in secondArg and is unboxed by the call's cast.
                ChooseYourDesignFragmentKt.DesignItemView_HRY3txs(dp, sectionCategory, designCallback, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(intArg | 1), changedFlags);
                return Unit.INSTANCE;
            case 14:
                CommonUpsellItem commonUpsellItem = (CommonUpsellItem) secondArg;
                Modifier frameOptionsModifier = (Modifier) firstArg;
                FrameOptionsViewModel frameOptionsViewModel = (FrameOptionsViewModel) thirdArg;
                ((Integer) changedArg).intValue();
                // The upsell item, Modifier and view model are forwarded in slot order secondArg,
                // firstArg, thirdArg.
                FrameOptionsFragmentKt.FrameOptionsView(commonUpsellItem, frameOptionsModifier, frameOptionsViewModel, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(intArg | 1), changedFlags);
                return Unit.INSTANCE;
            case 15:
                UcdPdpViewModel ucdPdpViewModel = (UcdPdpViewModel) firstArg;
                String str = (String) thirdArg;
                ((Integer) changedArg).intValue();
                // The view model comes from firstArg, the String from thirdArg and the callback
                // from secondArg, so the slot order differs from the call order.
                PDPFragmentKt.PDPPageView(ucdPdpViewModel, str, (Function0) secondArg, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(intArg | 1), changedFlags);
                return Unit.INSTANCE;
            case 16:
                ShoppingCartItem shoppingCartItem = (ShoppingCartItem) secondArg;
                ShoppingCartUpselling shoppingCartUpselling = (ShoppingCartUpselling) firstArg;
                Function2 upsellCallback = (Function2) thirdArg;
                ((Integer) changedArg).intValue();
                // Cart item, upselling data and a two-argument callback from thirdArg.
                ShoppingCartFragmentKt.UpsellItemBannerStyle(shoppingCartItem, shoppingCartUpselling, upsellCallback, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(intArg | 1), changedFlags);
                return Unit.INSTANCE;
            case 17:
                ((Integer) changedArg).intValue();
                // Everything is cast inline. The two callbacks keep the order set by the index-17
                // constructor.
                ShoppingCartFragmentKt.DeleteConfirmDialog((String) thirdArg, (Function0) secondArg, (Function0) firstArg, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(intArg | 1), changedFlags);
                return Unit.INSTANCE;
            case 18:
                Modifier backDesignModifier = (Modifier) firstArg;
                BackDesignItem backDesignItem = (BackDesignItem) thirdArg;
                Function0 backDesignCallback = (Function0) secondArg;
                ((Integer) changedArg).intValue();
                // Modifier from firstArg, item from thirdArg and callback from secondArg, matching
                // branches 20 and 22.
                BackDesignSelectorViewKt.ChooseDesignItem(backDesignModifier, backDesignItem, backDesignCallback, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(intArg | 1), changedFlags);
                return Unit.INSTANCE;
            case 19:
                Modifier foilSelectorModifier = (Modifier) secondArg;
                List list = (List) firstArg;
                Function1 foilSelectorCallback = (Function1) thirdArg;
                ((Integer) changedArg).intValue();
                // The list in firstArg is forwarded uncast beyond List, so its element type is not
                // checked here.
                FoilSelectorViewKt.FoilSelectorWithUpgradeInfoView(foilSelectorModifier, list, foilSelectorCallback, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(intArg | 1), changedFlags);
                return Unit.INSTANCE;
            case 20:
                Modifier foilItemModifier = (Modifier) firstArg;
                FoilItem foilItem = (FoilItem) thirdArg;
                Function0 foilItemCallback = (Function0) secondArg;
                ((Integer) changedArg).intValue();
                // Same slot layout as branches 18 and 22, forwarded to FoilItemView.
                FoilSelectorViewKt.FoilItemView(foilItemModifier, foilItem, foilItemCallback, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(intArg | 1), changedFlags);
                return Unit.INSTANCE;
            case 21:
                Modifier colorAreaModifier = (Modifier) secondArg;
                HSVColor hsvColor = (HSVColor) firstArg;
                Function2 colorAreaCallback = (Function2) thirdArg;
                ((Integer) changedArg).intValue();
                // The colour-change callback is a Function2 taken from thirdArg.
                HSVColorAreaKt.HSVColorArea(colorAreaModifier, hsvColor, colorAreaCallback, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(intArg | 1), changedFlags);
                return Unit.INSTANCE;
            case 22:
                Modifier menuItemModifier = (Modifier) firstArg;
                MenuBarItem menuBarItem = (MenuBarItem) thirdArg;
                Function0 menuItemCallback = (Function0) secondArg;
                ((Integer) changedArg).intValue();
                // Same slot layout as branches 18 and 20, with a MenuBarItem in thirdArg.
                MenuBarKt.MenuItem(menuItemModifier, menuBarItem, menuItemCallback, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(intArg | 1), changedFlags);
                return Unit.INSTANCE;
            case 23:
                List rasterList = (List) secondArg;
                Function1 rasterCallback = (Function1) firstArg;
                StockingItemData stockingItemData = (StockingItemData) thirdArg;
                ((Integer) changedArg).intValue();
                // The list comes from secondArg rather than firstArg, which holds the callback
                // here.
                RasterSelectorViewKt.RasterSelectorView(rasterList, rasterCallback, stockingItemData, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(intArg | 1), changedFlags);
                return Unit.INSTANCE;
            case 24:
                UCDSelectLayoutItem.UCDTemplateLayoutOptions layoutOptions = (UCDSelectLayoutItem.UCDTemplateLayoutOptions) firstArg;
                String layoutText = (String) thirdArg;
                Function0 layoutCallback = (Function0) secondArg;
                ((Integer) changedArg).intValue();
                // changedFlags supplies the mask because intArg is TemplateLayoutOption's second
                // argument.
                int layoutChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                UCDSelectLayoutViewKt.TemplateLayoutOption(layoutOptions, intArg, layoutText, layoutCallback, (Composer) composerArg, layoutChangedFlags);
                return Unit.INSTANCE;
            default:
                // Also reached for any index outside 0 to 24. For example, with changedFlags 8 the
                // value 9 goes through updateChangedFlags.
                int textFieldChanged = changedFlags | 1;
                String fieldText = (String) secondArg;
                String fieldError = (String) firstArg;
                Function1 fieldCallback = (Function1) thirdArg;
                ((Integer) changedArg).intValue();
                int textFieldChangedFlags = RecomposeScopeImplKt.updateChangedFlags(textFieldChanged);
                // Text, error text, intArg and callback, in that order, then the Composer and the
                // mask.
                ComposeTextFieldWithErrorKt.ComposeTextFieldWithError(fieldText, fieldError, intArg, fieldCallback, (Composer) composerArg, textFieldChangedFlags);
                return Unit.INSTANCE;
        }
    }
}
